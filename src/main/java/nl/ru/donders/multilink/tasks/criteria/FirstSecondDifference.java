/*
 * Decides a response by how far the currently most active node has pulled ahead of the runner-up:
 * per cycle it takes the difference of their activations, each clamped at zero. The first cycle
 * from 1 where the gap reaches the configured threshold gives a successful response at the
 * interpolated crossing cycle. Otherwise a failed response carries the last cycle and its gap.
 */
package nl.ru.donders.multilink.tasks.criteria;

import java.util.List;

import nl.ru.donders.multilink.Criterion;
import nl.ru.donders.multilink.network.Node;
import nl.ru.donders.multilink.network.Pool;
import nl.ru.donders.multilink.params.Parameters;
import nl.ru.donders.multilink.responses.CriterionResponse;

public class FirstSecondDifference implements Criterion {

    private double first_second_diff_thresh;
    public static final String CRITERION_NAME = "FirstSecondDifference";

    public FirstSecondDifference(Parameters param) {
        this.first_second_diff_thresh = param.getCriterion_value();
    }

    /**
     * Holds the leader in object1 and the runner-up in object2.
     */
    private class Tuple<T> {

        public T object1;
        public T object2;

        public Tuple(T object1, T object2) {
            this.object1 = object1;
            this.object2 = object2;
        }
    }

    /**
     * Single pass keeping the top two by current activation; a new leader pushes the old one into
     * second, and >= lets later ties win, e.g. 0.5, 0.8, 0.6 end with 0.8 first and 0.6 second.
     */
    private Tuple<Node> getHighestTwo(List<Pool> pools) {
        Node highest = null, second = null;

        for (Pool pool : pools) {
            for (Node node : pool.getNodes()) {
                if (highest == null || node.getCurrentActivation() >= highest.getCurrentActivation()) {
                    second = highest;
                    highest = node;
                } else {
                    if (second == null || node.getCurrentActivation() >= second.getCurrentActivation()) {
                        second = node;
                    }
                }
            }
        }

        return new Tuple<>(highest, second);
    }

    @Override
    public CriterionResponse applyCriterion(List<Pool> pools) {
        Tuple<Node> nodes = getHighestTwo(pools);
        double[] highest_activations = nodes.object1.getActivationHistory();
        double[] second_activations = nodes.object2.getActivationHistory();
        double[] diff = new double[highest_activations.length];

        for (int i = 0; i < diff.length; ++i) {
            // Clamping means two negative activations count as no gap, e.g. -0.1 and -0.3 give 0,
            // while 0.7 and 0.2 give 0.5.
            diff[i] = Math.max(0.0, highest_activations[i]) - Math.max(0.0, second_activations[i]);
        }

        for (int i = 1; i < diff.length; ++i) {
            if (diff[i] >= this.first_second_diff_thresh) {
                return new CriterionResponse(true, nodes.object1, nodes.object1.getSymbol(), nodes.object1.getPool().getLabel(), Interpolator.interpolate(i - 1, diff[i - 1], i, diff[i], this.first_second_diff_thresh), this.first_second_diff_thresh, CRITERION_NAME);
            }
        }

        return new CriterionResponse(false, nodes.object1, nodes.object1.getSymbol(), nodes.object1.getPool().getLabel(), diff.length - 1, diff[diff.length - 1], CRITERION_NAME);
    }

    @Override
    public void setNewParameters(Parameters param) {
        this.first_second_diff_thresh = param.getCriterion_value();
    }

}
