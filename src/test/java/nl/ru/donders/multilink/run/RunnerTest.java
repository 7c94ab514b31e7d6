/*
 * Runs the Runner thread on the example model twice. With charts on, there must be one chart
 * window per input line, with the right title and series. With an output path in a missing
 * directory, the failure must be reported instead of FINISHED!.
 */
package nl.ru.donders.multilink.run;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jfree.chart.ChartFrame;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nl.ru.donders.multilink.Model;
import nl.ru.donders.multilink.charts.ChartSettings;
import nl.ru.donders.multilink.create.ModelCreator;
import nl.ru.donders.multilink.network.Pool;
import nl.ru.donders.multilink.params.Symbols;

class RunnerTest {
  final List<String> messages = new ArrayList<>();
  /**
   * Records each message so the test can read what the runner reported; progress is ignored.
   */
  final ModelView view = new ModelView() {
    public void showMessage(String message) {
      messages.add(message);
    }

    public void showProgress(int progress, int min, int max) {
    }
  };

  static Model exampleModel() throws Exception {
    Model model = ModelCreator.createModel(new File("example/parameters.json"), new File("example/lexicon.txt"),
        new File("example/associations.txt"), "EN:O", 40);
    // Task R with the Threshold criterion and no input or output pools.
    model.setNewTask(40, Symbols.CriterionType.Threshold, Symbols.TaskType.R, new String[] {""}, new String[] {""});
    return model;
  }

  @Test
  void showsAChartPerInput(@TempDir Path dir) throws Exception {
    Model model = exampleModel();
    ChartSettings charts = new ChartSettings();
    charts.orthography = true;
    charts.language = true;
    charts.displayCharts = true;
    charts.numItems = 3;
    // Selecting orthography and language gives three pools, with the language pool last.
    List<Pool> pools = model.getPoolsForChart(charts);
    assertEquals(3, pools.size());
    assertEquals(Symbols.NodeType.LNodes, pools.get(2).getType());

    File input = Files.writeString(dir.resolve("input.txt"), "cat\nboek\n").toFile();
    Runner runner = new Runner(view, model, input, null, dir.resolve("out.txt").toFile(), null, "\t", charts);
    runner.start();
    runner.join();

    // Only visible ChartFrames count, so frames disposed in earlier tests are left out.
    List<ChartFrame> frames = Arrays.stream(Frame.getFrames()).filter(f -> f instanceof ChartFrame && f.isVisible()).map(f -> (ChartFrame) f).toList();
    // Each title is the merged input, such as "0:cat", then " -> " and the response.
    assertEquals(List.of("0:cat -> cat", "0:boek -> boek"), frames.stream().map(Frame::getTitle).toList());
    for (ChartFrame frame : frames) {
      XYDataset dataset = frame.getChartPanel().getChart().getXYPlot().getDataset();
      assertEquals(3, dataset.getSeriesCount());
      // numItems 3 gives three series. Each has 41 points, one per history entry of a 40-cycle
      // run.
      assertEquals(41, dataset.getItemCount(0));
      // Disposing each frame keeps it out of any later search for visible frames.
      frame.dispose();
    }
  }

  @Test
  void aRunThatFailsIsNotReportedAsFinished(@TempDir Path dir) throws Exception {
    Model model = exampleModel();
    File input = Files.writeString(dir.resolve("input.txt"), "cat\n").toFile();
    // The directory "missing" doesn't exist, so writing the output fails. Passing null for charts
    // turns charts off.
    Runner runner = new Runner(view, model, input, null, dir.resolve("missing/out.txt").toFile(), null, "\t", null);
    runner.start();
    runner.join();
    assertFalse(messages.contains("FINISHED!"), messages.toString());
    // The last message must be the file error.
    assertTrue(messages.get(messages.size() - 1).startsWith("File not found: "), messages.toString());
  }
}
