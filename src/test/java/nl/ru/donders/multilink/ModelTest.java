/*
 * Runs the example model through every task type and every criterion type. It checks the reported
 * response times against interpolation, a change of cycle count, serialization round trips and the
 * error cases. Before each test a fresh model is built from the example files with 40 cycles. Each
 * run sets the task first and then presents one word at cycle 0.
 */
package nl.ru.donders.multilink;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nl.ru.donders.multilink.create.ModelCreator;
import nl.ru.donders.multilink.exceptions.NetworkBuildException;
import nl.ru.donders.multilink.exceptions.NetworkRunException;
import nl.ru.donders.multilink.meta.Associations;
import nl.ru.donders.multilink.meta.Concept;
import nl.ru.donders.multilink.meta.Lexicon;
import nl.ru.donders.multilink.meta.LexiconItem;
import nl.ru.donders.multilink.params.Parameters;
import nl.ru.donders.multilink.params.Symbols.CriterionType;
import nl.ru.donders.multilink.params.Symbols.TaskType;
import nl.ru.donders.multilink.responses.CriterionResponse;
import nl.ru.donders.multilink.responses.Response;
import nl.ru.donders.multilink.tasks.criteria.Interpolator;

/**
 * Tasks and criteria on the example model.
 */
class ModelTest {
    /**
     * One empty pool name, passed where a task takes no input or output pools.
     */
    static final String[] NONE = {""};

    Model model;

    @BeforeEach
    void createExampleModel() throws Exception {
        model = ModelCreator.createModel(new File("example/parameters.json"), new File("example/lexicon.txt"),
                new File("example/associations.txt"), "EN:O", 40);
    }

    /**
     * The word is at cycle 0 and every other entry is null. The length, 40, matches the cycle
     * count that run gives to setNewTask.
     */
    static String[] input(String word) {
        String[] input = new String[40];
        input[0] = word;
        return input;
    }

    /**
     * setNewTask has to come before run; errorPaths shows that a Model never given a task throws
     * NetworkRunException.
     */
    Response run(TaskType task, CriterionType criterion, String[] in, String[] out, String word) throws Exception {
        model.setNewTask(40, criterion, task, in, out);
        return model.run(input(word), null);
    }

    @Test
    void eachTaskGivesItsResponse() throws Exception {
        assertEquals("cat", run(TaskType.R, CriterionType.Threshold, NONE, NONE, "cat").getResponse());
        assertEquals("boek", run(TaskType.WN, CriterionType.Threshold, NONE, NONE, "boek").getResponse());
        // With EN:O as the output pool, the known word "cat" gets YES and the nonword "blorf" gets
        // NO.
        assertEquals("YES", run(TaskType.LeD, CriterionType.Threshold, NONE, new String[] {"EN:O"}, "cat").getResponse());
        assertEquals("NO", run(TaskType.LeD, CriterionType.Threshold, NONE, new String[] {"EN:O"}, "blorf").getResponse());
        assertEquals("YES", run(TaskType.GLeD, CriterionType.Threshold, NONE, NONE, "boek").getResponse());
        assertEquals("EN", run(TaskType.LaD, CriterionType.Threshold, NONE, NONE, "cat").getResponse());
        assertEquals("NL", run(TaskType.LaD, CriterionType.Threshold, NONE, NONE, "boek").getResponse());

        // Translation from EN:O to NL:P answers with the symbol of the NL:P node and gives that
        // pool as its origin. A nonword gets the text "None".
        Response translation = run(TaskType.WT, CriterionType.Threshold, new String[] {"EN:O"}, new String[] {"NL:P"}, "cat");
        assertEquals("kAt", translation.getResponse());
        assertEquals("NL:P", translation.getOrigin());
        assertEquals("None", run(TaskType.WT, CriterionType.Threshold, new String[] {"EN:O"}, new String[] {"NL:P"}, "blorf").getResponse());
    }

