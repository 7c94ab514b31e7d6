/*
 * Stores directed association strengths between string items for one language in a nested map from
 * source to target to strength, and saves or loads the whole object with Java serialization.
 * Lookups of pairs that were never set give 0.0, and setting a strength creates the inner map for
 * a new source when needed.
 */
package nl.ru.donders.multilink.meta;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Associations implements Serializable {

    private Map<String,Map<String,Double>> associations;
    private String language;

    public Associations(String language) {

        this.language = language;
        associations = new HashMap<String, Map<String, Double>>();

    }

    public String getLanguage() {

        return language;

    }
    /**
     * A missing source and a missing target both fall back to 0.0, so an unset pair looks the same
     * as one stored as zero.
     */
    public double getAssociationStrength(String from, String to) {

        if (associations.containsKey(from)) {

            Map<String, Double> targets = associations.get(from);

            if (targets.containsKey(to)) return targets.get(to);

        }

        return 0.0;

    }
    /**
     * Setting a pair that already exists overwrites its strength.
     */
    public void setAssociationStrength(String from, String to, double strength) {

        if (associations.containsKey(from)) {

            associations.get(from).put(to, strength);

        } else {

            HashMap<String,Double> targets = new HashMap<String, Double>();
            targets.put(to, strength);
            associations.put(from, targets);

        }

    }
    /**
     * The cast throws ClassCastException if the file holds some other serialized object;
     * try-with-resources closes both streams.
     */
    public static Associations unSerializeFromFile(File file) throws ClassNotFoundException, IOException {

        try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {

            return (Associations) in.readObject();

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
    /**
     * Prints one line per stored pair, as "from -> to : strength", in hash-map order.
     */
    public void print() {

        for (String item1 : associations.keySet()) {
            for (String item2 : associations.get(item1).keySet()) {

                System.out.println(item1 + " -> " + item2 + " : " + associations.get(item1).get(item2));

            }
        }

    }

}
