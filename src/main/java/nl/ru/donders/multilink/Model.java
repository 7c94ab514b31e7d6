/*
 * Holds a Network together with a Task and a Criterion, so a stimulus sequence can be run and then
 * scored. Parameters given to the model are passed on to the network and also to the task and
 * criterion once they exist. setNewTask builds the task and criterion from their type symbols
 * using the stored parameters. run needs both of them: it runs the network, can write a matrix
 * file for that run, and then lets the task read the network through the criterion.
 */
package nl.ru.donders.multilink;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.ru.donders.multilink.charts.ChartSettings;
import nl.ru.donders.multilink.exceptions.NetworkBuildException;
import nl.ru.donders.multilink.exceptions.NetworkRunException;
import nl.ru.donders.multilink.network.Pool;
import nl.ru.donders.multilink.params.Parameters;
import nl.ru.donders.multilink.params.Symbols;
import nl.ru.donders.multilink.responses.Response;
import nl.ru.donders.multilink.responses.ResponseData;
import nl.ru.donders.multilink.run.Runner;

public class Model {
    private Parameters parameters;

    private Task task;
    private Criterion criterion;

    private Network network;
    private Runner runner;

    private File outputFileName;
    private File matrixFilesName;
    private String dataSeparator;


    /**
     * Task and criterion stay null here, so run throws NetworkRunException until setNewTask has
     * been called.
     */
    public Model(Parameters p, Network n) {
        network = n;

        setNewParameters(p);
    }

    public Model(Parameters p, Network n, Task t, Criterion c) {
        network = n;
        task = t;
        criterion = c;

        setNewParameters(p);
    }

    public void setOutputFile(File _outputFileName, String _separator) {
        outputFileName = _outputFileName;
        dataSeparator = _separator;
    }

    public void setMatrixFiles(File _matrixFilesName, String _separator) {
        matrixFilesName = _matrixFilesName;
        // This shares dataSeparator with setOutputFile, so whichever setter is called last decides
        // the separator that run uses.
        dataSeparator = _separator;
    }

    public void setProgressReportRunner(Runner _runner) {
        runner = _runner;
    }

    /**
     * The matrixFilesName parameter hides the field of the same name, so only this argument
     * decides whether a matrix file is written.
     */
    public Response run(String[] stimuliSequence, File matrixFilesName)
            throws IOException, NetworkRunException {
        if (criterion == null || task == null) {
            throw new NetworkRunException();
        }

        network.run(stimuliSequence);

        if (matrixFilesName != null) {
            String stimuliToken = ResponseData.mergeStringArray(stimuliSequence, "_", "_");
            // Each {STIMULUS} in the path becomes a token built from the stimuli joined with
            // underscores, which gives one file per sequence.
            String fileName = matrixFilesName.toString().replace("{STIMULUS}", stimuliToken);
            network.stringifyToFile(new File(fileName), dataSeparator);
        }

        return task.applyTask(network, criterion);
    }


    /**
     * This throws NullPointerException while no task has been set.
     */
    public Symbols.TaskType getTask() {
        return task.getType();
    }

    public void setNewTask(int numCycles, Symbols.CriterionType critType, Symbols.TaskType taskType,
                           String[] taskInputArgs, String[] taskOutputArgs)
            throws NetworkBuildException
    {
        // The network resets and resizes its pools only when the cycle count actually changes.
        network.setNCycles(numCycles);

        System.out.println("Setting criterion to " + critType.toString());

        // The criterion is built from the stored parameters, which both constructors set before
        // this method can be called.
        criterion = critType.getCriterion(parameters);
        criterion.setNewParameters(parameters);

        task = taskType.getTask(parameters, taskInputArgs, taskOutputArgs);
        System.out.println("Setting task to " + task.getName());

        task.setNewParameters(parameters);
    }

    /**
     * The network is updated first. The task and the criterion are skipped while they are still
     * null, as happens inside the two-argument constructor.
     */
    public void setNewParameters(Parameters p) {
        parameters = p;
        network.setNewParameters(p);

        if (task != null) {
            task.setNewParameters(p);
        }

        if (criterion != null) {
            criterion.setNewParameters(p);
        }
    }

    /**
     * Pools are added in the order O, P, S, L, once for each enabled flag, and the list is empty
     * when no flag is set.
     */
    public List<Pool> getPoolsForChart(ChartSettings types) {
        List<Pool> pools = new ArrayList<Pool>();

        if (types.orthography) {
            pools.addAll(network.getPoolsByType(Symbols.NodeType.ONodes));
        }

        if (types.phonology) {
            pools.addAll(network.getPoolsByType(Symbols.NodeType.PNodes));
        }

        if (types.semantics) {
            pools.addAll(network.getPoolsByType(Symbols.NodeType.SNodes));
        }

        if (types.language) {
            pools.addAll(network.getPoolsByType(Symbols.NodeType.LNodes));
        }

        return pools;
    }

    public Network getNetwork() {
        return network;
    }

    public int getNCycles() {
        return network.getNCycles();
    }

    public Parameters getParameters() {
        return parameters;
    }
}
