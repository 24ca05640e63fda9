/*
 * Keeps one process-wide list of distinct strings: add appends a string only when a linear scan
 * finds no equal entry, and getZdwzList returns the live list itself.
 */
package com.eldabex.client.constant;

import java.util.ArrayList;
import java.util.List;

public class ManagerZdwz {
	private static List<String> zdwzList = new ArrayList<String>();

	public static void add(String str) {
		if (!ishad(str)) {
			zdwzList.add(str);
		}
	}

	public static boolean ishad(String str) {
		boolean ishad = false;
		for (String exit : zdwzList) {
			if (exit.equals(str)) {
				ishad = true;
				break;
			}
		}

		return ishad;
	}

	public static List<String> getZdwzList() {
		return zdwzList;
	}
}
