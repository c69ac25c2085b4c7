package com.renvalor.commonobjects.math;

/**
 * A set of flags held in the bits of an int.
 */
public class BitMask {
	private int bits;

	public void AddBits(int bits) {
		this.bits |= bits;
	}

	/**
	 * True when every bit of the given value is set in the mask (and the value has at least one).
	 */
	public boolean IsBitSet(int bits) {
		return bits != 0 && (this.bits & bits) == bits;
	}
}
