/*
 * Builds a Model by reading three files in a fixed order: the parameters, then a tab-separated
 * lexicon, then tab-separated associations. All three go, with the cycle count, into a new
 * Network. Both text readers use the same two helpers: open, which decodes UTF-8, and cell, which
 * trims each cell and reads cells past the end of a row as empty. Both readers skip blank lines
 * and number lines as they stand in the file. A number that won't parse becomes a
 * ModelBuildException that names the file and the line.
 */
package nl.ru.donders.multilink.create;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import nl.ru.donders.multilink.Model;
import nl.ru.donders.multilink.Network;
import nl.ru.donders.multilink.exceptions.ModelBuildException;
import nl.ru.donders.multilink.exceptions.NetworkBuildException;
import nl.ru.donders.multilink.meta.Associations;
import nl.ru.donders.multilink.meta.Concept;
import nl.ru.donders.multilink.meta.Lexicon;
import nl.ru.donders.multilink.meta.LexiconItem;
import nl.ru.donders.multilink.params.Parameters;

/**
 * Builds a Model from a parameters file, a tab-separated lexicon and tab-separated associations.
 */
public class ModelCreator {

    /**
     * The reference language only reaches the Associations constructor, and numberOfCycles only
     * reaches the Network. If the parameters file fails to read, the lexicon and associations
     * files are never opened.
     */
    public static Model createModel(File parametersFile, File lexiconFile, File associationsFile,
                                    String associationsRefLang, int numberOfCycles)
            throws IOException, ModelBuildException, NetworkBuildException {
        Parameters parameters = Parameters.readParametersFromFile(parametersFile);
        Lexicon lexicon = readLexicon(lexiconFile);
        Associations associations = readAssociations(associationsFile, associationsRefLang);

        return new Model(parameters, new Network(numberOfCycles, parameters, associations, lexicon));
    }

    /**
     * The header holds column pairs: a sublexicon name such as "EN:O", then a frequency column.
     * Each later line is one concept, with per pair a symbol (empty for none) and its frequency.
     */
    private static Lexicon readLexicon(File lexiconFile) throws IOException, ModelBuildException {
        Lexicon lexicon = new Lexicon();

        try (BufferedReader reader = open(lexiconFile)) {
            String header = reader.readLine();
            if (header == null) {
                throw new ModelBuildException(lexiconFile + ": the header line is missing");
            }
            // The header alone decides how many column pairs each concept line is read for. A
            // limit of -1 keeps trailing empty names, so that count doesn't shrink.
            String[] subLexiconNames = header.split("\t", -1);

            String line;
            int lineNumber = 1;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                if (line.isBlank()) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                Concept concept = new Concept();

                try {
                    // Steps two columns at a time. With an odd number of header cells, the last
                    // name has no frequency column, so cell gives "" and parseDouble fails on any
                    // symbol found there.
                    for (int column = 0; column < subLexiconNames.length; column += 2) {
                        String symbol = cell(cells, column);
                        // An empty symbol means the concept has nothing in that sublexicon, and
                        // its frequency cell is never parsed.
                        if (!symbol.isEmpty()) {
                            double frequency = Double.parseDouble(cell(cells, column + 1));
                            concept.addRepresentation(subLexiconNames[column].trim(), new LexiconItem(symbol, frequency));
                        }
                    }
                } catch (NumberFormatException e) {
                    throw new ModelBuildException(lexiconFile + ": line " + lineNumber + " can't be read", e);
                }

                // Every non-blank line adds a new Concept, even when its symbols repeat an earlier
                // line; nothing is merged here.
                lexicon.addConcept(concept);
            }
        }

        return lexicon;
    }

    /**
     * Each line reads "cue TAB target TAB strength".
     */
    private static Associations readAssociations(File associationsFile, String associationsRefLang)
            throws IOException, ModelBuildException {
        Associations associations = new Associations(associationsRefLang);

        try (BufferedReader reader = open(associationsFile)) {
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                if (line.isBlank()) {
                    continue;
                }
                // A line with fewer than three cells gets "" as its strength, which fails in
                // parseDouble and is reported with its line number.
                String[] cells = line.split("\t", -1);

                try {
                    associations.setAssociationStrength(cell(cells, 0), cell(cells, 1), Double.parseDouble(cell(cells, 2)));
                } catch (NumberFormatException e) {
                    throw new ModelBuildException(associationsFile + ": line " + lineNumber + " can't be read", e);
                }
            }
        }

        return associations;
    }

    private static BufferedReader open(File file) throws IOException {
        return new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    }

    /**
     * A cell beyond the end of the line reads as empty.
     */
    private static String cell(String[] cells, int index) {
        // Trimming lets spaces around a tab-separated value pass, both for symbols and for
        // numbers.
        return index < cells.length ? cells[index].trim() : "";
    }
}
