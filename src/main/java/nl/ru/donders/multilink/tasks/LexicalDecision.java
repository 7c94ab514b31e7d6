package nl.ru.donders.multilink.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import nl.ru.donders.multilink.Criterion;
import nl.ru.donders.multilink.Network;
import nl.ru.donders.multilink.Task;
import nl.ru.donders.multilink.network.Pool;
import nl.ru.donders.multilink.params.Parameters;
import nl.ru.donders.multilink.params.Symbols;
import nl.ru.donders.multilink.responses.CriterionResponse;
import nl.ru.donders.multilink.responses.Response;

/**
 * The task to give an lexical decision on the responses in the given O nodes. The criterion to use is given to
 * this class; it has to be an implementation of {@link Criterion}.
 */
public class LexicalDecision implements Task {
  private String[] poolNames;
  private double timestep_adder;
  private double timestep_multiplier;

  public LexicalDecision(Parameters parameters, String[] poolNames) {
    this.timestep_adder = parameters.getTimestep_adder();
    this.timestep_multiplier = parameters.getTimestep_multiplier();
    this.poolNames = poolNames;
  }

  /**
   * Apply the given criterion to the network, to get a response if the criterion was met.
   *
   * @param network the Network to get the responses from
   * @return a Response instance that indicates whether the criterion was met, and if so, what the response was
   */
  @Override
  public Response applyTask(Network network, Criterion criterion) {
    // An empty array means all pools; it is replaced once and then kept for later calls.
    if (poolNames.length == 0) {
      Set<String> names = network.getPoolNames();
      // A zero-length array passed to toArray is only used for its type, so a new array of the
      // right size is returned.
      poolNames = names.toArray(poolNames);
    }
    List<Pool> pools = new ArrayList<>();
    for (String poolName : poolNames) {
      Pool pool = network.getPoolByName(poolName);
      // Only orthographic output pools count, even when names are given explicitly.
      if (pool.getType().equals(Symbols.NodeType.ONodes)){
        pools.add(pool);
      }
    }

    CriterionResponse critResponse = criterion.applyCriterion(pools);

    if (critResponse.isCriterionMet()) {
      System.out.println("Decided to give a positive response after " + critResponse.getResponseTime() + " cycles");
      // Any met criterion counts as "YES", whichever node caused it.
      return new Response(Symbols.positiveResponse, critResponse.getPoolLabel(), critResponse.getHighestCriterionValue(), timestep_adder + (critResponse.getResponseTime() * timestep_multiplier), critResponse);
    } else {
      System.out.println("Decided to give a negative response");
      // The pool label is kept on a "NO" response, unlike the other tasks which leave it empty.
      return new Response(Symbols.negativeResponse, critResponse.getPoolLabel(), critResponse.getHighestCriterionValue(), timestep_adder + (critResponse.getResponseTime() * timestep_multiplier), critResponse);
    }
  }

  @Override
  public void setNewParameters(Parameters parameters) {
    this.timestep_adder = parameters.getTimestep_adder();
    this.timestep_multiplier = parameters.getTimestep_multiplier();
  }

  @Override
  public String getName() {
    return "Lexical Decision";
  }

  @Override
  public Symbols.TaskType getType() {
    return Symbols.TaskType.LeD;
  }
}
