/*
 * Turns an installation order held as JSON into a text slip and sends it line by line through a
 * PrintDataBusiness link, in one of three layouts: 69 columns (printInstall110), 32 columns for 58
 * paper (printInstall58) and 48 columns for 80 paper (printInstall80). Each public method first
 * calls parseFieldConfig, which copies the layout setting into static fields that every later
 * section reads, so these fields are shared by all calls and the parse has to come first. The
 * sections then print in a fixed order: titles, order heading, product rows, accessory rows with
 * totals, amounts when OrderState is 3, payment and refund data, staff, schedule and address,
 * remarks, signature and bottom title. A flag tracks whether each section wrote anything, and only
 * then is its closing rule sent.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装单工具类
 * 
 */
public class PrintInstallUtil {

	/**
	 * 顶部标题
	 **/
	private static String topTitle = "";
	/**
	 * 是否字体放大
	 **/
	private static String enlargeFont = "";
	/**
	 * 底部标题
	 **/
	private static String bottomTitle = "";
	/**
	 * 是否显示关联单号
	 **/
	private static String showRelatedOrder = "1";
	/**
	 * 是否显示商品列表
	 **/
	private static String showProductList = "1";
	/**
	 * 是否显示预约时间和安装地址
	 **/
	private static String showInstallSchedule = "1";
	/**
	 * 是否显示负责人
	 **/
	private static String showDirector = "1";
	/**
	 * 是否显示协同人
	 **/
	private static String showAssociate = "1";
	/**
	 * 是否显示完工时间
	 **/
	private static String showInstalledDate = "1";
	/**
	 * 是否显示配件
	 **/
	private static String showAccessories = "1";
	/**
	 * 是否显示服务费
	 **/
	private static String showServiceFee = "1";
	/**
	 * 是否显示优惠金额
	 **/
	private static String showFavAmount = "1";
	/**
	 * 是否显示结算方式
	 **/
	private static String showAccountName = "1";
	/**
	 * 是否显示备注
	 **/
	private static String showOrderRemark = "1";
	/**
	 * 是否显示打印时间
	 **/
	private static String showPrintTime = "1";
	/**
	 * 是否显示制单人
	 **/
	private static String showCreator = "1";
	/**
	 * 是否显示制单日期
	 **/
	private static String showCreateDate = "1";
	/**
	 * 是否显示打印次数
	 **/
	private static String showPrintCount = "1";
	/**
	 * 是否显示客户签名
	 **/
	private static String showCustomerSignature = "1";
	/**
	 * 是否显示序号
	 **/
	private static String showItemIndex = "1";

	/**
	 * Copies the print setting into the static fields. TopTitle, IsEnlargeFont and BottomTitle are
	 * read with getString unconditionally, so a setting that lacks any of them throws
	 * JSONException before anything is sent. Field1 to Field17 are optional. A missing key leaves
	 * its field as it stood, which is "1" on the first call but whatever an earlier setting wrote
	 * on later calls, because the fields are static. Every flag is later compared with "1"
	 * exactly, so "0", "" or any other text hides its section.
	 */
	private static void parseFieldConfig(JSONObject setting) throws Exception {
		topTitle = setting.getString("TopTitle");
		enlargeFont = setting.getString("IsEnlargeFont");
		bottomTitle = setting.getString("BottomTitle");

		// The keys map to flags in declaration order: Field1 is the related order number, Field2
		// the product list, Field3 the schedule and address, and so on up to Field17, which
		// controls the item indexes.
		if (setting.has("Field1"))
			showRelatedOrder = setting.getString("Field1");
		if (setting.has("Field2"))
			showProductList = setting.getString("Field2");
		if (setting.has("Field3"))
			showInstallSchedule = setting.getString("Field3");
		if (setting.has("Field4"))
			showDirector = setting.getString("Field4");
		if (setting.has("Field5"))
			showAssociate = setting.getString("Field5");
		if (setting.has("Field6"))
			showInstalledDate = setting.getString("Field6");
		if (setting.has("Field7"))
			showAccessories = setting.getString("Field7");
		if (setting.has("Field8"))
			showServiceFee = setting.getString("Field8");
		if (setting.has("Field9"))
			showFavAmount = setting.getString("Field9");
		if (setting.has("Field10"))
			showAccountName = setting.getString("Field10");
		if (setting.has("Field11"))
			showOrderRemark = setting.getString("Field11");
		if (setting.has("Field12"))
			showPrintTime = setting.getString("Field12");
		if (setting.has("Field13"))
			showCreator = setting.getString("Field13");
		if (setting.has("Field14"))
			showCreateDate = setting.getString("Field14");
		if (setting.has("Field15"))
			showPrintCount = setting.getString("Field15");
		if (setting.has("Field16"))
			showCustomerSignature = setting.getString("Field16");
		if (setting.has("Field17"))
			showItemIndex = setting.getString("Field17");
		if (setting.has("Field18"))
			setting.getString("Field18");
		if (setting.has("Field19"))
			setting.getString("Field19");
	}

