/*
 * Collects concepts and files their items into named sub-lexicons, one per language plus any word
 * lists added by name. It also precomputes an RLA value for each item from its frequency. Only
 * addConcept fills the RLA map, so items that arrive only through addWordList have no entry there.
 */
package nl.ru.donders.multilink.meta;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Lexicon implements Serializable {

    private final List<Concept> concepts;
    private final Map<LexiconItem, Double> rlaMap;
    private final Map<String, List<LexiconItem>> lexicon;

    /**
     * minACT is the rlaFunction value at frequency 0.01 and is subtracted from every item's value,
     * so an item of frequency 0.01 maps to 0 and more frequent items map above 0.
     */
    private final double minACT;

    public Lexicon() {

        concepts = new ArrayList<Concept>();
        rlaMap = new HashMap<LexiconItem, Double>();
        lexicon = new HashMap<String, List<LexiconItem>>();

        minACT = rlaFunction(0.01);

    }

    public void addConcept(Concept concept) {

        concepts.add(concept);

        Set<String> languages = concept.getLanguages();

        for(String language: languages) {

            if(!lexicon.containsKey(language)) {

                lexicon.put(language, new ArrayList<LexiconItem>());

            }

            LexiconItem item = concept.getRepresentation(language);

            lexicon.get(language).add(item);
            rlaMap.put(item, rlaFunction(item.getFrequency()) - minACT);

        }

    }

    public List<Concept> getConcepts() {

        return concepts;

    }

    /**
     * Computes -(1000*opm)^(-1/7) through exp and log; e.g. opm 0.01 gives opb 10 and about -0.72,
     * while opm 1 gives opb 1000 and about -0.37. After subtracting minACT, an item with opm 1
     * therefore gets about 0.35, and a frequency of 0 gives negative infinity.
     */
    private double rlaFunction(double opm) {

        double opb = 1000 * opm;
        return -Math.exp(-(1/7.0) * Math.log(opb));

    }

    /**
     * Replaces any sub-lexicon with the same name, a language list included, and adds no RLA
     * entries for the new items.
     */
    public void addWordList(String listName, List<LexiconItem> wordList) {

        lexicon.put(listName, wordList);

    }

    // Getters
    public double getRLA(LexiconItem item) {

        return rlaMap.get(item);

    }
    /**
     * Returns a copy of the names, so changing it does not alter the lexicon.
     */
    public List<String> getSubLexiconNames() {

        return new ArrayList<String>(lexicon.keySet());

    }
    /**
     * Returns the stored list itself, or null for an unknown name.
     */
    public List<LexiconItem> getSubLexiconByName(String name) {

        return lexicon.get(name);

    }

    public static Lexicon unSerializeFromFile(File file) throws ClassNotFoundException, IOException {

        try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {

            return (Lexicon) in.readObject();

        }

    }
    public void serializeToFile(File file) throws IOException {

        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));

        try {

            out.writeObject(this);

        } finally {

            out.close();

        }

    }

}
