package nl.ru.donders.multilink.network;

public class PoolConfiguration {

	/**
	 * Raw text; its format is parsed elsewhere.
	 */
	public String symbols;		// Symbols that go into this pool
	public String frequencies;	// Frequencies of the symbols in the pool
	public double multiplier;	// Multiplier on the cross-level connections to this pool

}
