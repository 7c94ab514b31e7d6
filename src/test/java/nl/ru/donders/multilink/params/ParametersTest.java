/*
 * Checks Parameters: setting fields by name, writing and rereading the file, closing the file
 * after reading, refusing .txt names, the input weight from edit distance, and rescaling of
 * association weights when a model gets new parameters.
 */
package nl.ru.donders.multilink.params;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nl.ru.donders.multilink.Model;
import nl.ru.donders.multilink.create.ModelCreator;
import nl.ru.donders.multilink.meta.Levenshtein;
import nl.ru.donders.multilink.network.Connection;
import nl.ru.donders.multilink.params.Symbols.ConnectionType;

class ParametersTest {
  static final File EXAMPLE = new File("example/parameters.json");

  @Test
  void fileAndFieldsKeepTheirValues(@TempDir Path dir) throws Exception {
    Parameters parameters = Parameters.readParametersFromFile(EXAMPLE);
    // setFieldByName reaches both a plain field and a connection weight, which is read back
    // through getWeightParameter.
    parameters.setFieldByName("DECAY_RATE", 0.5);
    parameters.setFieldByName("OS_alpha", 0.3);
    assertEquals(0.5, parameters.getDECAY_RATE());
    assertEquals(0.3, parameters.getWeightParameter(ConnectionType.OS_alpha));

    File copy = dir.resolve("copy.json").toFile();
    parameters.writeToFile(copy);
    Parameters read = Parameters.readParametersFromFile(copy);
    assertEquals(0.5, read.getDECAY_RATE());
    assertEquals(parameters.getConnectionParameters(), read.getConnectionParameters());
    assertEquals(parameters.getShortlist_output_threshold(), read.getShortlist_output_threshold());
    assertEquals(parameters.getIO_alpha(), read.getIO_alpha());

    // isOpen reads /proc/self/fd, so this check needs a Linux process file system.
    assertFalse(isOpen(copy), "the file is closed after reading");

    // The same content under a .txt name is refused both for writing and for reading.
    assertThrows(IOException.class, () -> parameters.writeToFile(dir.resolve("copy.txt").toFile()));
    File text = Files.copy(EXAMPLE.toPath(), dir.resolve("parameters.txt")).toFile();
    assertThrows(IOException.class, () -> Parameters.readParametersFromFile(text));
  }

  /**
   * Whether this process holds the file open, as the links in /proc/self/fd tell.
   */
  static boolean isOpen(File file) throws IOException {
    // Resolving the real path makes it comparable with the targets that the descriptor links point
    // to.
    Path path = file.toPath().toRealPath();
    try (Stream<Path> descriptors = Files.list(Path.of("/proc/self/fd"))) {
      return descriptors.anyMatch(fd -> {
        try {
          // A descriptor can close between the listing and this read; it then counts as no match.
          return Files.readSymbolicLink(fd).equals(path);
        } catch (IOException e) {
          return false;
        }
      });
    }
  }

  @Test
  void inputWeightFollowsTheEditDistance() throws Exception {
    assertEquals(0, Levenshtein.distance("cat", "cat"));
    assertEquals(3, Levenshtein.distance("", "cat"));
    // kitten to sitting takes two substitutions and one insertion.
    assertEquals(3, Levenshtein.distance("kitten", "sitting"));
    // flaw to lawn takes deleting "f" and inserting "n".
    assertEquals(2, Levenshtein.distance("flaw", "lawn"));

    Parameters parameters = Parameters.readParametersFromFile(EXAMPLE);
    // cat and cast are one insertion apart and get a nonzero weight scaled by IO_multiplier. cat
    // and dog, three substitutions apart, get 0.
    assertEquals(0.421875 * parameters.getIO_multiplier(), parameters.getInputWeightBySymbols("cat", "cast"), 1e-12);
    assertEquals(0, parameters.getInputWeightBySymbols("cat", "dog"));
  }

  @Test
  void newParametersRescaleSemanticWeights() throws Exception {
    Model model = ModelCreator.createModel(EXAMPLE, new File("example/lexicon.txt"), new File("example/associations.txt"), "EN:O", 40);
    Connection association = model.getNetwork().getPoolByName("SNodes").getNodes().stream()
        .flatMap(n -> n.getConnections().valueCollection().stream())
        .filter(c -> c.getForwardType() == ConnectionType.SS_alpha).findFirst().get();
    double forward = association.getWeightForward();
    double backward = association.getWeightBackward();

    Parameters parameters = Parameters.readParametersFromFile(EXAMPLE);
    // Tripling the multiplier triples both directions on the same connection object, so
    // setNewParameters changes weights in place.
    parameters.setSS_multiplier(3 * parameters.getSS_multiplier());
    model.setNewParameters(parameters);
    assertEquals(3 * forward, association.getWeightForward(), 1e-12);
    assertEquals(3 * backward, association.getWeightBackward(), 1e-12);

    // A multiplier of zero turns the associations off, and a later one turns them on again.
    Parameters off = Parameters.readParametersFromFile(EXAMPLE);
    off.setSS_multiplier(0);
    model.setNewParameters(off);
    assertEquals(0, association.getWeightForward());
    // After the weights were set to zero, the tripled parameters still restore 3 times the first
    // weight, so the zero doesn't lose the association.
    model.setNewParameters(parameters);
    assertEquals(3 * forward, association.getWeightForward(), 1e-12);
  }
}
