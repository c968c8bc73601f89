/*
 * Prints two kinds of receipts by streaming formatted text lines and command bytes through a
 * PrintDataBusiness: an arrears statement (printCustomReceive80) built from one bill JSON, and a
 * collection receipt (printReceive) built from a config JSON plus a bill JSON. Line width is
 * chosen per call, either from the print mode (48 or 24 columns) or from the paper type ("80"
 * gives 48, anything else 32). printReceive first runs parseConfig, which fills static fields that
 * the rest of that method reads to decide which sections to show. BusiUtil.sleep(printMode) is
 * called after each finished block, and each method closes the job with a mode-dependent ending.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so the five fields below are shared by every printReceive call in the
 * process rather than held per receipt.
 */
public class PrintReceiveUtil {
	/**
	 * Top and bottom titles may hold several lines; printReceive splits them on "\n" and centres
	 * each line separately.
	 */
	private static String topTitle = "";
	private static String bottomTitle = "";
	/**
	 * Show flags compare against "1": "1" prints the section and any other value hides it. They
	 * start as "1" but keep whatever the last config set.
	 */
	private static String showDiscount = "1";
	private static String showAccount = "1";
	private static String showRemark = "1";

	/**
	 * TopTitle and BottomTitle must be present, or getString throws before anything is printed.
	 * Field1 to Field3 are optional, and an absent key leaves the flag at its previous value, so
	 * one receipt's hidden section stays hidden for a later config that omits the key.
	 */
	private static void parseConfig(JSONObject configbBillJSONObject) throws Exception {
		topTitle = configbBillJSONObject.getString("TopTitle");
		bottomTitle = configbBillJSONObject.getString("BottomTitle");

		// 是否打印优惠
		if (configbBillJSONObject.has("Field1")) {
			showDiscount = configbBillJSONObject.getString("Field1");
		}
		// 是否打印结算方式
		if (configbBillJSONObject.has("Field2")) {
			showAccount = configbBillJSONObject.getString("Field2");
		}
		// 是否打印备注
		if (configbBillJSONObject.has("Field3")) {
			showRemark = configbBillJSONObject.getString("Field3");
		}
	}


