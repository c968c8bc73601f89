/*
 * Converts between server text and display text. Parsing takes null, blank text, the JSON text
 * "null", commas and non-numbers and falls back to 0. All rounding goes through BigDecimal with
 * HALF_UP, so 2.675 rounds to 2.68 as written. Counts are shown without trailing zeros and money
 * with a fixed number of decimals, while getMultiUnitCount splits stock into two units. Dates use
 * DateUtil's patterns. The printer helpers measure every width in GBK bytes and drop characters
 * until the text fits, so a line mixing Chinese and Latin text lines up in columns.
 */
package com.welsavel.qsm.app.core.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text rules of the screens and tickets: empty checks, numbers, money and counts with the set
 * decimal digits, dates, and fixed-width columns for receipt printers (a Chinese character takes two
 * columns, as in GBK).
 */
public class StringUtil {

	/** Date pattern codes of toDateTimeStr / parseDate */
	public static final int DATE_YMD = 3;
	/**
	 * Any type other than DATE_YMD, not only 18, selects the date-time pattern in datePattern and
	 * skips the day-only step in parseDate.
	 */
	public static final int DATE_YMD_HMS = 18;

	/**
	 * Byte counts in this charset serve as printer columns: two per Chinese character, one per
	 * ASCII character.
	 */
	private static final Charset PRINT_CHARSET = Charset.forName("GBK");
	/**
	 * The canonical 8-4-4-4-12 hex layout in either case; isUuid trims before it matches.
	 */
	private static final Pattern UUID = Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
	/** a number below 1,000,000,000 */
	private static final Pattern NUMBER = Pattern.compile("^\\d{1,9}(\\.\\d+)?$");
	/**
	 * The whole part is 1 to 9 digits with at most two decimals: "12.34" passes, while "12.345"
	 * and ".5" fail.
	 */
	private static final Pattern NUMBER_TWO_DECIMAL = Pattern.compile("^\\d{1,9}(\\.\\d{1,2})?$");
	/**
	 * Only a leading minus is allowed; "+1" and a lone "-" fail.
	 */
	private static final Pattern NUMBER_SIGNED = Pattern.compile("^-?\\d{1,9}(\\.\\d+)?$");

	/** null, blank, or the text "null" that JSON gives for a missing value */
	public static boolean isStringEmpty(CharSequence s) {
		// Only the exact lowercase text counts as "null": "NULL" and " null " are not empty here.
		return s == null || s.toString().trim().length() == 0 || "null".equals(s.toString());
	}

	public static boolean isStringNotEmpty(CharSequence s) {
		return !isStringEmpty(s);
	}

	/** "" for null or "null", else the text */
	public static String replaceNullStr(String s) {
		return replaceNullStr(s, "");
	}

	/** defaultText for null, "null" or "", else the text */
	public static String replaceNullStr(String s, String defaultText) {
		// Unlike isStringEmpty, blank text such as "  " is kept as it is.
		return s == null || "null".equals(s) || s.length() == 0 ? defaultText : s;
	}

	public static boolean isUuid(String s) {
		return s != null && UUID.matcher(s.trim()).matches();
	}

	public static String intToString(int i) {
		return String.valueOf(i);
	}

	/** the number of s (thousands separators allowed); 0 when s is empty or no number */
	public static Double strToDouble(String s) {
		if (isStringEmpty(s)) {
			return 0d;
		}
		try {
			// Every comma is removed, so "1,234.5" reads as 1234.5; a comma used as a decimal mark
			// goes too, so "1,5" reads as 15.
			return Double.parseDouble(s.trim().replace(",", ""));
		} catch (NumberFormatException e) {
			return 0d;
		}
	}

	public static double doubleStrToDouble(String s) {
		return strToDouble(s);
	}

	/** the whole number of s (a decimal part is cut off); 0 when s is no number */
	public static int strToInteger(String s) {
		// intValue cuts toward zero, so "-2.7" gives -2; values outside int range clamp to
		// Integer.MAX_VALUE or MIN_VALUE.
		return strToDouble(s).intValue();
	}

	public static int StringToInt(String s) {
		return strToInteger(s);
	}

	/** the number of o as text; "" for null or no number */
	public static String objectToDoubleString(Object o) {
		if (o == null || isStringEmpty(o.toString())) {
			return "";
		}
		// Only empty text is caught before parsing, so text that is not a number yields "0" here;
		// "2.50" yields "2.5".
		return stripZeros(BigDecimal.valueOf(strToDouble(o.toString())));
	}

	private static BigDecimal decimal(String s) {
		return BigDecimal.valueOf(strToDouble(s));
	}

	private static String stripZeros(BigDecimal d) {
		// Zero is always plain "0", whatever its scale, so 0.000 never shows as "0.000".
		if (d.signum() == 0) {
			return "0";
		}
		// toPlainString avoids exponent form: 1000 stripped becomes 1E+3 but prints as "1000".
		return d.stripTrailingZeros().toPlainString();
	}

