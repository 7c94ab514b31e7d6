/*
 * Runs a simulation from the command line. The settings file named as the only argument is read
 * into Settings, then a Model is built from the files it names and given its task. A Runner thread
 * then processes the input file. The steps share the settings, model and simulationDirectory
 * fields, so they must run in that order. Relative paths in the settings are resolved against the
 * settings file's folder, and messages go to standard output.
 */
package nl.ru.donders.multilink.run;

import java.io.File;
import java.io.IOException;

import nl.ru.donders.multilink.Model;
import nl.ru.donders.multilink.Version;
import nl.ru.donders.multilink.create.ModelCreator;
import nl.ru.donders.multilink.settings.Settings;

/**
 * The standalone MultiLink TUI. Reads settings, model files and input file, and
 * executes the model accordingly.
 */
public class ModelTUI implements ModelView {
  private File simulationDirectory;
  private Model model;
  private Runner runner;
  private Settings settings;

  /**
   * Standalone method; runs a model.
   *
   * @param args The path to a settings file, simulation settings need to be set.
   */
  public static void main(String[] args) {
    System.out.println(Version.getLine());
    // Exactly one argument is accepted; zero or several only print the usage line.
    if (args.length != 1) {
      System.out.println("Usage: multilink-tui [settingsFile]");
      return;
    }
    File settingsFile = new File(args[0]);
    new ModelTUI(settingsFile);
  }

  public ModelTUI(File settingsFile) {
    try {
      loadSimulationSettings(settingsFile);
      createModel();
      runModel();
    } catch (Exception e) {
      System.out.println("A fatal exception occurred:\n" + e.getMessage());
    }
  }

  protected void loadSimulationSettings(File settingsFile) throws Exception {
    if (!settingsFile.exists()) {
      throw new Exception("The settings file you passed ('" + settingsFile.getName() + "' does not exist!");
    }
    // Parent folder of the settings file, e.g. sim for sim/settings.json, so lexicon.txt becomes
    // sim/lexicon.txt; for a bare file name it is null, and new File(null, name) then leaves the
    // path relative to the working directory.
    simulationDirectory = settingsFile.getParentFile();
    try {
      settings = Settings.readFromFile(settingsFile);
    } catch (IOException e) {
      showMessage("Can't read the settings.json file for the current simulation...");
    } catch (Exception e) {
      showMessage("One or more options are missing:\n" + e.getMessage());
    }
  }

  /**
   * Creates the model, using settings from the already read settings json file.
   */
  private void createModel() throws Exception {
    try {
      showMessage("Creating the model...");

      File paramsFile = new File(settings.parametersFile);
      if (!paramsFile.isAbsolute()) {
        paramsFile = new File(simulationDirectory, settings.parametersFile);
      }
      File lexiconFile = new File(settings.lexiconFile);
      if (!lexiconFile.isAbsolute()) {
        lexiconFile = new File(simulationDirectory, settings.lexiconFile);
      }
      File assocsFile = new File(settings.associationsFile);
      if (!assocsFile.isAbsolute()) {
        assocsFile = new File(simulationDirectory, settings.associationsFile);
      }

      model = ModelCreator.createModel(paramsFile, lexiconFile, assocsFile, settings.associationsRefLang, settings.numberOfCycles);
      // The argument strings are split on single spaces, e.g. "O1 O2" gives two pool names, while
      // an empty string gives one empty name.
      model.setNewTask(settings.numberOfCycles, settings.criterion, settings.task, settings.taskInputArgs.split(" "), settings.taskOutputArgs.split(" "));
      showMessage("Done creating model.");
    } catch (Exception e) {
      showMessage(e.getMessage());
      e.printStackTrace();
      // Rethrown so the constructor's catch stops before runModel.
      throw e;
    }
  }

  /**
   * Run the model that was already created
   */
  private void runModel() {
    File inputFile = new File(settings.inputFile);
    if (!inputFile.isAbsolute()) {
      inputFile = new File(simulationDirectory, settings.inputFile);
    }
    File outputFile = new File(settings.outputFile);
    if (!outputFile.isAbsolute()) {
      outputFile = new File(simulationDirectory, settings.outputFile);
    }
    // An absent or empty matrixFiles setting gives null, and only a non-null path is resolved.
    File matrixFiles = (settings.matrixFiles != null && !settings.matrixFiles.isEmpty()) ? new File(settings.matrixFiles) : null;
    if (matrixFiles != null && !matrixFiles.isAbsolute()) {
      matrixFiles = new File(simulationDirectory, settings.matrixFiles);
    }

    runner = new Runner(this, model, inputFile, settings.commentToken, outputFile, matrixFiles, settings.dataSeparatorToken, null);
    showMessage("Running the model...");
    // Starts the run on its own thread, so this call and the constructor return before processing
    // ends.
    runner.start();
  }

  @Override
  public void showMessage(String message) {
    System.out.println(message);
  }

  @Override
  public void showProgress(int progress, int min, int max) {
  }
}