	/**
	 * Prints an arrears statement with a header, cutoff date, numbered bill table, per-month
	 * totals and the last repayment, then feeds paper and ends with sendPrintEnd(80). BillDetail,
	 * ClientName, ClassName and EndDate are read up front. TotalMonthList, LastReceiveDate and
	 * LastReceiveAmt are read only later, so a missing one throws after part of the statement has
	 * already been sent.
	 */
	public static void printCustomReceive80(PrintDataBusiness printDataBusiness, JSONObject BillJSONObject,
			String printMode) throws Exception {
		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

		JSONArray billIds = BillJSONObject.getJSONArray("BillDetail");
		String clientname = BillJSONObject.getString("ClientName");
		String classname = BillJSONObject.getString("ClassName");
        String enddate = BillJSONObject.getString("EndDate");

		// AMSDK, PTSDK and YP1 modes get two leading blank lines and 48-column centring. Every
		// other mode centres the title lines in 24 columns and sends them together with
		// BYTE_COMMANDS[4].
		if (BusiUtil.isAMSDKPrint(printMode) || BusiUtil.isPTSDKPrint(printMode) || BusiUtil.isYP1Print(printMode)) {
			printDataBusiness.sendSpaceLine();
			printDataBusiness.sendSpaceLine();
		}
		// 标题
		if (BusiUtil.isAMSDKPrint(printMode) || BusiUtil.isPTSDKPrint(printMode) || BusiUtil.isYP1Print(printMode)) {
			String title = clientname+"欠款单";
			printDataBusiness
					.send(StringUtil.formatPrintStrToCenterNew(title, 48, false) + "\n");
			String classnameTitle = StringUtil.formatPrintStrToCenterNew(classname, 48, false);

			printDataBusiness.send(classnameTitle + "\n");
		} else {
			String title = clientname+"欠款单";
			printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(title, 24, false) + "\n",
					PrintDataBusiness.BYTE_COMMANDS[4]);
			String classnameTitle = StringUtil.formatPrintStrToCenterNew(classname, 24, false);
			printDataBusiness.send(classnameTitle + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
		}

		// The cutoff line and separator use 48 columns in every mode, unlike the title lines
		// above.
		printDataBusiness
				.send(StringUtil.formatPrintStrToCenterNew("截止："+enddate, 48, false) + "\n");
		printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
		BusiUtil.sleep(printMode);



		//开始拼接打印的数据
		if(billIds.length() > 0) {
			// 先输出标题 序号 单号 日期 金额
			if (BusiUtil.isAMSDKPrint(printMode) || BusiUtil.isPTSDKPrint(printMode) || BusiUtil.isYP1Print(printMode)) {
				// Column widths 6 + 20 + 8 + 14 add up to the 48-column line, and each row below
				// uses the same widths so it lines up under the header. Both branches build the
				// same header.
				String title = StringUtil.formatPrintStr("序号", 6) +
						StringUtil.formatPrintStr("单号", 20) +
						StringUtil.formatPrintStr("日期", 8) +
						StringUtil.formatPrintStrToRight("金额", 14) ;
				printDataBusiness.send(title + "\n");

			} else {
				String title = StringUtil.formatPrintStr("序号", 6) +
						StringUtil.formatPrintStr("单号", 20) +
						StringUtil.formatPrintStr("日期", 8) +
						StringUtil.formatPrintStrToRight("金额", 14) ;
				printDataBusiness.send(title + "\n");
			}
			if (BusiUtil.isAMSDKPrint(printMode) || BusiUtil.isPTSDKPrint(printMode) || BusiUtil.isYP1Print(printMode)) {
				printDataBusiness.sendSpaceLine();
			} else {
				if (BusiUtil.isCloudPrint(printMode)) {
					printDataBusiness.sendSpaceLineForCloudPrint();
				} else {
					printDataBusiness.send("\n");
				}
			}
			// 循环打印单据列表信息
			for (int i = 0, size = billIds.length(); i < size; i++) {
				JSONObject jo = billIds.getJSONObject(i);
				String index = i + 1 + "";
				String BusiCode = "";
				// BusiCode stays blank when the key is missing or empty, but BusiDate and
				// CurrentArrears are required and getString throws if they are absent.
				if (jo.has("BusiCode") && StringUtil.isStringNotEmpty(jo.getString("BusiCode"))) {
					BusiCode = jo.getString("BusiCode");
				}

				// An empty date prints "期初". A date longer than five characters loses its first
				// five, so a yyyy-MM-dd value prints as MM-dd to fit the 8-column cell. Values of
				// five characters or fewer are kept unchanged.
				String BusiDate = jo.getString("BusiDate");
				if (StringUtil.isStringEmpty(BusiDate)) {
				    BusiDate = "期初";
                } else if(BusiDate.length() > 5) {
                    BusiDate = BusiDate.substring(5);
                }
				String CurrentArrears = jo.getString("CurrentArrears");
				CurrentArrears = StringUtil.parseMoneyEdit(CurrentArrears, BaseActivity.MoneyDecimalDigits);

				if (BusiUtil.isAMSDKPrint(printMode) || BusiUtil.isPTSDKPrint(printMode) || BusiUtil.isYP1Print(printMode)) {
					String def = StringUtil.formatPrintStr(index, 6) +
							StringUtil.formatPrintStr(BusiCode, 20) +
							StringUtil.formatPrintStr(BusiDate, 8) +
							StringUtil.formatPrintStrToRight(CurrentArrears, 14) ;

					printDataBusiness.send(def + "\n");

					// A spacer goes between rows but not after the last one, so the closing rule
					// follows the final row directly. Cloud mode uses its own spacer call and the
					// remaining modes a bare newline.
					if(i != (billIds.length() - 1)) {
						printDataBusiness.sendSpaceLine();
					}
				} else {
					String def = StringUtil.formatPrintStr(index, 6) +
							StringUtil.formatPrintStr(BusiCode, 20) +
							StringUtil.formatPrintStr(BusiDate, 8) +
							StringUtil.formatPrintStrToRight(CurrentArrears, 14) ;

					printDataBusiness.send(def + "\n");

					if(i != (billIds.length() - 1)) {
						if (BusiUtil.isCloudPrint(printMode)) {
							printDataBusiness.sendSpaceLineForCloudPrint();
						} else {
							printDataBusiness.send("\n");
						}
					}
				}

				// Because i % 5 == 0 starts at i = 0, sleep runs after rows 1, 6, 11 and so on,
				// not after every fifth row.
				if (i % 5 == 0) {
                    BusiUtil.sleep(printMode);
                }
			}
			printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));

