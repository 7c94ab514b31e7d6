package nl.ru.donders.multilink.params;

/**
 * This class caries all functions for the individual layers of nodes.
 *
 */
public class Activation {

	/**
	 * Input connections' activation function is the only function that 
	 * depends on the actual edge.
	 * 
	 * Calculates the connection weight for an input connection in the network, where
	 * weight depends on form similarity to the connected nodes. Discreet steps, non-linear
	 * 
	 * @param dist - edit distance between the two connected labels
	 * @param max_l - length of the longer of the two labels
	 * @param IO_multiplier - scaling factor of the weight
	 * @return - the connection weight, or 0 if the labels share no similarity
	 */
	public static double IO_alpha(int dist, int max_l, double IO_multiplier) {
		// Share of the longer label left after the edits, e.g. dist 1 and max_l 4 give 0.75. Two
		// empty labels give 0/0, which is NaN; NaN > 0 is false, so the weight is 0.
		double score = (double) (max_l - dist) / max_l;
		if (score > 0) {
			// Cubing makes weak similarity fall off fast: 0.75 becomes 0.421875 before scaling.
			return IO_multiplier * Math.pow(score, 3);
		} else {
			return 0;
		}
	}
	
	/**
	 * Orthographic detector layer rest activation function.
	 * Increases rest activation linearly with opb, up to zero at max_obp for a negative min_rest.
	 * 
	 * @param min_rest - (parameter) minimal rest activation
	 * @param opb - value the rest activation grows with
	 * @param max_obp - maximal value of opb
	 * @return - rest activation for the O-pool
	 */
	public static double O_rest(double min_rest, double opb, double max_obp) {
		// Gives min_rest at opb 0 and, for a negative min_rest, 0 at opb equal to max_obp; e.g.
		// min_rest -0.1, max_obp 10, opb 5 gives -0.05. max_obp must be nonzero.
		return min_rest + opb * (Math.abs(min_rest) / max_obp);
	}

	/**
	 * Rest activation for the L-pool; always the minimal rest activation.
	 * 
	 * @param min_rest - (parameter) minimal rest activation
	 * @param opb - unused
	 * @param max_obp - unused
	 * @return - rest activation for the L-pool
	 */
	public static double L_rest(double min_rest, double opb, double max_obp) {
		return min_rest;
	}

	/**
	 * Rest activation for the S-pool; always the minimal rest activation.
	 * 
	 * @param min_rest - (parameter) minimal rest activation
	 * @param opb - unused
	 * @param max_obp - unused
	 * @return - rest activation for the S-pool
	 */
	public static double S_rest(double min_rest, double opb, double max_obp) {
		return min_rest;
	}

	/**
	 * Rest activation for the P-pool, computed like the O-pool's.
	 * 
	 * @param min_rest - (parameter) minimal rest activation
	 * @param opb - value the rest activation grows with
	 * @param max_obp - maximal value of opb
	 * @return - rest activation for the P-pool
	 */
	public static double P_rest(double min_rest, double opb, double max_obp) {
		// Same formula as O_rest.
		return min_rest + opb * (Math.abs(min_rest) / max_obp );
	}
}
