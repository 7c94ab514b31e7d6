/*
 * Links two nodes with a separate weight and type for each direction. The forward values apply
 * when activation flows from the from-node into the to-node, and the backward values apply the
 * other way. getOtherNode lets the node at either end find its partner.
 */
package nl.ru.donders.multilink.network;

import java.io.Serializable;

import nl.ru.donders.multilink.params.Symbols;

public class Connection implements Serializable {

    private Node from;
    private Node to;
    private double weightForward;
    private double weightBackward;
    private Symbols.ConnectionType forwardType;
    private Symbols.ConnectionType backwardType;

    public Connection(Node from, Node to, double weightForward, double weightBackward, Symbols.ConnectionType forwardType, Symbols.ConnectionType backwardType) {

        this.from = from;
        this.to = to;
        this.weightForward = weightForward;
        this.weightBackward = weightBackward;
        this.forwardType = forwardType;
        this.backwardType = backwardType;

    }

    /**
     * Returns null when test is at neither end; if both ends are the same node, the to-node is
     * returned.
     */
    public Node getOtherNode(Node test) {

        if (from.equals(test)) return to;
        if (to.equals(test)) return from;

        return null;

    }
    /**
     * Only the first matching end is replaced, and an oldNode at neither end leaves the connection
     * unchanged. The nodes' own connection maps, keyed by unique id, are not updated here.
     */
    public void replaceNode(Node oldNode, Node newNode) {

        if (from.equals(oldNode)) {

            from = newNode;

        } else if (to.equals(oldNode)) {

            to = newNode;

        }

    }
    // Getters
    public Node getFrom() {

        return from;

    }
    public Node getTo() {

        return to;

    }
    public double getWeightBackward() {

        return weightBackward;

    }
    public void setWeightBackward(double weightBackward) {

        this.weightBackward = weightBackward;

    }
    public double getWeightForward() {

        return weightForward;

    }
    public void setWeightForward(double weightForward) {

        this.weightForward = weightForward;

    }
    public Symbols.ConnectionType getForwardType() {

        return forwardType;

    }
    public Symbols.ConnectionType getBackwardType() {

        return backwardType;

    }

    /**
     * Prints both symbols with their pool labels and the weights as (forward : backward), so both
     * endpoints need a pool.
     */
    @Override
    public String toString() {

        StringBuilder result = new StringBuilder();
        result.append("Connection: ");
        result.append(from.getSymbol() + " (" + from.getPool().getLabel() + ") <-> " + to.getSymbol() + " (" + to.getPool().getLabel() + ")");
        result.append(" (" + weightForward + " : " + weightBackward + ")");
        return result.toString();

    }

}
