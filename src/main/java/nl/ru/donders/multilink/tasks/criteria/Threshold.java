/*
 * Picks the node whose activation history crosses the configured threshold earliest across all
 * given pools, measuring each crossing by linear interpolation between the first qualifying cycle
 * and the one before it. The winner yields a successful response at its interpolated cycle. If no
 * node ever reaches the threshold, a failed response with no node and the symbol NONE is returned.
 */
package nl.ru.donders.multilink.tasks.criteria;

import java.util.List;

import nl.ru.donders.multilink.Criterion;
import nl.ru.donders.multilink.network.Node;
import nl.ru.donders.multilink.network.Pool;
import nl.ru.donders.multilink.params.Parameters;
import nl.ru.donders.multilink.responses.CriterionResponse;

public class Threshold implements Criterion {

    private double threshold_value;
    public static final String CRITERION_NAME = "Threshold";

    public Threshold(Parameters param) {
        this.threshold_value = param.getCriterion_value();
    }

    @Override
    public CriterionResponse applyCriterion(List<Pool> pools) {

        Winner winner = computeWinner(pools);

        if (winner != null) {
            Node node = winner.node;
            return new CriterionResponse(true, node, node.getSymbol(), node.getPool().getLabel(), winner.interpolated, threshold_value, CRITERION_NAME);
        }

        return new CriterionResponse(false, null, "NONE", "", 0, 0, CRITERION_NAME);

    }

    @Override
    public void setNewParameters(Parameters param) {
        this.threshold_value = param.getCriterion_value();
    }

    private class Winner {

        Node node;
        int historyIndex;
        double interpolated;

        Winner(Node node, int historyIndex, double interpolated) {
            this.node = node;
            this.historyIndex = historyIndex;
            this.interpolated = interpolated;
        }
    }

    /**
     * Requires index >= 1 so the previous cycle exists.
     */
    private double interpolate(Node node, int index) {
        double[] activations = node.getActivationHistory();
        return Interpolator.interpolate(index - 1, activations[index - 1], index, activations[index], threshold_value);
    }

    private Winner computeWinner(List<Pool> pools) {

        Node fastest = null;
        int index = -1;
        double interpolated = -1;

        for (Pool pool : pools) {
            for (Node node : pool.getNodes()) {
                // Once a winner exists, later nodes are scanned only through the winner's cycle,
                // so only nodes reaching the threshold by then can replace it.
                int limit = index == -1 ? node.getActivationHistory().length : index + 1;

                // Start looking from 1, interpolation needs the previous cycle
                for (int i = 1; i < limit; ++i) {
                    // Only the first cycle at or above the threshold is considered for each node,
                    // even when that crossing loses to the current winner.
                    if (node.getActivationHistory()[i] >= threshold_value) {
                        double current_interpolated = interpolate(node, i);
                        
                        // Strict < keeps the earlier node on an equal interpolated cycle; e.g.
                        // with A already at 2.4, a node whose crossing interpolates to 2.8 does
                        // not win.
                        if (fastest == null || current_interpolated < interpolated) {
                            fastest = node;
                            index = i;
                            interpolated = current_interpolated;
                        }
                        // Break, current node has reached threshold, let's go to next one
                        break;
                    }
                }
            }
        }

        if (fastest == null) {
            return null;
        } else {
            return new Winner(fastest, index, interpolated);
        }
    }

}
