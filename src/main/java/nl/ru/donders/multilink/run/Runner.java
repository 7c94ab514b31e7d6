package nl.ru.donders.multilink.run;

import java.io.File;
import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nl.ru.donders.multilink.Model;
import nl.ru.donders.multilink.charts.ChartCreator;
import nl.ru.donders.multilink.charts.ChartSettings;
import nl.ru.donders.multilink.create.InputArrayCreator;
import nl.ru.donders.multilink.exceptions.NetworkRunException;
import nl.ru.donders.multilink.params.Symbols;
import nl.ru.donders.multilink.responses.Response;
import nl.ru.donders.multilink.responses.ResponseData;

/**
 * The Runner class runs the model, piping the data to the model, processing the
 * data returned by the model, and writing the output to the given
 * <code>outputsFile</code>.
 */
public class Runner extends Thread {
  /**
   * the *View instance that has set up this runner.
   */
  private ModelView gui;
  /**
   * The Model that we'll get our answers from.
   */
  private Model model;
  /**
   * The root path for the matrix output files, or null if none are written.
   */
  private File matrixFiles;
  /**
   * The file that will hold all the output.
   */
  private File outputsFile;
  /**
   * The path to the input file.
   */
  private File inputsFile;
  /**
   * The mark that denotes a comment line in the input file.
   */
  private String commentMark;
  /**
   * The string that is used to separate columns in the output file.
   */
  private String outputSeparator;

  /**
   * Creates a runner for the given model, input file and output files.
   *
   * @param gui             The GUI that instantiated this Runner.
   * @param model           The Model instance that this GUI intends to run
   * @param inputsFile      The input File
   * @param commentMark     The string that indicates that a line in the input
   *                        File is a comment
   * @param outputsFile     the name of the file to which the output
   *                        will be written
   * @param matrixFiles     If not NULL, the output files for matrices
   * @param outputSeparator The string that was set to separate columns in the
   *                        output file.
   * @param chartSettings should be not null if charts should be created
   */
  public Runner(ModelView gui, Model model, File inputsFile, String commentMark, File outputsFile, File matrixFiles, String outputSeparator, ChartSettings chartSettings) {
    this.gui = gui;
    this.inputsFile = inputsFile;
    this.model = model;
    this.outputsFile = outputsFile;
    this.matrixFiles = matrixFiles;
    this.outputSeparator = outputSeparator;
    this.commentMark = commentMark;
    this.chartSettings = chartSettings;
    // Must run after model is set, since the task name for the file names comes from the model.
    replacePlaceholders();
  }

  /**
   * Replaces placeholders that are used to name the output files.
   * Implemented placeholders: {TASK}, {DATE}, {TIME}
   */
  private void replacePlaceholders() {
    // One Date instance for both strings, so date and time come from the same moment, e.g.
    // "out_{DATE}_{TIME}.txt" becomes "out_20240131_0945.txt".
    Date date = new Date();

    String outputFileString = outputsFile.toString();
    // Matrix files are optional, so null is kept rather than turned into a path.
    String matrixFilesString = (matrixFiles == null ? null : matrixFiles.toString());

    Symbols.TaskType task = model.getTask();
    DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    String dateString = dateFormat.format(date);
    DateFormat timeFormat = new SimpleDateFormat("HHmm");
    String timeString = timeFormat.format(date);

    outputFileString = outputFileString.replace("{TASK}", task.toString()).replace("{DATE}", dateString).replace("{TIME}", timeString);
    outputsFile = new File(outputFileString);

    if (matrixFilesString != null) {
      matrixFilesString = matrixFilesString.replace("{TASK}", task.toString()).replace("{DATE}", dateString).replace("{TIME}", timeString);
      matrixFiles = new File(matrixFilesString);
    }
  }

  /**
   * Runs the model on each input in turn and collects the responses in a new
   * ResponseData instance.
   *
   * @param inputs The array of inputs that the model should use
   * @return the collected responses
   */
  private ResponseData processInputs(List<String[]> inputs) throws NetworkRunException, IOException {
    // Stays null if opening the output file throws; the error goes on to run().
    ResponseData data = null;
    try {
      // Run the model with each input and record the response
      if (outputsFile != null) {
        data = new ResponseData(outputsFile, outputSeparator);
      } else {
        data = new ResponseData();
      }

      int counter = 0;

      for (String[] input : inputs) {
        // Counter starts at 1 for the first input, so the last report reads size/size.
        counter++;

        Response response = model.run(input, matrixFiles);
        gui.showMessage(counter + "/" + inputs.size() + ": " + response.toString());
        System.out.println("Done: " + counter + "/" + inputs.size());
        reportProgress(counter, inputs.size());
        // The response is recorded after progress is reported, so a failing add leaves progress
        // one ahead of the stored data.
        data.add(input, response);

        // Create an individual chart if the chartSettings are set
        if (chartSettings != null && chartSettings.displayCharts) {
          ChartCreator.createActivationChart(model.getPoolsForChart(chartSettings), input, response, chartSettings.numItems);
        }
      }
    } finally {
      if (data != null) {
        data.close();
      }
    }
    return data;
  }

  /**
   * Read the inputs from the inputsFile set to this instance, then run through
   * all those inputs with the model.
   */
  @Override
  public void run() {
    try {
      gui.showMessage("Reading inputs from file: " + inputsFile);
      // The cycle count is passed so each input line can be expanded to that many cycles.
      List<String[]> inputs = InputArrayCreator.readInputsFromFile(inputsFile, model.getNCycles(), commentMark);

      gui.showMessage("Opening output file " + outputsFile + " for writing");
      // The output and matrix files must be set on the model before processing, since model.run
      // writes to them.
      model.setOutputFile(outputsFile, outputSeparator);
      model.setMatrixFiles(matrixFiles, outputSeparator);
      // Lets the model report progress within an input through this runner.
      model.setProgressReportRunner(this);

      gui.showMessage("Starting model...");
      processInputs(inputs);

      gui.showMessage("FINISHED!");
    } catch (NoSuchFileException e) {
      e.printStackTrace();
      gui.showMessage("File not found: " + e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
      gui.showMessage(e.getMessage());
    }
  }

  /**
   * Relays the progress to the current gui instance.
   */
  public void reportProgress(int current, int total) {
    gui.showProgress(current, 0, total);
  }

  /**
   * Should charts be created (and showed)?
   */
  private ChartSettings chartSettings;
}
