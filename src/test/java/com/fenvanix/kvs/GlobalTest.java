/*
 * Plain JUnit checks of the date, height and text helpers in Global and of LevenshteinDistance,
 * with no Android runtime. Dates are built by day, with 1-based months and a fixed 10:30 time, or
 * relative to the current day for GetTimeInEvent. Each assertion pins one worked case of the
 * expected wording, including singular units and the empty result for gaps under a minute.
 */
package com.fenvanix.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvanix.kvs.utils.Global;
import com.fenvanix.kvs.utils.LevenshteinDistance;

import java.util.Calendar;

import org.junit.Test;

public class GlobalTest {

	private static Calendar day(int year, int month, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		// Clearing first zeroes seconds and milliseconds, so two calls for the same date compare
		// equal.
		cal.clear();
		cal.set(year, month - 1, dayOfMonth, 10, 30);
		return cal;
	}

	private static Calendar fromToday(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, days);
		// Only the hour is reset; minutes and seconds stay as they are now.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		return cal;
	}

	@Test
	public void ageInYearsAndMonths() {
		assertEquals("5 years and 3 months", Global.CalculateAge(day(2024, 6, 15), day(2019, 3, 10)));
		// On June 9 the 10th has not yet come, so only 2 of the 3 months count.
		assertEquals("5 years and 2 months", Global.CalculateAge(day(2024, 6, 9), day(2019, 3, 10)));
		assertEquals("5 years", Global.CalculateAge(day(2024, 6, 15), day(2019, 6, 15)));
		assertEquals("1 year and 1 month", Global.CalculateAge(day(2020, 4, 10), day(2019, 3, 10)));
		assertEquals("7 months", Global.CalculateAge(day(2024, 6, 15), day(2023, 11, 15)));
		assertEquals("1 month", Global.CalculateAge(day(2024, 1, 5), day(2023, 12, 1)));
	}

	@Test
	public void ageYearsCountOnlyPastBirthdays() {
		assertEquals(4, Global.CalculateAgeYears(day(2024, 6, 14), day(2019, 6, 15)));
		assertEquals(5, Global.CalculateAgeYears(day(2024, 6, 15), day(2019, 6, 15)));
		assertEquals(4, Global.CalculateAgeYears(day(2024, 1, 1), day(2019, 12, 31)));
		// CalculateAgeYears gives 4 across this New Year gap, while CalculateAgeYears2 gives 5,
		// the plain difference of the years.
		assertEquals(5, Global.CalculateAgeYears2(day(2024, 1, 1), day(2019, 12, 31)));
	}

	@Test
	public void timeToBirthday() {
		assertEquals("2 months and 3 days", Global.CalculateTimeToBirthday(day(2024, 6, 15), day(2024, 8, 18)));
		assertEquals("1 month", Global.CalculateTimeToBirthday(day(2024, 6, 15), day(2024, 7, 15)));
		assertEquals("1 day", Global.CalculateTimeToBirthday(day(2024, 6, 15), day(2024, 6, 16)));
		assertEquals("1 month and 1 day", Global.CalculateTimeToBirthday(day(2024, 1, 31), day(2024, 3, 1)));
		// The count crosses into the next year and still comes out as 2 days.
		assertEquals("2 days", Global.CalculateTimeToBirthday(day(2024, 12, 30), day(2025, 1, 1)));
	}

	@Test
	public void timeInEventCountsAPassedDayToNextYear() {
		assertEquals("today", Global.GetTimeInEvent(fromToday(0)));
		assertEquals("1 day", Global.GetTimeInEvent(fromToday(1)));
		String yesterday = Global.GetTimeInEvent(fromToday(-1));
		// A day already past is counted to the same date next year, so yesterday comes out as 11
		// months and some days.
		assertTrue(yesterday, yesterday.matches("11 months and \\d+ days"));
	}

	@Test
	public void differenceBetweenDates() {
		Calendar a = day(2024, 6, 15);
		Calendar b = (Calendar) a.clone();
		b.add(Calendar.SECOND, 59);
		// Gaps under a minute give an empty string.
		assertEquals("", Global.DifferenceBetweenDates(a, b));
		b.add(Calendar.MINUTE, 80);
		// The two dates may come in either order; 80 minutes and 59 seconds reads as 1 hour and 21
		// minutes.
		assertEquals("1 hour and 21 minutes", Global.DifferenceBetweenDates(b, a));
		b = (Calendar) a.clone();
		b.add(Calendar.HOUR_OF_DAY, 2);
		assertEquals("2 hours", Global.DifferenceBetweenDates(a, b));
		b.add(Calendar.MINUTE, -119);
		assertEquals("1 minute", Global.DifferenceBetweenDates(a, b));
	}

	@Test
	public void heightUnitsAndInputCheck() {
		assertEquals(121.5f, Global.getHeight(true, 121.5f), 0f);
		// With false, centimetres become inches to one decimal: 121.5 / 2.54 = 47.83, shown as
		// 47.8, and 101.6 / 2.54 is exactly 40.
		assertEquals(47.8f, Global.getHeight(false, 121.5f), 0f);
		assertEquals(40f, Global.getHeight(false, 101.6f), 0f);
		assertFalse(Global.ValidateNotNullNotEmpty(null));
		assertFalse(Global.ValidateNotNullNotEmpty(""));
		// A single space counts as filled; only null and "" fail.
		assertTrue(Global.ValidateNotNullNotEmpty(" "));
	}

	@Test
	public void levenshteinDistanceAndSimilarity() {
		assertEquals(3, LevenshteinDistance.computeEditDistance("kitten", "sitting"));
		// Against an empty string, the distance is the other string's length.
		assertEquals(3, LevenshteinDistance.computeEditDistance("", "tom"));
		assertEquals(0, LevenshteinDistance.computeEditDistance("tom", "tom"));
		assertEquals(2, LevenshteinDistance.computeEditDistance("jenifar", "jennifer"));
		// QuestionHelper corrects a name at 0.8, or at 0.7 with at least two edits
		assertEquals(0.75, LevenshteinDistance.similarity("tomm", "tom"), 1e-9);
		// jennifer and jenifar differ by 2 edits over 8 letters, giving 0.75; tomm and tommy
		// differ by 1 over 5, giving 0.8. Similarity is one minus the distance over the longer
		// length.
		assertEquals(0.75, LevenshteinDistance.similarity("jennifer", "jenifar"), 1e-9);
		assertEquals(0.8, LevenshteinDistance.similarity("tomm", "tommy"), 1e-9);
		assertEquals(1.0, LevenshteinDistance.similarity("", ""), 1e-9);
		// Two empty strings count as identical, while any text against an empty string scores 0.
		assertEquals(0.0, LevenshteinDistance.similarity("tall", ""), 1e-9);
	}
}
