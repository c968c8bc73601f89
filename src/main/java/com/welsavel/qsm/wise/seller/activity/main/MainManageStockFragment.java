/*
 * Builds the stock-management tab as a menu of rows grouped into five areas, plus a trade area
 * with two layouts: a standard one and one used when delivery is enabled. onCreateView inflates
 * the layout, binds click handlers, then hides rows by product type, edition flags and per-menu
 * permissions. sendRequestToServer asks the activity to query IO and SN state, fires async count
 * requests that fill row labels, and recomputes visibility. The IO and SN success handlers adjust
 * the same rows again. A guide overlay is added to the WindowManager on tap, and the popupShowing
 * flag it sets is read by onResume and popupWindowIsShow.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.ContentPad;
import com.welsavel.qsm.wise.seller.views.PopupWindowFlowMenuView;
import com.welsavel.qsm.wise.seller.views.MutiMenuView;
import com.welsavel.qsm.wise.seller.views.SecondMenuView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles the guide tip, the trade-area cells and the product-tip close icon by
 * view id; menu rows get their own lambda listeners in bindClickListeners.
 */
public class MainManageStockFragment extends MainBaseFragment implements OnClickListener {
    /**
     * Root view inflated in onCreateView; every other method looks views up through it, so none of
     * them can run before onCreateView has assigned it.
     */
    private View contentView;
    /**
     * Built when the fragment object is created, so a logged-in user id must already exist then;
     * the lowercased id makes the flag per user, e.g. user id "AB12" gives
     * "ProductTipCloseKey_ab12".
     */
    private String productTipCloseKey = "ProductTipCloseKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();     //商品提示关闭key



    /**
     * Left empty: this tab adds nothing to the top bar.
     */
    @Override
    public void initTop() {
    }

