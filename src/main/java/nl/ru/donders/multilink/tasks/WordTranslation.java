/*
 * Models a word translation trial on an already run network: it scans the input-type pools for the
 * earliest shortlist candidate in the input pool's language, then scans the output-type pools for
 * the earliest candidate in the output pool's language that carries the same semantics. Each
 * search walks cycles from 1 upward and takes the first matching candidate that the shortlist
 * iterator yields at that cycle. The two crossing points are refined by linear interpolation
 * against their shortlist thresholds. The later of the two becomes the response time, which is
 * then scaled into a timestep. If either search finds nothing, a no-response result with zero
 * values is returned.
 */
package nl.ru.donders.multilink.tasks;

import java.util.ArrayList;
import java.util.List;

import nl.ru.donders.multilink.Criterion;
import nl.ru.donders.multilink.Network;
import nl.ru.donders.multilink.Task;
import nl.ru.donders.multilink.exceptions.NetworkBuildException;
import nl.ru.donders.multilink.network.Node;
import nl.ru.donders.multilink.network.Pool;
import nl.ru.donders.multilink.params.Parameters;
import nl.ru.donders.multilink.params.Symbols;
import nl.ru.donders.multilink.responses.CriterionResponse;
import nl.ru.donders.multilink.responses.Response;
import nl.ru.donders.multilink.tasks.criteria.Interpolator;
import nl.ru.donders.multilink.tasks.shortlist.NodeTuple;
import nl.ru.donders.multilink.tasks.shortlist.ShortlistIterator;
import nl.ru.donders.multilink.tasks.shortlist.TranslationShortlist;

public class WordTranslation implements Task {

    /**
     * Kept from construction; applyTask reads both shortlist thresholds from it on every call, and
     * setNewParameters does not replace it, so the thresholds always come from this object.
     */
    private Parameters parameters;

    private String inPoolName;
    private String outPoolName;

    private Symbols.NodeType inPoolType;
    private Symbols.NodeType outPoolType;

    /**
     * Linear mapping from response time to timestep: timestep = adder + responseTime * multiplier;
     * setNewParameters refreshes both values.
     */
    private double timestep_multiplier;
    private double timestep_adder;

    /**
     * Gates logVerbose output and starts false; logAlways messages print regardless of it.
     */
    private boolean verbose = false;

    /**
     * Fails with NetworkBuildException unless each array holds exactly one non-empty pool name;
     * the node type derived from each name later selects which pools are searched.
     */
    public WordTranslation(Parameters parameters, String[] inPoolNames, String[] outPoolNames) throws NetworkBuildException {
        this.parameters = parameters;

        this.timestep_adder = parameters.getTimestep_adder();
        this.timestep_multiplier = parameters.getTimestep_multiplier();

        if (inPoolNames.length == 1 && !inPoolNames[0].isEmpty()) {
            this.inPoolName = inPoolNames[0];
            this.inPoolType = Network.getNodeType(this.inPoolName);
        } else {
            throw new NetworkBuildException("WordTranslation task requires explicitly setting the input pool.");
        }

        if (outPoolNames.length == 1 && !outPoolNames[0].isEmpty()) {
            this.outPoolName = outPoolNames[0];
            this.outPoolType = Network.getNodeType(this.outPoolName);
        } else {
            throw new NetworkBuildException("WordTranslation task requires explicitly setting the output pool.");
        }
    }

    private void logAlways(String message) {
        System.out.println(message);
    }

    private void logVerbose(String message) {
        if (this.verbose) {
            System.out.println(message);
        }
    }

