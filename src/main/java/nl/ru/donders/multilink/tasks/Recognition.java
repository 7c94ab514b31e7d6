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
 * The task to select a node from the nodes in the set pools.
 * These pools are set in the constructor.
 * If the poolNames array passed to the constructor holds only an empty name, all pools of type
 * {@link Symbols.NodeType#PNodes} and {@link Symbols.NodeType#ONodes} are used.
 *
 * @see Criterion
 */
public class Recognition implements Task {
  /**
   * A single empty name selects all O and P node pools; any other array is used as given.
   */
  private String[] poolNames;
  private double timestep_multiplier;
  private double timestep_adder;

  public Recognition(Parameters parameters, String[] poolNames) {
    this.timestep_adder = parameters.getTimestep_adder();
    this.timestep_multiplier = parameters.getTimestep_multiplier();
    this.poolNames = poolNames;
  }

  /**
   * Apply the given criterion to the network, to determine which node is most activated / most critical.
   *
   * @param network the Network to get the pools from
   * @return A Response instance holding the selected node, or "None" if the criterion wasn't met
   */
  @Override
  public Response applyTask(Network network, Criterion criterion) {
    List<Pool> pools = new ArrayList<>();
    // A lone empty name comes from splitting an empty argument string on spaces, which gives one
    // empty string rather than an empty array.
    if (poolNames.length == 1 && poolNames[0].isEmpty()) {
      // when no pools are set, we just take our chances and do the best we can
      for (String poolName : network.getPoolNames()) {
        Pool pool = network.getPoolByName(poolName);
        Symbols.NodeType nodeType = pool.getType();
        if (nodeType.equals(Symbols.NodeType.ONodes) || nodeType.equals(Symbols.NodeType.PNodes)) {
          pools.add(pool);
        }
      }
    } else {
      // Named pools are used whatever their node type.
      for (String poolName : poolNames) {
        Pool pool = network.getPoolByName(poolName);
        pools.add(pool);
      }
    }

    CriterionResponse critResponse = criterion.applyCriterion(pools);

    if (critResponse.isCriterionMet()) {
      System.out.println("Determined output node as " + critResponse.getNodeLabel() + " after " + critResponse.getResponseTime() + " cycles");
      // The response time is mapped to the same linear time scale as in the other tasks.
      return new Response(critResponse.getNodeLabel(), critResponse.getPoolLabel(), critResponse.getHighestCriterionValue(), timestep_adder + (critResponse.getResponseTime() * timestep_multiplier), critResponse);
    } else {
      System.out.println("No critical output node could be determined...");
      // Pool label is empty because no node was chosen.
      return new Response(Symbols.noResponse, "", critResponse.getHighestCriterionValue(), timestep_adder + (critResponse.getResponseTime() * timestep_multiplier), critResponse);
    }
  }

  @Override
  public void setNewParameters(Parameters parameters) {
    this.timestep_adder = parameters.getTimestep_adder();
    this.timestep_multiplier = parameters.getTimestep_multiplier();
  }

  @Override
  public String getName() {
    return "Recognition";
  }

  @Override
  public Symbols.TaskType getType() {
    return Symbols.TaskType.R;
  }
}
