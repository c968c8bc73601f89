/*
 * Holds one product label's data, filled from a JSON object by Gson through the @SerializedName
 * keys. objectFromData also reads the raw UnitList value separately with org.json. Most getters
 * and setters are plain field access. getProductAttrExce compacts the comma-separated attribute
 * list. getSalePrice replaces an empty price with "0" and formats it unless it already carries a
 * yen sign. The property getters turn empty values into "", and the property setters ignore empty
 * input.
 */
package com.welsavel.qsm.wise.seller.labelprint;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class LabelPrintModel implements Serializable {
    private boolean printBarCodeFirst = false; //根据标签打印设置，是否设置为优先打印条形码

    /**
     * String fields start as "" so keys missing from the JSON stay empty, because Gson builds the
     * object through the no-argument constructor, which runs these initializers.
     */
    @SerializedName("ProductName")
    private String productName = "";
    @SerializedName("ProductId")
    private String productId = "";
    @SerializedName("ProductType")
    private String productType = "";
    @SerializedName("ProductCode")
    private String productCode = "";
    @SerializedName("BarCode")
    private String barCodeStr = "";
    @SerializedName("PropertyList")
    private String productAttr = "";
    /**
     * Gson does not fill this from the "UnitList" key, since the field has no matching annotation;
     * objectFromData sets it instead.
     */
    private String unitListStr;

    @SerializedName("ProductForm")
    private String productForm = "";
    @SerializedName("ProductSalePrice")
    private String salePrice = ""; //零售价
    @SerializedName("ProductUnitName")
    private String productUnitName = "";
    @SerializedName("UnitName")
    private String unitName = "";

    /**
     * Left null when the key is missing, unlike the other string fields.
     */
    @SerializedName("CurStoreCount")
    private String productCount;
    /**
     * Number of copies LabelPrint60.executePrint prints; 0 when the key is missing.
     */
    @SerializedName("SelectCount")
    private int printCount;

    /**
     * These default to true. LabelPrint60 reads its switches from shared preferences and never
     * calls these getters.
     */
    private boolean isPrintName = true;
    private boolean isPrintForm = true;
    private boolean isPrintAttr = true;
    private boolean isPrintSalePrice = true;

    @SerializedName("Property1")
    private String productProperty1 = "";
    @SerializedName("Property2")
    private String productProperty2 = "";
    @SerializedName("Property3")
    private String productProperty3 = "";
    @SerializedName("Property4")
    private String productProperty4 = "";
    @SerializedName("Property5")
    private String productProperty5 = "";

    @SerializedName("PropertyText1")
    private String productPropertyStr1 = "";
    @SerializedName("PropertyText2")
    private String productPropertyStr2 = "";
    @SerializedName("PropertyText3")
    private String productPropertyStr3 = "";
    @SerializedName("PropertyText4")
    private String productPropertyStr4 = "";
    @SerializedName("PropertyText5")
    private String productPropertyStr5 = "";

    public static LabelPrintModel objectFromData(String str) {

        // Malformed JSON makes Gson throw here, outside the try, so the caller receives it. A null
        // or empty string gives a null result; the JSONObject step then fails, is caught, and null
        // is returned.
        LabelPrintModel result = new Gson().fromJson(str, LabelPrintModel.class);
        try{
            JSONObject jsonObject = new JSONObject(str);
            // UnitList is stored through getString. A failure here is printed, and the Gson result
            // is still returned without it.
            if (jsonObject.has("UnitList")) {
                result.setUnitListStr(jsonObject.getString("UnitList"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public LabelPrintModel() {

    }

    /**
     * Fields not passed keep their defaults, including printBarCodeFirst false and unitListStr
     * null.
     */
    public LabelPrintModel(String productName, String productCode, String barCodeStr, String productAttr, String productForm, String salePrice, int printCount) {
        this.productName = productName;
        this.productCode = productCode;
        this.barCodeStr = barCodeStr;
        this.productAttr = productAttr;
        this.productForm = productForm;
        this.salePrice = salePrice;
        this.printCount = printCount;
    }

    public String getBarCodeStr() {
        return barCodeStr;
    }

    public boolean getIsPrintAttr() {
        return this.isPrintAttr;
    }

    public boolean getIsPrintForm() {
        return this.isPrintForm;
    }

    public boolean getIsPrintName() {
        return this.isPrintName;
    }

    public boolean getIsPrintSalePrice() {
        return this.isPrintSalePrice;
    }

    public int getPrintCount() {
        return this.printCount;
    }

    public String getProductAttr() {
        return productAttr;
    }

    /**
     * 去除productAttr中空字符串
     */
    public String getProductAttrExce() {
        // Drops empty pieces of the comma-separated list and rejoins the rest with commas; null or
        // empty input is returned unchanged. Example: "red,,large," splits into red, empty and
        // large (split discards the trailing empty piece), giving "red,large".
        String attr = this.productAttr;
        String newAttr = attr;
        if (StringUtil.isStringNotEmpty(attr)) {
            String[] array = this.productAttr.split(",");
            int length = array.length;
            newAttr = "";
            for (int i = 0; i < length; i++) {
                if (StringUtil.isStringNotEmpty(array[i])) {
                    // The last piece gets no comma. When a skipped piece comes last, the piece
                    // before it keeps its comma, which the endsWith step then removes.
                    if (i == array.length - 1) {
                        newAttr += array[i];
                    } else {
                        newAttr += (array[i] + ",");
                    }
                }

            }
            if (newAttr.endsWith(",")) {
                newAttr = newAttr.substring(0,newAttr.lastIndexOf(","));
            }
        }
        return newAttr;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getProductForm() {
        return productForm;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductProperty1() {
        // Empty values read back as "", the same in all five property getters.
        if (StringUtil.isStringEmpty(this.productProperty1))
            return "";
        return this.productProperty1;
    }

    public String getProductProperty2() {
        if (StringUtil.isStringEmpty(this.productProperty2))
            return "";
        return this.productProperty2;
    }

    public String getProductProperty3() {
        if (StringUtil.isStringEmpty(this.productProperty3))
            return "";
        return this.productProperty3;
    }

    public String getProductProperty4() {
        if (StringUtil.isStringEmpty(this.productProperty4))
            return "";
        return this.productProperty4;
    }

    public String getProductProperty5() {
        if (StringUtil.isStringEmpty(this.productProperty5))
            return "";
        return this.productProperty5;
    }


    /**
     * Returned as stored, without the empty-to-"" step the property getters apply.
     */
    public String getProductPropertyStr1() {
        return productPropertyStr1;
    }

    public String getProductPropertyStr2() {
        return productPropertyStr2;
    }

    public String getProductPropertyStr3() {
        return productPropertyStr3;
    }

    public String getProductPropertyStr4() {
        return productPropertyStr4;
    }

    public String getProductPropertyStr5() {
        return productPropertyStr5;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductUnitName() {
        return productUnitName;
    }


    /**
     * Mutates the field: an empty price is stored as "0" before formatting. A value containing "￥"
     * is returned as is; otherwise parseMoneyView formats it with BaseActivity.MoneyDecimalDigits.
     * LabelPrint60 strips the yen sign afterwards.
     */
    public String getSalePrice() {
        if(StringUtil.isStringEmpty(this.salePrice))
            this.salePrice = "0";
        if (this.salePrice.contains("￥")) {
            return this.salePrice;
        } else
            return StringUtil.parseMoneyView(this.salePrice, BaseActivity.MoneyDecimalDigits);
    }

    public String getUnitListStr() {
        return unitListStr;
    }

    public String getUnitName() {
        return unitName;
    }

    public boolean isPrintBarCodeFirst() {
        return printBarCodeFirst;
    }

    public void setBarCodeStr(String barCodeStr) {
        this.barCodeStr = barCodeStr;
    }

    public void setIsPrintAttr(boolean isPrintAttr) {
        this.isPrintAttr = isPrintAttr;
    }

    public void setIsPrintForm(boolean isPrintForm) {
        this.isPrintForm = isPrintForm;
    }

    public void setIsPrintName(boolean isPrintName) {
        this.isPrintName = isPrintName;
    }

    public void setIsPrintSalePrice(boolean isPrintSalePrice) {
        this.isPrintSalePrice = isPrintSalePrice;
    }

    public void setPrintBarCodeFirst(boolean printBarCodeFirst) {
        this.printBarCodeFirst = printBarCodeFirst;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setProductAttr(String productAttr) {
        this.productAttr = productAttr;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public void setProductForm(String productForm) {
        this.productForm = productForm;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductProperty1(String productProperty1) {
        // Empty input is ignored and the previous value stays, so a property cannot be cleared
        // this way. The same holds for every property and property-text setter below.
        if (StringUtil.isStringNotEmpty(productProperty1)) {
            this.productProperty1 = productProperty1;
        }
    }

    public void setProductProperty2(String productProperty2) {
        if (StringUtil.isStringNotEmpty(productProperty2)) {
            this.productProperty2 = productProperty2;
        }
    }

    public void setProductProperty3(String productProperty3) {
        if (StringUtil.isStringNotEmpty(productProperty3)) {
            this.productProperty3 = productProperty3;
        }
    }

    public void setProductProperty4(String productProperty4) {
        if (StringUtil.isStringNotEmpty(productProperty4)) {
            this.productProperty4 = productProperty4;
        }
    }

    public void setProductProperty5(String productProperty5) {
        if (StringUtil.isStringNotEmpty(productProperty5)) {
            this.productProperty5 = productProperty5;
        }
    }

    public void setProductPropertyStr1(String productPropertyStr1) {
        if (StringUtil.isStringNotEmpty(productPropertyStr1)) {
            this.productPropertyStr1 = productPropertyStr1;
        }
    }

    public void setProductPropertyStr2(String productPropertyStr2) {
        if (StringUtil.isStringNotEmpty(productPropertyStr2)) {
            this.productPropertyStr2 = productPropertyStr2;
        }
    }

    public void setProductPropertyStr3(String productPropertyStr3) {
        if (StringUtil.isStringNotEmpty(productPropertyStr3)) {
            this.productPropertyStr3 = productPropertyStr3;
        }
    }

    public void setProductPropertyStr4(String productPropertyStr4) {
        if (StringUtil.isStringNotEmpty(productPropertyStr4)) {
            this.productPropertyStr4 = productPropertyStr4;
        }
    }

    public void setProductPropertyStr5(String productPropertyStr5) {
        if (StringUtil.isStringNotEmpty(productPropertyStr5)) {
            this.productPropertyStr5 = productPropertyStr5;
        }
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public void setUnitListStr(String unitListStr) {
        this.unitListStr = unitListStr;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * 返回Json
     */
    @Override
    public String toString() {
        // Serialises the non-static, non-transient fields with Gson, using the @SerializedName
        // keys where given. Null fields such as an unset productCount are left out under Gson's
        // default settings.
        return new Gson().toJson(this);
    }
}
