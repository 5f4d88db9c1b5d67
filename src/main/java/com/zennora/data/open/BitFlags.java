package com.zennora.data.open;

/**
 * Fixed number of flags written as a string of '0' and '1', flag 0 first: flags 0 and 2 of four
 * give "1010".
 */
final class BitFlags {
    private final boolean[] bits;

    public BitFlags(int size) {
        bits = new boolean[size];
    }

    public final synchronized void set(int index, boolean value) {
        bits[index] = value;
    }

    public final synchronized String toStringValue() {
        StringBuilder sb = new StringBuilder(bits.length);
        for (boolean b : bits) {
            sb.append(b ? '1' : '0');
        }
        return sb.toString();
    }
}
