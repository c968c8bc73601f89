/*
 * Turns a purchase order held as JSON into receipt text and sends it line by line to a
 * PrintDataBusiness printer connection. printBuy58 lays it out 32 characters wide and printBuy80
 * 48 characters wide. Each entry point first copies print settings into the static fields, then
 * sends the header, item table, totals, payment lines and remark. It then calls the matching
 * footer helper and ends the job either with sendPrintEnd or with blank lines plus a byte command.
 * The static fields are shared by every call, and a Field key missing from a later setting leaves
 * the value from an earlier call in place. The footers compare printIndex with copyCount, both set
 * by the entry point, to decide whether to disconnect after the last copy.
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

public class PrintBuyUtil {
	/**
	 * Title, font and footer settings are overwritten from printSetting at the start of each print
	 * call; TopTitle, IsEnlargeFont and BottomTitle must be present or getString throws
	 * JSONException.
	 */
	private static String topTitle="";
	private static String enlargeFont="";
	private static String bottomTitle="";
	/**
	 * Display flags are tested only with "1".equals, so any value other than "1" hides the
	 * section. Each starts at "1" and keeps whatever the last call that had its Field key wrote;
	 * nothing resets it.
	 */
	private static String showWarehouse="1";
	private static String showTax="1";
	private static String showOtherFee="1";
	private static String showPayAccount="1";
	private static String showRemark="1";
	private static String showProperty="1";
	private static String showBarCode="1";
	private static String showDiscount="1";
	private static String showIndex="1";
	/**
	 * One-based position of the copy being printed (index + 1), compared with copyCount in the
	 * footers.
	 */
	private static int printIndex = 1;
	
	/**
	 * Total number of copies in the run. For example, index 2 with listSize 3 gives printIndex 3
	 * == copyCount 3, so the footer treats that copy as the last one.
	 */
	private static int copyCount = 1;

	/**
	 * Prints one copy on 58 mm paper; index is the zero-based copy number and listSize the copy
	 * total. Keys read with getString, such as WarehouseName, BuyDetails, DiscountRate, OtherFee,
	 * FAReceAmt, DeductDeposit and BuyRemark, must exist even when their section is hidden, or
	 * JSONException ends the print midway.
	 */
	public static void printBuy58(PrintDataBusiness printBusi,JSONObject printSetting, JSONObject data,String bluetoothModel, int index, int listSize) throws Exception{
		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
		topTitle = printSetting.getString("TopTitle");
        enlargeFont = printSetting.getString("IsEnlargeFont");
        bottomTitle = printSetting.getString("BottomTitle");
        // Field1 to Field9 map in order to warehouse, tax, other fee, pay account, remark,
        // property, barcode, discount and index flags; only keys present in this setting overwrite
        // a flag.
        if(printSetting.has("Field1")) {
        	showWarehouse = printSetting.getString("Field1");
        }
        if(printSetting.has("Field2")) {
        	showTax = printSetting.getString("Field2");
        }
        if(printSetting.has("Field3")) {
        	showOtherFee = printSetting.getString("Field3");
        }
        if(printSetting.has("Field4")) {
        	showPayAccount = printSetting.getString("Field4");
        }
        if(printSetting.has("Field5")) {
        	showRemark = printSetting.getString("Field5");
        }
        if(printSetting.has("Field6")) {
            showProperty = printSetting.getString("Field6");
        }
		if(printSetting.has("Field7")) {
			showBarCode = printSetting.getString("Field7");
		}
		if(printSetting.has("Field8")) {
			showDiscount = printSetting.getString("Field8");
		}
		if(printSetting.has("Field9")) {
			showIndex = printSetting.getString("Field9");
		}


		// Stored for the footer, which checks whether this is the last copy before disconnecting.
		printIndex = index+1;
		copyCount=listSize;

       	// Each newline-separated title line is centred on its own. With enlarged font the width
       	// passed is 16 instead of 32 and the line is sent together with BYTE_COMMANDS[4].
       	if(StringUtil.isStringNotEmpty(topTitle)) {
			String[] titles = topTitle.split("\n");
        	for (String s : titles) {
				if(PrintBuyUtil.enlargeFont.equals("1")){
					printBusi.send(StringUtil.formatPrintStrToCenterNew(s,16,false) + "\n",PrintDataBusiness.BYTE_COMMANDS[4]);
				}else {
					printBusi.send(StringUtil.formatPrintStrToCenterNew(s , 32, false) + "\n");
				}
			}
        }
        printBusi.send(StringUtil.formatPrintStrToCenterNew("进货单",32,false) + "\n");
        printBusi.send(StringUtil.formatRepeatedPrintStr("-",32));


        String supplier=BusiUtil.getValue(data, "SupplierName");
        String buyNo=BusiUtil.getValue(data, "BuyNo");
        String buyUserName=BusiUtil.getValue(data, "BuyUserName");


		// With enlarged font the supplier name is sent bare, with no label or padding, alongside
		// BYTE_COMMANDS[4]; otherwise it gets the label and is padded to 32.
		if(PrintBuyUtil.enlargeFont.equals("1")){
			printBusi.send(supplier,PrintDataBusiness.BYTE_COMMANDS[4]);
			printBusi.send("\n");
		}else {
			printBusi.send(StringUtil.formatPrintStr("供应商：" + supplier, 32) + "\n");
		}

		// Read before the flag check, so a missing WarehouseName throws even when the line would
		// not be printed.
		String warehouse = data.getString("WarehouseName");
		// The warehouse line needs both the flag and a product type other than 3.
		if ("1".equals(PrintBuyUtil.showWarehouse)&&3!= BusiUtil.getProductType()) {
			printBusi.send(StringUtil.formatPrintStr("入库仓库：" + warehouse, 32));
			printBusi.send("\n");
		}

		printBusi.send(StringUtil.formatPrintStr("经手人："+buyUserName,32) + "\n");
		printBusi.send(StringUtil.formatPrintStr("单号：" + buyNo,32) + "\n");
		// BusiUtil.sleep is called between groups of sends throughout, pacing the output per
		// printer model.
		BusiUtil.sleep(bluetoothModel);
		// Keeps only the first ten characters of BuyDate; a shorter value throws
		// StringIndexOutOfBoundsException.
		printBusi.send(StringUtil.formatPrintStr("日期："+BusiUtil.getValue(data, "BuyDate").substring(0, 10),32));
		printBusi.send("\n");
		printBusi.send(StringUtil.formatRepeatedPrintStr("=",32));

		// A missing IsOpenTaxRate is logged and treated as tax off rather than aborting the print.
		boolean isOpenTaxRate;
		try {
			isOpenTaxRate = "1".equals(data.getString("IsOpenTaxRate")) ;
		} catch (JSONException e) {
			e.printStackTrace();
			isOpenTaxRate = false;
		}
		// Decides both the header caption and whether item rows show DiscountPrice instead of
		// BuyPrice.
		boolean isDiscount = isDiscountPriceEnabled(data);
		String unitPrice = isDiscount?"折后单价":"单价";

		// Column widths 6 + 11 + 9 + 6 add up to the 32-character line; the item rows below reuse
		// the same widths.
		printBusi.send(StringUtil.formatPrintStrToCenterNew("商品",6, true)
				+ StringUtil.formatPrintStrToCenterNew(unitPrice,11, true)
				+ StringUtil.formatPrintStrToCenterNew("数量",9, true)
				+ StringUtil.formatPrintStrToCenterNew("单位",6, true));
			printBusi.send("\n");

			JSONArray details = data.getJSONArray("BuyDetails");
			
			int lenDetail = details.length();
			// Sums the raw BuyCount values of all rows for the total line, before any per-row
			// decimal formatting.
			double count = 0.0;
			for(int i = 0; i < lenDetail; i++)
			{
				JSONObject detail = details.getJSONObject(i);
				String productName=detail.getString("ProductName");
				String productForm=detail.getString("ProductForm");
				String unitName=detail.getString("ProductUnitName");
				String propertyList=detail.getString("PropertyList");
				String barCode=detail.getString("BarCode");
				String buyCount=detail.getString("BuyCount");
				count += StringUtil.strToDouble(buyCount);
				// Only rows with IsDecimal 1 are reformatted to the user's count decimal digits;
				// other rows print BuyCount as received.
				if(1 == detail.getInt("IsDecimal")){
					buyCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(detail.getString("BuyCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
				}
				String buyPrice = StringUtil.parseMoneyEdit(detail.getString("BuyAmt"),BaseActivity.MoneyDecimalDigits);
				detail.getString("TaxRate");

				// When PropertyList already contains "/", it is appended without a separator.
				// Example: name "Tea", form "500g", property "Red/L" gives "Tea/500gRed/L", while
				// property "Red" gives "Tea/500g/Red".
				if("1".equals(PrintBuyUtil.showProperty)){
					if(propertyList.contains("/")){
						productName=productName+(StringUtil.isStringEmpty(productForm)?"":("/"+productForm))+(StringUtil.isStringEmpty(propertyList)?"":(propertyList));//商品名称+规格型号
					}else {
						productName=productName+(StringUtil.isStringEmpty(productForm)?"":("/"+productForm))+(StringUtil.isStringEmpty(propertyList)?"":("/"+propertyList));//商品名称+规格型号
					}
				}

				// The prefixes are applied in this order, so the final text reads index, then
				// barcode, then gift mark, then name, e.g. "1.【690123】【赠】Tea/500g".
				if(detail.has("IsGift") && StringUtil.isStringNotEmpty(detail.getString("IsGift"))){
					if("1".equals(detail.getString("IsGift"))){
						productName="【赠】"+productName;//赠品标识
					}
				}

				if("1".equals(PrintBuyUtil.showBarCode)&&StringUtil.isStringNotEmpty(barCode)){
					productName="【"+barCode+"】" +productName;
				}
				if("1".equals(PrintBuyUtil.showIndex)){
					productName=(i+1)+"."+productName;//序号+商品名称+规格型号
				}

                String priceStr = getPriceText(detail, isDiscount);
				// The name goes on its own line; the price, quantity and unit row below starts
				// with six blank columns under the 商品 heading.
				printBusi.send(productName + "\n");
				printBusi.send(StringUtil.formatPrintStr("", 6)
						+ StringUtil.formatPrintStrToCenterNew(priceStr,11, true)
						+ StringUtil.formatPrintStrToCenterNew(buyCount,9, true)
						+ StringUtil.formatPrintStrToCenterNew(unitName,6, true));//单价、数量、单位
				printBusi.send("\n");
				// The per-item subtotal sits on a separate line, with the label in the left 16
				// columns and the amount right-aligned in the right 16.
				printBusi.send(StringUtil.formatPrintStr("小计金额",16)+StringUtil.formatPrintStrToRight(buyPrice,16));
				printBusi.send("\n");
				BusiUtil.sleep(bluetoothModel);
			}
			printBusi.send(StringUtil.formatRepeatedPrintStr("-",32));
			// The quantity total goes in the quantity column and the order BuyAmt in the six-wide
			// unit column; the price column is left blank.
			printBusi.send(StringUtil.formatPrintStr("合计",6)
					+ StringUtil.formatPrintStrToCenterNew("",11, true)
					+ StringUtil.formatPrintStrToCenterNew(StringUtil.doubleToStringForCount(StringUtil.strToDouble(count+""), UserLoginInfo.getInstances().getCountDecimalDigits()),9, true)
					+ StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(data.getString("BuyAmt"),
							BaseActivity.MoneyDecimalDigits),6, true));
			printBusi.send("\n");
			printBusi.send(StringUtil.formatRepeatedPrintStr("=",32));
			// DiscountType 1 prints the amount DisAmt; any other value, or a missing key (treated
			// as 0), prints DiscountRate followed by "%".
			if("1".equals(PrintBuyUtil.showDiscount)) {
				String discountStr = "折扣率：" + data.getString("DiscountRate") + "%";//折扣率
				int discountType = data.has("DiscountType")?data.getInt("DiscountType"):0;
				if(1 == discountType){
					discountStr = "折扣额："+StringUtil.parseMoneyEdit(data.getString("DisAmt"),BaseActivity.MoneyDecimalDigits);//折扣额
				}
				printBusi.send(StringUtil.formatPrintStr(discountStr,32));
				printBusi.send("\n");
			}
			// The tax amount needs both the tax flag and IsOpenTaxRate on the order.
			if("1".equals(PrintBuyUtil.showTax)){
				if(isOpenTaxRate){
					printBusi.send(StringUtil.formatPrintStr("折后税额："+ StringUtil.parseMoneyEdit(data.getString("TaxAmt"),BaseActivity.MoneyDecimalDigits),32));
					printBusi.send("\n");
				}
			}


			if("1".equals(PrintBuyUtil.showOtherFee)){
				printBusi.send(StringUtil.formatPrintStr("其他费用："+ StringUtil.parseMoneyEdit(data.getString("OtherFee"),BaseActivity.MoneyDecimalDigits),32));
				printBusi.send("\n");
			}

			BusiUtil.sleep(bluetoothModel);

			String deductDepositStr=data.getString("DeductDeposit");
			// The deposit line is skipped when DeductDeposit is empty or parses to zero.
			if(StringUtil.isStringNotEmpty(deductDepositStr)&&0!=StringUtil.strToDouble(deductDepositStr)){
				printBusi.send(StringUtil.formatPrintStr("扣除订金："+ StringUtil.parseMoneyEdit(deductDepositStr, BaseActivity.MoneyDecimalDigits),32));
				printBusi.send("\n");
			}

			printBusi.send(StringUtil.formatPrintStr("应付金额："+ StringUtil.parseMoneyEdit(data.getString("FAReceAmt"),BaseActivity.MoneyDecimalDigits),32));
			printBusi.send("\n");
			BusiUtil.sleep(bluetoothModel);
			// Stays null when the pay-account flag is off or AccountList is absent; the summary
			// step after this block relies on that.
			JSONArray accountList = null;
			if ("1".equals(PrintBuyUtil.showPayAccount)) {
			// Each AccountList entry prints its own name and amount. Without AccountList, the
			// single AccountName with RealPayAmt is printed instead.
			if (data.has("AccountList")) {
				accountList = data.getJSONArray("AccountList");
			}
			if (null != accountList) {

				int size = accountList.length();
				for (int i = 0; i < size; i++) {
					printBusi.send("结算方式：" + accountList.getJSONObject(i).getString("AccountName"));
					printBusi.send("\n");
					printBusi.send("实付金额："
							+ StringUtil.parseMoneyEdit(accountList.getJSONObject(i).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits));//实收
					printBusi.send("\n");
				}
			} else {
				printBusi.send("结算方式：" + data.getString("AccountName"));
				printBusi.send("\n");
				printBusi.send("实付金额："
						+ StringUtil.parseMoneyEdit(data.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits));//实收
				printBusi.send("\n");
			}
			BusiUtil.sleep(bluetoothModel);
		}
			// A combined total is added only for two or more accounts, since a single account
			// already printed its amount. With the pay-account flag off, only RealPayAmt is
			// printed, without an account name.
			if (null != accountList && accountList.length()>1) {
				printBusi.send("合计实收："
						+ StringUtil.parseMoneyEdit(data.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits) + "\n");//合计实收
			}else if(!"1".equals(PrintBuyUtil.showPayAccount)){
				printBusi.send("实付金额："
						+ StringUtil.parseMoneyEdit(data.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits) + "\n");//实收
			}
			BusiUtil.sleep(bluetoothModel);
			if("1".equals(PrintBuyUtil.showRemark)){
				printBusi.send("备注："+StringUtil.replaceNullStr(data.getString("BuyRemark")) + "\n");
			}
			BusiUtil.sleep(bluetoothModel);
			printFooter32(bottomTitle,printBusi,bluetoothModel);

		// Cloud and SDK models end the job through sendPrintEnd(58, false). Other models get three
		// blank lines and BYTE_COMMANDS[20], and any exception from that tail is ignored, so it
		// does not escape the method after the receipt body was sent.
		if(BusiUtil.isCloudPrint(bluetoothModel) || BusiUtil.isAMSDKPrint(bluetoothModel)||BusiUtil.isPTSDKPrint(bluetoothModel) || BusiUtil.isYP1Print(bluetoothModel)){//云打印和SDK打印直接结束
			printBusi.sendPrintEnd(58, false);
		}else{
			BusiUtil.sleep(bluetoothModel);
			try{
				printBusi.send(" \n");
				printBusi.send(" \n");
				printBusi.send(" \n");
				printBusi.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
			} catch (Exception e){
			}
		}
	}

	//80纸打印格式
	public static void printBuy80(PrintDataBusiness printBusi,JSONObject printSetting, JSONObject data,String bluetoothModel, int index, int listSize) throws Exception{
		// Prints one copy on 80 mm paper with the same settings handling, data keys and section
		// order as printBuy58, but 48 columns wide. Bill number and date share one line, and the
		// item rows gain an amount column (plus a tax rate column when tax is on) in place of the
		// separate subtotal line. Discount, tax, fee, payable and account values are paired two
		// per line, each half 24 columns.
		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
		topTitle = printSetting.getString("TopTitle");
		enlargeFont = printSetting.getString("IsEnlargeFont");
		bottomTitle = printSetting.getString("BottomTitle");
		if(printSetting.has("Field1")) {
			showWarehouse = printSetting.getString("Field1");
		}
		if(printSetting.has("Field2")) {
			showTax = printSetting.getString("Field2");
		}
		if(printSetting.has("Field3")) {
			showOtherFee = printSetting.getString("Field3");
		}
		if(printSetting.has("Field4")) {
			showPayAccount = printSetting.getString("Field4");
		}
		if(printSetting.has("Field5")) {
			showRemark = printSetting.getString("Field5");
		}
		if(printSetting.has("Field6")) {
			showProperty = printSetting.getString("Field6");
		}
		if(printSetting.has("Field7")) {
			showBarCode = printSetting.getString("Field7");
		}
		if(printSetting.has("Field8")) {
			showDiscount = printSetting.getString("Field8");
		}
		if(printSetting.has("Field9")) {
			showIndex = printSetting.getString("Field9");
		}

		printIndex = index+1;
		copyCount=listSize;

		if(StringUtil.isStringNotEmpty(topTitle)) {
			String[] titles = topTitle.split("\n");
			for (String s : titles) {
				if(PrintBuyUtil.enlargeFont.equals("1")){
					// The title width is 24 with enlarged font and 48 otherwise, mirroring the
					// 16/32 split of the 58 mm layout.
					printBusi.send(StringUtil.formatPrintStrToCenterNew(s,24,false) + "\n",PrintDataBusiness.BYTE_COMMANDS[4]);
				}else {
					printBusi.send(StringUtil.formatPrintStrToCenterNew(s , 48, false) + "\n");
				}
			}
		}
		printBusi.send(StringUtil.formatPrintStrToCenterNew("进货单",48,false) + "\n");
		printBusi.send(StringUtil.formatRepeatedPrintStr("-",48));


		String supplier=BusiUtil.getValue(data, "SupplierName");
		String buyNo=BusiUtil.getValue(data, "BuyNo");
		String buyUserName=BusiUtil.getValue(data, "BuyUserName");


		if(PrintBuyUtil.enlargeFont.equals("1")){
			printBusi.send(supplier,PrintDataBusiness.BYTE_COMMANDS[4]);
			printBusi.send("\n");
		}else {
			printBusi.send(StringUtil.formatPrintStr("供应商：" + supplier, 48) + "\n");
		}

		String warehouse = data.getString("WarehouseName");
		if ("1".equals(PrintBuyUtil.showWarehouse)&&3!= BusiUtil.getProductType()) {
			printBusi.send(StringUtil.formatPrintStr("入库仓库：" + warehouse, 48) + "\n");
		}

		printBusi.send(StringUtil.formatPrintStr("经手人："+buyUserName,48) + "\n");
		BusiUtil.sleep(bluetoothModel);

		String value = BusiUtil.getValue(data, "BuyDate");
		// Bill number and date each take a 24-column half of one line; as in the 58 mm layout, a
		// BuyDate shorter than ten characters throws.
		printBusi.send(StringUtil.formatPrintStr("单号：" + buyNo,24)+StringUtil.formatPrintStr("日期："+value.substring(0, 10),24));
		printBusi.send("\n");
		printBusi.send(StringUtil.formatRepeatedPrintStr("=",48));
		BusiUtil.sleep(bluetoothModel);
		boolean isOpenTaxRate;
		try {
			isOpenTaxRate = "1".equals(data.getString("IsOpenTaxRate")) ;
		} catch (JSONException e) {
			e.printStackTrace();
			isOpenTaxRate = false;
		}
		boolean isDiscount = isDiscountPriceEnabled(data);
		String unitPrice = isDiscount?"折后单价":"单价";
		// With tax on the widths are 6 + 10 + 8 + 6 + 6 + 12 = 48; without it 6 + 14 + 8 + 6 + 14
		// = 48. The rows and the total line below use the same splits.
		if(isOpenTaxRate){
			printBusi.send(StringUtil.formatPrintStrToCenterNew("商品",6, true)
					+ StringUtil.formatPrintStrToCenterNew(unitPrice,10, true)
					+ StringUtil.formatPrintStrToCenterNew("数量",8, true)
					+ StringUtil.formatPrintStrToCenterNew("单位",6, true)
					+ StringUtil.formatPrintStrToCenterNew("税率",6, true)
					+ StringUtil.formatPrintStrToCenterNew("金额",12, true));

			printBusi.send("\n");
		}else{
			printBusi.send(StringUtil.formatPrintStrToCenterNew("商品",6, true)
					+ StringUtil.formatPrintStrToCenterNew(unitPrice,14, true)
					+ StringUtil.formatPrintStrToCenterNew("数量",8, true)
					+ StringUtil.formatPrintStrToCenterNew("单位",6, true)
					+ StringUtil.formatPrintStrToCenterNew("金额",14, true));
			printBusi.send("\n");

		}

		JSONArray details = data.getJSONArray("BuyDetails");
		
		int lenDetail = details.length();
		double count = 0.0;
		for(int i = 0; i < lenDetail; i++)
		{
			JSONObject detail = details.getJSONObject(i);
			String productName=detail.getString("ProductName");
			String productForm=detail.getString("ProductForm");
			String unitName=detail.getString("ProductUnitName");
			String propertyList=detail.getString("PropertyList");
			String barCode=detail.getString("BarCode");
			String buyCount=detail.getString("BuyCount");
			count += StringUtil.strToDouble(buyCount);
			if(1 == detail.getInt("IsDecimal")){
				buyCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(detail.getString("BuyCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
			}
			String buyPrice = StringUtil.parseMoneyEdit(detail.getString("BuyAmt"),BaseActivity.MoneyDecimalDigits);
			// Printed with a "%" suffix in the tax rate column only when tax is on.
			String taxRate = detail.getString("TaxRate");

			if("1".equals(PrintBuyUtil.showProperty)){
				if(propertyList.contains("/")){
					productName=productName+(StringUtil.isStringEmpty(productForm)?"":("/"+productForm))+(StringUtil.isStringEmpty(propertyList)?"":(propertyList));//商品名称+规格型号
				}else {
					productName=productName+(StringUtil.isStringEmpty(productForm)?"":("/"+productForm))+(StringUtil.isStringEmpty(propertyList)?"":("/"+propertyList));//商品名称+规格型号
				}
			}

			if(detail.has("IsGift") && StringUtil.isStringNotEmpty(detail.getString("IsGift"))){
				if("1".equals(detail.getString("IsGift"))){
					productName="【赠】"+productName;//赠品标识
				}
			}

			if("1".equals(PrintBuyUtil.showBarCode)&&StringUtil.isStringNotEmpty(barCode)){
				productName="【"+barCode+"】" +productName;
			}
			if("1".equals(PrintBuyUtil.showIndex)){
				productName=(i+1)+"."+productName;//序号+商品名称+规格型号
			}

            String priceStr = getPriceText(detail, isDiscount);

			printBusi.send(productName + "\n");
			// The row layout must follow the same isOpenTaxRate branch as the header, or the
			// columns would not line up.
			if(isOpenTaxRate){
				printBusi.send(StringUtil.formatPrintStr("", 6)
						+ StringUtil.formatPrintStrToCenterNew(priceStr,10, true)
						+ StringUtil.formatPrintStrToCenterNew(buyCount,8, true)
						+ StringUtil.formatPrintStrToCenterNew(unitName,6, true)
						+ StringUtil.formatPrintStrToCenterNew(taxRate+"%",6, true)
						+ StringUtil.formatPrintStrToCenterNew(buyPrice,12, true));
			}else{
				printBusi.send(StringUtil.formatPrintStr("", 6)
						+ StringUtil.formatPrintStrToCenterNew(priceStr,14, true)
						+ StringUtil.formatPrintStrToCenterNew(buyCount,8, true)
						+ StringUtil.formatPrintStrToCenterNew(unitName,6, true)
						+ StringUtil.formatPrintStrToCenterNew(buyPrice,14, true));
			}
			printBusi.send("\n");
			BusiUtil.sleep(bluetoothModel);
		}
		printBusi.send(StringUtil.formatRepeatedPrintStr("-",48));
		if(isOpenTaxRate){

			// The total line leaves the price, unit and tax columns blank, putting the summed
			// count under quantity and BuyAmt under amount.
			printBusi.send(StringUtil.formatPrintStr("合计",6)
					+ StringUtil.formatPrintStrToCenterNew("",10, true)
					+ StringUtil.formatPrintStrToCenterNew(StringUtil.doubleToStringForCount(StringUtil.strToDouble(count+""), UserLoginInfo.getInstances().getCountDecimalDigits()),8, true)
					+ StringUtil.formatPrintStrToCenterNew("",6, true)
					+ StringUtil.formatPrintStrToCenterNew("",6, true)
					+ StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(data.getString("BuyAmt"),
							BaseActivity.MoneyDecimalDigits),12, true));
		}else{
			printBusi.send(StringUtil.formatPrintStr("合计",6)
					+ StringUtil.formatPrintStrToCenterNew("",14, true)
					+ StringUtil.formatPrintStrToCenterNew(StringUtil.doubleToStringForCount(StringUtil.strToDouble(count+""), UserLoginInfo.getInstances().getCountDecimalDigits()),8, true)
					+ StringUtil.formatPrintStrToCenterNew("",6, true) + StringUtil.formatPrintStrToCenterNew(
							StringUtil.parseMoneyEdit(data.getString("BuyAmt"),
							BaseActivity.MoneyDecimalDigits),14, true));
		}
			printBusi.send("\n");
			printBusi.send(StringUtil.formatRepeatedPrintStr("=",48));

		// Builds one 48-column line from up to two 24-column halves: discount on the left and tax
		// on the right. When the discount is hidden, the tax moves to the left half.
		String discountStr="";
		boolean hasDiscountLine = false;
		if("1".equals(PrintBuyUtil.showDiscount)) {
			String other = "折扣率：" + data.getString("DiscountRate") + "%";//折扣率
			int discountType = data.has("DiscountType")?data.getInt("DiscountType"):0;
			if(1 == discountType){
				other = "折扣额："+StringUtil.parseMoneyEdit(data.getString("DisAmt"),BaseActivity.MoneyDecimalDigits);//折扣额
			}
			discountStr = StringUtil.formatPrintStr(other,24);
			hasDiscountLine = true;
		}
		if("1".equals(PrintBuyUtil.showTax) && isOpenTaxRate) {
			discountStr += StringUtil.formatPrintStr("折后税额："+ StringUtil.parseMoneyEdit(data.getString("TaxAmt"),BaseActivity.MoneyDecimalDigits),24);
			hasDiscountLine = true;
		}
		if(hasDiscountLine){
			printBusi.send(discountStr+"\n");
			// Cleared after sending, so discountStr is always empty when used in payStr below.
			discountStr = "";
		}

		// The left half is the other fee when that flag is "1"; otherwise the empty discountStr is
		// used, and the payable amount starts at column 0 without padding to the right half.
		String payStr = ("1".equals(PrintBuyUtil.showOtherFee)
				? StringUtil.formatPrintStr("其他费用："+ StringUtil.parseMoneyEdit(data.getString("OtherFee"),BaseActivity.MoneyDecimalDigits),24)
				: discountStr)
				+ StringUtil.formatPrintStr("应付金额："+ StringUtil.parseMoneyEdit(data.getString("FAReceAmt"),BaseActivity.MoneyDecimalDigits),24);
		printBusi.send(payStr+"\n");
		BusiUtil.sleep(bluetoothModel);
		String deductDepositStr=data.getString("DeductDeposit");
		if(StringUtil.isStringNotEmpty(deductDepositStr)&&0!= StringUtil.strToDouble(deductDepositStr)){
			// The deposit uses only a 24-column half and has no partner on its line.
			printBusi.send(StringUtil.formatPrintStr("扣除订金："+ StringUtil.parseMoneyEdit(deductDepositStr,BaseActivity.MoneyDecimalDigits),24));
			printBusi.send("\n");
			BusiUtil.sleep(bluetoothModel);
		}
		JSONArray accountList = null;
		if ("1".equals(PrintBuyUtil.showPayAccount)) {

		if(data.has("AccountList")){
			accountList = data.getJSONArray("AccountList");
		}
		if (null != accountList) {

			int size = accountList.length();
			for (int i = 0; i < size; i++) {
				// discountStr is reused here as the per-account line: account name in the left
				// half and its amount in the right.
				discountStr = StringUtil.formatPrintStr("结算方式：" + accountList.getJSONObject(i).getString("AccountName"), 24)
						+ StringUtil.formatPrintStr("实付金额："
						+ StringUtil.parseMoneyEdit(accountList.getJSONObject(i).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits), 24);//实收
				printBusi.send(discountStr);//实收
				printBusi.send("\n");
			}
		} else {
			discountStr = StringUtil.formatPrintStr("结算方式：" + data.getString("AccountName"), 24)
					+ StringUtil.formatPrintStr("实付金额："
					+ StringUtil.parseMoneyEdit(data.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits), 24);
			printBusi.send(discountStr);//实收
			printBusi.send("\n");

		}
		BusiUtil.sleep(bluetoothModel);
	}
		// Same rule as the 58 mm layout: combined total for two or more accounts, bare RealPayAmt
		// when the pay-account flag is off.
		if (null != accountList && accountList.length()>1) {
			printBusi.send("合计实收："
					+ StringUtil.parseMoneyEdit(data.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits) + "\n");//合计实收
		}else if(!"1".equals(PrintBuyUtil.showPayAccount)){
			printBusi.send("实付金额："
					+ StringUtil.parseMoneyEdit(data.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits) + "\n");//实收
		}
		BusiUtil.sleep(bluetoothModel);

		if("1".equals(PrintBuyUtil.showRemark)){
			printBusi.send("备注："+ StringUtil.replaceNullStr(data.getString("BuyRemark")) + "\n");
		}
		printFooter48(bottomTitle,printBusi,bluetoothModel);
		// Ends the job the same way as the 58 mm layout, passing 80 to sendPrintEnd.
		if(BusiUtil.isCloudPrint(bluetoothModel) || BusiUtil.isAMSDKPrint(bluetoothModel) || BusiUtil.isPTSDKPrint(bluetoothModel) || BusiUtil.isYP1Print(bluetoothModel) ){//云打印和SDK打印直接结束
			printBusi.sendPrintEnd(80, false);
		}else{
			BusiUtil.sleep(bluetoothModel);
			try{
				printBusi.send(" \n");
				printBusi.send(" \n");
				printBusi.send(" \n");
				printBusi.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
			} catch (Exception e){
			}
		}
	}

    /**
     * Formats DiscountPrice when discount pricing is on and the row has a non-empty DiscountPrice,
     * otherwise BuyPrice, using the money decimal digits. BuyPrice is read first, so a row without
     * it throws even when DiscountPrice would be used.
     */
    private static String getPriceText(JSONObject detail, boolean isDiscount) throws JSONException {
        String buyPrice = detail.getString("BuyPrice");
        String priceStr = StringUtil.parseMoneyEdit(isDiscount && detail.has("DiscountPrice")
                && StringUtil.isStringNotEmpty(detail.getString("DiscountPrice"))
                ? detail.getString("DiscountPrice") : buyPrice, BaseActivity.MoneyDecimalDigits);
        return priceStr;
    }

    /**
     * Sends the centred print time, an empty line, each bottom-title line centred to 48, and three
     * padded blank lines unless the model is a PT SDK printer. On the last copy (printIndex ==
     * copyCount) with model "MPT-II", it waits one second before disconnecting. An interrupt
     * during that wait is rethrown as RuntimeException and skips the disconnect.
     */
    private static void printFooter48(String bottomTitle, PrintDataBusiness printBusi,String bluetoothModel) {
		printBusi.send(StringUtil.formatPrintStrToCenterNew("打印时间："+DateUtil.getNowDateStr(),48,false));
		printBusi.send("\n");
		printBusi.send("\n");
		if(StringUtil.isStringNotEmpty(bottomTitle)) {
			String[] titles = bottomTitle.split("\n");
			for (String s : titles) {
				printBusi.send(StringUtil.formatPrintStrToCenterNew(s,48,false) + "\n");
			}
		}
		BusiUtil.sleep(bluetoothModel);
		if(!BusiUtil.isPTSDKPrint(bluetoothModel)){
			printBusi.send(StringUtil.formatPrintStrToCenterNew("",48,false) + "\n");
			printBusi.send(StringUtil.formatPrintStrToCenterNew("",48,false) + "\n");
			printBusi.send(StringUtil.formatPrintStrToCenterNew("",48,false) + "\n");
		}
		if( printIndex==copyCount && "MPT-II".equals(bluetoothModel)){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			printBusi.disconnect();
		}
	}


	/**
	 * Same sequence as printFooter48 with 32-column centring; it relies on printIndex and
	 * copyCount set by printBuy58 for the current copy.
	 */
	private static void printFooter32(String bottomTitle, PrintDataBusiness printBusi,String bluetoothModel) {
		printBusi.send(StringUtil.formatPrintStrToCenterNew("打印时间："+DateUtil.getNowDateStr(),32,false));
		printBusi.send("\n");
		printBusi.send("\n");
		if(StringUtil.isStringNotEmpty(bottomTitle)) {
			String[] titles = bottomTitle.split("\n");
			for (String s : titles) {
				printBusi.send(StringUtil.formatPrintStrToCenterNew(s,32,false) + "\n");
			}
		}
		BusiUtil.sleep(bluetoothModel);
		if(!BusiUtil.isPTSDKPrint(bluetoothModel)){
			printBusi.send(StringUtil.formatPrintStrToCenterNew("",32,false) + "\n");
			printBusi.send(StringUtil.formatPrintStrToCenterNew("",32,false) + "\n");
			printBusi.send(StringUtil.formatPrintStrToCenterNew("",32,false) + "\n");
		}
		if( printIndex==copyCount && "MPT-II".equals(bluetoothModel)){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			printBusi.disconnect();
		}
	}

	/**
	 * Uses the order's own IsOpenBuyDetailDiscount when the key is present, accepting "1" or
	 * "true" in any letter case (e.g. "TRUE" gives true, "0" gives false). Only when the key is
	 * absent does it fall back to the logged-in user's setting.
	 */
	private static boolean isDiscountPriceEnabled(JSONObject data) {
		String isDiscount;
		boolean dataResult = false;
		if (data.has("IsOpenBuyDetailDiscount")) {
			isDiscount = BusiUtil.getValue(data, "IsOpenBuyDetailDiscount");
			dataResult = ("1".equals(isDiscount) || "true".equalsIgnoreCase(isDiscount));

		} else {
			dataResult = UserLoginInfo.getInstances().getIsOpenBuyDetailDiscount();
		}
		return dataResult;
	}

}
