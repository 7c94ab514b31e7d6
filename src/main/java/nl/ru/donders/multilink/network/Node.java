/*
 * Models one unit of a network. Each cycle, its net input is summed from connected active nodes
 * plus lateral inhibition, then turned into a new activation that decays toward rest and is
 * clamped to [min, max]. Connections are keyed by the other node's unique id, which a static
 * counter hands out in construction order. computeNetInput zeroes the net input, so it has to run
 * before applyLateralInhibition, and computeActivation comes last. computeActivation records each
 * result in a history array sized for the run, and reset restores the resting state.
 */
package nl.ru.donders.multilink.network;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.Serializable;

import nl.ru.donders.multilink.exceptions.NetworkBuildException;
import nl.ru.donders.multilink.params.Symbols;

public class Node implements Comparable<Node>, Serializable {

    protected int uniqueId;
    /**
     * Shared by all nodes; each full constructor takes the next value.
     */
    protected static int nextUniqueId = 0;

    private String symbol;
    private Pool pool;
    private double decayRate;
    private double restingActivation;
    private double maxActivation;
    private double minActivation;
    private double currentActivation;
    private double netInput;

    /**
     * Keyed by the other endpoint's unique id, so a node holds at most one connection to any given
     * node.
     */
    private TIntObjectHashMap<Connection> connections;

    // Used in case of resets
    private int historySize;
    /**
     * currentCycle is the next history slot to write; slot 0 holds the resting activation.
     */
    private int currentCycle;
    private double[] activationHistory;

    public Node(String symbol, Pool pool, double decayRate, double restingActivation, double maxActivation,
                double minActivation, int num_cycles) {

        this.symbol = symbol;
        this.pool = pool;
        this.decayRate = decayRate;
        this.restingActivation = restingActivation;
        this.maxActivation = maxActivation;
        this.minActivation = minActivation;
        currentActivation = restingActivation;
        netInput = 0;
        connections = new TIntObjectHashMap<Connection>();
        // One extra slot holds the starting value, so num_cycles calls to computeActivation fill
        // indexes 1 to num_cycles, and one more call throws ArrayIndexOutOfBoundsException.
        historySize = num_cycles + 1;
        activationHistory = new double[historySize];
        activationHistory[0] = restingActivation;
        currentCycle = 1;
        uniqueId = nextUniqueId++;

    }
    /**
     * Used by Pool.lookup as a bare search key; it sets no pool, connections, history or id.
     */
    public Node(String symbol, double restingActivation) {

        this.symbol = symbol;
        this.restingActivation = restingActivation;

    }
    /**
     * Sums input only from ids in activeNodes that are connected to this node. It uses the forward
     * weight when this node is the connection's to-end and the backward weight otherwise. Zero
     * weights and senders with activation at or below 0 add nothing.
     */
    public void computeNetInput(int[] activeNodes) {

        netInput = 0;
        double os = 0;

        for(int nodeId : activeNodes) {

            if (connections.containsKey(nodeId)) {
                Connection conn = connections.get(nodeId);
                if ((conn.getTo().equals(this) && (conn.getWeightForward() != 0)) ||
                        ((!conn.getTo().equals(this) && (conn.getWeightBackward() != 0)))) {

                    double otherAct = conn.getOtherNode(this).getCurrentActivation();
                    if (otherAct <= 0) continue;

                    if (conn.getTo().equals(this)) {

                        // For OS_alpha forward links, the first input is remembered in os, and
                        // each later one first subtracts half of the smaller of itself and os.
                        // E.g. inputs 0.4 then 0.6 give 0.4 + (0.6 - 0.2) = 0.8.
                        if (conn.getForwardType().equals(Symbols.ConnectionType.OS_alpha)) {
                            if (os == 0) {

                                os = otherAct * conn.getWeightForward();

                            } else {

                                if (otherAct * conn.getWeightForward() > os) {

                                    netInput = netInput - 0.5 * os;

                                } else {

                                    netInput = netInput - 0.5 * otherAct * conn.getWeightForward();

                                }

                            }
                        }
                        netInput += otherAct * conn.getWeightForward();

                    } else {

                        netInput += otherAct * conn.getWeightBackward();

                    }

                }
            }
        }

    }
    /**
     * Adds activation times connWeight from every other node in activeNodes whose pool has the
     * same type as this node's pool, even in a different pool; only the map's values are used.
     */
    public void applyLateralInhibition(TIntObjectHashMap<Node> activeNodes, double connWeight) {

        for(Object obj : activeNodes.values()) {

            Node other = (Node) obj;

            if (!other.equals(this) && other.getPool().getType() == pool.getType()) {

                netInput += other.getCurrentActivation() * connWeight;

            }

        }

    }
    /**
     * Positive input is scaled by the room left up to max, negative input by the distance above
     * min, and decay pulls toward rest. E.g. activation 0, rest 0, max 1, input 0.5 gives 0 - 0 +
     * 0.5 * 1 = 0.5.
     */
    public double computeActivation() {

        double oldActivation = currentActivation;
        double input = netInput;

        double effect = 0;
        if (input > 0) {

            effect = input * (maxActivation - oldActivation);

        } else if (input < 0) {

            effect = input * (oldActivation - minActivation);

        }

        currentActivation = oldActivation - decayRate * (oldActivation - restingActivation) + effect;

        // Clamping keeps the result in [min, max] when a large input or decay would overshoot.
        if (this.currentActivation > maxActivation) {

            this.currentActivation = maxActivation;

        }
        if (this.currentActivation < minActivation) {

            this.currentActivation = minActivation;

        }

        activationHistory[currentCycle] = this.currentActivation;
        currentCycle++;
        return this.currentActivation;

    }

