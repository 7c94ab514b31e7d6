package nl.ru.donders.multilink.meta;

/**
 * Edit distance between two symbols: the least number of single-character insertions, deletions
 * and substitutions, each costing 1, that turn one into the other.
 */
public class Levenshtein {

    /**
     * Example: "kitten" to "sitting" is 3. Only two rows of length |b| + 1 are kept.
     */
    public static int distance(String a, String b) {

        // previous[j] holds the distance between the first i-1 characters of a and the first j of b
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];

        for (int j = 0; j <= b.length(); j++) {

            previous[j] = j;

        }

        for (int i = 1; i <= a.length(); i++) {

            // Turning i characters of a into nothing takes i deletions.
            current[0] = i;

            for (int j = 1; j <= b.length(); j++) {

                int substitution = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                // Substitution or match, deletion, insertion.
                current[j] = Math.min(substitution, Math.min(previous[j] + 1, current[j - 1] + 1));

            }

            // The rows are swapped rather than reallocated. After the loop, previous holds the
            // last row, so an empty a gives b.length().
            int[] swap = previous;
            previous = current;
            current = swap;

        }

        return previous[b.length()];

    }

}
