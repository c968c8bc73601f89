/*
 * Builds JSON request bodies for saving settings; each method creates a fresh JSONObject and
 * returns it. Most put the Config's code under ConfigType and the ConfigValue's integer under
 * ConfigValue, then add the fields for one kind of setting. Two methods hard-code ConfigType as 4
 * or 3, and one keys the setting by ConfigCode instead. A JSONException is printed and the object
 * built so far is still returned, so a caller never receives null.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtil {

    public static JSONObject getRqJson(Config config, ConfigValue value) {
        JSONObject root = new JSONObject();
        try {
            root.put("ConfigType", config.getCode());
            root.put("ConfigValue", value.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }


    /**
     * The three rates are put as strings unchanged; with Android's JSONObject a null rate removes
     * its key rather than writing a JSON null.
     */
    public static JSONObject getRqJsonForClientRank(Config config, ConfigValue value,
                                                    String firstRate, String secondRate, String thirdRate) {
        JSONObject root = new JSONObject();
        try {
            root.put("ConfigType", config.getCode());
            root.put("ConfigValue", value.getValue());

            root.put("ClientFirstPFRate", firstRate);
            root.put("ClientSecondPFRate", secondRate);
            root.put("ClientThirdPFRate", thirdRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * The account id and max rate are added as given, so a null for either leaves that key out of
     * the body.
     */
    public static JSONObject getRqJsonForRedPacket(Config config, ConfigValue value, String mAccountID, String mRate) {
        JSONObject root = new JSONObject();
        try {
            root.put("ConfigType", config.getCode());
            root.put("ConfigValue", value.getValue());

            root.put("RedPacketSupportAccountId", mAccountID);
            root.put("RedPacketMaxRate", mRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * ConfigType is fixed at 4 and ConfigValue at the number 1, not taken from a Config; the
     * credit limit goes under the key CreditLimt, exactly as spelled.
     */
    public static JSONObject getZQRqJson(String mStartDate, String mAccountDate, String mPeriod, String mCreditLimit) {
        JSONObject root = new JSONObject();
        try {
            root.put("ConfigType", 4);
            root.put("ConfigValue", 1);
            root.put("StartDate", mStartDate);
            root.put("AccountDate", mAccountDate);
            root.put("Period", mPeriod);
            root.put("CreditLimt", mCreditLimit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Unlike the other overloads, this one identifies the setting by a string under ConfigCode
     * rather than a number under ConfigType.
     */
    public static JSONObject getRqJson(String code, int value) {
        JSONObject root = new JSONObject();
        try {
            root.put("ConfigCode", code);
            root.put("ConfigValue", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }


    public static JSONObject getRqJson(Config config, ConfigValue value, String taxRate) {
        JSONObject root = new JSONObject();
        try {
            root.put("ConfigType", config.getCode());
            root.put("ConfigValue", value.getValue());
            root.put("TaxRate", taxRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Each flag becomes the string "1" or "0". For example, (true, false, true) yields
     * WriteOffType00 "1", WriteOffType01 "0" and WriteOffType02 "1", with ConfigType 3 and
     * ConfigValue the string "1".
     */
    public static JSONObject getRqJson(boolean mRmbCheck, boolean mAssetCheck, boolean mGifAcountCheck) {
        JSONObject root = new JSONObject();
        try {
            root.put("ConfigType", 3);
            root.put("ConfigValue", "1");
            root.put("WriteOffType00", mRmbCheck ? "1" : "0");
            root.put("WriteOffType01", mAssetCheck ? "1" : "0");
            root.put("WriteOffType02", mGifAcountCheck ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }
}
