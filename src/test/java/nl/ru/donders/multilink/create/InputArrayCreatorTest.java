/*
 * Checks that readInputsFromFile skips blank lines and comment lines, places "onset:word" entries
 * at their onset, and passes on a missing file as NoSuchFileException.
 */
package nl.ru.donders.multilink.create;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InputArrayCreatorTest {
  @Test
  void readsOneTrialPerLine(@TempDir Path dir) throws Exception {
    // With no mark given, only "// a comment" and the blank line are dropped, and "#other" stays
    // as a trial.
    File file = Files.writeString(dir.resolve("input.txt"), "// a comment\n\ncat\n  tree   5:boom\n#other\n").toFile();

    List<String[]> inputs = InputArrayCreator.readInputsFromFile(file, 10, null);
    assertEquals(3, inputs.size());
    assertArrayEquals(new String[] {"cat", null, null, null, null, null, null, null, null, null}, inputs.get(0));
    assertArrayEquals(new String[] {"tree", null, null, null, null, "boom", null, null, null, null}, inputs.get(1));
    assertEquals("#other", inputs.get(2)[0]);

    // With "#" as the mark, "// a comment" splits into three words without colons. Each is written
    // to cycle 0, so the last, "comment", remains.
    assertEquals("comment", InputArrayCreator.readInputsFromFile(file, 10, "#").get(0)[0]);
    assertThrows(NoSuchFileException.class, () -> InputArrayCreator.readInputsFromFile(dir.resolve("none.txt").toFile(), 10, null));
  }
}
