/*
 * Holds a key-to-English-label map that is built once when the class loads, and a lookup that
 * swaps a print key for its label or a literal depending on a type code. It also provides helpers
 * that assemble a barcode print command as bytes wrapped in a String. getBarcodeCmd may first
 * rewrite long codes by packing runs of digits, then prefixes a four-byte header that carries the
 * code length, and byteMerger does the concatenation.
 */
package com.welsavel.qsm.app.core.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 打印管理方法
 */
public class PrintUtil {

    /**
     * The static block below fills this map in order. HashMap.put on a key that is already present
     * replaces its value, so for a repeated key the last put wins.
     */
    public static Map<String, String> chEnMap = new HashMap<>();
    static {
        chEnMap.put("", "Sales type");
        chEnMap.put("", "Warehouse");
        chEnMap.put("", "Warehouse");
        chEnMap.put("", "Invoice No.");
        chEnMap.put("", "Invoice No.\uff1a");
        chEnMap.put("", "Doc by");
        chEnMap.put("", "");
        chEnMap.put("", "Date");
        chEnMap.put("", "Product");
        chEnMap.put("", "Product name");
        chEnMap.put("", "");
        chEnMap.put("", "Qty");
        chEnMap.put("", "Qty");
        chEnMap.put("", "Qty");
        chEnMap.put("", "Unit");
        chEnMap.put("", "");
        chEnMap.put("", "");
        chEnMap.put("", "Subtotal");
        chEnMap.put("", "Discount");
        chEnMap.put("", "Discount");
        chEnMap.put("", "Other Fee");
        chEnMap.put("", "Total Amount");
        chEnMap.put("", "Payment");
        chEnMap.put("", "Paid");
        chEnMap.put("", "Balance");
        chEnMap.put("", "Note");
        chEnMap.put("", "Retail");
        chEnMap.put("", "Wholesale");
        chEnMap.put("", "Related NO.");
        chEnMap.put("", "Warehouse");
        chEnMap.put("", "");
        chEnMap.put("", "Due Refund");
        chEnMap.put("", "Actually Refund");
        chEnMap.put("", "Tax invoices/Sales Receipt");
        chEnMap.put("", "Sales Return");
        // BusiUtil.getProductType() is read only once, when the class is initialised, so a later
        // change of product type does not alter the map.
        if(BusiUtil.getProductType() == 51){
            chEnMap.put("", "Tax invoices/Sales order");
        }else{
            chEnMap.put("", "Tax invoices/Sales order");
        }
        chEnMap.put("", "Delivery/Pick up Receipt");
        chEnMap.put("", "Receipt");
        chEnMap.put("", "Discount after tax");
        chEnMap.put("", "Total Amount");
        chEnMap.put("", "Delivery Company");
        chEnMap.put("", "Delivery NO");
        chEnMap.put("", "Delivery fee");
        chEnMap.put("", "Real pay");
        chEnMap.put("", "Discount");
        chEnMap.put("", "Total verification");
        chEnMap.put("", "This paid");
        chEnMap.put("", "Verification No");
        chEnMap.put("", "Business");
        chEnMap.put("", "Pay");
        chEnMap.put("", "Balance");
        chEnMap.put("", "Deposit");
        chEnMap.put("", "Deduct deposit");
        chEnMap.put("", "Printing time");
        chEnMap.put("", "Qty");
        chEnMap.put("", "Thank you for your patronage");
        chEnMap.put("", "");
        chEnMap.put("", "Sales");
        chEnMap.put("", "Begin arrears");
        chEnMap.put("", "Sales Return");
        chEnMap.put("", "Receipt");
        chEnMap.put("", "Delivery Date");
        chEnMap.put("", "Contact");
        chEnMap.put("", "Delivery Address");
        chEnMap.put("", "");
        chEnMap.put("", "Total Paid");
        chEnMap.put("", "Total Actually Refund");
        chEnMap.put("", "Total Deposit");
    }

