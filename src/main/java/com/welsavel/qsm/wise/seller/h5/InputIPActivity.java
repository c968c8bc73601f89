/*
 * Lets the user edit the base address of the web pages and stores it in the "save_file_name"
 * preferences under the key "IP". getIP reads that value and falls back to a default address that
 * carries the product type as a query parameter. saveData and getData are small helpers that pick
 * the SharedPreferences method from the runtime type of the value.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;

public class InputIPActivity extends BaseActivity {
    private EditText mEtIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_ip);
        mEtIp = findViewById(R.id.et_ip);

        String ip = getIP();
        if (!StringUtil.isStringEmpty(ip)) {
            mEtIp.setText(ip);
        }

        // The watcher is added after setText, so loading the stored value does not write it back;
        // from then on every keystroke saves the full text at once, with no separate save step.
        mEtIp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                saveData(InputIPActivity.this, "IP", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private static final String FILE_NAME = "save_file_name";

    public static String getIP(){
        // Once any text has been saved, even an empty string, it replaces the default, because
        // getString returns the stored value.
        return (String) getData(JoyinWiseApplication.getContext(),"IP","https://h5.example/manage/h5/?IsManyStores=" + BusiUtil.getProductType());
    }

    public static void saveData(Context context, String key, Object value){
        // The type comes from the value's class, so a null value throws NullPointerException;
        // types other than the five listed write nothing, though apply still runs.
        String type = value.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if("Integer".equals(type)){
            editor.putInt(key, (Integer) value);
        }else if("Boolean".equals(type)){
            editor.putBoolean(key, (Boolean) value);
        }else if("String".equals(type)){
            editor.putString(key, (String) value);
        }else if("Float".equals(type)){
            editor.putFloat(key, (Float) value);
        }else if("Long".equals(type)){
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defValue){
        // The default's class picks the getter, so it must match the type saved under the key; an
        // unmatched default type returns null.
        String type = defValue.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,MODE_PRIVATE);
        if("Integer".equals(type)){
            return sp.getInt(key, (Integer) defValue);
        }else if("Boolean".equals(type)){
            return sp.getBoolean(key, (Boolean) defValue);
        }else if("String".equals(type)){
            return sp.getString(key, (String) defValue);
        }else if("Float".equals(type)){
            return sp.getFloat(key, (Float) defValue);
        }else if("Long".equals(type)){
            return sp.getLong(key, (Long) defValue);
        }
        return null;
    }
}
