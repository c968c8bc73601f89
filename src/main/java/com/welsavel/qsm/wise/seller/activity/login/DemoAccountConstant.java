/*
 * Holds two parallel lookup tables of fixed demo login data: one of account names and one of
 * passwords. Both are addressed by the same three indices: a group, then one of four rows, then a
 * slot within the row. Nothing here computes or checks anything, so callers choose the indices and
 * read the strings directly. A name and its password are linked only by position, so a caller must
 * use identical indices in both tables. The final modifier fixes only the two array references,
 * and the array elements can still be written by any code that reads the fields.
 */
package com.welsavel.qsm.wise.seller.activity.login;

/**
 * Used only through its static fields. It declares no constructor, so Java supplies a public
 * no-argument one, and an instance gives no access beyond what the class name already gives.
 */
public class DemoAccountConstant {

	/**
	 * Holds eight groups. Group 0 is an empty array, so DEMO_ACCOUNTS[0][r] throws
	 * ArrayIndexOutOfBoundsException for any r. Every other group has four rows: first numeric
	 * strings, then finance, stock and sales names. Groups 1, 2, 3, 6 and 7 hold nine slots per
	 * row, while groups 4 and 5 hold one, so slot 1 in group 4 is out of range. In groups 1, 2, 6
	 * and 7, slot 5 repeats slot 0; for example, [1][1][5] and [1][1][0] are both demo_finance_01.
	 * In group 6, slots 1, 3, 4, 6, 7 and 8 share one value.
	 */
	public static final String[][][] DEMO_ACCOUNTS = {
			{},
			{
					new String[]{ "10000000001", "10000000002", "10000000003", "10000000004", "10000000005",
							"10000000001", "10000000006", "10000000007", "10000000008"},
					new String[]{ "demo_finance_01", "demo_finance_02", "demo_finance_03", "demo_finance_04", "demo_finance_05",
							"demo_finance_01", "demo_finance_06", "demo_finance_07", "demo_finance_08"},
					new String[]{ "demo_stock_01", "demo_stock_02", "demo_stock_03", "demo_stock_04",
							"demo_stock_05", "demo_stock_01", "demo_stock_06", "demo_stock_07", "demo_stock_08"},
					new String[]{ "demo_sales_01", "demo_sales_02", "demo_sales_03", "demo_sales_04",
							"demo_sales_05", "demo_sales_01", "demo_sales_06", "demo_sales_07", "demo_sales_08"}
			},
			{
					new String[]{"10000000009", "10000000010", "10000000011", "10000000012", "10000000013",
							"10000000009", "10000000014", "10000000015", "10000000016"},
					new String[]{"demo_finance_09", "demo_finance_10", "demo_finance_11", "demo_finance_12",
							"demo_finance_13", "demo_finance_09", "demo_finance_14", "demo_finance_15",
							"demo_finance_16"},
					new String[]{"demo_stock_09", "demo_stock_10", "demo_stock_11", "demo_stock_12",
							"demo_stock_13", "demo_stock_09", "demo_stock_14", "demo_stock_15",
							"demo_stock_16"},
					new String[]{"demo_sales_09", "demo_sales_10", "demo_sales_11", "demo_sales_12",
							"demo_sales_13", "demo_sales_09", "demo_sales_14", "demo_sales_15",
							"demo_sales_16",}
			},
			{
					new String[]{ "10000000017", "demo.account@mail.example", "demo.account@mail.example",
							"demo.account@mail.example", "demo.owner@mail.example", "demo.account@mail.example",
							"demo.account@mail.example", "demo.account@mail.example", "demo.account@mail.example"},
					new String[]{ "demo.account@mail.example", "demo.account@mail.example", "demo.account@mail.example",
							"demo.account@mail.example", "demo_finance_17", "demo.account@mail.example",
							"demo.account@mail.example", "demo.account@mail.example", "demo.account@mail.example"},
					new String[]{ "demo.account@mail.example", "demo.account@mail.example", "demo.account@mail.example",
							"demo.account@mail.example", "demo_stock_17", "demo.account@mail.example",
							"demo.account@mail.example", "demo.account@mail.example", "demo.account@mail.example"},
					new String[]{ "demo.account@mail.example", "demo.account@mail.example", "demo.account@mail.example",
							"demo.account@mail.example", "demo_sales_17", "demo.account@mail.example",
							"demo.account@mail.example", "demo.account@mail.example", "demo.account@mail.example"}
			},
			{
					new String[]{"10000000018"},
					new String[]{"demo_finance_18"},
					new String[]{"demo_stock_18"},
					new String[]{"demo_sales_18"}
			},
			{
					new String[]{"10000000019"},
					new String[]{"demo_finance_19"},
					new String[]{"demo_stock_19"},
					new String[]{"demo_sales_19",}
			},
			{
					new String[]{"10000000020","10000000021","10000000022","10000000021","10000000021",
							"10000000020","10000000021","10000000021","10000000021"},
					new String[]{"demo_finance_20","demo_finance_21","demo_finance_22","demo_finance_21","demo_finance_21",
							"demo_finance_20","demo_finance_21","demo_finance_21","demo_finance_21"},
					new String[]{"demo_stock_20","demo_stock_21","demo_stock_22","demo_stock_21","demo_stock_21",
							"demo_stock_20","demo_stock_21","demo_stock_21","demo_stock_21"},
					new String[]{"demo_sales_20","demo_sales_21","demo_sales_22","demo_sales_21","demo_sales_21",
							"demo_sales_20","demo_sales_21","demo_sales_21","demo_sales_21"}
			},
			{
					new String[]{"10000000023","10000000024","10000000025","10000000024","10000000024",
							"10000000023","10000000024","10000000024","10000000024"},
					new String[]{"demo_finance_23","demo_finance_24","demo_finance_25","demo_finance_24","demo_finance_24",
							"demo_finance_23","demo_finance_24","demo_finance_24","demo_finance_24"},
					new String[]{"demo_stock_23","demo_stock_24","demo_stock_25","demo_stock_24","demo_stock_24",
							"demo_stock_23","demo_stock_24","demo_stock_24","demo_stock_24"},
					new String[]{"demo_sales_23","demo_sales_24","demo_sales_25","demo_sales_24","demo_sales_24",
							"demo_sales_23","demo_sales_24","demo_sales_24","demo_sales_24",}
			}
	};

