/*
 * Groups a node with its semantics node and a language string, and forwards symbol and
 * activation-history queries to the wrapped node.
 */
package nl.ru.donders.multilink.tasks.shortlist;

import nl.ru.donders.multilink.network.Node;

public class NodeTuple {
    private Node node;
    private Node semantics;
    private String language;
    public NodeTuple(Node node, Node semantics, String language) {
        this.node = node;
        this.semantics = semantics;
        this.language = language;
    }
    public Node getNode() {
        return this.node;
    }
    public String getSymbol() {
        return this.node.getSymbol();
    }
    public double[] getActivationHistory() {
        return this.node.getActivationHistory();
    }
    public String getLanguage() {
        return this.language;
    }
    /**
     * Yields the semantics node's symbol rather than the node itself; a null semantics node throws
     * here.
     */
    public String getSemantics() {
        return this.semantics.getSymbol();
    }
}
