package nl.ru.donders.multilink.charts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import nl.ru.donders.multilink.network.Node;
import nl.ru.donders.multilink.network.Pool;
import nl.ru.donders.multilink.responses.Response;
import nl.ru.donders.multilink.responses.ResponseData;

/**
 * Shows the activation history of the most active nodes of a run in a window of its own.
 */
public class ChartCreator {

  /**
   * One series per node, for the numItems nodes over the given pools that are most active at the
   * end of the run, with one point per cycle.
   */
  public static void createActivationChart(List<Pool> pools, String[] input, Response response, int numItems) {
    // Every node of every given pool is a candidate, so a node type shows up only if its pool is
    // passed in.
    List<Node> nodes = new ArrayList<>();
    for (Pool pool : pools) {
      nodes.addAll(pool.getNodes());
    }
    // Node.compareTo puts the most active node first.
    Collections.sort(nodes);

    XYSeriesCollection dataset = new XYSeriesCollection();
    // The bound is capped at the node count, so asking for more nodes than exist draws them all
    // and does not throw.
    for (Node node : nodes.subList(0, Math.min(numItems, nodes.size()))) {
      XYSeries series = new XYSeries(node.getSymbol() + " (" + node.getPool().getLabel() + ")");
      double[] history = node.getActivationHistory();
      // The x value is the index into the history, so a 40-cycle run gives 41 points per series.
      for (int cycle = 0; cycle < history.length; cycle++) {
        series.add(cycle, history[cycle]);
      }
      dataset.addSeries(series);
    }

    // The title shows the input in its "onset:word" form and then the response, e.g. "0:cat ->
    // cat".
    String title = ResponseData.mergeStringArray(input, ":", " ") + " -> " + response.getResponse();
    JFreeChart chart = ChartFactory.createXYLineChart(title, "Cycle", "Activation", dataset);

    ChartFrame frame = new ChartFrame(title, chart);
    // Packing first sizes the frame to the chart before it appears.
    frame.pack();
    frame.setVisible(true);
  }
}
