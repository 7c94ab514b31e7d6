package nl.ru.donders.multilink.create;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nl.ru.donders.multilink.params.Symbols;

/**
 * Turns an input file into one stimulus array per trial, the inverse of the "onset:word" form that
 * ResponseData.mergeStringArray writes.
 */
public class InputArrayCreator {

  /**
   * Each line that is not blank and not a comment is one trial of numberOfCycles entries: "word"
   * is presented from cycle 0 and "onset:word" from cycle onset; all other entries stay null.
   */
  public static List<String[]> readInputsFromFile(File inputsFile, int numberOfCycles, String commentMark) throws IOException {
    // A null or empty mark falls back to the default, so every line still has a comment test.
    if (commentMark == null || commentMark.isEmpty()) {
      commentMark = Symbols.defaultCommentMark;
    }
    List<String[]> inputs = new ArrayList<>();
    for (String line : Files.readAllLines(inputsFile.toPath(), StandardCharsets.UTF_8)) {
      // Trimming first lets indented comment lines be skipped and keeps the split from giving an
      // empty first token.
      line = line.trim();
      if (line.isEmpty() || line.startsWith(commentMark)) {
        continue;
      }
      String[] input = new String[numberOfCycles];
      for (String stimulus : line.split("\\s+")) {
        int colon = stimulus.indexOf(':');
        if (colon < 0) {
          // Plain words all go to cycle 0, so with two of them the later one wins.
          input[0] = stimulus;
        } else {
          // The onset must be an integer from 0 to numberOfCycles - 1. Otherwise
          // NumberFormatException or ArrayIndexOutOfBoundsException reaches the caller. Only the
          // first colon splits.
          input[Integer.parseInt(stimulus.substring(0, colon))] = stimulus.substring(colon + 1);
        }
      }
      inputs.add(input);
    }
    return inputs;
  }
}
