/*
 * Gson-mapped unit of measure for a goods item, holding its name, flags, bar code and several
 * price levels under the server's JSON field names. objectFromData parses with the lenient Integer
 * and Double adapters from GsonUtil, so numeric fields sent as quoted strings still load. toJson
 * writes with a plain Gson. Some getters turn a missing value into zero.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.GsonUtil;

public class UnitBean {
    public static UnitBean objectFromData(String str) {

        // Unparseable numbers in Integer or Double fields become 0 instead of failing the parse,
        // so "IsDecimal":"x" gives 0; a JSON null leaves the field null.
        return GsonUtil.ToIntegerDoubleType(new GsonBuilder()).create().fromJson(str, UnitBean.class);
    }

    /**
     * Uses a default Gson, so numbers are written as JSON numbers and null fields are left out,
     * unlike the string-writing adapters used for reading.
     */
    public String toJson() {
        String responseHead = null;

        Gson gson = new Gson();
        responseHead = gson.toJson(this);

        return responseHead;
    }

    @SerializedName("UnitName")
    private String mUnitName;
    @SerializedName("IsDecimal")
    private Integer mIsDecimal;
    @SerializedName("IsMainUnit")
    private Integer mIsMainUnit;
    @SerializedName("IsSpecial")
    private Integer mIsSpecial;
    @SerializedName("UnitRatio")
    private Double mUnitRatio;
    @SerializedName("NearPrice")
    private Double mNearPrice;
    @SerializedName("LowerPrice")
    private Double mLowerPrice;
    @SerializedName("SpecialPrice")
    private Double mSpecialPrice;
    @SerializedName("PFPrice1")
    private Double mPFPrice1;
    @SerializedName("PFPrice2")
    private Double mPFPrice2;
    @SerializedName("PFPrice3")
    private Double mPFPrice3;
    @SerializedName("UnitId")
    private String mUnitId;
    @SerializedName("LSPrice")
    private Double mLsPrice;
    @SerializedName("BarCode")
    private String mBarCode;
    @SerializedName("SalePrice")
    private Double mSalePrice;
    @SerializedName("ClientPrice")
    private Double mClientPrice;
    /**
     * Accepts either "PFPrice" or "NormalPFPrice" on input; only "PFPrice" is written on output.
     */
    @SerializedName(value = "PFPrice", alternate = "NormalPFPrice")
    private Double mPFPrice;
    @SerializedName("BuyPrice")
    private Double mBuyPrice;

    public void setUnitName(String unitName) {
        mUnitName = unitName;
    }

    public void setIsDecimal(Integer isDecimal) {
        mIsDecimal = isDecimal;
    }

    public void setSalePrice(Double mSalePrice) {
        this.mSalePrice = mSalePrice;
    }

    public void setPFPrice(Double mPFPrice) {
        this.mPFPrice = mPFPrice;
    }

    public void setBarCode(String mBarCode) {
        this.mBarCode = mBarCode;
    }

    public String getUnitName() {
        return mUnitName;

    }

    /**
     * Null becomes 0 so callers can unbox without a check; getClientPrice and getPFPrice do the
     * same with 0.0.
     */
    public Integer getIsDecimal() {
        if (mIsDecimal == null) return 0;
        return mIsDecimal;

    }

    public Double getClientPrice() {

        if (mClientPrice == null) return 0d;
        return mClientPrice;

    }

    public Double getPFPrice() {
        if (mPFPrice == null) return 0d;
        return mPFPrice;

    }

    public String getBarCode() {

        return mBarCode;
    }

    /**
     * Unlike the getters above, returns null when SalePrice was absent.
     */
    public Double getSalePrice() {
        return mSalePrice;
    }


}