    @Test
    void eachCriterionIsMetOnAWordAndNotOnTheNonword() throws Exception {
        Parameters parameters = Parameters.readParametersFromFile(new File("example/parameters.json"));
        for (CriterionType criterion : CriterionType.values()) {
            // The same Parameters object is reused, so each pass overwrites the criterion value
            // before handing it to the model. FSDiff takes 0.1 and every other criterion takes
            // 0.7.
            parameters.setCriterion_value(criterion == CriterionType.FSDiff ? 0.1 : 0.7);
            model.setNewParameters(parameters);

            Response word = run(TaskType.R, criterion, NONE, NONE, "cat");
            assertEquals("cat", word.getResponse(), criterion.toString());

            // The reported time is the crossing of the criterion value, interpolated between the
            // two cycles around it.
            CriterionResponse crossing = word.getCriterionResponse();
            double time = crossing.getResponseTime();
            // For example, a time of 17.4 rounds up to cycle 18, and the check needs 17 < 17.4 <=
            // 18.
            int cycle = (int) Math.ceil(time);
            assertTrue(time > cycle - 1 && time <= cycle, criterion + " at " + time);
            // Only Threshold compares one node's activation with 0.7 directly, so only there can
            // the crossing be checked against that node's history.
            if (criterion == CriterionType.Threshold) {
                double[] history = crossing.getNode().getActivationHistory();
                assertTrue(history[cycle - 1] < 0.7 && history[cycle] >= 0.7);
                assertEquals(Interpolator.interpolate(cycle - 1, history[cycle - 1], cycle, history[cycle], 0.7), time, 1e-12);
            }
            // A nonword meets no criterion, and the Response then prints as "No response".
            assertEquals("No response", run(TaskType.R, criterion, NONE, NONE, "blorf").toString(), criterion.toString());
        }
        // Worked case: going from 0.2 at cycle 4 to 0.6 at cycle 5, the value 0.4 is reached
        // halfway, at 4.5.
        assertEquals(4.5, Interpolator.interpolate(4, 0.2, 5, 0.6, 0.4), 1e-12);
    }

    @Test
    void aNewCycleCountAppliesToTheNextRun() throws Exception {
        // The new count, 60, differs from the 40 cycles the model was built with.
        model.setNewTask(60, CriterionType.Threshold, TaskType.R, NONE, NONE);
        model.run(new String[60], null);
        // The history holds one entry more than the cycle count: 61 entries for 60 cycles.
        assertEquals(61, model.getNetwork().getPoolByName("EN:O").getNodes().get(0).getActivationHistory().length);
    }

    @Test
    void savedObjectsComeBackWhole(@TempDir Path dir) throws Exception {
        Response response = run(TaskType.R, CriterionType.Threshold, NONE, NONE, "cat");
        File file = dir.resolve("network.ser").toFile();
        // The network is saved after a run. Paired with the same parameters, the restored network
        // must give the same answer and timestep on the same input.
        model.getNetwork().serializeToFile(file);
        Model restored = new Model(model.getParameters(), Network.unSerializeFromFile(file));
        restored.setNewTask(40, CriterionType.Threshold, TaskType.R, NONE, NONE);
        Response again = restored.run(input("cat"), null);
        assertEquals(response.getResponse(), again.getResponse());
        assertEquals(response.getTimestep(), again.getTimestep(), 1e-12);

        Lexicon lexicon = new Lexicon();
        Concept concept = new Concept();
        concept.addRepresentation("EN:O", new LexiconItem("cat", 41.2));
        lexicon.addConcept(concept);
        lexicon.serializeToFile(file);
        Lexicon lexiconAgain = Lexicon.unSerializeFromFile(file);
        LexiconItem item = lexiconAgain.getSubLexiconByName("EN:O").get(0);
        assertEquals("cat", lexiconAgain.getConcepts().get(0).getRepresentation("EN:O").getSymbol());
        // The RLA of the restored item must equal the value computed on the original lexicon.
        assertEquals(lexicon.getRLA(concept.getRepresentation("EN:O")), lexiconAgain.getRLA(item));

        Associations associations = new Associations("EN:O");
        associations.setAssociationStrength("cat", "dog", 0.52);
        associations.serializeToFile(file);
        Associations associationsAgain = Associations.unSerializeFromFile(file);
        assertEquals("EN:O", associationsAgain.getLanguage());
        assertEquals(0.52, associationsAgain.getAssociationStrength("cat", "dog"));
    }

    @Test
    void errorPaths() {
        // A Model built directly on a network, without setNewTask, can't run.
        assertThrows(NetworkRunException.class, () -> new Model(model.getParameters(), model.getNetwork()).run(input("cat"), null));
        // WT needs both an input pool and an output pool; leaving either empty is a build error.
        assertThrows(NetworkBuildException.class, () -> run(TaskType.WT, CriterionType.Threshold, NONE, new String[] {"NL:P"}, "cat"));
        assertThrows(NetworkBuildException.class, () -> run(TaskType.WT, CriterionType.Threshold, new String[] {"EN:O"}, NONE, "cat"));
        // An unknown pool name fails with IllegalArgumentException, both as a task's output pool
        // and in a direct lookup.
        assertThrows(IllegalArgumentException.class, () -> run(TaskType.R, CriterionType.Threshold, NONE, new String[] {"FR:O"}, "cat"));
        assertThrows(IllegalArgumentException.class, () -> model.getNetwork().getPoolByName("FR:O"));
    }
}
