/*
 * Holds one simulation's settings as public fields that Gson fills from and writes to JSON, with
 * the field names as the keys.
 */
package nl.ru.donders.multilink.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import nl.ru.donders.multilink.charts.ChartSettings;
import nl.ru.donders.multilink.params.Symbols;

public class Settings {
  public String parametersFile;
  public String lexiconFile;
  public String associationsFile;
  public String associationsRefLang;
  public String commentToken;
  public String dataSeparatorToken;
  public String taskInputArgs;
  public String taskOutputArgs;
  public String inputFile;
  public String outputFile;
  public String matrixFiles;
  public String rankerArgs;
  /**
   * A boxed Integer, so it stays null when the key is missing from the JSON.
   */
  public Integer numberOfCycles;
  public Symbols.TaskType task;
  public Symbols.CriterionType criterion;
  public ChartSettings charts;

  public void writeToFile(File outFileName) throws IOException {
    // Pretty-printed with HTML escaping off, so characters such as < and = are written as is.
    Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    Writer writer = new FileWriter(outFileName);
    gson.toJson(this, writer);
    writer.flush();
    writer.close();
  }

  public static Settings readFromFile(File inFileName) throws IOException {
    // A missing file raises FileNotFoundException, which callers see as an IOException.
    if (!inFileName.exists()) {
      throw new FileNotFoundException();
    }
    Gson gson = new Gson();
    try (Reader reader = new FileReader(inFileName)) {
      return gson.fromJson(reader, Settings.class);
    }
  }
}