    @Override
    public void onClick(View view) {
        // Guide-tip tap: logs a page visit, then builds and shows the guide overlay.
        if (view.getId() == R.id.ll_guide_tip) {
            CommonBusiness commonBusiness = new CommonBusiness(BaseActivity.baseAct);
            commonBusiness.savePageLog("MB511");

            // The ContentPad is created once and reused on later taps; only the guide view is
            // rebuilt.
            if (guidePad == null) {
                guidePad = new ContentPad(getContext());
            }

            guideView = null;
            if (view.getId() == R.id.ll_guide_tip) {
                // Edition precedence: the basic-version flag wins even when the product type is 3,
                // and the full guide layout is the fallback.
                if (UserLoginInfo.getInstances().getIsBasicVersion()) {
                    guideView = guidePad.setupForLayout(R.layout.main_stock_guide_layout_base);
                } else if (3 == BusiUtil.getProductType()) {
                    guideView = guidePad.setupForLayout(R.layout.main_stock_guide_layout_free);
                } else {
                    guideView = guidePad.setupForLayout(R.layout.main_stock_guide_layout);
                }
            }
            if (guideView != null) {
                // onClick already runs on the UI thread, so runOnUiThread executes this block at
                // once, before popupShowing is set below.
                getActivity().runOnUiThread(() -> {
                    // Kept in fields so onResume can reset these two menus while the guide is
                    // still showing.
                    guideInMenuView = (PopupWindowFlowMenuView) guideView
                            .findViewById(R.id.guide_item_111);
                    guideOutMenuView = (PopupWindowFlowMenuView) guideView
                            .findViewById(R.id.guide_item_112);
                    WindowManager windowManager = (WindowManager) (getContext().
                            getSystemService(getContext().WINDOW_SERVICE));
                    // A full-screen, non-focusable application panel with a translucent pixel
                    // format, so the dimmed backdrop can show what lies beneath it.
                    WindowManager.LayoutParams layoutParams =
                            new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
                    // Gravity.BOTTOM together with the bottom animation style makes the panel
                    // slide in from the bottom edge.
                    layoutParams.gravity = Gravity.BOTTOM;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.windowAnimations = R.style.popwin_bottom_anim_style;

                    // The close icon and the outer area run the same two steps: hide the pad and
                    // clear popupShowing.
                    guideView.findViewById(R.id.iv_close_tip)
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    guidePad.hidden();
                                    popupShowing = false;
                                }
                            });
                    guideView.findViewById(R.id.ll_out).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            guidePad.hidden();
                            popupShowing = false;
                        }
                    });
                    View pdpanel=guideView.findViewById(R.id.contentpdpanel);
                    // An alpha of 160 out of 255 makes the panel background about 63% opaque.
                    pdpanel.getBackground().setAlpha(160);
                    // The guide view is attached straight to the window manager as a separate
                    // window, not to this fragment's hierarchy.
                    windowManager.addView(guideView, layoutParams);
                });
                // Marks the guide as open; onResume and popupWindowIsShow rely on this flag.
                popupShowing = true;
                guidePad.setOutsideTouchEnable(true);
            }
        }
        //交易
        else if (view.getId() == R.id.ll_menu_area_1_1 || view.getId() == R.id.ll_delivery_menu_area_1_1) {
            // Each trade cell exists in both the standard and the delivery layout, and both
            // variants open the same page.
            PageUtils.toBuyOrderList();
        }
        else if (view.getId() == R.id.ll_menu_area_1_2 || view.getId() == R.id.ll_delivery_menu_area_1_2) {
            PageUtils.toOutList(false);
        }
        else if (view.getId() == R.id.ll_menu_area_1_3 || view.getId() == R.id.ll_delivery_menu_area_1_3) {
            PageUtils.toInList();
        }
        else if (view.getId() == R.id.ll_delivery_menu_area_1_4) {
            // The fourth cell exists only in the delivery layout.
            PageUtils.toDelivery();
        }else if(view.getId()==R.id.iv_product_tip_close){
            // Persisting the flag makes updateMenuVisibility skip the tip on every later build for
            // this user.
            BusiUtil.setSharedPreferencesValue(getContext(), productTipCloseKey, true);
            //关闭隐藏提示
            contentView.findViewById(R.id.ll_product_tip_area).setVisibility(View.GONE);
            //设置margin
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.findViewById(R.id.item_501).getLayoutParams();
            // The same 10dp top margin is applied in updateMenuVisibility when the tip was already
            // closed, so keep both in step.
            params.topMargin = AndroidUtil.dip2px(getContext(), 10);
            contentView.findViewById(R.id.item_501).setLayoutParams(params);
        }
    }

    /**
     * Guide overlay view, replaced on each guide-tip tap.
     */
    private View guideView;
    /**
     * Created on the first guide tap and reused afterwards; it stays null until then, which
     * hidePopupWindow checks.
     */
    private ContentPad guidePad = null;
    private PopupWindowFlowMenuView guideInMenuView;
    private PopupWindowFlowMenuView guideOutMenuView;
    /**
     * True from the guide tap until a close listener inside the guide clears it.
     */
    private boolean popupShowing = false;

    /**
     * Returns popupShowing exactly as the guide listeners last set it.
     */
    public boolean popupWindowIsShow() {
        return popupShowing;
    }

    /**
     * Hides the pad only if it was ever created; popupShowing is left unchanged here.
     */
    public void hidePopupWindow() {
        if (guidePad != null) {
            guidePad.hidden();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the view is attached to its container by the fragment
        // framework after onCreateView returns it.
        contentView = inflater.inflate(R.layout.main_manage_stock_fragment, container, false);
        // Listeners are bound before visibility is computed; for product type 51,
        // bindClickListeners also hides both trade areas.
        bindClickListeners(contentView);
        updateMenuVisibility(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        // Closes any soft keyboard left open when the tab becomes visible again.
        AndroidUtil.hideSoftInputFromWindow(getActivity());
        if (popupShowing) {
            // Skips basic and type-3 editions, for which onClick picks a different guide layout.
            if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {   //免费版不显示
                guideInMenuView.resetMenu();
                guideOutMenuView.resetMenu();
            }
        }
        // This block and the next can only make the out and in rows visible; hiding them is left
        // to updateMenuVisibility and handleQueryIOStateOnSuccess.
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion() && UserLoginInfo.getInstances().getIsOpenIO() && BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW))
            contentView.findViewById(R.id.item_111).setVisibility(View.VISIBLE);
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion() && UserLoginInfo.getInstances().getIsOpenIO() && BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW))
            contentView.findViewById(R.id.item_112).setVisibility(View.VISIBLE);
        super.onResume();
    }

    /**
     * Requests are fired first and visibility is recomputed right away, so the recompute uses the
     * login flags as they stand now, not the results of the queries.
     */
    @Override
    public void sendRequestToServer() {
        sendRequest();
        updateMenuVisibility(contentView);
    }

    private void sendRequest() {
        // Requires the host activity to be MainWithFragmentsActivity; the cast fails for any other
        // host.
        BaseActivity activity = (MainWithFragmentsActivity) getActivity();
        activity.queryIOState();
        activity.queryIsOpenSn();

        // For product type 51 only the trade-count request is skipped; the requests below still
        // run on their own conditions.
        if (51 == BusiUtil.getProductType()) {

        }
        else if (BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW) || BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW) || BusiUtil.getPermByMenuId(MenuId.deliveryMenuId, BusiUtil.PERM_VIEW)) {
            //订单交易统计
            AsyncRequestUtil.getInstance().request(json -> {
                JSONObject jsonObject = json.getJSONObject("Data");
                String buyOrderCount = jsonObject.getString("BuyOrderCount");
                String outStorageCount = jsonObject.getString("OutStorageCount");
                String inStorageCount = jsonObject.getString("InStorageCount");
                String deliveryCount = jsonObject.getString("DeliveryCount");
                ((TextView)contentView.findViewById(R.id.tv_buyorder_count)).setText(buyOrderCount + "笔");
                ((TextView)contentView.findViewById(R.id.tv_buyorder_count_1)).setText(buyOrderCount + "笔");
                ((TextView)contentView.findViewById(R.id.tv_not_out_count)).setText(outStorageCount + "笔");
                ((TextView)contentView.findViewById(R.id.tv_not_out_count_1)).setText(outStorageCount + "笔");
                ((TextView)contentView.findViewById(R.id.tv_not_in_count)).setText(inStorageCount + "笔");
                ((TextView)contentView.findViewById(R.id.tv_not_in_count_1)).setText(inStorageCount + "笔");
                ((TextView)contentView.findViewById(R.id.tv_need_delivery_count)).setText(deliveryCount + "笔");
            }, error -> {
            }, new JSONObject(), "User/Dataindex/BuyCountData");
        }

        // Requires both view permission on the stock-count report and the cost-price base
        // permission.
        if (BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW) && BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
            //库存金额统计
            AsyncRequestUtil.getInstance().request(json -> {
                JSONObject jsonObject = json.getJSONObject("Data");
                // The label is written only when ProductAmt is present and non-empty, formatted
                // with the user's price decimal digits; otherwise the row keeps its previous text.
                if(jsonObject.has("ProductAmt") && StringUtil.isStringNotEmpty(jsonObject.getString("ProductAmt"))){
                    ((SecondMenuView)contentView.findViewById(R.id.item_109)).setRightText("库存总额：" + StringUtil.parseMoneySplitView(jsonObject.getString("ProductAmt"), UserLoginInfo.getInstances().getPriceDecimalDigits()));
                }
            }, error -> {
            }, new JSONObject(), "User/Dataindex/StockAmtData");
        }


        if(BusiUtil.getPermByMenuId(MenuId.qpbMenuId, BusiUtil.PERM_VIEW)) {
            //近效期批次统计
            AsyncRequestUtil.getInstance().request(json -> {
                JSONObject jsonObject = json.getJSONObject("Data");
                // A count of zero leaves the label untouched; for example, Count "3" becomes
                // "3个批次临期".
                if (jsonObject.has("Count") && StringUtil.isStringNotEmpty(jsonObject.getString("Count")) && jsonObject.getInt("Count")>0) {
                    ((SecondMenuView)contentView.findViewById(R.id.item_916)).setRightText(jsonObject.getString("Count") + "个批次临期");
                }
            }, error -> {
            }, new JSONObject(), "User/Dataindex/QpbNearCountData");
        }

        if (BusiUtil.getPermByMenuId(MenuId.netProductMenuId, BusiUtil.PERM_VIEW)){
            //已上架商品
            AsyncRequestUtil.getInstance().request(json -> {
                JSONObject jsonObject = json.getJSONObject("Data");
                // Read as an int and written without a unit, e.g. 12 gives "已上架：12".
                int ShelfProductCount = jsonObject.getInt("ShelfProductCount");
                ((SecondMenuView)contentView.findViewById(R.id.item_513)).setRightText("已上架：" + ShelfProductCount);
            }, error -> {
            }, new JSONObject(), "User/OrderPlusShopIndex/GetOnlineShopBaseData");
        }
    }

    /**
     * Wires click handlers for all rows and cells; called once per inflated view from
     * onCreateView.
     */
    private void bindClickListeners(View view) {
        MainWithFragmentsActivity activity = (MainWithFragmentsActivity) getActivity();
        activity.getTopBarView();

        view.findViewById(R.id.ll_guide_tip).setOnClickListener(this);
        // 菜单行按菜单 id 打开其页面，与 MutiMenuView 的同一菜单相同
        int[][] menuRows = {{R.id.item_100303, 100303}, {R.id.item_100304, 100304}, {R.id.item_100310, 100310},
                {R.id.item_100311, 100311}, {R.id.item_103, 103}, {R.id.item_104, 104}, {R.id.item_105, 105},
                {R.id.item_106, 106}, {R.id.item_109, 109}, {R.id.item_110, 110}, {R.id.item_110601, 110601},
                {R.id.item_110602, 110602}, {R.id.item_111, 111}, {R.id.item_112, 112}, {R.id.item_117, 117},
                {R.id.item_190131, 190131}, {R.id.item_302, 302}, {R.id.item_501, 501}, {R.id.item_701, 701},
                {R.id.item_916, 916}, {R.id.item_919, 919}, {R.id.item_513, 100317},
                {R.id.item_107, 100203}, {R.id.item_1401011, 100312}};
        for (int[] row : menuRows) {
            // Every listed id must exist in the inflated layout, since findViewById returning null
            // would throw here.
            view.findViewById(row[0]).setOnClickListener(v -> MutiMenuView.openMenu(getActivity(), MenuId.getMenuIdByType(row[1])));
        }
        // 新增采购订单 opens the buy order's add page
        view.findViewById(R.id.item_1002000).setOnClickListener(v -> startActivity(new Intent(getActivity(), H5WebActivity.class)
                .putExtra("IndexPath", (String) H5Path.isShowH5(MenuId.buyOrderMenuId, true)[1])));
        // Type 51 hides both trade areas and binds no trade-cell listeners, so onClick never sees
        // those ids.
        if (51 == BusiUtil.getProductType()) {
            view.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
            view.findViewById(R.id.ll_delivery_menu_area_1).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ll_menu_area_1_1).setOnClickListener(this);
            view.findViewById(R.id.ll_delivery_menu_area_1_1).setOnClickListener(this);
            view.findViewById(R.id.ll_menu_area_1_2).setOnClickListener(this);
            view.findViewById(R.id.ll_delivery_menu_area_1_2).setOnClickListener(this);
            view.findViewById(R.id.ll_menu_area_1_3).setOnClickListener(this);
            view.findViewById(R.id.ll_delivery_menu_area_1_3).setOnClickListener(this);
            view.findViewById(R.id.ll_delivery_menu_area_1_4).setOnClickListener(this);
        }
    }

    /**
     * Only editions other than type 3 and basic are adjusted. Both the out/in rows and their
     * standard trade cells are set visible or gone together, while the delivery-layout cells are
     * left alone.
     */
    @Override
    public void handleQueryIOStateOnSuccess(BusinessData businessData) throws JSONException {
        super.handleQueryIOStateOnSuccess(businessData);
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            if (UserLoginInfo.getInstances().getIsOpenIO() && BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)) {
                // getView() and contentView refer to the same root here, because onCreateView
                // returns contentView.
                getView().findViewById(R.id.item_111).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.VISIBLE);
            }
            else {
                getView().findViewById(R.id.item_111).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.GONE);
            }
            if (UserLoginInfo.getInstances().getIsOpenIO() && BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW)) {
                getView().findViewById(R.id.item_112).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.ll_menu_area_1_3).setVisibility(View.VISIBLE);
            }
            else {
                getView().findViewById(R.id.item_112).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_menu_area_1_3).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the static BaseActivity.isOpenSn flag, while updateMenuVisibility reads getIsOpenSN
     * from UserLoginInfo.
     */
    @Override
    public void handleQuerySnOnSuccess(BusinessData businessData) throws JSONException {
        super.handleQuerySnOnSuccess(businessData);
        if (BaseActivity.isOpenSn && BusiUtil.getPermByMenuId(MenuId.snMenuId, BusiUtil.PERM_VIEW)) {
            getView().findViewById(R.id.item_110).setVisibility(View.VISIBLE);
        }
        else
            getView().findViewById(R.id.item_110).setVisibility(View.GONE);
    }

    /**
     * 根据权限和版本显示或隐藏菜单
     */
    private void updateMenuVisibility(View rootView) {
        // One flag per area; an area is hidden when no row in it survives, and if all five stay
        // false the no-permission panel replaces the menu.
        boolean area1VisibleFlag = false;
        boolean area2VisibleFlag = false;
        boolean area3VisibleFlag = false;
        boolean area4VisibleFlag = false;
        boolean area5VisibleFlag = false;

        // For type 3 these two rows are shown, but they set no area flag.
        if (3 == BusiUtil.getProductType()) {       //免费版
            contentView.findViewById(R.id.item_116).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.item_115).setVisibility(View.VISIBLE);
        }
        // Area 1 stays false for type 51; its views were already hidden in bindClickListeners.
        if (51 == BusiUtil.getProductType()) {
            area1VisibleFlag = false;
        }
        else {
            if (UserLoginInfo.getInstances().getIsOpenDelivery()) {
                contentView.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_delivery_menu_area_1).setVisibility(View.VISIBLE);
                // Free and basic editions drop the three order cells, so only the delivery cell
                // can keep area 1 visible.
                if (3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsBasicVersion()) {  //免费版 && 旗舰基础版   都不显示
                    contentView.findViewById(R.id.ll_delivery_menu_area_1_1).setVisibility(View.GONE);
                    contentView.findViewById(R.id.ll_delivery_menu_area_1_2).setVisibility(View.GONE);
                    contentView.findViewById(R.id.ll_delivery_menu_area_1_3).setVisibility(View.GONE);
                }
                else {
                    if (!BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW))
                        contentView.findViewById(R.id.ll_delivery_menu_area_1_1).setVisibility(View.GONE);
                    else
                        area1VisibleFlag = true;
                    if (!UserLoginInfo.getInstances().getIsOpenIO() || !BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW))
                        contentView.findViewById(R.id.ll_delivery_menu_area_1_2).setVisibility(View.GONE);
                    else
                        area1VisibleFlag = true;
                    if (!UserLoginInfo.getInstances().getIsOpenIO() || !BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW))
                        contentView.findViewById(R.id.ll_delivery_menu_area_1_3).setVisibility(View.GONE);
                    else
                        area1VisibleFlag = true;
                }
                // The delivery cell depends only on its permission, not on the edition.
                if (!BusiUtil.getPermByMenuId(MenuId.deliveryMenuId, BusiUtil.PERM_VIEW))
                    contentView.findViewById(R.id.ll_delivery_menu_area_1_4).setVisibility(View.GONE);
                else area1VisibleFlag = true;

                if(!area1VisibleFlag){
                    contentView.findViewById(R.id.ll_delivery_menu_area_1).setVisibility(View.GONE);
                }
            }
            else {
                contentView.findViewById(R.id.ll_delivery_menu_area_1).setVisibility(View.GONE);
                if (3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsBasicVersion()) {  //免费版 && 旗舰基础版   都不显示
                    // Here area 1 is hidden outright and its flag stays false.
                    contentView.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
                }
                else {
                    if (!BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW))
                        contentView.findViewById(R.id.ll_menu_area_1_1).setVisibility(View.GONE);
                    else
                        area1VisibleFlag = true;
                    if (!UserLoginInfo.getInstances().getIsOpenIO() || !BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW))
                        contentView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.GONE);
                    else
                        area1VisibleFlag = true;
                    if (!UserLoginInfo.getInstances().getIsOpenIO() || !BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW))
                        contentView.findViewById(R.id.ll_menu_area_1_3).setVisibility(View.GONE);
                    else
                        area1VisibleFlag = true;

                    if(!area1VisibleFlag){
                        contentView.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
                    }
                }
            }
        }

        //商品
        if (!BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
            // Most rows in this method are only ever set GONE, so a row hidden on one call stays
            // hidden on a later call unless it is one of those set VISIBLE explicitly.
            contentView.findViewById(R.id.item_501).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_product_tip_area).setVisibility(View.GONE);
        }
        else {
            area2VisibleFlag = true;
            contentView.findViewById(R.id.item_501).setVisibility(View.VISIBLE);
            // The tip and its close listener appear only while the per-user closed flag is false.
            if(!BusiUtil.getSharedPreferencesValue(getContext(), productTipCloseKey, false)) {
                contentView.findViewById(R.id.iv_product_tip_close).setOnClickListener(this);
                contentView.findViewById(R.id.ll_product_tip_area).setVisibility(View.VISIBLE);     //显示商品提示区域
            }else{
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.findViewById(R.id.item_501).getLayoutParams();
                params.topMargin = AndroidUtil.dip2px(getContext(), 10);
                contentView.findViewById(R.id.item_501).setLayoutParams(params);
            }
        }
        // Import permission alone is enough to keep area 2 visible.
        if(BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_IMP)){
            area2VisibleFlag = true;
            contentView.findViewById(R.id.item_1401011).setVisibility(View.VISIBLE);
        }else{
            contentView.findViewById(R.id.item_1401011).setVisibility(View.GONE);
        }
        //区域布局
        if(!area2VisibleFlag){
            contentView.findViewById(R.id.ll_menu_area_2).setVisibility(View.GONE);
        }else{
            contentView.findViewById(R.id.ll_menu_area_2).setVisibility(View.VISIBLE);
        }

        //费用、供应商、财务
        if ((3 == BusiUtil.getProductType() || BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)) && !UserLoginInfo.getInstances().getIsBasicVersion()) {   //免费版默认没有交易订单
            area3VisibleFlag = true;
        }
        else
            contentView.findViewById(R.id.item_701).setVisibility(View.GONE);

        if ((3 == BusiUtil.getProductType() || BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)) && !UserLoginInfo.getInstances().getIsBasicVersion()) {   //免费版默认没有交易订单
            area3VisibleFlag = true;
        }
        else
            contentView.findViewById(R.id.item_107).setVisibility(View.GONE);

        if (!BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW))
            contentView.findViewById(R.id.item_103).setVisibility(View.GONE);
        else
            area3VisibleFlag = true;

        if (!BusiUtil.getPermByMenuId(MenuId.buyReturnMenuId, BusiUtil.PERM_VIEW))
            contentView.findViewById(R.id.item_104).setVisibility(View.GONE);
        else
            area3VisibleFlag = true;

        if (!BusiUtil.getPermByMenuId(MenuId.supplierMenuId, BusiUtil.PERM_VIEW))
            contentView.findViewById(R.id.item_302).setVisibility(View.GONE);
        else
            area3VisibleFlag = true;

        // The add-buy-order row needs add permission, a type other than 3, and a non-basic
        // edition.
        if (3 != BusiUtil.getProductType() && BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_ADD) && !UserLoginInfo.getInstances().getIsBasicVersion())    //免费版默认没有交易订单
            area3VisibleFlag = true;
        else
            contentView.findViewById(R.id.item_1002000).setVisibility(View.GONE);
        //区域布局
        if(!area3VisibleFlag){
            contentView.findViewById(R.id.ll_menu_area_3).setVisibility(View.GONE);
        }

        //库存
        if (!BusiUtil.getPermByMenuId(MenuId.invMenuId, BusiUtil.PERM_VIEW))
            contentView.findViewById(R.id.item_105).setVisibility(View.GONE);
        else
            area4VisibleFlag = true;

        // Hidden for type 3; otherwise hidden only when delivery is on without delivery
        // permission. With delivery off, the row shows regardless of permissions.
        if (3 == BusiUtil.getProductType())
            contentView.findViewById(R.id.item_190131).setVisibility(View.GONE);  //免费版不显示
            //旗舰   是否开启物流  是否有物流权限
        else if (UserLoginInfo.getInstances().getIsOpenDelivery() && !BusiUtil.getPermByMenuId(MenuId.deliveryMenuId, BusiUtil.PERM_VIEW)) {
            contentView.findViewById(R.id.item_190131).setVisibility(View.GONE);
        }
        else
            area4VisibleFlag = true;


        // The basic edition hides these nine rows, and none of them sets the area flag.
        if (UserLoginInfo.getInstances().getIsBasicVersion()) {  //旗舰基础版
            contentView.findViewById(R.id.item_106).setVisibility(View.GONE);
            contentView.findViewById(R.id.item_111).setVisibility(View.GONE);
            contentView.findViewById(R.id.item_112).setVisibility(View.GONE);
            contentView.findViewById(R.id.item_117).setVisibility(View.GONE);
            contentView.findViewById(R.id.item_100303).setVisibility(View.GONE);
            contentView.findViewById(R.id.item_100304).setVisibility(View.GONE);
            contentView.findViewById(R.id.item_110601).setVisibility(View.GONE);
            contentView.findViewById(R.id.item_100310).setVisibility(View.GONE);
            contentView.findViewById(R.id.item_100311).setVisibility(View.GONE);
        }
        else {
            if ((3 == BusiUtil.getProductType() || BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_VIEW)))
                area4VisibleFlag = true;
            else
                contentView.findViewById(R.id.item_106).setVisibility(View.GONE);

            if ((3 == BusiUtil.getProductType() || BusiUtil.getPermByMenuId(MenuId.assemblyMenuId, BusiUtil.PERM_VIEW)))
                area4VisibleFlag = true;
            else
                contentView.findViewById(R.id.item_117).setVisibility(View.GONE);

            // && binds tighter than ||: the row shows for type 3, or when IO is open and the out
            // permission is held.
            if ((3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsOpenIO() && BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)))
                area4VisibleFlag = true;
            else
                contentView.findViewById(R.id.item_111).setVisibility(View.GONE);

            if ((3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsOpenIO() && BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW)))
                area4VisibleFlag = true;
            else
                contentView.findViewById(R.id.item_112).setVisibility(View.GONE);

            if (3 != BusiUtil.getProductType() && BusiUtil.getPermByMenuId(MenuId.costAdjustmentMenuId, BusiUtil.PERM_VIEW))
                area4VisibleFlag = true;
            else
                contentView.findViewById(R.id.item_110601).setVisibility(View.GONE);

            // When isOtherStorageMenuHiddenAccount returns true, both other-storage rows are
            // hidden whatever the permissions.
            if (BusiUtil.isOtherStorageMenuHiddenAccount() == false && 3 != BusiUtil.getProductType() && BusiUtil.getPermByMenuId(MenuId.otherStorageOutMenuId, BusiUtil.PERM_VIEW))
                area4VisibleFlag = true;
            else
                contentView.findViewById(R.id.item_100310).setVisibility(View.GONE);

            if (BusiUtil.isOtherStorageMenuHiddenAccount() == false && 3 != BusiUtil.getProductType() && BusiUtil.getPermByMenuId(MenuId.otherStorageInMenuId, BusiUtil.PERM_VIEW))
                area4VisibleFlag = true;
            else
                contentView.findViewById(R.id.item_100311).setVisibility(View.GONE);

            if ((3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion() && BusiUtil.getPermByMenuId(MenuId.borrowMenuId, BusiUtil.PERM_VIEW)))
                area4VisibleFlag = true;
            else
                contentView.findViewById(R.id.item_100303).setVisibility(View.GONE);

            //如果是APP版，显示已销详情
            if(UserLoginInfo.getInstances().getIsYYMJJointVersion()
                    && BusiUtil.getPermByMenuId(MenuId.saleOrderShortMenuId, BusiUtil.PERM_VIEW)){
                // This row is only ever set visible here; otherwise it keeps its layout default.
                contentView.findViewById(R.id.item_110701).setVisibility(View.VISIBLE);
                area4VisibleFlag = true;
            }

            if ((3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion() && BusiUtil.getPermByMenuId(MenuId.lendMenuId, BusiUtil.PERM_VIEW)))
                area4VisibleFlag = true;
            else
                contentView.findViewById(R.id.item_100304).setVisibility(View.GONE);

            if (3 == BusiUtil.getProductType()) {
                // Type 3 always shows this row and keeps area 4.
                contentView.findViewById(R.id.item_118).setVisibility(View.VISIBLE);  //多库存默认显示
                area4VisibleFlag = true;
            }
        }
        //区域布局
        if (!area4VisibleFlag) {
            contentView.findViewById(R.id.ll_menu_area_4).setVisibility(View.GONE);
        }

        //报表    免费版、基础版 默认没有
        if (BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW)) {
            // Gates the row whose label the stock-amount request fills.
            area5VisibleFlag = true;
        }
        else
            contentView.findViewById(R.id.item_109).setVisibility(View.GONE);



        if(UserLoginInfo.getInstances().getIsYYMJJointVersion()){   //APP版显示分销
            // The joint version always shows this row in area 5.
            contentView.findViewById(R.id.item_199).setVisibility(View.VISIBLE);
            area5VisibleFlag = true;
        }



        // The SN row is hidden for type 3, when SN is off, or without SN view permission.
        if ((3 == BusiUtil.getProductType() || !UserLoginInfo.getInstances().getIsOpenSN() || !BusiUtil.getPermByMenuId(MenuId.snMenuId, BusiUtil.PERM_VIEW)))
            contentView.findViewById(R.id.item_110).setVisibility(View.GONE);
        else
            area5VisibleFlag = true;

        // Rows 916 and 919 are set both ways, so they track QPB state on every call.
        if(UserLoginInfo.getInstances().getIsOpenQPB() && BusiUtil.getPermByMenuId(MenuId.qpbMenuId, BusiUtil.PERM_VIEW)){
            contentView.findViewById(R.id.item_916).setVisibility(View.VISIBLE);
            area5VisibleFlag = true;
        }else{
            contentView.findViewById(R.id.item_916).setVisibility(View.GONE);
        }
        if(UserLoginInfo.getInstances().getIsOpenQPB() && BusiUtil.getPermByMenuId(MenuId.qpbtrackMenuId, BusiUtil.PERM_VIEW)){
            contentView.findViewById(R.id.item_919).setVisibility(View.VISIBLE);
            area5VisibleFlag = true;
        }else{
            contentView.findViewById(R.id.item_919).setVisibility(View.GONE);
        }
        // Hidden for type 3, or when the logistics helper is on and its permission is missing;
        // with the helper off, the row shows even without permission.
        if (3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsOpenLogisticsHelper() && !BusiUtil.getPermByMenuId(MenuId.logisticsMenuId, BusiUtil.PERM_VIEW)) {
            contentView.findViewById(R.id.item_110602).setVisibility(View.GONE);
        }
        else {
            contentView.findViewById(R.id.item_110602).setVisibility(View.VISIBLE);
            area5VisibleFlag = true;
        }
        //区域布局
        if(!area5VisibleFlag) {
            contentView.findViewById(R.id.ll_menu_area_5).setVisibility(View.GONE);
        }

        // Swaps the whole menu for the no-permission panel when no area has a visible row;
        // rootView is contentView when called from onCreateView.
        if (!area1VisibleFlag && !area2VisibleFlag && !area3VisibleFlag && !area4VisibleFlag && !area5VisibleFlag) {
            rootView.findViewById(R.id.ll_no_perm_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_has_perm_area).setVisibility(View.GONE);
        }
        else {
            rootView.findViewById(R.id.ll_no_perm_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_has_perm_area).setVisibility(View.VISIBLE);
        }

    }


}
