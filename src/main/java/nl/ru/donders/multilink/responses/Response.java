package nl.ru.donders.multilink.responses;

import nl.ru.donders.multilink.params.Symbols;

public class Response {

	/**
	 * Response label. At the simplest response is the node label of the node that was last updated.
	 * E.g. TYPICAL, BIRD or a translated word from the name of another node: LAPIS
	 */
	private String response;
	
	/**
	 * Response origin. If the response is derived from a criterion it is the first node
	 * that crossed the criterion value. If the response isn't derived based on a criterion,
	 * then it should be the last node that was updated before stopping
	 * 
	 */
	private String origin;
	
	/**
	 * Activation value.
	 */
	private double activationValue;
	
	/**
	 * Simulation time step
	 */
	private double timestep;
	
	/**
	 * If the response is based on criterion-crossing, this stores the critResponse that is used
	 * for calculating other statistics.
	 */
	private CriterionResponse critResponse;
	
	/**
	 * response must not be null, because toString calls equals on it.
	 */
	public Response(String response, String origin, double activationValue, double timestep, CriterionResponse critResponse) {
		this.response = response;
		this.origin = origin;
		this.activationValue = activationValue;
		this.timestep = timestep;
		this.critResponse = critResponse;
	}

	public double getTimestep() {
		return timestep;
	}

	public double getActivationValue() {
		return activationValue;
	}

	public String getResponse() {
		return response;
	}

	public String getOrigin() {
		return origin;
	}

	public CriterionResponse getCriterionResponse() {
		return critResponse;
	}

	@Override
	public String toString() {
		String response;
		// When the labels differ, this.response is used as a format pattern filled with the
		// criterion node's label, e.g. "%s" with BIRD gives BIRD.
		if (critResponse == null || this.response.equals(critResponse.getNodeLabel()))
			response = this.response;
		else
			response = String.format(this.response, critResponse.getNodeLabel());
		
		// A response equal to Symbols.noResponse prints as "No response", whatever the origin,
		// timestep and activation are.
		if (!response.equals(Symbols.noResponse))
			return String
					.format("Response: %s from: %s at timestep: %2.2f with activation %1.2f",
							response, origin, timestep, activationValue);
		else return "No response";
	}
	
}
