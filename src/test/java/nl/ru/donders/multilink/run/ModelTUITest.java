/*
 * Drives ModelTUI: usage text without arguments, an error for a missing settings file, and a full
 * run of the example settings in a temporary directory. The run's output file and per-trial matrix
 * files are then checked.
 */
package nl.ru.donders.multilink.run;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nl.ru.donders.multilink.settings.Settings;

class ModelTUITest {
  @TempDir
  Path dir;

  /**
   * System.out goes to a buffer during the action and comes back in finally, so a failing action
   * can't leave output captured.
   */
  static String printed(Runnable action) {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try {
      action.run();
    } finally {
      System.setOut(out);
    }
    return buffer.toString();
  }

  @Test
  void withoutAnArgumentPrintsVersionAndUsage() {
    // Removing \r makes Windows line endings compare equal.
    assertEquals("Multilink+ v2.2.0\nUsage: multilink-tui [settingsFile]\n", printed(() -> ModelTUI.main(new String[0])).replace("\r", ""));
  }

  @Test
  void aMissingSettingsFileIsReported() {
    assertTrue(printed(() -> ModelTUI.main(new String[] {dir.resolve("none.json").toString()})).contains("'none.json' does not exist"));
  }

  @Test
  void runsTheSimulationOfASettingsFile() throws Exception {
    // Earlier output_ and matrix_ files are left behind, so no old result can pass for this run's.
    for (File file : new File("example").listFiles((d, name) -> !name.startsWith("output_") && !name.startsWith("matrix_"))) {
      Files.copy(file.toPath(), dir.resolve(file.getName()));
    }
    File settingsFile = dir.resolve("settings.json").toFile();
    Settings settings = Settings.readFromFile(settingsFile);
    // {TASK} and {DATE} are placeholders. The file is written and read again to check that they
    // and the matrix file names survive.
    settings.outputFile = "out_{TASK}_{DATE}.txt";
    settings.writeToFile(settingsFile);
    assertEquals("out_{TASK}_{DATE}.txt", Settings.readFromFile(settingsFile).outputFile);
    assertEquals(settings.matrixFiles, Settings.readFromFile(settingsFile).matrixFiles);

    ModelTUI tui = new ModelTUI(settingsFile);
    // The constructor starts the run on a thread held in a private field. Joining it through
    // reflection makes sure the files are complete before they are read.
    Field runner = ModelTUI.class.getDeclaredField("runner");
    runner.setAccessible(true);
    ((Thread) runner.get(tui)).join();

    // {DATE} is expected as the current date in yyyyMMdd form, and {TASK} as R.
    String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
    List<String> output = Files.readAllLines(dir.resolve("out_R_" + date + ".txt"));
    assertEquals("Stimulus\tOutput\tPool\tCycle", output.get(0));
    // A header plus six trials.
    assertEquals(7, output.size());
    assertTrue(output.get(1).startsWith("0:cat\tcat\tEN:O\t"));
    // Each stimulus column shows onset and word, so "tree" at 0 and "boom" at 20 take two columns.
    assertTrue(output.get(5).startsWith("0:tree\t20:boom\ttree\tEN:O\t"));
    assertEquals("0:blorf\tNone\t\t0.0", output.get(6));

    // One matrix file per trial, named after the task, the onsets and the words.
    assertEquals(6, dir.toFile().list((d, name) -> name.startsWith("matrix_R_0_")).length);
    List<String> matrix = Files.readAllLines(dir.resolve("matrix_R_0_tree_20_boom.txt"));
    String[] header = matrix.get(0).split("\t");
    // 40 cycles give the 41 columns "0" to "40" at indices 2 to 42, followed by Average, Minimum
    // and Maximum at 43 to 45.
    assertEquals(List.of("Label", "Pool", "0", "40", "Average", "Minimum", "Maximum"),
        List.of(header[0], header[1], header[2], header[42], header[43], header[44], header[45]));
    String[] row = matrix.get(1).split("\t");
    // The 41 values of the first row must agree with its Average and Minimum columns.
    double[] history = Arrays.stream(row, 2, 43).mapToDouble(Double::parseDouble).toArray();
    assertEquals(Arrays.stream(history).average().getAsDouble(), Double.parseDouble(row[43]), 1e-12);
    assertEquals(Arrays.stream(history).min().getAsDouble(), Double.parseDouble(row[44]), 1e-12);
  }
}
