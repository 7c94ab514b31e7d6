/*
 * Groups the lexicon items that stand for one concept, one per language; the LinkedHashMap makes
 * getLanguages return languages in the order they were added.
 */
package nl.ru.donders.multilink.meta;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Concept implements Serializable {

    private Map<String, LexiconItem> representations;

    public Concept() {

        representations = new LinkedHashMap<String, LexiconItem>();

    }

    /**
     * A second item for the same language replaces the first.
     */
    public void addRepresentation(String language, LexiconItem item) {

        representations.put(language, item);

    }

    public boolean hasLanguage(String language) {

        return representations.containsKey(language);

    }

    public LexiconItem getRepresentation(String language) {

        return representations.get(language);

    }

    /**
     * Returns the map's live key view, not a copy.
     */
    public Set<String> getLanguages() {

        return representations.keySet();

    }

}
