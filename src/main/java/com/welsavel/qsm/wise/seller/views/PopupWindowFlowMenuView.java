/*
 * Renders one quick-menu entry of a flow-style popup as a RelativeLayout, driven by XML
 * attributes, and routes taps on it. The attribute constructor reads the menu id, menu type and
 * main-menu flag and inflates the item layout into itself. A non-zero menu type then shows only an
 * arrow image. Zero styles the icon, background and label for the menu id and attaches a click
 * handler. That handler checks product type, feature switches in the UserLoginInfo singleton, edit
 * rights and view permissions before opening an H5 page or a PageUtils screen. resetMenu and the
 * setters change the inflated children later, so they depend on the attribute constructor having
 * inflated the layout.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.welsavel.qsm.app.core.views.StyleableUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

public class PopupWindowFlowMenuView extends RelativeLayout {

    /**
     * 0 means a tappable menu item; 1 to 18 each pick an arrow drawable in the constructor, and
     * any other non-zero value shows the arrow without setting a drawable.
     */
    int menuType;
    /**
     * When true the item gets a dark filled background, white title text and, for a few known ids,
     * a white icon.
     */
    boolean isMainMenu;
    /**
     * Read from the "type" attribute; it selects the background, the icon, the greyed state for
     * 111 and 112 and every branch of the click handler, and it is mapped through
     * MenuId.getMenuIdByType for permission lookups.
     */
    int menuId;
    private Context context;
    /**
     * The constructor's context cast to Activity; used for resources and to start H5WebActivity
     * from the click handler.
     */
    private Activity activity;

    /**
     * Only the attribute constructor inflates the layout and sets the fields; this one leaves the
     * view with no children, activity null and menuId 0.
     */
    public PopupWindowFlowMenuView(Context context) {
        super(context);
    }

    /**
     * Re-applies the greyed or normal look of ids 111 and 112 from the current getIsOpenIO flag;
     * every other id is left untouched. Unlike the constructor it does not look at the product
     * type, and its normal look uses MenuId.getMenuBgByType even for a main-menu item.
     */
    public void resetMenu() {
        if(111 == menuId || 112 == menuId){
            if (!UserLoginInfo.getInstances().getIsOpenIO()) {
                findViewById(R.id.rl_main_menu).setBackgroundResource(R.drawable.main_guide_icon_radius_white_bg);
                if (111 == menuId) {
                    ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_111_gray);
                } else if (112 == menuId) {
                    ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_112_gray);
                }
                ((TextView) findViewById(R.id.quick_menu_title)).setTextColor(activity.getResources().getColor(R.color.quick_menu_text_content));
                // Shows the not-opened marker; the open branch below hides it again with GONE.
                findViewById(R.id.tv_can_open_area).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.rl_main_menu).setBackgroundResource(MenuId.getMenuBgByType(menuId));
                if (111 == menuId) {
                    ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_111);
                } else if (112 == menuId) {
                    ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_112);
                }
                ((TextView) findViewById(R.id.quick_menu_title)).setTextColor(activity.getResources().getColor(R.color.quick_menu_text_title));
                findViewById(R.id.tv_can_open_area).setVisibility(View.GONE);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE removes the plug badge from the layout instead of leaving an
     * empty gap.
     */
    public void setIsPlug(boolean isPlug) {
        if (!isPlug) {
            findViewById(R.id.quick_menu_plug_icon).setVisibility(View.GONE);
        } else {
            findViewById(R.id.quick_menu_plug_icon).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles quick_menu_pro_icon, a different view from the tv_pro badge that the constructor
     * shows for is_pro under product type 3.
     */
    public void setIsPro(boolean isPro) {
        if (!isPro) {
            findViewById(R.id.quick_menu_pro_icon).setVisibility(View.GONE);
        } else {
            findViewById(R.id.quick_menu_pro_icon).setVisibility(View.VISIBLE);
        }
    }

    public void setLabel(String label) {
        ((TextView) findViewById(R.id.quick_menu_title)).setText(label);
    }

    /**
     * Used when the view is inflated from XML; all setup happens here, in the order: read
     * attributes, inflate, then style either the arrow or the menu item.
     */
    public PopupWindowFlowMenuView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Throws ClassCastException if the context is not an Activity, for example a
        // ContextThemeWrapper or the application context.
        activity = (Activity) context;

        context.obtainStyledAttributes(attrs, R.styleable.Form);

        // With the fallbacks passed here, an item with no menu_type attribute gets menuType 0 and
        // takes the menu-item path.
        menuId = StyleableUtil.getInt(attrs, "type", 0);
        menuType = StyleableUtil.getInt(attrs, "menu_type", 0);
        isMainMenu = StyleableUtil.getBoolean(attrs, "is_main_menu", false);
        StyleableUtil.getBoolean(attrs, "is_canopen", false).booleanValue();

        LayoutInflater lif = LayoutInflater.from(context);
        // attachToRoot true adds the layout's children to this view; every later findViewById,
        // here and in the setters, needs this to have run first.
        lif.inflate(R.layout.popupwindow_flow_menu_item, this, true);

        final ImageView arraw = (ImageView) findViewById(R.id.iv_arraw);

        // A non-zero menu_type turns this view into a guide arrow only, without a click action
        if (this.menuType != 0) {
            arraw.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden tile's space, so an arrow item keeps the
            // same size as a menu item.
            findViewById(R.id.rl_main_menu).setVisibility(View.INVISIBLE);

            // Each case picks the household drawable when BusiUtil.isHouseholdApp() is true. Cases
            // 1 to 12 have a drawable for both apps; cases 13 to 18 set one only for the household
            // app and otherwise leave the inflated arrow image as it is.
            switch (this.menuType) {
                case 1:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_left_arrow);
                    } else {
                        arraw.setImageResource(R.drawable.main_guide_left_arrow);
                    }
                    break;
                case 2:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_up_arrow);
                    } else {
                        arraw.setImageResource(R.drawable.main_guide_up_arrow);
                    }
                    break;
                case 3:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_right_arrow);
                    } else {
                        arraw.setImageResource(R.drawable.main_guide_right_arrow);
                    }
                    break;
                case 4:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_down_arrow);
                    } else {
                        arraw.setImageResource(R.drawable.main_guide_down_arrow);
                    }
                    break;
                case 5:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_left_arrow_dotline);
                    } else {
                        arraw.setImageResource(R.drawable.main_guide_left_arrow_dotline);
                    }
                    break;
                case 6:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_up_arrow_dotline);
                    } else {
                        arraw.setImageResource(R.drawable.main_guide_up_arrow_dotline);
                    }
                    break;
                case 7:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_right_arrow_dotline);
                    } else {
                        arraw.setImageResource(R.drawable.main_guide_right_arrow_dotline);
                    }
                    break;
                case 8:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_down_arrow_dotline);
                    } else {
                        arraw.setImageResource(R.drawable.main_guide_down_arrow_dotline);
                    }
                    break;
                case 9:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_right_down_dotline);
                    } else {
                        arraw.setImageResource(R.drawable.main_guide_right_down_dotline);
                    }
                    break;
                case 10:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_up_down_right_dotline);
                    } else {
                        arraw.setImageResource(R.drawable.main_guide_up_down_right_dotline);
                    }
                    break;
                case 11:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_up_down_dotline);
                    } else {
                        arraw.setImageResource(R.drawable.main_guide_up_down_dotline);
                    }
                    break;
                case 12:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_down_left_dotline);
                    } else {
                        arraw.setImageResource(R.drawable.main_guide_down_left_dotline);
                    }
                    break;
                case 13:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_up_right_arrow);
                    }
                    break;
                case 14:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_left_right);
                    }
                    break;
                case 15:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_right_down_arrow);
                    }
                    break;
                case 16:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_down_right);
                    }
                    break;
                case 17:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_up_down);
                    }
                    break;
                case 18:
                    if (BusiUtil.isHouseholdApp()) {
                        arraw.setImageResource(R.drawable.household_main_guide_left_right_up_dotline);
                    }
                    break;
                default:
                    break;
            }
            // Returning here also skips the label, icon, badge and click-listener setup below.
            return;

        } else {
            String label = StyleableUtil.getString(attrs, "label");

            // This background is only a base that later steps can replace: the main-menu
            // background, then the white background for greyed 111 or 112. The last
            // setBackgroundResource call wins.
            findViewById(R.id.rl_main_menu).setBackgroundResource(MenuId.getMenuBgByType(menuId));
            ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(AndroidUtil.getMenuItemIcon(menuId));

            if (isMainMenu) {
                if (BusiUtil.isHouseholdApp()) {
                    findViewById(R.id.rl_main_menu).setBackgroundResource(R.drawable.household_main_guide_icon_radius_dark_purple_bg);
                } else {
                    findViewById(R.id.rl_main_menu).setBackgroundResource(R.drawable.main_guide_icon_radius_dark_blue_bg);
                }

                // Only ids 203, 204, 101, 103, 180101, 180201 and 190131 get a white icon; other
                // main-menu ids keep the icon from AndroidUtil.getMenuItemIcon. The three
                // six-digit ids use household drawables in either app.
                if (203 == menuId) {
                    if (BusiUtil.isHouseholdApp()) {
                        ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.household_icon_203_white);
                    } else {
                        ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_203_white);
                    }

                } else if (204 == menuId) {
                    if (BusiUtil.isHouseholdApp()) {
                        ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.household_icon_204_white);
                    } else {
                        ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_204_white);
                    }
                } else if (101 == menuId) {
                    if (BusiUtil.isHouseholdApp()) {
                        ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.household_icon_101_white);
                    } else {
                        ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_101_white);
                    }
                } else if (103 == menuId) {
                    if (BusiUtil.isHouseholdApp()) {
                        ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.household_icon_103_white);
                    } else {
                        ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_103_white);
                    }
                } else if (180101 == menuId) {
                    ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.household_icon_180101_white);
                } else if (180201 == menuId) {
                    ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.household_icon_180201_white);
                } else if (190131 == menuId) {
                    ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.household_icon_190131_white);
                }

                ((TextView) findViewById(R.id.quick_menu_title)).setTextColor(activity.getResources().getColor(R.color.white));
            }

            ((TextView) findViewById(R.id.quick_menu_title)).setText(label);

            // is_pro shows the tv_pro badge only when the product type is 3; under other product
            // types the attribute has no effect.
            boolean isPro = StyleableUtil.getBoolean(attrs, "is_pro", false);
            StyleableUtil.getBoolean(attrs, "is_plug", false).booleanValue();

            if (isPro) {
                if (3 == BusiUtil.getProductType())
                    findViewById(R.id.tv_pro).setVisibility(View.VISIBLE);
            }

            // Greying of 111 and 112 happens only outside product type 3; under type 3 they keep
            // the normal look and a tap opens the introduction page. Because this runs after the
            // main-menu styling, a greyed item ends with the white background and the
            // content-coloured title even when is_main_menu is set.
            if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenIO()) {

                if (111 == menuId || 112 == menuId) {
                    findViewById(R.id.rl_main_menu).setBackgroundResource(R.drawable.main_guide_icon_radius_white_bg);
                    if (111 == menuId) {
                        ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_111_gray);
                    } else if (112 == menuId) {
                        ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_112_gray);
                    }
                    ((TextView) findViewById(R.id.quick_menu_title)).setTextColor(activity.getResources().getColor(R.color.quick_menu_text_content));

                    // Only the household app swaps the not-opened marker's background; otherwise
                    // the layout's own background stays.
                    if (BusiUtil.isHouseholdApp()) {
                        findViewById(R.id.tv_can_open_area).setBackgroundResource(R.drawable.household_main_flow_menu_not_open_bg);
                    }

                    findViewById(R.id.tv_can_open_area).setVisibility(View.VISIBLE);
                }
            }
        }

       // The checks run top to bottom, and the first one that returns ends the tap; an id that
       // passes its own branch without returning falls through to the shared permission check at
       // the end. Example: 207 under product type 2 with write-off already open skips the setup
       // branch and, if PERM_VIEW is granted, ends in PageUtils.turnToWebList(207).
       findViewById(R.id.rl_main_menu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the cost-sharing branch uses this intent; the other H5 launches build their
                // own.
                Intent intent = new Intent();

                // Under product type 3, 111 and 112 open the introduction page with module
                // OutInStorage. Otherwise, while the IO switch is off, an admin with edit rights
                // goes to PageUtils.toSetIO, a non-admin gets the no-permission toast, and a user
                // without edit rights gets the no-edit message. With the switch on they go on to
                // the shared checks.
                if (111 == menuId || 112 == menuId) {

                    if (3 == BusiUtil.getProductType()) {
                        // Built with BaseActivity.baseAct as the Intent context but started from
                        // activity; the extra keys, including the spelling MoudleType, have to
                        // match what H5WebActivity reads.
                        Intent intent1 = new Intent(BaseActivity.baseAct, H5WebActivity.class);
                        intent1.putExtra("IndexPath", "/other/introducepage/detail");
                        intent1.putExtra("BusiType", 46);
                        intent1.putExtra("MoudleType", "OutInStorage");
                        activity.startActivity(intent1);
                        return;
                    }


                    if (!UserLoginInfo.getInstances().getIsOpenIO()) {
                        if (LoginActivity.IsCanEditData) {
                            if (UserLoginInfo.getInstances().getIsAdmin()) {
                                PageUtils.toSetIO();
                            } else {
                                AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                            }
                        } else {
                            AndroidUtil.showToast(activity.getResources().getString(R.string.balance_sob_no_edit));
                        }
                        return;
                    }
                }
                // 190131 goes straight to PageUtils.toDelivery and skips the view-permission check
                // below.
                if (190131 == menuId) {
                    PageUtils.toDelivery();
                    return;
                } else if (700 == menuId && 3 == BusiUtil.getProductType()) {
                    Intent intent1 = new Intent(BaseActivity.baseAct, H5WebActivity.class);
                    intent1.putExtra("IndexPath", "/other/introducepage/detail");
                    intent1.putExtra("BusiType", 46);
                    intent1.putExtra("MoudleType", "SaleOrder");
                    activity.startActivity(intent1);
                    return;
                } else if (701 == menuId && 3 == BusiUtil.getProductType()) {
                    Intent intent1 = new Intent(BaseActivity.baseAct, H5WebActivity.class);
                    intent1.putExtra("IndexPath", "/other/introducepage/detail");
                    intent1.putExtra("BusiType", 46);
                    intent1.putExtra("MoudleType", "BuyOrder");
                    activity.startActivity(intent1);
                    return;
                } else if (208 == menuId && 3 == BusiUtil.getProductType()) {
                    Intent intent1 = new Intent(BaseActivity.baseAct, H5WebActivity.class);
                    intent1.putExtra("IndexPath", "/other/introducepage/detail");
                    intent1.putExtra("BusiType", 46);
                    intent1.putExtra("MoudleType", "SaleInvoice");
                    activity.startActivity(intent1);
                    return;
                } else if (207 == menuId) {
                    if (3 == BusiUtil.getProductType()) {
                        Intent intent1 = new Intent(BaseActivity.baseAct, H5WebActivity.class);
                        intent1.putExtra("IndexPath", "/other/introducepage/detail");
                        intent1.putExtra("BusiType", 46);
                        intent1.putExtra("MoudleType", "WriteOff");
                        activity.startActivity(intent1);
                        return;
                    } else if (!UserLoginInfo.getInstances().getIsOpenWriteOff()) {
                        if (LoginActivity.IsCanEditData) {
                            if (UserLoginInfo.getInstances().getIsAdmin()) {
                                PageUtils.toSetHX();
                            } else {
                                AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                            }
                        } else {
                            AndroidUtil.showToast(activity.getResources().getString(R.string.balance_sob_no_edit));
                        }
                        return;
                    }
                } else if (210 == menuId) {
                    if (3 == BusiUtil.getProductType()) {
                        Intent intent1 = new Intent(BaseActivity.baseAct, H5WebActivity.class);
                        intent1.putExtra("IndexPath", "/other/introducepage/detail");
                        intent1.putExtra("BusiType", 46);
                        intent1.putExtra("MoudleType", "AccountPeriod");
                        activity.startActivity(intent1);
                        return;
                    } else if (!UserLoginInfo.getInstances().getIsOpenAccountPeriod()) {
                        if (210 == menuId) {
                            if (LoginActivity.IsCanEditData) {
                                if (UserLoginInfo.getInstances().getIsAdmin()) {
                                    PageUtils.toSetZQ();
                                } else {
                                    AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                                }
                            } else {
                                AndroidUtil.showToast(activity.getResources().getString(R.string.balance_sob_no_edit));
                            }
                            return;
                        }
                    }
                } else if (!UserLoginInfo.getInstances().getIsOpenCostSharing() && 209 == menuId) {
                    intent.setClass(activity, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/costsharing/index");
                    activity.startActivity(intent);
                    return;
                } else if (130601 == menuId) {
                    if (!BusiUtil.getPermByMenuId(MenuId.getMenuIdByType(menuId), BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenClientRFMAnalysis()) {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                        return;
                    }
                }

                // 555, 807 and 130601 skip the PERM_VIEW lookup; every other id that reaches here
                // needs view permission on the id returned by MenuId.getMenuIdByType.
                if (555 != menuId && 807 != menuId &&
                        130601 != menuId && !BusiUtil.getPermByMenuId(MenuId.getMenuIdByType(menuId), BusiUtil.PERM_VIEW)) {

                    AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                } else {
                    // On the first open of 203, the per-user flag is stored as false, keyed by the
                    // lower-cased user id followed by APPConstants.IsFirstShowReceiveRedIcon.
                    if (BusiUtil.getIsFirstReceive() && menuId == 203) {
                        BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsFirstShowReceiveRedIcon, false);
                    }

                    // Without edit rights, 130601 is blocked with the no-view message. Every other
                    // permitted id, and 130601 with edit rights, opens
                    // PageUtils.turnToWebList(menuId).
                    if (!LoginActivity.IsCanEditData && menuId == 130601) {
                        Context baseContext = BaseActivity.baseContext;
                        AndroidUtil.showToastMessage(baseContext, baseContext.getString(R.string.balance_sob_no_view), Toast.LENGTH_LONG);
                    } else {
                        PageUtils.turnToWebList(menuId);
                    }
                }
            }
        });
    }

    public void setShowOverdueAccount(boolean isShowOverdueAccount) {

    }
}
