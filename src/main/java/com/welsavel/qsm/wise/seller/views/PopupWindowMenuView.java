/*
 * A menu tile, built from XML attributes, that sends a tap to a screen, a setup page or a notice
 * based on its menu type, the product type and the logged-in user's flags. The attribute
 * constructor reads type, label, is_pro, is_plug and list_action. It inflates the item layout into
 * this view and sets the title, icon and background from the type. It attaches the click handler
 * only when list_action is non-empty. The handler tests its branches in order and the first match
 * wins: feature-setup gates, introduction pages for product type 3, the cost-sharing page,
 * permission checks, and finally an intent carrying the list action. The setters find child views
 * that exist only after the attribute constructor has inflated the layout.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.StyleableUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

public class PopupWindowMenuView extends RelativeLayout {
    /**
     * Menu type read from the "type" attribute (0 when absent); it selects the icon and background
     * and is read again inside the click handler to pick a branch.
     */
    int menuType = 0;
    private Context context;
    /**
     * The constructing context cast to Activity and used to start every intent from the click
     * handler, so this view must be inflated with an Activity context or the cast throws.
     */
    private Activity activity;

    /**
     * Inflates no layout and leaves context, activity and menuType at their defaults; only the
     * attribute constructor builds the child views.
     */
    public PopupWindowMenuView(Context context) {
        super(context);
    }

    public void setShowOverdueAccount(boolean show) {
    }

    /**
     * GONE removes the plug icon from layout entirely rather than leaving a blank gap; this icon
     * is separate from the tv_plug badge the constructor shows.
     */
    public void setIsPlug(boolean isPlug) {
        if (!isPlug) {
            findViewById(R.id.quick_menu_plug_icon).setVisibility(GONE);
        } else {
            findViewById(R.id.quick_menu_plug_icon).setVisibility(VISIBLE);
        }
    }

    public void setIsPro(boolean IsPro) {
        if (!IsPro) {
            findViewById(R.id.quick_menu_pro_icon).setVisibility(GONE);
        } else {
            findViewById(R.id.quick_menu_pro_icon).setVisibility(VISIBLE);
        }
    }

    /**
     * Overwrites the title the constructor took from the label attribute.
     */
    public void setLabel(String labelStr) {
        TextView labelTxt = (TextView) findViewById(R.id.quick_menu_title);
        labelTxt.setText(labelStr);
    }

    public PopupWindowMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = (Activity) context;

        context.obtainStyledAttributes(attrs, R.styleable.Form);

        menuType = StyleableUtil.getInt(attrs, "type", 0);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot true adds the item layout as children of this RelativeLayout, so every
        // findViewById below and in the setters searches that layout.
        layoutInflater.inflate(R.layout.popupwindow_menu_item, this, true);

        String labelStr = StyleableUtil.getString(attrs, "label");
        TextView labelTxt = (TextView) findViewById(R.id.quick_menu_title);
        labelTxt.setText(labelStr);

        ImageView iconImg = (ImageView) findViewById(R.id.quick_menu_icon);
        iconImg.setImageResource(AndroidUtil.getMenuItemIcon(menuType));

        boolean isPro = StyleableUtil.getBoolean(attrs, "is_pro", false);
        boolean isPlug = StyleableUtil.getBoolean(attrs, "is_plug", false);

        String listActionStr = StyleableUtil.getString(attrs, "list_action");

        findViewById(R.id.ll_menu_are).setBackgroundResource(MenuId.getMenuBgByType(menuType));

        // The pro badge appears only when is_pro is set and the product type is 3; otherwise it
        // keeps its visibility from the layout.
        if (isPro && 3 == BusiUtil.getProductType()) {
            findViewById(R.id.tv_pro).setVisibility(VISIBLE);
        }

        if (isPlug) {
            findViewById(R.id.tv_plug).setVisibility(VISIBLE);
        }

        // With no list_action, no listener is attached and the tile ignores taps.
        if (StringUtil.isStringNotEmpty(listActionStr)) {
            findViewById(R.id.menu_list_btn).setOnClickListener(v -> {
                // Only the cost-sharing branch and the final branch use this intent; the other
                // branches build their own intent, call PageUtils or show a toast.
                Intent it = new Intent();
                // Types 111 and 112, when the product type is not 3 and IO is not open, go through
                // an admin/edit gate. Admins with IsCanEditData open the IO setup. Admins without
                // it get balance_sob_no_edit. Non-admins get the no-permission toast. Example:
                // type 112, product type 1, IO off, admin, edit allowed → PageUtils.toSetIO().
                if (3 != BusiUtil.getProductType() &&!UserLoginInfo.getInstances().getIsOpenIO()
                        && (111 == menuType || 112 == menuType)) {
                    if (UserLoginInfo.getInstances().getIsAdmin()) {
                        if(LoginActivity.IsCanEditData) {
                            PageUtils.toSetIO();
                        } else {
                            AndroidUtil.showToastMessage(BaseActivity.baseContext,
                                BaseActivity.baseContext.getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                        }
                    } else {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                    }
                } else if(208 == menuType && 3 == BusiUtil.getProductType()) {
                    Intent intent = new Intent(BaseActivity.baseAct, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/other/introducepage/detail");
                    intent.putExtra("BusiType", 46);
                    intent.putExtra("MoudleType", "SaleInvoice");
                    activity.startActivity(intent);
                } else if(507 == menuType && 3 == BusiUtil.getProductType()) {
                    Intent intent = new Intent(BaseActivity.baseAct, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/other/introducepage/detail");
                    intent.putExtra("BusiType", 46);
                    intent.putExtra("MoudleType", "MultiWatehouse");
                    activity.startActivity(intent);
                } else if(207 == menuType
                        && (3 == BusiUtil.getProductType() || !UserLoginInfo.getInstances().getIsOpenWriteOff())) {
                    // 核销已开启时按普通菜单继续处理
                    if(3 == BusiUtil.getProductType()) {
                        // Type 207 reaches this block under product type 3 or while write-off is
                        // off. Product type 3 gets the introduction page; any other product type
                        // goes through the admin/edit gate to PageUtils.toSetHX(). With write-off
                        // on and another product type, 207 falls through to the permission checks
                        // below.
                        Intent intent = new Intent(BaseActivity.baseAct, H5WebActivity.class);
                        intent.putExtra("IndexPath", "/other/introducepage/detail");
                        intent.putExtra("BusiType", 46);
                        intent.putExtra("MoudleType", "WriteOff");
                        activity.startActivity(intent);
                    } else {
                        if (UserLoginInfo.getInstances().getIsAdmin()) {
                            if(LoginActivity.IsCanEditData) {
                                PageUtils.toSetHX();
                            } else {
                                AndroidUtil.showToastMessage(BaseActivity.baseContext,
                                    BaseActivity.baseContext.getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                            }
                        } else {
                            AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                        }
                    }
                } else if(210 == menuType
                        && (3 == BusiUtil.getProductType() || !UserLoginInfo.getInstances().getIsOpenAccountPeriod())) {
                    // 账期已开启时按普通菜单继续处理
                    if(3 == BusiUtil.getProductType()) {
                        // Same pattern as 207, but driven by the account-period flag and leading
                        // to PageUtils.toSetZQ(); with account period on and a product type other
                        // than 3, type 210 continues to the later branches.
                        Intent intent = new Intent(BaseActivity.baseAct, H5WebActivity.class);
                        intent.putExtra("IndexPath", "/other/introducepage/detail");
                        intent.putExtra("BusiType", 46);
                        intent.putExtra("MoudleType", "AccountPeriod");
                        activity.startActivity(intent);
                    } else {
                        if (UserLoginInfo.getInstances().getIsAdmin()) {
                            if(LoginActivity.IsCanEditData) {
                                PageUtils.toSetZQ();
                            } else {
                                AndroidUtil.showToastMessage(BaseActivity.baseContext,
                                    BaseActivity.baseContext.getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                            }
                        } else {
                            AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                        }
                    }
                } else if(!UserLoginInfo.getInstances().getIsOpenCostSharing() && 209 == menuType) {
                    // While cost sharing is off, type 209 opens the cost-sharing H5 page with no
                    // permission check; once it is on, 209 is handled by the later branches.
                    it.setClass(activity, H5WebActivity.class);
                    it.putExtra("IndexPath", "/bill/costsharing/index");
                    activity.startActivity(it);
                } else if (menuType == 130601 && !BusiUtil.getPermByMenuId(MenuId.getMenuIdByType(menuType), BusiUtil.PERM_VIEW)
                    && UserLoginInfo.getInstances().getIsOpenClientRFMAnalysis()) {
                    // Type 130601 is refused here only when client RFM analysis is on and the user
                    // lacks view permission for its menu id; with that flag off it skips the
                    // permission test and goes on to the final branch.
                    AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                } else if ((menuType != 555 && menuType != 807
                    && menuType != 130601)
                        && !BusiUtil.getPermByMenuId(MenuId.getMenuIdByType(menuType), BusiUtil.PERM_VIEW)) {
                    // Every type except 555, 807 and 130601 needs view permission on the menu id
                    // mapped from its type. Example: type 203 without PERM_VIEW gets the toast and
                    // never reaches the intent.
                    AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                } else {
                    // On a first receive, tapping type 203 clears the red-dot flag, which is
                    // stored under the lower-cased user id plus IsFirstShowReceiveRedIcon, before
                    // navigating.
                    if (BusiUtil.getIsFirstReceive() && menuType == 203) {
                        //首次收款时，点击该菜单后将小红点标识关闭
                        BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase()
                            + APPConstants.IsFirstShowReceiveRedIcon, false);
                    }

                    // Type 130601 proceeds only when data can be edited; every other type passes
                    // this test whatever IsCanEditData holds.
                    if (LoginActivity.IsCanEditData || menuType != 130601) {
                        // When turnToWebList returns true it has already handled the type, so the
                        // list-action intent is not sent.
                        if(PageUtils.turnToWebList(menuType)) {
                            return;
                        }
                        // The intent is implicit and resolved by the list_action string. Types 805
                        // and 997 add activityType "1" and "2" respectively; other types add no
                        // extra.
                        it.setAction(listActionStr);
                        if(805 == menuType){
                            it.putExtra("activityType", "1");
                        }else if(997 == menuType){
                            it.putExtra("activityType", "2");
                        }
                        activity.startActivity(it);
                    } else {
                       // Reached only by type 130601 when data cannot be edited.
                       AndroidUtil.showToastMessage(BaseActivity.baseContext,
                                    BaseActivity.baseContext.getString(R.string.balance_sob_no_view), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }
}
