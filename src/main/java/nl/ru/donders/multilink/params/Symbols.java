/*
 * Holds the shared text symbols and the enums that name node pools, connection kinds, criteria,
 * tasks and rank types. CriterionType and TaskType also act as factories: each constant builds its
 * Criterion or Task from a Parameters set.
 */
package nl.ru.donders.multilink.params;

import java.io.Serializable;

import nl.ru.donders.multilink.Criterion;
import nl.ru.donders.multilink.Task;
import nl.ru.donders.multilink.exceptions.NetworkBuildException;
import nl.ru.donders.multilink.tasks.LanguageDecision;
import nl.ru.donders.multilink.tasks.LexicalDecision;
import nl.ru.donders.multilink.tasks.Recognition;
import nl.ru.donders.multilink.tasks.WordNaming;
import nl.ru.donders.multilink.tasks.WordTranslation;
import nl.ru.donders.multilink.tasks.criteria.FirstAllRatio;
import nl.ru.donders.multilink.tasks.criteria.FirstSecondDifference;
import nl.ru.donders.multilink.tasks.criteria.Threshold;

public class Symbols {
	
	// symbols
	public static final String defaultCommentMark = "//";
	public static final String iNodesSymbol = "INode";
	public static final String sNodesPool = "SNodes";
	public static final String lNodesPool = "LNodes";
	public static final String positiveResponse = "YES";
	public static final String negativeResponse = "NO";
	public static final String noResponse = "None";
	public static final String symbolCombinator = "/";
	
	// enumerations
	public enum NodeType implements Serializable {
		ONodes, SNodes, LNodes, INodes, PNodes
	}
	public enum ConnectionType implements Serializable {
		IO_alpha, OS_alpha, OL_alpha, OP_alpha, PS_alpha, PL_alpha, PO_alpha, SO_alpha, SP_alpha, SS_alpha,
		LO_alpha, LP_alpha, OL_gamma, LO_gamma, PL_gamma, LP_gamma, LL_gamma, OO_gamma, PP_gamma, SS_gamma
	}
	public enum CriterionType {
		Threshold, FSDiff, FARatio;
		
		/**
		 * Only FARatio and FSDiff have their own case. Threshold reaches the default branch, so
		 * any constant added later without a case will also get a Threshold criterion.
		 */
		public Criterion getCriterion(Parameters param) {
			switch(this) {
			case FARatio:
				return new FirstAllRatio(param);
			case FSDiff:
				return new FirstSecondDifference(param);
			default:
				return new Threshold(param);
			}
		}
	}
	
	public enum TaskType {
		R, LaD, LeD, GLeD, WN, WT;
		
		/**
		 * Only WT uses inputArgs, and LaD uses neither array. GLeD builds the same LexicalDecision
		 * as LeD, but with an empty output array in place of outputArgs. R has no case of its own
		 * and gets a Recognition from the default branch.
		 */
		public Task getTask(Parameters param, String[] inputArgs, String[] outputArgs) throws NetworkBuildException {
			switch(this) {
			case LaD:
				return new LanguageDecision(param);
			case LeD:
				return new LexicalDecision(param, outputArgs);
			case GLeD:
				return new LexicalDecision(param, new String[0]);
			case WN:
				return new WordNaming(param, outputArgs);
			case WT:
				return new WordTranslation(param, inputArgs, outputArgs);
			default:
				return new Recognition(param, outputArgs);
			}
		}
	}

	public enum RankType {LogFrequency, Integrated}
	
}
