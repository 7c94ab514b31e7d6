package nl.ru.donders.multilink.responses;

import nl.ru.donders.multilink.network.Node;

/**
 * Immutable result of a criterion check; every field is set once in the constructor and there are
 * no setters.
 */
public class CriterionResponse {
	
	/**
	 * Time step 
	 */
	private double responseTime;
	
	/**
	 * The Node that crossed the criterion value first
	 */
	private Node node;
	
	/**
	 * The string label of the node that crossed the criterion value first
	 */
	private String nodeLabel;
	
	/**
	 * The label of the pool where the criterion was first crossed
	 */
	private String poolLabel;
	
	/**
	 * The highest criterion value output on any of the output pools
	 */
	private double highestCriterionValue;
	
	/**
	 * The name of the criterion rule used 
	 */
	private String criterionName;
	
	/**
	 * Specification if this object corresponds to a node crossing the criterion value or a state
	 * with no further updates possible in the network
	 */
	private boolean criterionMet;

	/**
	 * nodeLabel, poolLabel and criterionName are all Strings, and responseTime and
	 * highestCriterionValue are both doubles, so swapped arguments still compile.
	 */
	public CriterionResponse(boolean _criterionMet, Node _node, String _nodeLabel, String _poolLabel, double _responseTime,
			double _highestCriterionValue, String _criterionName) {
		criterionMet = _criterionMet;
		node = _node;
		nodeLabel = _nodeLabel;
		poolLabel = _poolLabel;
		responseTime = _responseTime;
		highestCriterionValue = _highestCriterionValue;
		criterionName = _criterionName;
	}

	public double getHighestCriterionValue() {
		return highestCriterionValue;
	}

	public Node getNode() {
		return node;
	}

	public String getNodeLabel() {
		return nodeLabel;
	}

	public String getPoolLabel() {
		return poolLabel;
	}

	public double getResponseTime() {
		return responseTime;
	}

	public String getCriterionName() {
		return criterionName;
	}

	public boolean isCriterionMet() {
		return criterionMet;
	}
	
}
