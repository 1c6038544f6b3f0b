package com.fenvanix.kvs.utils;

/**
 * Edit distance between two words and the similarity derived from it.
 */
public class LevenshteinDistance {

	/**
	 * 1 - distance / length of the longer string; two empty strings are fully similar.
	 */
	public static double similarity(String s1, String s2) {
		int longer = Math.max(s1.length(), s2.length());
		if (longer == 0)
			return 1.0;
		return 1.0 - (double) computeEditDistance(s1, s2) / longer;
	}

	/**
	 * Number of single-character inserts, deletes and substitutions that turn s1 into s2.
	 */
	public static int computeEditDistance(String s1, String s2) {
		int[] costs = new int[s2.length() + 1];
		for (int j = 0; j <= s2.length(); j++)
			costs[j] = j;
		for (int i = 1; i <= s1.length(); i++) {
			int prev = costs[0];
			costs[0] = i;
			for (int j = 1; j <= s2.length(); j++) {
				int temp = costs[j];
				int sub = prev + (s1.charAt(i - 1) == s2.charAt(j - 1) ? 0 : 1);
				costs[j] = Math.min(Math.min(costs[j] + 1, costs[j - 1] + 1), sub);
				prev = temp;
			}
		}
		return costs[s2.length()];
	}
}
