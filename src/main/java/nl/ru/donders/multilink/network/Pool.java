/*
 * Holds the nodes of one type in a list kept sorted by symbol, ignoring case, then by resting
 * activation, so add and lookup can binary-search with the same comparator. Its per-cycle methods
 * pass each call on to every node in list order.
 */
package nl.ru.donders.multilink.network;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.ru.donders.multilink.params.Symbols;

public class Pool implements Serializable {

    private final List<Node> nodes;
    private final Symbols.NodeType type;
    private final String label;

    public Pool(String label, Symbols.NodeType type) {

        this.label = label;
        this.nodes = new ArrayList<Node>();
        this.type = type;

    }
    public void add(Node node) {

        // Inserts at the binary-search position, so a node equal on both keys lands next to its
        // duplicates.
        int index = Collections.binarySearch(nodes, node, Comparator.comparing(Node::getSymbol, String.CASE_INSENSITIVE_ORDER).thenComparingDouble(Node::getRestingActivation));

        // A negative result encodes the insertion point as -(point)-1, which ~ turns back into the
        // point; e.g. -3 becomes 2.
        if (index < 0) index = ~index;

        nodes.add(index, node);

    }
    public Node lookup(String symbol, double restingActivation) {

        // Matches symbol ignoring case and resting activation exactly, and returns null when no
        // node matches.
        Node cmpNode = new Node(symbol, restingActivation);
        int index = Collections.binarySearch(nodes, cmpNode, Comparator.comparing(Node::getSymbol, String.CASE_INSENSITIVE_ORDER).thenComparingDouble(Node::getRestingActivation));

        if (index < 0) return null;

        return nodes.get(index);

    }
    public String getLabel() { return label; }

    @Override
    public String toString() {

        StringBuilder result = new StringBuilder();
        result.append("Pool: " + getLabel() + "\n");
        for(Node node : nodes) {

            result.append(node.toString() + "\n");

        }
        return result.toString();

    }
    /**
     * Returns a new list holding only nodes with activation strictly above 0.
     */
    public ArrayList<Node> getActiveNodes() {

        ArrayList<Node> activeNodes = new ArrayList<Node>();
        for(Node node : nodes) {

            if (node.getCurrentActivation() > 0) activeNodes.add(node);

        }
        return activeNodes;

    }

    public void computeNetInputs(int[] activeNodes) {

    	for (Node node : nodes) {
    		
    		node.computeNetInput(activeNodes);
    		
    	}
    	
    }
    public void applyLateralInhibition(TIntObjectHashMap<Node> activeNodes, double weight) {

        // A zero weight would add nothing, so the whole pass is skipped.
        if (weight == 0) return;

        for(Node node : nodes) {

            node.applyLateralInhibition(activeNodes, weight);

        }

    }
    public void updateActivations() {

    	for (Node node : nodes) {
    		
    		node.computeActivation();
    		
    	}
    	
    }
    /**
     * Only updates each node's stored history size; the nodes use it on their next reset.
     */
    public void changeNumCycles(int numCycles) {

        for(Node node : nodes) {

            node.setNumCycles(numCycles);

        }

    }
    public void reset() {

        for (Node node : nodes) {

            node.reset();

        }

    }

    // Getters
    public List<Node> getNodes() {

        return nodes;

    }
    public Symbols.NodeType getType() {

        return type;

    }

}
