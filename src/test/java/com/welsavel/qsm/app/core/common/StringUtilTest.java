/*
 * Tests StringUtil: moving a balance month, ticket columns in which a Chinese character takes two
 * columns, and money and amount rules.
 */
package com.welsavel.qsm.app.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void balanceMonthMovesAcrossYearsAndFallsBackWhenEmpty() {
		// A full time is cut to its month before the shift, so -1 from January goes back a year.
		// An empty input gives the fallback unchanged.
		assertEquals("2019-12", StringUtil.setBalanceDate("2020-01-15T08:00:00", -1, ""));
		assertEquals("2021-01", StringUtil.setBalanceDate("2020-12", 1, ""));
		assertEquals("2020-03", StringUtil.setBalanceDate("", 0, "2020-03"));
	}

	@Test
	public void ticketColumnsCountChineseAsTwo() {
		assertEquals("水龙头  ", StringUtil.formatPrintStr("水龙头", 8));
		// Two Chinese characters take 4 of 8 columns, so 2 blanks go on each side; with false the
		// right-hand blanks are left off.
		assertEquals("  金额  ", StringUtil.formatPrintStrToCenterNew("金额", 8, true));
		assertEquals("  金额", StringUtil.formatPrintStrToCenterNew("金额", 8, false));
		// Width 5 holds only two Chinese characters, because a third would need a sixth column.
		assertEquals("水龙", StringUtil.formatPrintStr("水龙头", 5).trim());
	}

	@Test
	public void moneyAndAmountRules() {
		assertEquals("12,345.60", StringUtil.parseMoneySplitView("12345.6", 2));
		// The amount is turned into cents and rounded up at the half: 1234.5 gives 1235.
		assertEquals("1235", StringUtil.parsePayAmountToIntStr("12.345"));
		assertEquals("2.5", StringUtil.doubleToStringForCount(2.50, 2));
		// Nine integer digits are the most allowed, so a ten-digit amount is refused.
		assertTrue(StringUtil.isInputNumberAllowZero("999999999.99"));
		assertFalse(StringUtil.isInputNumberAllowZero("1000000000"));
		assertFalse(StringUtil.isInputNumberAllowZeroTwoDecimal("2.001"));
	}
}
