/*
 * Builds networks from small lexicons written to a temporary directory, using the example
 * parameters and one association. It checks pools, node sharing, association weights and the links
 * between phonology and orthography. build rewrites the parameters with a chosen SS multiplier, so
 * an association weight can be predicted from it.
 */
package nl.ru.donders.multilink.create;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nl.ru.donders.multilink.Model;
import nl.ru.donders.multilink.Network;
import nl.ru.donders.multilink.exceptions.ModelBuildException;
import nl.ru.donders.multilink.network.Connection;
import nl.ru.donders.multilink.network.Node;
import nl.ru.donders.multilink.params.Parameters;
import nl.ru.donders.multilink.params.Symbols;

class ModelCreatorTest {
  @TempDir
  Path dir;

  /**
   * Four sublexicon names, each followed by its frequency column, paired as readLexicon reads
   * them.
   */
  static final String HEADER = "EN:O\tf\tEN:P\tf\tNL:O\tf\tNL:P\tf\n";

  Network build(double ssMultiplier, String lexicon) throws Exception {
    Parameters parameters = Parameters.readParametersFromFile(new File("example/parameters.json"));
    parameters.setSS_multiplier(ssMultiplier);
    File parametersFile = dir.resolve("parameters.json").toFile();
    parameters.writeToFile(parametersFile);
    Files.writeString(dir.resolve("lexicon.txt"), lexicon);
    // A single association, from "cat" to "bank" with strength 0.4.
    Files.writeString(dir.resolve("associations.txt"), "cat\tbank\t0.4\n");
    Model model = ModelCreator.createModel(parametersFile, dir.resolve("lexicon.txt").toFile(),
        dir.resolve("associations.txt").toFile(), "EN:O", 20);
    return model.getNetwork();
  }

  /**
   * Finds the semantic node with this symbol and keeps only its SS_alpha links, the associations.
   */
  static List<Connection> semanticConnections(Network network, String symbol) {
    Node node = network.getPoolByName("SNodes").getNodes().stream().filter(n -> n.getSymbol().equals(symbol)).findFirst().get();
    return node.getConnections().valueCollection().stream().filter(c -> c.getForwardType() == Symbols.ConnectionType.SS_alpha).toList();
  }

  @Test
  void buildsPoolsNodesAndConnectionsFromTheFiles() throws Exception {
    // Four concept lines: cat, an English-only bank, a bank in both languages, and "zero" with
    // orthographic frequency 0. The blank line is skipped.
    String lexicon = HEADER + "cat\t10\tk{t\t10\tkat\t5\tkAt\t5\n"
        + "bank\t10\tb{Nk\t10\t\t\t\t\n"
        + "bank\t10\tb{Nk\t10\tbank\t8\tbANk\t8\n"
        + "\n"
        + "zero\t0\tz@r@U\t1\t\t\t\t\n";
    Network network = build(0.1, lexicon);

    assertEquals(Set.of("SNodes", "LNodes", "EN:O", "EN:P", "NL:O", "NL:P"), network.getPoolNames());
    // One semantic node per concept line, the repeated bank and "zero" included.
    assertEquals(4, network.getPoolByName("SNodes").getNodes().size());
    assertEquals(2, network.getPoolByName("LNodes").getNodes().size());
    // The two "bank" concepts share one node; the zero-frequency "zero" gets none.
    assertEquals(List.of("bank", "cat"), network.getPoolByName("EN:O").getNodes().stream().map(Node::getSymbol).toList());
    // The phonology of "zero" has frequency 1, so EN:P holds it as well as the forms of cat and of
    // the shared bank.
    assertEquals(3, network.getPoolByName("EN:P").getNodes().size());

    // "cat" is associated with both "bank" concepts.
    List<Connection> associations = semanticConnections(network, "cat");
    assertEquals(2, associations.size());
    Connection association = associations.get(0);
    // The expected weight is strength 0.4 times multiplier 0.1, which is 0.04. Which direction
    // holds it depends on which end the connection starts from.
    assertEquals(0.4 * 0.1, association.getFrom().getSymbol().equals("cat") ? association.getWeightForward() : association.getWeightBackward(), 1e-12);

    // Built with a multiplier of 0, cat has no SS_alpha connection at all.
    assertEquals(List.of(), semanticConnections(build(0, lexicon), "cat"));
  }

  @Test
  void eachPhonologyIsLinkedToTheOrthographyOfItsOwnLanguage() throws Exception {
    // The columns are in a mixed order (EN:O, NL:P, NL:O, EN:P), so links must follow the language
    // prefix and not the column position.
    Network network = build(0.1, "EN:O\tf\tNL:P\tf\tNL:O\tf\tEN:P\tf\ncat\t10\tkAt\t5\tkat\t5\tk{t\t10\n");
    for (String language : List.of("EN", "NL")) {
      Node phonology = network.getPoolByName(language + ":P").getNodes().get(0);
      List<String> orthography = phonology.getConnections().valueCollection().stream()
          .filter(c -> c.getForwardType() == Symbols.ConnectionType.OP_alpha)
          .map(c -> c.getOtherNode(phonology).getPool().getLabel()).toList();
      // Exactly one OP_alpha link per phonology node, and it goes to the orthography pool of the
      // same language.
      assertEquals(List.of(language + ":O"), orthography);
    }
  }

  @Test
  void anUnreadableLineNamesFileAndLine() {
    // The "dog" row is the file's third line, counting the header, and "many" is not a number.
    ModelBuildException e = assertThrows(ModelBuildException.class, () -> build(0.1, HEADER + "cat\t10\t\t\t\t\t\t\ndog\tmany\t\t\t\t\t\t\n"));
    assertTrue(e.getMessage().contains("lexicon.txt: line 3"), e.getMessage());
  }
}