	/**
	 * Read with the same three indices as DEMO_ACCOUNTS, so the password for
	 * DEMO_ACCOUNTS[g][r][s] is DEMO_ACCOUNTS_PASSWORD[g][r][s]. Group 0 is again empty, and
	 * groups 4 and 5 again hold one slot per row. In group 3, row 0 has slots 0 and 4 each holding
	 * a value different from the other seven, while rows 1 to 3 repeat a single value throughout.
	 * A lookup reads one string with no fallback, so an index that is valid in one table but not
	 * the other throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[][][] DEMO_ACCOUNTS_PASSWORD = {
			{},
			{
					new String[]{"<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>"},
					new String[]{"<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>"},
					new String[]{"<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>"},
					new String[]{"<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>"}
			},
			{
					new String[]{"<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>"},
					new String[]{"<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>"},
					new String[]{"<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>"},
					new String[]{"<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>", "<demo-password>"}
			},
			{
					new String[]{"<demo-password>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-3>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>"},
					new String[]{"<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>"},
					new String[]{"<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>"},
					new String[]{"<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>", "<demo-password-2>"}
			},
			{
					new String[]{"<demo-password>"},
					new String[]{"<demo-password>"},
					new String[]{"<demo-password>"},
					new String[]{"<demo-password>"}
			},

			{
					new String[]{"<demo-password>"},
					new String[]{"<demo-password>"},
					new String[]{"<demo-password>"},
					new String[]{"<demo-password>"}
			},
			{
					new String[]{"<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>"},
					new String[]{"<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>"},
					new String[]{"<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>"},
					new String[]{"<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>"}
			},

			{
					new String[]{"<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>"},
					new String[]{"<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>"},
					new String[]{"<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>"},
					new String[]{"<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>","<demo-password>"}
			}
	};

}
