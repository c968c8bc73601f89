/*
 * Logs into a demo account for a chosen role, picking credentials from DemoAccountConstant tables
 * by product type, store mode, household flag, trade and role. The launch helpers put the trade,
 * launch type, trade code and multi-store flag in the intent; the change-role helper puts the
 * current role in the BaseActivity static demoSelectRole. init copies these into fields before
 * setupViews marks the current role. A role tap sets roleName, looks up the credentials and calls
 * LoginBusiness.phoneLogin. The result returns through handle, which on success hands the response
 * and saved credentials to LoginUtil.executeDemoLogin, and on failure toasts the server message.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择角色页面
 */
public class SelectRoleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Defaults to 1 when the extra is missing; only the value 2 changes behaviour in setupViews
     * and handle.
     */
    private int launchType;//启动方式:1选择角色,2直接切换体验版
    /**
     * Row index into the demo tables. In change mode it starts as the role given by the launcher,
     * and each tap overwrites it before logging in.
     */
    private int selectedRole;//选择的角色下标
    /**
     * Third index into the demo tables, except for the household app, where 0 is used instead;
     * falls back to BaseActivity.demoSelectTrade when the launcher omits it.
     */
    private int demoTrade;//demo中的行业
    private boolean isManyStore;//是否是多门店
    /**
     * Becomes -1 when the launcher sends no TradeCode, as the change-role helper and the shortest
     * select-role helper do; it is only passed on to executeDemoLogin.
     */
    private int tradeCode;
    /**
     * Kept in fields because the login result arrives later in handle, which needs the credentials
     * that were used.
     */
    private String demoAccountName;//正在登录的体验账号
    private String demoPassword;//正在登录的体验账号密码

    /**
     * Picks the product row. For product type 51, multi-store gives 5 (household) or 7, and single
     * store gives 4 (household) or 2. Otherwise type 1 with multi-store gives 6, and every other
     * case gives 1. Example: type 1, single store, role 2, trade 3, not household reads index
     * [1][2][3]. Out-of-range indexes throw ArrayIndexOutOfBoundsException.
     */
    private void loginDemoAccount(int index) {
        selectedRole = index;
        int productIndex;
        if (51 == BusiUtil.getProductType()) {
            if (isManyStore) {
                if (BusiUtil.isHouseholdApp()) {
                    productIndex = 5;
                } else {
                    productIndex = 7;
                }
            } else {
                if (BusiUtil.isHouseholdApp()) {
                    productIndex = 4;
                } else {
                    productIndex = 2;
                }
            }
        } else {
            if (1 == BusiUtil.getProductType() && isManyStore) {
                productIndex = 6;
            } else {
                productIndex = 1;
            }
        }

        String accountName = DemoAccountConstant.DEMO_ACCOUNTS[productIndex][selectedRole][BusiUtil.isHouseholdApp() ? 0 : demoTrade];
        String password = DemoAccountConstant.DEMO_ACCOUNTS_PASSWORD[productIndex][selectedRole][BusiUtil.isHouseholdApp() ? 0 : demoTrade];
        demoAccountName = accountName;
        demoPassword = password;

        LoginBusiness bus = new LoginBusiness(SelectRoleActivity.this);
        try {
            login_flag = true;
            // The login result is not returned here but delivered to handle. A JSONException while
            // sending is only logged, and the credential fields stay set.
            bus.phoneLogin(accountName, password, 1, AndroidUtil.getDeviceId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        TitleBarView mTitleBarView = (TitleBarView) findViewById(R.id.titleBar);
        mTitleBarView.setTitle("选择角色");
        RelativeLayout rl_select_role_0 = (RelativeLayout) findViewById(R.id.rl_select_role_0);
        rl_select_role_0.setOnClickListener(this);
        RelativeLayout rl_select_role_1 = (RelativeLayout) findViewById(R.id.rl_select_role_1);
        rl_select_role_1.setOnClickListener(this);
        RelativeLayout rl_select_role_2 = (RelativeLayout) findViewById(R.id.rl_select_role_2);
        rl_select_role_2.setOnClickListener(this);
        RelativeLayout rl_select_role_3 = (RelativeLayout) findViewById(R.id.rl_select_role_3);
        rl_select_role_3.setOnClickListener(this);
        // In select mode no role is marked. In change mode the current role gets its check mark
        // and its row becomes unclickable, so the same role cannot be picked again; a role outside
        // 0 to 3 marks nothing.
        switch (launchType) {
            case 1://选择角色
                break;
            case 2://切换角色
                if (selectedRole == 0) {
                    findViewById(R.id.iv_select_role_check_0).setVisibility(View.VISIBLE);
                    rl_select_role_0.setClickable(false);
                } else if (selectedRole == 1) {
                    findViewById(R.id.iv_select_role_check_1).setVisibility(View.VISIBLE);
                    rl_select_role_1.setClickable(false);
                } else if (selectedRole == 2) {
                    findViewById(R.id.iv_select_role_check_2).setVisibility(View.VISIBLE);
                    rl_select_role_2.setClickable(false);
                } else if (selectedRole == 3) {
                    findViewById(R.id.iv_select_role_check_3).setVisibility(View.VISIBLE);
                    rl_select_role_3.setClickable(false);
                }
                break;
            default:
        }
    }

    private void init() {
        launchType = getIntent().getIntExtra("LaunchType", 1);
        tradeCode = getIntent().getIntExtra("TradeCode", -1);
        demoTrade = getIntent().getIntExtra("SelectedTrade", BaseActivity.demoSelectTrade);
        // The trade comes from the launcher's SelectedTrade extra, the role from a BaseActivity static
        // field. launchActivityForChangeRole sets demoSelectRole just before starting this screen so it is read here.
        selectedRole = BaseActivity.demoSelectRole;
        isManyStore = getIntent().getBooleanExtra("IsManyStore", false);
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_role);
        init();
    }

    /**
     * The select-role overloads differ only in which extras they set; those without TradeCode or
     * IsManyStore leave init's defaults of -1 and false.
     */
    public static void launchActivityForSelectRole(Activity activity, int demoSelectTrade, int requestCode) {
        Intent intent = new Intent(activity, SelectRoleActivity.class);
        intent.putExtra("SelectedTrade", demoSelectTrade);
        intent.putExtra("LaunchType", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchActivityForSelectRole(Activity activity, int demoSelectTrade, int tradeCode, int requestCode, boolean isManyStore) {
        Intent intent = new Intent(activity, SelectRoleActivity.class);
        intent.putExtra("SelectedTrade", demoSelectTrade);
        intent.putExtra("LaunchType", 1);
        intent.putExtra("TradeCode", tradeCode);
        intent.putExtra("IsManyStore", isManyStore);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchActivityForSelectRole(Activity activity, int demoSelectTrade, int tradeCode, int requestCode) {
        Intent intent = new Intent(activity, SelectRoleActivity.class);
        intent.putExtra("SelectedTrade", demoSelectTrade);
        intent.putExtra("TradeCode", tradeCode);
        intent.putExtra("LaunchType", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The role goes into the shared static rather than the intent because init reads it from
     * there. No TradeCode is sent, so tradeCode becomes -1.
     */
    public static void launchActivityForChangeRole(Activity activity, int demoSelectTrade, int demoSelectRole, int requestCode, boolean isManyStore) {
        Intent intent = new Intent(activity, SelectRoleActivity.class);
        intent.putExtra("SelectedTrade", demoSelectTrade);
        BaseActivity.demoSelectRole = demoSelectRole;
        intent.putExtra("LaunchType", 2);
        intent.putExtra("IsManyStore", isManyStore);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Finishes every tracked activity except this one, then resets the shared list so that it
     * holds only this screen.
     */
    public void finishOtherActivity() {
        for (Activity activity : BaseActivity.activityList) {
            if (activity != this) {
                activity.finish();
            }
        }
        BaseActivity.activityList.clear();
        BaseActivity.activityList.add(this);
    }

    @Override
    public void handle(Object msg, MessageType messageType) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData data = (BusinessData) msg;
                JSONObject voucher = data.getData();
                boolean isSuccess = voucher.getBoolean(BusinessData.RP_IsSuccess);
                if (isSuccess) {
                    // Only the phone-login action leads on to the demo login; other successful
                    // actions are ignored.
                    if (LoginBusiness.ACT_PhoneLogin.equals(data.getActionName())) {
                        // Other screens are closed only when switching roles, before the new
                        // session is set up.
                        if (launchType == 2) {
                            finishOtherActivity();
                        }
                        int index = 1;
                        if (51 == BusiUtil.getProductType()) {
                            index = 2;
                        }
                        // The credentials saved in loginDemoAccount are passed here because the
                        // response is all that handle receives.
                        LoginUtil.executeDemoLogin(this, voucher, demoAccountName, demoPassword, selectedRole, demoTrade, tradeCode);
                    }
                } else {
                    // A failed login shows the server message as a long toast and stays on this
                    // screen.
                    String msgStr = voucher.getString(BusinessData.RP_Message);
                    AndroidUtil.showToastMessage(SelectRoleActivity.this, msgStr, Toast.LENGTH_LONG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Each row sets the role's display name, then logs in with its index 0 to 3. That index is
        // both the table row and the value change mode later uses to mark the current role.
        if (R.id.rl_select_role_0 == view.getId()) {
            roleName = "管理员";
            loginDemoAccount(0);
        } else if (R.id.rl_select_role_1 == view.getId()) {
            roleName = "财务";
            loginDemoAccount(1);
        } else if (R.id.rl_select_role_2 == view.getId()) {
            roleName = "仓管";
            loginDemoAccount(2);
        } else if (R.id.rl_select_role_3 == view.getId()) {
            roleName = "销售";
            loginDemoAccount(3);
        }
    }
}
