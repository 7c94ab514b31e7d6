/*
 * Reads responses from a plain file of answer, pool and time, and from a file that ResponseData
 * itself wrote, and writes them back as text.
 */
package nl.ru.donders.multilink.responses;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResponseDataTest {
  @Test
  void readsAndWritesResponses(@TempDir Path dir) throws Exception {
    // The second line has an empty pool and the answer "None" with time 0.0.
    File in = Files.writeString(dir.resolve("in.txt"), "cat;EN:O;18.5\nNone;;0.0\n").toFile();
    ResponseData data = ResponseData.readFromFile(in, ";");
    assertArrayEquals(new String[] {"cat", "None"}, data.getAnswers());
    assertArrayEquals(new double[] {18.5, 0.0}, data.getResponseTimes());

    File out = dir.resolve("out.txt").toFile();
    data.writeToFileAsText(out, "\t");
    // Each written line starts with the separator, because the stimulus column before the answer,
    // pool and time is empty here.
    assertEquals(List.of("\tcat\tEN:O\t18.5", "\tNone\t\t0.0"), Files.readAllLines(out.toPath()));

    // A file that this class wrote, with its header and stimulus columns, reads back too.
    File written = dir.resolve("written.txt").toFile();
    // The two rows have stimulus arrays of different lengths, one of them with a null entry.
    // Reading back must still find each answer and time.
    ResponseData writing = new ResponseData(written, "\t");
    writing.add(new String[] {"tree", null, "boom"}, new Response("tree", "EN:O", 0.7, 13.3, null));
    writing.add(new String[] {"blorf"}, new Response("None", "", 0.1, 0.0, null));
    ResponseData read = ResponseData.readFromFile(written, "\t");
    assertArrayEquals(new String[] {"tree", "None"}, read.getAnswers());
    assertArrayEquals(new double[] {13.3, 0.0}, read.getResponseTimes());
  }
}
