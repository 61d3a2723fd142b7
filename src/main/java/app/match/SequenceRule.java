/*
 * Matches an input only when it equals a fixed key sequence of at least four keys, exactly in both
 * length and order. The first four keys sit in their own fields and the rest in suffix. matches
 * checks the length first, then the four head keys, then the suffix. It unrolls lengths up to 8
 * and loops for longer ones. The rule never accepts a single key or a pair.
 */
package app.match;

import java.util.Arrays;

public final class SequenceRule extends Rule {
	private final int key0;
	private final int key1;
	private final int key2;
	private final int key3;
	/**
	 * Holds the keys after the first four. It is null when the sequence has exactly four keys.
	 */
	private final int[] suffix;
	/**
	 * The full sequence length, including the four head keys.
	 */
	private final int length;

	SequenceRule(String name, int ruleId, int key0, int key1, int key2, int key3, int[] suffix, int length) {
		super(name, ruleId);
		this.key0 = key0;
		this.key1 = key1;
		this.key2 = key2;
		this.key3 = key3;
		this.suffix = suffix;
		this.length = length;
	}

	/**
	 * Compares input[4..length-1] against suffix. It relies on the caller having already checked
	 * that count equals length.
	 */
	private final boolean matchesSuffix(int[] input) {
		final int len = this.length - 4;
		for (int i = 0; i < len; i++)
			if (input[i + 4] != this.suffix[i])
				return false;
		return true;
	}

	public static SequenceRule create(String ruleName, int ruleId, int[] keyRefs, int count) {
		// Fewer than four keys is rejected. keyRefs must hold at least count entries.
		if (count < 4)
			throw new IllegalArgumentException();
		int k0 = keyRefs[0];
		int k1 = keyRefs[1];
		int k2 = keyRefs[2];
		int k3 = keyRefs[3];
		int[] suffixArr = null;
		// For example, keyRefs {3,1,4,1,5,9} with count 6 gives head keys 3,1,4,1, suffix {5,9}
		// and length 6.
		if (count - 4 > 0)
			suffixArr = Arrays.copyOfRange(keyRefs, 4, count);
		return new SequenceRule(ruleName, ruleId, k0, k1, k2, k3, suffixArr, count);
	}

	@Override
	public boolean acceptsSingle(int keyRef) {
		return false;
	}

	@Override
	public boolean acceptsPair(int k1, int k2) {
		return false;
	}

	@Override
	public boolean matches(int[] input, int count) {
		if (count != this.length) return false;
		if (input[0] != this.key0) return false;
		if (input[1] != this.key1) return false;
		if (input[2] != this.key2) return false;
		if (input[3] != this.key3) return false;
		// Count equals length here, so suffix has count-4 entries, and case 4 never reads the null
		// suffix. With the example above, an input of {3,1,4,1,5,9} passes case 6: input[5]==9 and
		// input[4]==5.
		switch (count) {
			case 4:
				return true;
			case 5:
				return input[4] == this.suffix[0];
			case 6:
				if (input[5] != this.suffix[1]) return false;
				return input[4] == this.suffix[0];
			case 7:
				if (input[6] != this.suffix[2]) return false;
				if (input[5] != this.suffix[1]) return false;
				return input[4] == this.suffix[0];
			case 8:
				if (input[7] != this.suffix[3]) return false;
				if (input[6] != this.suffix[2]) return false;
				if (input[5] != this.suffix[1]) return false;
				return input[4] == this.suffix[0];
			default:
				return matchesSuffix(input);
		}
	}
}
