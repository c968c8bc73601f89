/*
 * Settings screen for which push notifications the logged-in user receives. init loads each stored
 * choice from UserLoginInfo into five flags and into the able or unable icons. onClick changes the
 * flags and sends all five to SettingBusiness. handle applies each reply by redrawing the icons
 * and writing the flags back to UserLoginInfo, with 0 stored for on and 1 for off. Turning push on
 * while the system blocks notifications sends the user to the app settings screen, and onResume
 * then matches the flags to the system state. The foreground-notification and order-voice switches
 * are saved separately and refreshed from their own replies.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.NotificationUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;

public class AcceptPushActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate before init runs, because init and the notification checks
     * read it.
     */
    Context context;
    SettingBusiness settingBusiness = null;
    private ImageView acceptPushSwitch = null;
    private ImageView acceptIoSwitch = null;
    private ImageView orderDeliverSwitch = null;
    private ImageView orderVerifySwitch = null;
    private ImageView foregroundSwitch = null;
    /**
     * False for the four device type codes excluded in init, and while it is false, clicks on the
     * foreground switch do nothing.
     */
    private boolean foregroundOptionVisible = false;
    /**
     * Local copy of the foreground setting. A click flips it at once, and it is re-read from
     * UserLoginInfo after a failed save or after any reply.
     */
    private boolean foregroundNotificationOn = true;
    /**
     * Captured in init, so foreground clicks and replies only take effect while the same user is
     * still logged in.
     */
    private String userId = "";
    private ImageView nightNoDisturbSwitch = null;
    private ImageView orderAudioSwitch = null;
    private LinearLayout chooseLayout = null;
    private LinearLayout acceptIoLayout = null;

    private boolean pendingNotificationCheck = false;  //是否开启了返回后判断推送权限

    /**
     * 推送通知栏通知开关
     */
    public static class NotificationsUtils {
        @SuppressLint("NewApi")
        public static boolean isNotificationEnabled(Context context) {
            String CHECK_OP_NO_THROW = "checkOpNoThrow";
            String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Each caught reflection failure falls through to false, which callers treat as
            // notifications being blocked.
            return false;
        }
    }

    /**
     * On API 9 and later this opens the app details screen for this package's URI. The other
     * branch targets an older settings activity by class name.
     */
    private void openAppSettings() {

        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    private void init() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("接收新消息通知");

        // Created before any switch can be clicked, since every save path goes through it.
        settingBusiness = new SettingBusiness(this);
        //设置listener
        acceptPushSwitch = (ImageView) findViewById(R.id.iv_accept_push);
        acceptPushSwitch.setOnClickListener(this);
        acceptIoSwitch = (ImageView) findViewById(R.id.iv_accept_io);
        acceptIoSwitch.setOnClickListener(this);
        orderDeliverSwitch = (ImageView) findViewById(R.id.iv_order_veliver);
        orderDeliverSwitch.setOnClickListener(this);
        orderVerifySwitch = (ImageView) findViewById(R.id.iv_order_verify);
        orderVerifySwitch.setOnClickListener(this);
        foregroundSwitch = (ImageView) findViewById(R.id.iv_show_notification_in_foreground);
        foregroundSwitch.setOnClickListener(this);
        int deviceType = BusiUtil.getDeviceType();
        // The foreground row is hidden for four device type codes, and onClick checks this flag
        // again, so a hidden row never saves.
        foregroundOptionVisible = deviceType != 303 && deviceType != 313 && deviceType != 304 && deviceType != 314;
        findViewById(R.id.ll_show_notification_in_foreground).setVisibility(foregroundOptionVisible ? View.VISIBLE : View.GONE);
        userId = UserLoginInfo.getInstances().getUserId();
        foregroundNotificationOn = UserLoginInfo.getInstances().getShowNotificationInForeground();
        foregroundSwitch.setImageResource(foregroundNotificationOn ? R.drawable.able : R.drawable.unable);

        //夜间免打扰
        nightNoDisturbSwitch = (ImageView) findViewById(R.id.iv_night_nodisturb);
        nightNoDisturbSwitch.setOnClickListener(this);
        chooseLayout = (LinearLayout) findViewById(R.id.choose);
        acceptIoLayout = (LinearLayout) findViewById(R.id.ll_accept_io);
        // IsOpenIO only decides whether the IO row is shown; that switch's value is still loaded
        // below either way.
        if (IsOpenIO == 1) {
            acceptIoLayout.setVisibility(View.VISIBLE);
        } else {
            acceptIoLayout.setVisibility(View.GONE);
        }

        // The child options in chooseLayout are shown only while push as a whole is on.
        IsAcceptPush = UserLoginInfo.getInstances().getIsReceiveNewMessage();
        if (IsAcceptPush) {
            acceptPushSwitch.setImageResource(R.drawable.able);
            chooseLayout.setVisibility(View.VISIBLE);
        } else {
            acceptPushSwitch.setImageResource(R.drawable.unable);
            chooseLayout.setVisibility(View.GONE);
        }
        // Product type 3 hides the choos section even when push is on, and handle repeats this
        // check after push is turned on.
        if (BusiUtil.getProductType() == 3){
            findViewById(R.id.choos).setVisibility(View.GONE);
        }
        IsAcceptIO = UserLoginInfo.getInstances().getIsReceiveWIO();
        if (IsAcceptIO) {
            acceptIoSwitch.setImageResource(R.drawable.able);
        } else {
            acceptIoSwitch.setImageResource(R.drawable.unable);
        }
        IsOrderVeliver = UserLoginInfo.getInstances().getIsReceiveOrderDeliver();
        if (IsOrderVeliver) {
            orderDeliverSwitch.setImageResource(R.drawable.able);
        } else {
            orderDeliverSwitch.setImageResource(R.drawable.unable);
        }
        IsOrderVerify = UserLoginInfo.getInstances().getIsReceiveOrderAudit();
        if (IsOrderVerify) {
            orderVerifySwitch.setImageResource(R.drawable.able);
        } else {
            orderVerifySwitch.setImageResource(R.drawable.unable);
        }
        IsNightNo = UserLoginInfo.getInstances().getIsOpenNotReceiveNight();
        if (IsNightNo) {
            nightNoDisturbSwitch.setImageResource(R.drawable.able);
        } else {
            nightNoDisturbSwitch.setImageResource(R.drawable.unable);
        }

        // 以下厂商之外才显示订单语音提醒开关
        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
        // The matching branch is empty, so for these manufacturers the voice row is never made
        // visible here and orderAudioSwitch stays null.
        if ("oppo".equals(manufacturer) || "realme".equals(manufacturer)
                || "iqoo".equals(manufacturer) || "oneplus".equals(manufacturer)
                || "huawei".equals(manufacturer) || "honor".equals(manufacturer)
                || "vivo".equals(manufacturer)) {
        } else {
            findViewById(R.id.ll_order_audio).setVisibility(View.VISIBLE);
            orderAudioSwitch = (ImageView) findViewById(R.id.iv_order_audio);
            orderAudioSwitch.setOnClickListener(this);
            // This icon follows the stored voice setting, which is saved through
            // saveSysConfigValue rather than setIsCanAcceptPush.
            if (UserLoginInfo.getInstances().getOnlineOrderVoiceReminder()) {
                orderAudioSwitch.setImageResource(R.drawable.able);
            } else {
                orderAudioSwitch.setImageResource(R.drawable.unable);
            }
        }

        // 通过系统接口获取通知管理是否启用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !NotificationsUtils.isNotificationEnabled(context)) {
            // The system block only changes what is shown: push appears off, but nothing is saved
            // until the user changes a switch.
            acceptPushSwitch.setImageResource(R.drawable.unable);
            IsAcceptPush = false;
            chooseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles SettingBusiness replies by action name. Any exception inside is logged through
     * LogUtil and not rethrown.
     */
    @Override
    public void handle(Object obj, MessageType messageType) {
        super.handle(obj, messageType);

        try {
            if (obj instanceof BusinessData) {
                BusinessData bd = (BusinessData) obj;
                String actionName = bd.getActionName();
                // The trailing digit of the action name is the value stored on success, 0 for
                // shown and 1 for hidden, which matches the argument onClick passed to
                // saveForegroundNotification.
                if ("SystemConfig.updateForegroundNotification0".equals(actionName)
                        || "SystemConfig.updateForegroundNotification1".equals(actionName)) {
                    if (userId.equals(UserLoginInfo.getInstances().getUserId())) {
                        // Stored only when the reply reports success; a missing RP_IsSuccess
                        // counts as false.
                        if (bd.getData() != null && bd.getData().optBoolean(BusinessData.RP_IsSuccess, false)) {
                            UserLoginInfo.getInstances().setShowNotificationInForeground("SystemConfig.updateForegroundNotification0".equals(actionName) ? 0 : 1);
                        }
                        // Re-read even after a failure, which puts the icon back if the optimistic
                        // flip was not saved. Example: a switch that was on is clicked off, the
                        // reply fails, the stored value is still on, and the icon returns to able.
                        foregroundNotificationOn = UserLoginInfo.getInstances().getShowNotificationInForeground();
                        foregroundSwitch.setImageResource(foregroundNotificationOn ? R.drawable.able : R.drawable.unable);
                    }
                } else if ("SystemConfig.updateuserPush".equals(bd.getActionName())) {
                    // This reply is applied without a success check. The icons follow the flags
                    // onClick already set, and each flag is written back as 0 for on and 1 for
                    // off.
                    if (!IsAcceptPush) {
                        acceptPushSwitch.setImageResource(R.drawable.unable);
                        IsAcceptPush = false;
                        chooseLayout.setVisibility(View.GONE);
                        UserLoginInfo.getInstances().setIsReceiveNewMessage(1);
                    } else {
                        acceptPushSwitch.setImageResource(R.drawable.able);
                        IsAcceptPush = true;
                        chooseLayout.setVisibility(View.VISIBLE);
                        if (BusiUtil.getProductType() == 3){
                            findViewById(R.id.choos).setVisibility(View.GONE);
                        }
                        UserLoginInfo.getInstances().setIsReceiveNewMessage(0);
                    }

                    if (!IsAcceptIO) {
                        acceptIoSwitch.setImageResource(R.drawable.unable);
                        IsAcceptIO = false;
                        UserLoginInfo.getInstances().setIsReceiveWIO(1);
                    } else {
                        acceptIoSwitch.setImageResource(R.drawable.able);
                        IsAcceptIO = true;
                        UserLoginInfo.getInstances().setIsReceiveWIO(0);
                    }

                    if (!IsOrderVeliver) {
                        orderDeliverSwitch.setImageResource(R.drawable.unable);
                        IsOrderVeliver = false;
                        UserLoginInfo.getInstances().setIsReceiveOrderDeliver(1);
                    } else {
                        orderDeliverSwitch.setImageResource(R.drawable.able);
                        IsOrderVeliver = true;
                        UserLoginInfo.getInstances().setIsReceiveOrderDeliver(0);
                    }

                    if (!IsOrderVerify) {
                        orderVerifySwitch.setImageResource(R.drawable.unable);
                        IsOrderVerify = false;
                        UserLoginInfo.getInstances().setIsReceiveOrderAudit(1);
                    } else {
                        orderVerifySwitch.setImageResource(R.drawable.able);
                        IsOrderVerify = true;
                        UserLoginInfo.getInstances().setIsReceiveOrderAudit(0);
                    }
                    if (!IsNightNo) {
                        nightNoDisturbSwitch.setImageResource(R.drawable.unable);
                        IsNightNo = false;
                        UserLoginInfo.getInstances().setIsOpenNotReceiveNight(1);
                    } else {
                        nightNoDisturbSwitch.setImageResource(R.drawable.able);
                        IsNightNo = true;
                        UserLoginInfo.getInstances().setIsOpenNotReceiveNight(0);
                    }
                } else if ("SystemConfig.SaveSysConfig".equals(bd.getActionName())) {
                    // Flips the voice reminder from its stored value, storing "1" for on and "0"
                    // for off. This is the same value onClick sent in its request.
                    if (UserLoginInfo.getInstances().getOnlineOrderVoiceReminder()) {
                        orderAudioSwitch.setImageResource(R.drawable.unable);
                        UserLoginInfo.getInstances().setOnlineOrderVoiceReminder("0");
                    } else {
                        orderAudioSwitch.setImageResource(R.drawable.able);
                        UserLoginInfo.getInstances().setOnlineOrderVoiceReminder("1");
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * The foreground and voice switches save on their own and return early. The five push switches
     * only change flags and then share one save at the end, and their icons are redrawn when the
     * reply reaches handle.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_show_notification_in_foreground) {
            // Ignored while the row is hidden or after another user has logged in.
            if (foregroundOptionVisible && userId.equals(UserLoginInfo.getInstances().getUserId())) {
                foregroundNotificationOn = !foregroundNotificationOn;
                foregroundSwitch.setImageResource(foregroundNotificationOn ? R.drawable.able : R.drawable.unable);
                try {
                    // Sends 0 when the switch is on and 1 when it is off.
                    settingBusiness.saveForegroundNotification(foregroundNotificationOn ? 0 : 1);
                } catch (JSONException e) {
                    // If the request could not be built, the stored value and its icon are
                    // restored.
                    foregroundNotificationOn = UserLoginInfo.getInstances().getShowNotificationInForeground();
                    foregroundSwitch.setImageResource(foregroundNotificationOn ? R.drawable.able : R.drawable.unable);
                    e.printStackTrace();
                }
            }
            return;
        }
        if (v.getId() == R.id.iv_order_audio) {
            try {
                // The icon is left unchanged here, and handle flips it when the SaveSysConfig
                // reply arrives.
                settingBusiness.saveSysConfigValue("OnlineOrderVoiceReminder",
                        UserLoginInfo.getInstances().getOnlineOrderVoiceReminder() ? "0" : "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        if (v.getId() == R.id.iv_accept_push) {
            // Turning push off also clears the three child options and night mode, so the save
            // sends all five as false.
            if (IsAcceptPush) {
                IsAcceptPush = false;
                IsAcceptIO = false;
                IsOrderVeliver = false;
                IsOrderVerify = false;
                IsNightNo = false;
            } else {
                // If the system blocks notifications, turning push on is put off: the dialog
                // offers the settings screen, and onResume sets the flags when the user comes
                // back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        && !NotificationsUtils.isNotificationEnabled(context)) {
                    pendingNotificationCheck = true;

                    confirm("允许推送通知",
                            "允许后可及时的获取出入库单据、库存预警、送货、低价销售、优惠活动提醒。",
                            "去设置",
                            "拒绝",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //跳转到页面
                                    openAppSettings();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                    // Returns before the shared save, so nothing is sent until the system state is
                    // known.
                    return;
                } else {
                    // With notifications allowed, turning push on switches every option on.
                    IsAcceptPush = true;
                    IsAcceptIO = true;
                    IsOrderVeliver = true;
                    IsOrderVerify = true;
                    IsNightNo = true;
                }
            }
        } else if (v.getId() == R.id.iv_accept_io) {
            if (IsAcceptIO) {
                IsAcceptIO = false;
            } else {
                IsAcceptIO = true;
            }
        } else if (v.getId() == R.id.iv_order_veliver) {
            if (IsOrderVeliver) {
                IsOrderVeliver = false;
            } else {
                IsOrderVeliver = true;
            }
        } else if (v.getId() == R.id.iv_order_verify) {
            if (IsOrderVerify) {
                IsOrderVerify = false;
            } else {
                IsOrderVerify = true;
            }
        } else if (v.getId() == R.id.iv_night_nodisturb) {
            if (IsNightNo) {
                IsNightNo = false;
            } else {
                IsNightNo = true;
            }
        }

        // Sends all five flags together, whichever switch changed.
        try {
            settingBusiness.setIsCanAcceptPush(IsAcceptPush, IsAcceptIO, IsOrderVeliver, IsOrderVerify, IsNightNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accept_push);
        // Must be set before init, whose last step passes it to isNotificationEnabled.
        context = this;

        init();

        // Called after init, so the switches already show their stored values.
        NotificationUtil.OpenNotificationSetting(baseContext, 6);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the put-off check once after the settings dialog. All five flags follow whether
        // notifications are now allowed, they are saved together, and the pending mark is then
        // cleared so later resumes skip this step.
        if (pendingNotificationCheck) {
            if (NotificationsUtils.isNotificationEnabled(context)) {
                IsAcceptPush = true;

                IsAcceptIO = true;
                IsOrderVeliver = true;
                IsOrderVerify = true;
                IsNightNo = true;
            } else {
                IsAcceptPush = false;

                IsAcceptIO = false;
                IsOrderVeliver = false;
                IsOrderVerify = false;
                IsNightNo = false;
            }
            try {
                settingBusiness.setIsCanAcceptPush(IsAcceptPush, IsAcceptIO, IsOrderVeliver, IsOrderVerify, IsNightNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pendingNotificationCheck = false;
        }
    }

}
