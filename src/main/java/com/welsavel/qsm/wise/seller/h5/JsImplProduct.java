/*
 * Bridges label-printing requests from a web page to the native print-confirm screen. Each of the
 * two JavaScript-callable methods first checks the storage permission. If it is granted, the
 * method parses the page's JSON into LabelPrintModel objects and normalizes each one: UUID-valued
 * properties, the barcode-first preference and the unit name. It then starts
 * LabelPrintConfirmActivity with the list packed in a Bundle. printLabel takes a bare array of
 * products. printLabelForMain takes a wrapper object that also carries main and single product
 * counts.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.wise.seller.activity.print.LabelPrintConfirmActivity;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrintModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mCommonBus from JsImplBase for the host activity that checks permissions and launches the
 * print screen.
 */
class JsImplProduct extends JsImplBase {

    JsImplProduct(CommonBus commonBus) {
        super(commonBus);
    }


    /**
     * 打印标签
     */
    @JavascriptInterface
    public void printLabel(String labelJson) {
        // On Android 6.0 and later without WRITE_EXTERNAL_STORAGE, this call only asks for the
        // permission and builds no labels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && mCommonBus.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1. The listener methods are empty, so this call's label data is not
            // kept, and the page has to call printLabel again once access is granted.
            PermissionUtils.requestPermissions(mCommonBus.getActivity(), new PermissionListener() {
                @Override
                public void onGranted(String[] permissions) {

                }

                @Override
                public void onDenied(List<String> deniedPermissions) {

                }

                @Override
                public void onAskAgain(List<String> notGrantPermissions) {

                }
            }, 1);
        } else {
            JsonParser parser = new JsonParser();
            // labelJson must be a JSON array. Malformed text makes Gson throw while parsing, and
            // an object or primitive makes getAsJsonArray throw.
            JsonArray productJsonArray = parser.parse(labelJson).getAsJsonArray();
            LogUtil.d("JsImplProduct", "label print data = " + productJsonArray.toString());
            ArrayList<LabelPrintModel> printModelArrayList = new ArrayList<>();

            // The default of "1" stays when the array is empty or the first element has no product
            // type.
            String productType = "1";

            for (int i = 0; i < productJsonArray.size(); i++) {
                JsonElement jsonElement = productJsonArray.get(i);
                // Each element is turned back into JSON text so LabelPrintModel.objectFromData can
                // build the model from it.
                LabelPrintModel labelPrintModel = LabelPrintModel.objectFromData(jsonElement.toString());

                // Only the first element decides the type for the whole batch: for elements typed
                // "2" then "3", productType becomes "2".
                if (i == 0 && StringUtil.isStringNotEmpty(labelPrintModel.getProductType())) {
                    productType = labelPrintModel.getProductType();
                }

                // When a property slot holds a UUID, it is overwritten with the matching ...Str
                // field. The same rule applies to slots 1 to 5.
                if (StringUtil.isUuid(labelPrintModel.getProductProperty1())) {
                    labelPrintModel.setProductProperty1(labelPrintModel.getProductPropertyStr1());
                }

                if (StringUtil.isUuid(labelPrintModel.getProductProperty2())) {
                    labelPrintModel.setProductProperty2(labelPrintModel.getProductPropertyStr2());
                }

                if (StringUtil.isUuid(labelPrintModel.getProductProperty3())) {
                    labelPrintModel.setProductProperty3(labelPrintModel.getProductPropertyStr3());
                }

                if (StringUtil.isUuid(labelPrintModel.getProductProperty4())) {
                    labelPrintModel.setProductProperty4(labelPrintModel.getProductPropertyStr4());
                }

                if (StringUtil.isUuid(labelPrintModel.getProductProperty5())) {
                    labelPrintModel.setProductProperty5(labelPrintModel.getProductPropertyStr5());

                }

                // The LABEL_PRINT_FIRST preference is keyed per BaseActivity.suffix and defaults
                // to 1. A stored 1 or a missing key sets barcode-first to true, and any other
                // number sets it to false.
                int isPrintBarCodeFirst = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
                        BaseActivity.suffix + "LABEL_PRINT_FIRST", 1);
                if (isPrintBarCodeFirst == 1) {
                    labelPrintModel.setPrintBarCodeFirst(true);
                } else {
                    labelPrintModel.setPrintBarCodeFirst(false);
                }

                // A non-empty UnitName takes priority and fills ProductUnitName, so the unit list
                // below is read only when both are empty.
                if (StringUtil.isStringNotEmpty(labelPrintModel.getUnitName())) {
                    labelPrintModel.setProductUnitName(labelPrintModel.getUnitName());
                }

                // 单位处理
                if (StringUtil.isStringEmpty(labelPrintModel.getProductUnitName())) {
                    // Picks the first entry whose IsMainUnit is 1. For
                    // [{"IsMainUnit":0,"UnitName":"box"},{"IsMainUnit":1,"UnitName":"piece"}], the
                    // unit becomes "piece". If no entry matches, the unit stays empty.
                    try {
                        JSONArray jsonArray = new JSONArray(labelPrintModel.getUnitListStr());
                        int size = jsonArray.length();
                        for (int j = 0; j < size; j++) {
                            JSONObject unitJson = jsonArray.getJSONObject(j);
                            // getInt throws JSONException when IsMainUnit is missing or not
                            // numeric. That ends the scan, and the catch below only logs it, so
                            // later entries are not examined.
                            if (1 == unitJson.getInt("IsMainUnit")) {
                                labelPrintModel.setProductUnitName(unitJson.getString("UnitName"));
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                printModelArrayList.add(labelPrintModel);
            }

            Intent intent = new Intent();
            intent.setClass(mCommonBus.getActivity(), LabelPrintConfirmActivity.class);
            Bundle bundle = new Bundle();
            // Both entry points send printType 1. The model list goes inside a Bundle stored under
            // BUNDLE_LABEL_PRINT rather than as a direct extra.
            intent.putExtra("printType", 1);
            intent.putExtra("ProductType", productType);
            bundle.putSerializable("printModelArrayList", printModelArrayList);
            intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
            // The print screen starts from the host activity of the web view, not from the
            // application context.
            mCommonBus.getActivity().startActivity(intent);
        }

    }

    /**
     * 批量打印标签
     */
    @JavascriptInterface
    public void printLabelForMain(String labelJson) {
        // Same storage permission gate and request code as printLabel. Without the permission,
        // nothing is parsed in this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && mCommonBus.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermissions(mCommonBus.getActivity(), new PermissionListener() {
                @Override
                public void onGranted(String[] permissions) {

                }

                @Override
                public void onDenied(List<String> deniedPermissions) {

                }

                @Override
                public void onAskAgain(List<String> notGrantPermissions) {

                }
            }, 1);
        } else {
            JsonParser parser = new JsonParser();
            // labelJson must be a JSON object here, with the products under ProductList rather
            // than at the top level.
            JsonObject printProductJsonObject = parser.parse(labelJson).getAsJsonObject();
            // MainProductCount and SingleProductCount are required: JsonObject.get returns null
            // for an absent key, and getAsString on that fails before any label is built.
            String mainProductCount = printProductJsonObject.get("MainProductCount").getAsString();
            String singleProductCount = printProductJsonObject.get("SingleProductCount").getAsString();

            String productType = "1";
            // ProductType is read from the wrapper object and is optional. Unlike printLabel, the
            // per-item productType fields are ignored.
            if (printProductJsonObject.has("ProductType") && StringUtil.isStringNotEmpty(printProductJsonObject.get("ProductType").getAsString())) {
                productType = printProductJsonObject.get("ProductType").getAsString();
            }
            JsonArray productJsonArray = printProductJsonObject.getAsJsonArray("ProductList");
            LogUtil.show("JsImplProduct", "multi product label print data = " + labelJson);
            ArrayList<LabelPrintModel> printModelArrayList = new ArrayList<>();
            // Each product gets the same normalization as in printLabel: UUID property swap,
            // barcode-first preference and unit name resolution.
            for (JsonElement jsonElement : productJsonArray) {
                LabelPrintModel labelPrintModel = LabelPrintModel.objectFromData(jsonElement.toString());
                if (StringUtil.isUuid(labelPrintModel.getProductProperty1())) {
                    labelPrintModel.setProductProperty1(labelPrintModel.getProductPropertyStr1());
                }

                if (StringUtil.isUuid(labelPrintModel.getProductProperty2())) {
                    labelPrintModel.setProductProperty2(labelPrintModel.getProductPropertyStr2());
                }

                if (StringUtil.isUuid(labelPrintModel.getProductProperty3())) {
                    labelPrintModel.setProductProperty3(labelPrintModel.getProductPropertyStr3());
                }

                if (StringUtil.isUuid(labelPrintModel.getProductProperty4())) {
                    labelPrintModel.setProductProperty4(labelPrintModel.getProductPropertyStr4());
                }

                if (StringUtil.isUuid(labelPrintModel.getProductProperty5())) {
                    labelPrintModel.setProductProperty5(labelPrintModel.getProductPropertyStr5());

                }

                // The preference is read again for every product, so all items in one call get the
                // value stored at that moment.
                int isPrintBarCodeFirst = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
                        BaseActivity.suffix + "LABEL_PRINT_FIRST", 1);
                if (isPrintBarCodeFirst == 1) {
                    labelPrintModel.setPrintBarCodeFirst(true);
                } else {
                    labelPrintModel.setPrintBarCodeFirst(false);
                }

                if (StringUtil.isStringNotEmpty(labelPrintModel.getUnitName())) {
                    labelPrintModel.setProductUnitName(labelPrintModel.getUnitName());
                }

                // 单位处理
                if (StringUtil.isStringEmpty(labelPrintModel.getProductUnitName())) {
                    // Same main-unit lookup as printLabel. A JSONException leaves this item's unit
                    // empty and moves on to the next product.
                    try {
                        JSONArray jsonArray = new JSONArray(labelPrintModel.getUnitListStr());
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject unitJson = jsonArray.getJSONObject(i);
                            if (1 == unitJson.getInt("IsMainUnit")) {
                                labelPrintModel.setProductUnitName(unitJson.getString("UnitName"));
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                printModelArrayList.add(labelPrintModel);
            }

            Intent intent = new Intent();
            intent.setClass(mCommonBus.getActivity(), LabelPrintConfirmActivity.class);
            Bundle bundle = new Bundle();
            // Besides the shared extras, both counts are forwarded as the strings received from
            // the page, without parsing.
            intent.putExtra("printType", 1);
            // 主商品数量
            intent.putExtra("MainProductCount", mainProductCount);
            // 单规商品数量
            intent.putExtra("SingleProductCount", singleProductCount);
            intent.putExtra("ProductType", productType);
            bundle.putSerializable("printModelArrayList", printModelArrayList);
            intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
            mCommonBus.getActivity().startActivity(intent);
        }
    }


}
