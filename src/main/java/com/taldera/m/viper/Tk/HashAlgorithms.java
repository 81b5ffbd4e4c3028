package com.taldera.m.viper.Tk;

/**
 * The four string hashes of the registration code (System.Verify): seeded BKDR, a mixed FNV-1,
 * RS and Java's String hash.
 */
public class HashAlgorithms {

	/** BKDR hash with the given multiplier seed, kept positive. */
	public static int SeedBKDRHash(String str, int seed) {
		int hash = 0;
		for (int i = 0; i < str.length(); i++) {
			hash = hash * seed + str.charAt(i);
		}
		return hash & 0x7FFFFFFF;
	}

	/** FNV-1 (32 bit) over the chars, followed by a final bit mix. */
	public static int FNVHash1(String data) {
		final int p = 16777619;
		int hash = (int) 2166136261L;
		for (int i = 0; i < data.length(); i++) {
			hash = (hash ^ data.charAt(i)) * p;
		}
		hash += hash << 13;
		hash ^= hash >> 7;
		hash += hash << 3;
		hash ^= hash >> 17;
		hash += hash << 5;
		return hash;
	}

	/** Robert Sedgewick's hash, kept positive. */
	public static int RSHash(String str) {
		int b = 378551;
		int a = 63689;
		int hash = 0;
		for (int i = 0; i < str.length(); i++) {
			hash = hash * a + str.charAt(i);
			a = a * b;
		}
		return hash & 0x7FFFFFFF;
	}

	/** Java's String hash (31 * h + c). */
	public static int java(String str) {
		int h = 0;
		for (int i = 0; i < str.length(); i++) {
			h = 31 * h + str.charAt(i);
		}
		return h;
	}
}
