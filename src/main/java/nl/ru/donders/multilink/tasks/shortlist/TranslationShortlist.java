package nl.ru.donders.multilink.tasks.shortlist;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import nl.ru.donders.multilink.network.Node;
import nl.ru.donders.multilink.network.Pool;

/**
 * Holds the nodes whose activation in a given cycle is at least the threshold and that have a
 * semantics node, sorted most active first.
 */
public class TranslationShortlist {
    private List<Pool> pools;
    private double threshold_value;
    private int last_cycle = -1;
    private List<NodeTuple> shortlist;
    private boolean verbose = false;
    
    public TranslationShortlist(List<Pool> pools, double threshold_value) {
        this.pools = pools;
        this.threshold_value = threshold_value;

        // Sanity check
        if (threshold_value == 0.0) {
            logVerbose("Warning: initialising TranslationShortlist with threshold_value = 0.0");
        }
    }
    private void logVerbose(String message) {
        if (this.verbose) {
            System.out.println(message);
        }
    }
    public ShortlistIterator getIterator(int cycle) {
        buildShortlist(this.pools, cycle);
        // The iterator walks the cached list itself, not a copy.
        return new ShortlistIterator(this.shortlist);
    }

    private static String getLanguageForNode(Node node) {
        // The language is the part of the pool label before the first colon, so "en:orth" gives
        // "en". A label without a colon is returned whole.
        return node.getPool().getLabel().split(":")[0];
    }
    private void buildShortlist(List<Pool> pools, int cycle) {
        // The list is cached per cycle. A rebuild creates a new list, so iterators from an earlier
        // cycle keep walking the old one.
        if (cycle == this.last_cycle) {
            // No need to rebuild the shortlist
            return;
        }
        this.last_cycle = cycle;
        this.shortlist = new ArrayList<>();
        logVerbose("Examining shortlist at cycle: " + cycle);
        // Assemble a list of all nodes above threshold activation
        for (Pool pool : pools) {
            for (Node node : pool.getNodes()) {
                // The cycle must be a valid index into every node's activation history. Activation
                // equal to the threshold is kept.
                if (node.getActivationHistory()[cycle] < threshold_value) {
                    continue;
                }
                // OK, the node is above threshold activation
                // Now let's check if it has a semantics node.
                // If it doesn't, then it can't go into the shortlist.
                Node semantics = node.getSemanticsNode();
                if (semantics == null) {
                    continue;
                }
                // OK, node fulfils minimum for being in the shortlist.
                // Check which language it's in.
                String language = getLanguageForNode(node);
                if (language == null) {
                    continue;
                }
                // OK, we'll include this node in the form of a 
                // node/language/semantics tuple.
                shortlist.add(new NodeTuple(node, semantics, language));
            }
        }
        if (shortlist.isEmpty()) {
            // No point in sorting an empty list
            return;
        }
        // Sort the list based on which tuple has the higher activation, most active first.
        shortlist.sort(new Comparator<NodeTuple>() {
            @Override
            public int compare(NodeTuple lhs, NodeTuple rhs) {
                double lhsAct = lhs.getActivationHistory()[cycle];
                double rhsAct = rhs.getActivationHistory()[cycle];
                if (lhsAct > rhsAct) {
                    return -1; // left precedes right
                } else if (lhsAct == rhsAct) {
                    return 0; // don't care
                } else {
                    return 1; // left follows right
                }
            }
        });
    }
    /**
     * Returns the most active shortlisted node whose semantics symbol equals the target's. Returns
     * null if the shortlist is empty or nothing matches.
     */
    public Node findNodeWithMatchingSemantics(int cycle, Node targetSemantics) {
        buildShortlist(this.pools, cycle);
        if (shortlist.isEmpty()) {
            logVerbose("***EMPTY SHORTLIST***");
            return null;
        }
        for (NodeTuple nt : shortlist) {
            System.out.print("Examining node with symbol: "+nt.getSymbol());
            logVerbose(" (current activation = "+nt.getActivationHistory()[cycle]+")");
            logVerbose("Relevant semantics: " + nt.getSemantics());
            if (Objects.equals(nt.getSemantics(), targetSemantics.getSymbol())) {
                logVerbose("Semantics are identical!");
                return nt.getNode();
            }
            logVerbose("Semantics are NOT identical...");
        }
        return null;
    }
}
