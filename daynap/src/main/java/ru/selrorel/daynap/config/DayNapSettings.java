/*
 * An immutable snapshot of the server config values, passed to the sleep logic.
 */
package ru.selrorel.daynap.config;

public record DayNapSettings(
	boolean enableDaySkip,
	int daySkipPercent,
	int skipTimePerTick,
	boolean enableNightSkip,
	int nightSkipPercent
) {
}
