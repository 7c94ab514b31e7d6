/*
 * Decides a response by how dominant the currently most active node has been over time: for every
 * cycle it divides that node's activation by the summed positive activation of all nodes in the
 * given pools. The first cycle from 1 whose ratio reaches the configured value yields a successful
 * response at the interpolated crossing cycle. Otherwise a failed response reports the last cycle
 * and its ratio.
 */
package nl.ru.donders.multilink.tasks.criteria;

import java.util.List;

import nl.ru.donders.multilink.Criterion;
import nl.ru.donders.multilink.network.Node;
import nl.ru.donders.multilink.network.Pool;
import nl.ru.donders.multilink.params.Parameters;
import nl.ru.donders.multilink.responses.CriterionResponse;

public class FirstAllRatio implements Criterion {

    private double first_all_ratio;
    public static final String CRITERION_NAME = "FirstAllRatio";

    public FirstAllRatio(Parameters param) {
        this.first_all_ratio = param.getCriterion_value();
    }

    /**
     * Ties on current activation go to the node seen later, because of >=.
     */
    private Node getHighest(List<Pool> pools) {
        Node highest = null;

        for (Pool pool : pools) {
            for (Node node : pool.getNodes()) {
                if (highest == null || node.getCurrentActivation() >= highest.getCurrentActivation()) {
                    highest = node;
                }
            }
        }

        return highest;
    }

    /**
     * Negative activations are left out of the totals, so e.g. 0.6, 0.3 and -0.2 at one cycle
     * total 0.9.
     */
    private double[] getTotalActivations(List<Pool> pools, int size) {
        double[] totals = new double[size];
        for (int i = 0; i < totals.length; ++i) {
            totals[i] = 0;
        }

        for (Pool pool : pools) {
            for (Node node : pool.getNodes()) {
                double[] hist = node.getActivationHistory();
                for (int i = 0; i < hist.length; ++i) {
                    if (hist[i] > 0) {
                        totals[i] += hist[i];
                    }
                }
            }
        }

        return totals;
    }

    @Override
    public CriterionResponse applyCriterion(List<Pool> pools) {
        Node highest = getHighest(pools);
        double[] highest_activations = highest.getActivationHistory();
        double[] totals = getTotalActivations(pools, highest_activations.length);

        double[] ratios = new double[highest_activations.length];
        for (int i = 0; i < ratios.length; ++i) {
            // Cycles with no positive activation get ratio 0 instead of dividing by zero; e.g. 0.6
            // over 0.9 gives about 0.667.
            if (totals[i] > 0) {
                ratios[i] = highest_activations[i] / totals[i];
            } else {
                ratios[i] = 0;
            }

        }

        // Starts at 1 because interpolation uses the previous cycle; ratios 0.5 at cycle 2 and 0.9
        // at cycle 3 against 0.7 give 2.5.
        for (int i = 1; i < ratios.length; ++i) {
            if (ratios[i] >= this.first_all_ratio) {
                return new CriterionResponse(true, highest, highest.getSymbol(), highest.getPool().getLabel(),  Interpolator.interpolate(i - 1, ratios[i - 1], i, ratios[i], this.first_all_ratio), this.first_all_ratio, CRITERION_NAME);
            }
        }

        return new CriterionResponse(false, highest, highest.getSymbol(), highest.getPool().getLabel(), ratios.length - 1, ratios[ratios.length - 1], CRITERION_NAME);
    }

    @Override
    public void setNewParameters(Parameters param) {
        this.first_all_ratio = param.getCriterion_value();
    }
}