    /**
     * Returns the first connected node whose pool type is SNodes, in the map's iteration order, or
     * null if there is none.
     */
    public Node getSemanticsNode() {

        Node otherNode;

        for(Object obj : connections.values()) {

            Connection conn = (Connection)obj;
            otherNode = conn.getOtherNode(this);

            if (otherNode.getPool().getType() == Symbols.NodeType.SNodes) {

                return otherNode;

            }
        }

        return null;

    }
    /**
     * This node must have a semantics node or the call throws NullPointerException; if only other
     * lacks one, the result is false.
     */
    public boolean hasSharedSemantics(Node other) {

        return (this.getSemanticsNode().equals(other.getSemanticsNode()));

    }
    public double getCurrentActivation() {

        return currentActivation;

    }
    /**
     * Gives the value before the latest computeActivation; e.g. after two updates currentCycle is
     * 3 and this reads slot 1. Called before any update, it reads index -1 and throws.
     */
    public double getPreviousActivation() {

        return activationHistory[currentCycle - 2];    // Cycle counter starts from 1, not 0

    }
    public double[] getActivationHistory() {

        return activationHistory;

    }
    /**
     * Only records the new size; the history array is reallocated with it on the next reset.
     */
    public void setNumCycles(int numCycles) { historySize = numCycles + 1; }
    public void setSymbol(String symbol) { this.symbol = symbol; }
    public TIntObjectHashMap<Connection> getConnections() {

        return connections;

    }
    /**
     * Throws NetworkBuildException for a second connection to the same node, because the map holds
     * one connection per id.
     */
    public void addConnection(Node otherNode, Connection connection) throws NetworkBuildException {

        if (connections.containsKey(otherNode.getUniqueId())) throw new NetworkBuildException("Wanted to add a connection for node "
                + otherNode.symbol +", but we already have one!");
        connections.put(otherNode.getUniqueId(), connection);

    }
    /**
     * Trove's values() returns an array snapshot, so removing entries during the loop does not
     * disturb it; each connection is removed from both ends.
     */
    public void propagateRemoveConnections() {

        for(Object obj : connections.values()) {

            Connection conn = (Connection) obj;
            conn.getOtherNode(this).removeConnection(conn);
            removeConnection(conn);

        }

    }
    public void clearConnections() {

        connections.clear();

    }
    /**
     * Finds the map key through conn, so conn must have this node at one of its ends.
     */
    public void removeConnection(Connection conn) {

        connections.remove(conn.getOtherNode(this).getUniqueId());

    }
    public String getSymbol() { return symbol; }
    public Pool getPool() { return pool; }
    public int getUniqueId() { return uniqueId; }

    @Override
    public String toString() {

        StringBuilder result = new StringBuilder();
        result.append("Node: " + symbol + "\n");
        for(Object obj : connections.values()) {

            Connection conn = (Connection) obj;
            result.append(conn.toString() + "\n");

        }

        return result.toString();

    }
    /**
     * Restores the resting activation and starts a fresh history sized by the latest setNumCycles;
     * connections and parameters are kept.
     */
    public void reset() {

        currentActivation = restingActivation;
        netInput = 0;
        activationHistory = new double[historySize];
        activationHistory[0] = restingActivation;
        currentCycle = 1;

    }
    /**
     * The new values take effect on the next computeActivation; the current activation is left
     * unchanged, and reset will return to the new resting value.
     */
    public void setNewParameters(double decayRate, double restingActivation, double maxActivation, double minActivation) {

        this.decayRate = decayRate;
        this.restingActivation = restingActivation;
        this.maxActivation = maxActivation;
        this.minActivation = minActivation;

    }

    // Getters
    public double getMaxActivation() {

        return maxActivation;

    }
    public double getMinActivation() {

        return minActivation;

    }
    public double getRestingActivation() {

        return restingActivation;

    }

    /**
     * Sorting nodes therefore puts the most active first; equal activations compare as 0.
     */
    @Override
    public int compareTo(Node otherNode) {

        // Higher activation means lower.
        return Double.compare(otherNode.currentActivation, currentActivation);

    }

}