    @Override
    public Response applyTask(Network network, Criterion criterion) {
        // Checking input
        logVerbose("> Checking input...");
        // Collects every pool of the input node type, not only the named one, while the language
        // to match comes from the named pool.
        List<Pool> inPools = new ArrayList<>();
        String inputLanguage = network.getLanguage(inPoolName);
        for (Pool pool : network.getPoolsByType(inPoolType)) {
            logVerbose("Adding input pool: " + pool.getLabel());
            inPools.add(pool);
        }
        double inThreshold = parameters.getShortlist_input_threshold();
        TranslationShortlist inShortlist = new TranslationShortlist(inPools, inThreshold);
        logVerbose("> Checking input shortlist...");

        // Check what has been activated
        Node critInputNode = null;
        String critInputSemantics = null;
        int critInputCycle = -1;
        // Starts at cycle 1 so that cycle - 1 is a valid history index for the interpolation
        // below; the first cycle with a matching candidate wins.
        for (int cycle = 1; cycle < network.getNCycles(); ++cycle) {
            ShortlistIterator iterator = inShortlist.getIterator(cycle);
            logVerbose(String.format("%d candidates", iterator.num()));
            while (iterator.hasNext()) {
                NodeTuple nt = iterator.next();
                logVerbose("Candidate: " + nt.getSymbol() + " (@ " + nt.getNode().getActivationHistory()[cycle] + ")");
                logVerbose(nt.getLanguage() + " <> " + inputLanguage);
                // Only language is checked here; the first match ends the inner loop, and the null
                // check after it ends the outer loop, so later cycles are never examined.
                if (nt.getLanguage().equals(inputLanguage)) {
                    critInputNode = nt.getNode();
                    critInputSemantics = nt.getSemantics();
                    critInputCycle = cycle;
                    break;
                }
            }
            if (critInputNode != null)
                break;
        }

        // Without an input node there is no semantics to match against, so the output search is
        // skipped entirely.
        if (critInputNode == null) {
            logAlways("No critical input node could be determined.");
            return new Response(Symbols.noResponse, "", 0, 0, null);
        }

        // Interpolate exact input activation cycle
        double inActivation[] = critInputNode.getActivationHistory();
        // Finds the fractional cycle where the activation crossed the threshold, e.g. 0.6 at cycle
        // 4 and 0.8 at cycle 5 with threshold 0.7 give 4.5.
        double interpolatedInputActivationCycle = Interpolator.interpolate(critInputCycle - 1, inActivation[critInputCycle - 1], critInputCycle, inActivation[critInputCycle], inThreshold);

        logAlways("Determined input node as " + critInputNode.getSymbol() + " after " + interpolatedInputActivationCycle + " (" + critInputCycle + ")"+" cycles");
        logVerbose("Input node has semantics: " + critInputSemantics);

        // Checking output
        logVerbose("> Checking output...");
        List<Pool> outPools = new ArrayList<>();
        String outputLanguage = network.getLanguage(outPoolName);
        for (Pool pool : network.getPoolsByType(outPoolType)) {
            logVerbose("Adding output pool: " + pool.getLabel());
            outPools.add(pool);
        }
        double outThreshold = parameters.getShortlist_output_threshold();
        TranslationShortlist outShortlist = new TranslationShortlist(outPools, outThreshold);
        logVerbose("> Checking output shortlist...");

        // Check what has been activated
        Node critOutputNode = null;
        String critOutputSemantics = null;
        int critOutputCycle = -1;
        for (int cycle = 1; cycle < network.getNCycles(); ++cycle) {
            ShortlistIterator iterator = outShortlist.getIterator(cycle);
            logVerbose(String.format("%d candidates\n", iterator.num()));
            while (iterator.hasNext()) {
                NodeTuple nt = iterator.next();
                logVerbose("Candidate: " + nt.getSymbol() + " (@ " + nt.getNode().getActivationHistory()[cycle] + ")");
                logVerbose(nt.getLanguage() + " <> " + outputLanguage);
                logVerbose(nt.getSemantics() + " <> " + critInputSemantics);
                // Requires both the output language and the input node's semantics, so a
                // same-language word with a different meaning is passed over.
                if (nt.getLanguage().equals(outputLanguage) && nt.getSemantics().equals(critInputSemantics)) {
                    critOutputNode = nt.getNode();
                    critOutputSemantics = nt.getSemantics();
                    critOutputCycle = cycle;
                    break;
                }
            }
            if (critOutputNode != null)
                break;
        }

        if (critOutputNode == null) {
            logAlways("No critical output node could be determined...");
            return new Response(Symbols.noResponse, "", 0, 0, null);
        }

        // Interpolate exact output activation cycle
        double outActivation[] = critOutputNode.getActivationHistory();
        double interpolatedOutputActivationCycle = Interpolator.interpolate(critOutputCycle - 1, outActivation[critOutputCycle - 1], critOutputCycle, outActivation[critOutputCycle], outThreshold);

        logAlways("Determined output node as " + critOutputNode.getSymbol() + " after " + interpolatedOutputActivationCycle + " (" + critOutputCycle + ")"+" cycles");

        // The output cannot count as produced before the input was recognised, so the later of the
        // two crossings is used; e.g. input 6.2 and output 5.8 give 6.2.
        double critInterpolatedOutputActivationCycle = Math.max(interpolatedInputActivationCycle, interpolatedOutputActivationCycle);
        CriterionResponse critOutputResponse = new CriterionResponse(true, critOutputNode, critOutputNode.getSymbol(), critOutputNode.getPool().getLabel(), critInterpolatedOutputActivationCycle, outThreshold, "TranslationShortlist");

        // E.g. adder 10, multiplier 2 and a reported response time of 4.5 give a timestep of 19.
        double timestep = this.timestep_adder + (critOutputResponse.getResponseTime() * this.timestep_multiplier);

        return new Response(critOutputResponse.getNodeLabel(), critOutputResponse.getPoolLabel(), critOutputResponse.getHighestCriterionValue(), timestep, critOutputResponse);
    }

    @Override
    public void setNewParameters(Parameters parameters) {
        this.timestep_adder = parameters.getTimestep_adder();
        this.timestep_multiplier = parameters.getTimestep_multiplier();
    }

    @Override
    public String getName() {
        return "Word Translation";
    }

    @Override
    public Symbols.TaskType getType() {
        return Symbols.TaskType.WT;
    }

}
