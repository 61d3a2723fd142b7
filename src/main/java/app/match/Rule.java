package app.match;

/**
 * Base of the key-sequence rules: a named rule with an id that tells whether a key sequence matches.
 */
public abstract class Rule {
	protected final String name;
	protected final int ruleId;

	protected Rule(String name, int ruleId) {
		this.name = name;
		this.ruleId = ruleId;
	}

	public abstract boolean acceptsSingle(int keyRef);

	public abstract boolean acceptsPair(int k1, int k2);

	public abstract boolean matches(int[] input, int count);
}