    /**
     * Returns a new array holding bt1 followed by bt2; for example, {1,2} and {3} give {1,2,3}.
     * Neither input is modified, and a null argument throws NullPointerException when its length
     * is read.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2){
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }


    //获取条码打印cmd字符串
    public static String getBarcodeCmd(String printCode,String binderMac){
        // Packing is skipped when binderMac, lower-cased, contains "bluetooth printer"; in that
        // case printCode goes into the command unchanged.
        boolean isUseVarcodeB4 = StringUtil.isStringNotEmpty(binderMac)&&binderMac.toLowerCase().
                indexOf("bluetooth printer")>-1;
        if(!isUseVarcodeB4){
            String output="";
            if(printCode.length()<18){
                printCode=""+printCode;
            }else{//条码变更：将10位以上的连续数字两位一组压缩为一个字符
                int startCodeNumber=0;
                for(int i = 0,l=printCode.length(); i<l; i++) {
                    char ch=printCode.charAt(i);
                    // A run of digits ends at a non-digit or at the last index. Runs of 10 or more
                    // digits are packed two digits per char (d1*10+d2, giving 0 to 99) between two
                    // literals, and every other character is copied as is. For example, in
                    // "X12345678901234567" (18 chars), 'X' is copied, the 16 digits at indexes 1
                    // to 16 become chars 12,34,56,78,90,12,34,56, and the final '7' is copied raw
                    // because the digit at index i itself is never paired.
                    if(ch<48||ch>57||i==l-1){
                        if(i-startCodeNumber>=10){
                            if(startCodeNumber==0){
                                output="";
                            }
                            output+="";
                            int tmp=0;
                            boolean flag=true;
                            for(;startCodeNumber<i;startCodeNumber++){
                                if(flag){
                                    tmp=(printCode.charAt(startCodeNumber)-48)*10;
                                    flag=false;
                                }else{
                                    tmp+=(printCode.charAt(startCodeNumber)-48);
                                    output+=(char)tmp;
                                    flag=true;
                                }
                            }
                            output+="";
                            // 奇数位时最后一位数字未压缩，回退一位按原字符输出
                            if(!flag){
                                startCodeNumber=i-1;
                            }else{
                                startCodeNumber=i;
                            }
                        }
                        for(;startCodeNumber<=i;startCodeNumber++){
                            output+=printCode.charAt(startCodeNumber);
                        }
                        startCodeNumber=i+1;
                    }
                }
                printCode=output;
            }
        }

        byte[] barcodeData = new byte[]{};
        // The fourth byte is printCode.length() cast to byte, which keeps only the low 8 bits. It
        // counts the chars of the possibly packed code, so 20 chars give 0x14.
        byte[] printerHeadBytes = new byte[]{0x1D, 0x6B, 0x49, (byte) printCode.length()};
        byte[] printerFooter = new byte[]{};
        //write barcode
        byte[] POSTCMDBB = new byte[]{};
        // getBytes() here and new String(byte[]) below both use the platform default charset.
        byte[] printerContentBytes = printCode.getBytes();
        barcodeData = byteMerger(barcodeData, POSTCMDBB);
        barcodeData = byteMerger(barcodeData, printerFooter);
        barcodeData = byteMerger(barcodeData, printerHeadBytes);
        barcodeData = byteMerger(barcodeData, printerContentBytes);

        return new String(barcodeData);
    }
    /**
     * 获取对应的打印关键字
     */
    public static String getPrintKey(String key, String type, String label) {
        // Only keys present in chEnMap change. Type "808" maps the key to its English label, "880"
        // or "881" replace it with a literal, and any other type, like any unknown key, returns
        // the key unchanged.
        if(chEnMap.containsKey(key)){
            if("808".equals(type)){
                key = chEnMap.get(key);
            }else if("880".equals(type) || "881".equals(type)){
                key = "";
            }
        }
        return key;
    }
}