	/** value rounded half up to digits decimals, all digits shown: (2.5, 2) gives "2.50" */
	public static String doubleToStr(double value, int digits) {
		// BigDecimal.valueOf starts from the double's shortest decimal text, so 1.005 rounds to
		// "1.01", not the "1.00" that its binary value would give.
		return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
	}

	/** a count rounded to digits decimals without trailing zeros: (2.50, 2) gives "2.5" */
	public static String doubleToStringForCount(double value, int digits) {
		return stripZeros(BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP));
	}

	public static String roundReturnString(double value, int digits) {
		return doubleToStringForCount(value, digits);
	}

	public static String formatCount(String count, int digits) {
		return doubleToStringForCount(strToDouble(count), digits);
	}

	/** a count for display, without trailing zeros */
	public static String parseCountView(String count) {
		return stripZeros(decimal(count));
	}

	/** "2.500" gives "2.5", "3.00" gives "3" */
	public static String getCountStrSplitZero(String count) {
		return parseCountView(count);
	}

	/** a count in a unit: whole (cut off) when the unit takes no decimals (isDecimal not "1") */
	public static String getCountByUnit(String count, String isDecimal, int digits) {
		// Any value other than the exact text "1", null included, means a whole-number unit.
		if ("1".equals(isDecimal)) {
			return formatCount(count, digits);
		}
		// longValue cuts toward zero: "3.9" gives "3".
		return String.valueOf(strToDouble(count).longValue());
	}

	/**
	 * Stock held in main units shown in a bigger unit of unitRatio main units: whole big units, then
	 * the rest in main units ("4箱1个"); only the big units when nothing is left.
	 */
	public static String getMultiUnitCount(String unitRatio, String mainUnit, String unitName, String stockCount,
			String isDecimal, int digits) {
		double count = strToDouble(stockCount);
		double ratio = strToDouble(unitRatio);
		// A missing or one-to-one ratio means there is no bigger unit, so the count stays in the
		// main unit alone.
		if (ratio == 0 || ratio == 1) {
			return getCountByUnit(stockCount, isDecimal, digits) + replaceNullStr(mainUnit);
		}
		long whole = (long) (count / ratio);
		// Exact BigDecimal subtraction keeps the rest clean. Example: count 7.5 at ratio 2 gives
		// whole 3 and rest 1.5, where double math could leave a tiny nonzero residue.
		double rest = BigDecimal.valueOf(count).subtract(BigDecimal.valueOf(whole).multiply(BigDecimal.valueOf(ratio))).doubleValue();
		String text = whole + replaceNullStr(unitName);
		// An even division leaves a rest of exactly 0, so the main-unit part is left out.
		if (rest != 0) {
			text += doubleToStringForCount(rest, digits) + replaceNullStr(mainUnit);
		}
		return text;
	}

	private static int decimalPlaces(String number) {
		int dot = number.indexOf('.');
		// Counts the characters after the first dot: "2.500" has 3, and "2." has 0.
		return dot < 0 ? 0 : number.length() - dot - 1;
	}

	/** true when number has more decimals than digits */
	public static boolean isCountDecimalDigitsOverSetting(String number, int digits) {
		// Null is never over the setting.
		return number != null && decimalPlaces(number.trim()) > digits;
	}

	/** number cut down to digits decimals */
	public static String formatCountWhichDecimalDigitsOverSetting(String number, int digits) {
		String s = number.trim();
		int dot = s.indexOf('.');
		// Text with no dot, or already within digits, comes back trimmed but otherwise unchanged.
		if (dot < 0 || decimalPlaces(s) <= digits) {
			return s;
		}
		// Cuts and never rounds: ("2.789", 2) gives "2.78", and ("2.789", 0) gives "2".
		return digits == 0 ? s.substring(0, dot) : s.substring(0, dot + 1 + digits);
	}

	/** 0 or more and below 1,000,000,000, e.g. 2 or 2.00 */
	public static boolean isInputNumberAllowZero(String s) {
		return s != null && NUMBER.matcher(s.trim()).matches();
	}

	/** as isInputNumberAllowZero with at most two decimals */
	public static boolean isInputNumberAllowZeroTwoDecimal(String s) {
		return s != null && NUMBER_TWO_DECIMAL.matcher(s.trim()).matches();
	}

	/** as isInputNumberAllowZero, a minus sign allowed */
	public static boolean isInputNumberAllowNegative(String s) {
		return s != null && NUMBER_SIGNED.matcher(s.trim()).matches();
	}

	/** money with digits decimals, for an input box: ("12.5", 2) gives "12.50" */
	public static String parseMoneyEdit(String money, int digits) {
		// Unreadable money becomes 0, so with 2 digits it shows as "0.00".
		return doubleToStr(strToDouble(money), digits);
	}

	public static String parseMoneyView(String money, int digits) {
		return parseMoneyEdit(money, digits);
	}

	/** money with thousands separators: ("12345.6", 2) gives "12,345.60" */
	public static String parseMoneySplitView(String money, int digits) {
		// One '0' per decimal gives exactly digits fraction places, e.g. "#,##0.00" for 2; with 0
		// digits no decimal point is printed.
		StringBuilder pattern = new StringBuilder("#,##0");
		if (digits > 0) {
			pattern.append('.');
			for (int i = 0; i < digits; i++) {
				pattern.append('0');
			}
		}
		// Built with the default locale's symbols, so the grouping and decimal marks follow the
		// device locale.
		DecimalFormat df = new DecimalFormat(pattern.toString());
		// DecimalFormat defaults to HALF_EVEN; HALF_UP matches doubleToStr, so 0.125 gives 0.13
		// here as well.
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(decimal(money));
	}

	public static String parseMoneySplitEdit(String money, int digits) {
		return parseMoneySplitView(money, digits);
	}

	/** money with two decimals */
	public static String parseMoneyStrToDecimal(String money) {
		return parseMoneyEdit(money, 2);
	}

	/** an amount in yuan as whole fen for the pay service: "12.34" gives "1234" */
	public static String parsePayAmountToIntStr(String amount) {
		// movePointRight shifts exactly, and rounding then drops anything below a fen: "12.345"
		// becomes 1234.5 and then "1235".
		return decimal(amount).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	public static String toDateTimeStr(Date date) {
		return toDateTimeStr(date, DATE_YMD_HMS);
	}

	public static String toDateTimeStr(Date date, int type) {
		// A new SimpleDateFormat is made per call because instances are not safe to share across
		// threads; Locale.CHINA fixes the output whatever the device locale.
		return date == null ? "" : new SimpleDateFormat(datePattern(type), Locale.CHINA).format(date);
	}

	private static String datePattern(int type) {
		return type == DATE_YMD ? DateUtil.PATTERN_DATE : DateUtil.PATTERN_DATE_TIME;
	}

	/** reads a date text; type 3 keeps only the day */
	public static Date parseDate(String text, int type) {
		Date date = DateUtil.parseDateStrToDate(text);
		if (date != null && type == DATE_YMD) {
			// Formats the date with DateUtil.format and parses it again, so the result keeps only
			// what that formatted text carries.
			date = DateUtil.parseDateStrToDate(DateUtil.format(date));
		}
		return date;
	}

	/**
	 * The month ("yyyy-MM") of a date text moved by months; defaultValue when the text is empty or
	 * unreadable. Balance periods are whole months: ("2020-03-05", -1) gives "2020-02".
	 */
	public static String setBalanceDate(String date, int months, String defaultValue) {
		// A seven-character "yyyy-MM" text gets "-01" added so DateUtil can read it as a day.
		Date d = isStringEmpty(date) ? null : DateUtil.parseDateStrToDate(date.length() == 7 ? date + "-01" : date);
		if (d == null) {
			return defaultValue;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// The day is pinned to 1 so only the month moves, since the output keeps no day.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(c.getTime());
	}

	/** text with the part marked drawn in color */
	public static SpannableString setMarkedStr(String text, String marked, int color) {
		SpannableString span = new SpannableString(text);
		// Only the first occurrence is colored; text that does not contain marked comes back
		// uncolored.
		int start = text.indexOf(marked);
		if (start >= 0) {
			span.setSpan(new ForegroundColorSpan(color), start, start + marked.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/* ---------- fixed-width columns for receipt printers ---------- */

	/** printer columns of s (GBK bytes: a Chinese character counts two) */
	public static int getStringBytesLength(String s) {
		// Null counts as zero columns.
		return s == null ? 0 : s.getBytes(PRINT_CHARSET).length;
	}

	private static String spaces(int n) {
		return formatRepeatedPrintStr(" ", n);
	}

	/** s repeated count times, e.g. a "-" rule across the paper */
	public static String formatRepeatedPrintStr(String s, int count) {
		StringBuilder sb = new StringBuilder();
		// A zero or negative count gives an empty string.
		for (int i = 0; i < count; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	/** s cut to at most width columns (never half a character) */
	private static String cut(String s, int width) {
		String text = replaceNullStr(s);
		// Drops one character at a time from the end until the GBK length fits: ("商品A", 4) goes
		// from 5 columns to 4 and keeps "商品".
		while (getStringBytesLength(text) > width) {
			text = text.substring(0, text.length() - 1);
		}
		return text;
	}

	/** s left-aligned in a cell of width columns */
	public static String formatPrintStr(String s, int width) {
		String text = cut(s, width);
		// Pads to exactly width columns: ("商品", 6) gives "商品" and two spaces.
		return text + spaces(width - getStringBytesLength(text));
	}

	/** s right-aligned in a cell of width columns */
	public static String formatPrintStrToRight(String s, int width) {
		String text = cut(s, width);
		return spaces(width - getStringBytesLength(text)) + text;
	}

	/**
	 * s centred in width columns; fillRight also pads the right side so the cell is exactly width
	 * wide (table cells), without it the line ends after the text (titles).
	 */
	public static String formatPrintStrToCenterNew(String s, int width, boolean fillRight) {
		String text = cut(s, width);
		int free = width - getStringBytesLength(text);
		// Odd free space puts the extra column on the right: 5 free columns give 2 on the left and
		// 3 on the right.
		int left = free / 2;
		return spaces(left) + text + (fillRight ? spaces(free - left) : "");
	}
}
