/*
 * Holds the mod id and display name shared by the entry point.
 */
package ru.selrorel.daynap;

public final class DayNapCommon {
	public static final String MOD_ID = "daynap";
	public static final String MOD_NAME = "DayNap";

	private DayNapCommon() {
	}
}