            BusiUtil.sleep(printMode);
		}

        //合计框
        JSONArray totalMonthListArr = BillJSONObject.getJSONArray("TotalMonthList");
        // Each month line pads DateMonth plus "：" to 10 columns and the formatted amount to 8,
        // then centres that 18-column block in 48 or 24 columns depending on mode.
        if(totalMonthListArr.length() > 0) {
            //逐一便利打印
            for (int i = 0, size = totalMonthListArr.length(); i < size; i++) {
                JSONObject jo = totalMonthListArr.getJSONObject(i);
				if (BusiUtil.isAMSDKPrint(printMode) || BusiUtil.isPTSDKPrint(printMode) || BusiUtil.isYP1Print(printMode)) {
					printDataBusiness.send( StringUtil.formatPrintStrToCenterNew(StringUtil.formatPrintStr(jo.getString("DateMonth") + "：", 10)+
							StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(jo.getString("CurrentArrears"), BaseActivity.MoneyDecimalDigits),8), 48, false) + "\n");
				} else {
					printDataBusiness.send( StringUtil.formatPrintStrToCenterNew(StringUtil.formatPrintStr(jo.getString("DateMonth") + "：", 10)+
							StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(jo.getString("CurrentArrears"), BaseActivity.MoneyDecimalDigits),8), 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
				}

            }
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));

            BusiUtil.sleep(printMode);
        }

		if (BusiUtil.isAMSDKPrint(printMode) || BusiUtil.isPTSDKPrint(printMode) || BusiUtil.isYP1Print(printMode)) {
			printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("最后一次还款记录", 48, false) + "\n");
		} else {
			printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("最后一次还款记录", 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
		}
        // Keeps only the first 10 characters of the last receive date, dropping anything after a
        // yyyy-MM-dd prefix.
        String lastReceiveDate = BillJSONObject.getString("LastReceiveDate");
        if(lastReceiveDate.length() > 10){
            lastReceiveDate = lastReceiveDate.substring(0, 10);
        }
        String lastReceiveAmt = StringUtil.parseMoneyEdit(BillJSONObject.getString("LastReceiveAmt"), BaseActivity.MoneyDecimalDigits);
        // Both the amount and time values are padded to the same width, the longer of the two, so
        // the centred lines start at the same column. For example, a 5-character amount and a
        // 10-character date both get width 10. An empty date prints "无", and the width stays the
        // amount's length.
        int amtLength = lastReceiveAmt.length();
        if(StringUtil.isStringNotEmpty(lastReceiveDate)){
            if(amtLength < lastReceiveDate.length())
                amtLength = lastReceiveDate.length();
        } else {
            lastReceiveDate = "无";
        }

		if (BusiUtil.isAMSDKPrint(printMode) || BusiUtil.isPTSDKPrint(printMode) || BusiUtil.isYP1Print(printMode)) {
			printDataBusiness.send(
					StringUtil.formatPrintStrToCenterNew(StringUtil.formatPrintStr("金额：",6)+
							StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(BillJSONObject.getString("LastReceiveAmt"), BaseActivity.MoneyDecimalDigits),amtLength), 48, false) + "\n");

			printDataBusiness.send(
					StringUtil.formatPrintStrToCenterNew(StringUtil.formatPrintStr("时间：",6)+
							StringUtil.formatPrintStr(lastReceiveDate,amtLength), 48, false) + "\n");

		} else {
			printDataBusiness.send(
					StringUtil.formatPrintStrToCenterNew(StringUtil.formatPrintStr("金额：",6)+
							StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(BillJSONObject.getString("LastReceiveAmt"), BaseActivity.MoneyDecimalDigits),amtLength), 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
			printDataBusiness.send(
					StringUtil.formatPrintStrToCenterNew(StringUtil.formatPrintStr("时间：",6)+
							StringUtil.formatPrintStr(lastReceiveDate,amtLength), 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
		}

		// Three blank feed lines always follow. The newline and BYTE_COMMANDS[20] below sit in a
		// try whose failure is ignored, so sendPrintEnd(80) still runs.
		printDataBusiness.send("\n");
		printDataBusiness.send("\n");
		printDataBusiness.send("\n");

		try {
			printDataBusiness.send("\n");
			printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
		} catch (Exception e) {
		}

		printDataBusiness.sendPrintEnd(80);
	}


	/**
	 * Prints a collection receipt. The config is parsed first because every show flag read below
	 * comes from it. Widths are 48 columns when paperType is "80" and 32 otherwise, and detail
	 * must exist in the bill or getJSONObject throws.
	 */
	public static void printReceive(PrintDataBusiness printDataBusiness, JSONObject configbBillJSONObject,
			JSONObject billBillJSONObject, String printMode, String paperType) throws Exception {
		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

		parseConfig(configbBillJSONObject);

		// 顶部标题
		if (StringUtil.isStringNotEmpty(topTitle)) {
			String[] topArr = topTitle.split("\n");
			for (String topLine : topArr) {
				String topTitlePT = StringUtil.formatPrintStrToCenterNew(topLine, "80".equals(paperType) ? 48 : 32, false);
				printDataBusiness.send(topTitlePT + "\n");
			}
		}
		String title = StringUtil.formatPrintStrToCenterNew("收款单", "80".equals(paperType) ? 48 : 32, false);
		printDataBusiness.send(title + "\n");
		printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", "80".equals(paperType) ? 48 : 32));

		JSONObject detailJSONObject = billBillJSONObject.getJSONObject("detail");
        String clientName = BusiUtil.getValue(detailJSONObject, "clientname");
        String businessCode = BusiUtil.getValue(detailJSONObject, "businesscode");
        String businessUserName = BusiUtil.getValue(detailJSONObject, "businessusername");
        String businessDateString = BusiUtil.getValue(detailJSONObject, "businessdatestring");
        // On 80 paper, two fields share a line at 24 columns each. On narrower paper, each field
        // gets its own unpadded line.
        if("80".equals(paperType))  {
			printDataBusiness.send(StringUtil.formatPrintStr("客户：" + clientName, 24) +
					StringUtil.formatPrintStr("经手人：" + businessUserName, 24));
			printDataBusiness.send("\n");
			printDataBusiness.send(StringUtil.formatPrintStr("单号：" + businessCode, 24) +
					StringUtil.formatPrintStr("日期：" + businessDateString, 24));
			printDataBusiness.send("\n");
		} else {
			printDataBusiness.send("客户：" + clientName + "\n");
			printDataBusiness.send("经手人：" + businessUserName  + "\n");
			printDataBusiness.send("单号：" + businessCode  + "\n");
			printDataBusiness.send("日期：" + businessDateString  + "\n");
		}
        BusiUtil.sleep(printMode);
		// 分割线
		printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", "80".equals(paperType) ? 48 : 32));

		// 结算方式
		JSONArray accountList = null;
		// AccountList is optional. When it is absent, the single accountname and payment fields of
		// detail are printed instead.
		if (detailJSONObject.has("AccountList")) {
			accountList = detailJSONObject.getJSONArray("AccountList");
		}
		// 结算方式
		if ("1".equals(showAccount)) {
			if (accountList != null) {
				for (int i = 0, len = accountList.length(); i < len; i++) {
					String accountName = accountList.getJSONObject(i).getString("AccountName");
					if("80".equals(paperType))  {
						printDataBusiness.send(StringUtil.formatPrintStr("结算方式：" + accountName, 24) +
								StringUtil.formatPrintStr("本次实收：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(i).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits), 24));
						printDataBusiness.send("\n");
					} else {
						printDataBusiness.send("结算方式：" + accountName + "\n");
						printDataBusiness.send("本次实收：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(i).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
					}
				}
			} else {
				String accountName = detailJSONObject.getString("accountname");
				if("80".equals(paperType))  {
					printDataBusiness.send(StringUtil.formatPrintStr("结算方式：" + accountName, 24) +
							StringUtil.formatPrintStr("本次实收：" + StringUtil.parseMoneyEdit(detailJSONObject.getString("payment"), BaseActivity.MoneyDecimalDigits), 24));
					printDataBusiness.send("\n");
				} else {
					printDataBusiness.send("结算方式：" + accountName + "\n");
					printDataBusiness.send("本次实收：" + StringUtil.parseMoneyEdit(detailJSONObject.getString("payment"), BaseActivity.MoneyDecimalDigits) + "\n");
				}
			}
            BusiUtil.sleep(printMode);
		}
		// 合计实收
		if (accountList != null && accountList.length() > 1) {
			printDataBusiness.send("合计实收：" + StringUtil.parseMoneyEdit(detailJSONObject.getString("payment"), BaseActivity.MoneyDecimalDigits) + "\n");
		} else {
			if (!"1".equals(showAccount)) {
			    // 未打印结算方式时，合计实收仍然需要显示
                printDataBusiness.send("合计实收：" + StringUtil.parseMoneyEdit(detailJSONObject.getString("payment"), BaseActivity.MoneyDecimalDigits) + "\n");
            }
		}

		// 优惠
		if ("1".equals(showDiscount)) {
			// favamt is read only when discounts are shown, so it may be absent otherwise.
			printDataBusiness.send("优惠：" + StringUtil.parseMoneyEdit(detailJSONObject.getString("favamt"), BaseActivity.MoneyDecimalDigits) + "\n");
		}
        BusiUtil.sleep(printMode);

        // Starts as an empty object so the later has("thiswoamt") checks are false when write-off
        // is off or no matching entry exists. In that case the write-off total row prints a blank
        // amount.
        JSONObject twoWriteOffJson = new JSONObject();
		if (UserLoginInfo.getInstances().getIsOpenWriteOff() && billBillJSONObject.has("BillDetail")) {
            JSONArray billDetailArr = billBillJSONObject.getJSONArray("BillDetail");
            int billDetailSize = billDetailArr.length();
            // Takes the first BillDetail entry whose detailtype is 1 and stops. getInt throws if
            // an entry before the match lacks detailtype.
            for (int i = 0; i < billDetailSize; i++){
                int detailType = billDetailArr.getJSONObject(i).getInt("detailtype");
                if(1 == detailType){ // 按单预收预付明细
                    twoWriteOffJson = billDetailArr.getJSONObject(i);
                    break;
                }
            }

            if(twoWriteOffJson.has("thiswoamt")){
                // 合计核销
                if("80".equals(paperType))  {
                    printDataBusiness.send(StringUtil.formatPrintStr("合计核销："+ StringUtil.parseMoneyEdit(twoWriteOffJson.getString("thiswoamt"), BaseActivity.MoneyDecimalDigits), 24)
                            +StringUtil.formatPrintStr("本次预收：" + StringUtil.parseMoneyEdit(twoWriteOffJson.getString("nowoamt"), BaseActivity.MoneyDecimalDigits), 24));
                    printDataBusiness.send("\n");
                } else {
					printDataBusiness.send("合计核销：" + StringUtil.parseMoneyEdit(twoWriteOffJson.getString("thiswoamt"), BaseActivity.MoneyDecimalDigits) + "\n");
                    printDataBusiness.send("本次预收：" + StringUtil.parseMoneyEdit(twoWriteOffJson.getString("nowoamt"), BaseActivity.MoneyDecimalDigits) + "\n");
                }
            }
            BusiUtil.sleep(printMode);
		}
		// 备注
		if ("1".equals(showRemark)) {
            // A missing detailremark prints "无". A present one passes through replaceNullStr
            // before printing.
            if (detailJSONObject.has("detailremark")) {
                printDataBusiness.send("备注：" + StringUtil.replaceNullStr(detailJSONObject.getString("detailremark")) + "\n");
            } else {
				printDataBusiness.send("备注：无\n");
            }
		}
        BusiUtil.sleep(printMode);

		// 可核销的单
		if (UserLoginInfo.getInstances().getIsOpenWriteOff()) {
			if (detailJSONObject.has("cpwriteoff")) {
				JSONObject cpWriteoff = detailJSONObject.getJSONObject("cpwriteoff");
				if (cpWriteoff.has("billdetail")) {
					JSONArray billDetailJSONArr = cpWriteoff.getJSONArray("billdetail");
					if (billDetailJSONArr.length() > 0) {
						//每次都输出一个分割线
						printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", "80".equals(paperType) ? 48 : 32));
						String billDetailTitle = "核销单据";
						printDataBusiness.send(billDetailTitle + "\n");
						printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", "80".equals(paperType) ? 48 : 32));
                        // 单号
                        String nolen = StringUtil.formatPrintStr("单号", "80".equals(paperType) ? 12 : 6);
						// 业务
						String busitypelen = StringUtil.formatPrintStr("业务", "80".equals(paperType) ? 12 : 6);
						String oldloanlen = StringUtil.formatPrintStr("原单欠款", "80".equals(paperType) ? 12 : 10);
						String thiswofflen = StringUtil.formatPrintStr("本次核销", "80".equals(paperType) ? 12 : 10);
						printDataBusiness.send(nolen + busitypelen + oldloanlen + thiswofflen);
						printDataBusiness.send("\n");
						for (int i = 0, size = billDetailJSONArr.length(); i < size; i++) {
							JSONObject billDetailJSONObject = billDetailJSONArr.getJSONObject(i);
							int detailtype = billDetailJSONObject.getInt("detailtype");
							// Only detailtype 2 entries are listed. The bill number gets its own
							// line, and the row below it leaves the number column blank so long
							// numbers do not break the table.
							if (detailtype == 2) {
								String busino = billDetailJSONObject.getString("busino");
								printDataBusiness.send(busino + "\n");
								String oldloan = "";
                                String busitypestr = billDetailJSONObject.has("busitypestr")
                                        && StringUtil.isStringNotEmpty(billDetailJSONObject.getString("busitypestr")) ?
                                        billDetailJSONObject.getString("busitypestr") : "";
								oldloan = StringUtil.parseMoneyEdit(billDetailJSONObject.getString("woamt"), BaseActivity.MoneyDecimalDigits);

								String thiswoff = "";
								thiswoff = StringUtil.parseMoneyEdit(billDetailJSONObject.getString("thiswoamt"), BaseActivity.MoneyDecimalDigits);
								String busilen = StringUtil.formatPrintStr(busitypestr, "80".equals(paperType) ? 12 : 6);
								String oldlen = StringUtil.formatPrintStr(oldloan, "80".equals(paperType) ? 12 : 10);
								String thiswofflen1 = StringUtil.formatPrintStr(thiswoff, "80".equals(paperType) ? 12 : 10);
								String allName = StringUtil.formatPrintStr("", "80".equals(paperType) ? 12 : 6);
								printDataBusiness.send(allName + busilen + oldlen + thiswofflen1);
								printDataBusiness.send("\n");
								BusiUtil.sleep(printMode);
							}
						}

                        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", "80".equals(paperType) ? 48 : 32));
                        // 合计行
                        nolen = StringUtil.formatPrintStr("合计", "80".equals(paperType) ? 12 : 6);
                        busitypelen = StringUtil.formatPrintStr("", "80".equals(paperType) ? 12 : 6);
                        oldloanlen = StringUtil.formatPrintStr("", "80".equals(paperType) ? 12 : 10);
                        thiswofflen = StringUtil.formatPrintStr(twoWriteOffJson.has("thiswoamt") ? StringUtil.parseMoneyEdit(twoWriteOffJson.getString("thiswoamt"), BaseActivity.MoneyDecimalDigits) : "", "80".equals(paperType) ? 12 : 10);
                        printDataBusiness.send(nolen + busitypelen + oldloanlen + thiswofflen);
                        printDataBusiness.send("\n");
                        BusiUtil.sleep(printMode);
					}
				}
			}
		}

        // Trade and refund fields are optional. A JSON error on any one of them is printed as a
        // stack trace and that line is skipped, without aborting the receipt.
        try {
            if (billBillJSONObject.has("TradeTime") && StringUtil.isStringNotEmpty(billBillJSONObject.getString("TradeTime"))) {
                printDataBusiness.send("收款时间: " + billBillJSONObject.getString("TradeTime") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (billBillJSONObject.has("TradeNo") && StringUtil.isStringNotEmpty(billBillJSONObject.getString("TradeNo"))) {
                printDataBusiness.send("收款流水号: " + billBillJSONObject.getString("TradeNo") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Refund time and number are printed only when RefundStatus is exactly "1".
        if (billBillJSONObject.has("RefundStatus") && "1".equals(billBillJSONObject.getString("RefundStatus"))) {
            try {
                if (billBillJSONObject.has("RefundTime") && StringUtil.isStringNotEmpty(billBillJSONObject.getString("RefundTime"))) {
                    printDataBusiness.send("退款时间: " + billBillJSONObject.getString("RefundTime") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (billBillJSONObject.has("RefundNo") && StringUtil.isStringNotEmpty(billBillJSONObject.getString("RefundNo"))) {
                    printDataBusiness.send("退款流水号: " + billBillJSONObject.getString("RefundNo") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        BusiUtil.sleep(printMode);

		// The print time comes from the device clock at the moment of printing, not from the bill.
		String printTime = "打印时间："+ DateUtil.getNowDateStr();
		String printTimeFormat = StringUtil.formatPrintStrToCenterNew(printTime, "80".equals(paperType) ? 48 : 32, false);
		printDataBusiness.send(printTimeFormat);
		printDataBusiness.send("\n");

		// 底部标题
		if (StringUtil.isStringNotEmpty(bottomTitle)) {

			String[] bottomArr = bottomTitle.split("\n");
			for (String bottomLine : bottomArr) {
				String bottomTitlePT = StringUtil.formatPrintStrToCenterNew(bottomLine, "80".equals(paperType) ? 48 : 32, false);
				printDataBusiness.send(bottomTitlePT + "\n");
			}
		}
        BusiUtil.sleep(printMode);

        // Every mode except PTSDK gets three space-padded blank lines as trailing feed.
        if (!BusiUtil.isPTSDKPrint(printMode)) {
			printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", "80".equals(paperType) ? 48 : 32, false) + " \n");
			printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", "80".equals(paperType) ? 48 : 32, false) + " \n");
			printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", "80".equals(paperType) ? 48 : 32, false) + " \n");
		}

		// Cloud, AMSDK, PTSDK and YP1 modes finish through sendPrintEnd, which requires paperType
		// to parse as an integer or a NumberFormatException is thrown. Other modes instead send
		// three lines and BYTE_COMMANDS[20], ignoring any error, and never call sendPrintEnd.
		if (BusiUtil.isCloudPrint(printMode) || BusiUtil.isAMSDKPrint(printMode) || BusiUtil.isPTSDKPrint(printMode) || BusiUtil.isYP1Print(printMode)) {
			printDataBusiness.sendPrintEnd(Integer.parseInt(paperType), false);
		} else {
			BusiUtil.sleep(printMode);

			try {
				printDataBusiness.send(" \n");
				printDataBusiness.send(" \n");
				printDataBusiness.send(" \n");
				printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
			} catch (Exception e) {
			}
		}
    }
}
