/*
 * Fills a grid of up to sixteen quick-menu slots from a JSON array and routes each slot's tap to a
 * screen. setMenuData first hides every slot and drops its listener. It then fills slot i from
 * entry i with an icon, a background and the menu name, and shows whole rows only as far as the
 * entry count reaches. A tap calls openMenu with the entry's MenuId. openMenu checks in a fixed
 * order: the import permission, an online service link, menu ids with dedicated pages, and finally
 * the H5 page table in H5Path.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.money.clearance.ClearanceListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class MutiMenuView extends RelativeLayout {
    private Context context;
    /**
     * Set only by the two-argument constructor. The slot click listeners pass it to openMenu, so
     * the view must come from that constructor with an Activity context.
     */
    private Activity activity;

    /**
     * This constructor neither inflates the layout nor sets context or activity, so setMenuData
     * needs the two-argument constructor.
     */
    public MutiMenuView(Context context) {
        super(context);
    }

    public MutiMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = (Activity) this.context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Form);
        LayoutInflater.from(this.context).inflate(R.layout.muti_menu_item, this, true);
    }

    /**
     * Expects each entry to carry string fields MenuName and MenuId; entry i fills slot i + 1 in
     * order.
     */
    public void setMenuData(JSONArray menusJsonArray) {
        // Any failure, such as an entry missing MenuName or MenuId, ends the method. Slots filled
        // before it stay shown, and the row visibility step below is skipped for that call.
        try {
            int[] resoureIds = {R.id.quick_menu_main_1, R.id.quick_menu_main_2, R.id.quick_menu_main_3, R.id.quick_menu_main_4,
                    R.id.quick_menu_main_5, R.id.quick_menu_main_6, R.id.quick_menu_main_7, R.id.quick_menu_main_8,
                    R.id.quick_menu_main_9, R.id.quick_menu_main_10, R.id.quick_menu_main_11, R.id.quick_menu_main_12,
                    R.id.quick_menu_main_13, R.id.quick_menu_main_14, R.id.quick_menu_main_15, R.id.quick_menu_main_16
            };

            // INVISIBLE rather than GONE keeps each unused slot's space, so the slots left in a
            // partly filled row keep their positions. Clearing the listener stops a slot left over
            // from an earlier call from still opening its old menu.
            for (int i : resoureIds) {
                View cl = findViewById(i);
                cl.setVisibility(View.INVISIBLE);
                cl.setOnClickListener(null);
            }

            int menuCount = menusJsonArray.length();
            for (int i = 0; i < menuCount; i++) {
                JSONObject object = menusJsonArray.getJSONObject(i);
                final String menuName = object.getString("MenuName");
                final String menuId = object.getString("MenuId");

                View v = null;
                // Each case points at one slot's own icon, title, background area and clickable
                // container. Both the icon and the background are looked up from the MenuId, not
                // from the name.
                switch (i) {
                    case 0:
                        ((ImageView) findViewById(R.id.quick_menu_icon_1)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_1)).setText(menuName);
                        findViewById(R.id.ll_menu_are_1).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_1);
                        break;
                    case 1:
                        ((ImageView) findViewById(R.id.quick_menu_icon_2)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_2)).setText(menuName);
                        findViewById(R.id.ll_menu_are_2).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_2);
                        break;
                    case 2:
                        ((ImageView) findViewById(R.id.quick_menu_icon_3)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_3)).setText(menuName);
                        findViewById(R.id.ll_menu_are_3).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_3);
                        break;
                    case 3:
                        ((ImageView) findViewById(R.id.quick_menu_icon_4)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_4)).setText(menuName);
                        findViewById(R.id.ll_menu_are_4).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_4);
                        break;
                    case 4:
                        ((ImageView) findViewById(R.id.quick_menu_icon_5)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_5)).setText(menuName);
                        findViewById(R.id.ll_menu_are_5).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_5);
                        break;
                    case 5:
                        ((ImageView) findViewById(R.id.quick_menu_icon_6)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_6)).setText(menuName);
                        findViewById(R.id.ll_menu_are_6).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_6);
                        break;
                    case 6:
                        ((ImageView) findViewById(R.id.quick_menu_icon_7)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_7)).setText(menuName);
                        findViewById(R.id.ll_menu_are_7).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_7);
                        break;
                    case 7:
                        ((ImageView) findViewById(R.id.quick_menu_icon_8)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_8)).setText(menuName);
                        findViewById(R.id.ll_menu_are_8).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_8);
                        break;
                    case 8:
                        ((ImageView) findViewById(R.id.quick_menu_icon_9)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_9)).setText(menuName);
                        findViewById(R.id.ll_menu_are_9).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_9);
                        break;
                    case 9:
                        ((ImageView) findViewById(R.id.quick_menu_icon_10)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_10)).setText(menuName);
                        findViewById(R.id.ll_menu_are_10).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_10);
                        break;
                    case 10:
                        ((ImageView) findViewById(R.id.quick_menu_icon_11)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_11)).setText(menuName);
                        findViewById(R.id.ll_menu_are_11).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_11);
                        break;
                    case 11:
                        ((ImageView) findViewById(R.id.quick_menu_icon_12)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_12)).setText(menuName);
                        findViewById(R.id.ll_menu_are_12).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_12);
                        break;
                    case 12:
                        ((ImageView) findViewById(R.id.quick_menu_icon_13)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_13)).setText(menuName);
                        findViewById(R.id.ll_menu_are_13).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_13);
                        break;
                    case 13:
                        ((ImageView) findViewById(R.id.quick_menu_icon_14)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_14)).setText(menuName);
                        findViewById(R.id.ll_menu_are_14).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_14);
                        break;
                    case 14:
                        ((ImageView) findViewById(R.id.quick_menu_icon_15)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_15)).setText(menuName);
                        findViewById(R.id.ll_menu_are_15).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_15);
                        break;
                    case 15:
                        ((ImageView) findViewById(R.id.quick_menu_icon_16)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) findViewById(R.id.quick_menu_title_16)).setText(menuName);
                        findViewById(R.id.ll_menu_are_16).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        v = findViewById(R.id.quick_menu_main_16);
                        break;
                }

                // Only slots that got an entry in this call become visible and clickable again
                // after the reset above.
                v.setVisibility(View.VISIBLE);
                // menuId is captured per iteration, so each slot opens its own menu. activity is
                // read from the field when the slot is tapped.
                v.setOnClickListener((View v1) -> openMenu(activity, menuId));
            }

            // The cutoffs 5, 9 and 13 step by four. For example, 6 entries show rows 1 and 2 and
            // hide rows 3 and 4, while slots 7 and 8 stay invisible in row 2. With 4 or fewer
            // entries only the first row stays.
            if (menusJsonArray.length() < 5) {
                findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.GONE);
                findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.GONE);
                findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                // Row 2 is now shown; rows 3 and 4 appear only from 9 and from 13 entries.
                if (menusJsonArray.length() < 9) {
                    findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.GONE);
                    findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                    if (menusJsonArray.length() < 13) {
                        findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens the screen of a menu id, as a click on its slot does; the stock manage page's rows open theirs
     * through it too.
     */
    public static void openMenu(Activity activity, String menuId) {
                    // The AI import menu is gated by the product menu's import permission, checked
                    // before any routing, so a user without it only gets the toast.
                    if (MenuId.productAIImportMenuId.equals(menuId)) {
                        if (!BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_IMP)) {
                            AndroidUtil.showToastMessage(BaseActivity.baseContext,
                                    "对不起，您没有该操作权限！", 1);
                            return;
                        }
                    }

                    Intent intent = new Intent();
                    // This menu id opens the stored online service URL with ACTION_VIEW. When that
                    // URL is empty, the id falls through to the checks below.
                    if ("180102".equals(menuId) && StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getOnlineServiceUrl())) {
                        intent.setData(Uri.parse(UserLoginInfo.getInstances().getOnlineServiceUrl()));
                        intent.setAction(Intent.ACTION_VIEW);
                        activity.startActivity(intent);
                        return;
                    }

                    // These ids go to pages reached through PageUtils, each returning at once, so
                    // they never reach the H5Path lookup below.
                    if (MenuId.clientAIFollowUpMenuId.equals(menuId)) {
                        PageUtils.toClientAIFollowUpList();
                        return;
                    } else if (MenuId.gbMenuId.equals(menuId)) {
                        PageUtils.toGBIndex();
                        return;
                    }else if (MenuId.deliveryMenuId.equals(menuId)) {//订单派送
                        PageUtils.toDelivery();
                        return;
                    }else if (MenuId.logisticsMenuId.equals(menuId)) {//物流
                        PageUtils.toLogistics();
                        return;
                    } else if (MenuId.shopManageMenuId.equals(menuId)) {//门店管理
                        PageUtils.toShopManage();
                        return;
                    } else if (MenuId.product01MenuId.equals(menuId)) {//扫码批量录入
                        // Scan-add is allowed only when LoginActivity.IsCanEditData is set;
                        // otherwise the user sees the no-edit message and nothing opens.
                        if (LoginActivity.IsCanEditData) {
                            PageUtils.toScanAddProduct();
                        } else {
                            AndroidUtil.showToastMessage(BaseActivity.baseAct,
                                    BaseActivity.baseContext.getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                        }
                        return;
                    } else if (MenuId.product02MenuId.equals(menuId)) {//吊牌打印
                        // Reuses the shared intent and opens the H5 page at a fixed path, without
                        // consulting H5Path.
                        intent.setClass(activity, H5WebActivity.class);
                        intent.putExtra("IndexPath", "/basic/product/printtag");
                        activity.startActivity(intent);
                        return;
                    } else if (MenuId.saleToOrderMenuId.equals(menuId)) {//销转采
                        // Also opens the H5 page at a fixed path, using a fresh intent.
                        Intent intent2 = new Intent(activity, H5WebActivity.class);
                        intent2.putExtra("IndexPath", "/bill/buyorder/salebuyorder");
                        activity.startActivity(intent2);
                        return;
                    }

                    // The result holds a Boolean at index 0, telling whether the menu has an H5
                    // page, and the page path as a String at index 1.
                    Object[] arrs = H5Path.isShowH5(menuId, false);
                    if (!((Boolean) arrs[0])) {
                        // Without an H5 page, only the init menu and the clearance menu get a
                        // target here.
                        if (MenuId.initMenuId.equals(menuId)) {
                            intent.setClass(activity, H5WebActivity.class);
                            intent.putExtra("IndexPath", H5Path.Init_Index);
                        }
                        // 核销单: this version's settlement is the native list
                        if (MenuId.clearanceMenuId.equals(menuId)) {
                            // The clearance menu opens the native ClearanceListActivity.
                            intent.setClass(activity, ClearanceListActivity.class);
                        }

                        // An intent with no component set means the menu id matched neither branch
                        // above, so nothing starts for it.
                        if (intent.getComponent() != null) {
                            activity.startActivity(intent);
                        }
                        return;
                    }

                    //启动h5的页面
                    Intent intent2 = new Intent(activity, H5WebActivity.class);
                    // Every menu that reaches here opens H5WebActivity at the path returned by
                    // H5Path. The branches below add router extras for a few ids.
                    intent2.putExtra("IndexPath", (String) arrs[1]);
                    // This id adds a router name and a JSON router parameter with saleOrderType 2.
                    if ("1001001".equals(menuId)) {
                        intent2.putExtra("routerName", "bill_saleorder_list");
                        intent2.putExtra("routerPara", "{\"saleOrderType\": \"2\"}");
                    } else if ((MenuId.orderSaleMunuId.equals(menuId) || MenuId.netProductMenuId.equals(menuId)) &&
                            BusiUtil.getProductType() == 1 && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
                        // When the product type is 1 and the public shop is not open, these menus
                        // open the app market detail page instead. The second IndexPath put
                        // replaces the H5Path value, since an intent extra keeps one value per
                        // key.
                        intent2.putExtra("routerName", "basic_appmarket_appDetail");
                        intent2.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                        intent2.putExtra("routerPara", "{\"TemplateType\": \"19\"}");
                    } else if (MenuId.pjMenuId.equals(menuId)) {
                        intent2.putExtra("routerName", "basic_product_list");
                        intent2.putExtra("routerPara", "{\"ProductType\": \"2\"}");
                    }
                    activity.startActivity(intent2);
    }
}
