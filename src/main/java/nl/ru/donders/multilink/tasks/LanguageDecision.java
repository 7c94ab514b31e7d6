/*
 * Makes a language decision: the criterion is applied to the single L nodes pool, and its result
 * becomes a Response labelled with the chosen node or Symbols.noResponse. Cycles are turned into a
 * time as timestep_adder plus cycles times timestep_multiplier.
 */
package nl.ru.donders.multilink.tasks;

import java.util.ArrayList;
import java.util.List;

import nl.ru.donders.multilink.Criterion;
import nl.ru.donders.multilink.Network;
import nl.ru.donders.multilink.Task;
import nl.ru.donders.multilink.network.Pool;
import nl.ru.donders.multilink.params.Parameters;
import nl.ru.donders.multilink.params.Symbols;
import nl.ru.donders.multilink.responses.CriterionResponse;
import nl.ru.donders.multilink.responses.Response;

/**
 * This task is a language decision, based on the L nodes.
 */
public class LanguageDecision implements Task {
  /**
   * Copied from Parameters at construction and replaced by setNewParameters.
   */
  private double timestep_multiplier;
  private double timestep_adder;

  public LanguageDecision(Parameters parameters) {
    this.timestep_multiplier = parameters.getTimestep_multiplier();
    this.timestep_adder = parameters.getTimestep_adder();
  }

  @Override
  public Response applyTask(Network network, Criterion criterion) {
    Pool languageNodes = network.getPoolByName(Symbols.lNodesPool);// TODO use a list of pool names

    List<Pool> pools = new ArrayList<>();
    pools.add(languageNodes);

    CriterionResponse critResponse = criterion.applyCriterion(pools);

    if (critResponse.isCriterionMet()) {
      System.out.println("Determined language as " + critResponse.getNodeLabel() + " after " + critResponse.getResponseTime() + " cycles");
      // E.g. adder 200, multiplier 25 and a response after 12 cycles give 200 + 12 * 25 = 500.
      return new Response(critResponse.getNodeLabel(), critResponse.getPoolLabel(), critResponse.getHighestCriterionValue(), timestep_adder + (critResponse.getResponseTime() * timestep_multiplier), critResponse);
    } else {
      System.out.println("Unable to decide on a response");
      // When the criterion is not met the pool label is empty, but the highest criterion value and
      // the time are still reported.
      return new Response(Symbols.noResponse, "", critResponse.getHighestCriterionValue(), timestep_adder + (critResponse.getResponseTime() * timestep_multiplier), critResponse);
    }

  }

  @Override
  public void setNewParameters(Parameters parameters) {
    this.timestep_multiplier = parameters.getTimestep_multiplier();
    this.timestep_adder = parameters.getTimestep_adder();
  }

  @Override
  public String getName() {
    return "Language Decision";
  }

  @Override
  public Symbols.TaskType getType() {
    return Symbols.TaskType.LaD;
  }
}