	/**
	 * 立即打印
	 * */
	public static void printInstall110(PrintDataBusiness printData, JSONObject setting, JSONObject printObj,
			String printerType) throws Exception {
		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
		// Has to run before the first section, because topTitle, enlargeFont and every show flag
		// used below come from it. If it throws, the printer has received nothing yet.
		parseFieldConfig(setting);

		// OrderState selects optional blocks further down. Only 3 prints the amounts block and the
		// completion time, and 1 suppresses the director and associate lines. getInt throws if the
		// key is absent or not numeric, which ends the print before the title.
		int state = printObj.getInt("OrderState");
		/******** print title start ********/
		if (StringUtil.isStringNotEmpty(topTitle)) {
			// A multi-line top title is split on "\n" and each piece is centered by itself. With
			// enlargeFont "1" a piece is centered in 34 columns and sent with BYTE_COMMANDS[4].
			// Otherwise it is centered in 69, so the enlarged width is half the normal width,
			// rounded down.
			String[] titles = topTitle.split("\n");
			for (String title : titles) {
				if (enlargeFont.equals("1")) {
					printData.send(StringUtil.formatPrintStrToCenterNew(title, 34, false) + "\n",
							PrintDataBusiness.BYTE_COMMANDS[4]);
				} else {
					printData.send(StringUtil.formatPrintStrToCenterNew(title, 69, false) + "\n");
				}
			}
		}

		/******** （1）安装单 start ********/
		String line1_1 = "安装单";
		line1_1 = StringUtil.formatPrintStrToCenterNew(line1_1, 69, false);
		printData.send(line1_1 + "\n");

		// Rules are sent without an appended "\n", unlike the text lines. Every separator in this
		// class is sent this way, so a new separator should follow the same pattern.
		String line1_2 = StringUtil.formatRepeatedPrintStr("-", 69);
		printData.send(line1_2);

		/******** （1）安装单 end ********/

		/******** （2）客户，单号，关联单号 start ********/
		String line2_1 = "";
		String line2_2 = "";
		// The three header values go through BusiUtil.getValue. Most other printObj reads in this
		// class use getString, which throws JSONException when the key is absent and so stops the
		// slip part way through.
		line2_1 = BusiUtil.getValue(printObj, "ClientName");
		line2_2 = BusiUtil.getValue(printObj, "OrderNo");
		String line2_3 = BusiUtil.getValue(printObj, "SaleNo");
		// With the enlarge flag on, the client name prints alone, without the "客户：" label, and is
		// sent with BYTE_COMMANDS[4].
		if (enlargeFont.equals("1")) {
			printData.send(line2_1 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
		} else {
			printData.send("客户：" + line2_1 + "\n");
		}

		line2_2 = "单号：" + line2_2;
		// The order number is padded to 34 columns, so a related order number starts at column 35
		// on the same line. It is appended only when Field1 is "1" and SaleNo is non-empty. If
		// either check fails, the padded order number prints alone.
		line2_2 = StringUtil.formatPrintStr(line2_2, 34);
		if ("1".equals(showRelatedOrder) && StringUtil.isStringNotEmpty(line2_3)) {
			line2_2 = line2_2 + "关联单号：" + line2_3;
		}
		printData.send(line2_2 + "\n");

		// BusiUtil.sleep(printerType) follows most sections and each item row, so the text reaches
		// the printer in chunks with this call between them. Keep the call when adding rows.
		BusiUtil.sleep(printerType);
		/******** end ********/

		/******** （3）商品列表 start ********/
		JSONArray detailArray = printObj.getJSONArray("InstallOrderDetails");
		if ("1".equals(showProductList)) {
			// The "=" rules in this layout are 64 wide, narrower than the 69-wide "-" rules.
			line1_2 = StringUtil.formatRepeatedPrintStr("=", 64);
			printData.send(line1_2);

			String line3_1 = "商品";
			String line3_2 = "数量";
			String line3_3 = "单位";

			// The header columns are 41 + 14 + 14 = 69 wide: the name is left-aligned, and the
			// count and unit are centered. Item rows use the same widths, so values sit under
			// their headings.
			line3_1 = StringUtil.formatPrintStr(line3_1, 41);
			line3_2 = StringUtil.formatPrintStrToCenterNew(line3_2, 14, true);
			line3_3 = StringUtil.formatPrintStrToCenterNew(line3_3, 14, true);
			printData.send(line3_1 + line3_2 + line3_3 + "\n");
			int detailLength = detailArray.length();
			// productIndex counts only ProductType 1 rows. Numbering therefore stays 1, 2, 3 even
			// when accessory rows are interleaved in the array.
			int productIndex = 0;
			for (int i = 0; i < detailLength; i++) {
				JSONObject tempJson = detailArray.getJSONObject(i);

				if (1 == tempJson.getInt("ProductType")) {
					productIndex++;

					// ProductForm and PropertyList must exist as keys, because getString throws
					// otherwise. Empty parts are skipped together with their slash. For example,
					// "Sofa", "L" and "Grey" become "Sofa/L/Grey". With showItemIndex "1", the
					// second product then prints as "2.Sofa/L/Grey".
					String namestr = tempJson.getString("ProductName");
					String formstr = tempJson.getString("ProductForm");
					String fieldstr = tempJson.getString("PropertyList");

					if (StringUtil.isStringNotEmpty(formstr)) {
						namestr = namestr + "/" + formstr;
					}

					if (StringUtil.isStringNotEmpty(fieldstr)) {
						namestr = namestr + "/" + fieldstr;
					}

					if ("1".equals(showItemIndex)) {
						namestr = productIndex + "." + namestr;
					}

					// The count goes through getCountStrSplitZero. An empty UnitName falls back to
					// "件" here, but only for products; the accessory rows print UnitName as given.
					line3_2 = StringUtil.getCountStrSplitZero(tempJson.getString("BusiCount"));
					String unit0 = tempJson.getString("UnitName");
					if (StringUtil.isStringEmpty(unit0)) {
						unit0 = "件";
					}
					line3_3 = unit0;

					// Width is measured in bytes by getStringBytesLength, not in characters. A
					// name of 41 bytes or more does not fit its cell, so it gets a line of its
					// own, and count and unit follow on the next line under a blank 41-column
					// cell. Shorter names are padded to 41 and share a row with count and unit.
					if (StringUtil.getStringBytesLength(namestr) >= 41) {
						printData.send(namestr + "\n");

						line3_1 = " ";
						line3_1 = StringUtil.formatPrintStrToCenterNew(line3_1, 41, true);
						line3_2 = StringUtil.formatPrintStrToCenterNew(line3_2, 14, true);
						line3_3 = StringUtil.formatPrintStrToCenterNew(line3_3, 14, true);
						printData.send(line3_1 + line3_2 + line3_3 + "\n");
					} else {
						namestr = StringUtil.formatPrintStr(namestr, 41);

						line3_2 = StringUtil.formatPrintStrToCenterNew(line3_2, 14, true);
						line3_3 = StringUtil.formatPrintStrToCenterNew(line3_3, 14, true);
						printData.send(namestr + line3_2 + line3_3 + "\n");
					}

					BusiUtil.sleep(printerType);
				}
			}
			line1_2 = StringUtil.formatRepeatedPrintStr("=", 64);
			printData.send(line1_2);
		}
		/******** （3）商品列表 end ********/

		/******** （4）配件列表 start ********/
		boolean printed = false;
		if ("1".equals(showAccessories)) {
			int detailLength = detailArray.length();
			// The scan stops at the first ProductType 2 row. The accessory block, including its
			// header, appears only if such a row exists, so an empty accessory table never prints.
			for (int i = 0; i < detailLength; i++) {
				JSONObject tempJson = detailArray.getJSONObject(i);

				if (2 == tempJson.getInt("ProductType")) {
					printed = true;
					break;
				}
			}
			if (printed) {
				// When the product list is hidden, its opening "=" rule was never sent, so the
				// accessory block sends its own.
				if (!"1".equals(showProductList)) {
					line1_2 = StringUtil.formatRepeatedPrintStr("=", 64);
					printData.send(line1_2);
				}

				String line4_1 = "配件";
				String line4_2 = "单价";
				String line4_3 = "数量";
				String line4_4 = "单位";
				String line4_5 = "金额";

				// The accessory columns are 27 + 15 + 6 + 6 + 15 = 69: name, unit price, count,
				// unit and amount.
				line4_1 = StringUtil.formatPrintStr(line4_1, 27);
				line4_2 = StringUtil.formatPrintStrToCenterNew(line4_2, 15, true);
				line4_3 = StringUtil.formatPrintStrToCenterNew(line4_3, 6, true);
				line4_4 = StringUtil.formatPrintStrToCenterNew(line4_4, 6, true);
				line4_5 = StringUtil.formatPrintStrToCenterNew(line4_5, 15, true);
				printData.send(line4_1 + line4_2 + line4_3 + line4_4 + line4_5 + "\n");
				detailLength = detailArray.length();
				// countSum adds up the counts after getCountStrSplitZero has formatted them. amountSum
				// adds up the raw BusiAmt strings. Both go through strToDouble. Example: counts
				// "2" and "1.5" with amounts "30" and "12.5" give 3.5 and 42.5 before formatting.
				double countSum = 0, amountSum = 0;
				int accessoryIndex = 0;
				// This is a second pass over the same array. accessoryIndex numbers accessories
				// separately from products, so both lists start at 1.
				for (int i = 0; i < detailLength; i++) {
					JSONObject tempJson = detailArray.getJSONObject(i);
					if (2 == tempJson.getInt("ProductType")) {
						accessoryIndex++;

						String namestr = tempJson.getString("ProductName");
						String formstr = tempJson.getString("ProductForm");
						String fieldstr = tempJson.getString("PropertyList");

						if (StringUtil.isStringNotEmpty(formstr)) {
							namestr = namestr + "/" + formstr;
						}

						if (StringUtil.isStringNotEmpty(fieldstr)) {
							namestr = namestr + "/" + fieldstr;
						}

						if ("1".equals(showItemIndex)) {
							namestr = accessoryIndex + "." + namestr;
						}

						String busiCount = StringUtil.getCountStrSplitZero(tempJson.getString("BusiCount"));
						line4_3 = busiCount;
						line4_4 = tempJson.getString("UnitName");
						// Price and amount are formatted by parseMoneyEdit with
						// BaseActivity.MoneyDecimalDigits for display. The running sum below adds
						// the raw BusiAmt string, not this formatted text.
						line4_2 = StringUtil.parseMoneyEdit(tempJson.getString("BusiPrice"),
								BaseActivity.MoneyDecimalDigits);
						line4_5 = StringUtil.parseMoneyEdit(tempJson.getString("BusiAmt"),
								BaseActivity.MoneyDecimalDigits);
						// The same overflow rule as for products applies, with the threshold at
						// the 27-byte name column.
						if (StringUtil.getStringBytesLength(namestr) >= 27) {
							printData.send(namestr + "\n");

							line4_1 = " ";
							line4_1 = StringUtil.formatPrintStrToCenterNew(line4_1, 27, true);
							line4_2 = StringUtil.formatPrintStrToCenterNew(line4_2, 15, true);
							line4_3 = StringUtil.formatPrintStrToCenterNew(line4_3, 6, true);
							line4_4 = StringUtil.formatPrintStrToCenterNew(line4_4, 6, true);
							line4_5 = StringUtil.formatPrintStrToCenterNew(line4_5, 15, true);
							printData.send(line4_1 + line4_2 + line4_3 + line4_4 + line4_5 + "\n");
						} else {
							namestr = StringUtil.formatPrintStr(namestr, 27);

							line4_2 = StringUtil.formatPrintStrToCenterNew(line4_2, 15, true);
							line4_3 = StringUtil.formatPrintStrToCenterNew(line4_3, 6, true);
							line4_4 = StringUtil.formatPrintStrToCenterNew(line4_4, 6, true);
							line4_5 = StringUtil.formatPrintStrToCenterNew(line4_5, 15, true);
							printData.send(namestr + line4_2 + line4_3 + line4_4 + line4_5 + "\n");
						}

						countSum += StringUtil.strToDouble(busiCount);
						amountSum += StringUtil.strToDouble(tempJson.getString("BusiAmt"));

						BusiUtil.sleep(printerType);
					}
				}

				// A "-" rule separates the accessory rows from their total row. The "=" rule after
				// the total then closes the block.
				line1_2 = StringUtil.formatRepeatedPrintStr("-", 69);
				printData.send(line1_2);

				// The total row fills the price and unit cells with centered spaces, 15 and 6
				// wide. This keeps the summed count and amount under their own column headings.
				line4_1 = "合计";
				// countSum + "" turns the double into text, so a total of 3 reaches
				// getCountStrSplitZero as "3.0".
				line4_3 = StringUtil.getCountStrSplitZero(countSum + "");
				line4_5 = StringUtil.parseMoneyEdit(amountSum + "", BaseActivity.MoneyDecimalDigits);
				line4_2 = StringUtil.formatPrintStrToCenterNew(" ", 15, true);
				line4_4 = StringUtil.formatPrintStrToCenterNew(" ", 6, true);
				line4_3 = StringUtil.formatPrintStrToCenterNew(line4_3, 6, true);
				line4_5 = StringUtil.formatPrintStrToCenterNew(line4_5, 15, true);
				line4_1 = StringUtil.formatPrintStr(line4_1, 27);
				printData.send(line4_1 + line4_2 + line4_3 + line4_4 + line4_5 + "\n");

				line1_2 = StringUtil.formatRepeatedPrintStr("=", 64);
				printData.send(line1_2);

				BusiUtil.sleep(printerType);
			}
		}
		/******** （4）配件列表 end ********/

		if (!"1".equals(showProductList) && !printed) {
			line1_2 = StringUtil.formatRepeatedPrintStr("-", 69);
			printData.send(line1_2);
		}

		/******** （5）总计 start ********/
		String line5_1 = "";
		// The amounts block appears only when OrderState is 3. In this layout, discount, service
		// fee and receivable amount share one line, and the first two are each padded to 23
		// columns. If the discount is hidden, the service fee starts the line. If both are hidden,
		// only 应收金额 prints.
		if (3 == state) {
			if ("1".equals(showFavAmount)) {
				line5_1 = "优惠金额：" + StringUtil.parseMoneyEdit(printObj.getString("FavAmt"), BaseActivity.MoneyDecimalDigits);
				line5_1 = StringUtil.formatPrintStr(line5_1, 23);
			}

			if ("1".equals(showServiceFee)) {
				line5_1 = line5_1
						+ StringUtil.formatPrintStr("服务费："
								+ StringUtil.parseMoneyEdit(printObj.getString("CSAmt"), BaseActivity.MoneyDecimalDigits),
								23);
			}

			line5_1 = line5_1
					+ ("应收金额：" + StringUtil.parseMoneyEdit(printObj.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits));

			printData.send(line5_1 + "\n");

			// The settlement account and the collected amount each get a line of their own.
			if ("1".equals(showAccountName)) {
				String line5_2 = "结算方式：" + printObj.getString("AccountName");
				printData.send(line5_2 + "\n");
			}

			String line5_3 = "实收金额："
					+ StringUtil.parseMoneyEdit(printObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits);
			// The collected amount (实收金额) is sent with BYTE_COMMANDS[4] whatever enlargeFont
			// holds. This is the same command the title and client lines use when enlargement is
			// on.
			printData.send(line5_3 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);

			line1_2 = StringUtil.formatRepeatedPrintStr("-", 69);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （5）总计 end ********/

		/******** （6）支付信息 start ********/
		printed = false;
		// Each payment value sits in its own try block. A JSONException from one key is written
		// out by printStackTrace, and the remaining lines still print. printed records whether any
		// line went out, so the closing rule appears only then.
		try {
			if (printObj.has("TradeTime") && StringUtil.isStringNotEmpty(printObj.getString("TradeTime"))) {
				printData.send("收款时间: " + printObj.getString("TradeTime") + "\n");
				printed = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (printObj.has("TradeNo") && StringUtil.isStringNotEmpty(printObj.getString("TradeNo"))) {
				printData.send("收款流水号: " + printObj.getString("TradeNo") + "\n");
				printed = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The refund time and number print only when RefundStatus is present and equals "1". This
		// check is outside any try block, so an exception here ends the whole print.
		if (printObj.has("RefundStatus") && "1".equals(printObj.getString("RefundStatus"))) {
			try {
				if (printObj.has("RefundTime") && StringUtil.isStringNotEmpty(printObj.getString("RefundTime"))) {
					printData.send("退款时间: " + printObj.getString("RefundTime") + "\n");
					printed = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				if (printObj.has("RefundNo") && StringUtil.isStringNotEmpty(printObj.getString("RefundNo"))) {
					printData.send("退款流水号: " + printObj.getString("RefundNo") + "\n");
					printed = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (printed) {
			line1_2 = StringUtil.formatRepeatedPrintStr("-", 69);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （6）支付信息 end ********/
		/******** （7）完工时间，负责人，协同人 start ********/
		printed = false;
		// The completion time needs OrderState 3. The director and associate print for every state
		// except 1.
		if (3 == state && "1".equals(showInstalledDate)) {
			String line6_1 = "完工时间：" + printObj.getString("InstalledDate");
			printData.send(line6_1 + "\n");
			printed = true;
		}

		String line6_2 = "";
		if ("1".equals(showDirector) && 1 != state) {
			line6_2 = "负责人：" + printObj.getString("InstallDirectorName");
			// The director text is padded to 34 columns, so the associate starts at column 35 on
			// the same line. If the director is hidden, the associate starts the line unpadded.
			// The line is sent only when at least one of the two was added.
			line6_2 = StringUtil.formatPrintStr(line6_2, 34);
			printed = true;
		}
		if ("1".equals(showAssociate) && 1 != state) {
			line6_2 = line6_2 + "协同人：" + printObj.getString("InstallAssociateName");
			printed = true;
		}
		if (StringUtil.isStringNotEmpty(line6_2)) {
			printData.send(line6_2 + "\n");
		}

		if (printed) {
			line1_2 = StringUtil.formatRepeatedPrintStr("-", 69);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （6）完工时间，负责人，协同人 end ********/

		/******** （7）预约时间和安装地址 start ********/
		if ("1".equals(showInstallSchedule)) {
			// The schedule time line is always sent without a command. With enlargeFont "1", the
			// address and the phone/contact line go with BYTE_COMMANDS[4].
			String line7_1 = "预约时间：" + printObj.getString("InstallDateTime");
			printData.send(line7_1 + "\n");

			if (enlargeFont.equals("1")) {
				String line7_2 = "安装地址：" + printObj.getString("InstallAddress");
				printData.send(line7_2 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);

				String line7_3 = "联系电话：" + printObj.getString("InstallLinkPhone");
				String line7_4 = "客户联系人：" + printObj.getString("InstallLinkMan");
				// The phone is padded to 34 columns so the contact person starts at column 35 of
				// the same line.
				line7_3 = StringUtil.formatPrintStr(line7_3, 34);
				line7_3 = line7_3 + line7_4;
				printData.send(line7_3 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
			} else {
				String line7_2 = "安装地址：" + printObj.getString("InstallAddress");
				printData.send(line7_2 + "\n");

				String line7_3 = "联系电话：" + printObj.getString("InstallLinkPhone");
				String line7_4 = "客户联系人：" + printObj.getString("InstallLinkMan");
				line7_3 = StringUtil.formatPrintStr(line7_3, 34);
				line7_3 = line7_3 + line7_4;
				printData.send(line7_3 + "\n");
			}

			line1_2 = StringUtil.formatRepeatedPrintStr("-", 69);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （7）预约时间和安装地址 end ********/

		/******** （8）备注，操作信息 start ********/
		printed = false;
		if ("1".equals(showOrderRemark)) {
			// OrderRemark prints even when it is empty, as a bare "备注：" label, as long as the flag
			// is "1".
			String line8_1 = "备注：" + printObj.getString("OrderRemark");
			printData.send(line8_1 + "\n");
			printed = true;
		}
		String line8_2 = "";
		if ("1".equals(showPrintTime)) {
			// DateUtil.getNowDateStr supplies the time of this print, not a stored time. It is
			// padded to 34 columns so the print count can follow on the same line.
			line8_2 = "打印时间：" + DateUtil.getNowDateStr();
			line8_2 = StringUtil.formatPrintStr(line8_2, 34);
			printed = true;
		}
		if ("1".equals(showPrintCount)) {
			// The printed count is the stored PrintCount plus one: an empty value gives 1, and "2"
			// gives "3次". A non-empty value that is not numeric makes getInt throw. The key must
			// exist, because getString is called first.
			line8_2 = line8_2 + "打印次数："
					+ (StringUtil.isStringEmpty(printObj.getString("PrintCount")) ? 1 : printObj.getInt("PrintCount") + 1) + "次";
			printed = true;
		}
		if (StringUtil.isStringNotEmpty(line8_2)) {
			printData.send(line8_2 + "\n");
		}
		String line8_3 = "";
		if ("1".equals(showCreator)) {
			line8_3 = "制单人：" + printObj.getString("CreateUserName");
			// The creator is padded to 34 columns and the creation date is appended, following the
			// same two-column pattern as print time and count.
			line8_3 = StringUtil.formatPrintStr(line8_3, 34);
			printed = true;
		}
		if ("1".equals(showCreateDate)) {
			line8_3 = line8_3 + "制单日期：" + printObj.getString("CreateDate");
			printed = true;
		}
		if (StringUtil.isStringNotEmpty(line8_3)) {
			printData.send(line8_3 + "\n");
		}

		if (printed) {
			line1_2 = StringUtil.formatRepeatedPrintStr("-", 69);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （8）备注，操作信息 end ********/

		/******** （9）签名 start ********/
		if ("1".equals(showCustomerSignature)) {
			// YP1, AMSDK and PTSDK printers get a plain 20-underscore line. Other printers get a
			// shorter line sent with BYTE_COMMANDS[4]. No "\n" is appended; the two newline sends
			// after it end the line.
			if (!BusiUtil.isYP1Print(printerType) && !BusiUtil.isAMSDKPrint(printerType)
					&& !BusiUtil.isPTSDKPrint(printerType)) {
				printData.send("客户签名：_______________", PrintDataBusiness.BYTE_COMMANDS[4]);
			} else {
				printData.send("客户签名：____________________");
			}
		}
		/******** （9）签名 end ********/

		/******** 多打空行 start ********/
		printData.send("\n");
		printData.send("\n");
		/******** 多打空行 end ********/

		/******** （10）系统信息 start ********/
		if (StringUtil.isStringNotEmpty(bottomTitle)) {
			// Each line of the bottom title is centered in 69 columns. Unlike the top title, it is
			// never sent with the enlarge command.
			String[] tlist = bottomTitle.split("\n");
			for (String tritem : tlist) {
				String line9 = StringUtil.formatPrintStrToCenterNew(tritem, 69, false);
				printData.send(line9 + "\n");
			}
		}
		/******** （10）系统信息 end ********/

		BusiUtil.sleep(printerType);

		/******** 多打空行 start ********/
		printData.send("\n");
		printData.send("\n");
		/******** 多打空行 end ********/
		try{
			// The last newline and the BYTE_COMMANDS[20] send sit inside a catch that swallows
			// every exception, so this method returns normally even if they fail. Unlike the two
			// paper-width methods, this layout does not call sendPrintEnd.
			printData.send("\n");
			printData.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
		} catch (Exception e) {
		}

	}

	/**
	 * 立即打印（58打印纸）
	 * 
	 * @throws Exception
	 */
	public static void printInstall58(PrintDataBusiness printData, JSONObject setting, JSONObject printObj,
			String printerType) throws Exception {
		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
		// Follows the same section order as printInstall110, but in 32 columns. Titles are
		// centered in 16 columns when enlarged and in 32 otherwise.
		parseFieldConfig(setting);

		int state = printObj.getInt("OrderState");
		/******** print title start ********/
		if (StringUtil.isStringNotEmpty(topTitle)) {
			String[] titles = topTitle.split("\n");
			for (String title : titles) {
				if (enlargeFont.equals("1")) {
					printData.send(StringUtil.formatPrintStrToCenterNew(title, 16, false) + "\n",
							PrintDataBusiness.BYTE_COMMANDS[4]);
				} else {
					printData.send(StringUtil.formatPrintStrToCenterNew(title, 32, false) + "\n");
				}
			}
		}

		/******** （1）安装单 start ********/
		String line1_1 = "安装单";
		line1_1 = StringUtil.formatPrintStrToCenterNew(line1_1, 32, false);
		printData.send(line1_1 + "\n");

		String line1_2 = StringUtil.formatRepeatedPrintStr("-", 32);
		printData.send(line1_2);

		/******** （1）安装单 end ********/

		/******** （2）客户，单号，关联单号 start ********/
		String line2_1 = "";
		String line2_2 = "";
		line2_1 = BusiUtil.getValue(printObj, "ClientName");
		line2_2 = BusiUtil.getValue(printObj, "OrderNo");
		String line2_3 = BusiUtil.getValue(printObj, "SaleNo");
		if (enlargeFont.equals("1")) {
			printData.send(line2_1 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
		} else {
			printData.send("客户：" + line2_1 + "\n");
		}

		// At 32 columns, the order number and the related order number each get a line of their
		// own instead of sharing one. The related number still needs Field1 "1" and a non-empty
		// SaleNo.
		printData.send("单号：" + line2_2 + "\n");
		if ("1".equals(showRelatedOrder) && StringUtil.isStringNotEmpty(line2_3)) {
			printData.send("关联单号：" + line2_3 + "\n");
		}
		BusiUtil.sleep(printerType);
		/******** end ********/

		/******** （3）商品列表 start ********/
		JSONArray detailArray = printObj.getJSONArray("InstallOrderDetails");
		if ("1".equals(showProductList)) {
			line1_2 = StringUtil.formatRepeatedPrintStr("=", 32);
			printData.send(line1_2);

			String line3_1 = "商品";
			String line3_2 = "数量";
			String line3_3 = "单位";

			// The header columns are 12 + 10 + 10 = 32. There is no byte-length check in this
			// layout: every product name prints on its own line, followed by a blank 12-column
			// cell, the count and the unit.
			line3_1 = StringUtil.formatPrintStr(line3_1, 12);
			line3_2 = StringUtil.formatPrintStrToCenterNew(line3_2, 10, true);
			line3_3 = StringUtil.formatPrintStrToCenterNew(line3_3, 10, true);
			printData.send(line3_1 + line3_2 + line3_3 + "\n");
			int detailLength = detailArray.length();
			int productIndex = 0;
			for (int i = 0; i < detailLength; i++) {
				JSONObject tempJson = detailArray.getJSONObject(i);

				if (1 == tempJson.getInt("ProductType")) {
					productIndex++;

					String namestr = tempJson.getString("ProductName");
					String formstr = tempJson.getString("ProductForm");
					String fieldstr = tempJson.getString("PropertyList");

					if (StringUtil.isStringNotEmpty(formstr)) {
						namestr = namestr + "/" + formstr;
					}

					if (StringUtil.isStringNotEmpty(fieldstr)) {
						namestr = namestr + "/" + fieldstr;
					}

					if ("1".equals(showItemIndex)) {
						namestr = productIndex + "." + namestr;
					}

					line3_2 = StringUtil.getCountStrSplitZero(tempJson.getString("BusiCount"));
					String unit0 = tempJson.getString("UnitName");
					if (StringUtil.isStringEmpty(unit0)) {
						unit0 = "件";
					}
					line3_3 = unit0 ;

					// This is the fixed two-line product layout described above. The name line is
					// sent unpadded, so a name wider than 32 columns is left to the printer to
					// handle.
					printData.send(namestr + "\n");
					line3_1 = " ";
					line3_1 = StringUtil.formatPrintStr(line3_1, 12);
					line3_2 = StringUtil.formatPrintStrToCenterNew(line3_2, 10, true);
					line3_3 = StringUtil.formatPrintStrToCenterNew(line3_3, 10, true);
					printData.send(line3_1 + line3_2 + line3_3 + "\n");

					BusiUtil.sleep(printerType);
				}
			}
			line1_2 = StringUtil.formatRepeatedPrintStr("=", 32);
			printData.send(line1_2);
		}
		/******** （3）商品列表 end ********/

		/******** （4）配件列表 start ********/
		boolean printed = false;
		if ("1".equals(showAccessories)) {
			int detailLength = detailArray.length();
			for (int i = 0; i < detailLength; i++) {
				JSONObject tempJson = detailArray.getJSONObject(i);

				if (2 == tempJson.getInt("ProductType")) {
					printed = true;
					break;
				}
			}
			if (printed) {
				if (!"1".equals(showProductList)) {
					line1_2 = StringUtil.formatRepeatedPrintStr("=", 32);
					printData.send(line1_2);
				}

				String line4_1 = "配件";
				String line4_2 = "单价";
				String line4_3 = "数量";
				String line4_4 = "单位";

				// The accessory header is 8 + 9 + 9 + 6 = 32 wide and has no amount column. The
				// amount of each accessory appears on a separate subtotal line instead.
				line4_1 = StringUtil.formatPrintStr(line4_1, 8);
				line4_2 = StringUtil.formatPrintStrToCenterNew(line4_2, 9, true);
				line4_3 = StringUtil.formatPrintStrToCenterNew(line4_3, 9, true);
				line4_4 = StringUtil.formatPrintStrToCenterNew(line4_4, 6, true);
				printData.send(line4_1 + line4_2 + line4_3 + line4_4 + "\n");
				detailLength = detailArray.length();
				double countSum = 0;
				double amountSum = 0;
				int accessoryIndex = 0;
				for (int i = 0; i < detailLength; i++) {
					JSONObject tempJson = detailArray.getJSONObject(i);
					if (2 == tempJson.getInt("ProductType")) {
						accessoryIndex++;

						String namestr = tempJson.getString("ProductName");
						String formstr = tempJson.getString("ProductForm");
						String fieldstr = tempJson.getString("PropertyList");

						if (StringUtil.isStringNotEmpty(formstr)) {
							namestr = namestr + "/" + formstr;
						}

						if (StringUtil.isStringNotEmpty(fieldstr)) {
							namestr = namestr + "/" + fieldstr;
						}

						if ("1".equals(showItemIndex)) {
							namestr = accessoryIndex + "." + namestr;
						}

						String busiCount = StringUtil.getCountStrSplitZero(tempJson.getString("BusiCount"));
						line4_3 = busiCount;
						line4_4 = tempJson.getString("UnitName");
						line4_2 = StringUtil.parseMoneyEdit(tempJson.getString("BusiPrice"),
								BaseActivity.MoneyDecimalDigits);
						// line4_5 is declared for each row, because the header has no amount
						// column to reuse. The value is used only by the subtotal line below.
						String line4_5 = StringUtil.parseMoneyEdit(tempJson.getString("BusiAmt"),
								BaseActivity.MoneyDecimalDigits);

						// Each accessory takes three lines: the name, a row with price, count and
						// unit under a blank 8-column cell, and the subtotal.
						printData.send(namestr + "\n");
						line4_1 = " ";
						line4_1 = StringUtil.formatPrintStrToCenterNew(line4_1, 8, true);
						line4_2 = StringUtil.formatPrintStrToCenterNew(line4_2, 9, true);
						line4_3 = StringUtil.formatPrintStrToCenterNew(line4_3, 9, true);
						line4_4 = StringUtil.formatPrintStrToCenterNew(line4_4, 6, true);
						printData.send(line4_1 + line4_2 + line4_3 + line4_4 + "\n");

						// As in the wide layout, the count total adds the formatted count, and the
						// amount total adds the raw BusiAmt string.
						countSum += StringUtil.strToDouble(busiCount);
						amountSum += StringUtil.strToDouble(tempJson.getString("BusiAmt"));

						// "小计金额" is padded to 10 columns, and the formatted amount is passed to
						// formatPrintStrToRight with width 22, making 10 + 22 = 32 columns.
						line4_1 = "小计金额";
						line4_1 = StringUtil.formatPrintStr(line4_1, 10);
						line4_5 = StringUtil.formatPrintStrToRight(line4_5, 22);
						printData.send(line4_1 + line4_5 + "\n");

						BusiUtil.sleep(printerType);
					}
				}

				line1_2 = StringUtil.formatRepeatedPrintStr("-", 32);
				printData.send(line1_2);

				line4_1 = "合计";
				line4_3 = StringUtil.getCountStrSplitZero(countSum + "");
				line4_1 = StringUtil.formatPrintStr(line4_1, 10);
				// The summed count and summed amount are joined by two spaces into one text. That
				// text goes to formatPrintStrToRight with width 22, after "合计" padded to 10, again
				// making 32 columns.
				line4_3 = StringUtil
						.formatPrintStrToRight(
								line4_3 + "  " + StringUtil.parseMoneyEdit(amountSum + "", BaseActivity.MoneyDecimalDigits), 22);
				printData.send(line4_1 + line4_3 + "\n");

				line1_2 = StringUtil.formatRepeatedPrintStr("=", 32);
				printData.send(line1_2);

				BusiUtil.sleep(printerType);
			}
		}
		/******** （4）配件列表 end ********/

		if (!"1".equals(showProductList) && !printed) {
			line1_2 = StringUtil.formatRepeatedPrintStr("-", 32);
			printData.send(line1_2);
		}

		/******** （5）总计 start ********/
		if (3 == state) {
			// At this width the discount, service fee, receivable amount, account and collected
			// amount each take a line of their own. They appear only when OrderState is 3.
			if ("1".equals(showFavAmount)) {
				String line5_1 = "优惠金额：" + StringUtil.parseMoneyEdit(printObj.getString("FavAmt"), BaseActivity.MoneyDecimalDigits);
				printData.send(line5_1 + "\n");
			}

			if ("1".equals(showServiceFee)) {
				String line5_1 = "服务费：" + StringUtil.parseMoneyEdit(printObj.getString("CSAmt"), BaseActivity.MoneyDecimalDigits);
				printData.send(line5_1 + "\n");
			}

			String line5_1 = "应收金额：" + StringUtil.parseMoneyEdit(printObj.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits);
			printData.send(line5_1 + "\n");

			if ("1".equals(showAccountName)) {
				String line5_2 = "结算方式：" + printObj.getString("AccountName");
				printData.send(line5_2 + "\n");
			}

			String line5_3 = "实收金额：" + StringUtil.parseMoneyEdit(printObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits);
			printData.send(line5_3 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);

			line1_2 = StringUtil.formatRepeatedPrintStr("-", 32);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （5）总计 end ********/

		/******** （6）支付信息 start ********/
		printed = false;
		try {
			if (printObj.has("TradeTime") && StringUtil.isStringNotEmpty(printObj.getString("TradeTime"))) {
				printData.send("收款时间: " + printObj.getString("TradeTime") + "\n");
				printed = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (printObj.has("TradeNo") && StringUtil.isStringNotEmpty(printObj.getString("TradeNo"))) {
				// yp1分2行显示
				if (BusiUtil.isYP1Print(printerType) && printObj.getString("TradeNo").length() >= 19) {
					String content = printObj.getString("TradeNo");
					printData.send("收款流水号: " + content.substring(0, 19) + "\n");
					printData.send(content.substring(19) + "\n");
				} else {
					printData.send("收款流水号: " + printObj.getString("TradeNo") + "\n");
				}
				printed = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (printObj.has("RefundStatus") && "1".equals(printObj.getString("RefundStatus"))) {
			try {
				if (printObj.has("RefundTime") && StringUtil.isStringNotEmpty(printObj.getString("RefundTime"))) {
					printData.send("退款时间: " + printObj.getString("RefundTime") + "\n");
					printed = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				if (printObj.has("RefundNo") && StringUtil.isStringNotEmpty(printObj.getString("RefundNo"))) {
					// yp1分2行显示
					if (BusiUtil.isYP1Print(printerType) && printObj.getString("RefundNo").length() >= 19) {
						String content = printObj.getString("RefundNo");
						printData.send("退款流水号: " + content.substring(0, 19) + "\n");
						printData.send(content.substring(19) + "\n");
					} else {
						printData.send("退款流水号: " + printObj.getString("RefundNo") + "\n");
					}
					printed = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (printed) {
			line1_2 = StringUtil.formatRepeatedPrintStr("-", 32);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （6）支付信息 end ********/

		/******** （7）完工时间，负责人，协同人 start ********/
		printed = false;
		if (3 == state && "1".equals(showInstalledDate)) {
			String line6_1 = "完工时间：" + printObj.getString("InstalledDate");
			printData.send(line6_1 + "\n");
			printed = true;
		}

		String line6_2 = "";
		// At this width the director and associate each get a line of their own, with no padding.
		if ("1".equals(showDirector) && 1 != state) {
			line6_2 = "负责人：" + printObj.getString("InstallDirectorName");
			printData.send(line6_2 + "\n");
			printed = true;
		}

		String line6_3 = "";
		if ("1".equals(showAssociate) && 1 != state) {
			line6_3 = "协同人：" + printObj.getString("InstallAssociateName");
			printData.send(line6_3 + "\n");
			printed = true;
		}

		if (printed) {
			line1_2 = StringUtil.formatRepeatedPrintStr("-", 32);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （6）完工时间，负责人，协同人 end ********/

		/******** （7）预约时间和安装地址 start ********/
		if ("1".equals(showInstallSchedule)) {
			String line7_1 = "预约时间：" + printObj.getString("InstallDateTime");
			printData.send(line7_1 + "\n");

			if (enlargeFont.equals("1")) {
				String line7_2 = "安装地址：" + printObj.getString("InstallAddress");
				printData.send(line7_2 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);

				String line7_3 = "联系电话：" + printObj.getString("InstallLinkPhone");
				printData.send(line7_3 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);

				String line7_4 = "客户联系人：" + printObj.getString("InstallLinkMan");
				printData.send(line7_4 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);

			} else {
				String line7_2 = "安装地址：" + printObj.getString("InstallAddress");
				printData.send(line7_2 + "\n");

				String line7_3 = "联系电话：" + printObj.getString("InstallLinkPhone");
				printData.send(line7_3 + "\n");

				String line7_4 = "客户联系人：" + printObj.getString("InstallLinkMan");
				printData.send(line7_4 + "\n");
			}

			line1_2 = StringUtil.formatRepeatedPrintStr("-", 32);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （7）预约时间和安装地址 end ********/

		/******** （8）备注，操作信息 start ********/
		printed = false;
		String line8_1 = "";
		if ("1".equals(showOrderRemark)) {
			// Each item in this section gets a line of its own. The print count text carries its
			// own "\n" instead of having one appended at the send.
			line8_1 = "备注：" + printObj.getString("OrderRemark");
			printData.send(line8_1 + "\n");
			printed = true;
		}

		String line8_2 = "";
		if ("1".equals(showPrintTime)) {
			line8_2 = "打印时间：" + DateUtil.getNowDateStr();
			printData.send(line8_2 + "\n");
			printed = true;
		}

		if ("1".equals(showPrintCount)) {
			line8_2 = "打印次数："
					+ (StringUtil.isStringEmpty(printObj.getString("PrintCount")) ? 1 : printObj.getInt("PrintCount") + 1) + "次\n";
			printData.send(line8_2);
			printed = true;
		}

		String line8_3 = "";
		if ("1".equals(showCreator)) {
			line8_3 = "制单人：" + printObj.getString("CreateUserName");
			printData.send(line8_3 + "\n");
			printed = true;
		}

		if ("1".equals(showCreateDate)) {
			line8_3 = "制单日期：" + printObj.getString("CreateDate");
			printData.send(line8_3 + "\n");
			printed = true;
		}

		if (printed) {
			line1_2 = StringUtil.formatRepeatedPrintStr("-", 32);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （8）备注，操作信息 end ********/

		/******** （9）签名 start ********/
		if ("1".equals(showCustomerSignature)) {
			if (!BusiUtil.isYP1Print(printerType) && !BusiUtil.isAMSDKPrint(printerType)
					&& !BusiUtil.isPTSDKPrint(printerType)) {
				// The non-SDK signature line here is much shorter than in the wider layouts, to
				// fit 32 columns when sent with BYTE_COMMANDS[4].
				printData.send("客户签名:_____", PrintDataBusiness.BYTE_COMMANDS[4]);
			} else {
				printData.send("客户签名：____________________");
			}
		}
		/******** （9）签名 end ********/

		/******** 多打空行 start ********/
		printData.send("\n");
		// After these two newlines, cloud, YP1, PTSDK and AMSDK printers also receive
		// sendSpaceLine before the bottom title. The 69-column layout has no such step.
		printData.send("\n");
		/******** 多打空行 end ********/

		if (BusiUtil.isCloudPrint(printerType) || BusiUtil.isYP1Print((printerType))
				|| BusiUtil.isPTSDKPrint(printerType) || BusiUtil.isAMSDKPrint(printerType))
			printData.sendSpaceLine();

		/******** （10）系统信息 start ********/
		if (StringUtil.isStringNotEmpty(bottomTitle)) {
			String line9 = "";
			String[] tlist = bottomTitle.split("\n");
			for (String tritem : tlist) {
				// Bottom title lines are centered in 32 columns.
				line9 = StringUtil.formatPrintStrToCenterNew(tritem, 32, false);
				printData.send(line9 + "\n");
			}
		}
		/******** （10）系统信息 end ********/

		BusiUtil.sleep(printerType);

		/******** 多打空行 start ********/
		printData.send("\n");
		printData.send("\n");
		printData.send("\n");
		printData.send("\n");
		/******** 多打空行 end ********/
		try{
			printData.send("\n");
			printData.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
		} catch (Exception e) {
		}
		// Runs even when the BYTE_COMMANDS[20] send above failed, because that exception is
		// swallowed. It receives the paper width, 58.
		printData.sendPrintEnd(58);
	}

	/**
	 * 立即打印（80打印纸）
	 * 
	 * @throws Exception
	 */
	public static void printInstall80(PrintDataBusiness printData, JSONObject setting, JSONObject printObj,
			String printerType) throws Exception {
		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
		// Follows the same section order as printInstall110, but in 48 columns. Titles are
		// centered in 24 columns when enlarged and in 48 otherwise.
		parseFieldConfig(setting);

		int state = printObj.getInt("OrderState");
		/******** print title start ********/
		if (StringUtil.isStringNotEmpty(topTitle)) {
			String[] titles = topTitle.split("\n");
			for (String title : titles) {
				if (enlargeFont.equals("1")) {
					printData.send(StringUtil.formatPrintStrToCenterNew(title, 24, false) + "\n",
							PrintDataBusiness.BYTE_COMMANDS[4]);
				} else {
					printData.send(StringUtil.formatPrintStrToCenterNew(title, 48, false) + "\n");
				}
			}
		}

		/******** （1）安装单 start ********/
		String line1_1 = "安装单";
		line1_1 = StringUtil.formatPrintStrToCenterNew(line1_1, 48, false);
		printData.send(line1_1 + "\n");

		String line1_2 = StringUtil.formatRepeatedPrintStr("-", 48);
		printData.send(line1_2);

		/******** （1）安装单 end ********/

		/******** （2）客户，单号，关联单号 start ********/
		String line2_1 = "";
		String line2_2 = "";
		line2_1 = BusiUtil.getValue(printObj, "ClientName");
		line2_2 = BusiUtil.getValue(printObj, "OrderNo");
		String line2_3 = BusiUtil.getValue(printObj, "SaleNo");
		if (enlargeFont.equals("1")) {
			printData.send(line2_1 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
		} else {
			printData.send("客户：" + line2_1 + "\n");
		}

		// As on 58 paper, the order number and related order number each get a line of their own.
		printData.send("单号：" + line2_2 + "\n");
		if ("1".equals(showRelatedOrder) && StringUtil.isStringNotEmpty(line2_3)) {
			printData.send("关联单号：" + line2_3 + "\n");
		}
		BusiUtil.sleep(printerType);
		/******** end ********/

		/******** （3）商品列表 start ********/
		JSONArray detailArray = printObj.getJSONArray("InstallOrderDetails");
		if ("1".equals(showProductList)) {
			line1_2 = StringUtil.formatRepeatedPrintStr("=", 48);
			printData.send(line1_2);

			String line3_1 = "商品";
			String line3_2 = "数量";
			String line3_3 = "单位";

			// The product columns are 20 + 14 + 14 = 48. Names of 20 bytes or more overflow onto
			// their own line, and the blank cell is built with formatPrintStr instead of
			// centering.
			line3_1 = StringUtil.formatPrintStr(line3_1, 20);
			line3_2 = StringUtil.formatPrintStrToCenterNew(line3_2, 14, true);
			line3_3 = StringUtil.formatPrintStrToCenterNew(line3_3, 14, true);
			printData.send(line3_1 + line3_2 + line3_3 + "\n");
			int detailLength = detailArray.length();
			int productIndex = 0;
			for (int i = 0; i < detailLength; i++) {
				JSONObject tempJson = detailArray.getJSONObject(i);

				if (1 == tempJson.getInt("ProductType")) {
					productIndex++;

					String namestr = tempJson.getString("ProductName");
					String formstr = tempJson.getString("ProductForm");
					String fieldstr = tempJson.getString("PropertyList");

					if (StringUtil.isStringNotEmpty(formstr)) {
						namestr = namestr + "/" + formstr;
					}

					if (StringUtil.isStringNotEmpty(fieldstr)) {
						namestr = namestr + "/" + fieldstr;
					}

					if ("1".equals(showItemIndex)) {
						namestr = productIndex + "." + namestr;
					}

					line3_2 = StringUtil.getCountStrSplitZero(tempJson.getString("BusiCount"));
					String unit0 = tempJson.getString("UnitName");
					if (StringUtil.isStringEmpty(unit0)) {
						unit0 = "件";
					}
					line3_3 = unit0 ;

					if (StringUtil.getStringBytesLength(namestr) >= 20) {
						printData.send(namestr + "\n");

						line3_1 = " ";
						line3_1 = StringUtil.formatPrintStr(line3_1, 20);
						line3_2 = StringUtil.formatPrintStrToCenterNew(line3_2, 14, true);
						line3_3 = StringUtil.formatPrintStrToCenterNew(line3_3, 14, true);
						printData.send(line3_1 + line3_2 + line3_3 + "\n");
					} else {
						namestr = StringUtil.formatPrintStr(namestr, 20);

						line3_2 = StringUtil.formatPrintStrToCenterNew(line3_2, 14, true);
						line3_3 = StringUtil.formatPrintStrToCenterNew(line3_3, 14, true);
						printData.send(namestr + line3_2 + line3_3 + "\n");
					}

					BusiUtil.sleep(printerType);
				}
			}
			line1_2 = StringUtil.formatRepeatedPrintStr("=", 48);
			printData.send(line1_2);
		}
		/******** （3）商品列表 end ********/

		/******** （4）配件列表 start ********/
		boolean printed = false;
		if ("1".equals(showAccessories)) {
			int detailLength = detailArray.length();
			for (int i = 0; i < detailLength; i++) {
				JSONObject tempJson = detailArray.getJSONObject(i);

				if (2 == tempJson.getInt("ProductType")) {
					printed = true;
					break;
				}
			}
			if (printed) {
				if (!"1".equals(showProductList)) {
					line1_2 = StringUtil.formatRepeatedPrintStr("=", 48);
					printData.send(line1_2);
				}

				String line4_1 = "配件";
				String line4_2 = "单价";
				String line4_3 = "数量";
				String line4_4 = "单位";
				String line4_5 = "金额";

				// The accessory columns are 14 + 10 + 6 + 6 + 12 = 48: name, price, count, unit
				// and amount. Names overflow at 14 bytes, using the same rule as the 69-column
				// layout.
				line4_1 = StringUtil.formatPrintStr(line4_1, 14);
				line4_2 = StringUtil.formatPrintStrToCenterNew(line4_2, 10, true);
				line4_3 = StringUtil.formatPrintStrToCenterNew(line4_3, 6, true);
				line4_4 = StringUtil.formatPrintStrToCenterNew(line4_4, 6, true);
				line4_5 = StringUtil.formatPrintStrToCenterNew(line4_5, 12, true);
				printData.send(line4_1 + line4_2 + line4_3 + line4_4 + line4_5 + "\n");
				detailLength = detailArray.length();
				double countSum = 0, amountSum = 0;
				int accessoryIndex = 0;
				for (int i = 0; i < detailLength; i++) {
					JSONObject tempJson = detailArray.getJSONObject(i);
					if (2 == tempJson.getInt("ProductType")) {
						accessoryIndex++;

						String namestr = tempJson.getString("ProductName");
						String formstr = tempJson.getString("ProductForm");
						String fieldstr = tempJson.getString("PropertyList");

						if (StringUtil.isStringNotEmpty(formstr)) {
							namestr = namestr + "/" + formstr;
						}

						if (StringUtil.isStringNotEmpty(fieldstr)) {
							namestr = namestr + "/" + fieldstr;
						}

						if ("1".equals(showItemIndex)) {
							namestr = accessoryIndex + "." + namestr;
						}

						String busiCount = StringUtil.getCountStrSplitZero(tempJson.getString("BusiCount"));
						line4_3 = busiCount;
						line4_4 = tempJson.getString("UnitName");
						line4_2 = StringUtil.parseMoneyEdit(tempJson.getString("BusiPrice"),
								BaseActivity.MoneyDecimalDigits);
						line4_5 = StringUtil.parseMoneyEdit(tempJson.getString("BusiAmt"),
								BaseActivity.MoneyDecimalDigits);
						if (StringUtil.getStringBytesLength(namestr) >= 14) {
							printData.send(namestr + "\n");

							line4_1 = " ";
							line4_1 = StringUtil.formatPrintStrToCenterNew(line4_1, 14, true);
							line4_2 = StringUtil.formatPrintStrToCenterNew(line4_2, 10, true);
							line4_3 = StringUtil.formatPrintStrToCenterNew(line4_3, 6, true);
							line4_4 = StringUtil.formatPrintStrToCenterNew(line4_4, 6, true);
							line4_5 = StringUtil.formatPrintStrToCenterNew(line4_5, 12, true);
							printData.send(line4_1 + line4_2 + line4_3 + line4_4 + line4_5 + "\n");
						} else {
							namestr = StringUtil.formatPrintStr(namestr, 14);

							line4_2 = StringUtil.formatPrintStrToCenterNew(line4_2, 10, true);
							line4_3 = StringUtil.formatPrintStrToCenterNew(line4_3, 6, true);
							line4_4 = StringUtil.formatPrintStrToCenterNew(line4_4, 6, true);
							line4_5 = StringUtil.formatPrintStrToCenterNew(line4_5, 12, true);
							printData.send(namestr + line4_2 + line4_3 + line4_4 + line4_5 + "\n");
						}

						// As in the other layouts, the count total adds the formatted count, and
						// the amount total adds the raw BusiAmt string.
						countSum += StringUtil.strToDouble(busiCount);
						amountSum += StringUtil.strToDouble(tempJson.getString("BusiAmt"));

						BusiUtil.sleep(printerType);
					}
				}

				line1_2 = StringUtil.formatRepeatedPrintStr("-", 48);
				printData.send(line1_2);

				// The total row leaves the price and unit cells blank, at 10 and 6 columns, so the
				// sums sit under the count and amount headings.
				line4_1 = "合计";
				line4_3 = StringUtil.getCountStrSplitZero(countSum + "");
				line4_5 = StringUtil.parseMoneyEdit(amountSum + "", BaseActivity.MoneyDecimalDigits);
				line4_2 = StringUtil.formatPrintStrToCenterNew(" ", 10, true);
				line4_4 = StringUtil.formatPrintStrToCenterNew(" ", 6, true);
				line4_3 = StringUtil.formatPrintStrToCenterNew(line4_3, 6, true);
				line4_5 = StringUtil.formatPrintStrToCenterNew(line4_5, 12, true);
				line4_1 = StringUtil.formatPrintStr(line4_1, 14);
				printData.send(line4_1 + line4_2 + line4_3 + line4_4 + line4_5 + "\n");

				line1_2 = StringUtil.formatRepeatedPrintStr("=", 48);
				printData.send(line1_2);

				BusiUtil.sleep(printerType);
			}
		}
		/******** （4）配件列表 end ********/

		if (!"1".equals(showProductList) && !printed) {
			line1_2 = StringUtil.formatRepeatedPrintStr("-", 48);
			printData.send(line1_2);
		}

		/******** （5）总计 start ********/
		String line5_1 = "";
		if (3 == state) {
			// Here the discount gets a line of its own. The service fee is padded to 24 columns
			// with the receivable amount appended. If the service fee is hidden, the receivable
			// amount prints alone.
			if ("1".equals(showFavAmount)) {
				printData.send("优惠金额：" + StringUtil.parseMoneyEdit(printObj.getString("FavAmt"), BaseActivity.MoneyDecimalDigits)
						+ "\n");
			}

			if ("1".equals(showServiceFee)) {
				line5_1 = line5_1
						+ StringUtil.formatPrintStr("服务费："
								+ StringUtil.parseMoneyEdit(printObj.getString("CSAmt"), BaseActivity.MoneyDecimalDigits),
								24);
			}

			line5_1 = line5_1
					+ ("应收金额：" + StringUtil.parseMoneyEdit(printObj.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits));

			printData.send(line5_1 + "\n");

			if ("1".equals(showAccountName)) {
				String line5_2 = "结算方式：" + printObj.getString("AccountName");
				printData.send(line5_2 + "\n");
			}

			String line5_3 = "实收金额：" + StringUtil.parseMoneyEdit(printObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits);
			printData.send(line5_3 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);

			line1_2 = StringUtil.formatRepeatedPrintStr("-", 48);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （5）总计 end ********/

		/******** （6）支付信息 start ********/
		printed = false;
		try {
			if (printObj.has("TradeTime") && StringUtil.isStringNotEmpty(printObj.getString("TradeTime"))) {
				printData.send("收款时间: " + printObj.getString("TradeTime") + "\n");
				printed = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Unlike the 58 layout, the trade and refund numbers are never split here, whatever
			// the printer type.
			if (printObj.has("TradeNo") && StringUtil.isStringNotEmpty(printObj.getString("TradeNo"))) {
				printData.send("收款流水号: " + printObj.getString("TradeNo") + "\n");
				printed = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (printObj.has("RefundStatus") && "1".equals(printObj.getString("RefundStatus"))) {
			try {
				if (printObj.has("RefundTime") && StringUtil.isStringNotEmpty(printObj.getString("RefundTime"))) {
					printData.send("退款时间: " + printObj.getString("RefundTime") + "\n");
					printed = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				if (printObj.has("RefundNo") && StringUtil.isStringNotEmpty(printObj.getString("RefundNo"))) {
					printData.send("退款流水号: " + printObj.getString("RefundNo") + "\n");
					printed = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (printed) {
			line1_2 = StringUtil.formatRepeatedPrintStr("-", 48);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （6）支付信息 end ********/

		/******** （7）完工时间，负责人，协同人 start ********/
		printed = false;
		if (3 == state && "1".equals(showInstalledDate)) {
			String line6_1 = "完工时间：" + printObj.getString("InstalledDate");
			printData.send(line6_1 + "\n");
			printed = true;
		}

		String line6_2 = "";
		if ("1".equals(showDirector) && 1 != state) {
			line6_2 = "负责人：" + printObj.getString("InstallDirectorName");
			// The director is padded to 24 columns, half the width, so the associate starts at
			// column 25 on the same line.
			line6_2 = StringUtil.formatPrintStr(line6_2, 24);
			printed = true;
		}

		if ("1".equals(showAssociate) && 1 != state) {
			line6_2 = line6_2 + "协同人：" + printObj.getString("InstallAssociateName");
			printed = true;
		}
		if (StringUtil.isStringNotEmpty(line6_2)) {
			printData.send(line6_2 + "\n");
		}

		if (printed) {
			line1_2 = StringUtil.formatRepeatedPrintStr("-", 48);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （6）完工时间，负责人，协同人 end ********/

		/******** （7）预约时间和安装地址 start ********/
		if ("1".equals(showInstallSchedule)) {
			String line7_1 = "预约时间：" + printObj.getString("InstallDateTime");
			printData.send(line7_1 + "\n");

			// Address, phone and contact person each get a line of their own. With enlargeFont
			// "1", all three are sent with BYTE_COMMANDS[4].
			if (enlargeFont.equals("1")) {
				String line7_2 = "安装地址：" + printObj.getString("InstallAddress");
				printData.send(line7_2 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);

				String line7_3 = "联系电话：" + printObj.getString("InstallLinkPhone");
				printData.send(line7_3 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);

				String line7_4 = "客户联系人：" + printObj.getString("InstallLinkMan");
				printData.send(line7_4 + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
			} else {
				String line7_2 = "安装地址：" + printObj.getString("InstallAddress");
				printData.send(line7_2 + "\n");

				String line7_3 = "联系电话：" + printObj.getString("InstallLinkPhone");
				printData.send(line7_3 + "\n");

				String line7_4 = "客户联系人：" + printObj.getString("InstallLinkMan");
				printData.send(line7_4 + "\n");
			}

			line1_2 = StringUtil.formatRepeatedPrintStr("-", 48);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （7）预约时间和安装地址 end ********/

		/******** （8）备注，操作信息 start ********/
		printed = false;
		String line8_1 = "";
		if ("1".equals(showOrderRemark)) {
			line8_1 = "备注：" + printObj.getString("OrderRemark");
			printData.send(line8_1 + "\n");
			printed = true;
		}

		String line8_2 = "";
		if ("1".equals(showPrintTime)) {
			line8_2 = "打印时间：" + DateUtil.getNowDateStr();
			printData.send(line8_2 + "\n");
			printed = true;
		}

		if ("1".equals(showPrintCount)) {
			// The print count here is also the stored PrintCount plus one, on a line of its own
			// with the "\n" inside the text.
			line8_2 = "打印次数："
					+ (StringUtil.isStringEmpty(printObj.getString("PrintCount")) ? 1 : printObj.getInt("PrintCount") + 1) + "次\n";
			printData.send(line8_2);
			printed = true;
		}

		String line8_3 = "";
		if ("1".equals(showCreator)) {
			line8_3 = "制单人：" + printObj.getString("CreateUserName");
			printData.send(line8_3 + "\n");
			printed = true;
		}

		if ("1".equals(showCreateDate)) {
			line8_3 = "制单日期：" + printObj.getString("CreateDate");
			printData.send(line8_3 + "\n");
			printed = true;
		}

		if (printed) {
			line1_2 = StringUtil.formatRepeatedPrintStr("-", 48);
			printData.send(line1_2);

			BusiUtil.sleep(printerType);
		}
		/******** （8）备注，操作信息 end ********/

		/******** （9）签名 start ********/
		if ("1".equals(showCustomerSignature)) {
			if (!BusiUtil.isYP1Print(printerType) && !BusiUtil.isAMSDKPrint(printerType)
					&& !BusiUtil.isPTSDKPrint(printerType)) {
				// This layout uses an 11-underscore signature line for printers other than YP1,
				// AMSDK and PTSDK.
				printData.send("客户签名：___________", PrintDataBusiness.BYTE_COMMANDS[4]);
			} else {
				printData.send("客户签名：____________________");
			}
		}
		/******** （9）签名 end ********/

		/******** 多打空行 start ********/
		printData.send("\n");
		printData.send("\n");
		/******** 多打空行 end ********/

		if (BusiUtil.isCloudPrint(printerType) || BusiUtil.isYP1Print((printerType))
				|| BusiUtil.isPTSDKPrint(printerType) || BusiUtil.isAMSDKPrint(printerType))
			printData.sendSpaceLine();

		/******** （10）系统信息 start ********/
		if (StringUtil.isStringNotEmpty(bottomTitle)) {
			String line9 = "";
			String[] tlist = bottomTitle.split("\n");
			for (String tritem : tlist) {
				// Bottom title lines are centered in 48 columns. As on 58 paper, sendSpaceLine
				// precedes them for cloud and SDK printers.
				line9 = StringUtil.formatPrintStrToCenterNew(tritem, 48, false);
				printData.send(line9 + "\n");
			}
		}
		/******** （10）系统信息 end ********/

		BusiUtil.sleep(printerType);

		/******** 多打空行 start ********/
		printData.send("\n");
		printData.send("\n");
		printData.send("\n");
		printData.send("\n");
		/******** 多打空行 end ********/
		try{
			printData.send("\n");
			printData.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
		} catch (Exception e) {
		}
		// Runs after the swallowed final command, just as on 58 paper, and receives the width 80.
		printData.sendPrintEnd(80);
	}
}
