/*
 * Holds one symbol and its frequency; items are ordered by frequency alone, so different symbols
 * with equal frequency compare as 0.
 */
package nl.ru.donders.multilink.meta;

import java.io.Serializable;

public class LexiconItem implements Comparable<LexiconItem>, Serializable {
	
	private String symbol;
	private double frequency;

    public LexiconItem(String symbol, double frequency) {

    	this.symbol = symbol;
        this.frequency = frequency;

    }

    // Getters
    public double getFrequency() {

        return frequency;

    }
    @Override
    public int compareTo(LexiconItem otherItem) {
        
        return Double.compare(frequency, otherItem.getFrequency());
        
    }
    public String getSymbol() {
    	
    	return symbol;
    	
    }
    @Override
    public String toString() {
        
        // Joins symbol and frequency with a space, e.g. "cat 12.5".
        return symbol + " " + frequency;
        
    }

}
