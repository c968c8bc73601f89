/*
 * Lists the accounts stored in sys_local_user and switches to one of them. updateUserList fills
 * userNames before the adapter is built, and the adapter checks LocalUserInfo on every getView to
 * tick the current login name. Tapping another account opens a password dialog prefilled from
 * SharedPreferences, and its positive button is replaced after show() so a failed login leaves the
 * dialog open. switchUser posts User/Login/Login, runs LoginUtil.executeLogin on success, and then
 * passes either outcome to SwitchUserCallback.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换账号：列出本机登录过的账号，当前账号打勾；点其他账号输入密码后切换过去，也可添加新账号。
 */
public class LoginUserSelectActivity extends BaseActivity {

    /**
     * Backing list of the adapter; updateUserList clears and refills it in place, so the adapter
     * keeps the same list object.
     */
    private final List<String> userNames = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user_select);
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitle("切换账号");
        updateUserList();
        adapter = new ArrayAdapter<String>(this, 0, userNames) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Each call inflates a fresh row. The tick shows only on the row whose name equals
                // the current login name.
                view = getLayoutInflater().inflate(R.layout.select_user_list_item, null);
                String name = getItem(position);
                ((TextView) view.findViewById(R.id.login_name)).setText(name);
                boolean current = name.equals(LocalUserInfo.getInstances(baseAct).getLoginName());
                view.findViewById(R.id.select_icon).setVisibility(current ? View.VISIBLE : View.GONE);
                return view;
            }
        };
        ListView listView = findViewById(R.id.user_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String name = userNames.get(position);
            // Tapping the account that is already current does nothing.
            if (!name.equals(LocalUserInfo.getInstances(baseAct).getLoginName())) {
                showSwitchDialog(name);
            }
        });
        findViewById(R.id.tv_add_user).setOnClickListener(v -> {
            // Adding an account opens LoginActivity with OtherUser set.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("OtherUser", true);
            startActivity(intent);
        });
    }

    /**
     * 重新读取本机登录过的账号
     */
    void updateUserList() {
        // Clearing first means a failed query leaves the list empty, or partly filled if a later
        // row fails; rows without login_name add an empty string through optString.
        userNames.clear();
        try {
            JSONArray array = LoginUserDBHelper.queryJSONArray("select * from sys_local_user", null);
            for (int i = 0; array != null && i < array.length(); i++) {
                userNames.add(array.getJSONObject(i).optString("login_name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 输入（记住的）密码后以该账号登录；失败时对话框保持打开
     */
    private void showSwitchDialog(String name) {
        SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
        EditText passwordEdit = new EditText(this);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint("请输入密码");
        // Prefilled from the key name plus PhonePassword, and empty when nothing is stored under
        // it.
        passwordEdit.setText(sp.getString(name + "PhonePassword", ""));
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("切换到 " + name).setView(passwordEdit)
                .setPositiveButton("切换", null).setNegativeButton("取消", null).show();
        // The listener is set after show(), because getButton returns a button only once the
        // dialog is shown; replacing the default handler keeps the dialog from closing on each
        // tap.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v ->
                switchUser(name, passwordEdit.getText().toString().trim(), dialog));
    }

    private void switchUser(String name, String password, DialogInterface dialog) {
        login_flag = false;
        // The selected name is sent as both phone and login name. A JSONException is only printed
        // and the request still goes out with the fields set so far.
        JSONObject jo = new JSONObject();
        try {
            jo.put("UserPhone", name);
            jo.put("UserLoginName", name);
            jo.put("PassWord", password);
            jo.put("ProductType", getResources().getString(R.string.product_type));
            jo.put("LoginType", 1);
            jo.put("DeviceType", BusiUtil.getDeviceType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Created once per attempt with the dialog; it receives each outcome after this activity's
        // own handling.
        SwitchUserCallback callback = new SwitchUserCallback(this, dialog);
        AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // 以新账号登录（保存登录信息后进入主页面），再刷新列表
                LoginUtil.executeLogin(LoginUserSelectActivity.this, response, name, password, false);
                callback.onSuccess(response);
            }

            @Override
            public void onError(JSONObject response) throws JSONException {
                // The server message is shown before the callback gets the error.
                AndroidUtil.showToastMessage(LoginUserSelectActivity.this, response.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                callback.onError(response);
            }
        }, jo, "User/Login/Login");
    }
}
