package com.welsavel.qsm.wise.seller.activity.main.household;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BreathingLight;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskManager;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskRouter;
import com.welsavel.qsm.wise.seller.activity.main.novice.NoviceTaskView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页面首页板块
 */
public class HomeFragment extends MainBaseFragment implements View.OnClickListener {

    // 新手任务
    private NoviceTaskManager noviceTaskManager;
    private NoviceTaskView noviceTaskView;
    private NoviceTaskView.Pager noviceTaskPager;
    private View measureView;

    private View rootView;
    private TextView textView;
    private BreathingLight breathingLight = null;
    private String cachedValue = "";
    private ImageView imageView = null;

    /** 未处理信息 */
    private void loadNoDealCount() {
        // The request body is empty; the endpoint needs no parameters here.
        JSONObject bodyJson = new JSONObject();
        AsyncRequestUtil.getInstance().request(jsonObject -> {
            // Keys read with plain getInt must be present in "Data", or the callback throws. Keys
            // guarded by has() default to 0 when the server omits them.
            JSONObject object = jsonObject.getJSONObject("Data");
            JSONArray array = new JSONArray();
            int allCount = 0;
            int sale_order_need_deal_count = object.getInt("OnlineSaleCount");
            int app_order_need_deal_count = object.getInt("SaleOrderCount");
            int shop_client_need_deal_count = object.getInt("NoAuditClientCount");
            int sale_order_deliver_count = object.getInt("SaleDeliverCount");
            int buy_order_unin_count = object.getInt("BuyOrderCount");
            int in_storage_count = object.getInt("InStorageCount");
            int out_storage_count = object.getInt("OutStorageCount");
            int WnddbDeliveryCount = object.has("DeliveryCount") ? object.getInt("DeliveryCount") : 0;

            int client_Arrears_Count = object.getInt("ClientArrearsCount");
            int supplier_Arrears_Count = object.getInt("SupplierArrearsCount");
            int waitEngineering_Order_Count = object.getInt("UnInstallOrderCount");
            int waitServer_Order_Count = object.has("UnRepairOrderCount") ? object.getInt("UnRepairOrderCount") : 0;
            int unWaitCount = object.getInt("UnWaitCount");
            int unWaitRepairCount = object.getInt("UnWaitRepairCount");
            int NoAuditDistributionCount = object.has("NoAuditDistributionCount") ? object.getInt("NoAuditDistributionCount") : 0;
            int PointRecordUnAuditCount = object.has("PointRecordUnAuditCount") ? object.getInt("PointRecordUnAuditCount") : 0;
            int unAuditClientReceive = object.has("UnAuditClientReceive") ? object.getInt("UnAuditClientReceive") : 0;
            int unAuditSupplierPayment = object.has("UnAuditSupplierPayment") ? object.getInt("UnAuditSupplierPayment") : 0;
            int unAuditIncomeAndPay = object.has("UnAuditIncomeAndPay") ? object.getInt("UnAuditIncomeAndPay") : 0;
            int unAuditAccountTran = object.has("UnAuditAccountTran") ? object.getInt("UnAuditAccountTran") : 0;
            // The write-off, cost-sharing and follow-up counts are forced to 0 when the feature is
            // switched off for this user. A zero count never passes the "> 0" checks below, so the
            // entry is dropped even when the server reports pending items.
            int unAuditWriteOff = object.has("UnAuditWriteOff") ?
                    (UserLoginInfo.getInstances().getIsOpenWriteOff() ? object.getInt("UnAuditWriteOff") : 0) : 0;
            int unAuditCostSharing = object.has("UnAuditCostSharing") ? (UserLoginInfo.getInstances().getIsOpenCostSharing() ? object.getInt("UnAuditCostSharing") : 0) : 0;

            int TimeOutUnFollowUpCount = object.has("TimeOutUnFollowUpCount") ?
                    (UserLoginInfo.getInstances().getIsOpenSaleOrderFollowUp() ? object.getInt("TimeOutUnFollowUpCount") : 0) : 0;
            int UnFollowUpCount = object.has("UnFollowUpCount") ?
                    (UserLoginInfo.getInstances().getIsOpenSaleOrderFollowUp() ? object.getInt("UnFollowUpCount") : 0) : 0;

            // Each entry is added only when the user holds the named permission and its count is
            // above zero. The order of these blocks sets the display order, and only the first
            // four entries get a slot. allCount sums every added entry, including those past the
            // fourth, so the total can exceed the visible counts.
            if (BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW) && sale_order_need_deal_count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "网店预订");
                itemJson.put("Value", sale_order_need_deal_count);
                itemJson.put("Type", 1);
                array.put(itemJson);
                allCount += sale_order_need_deal_count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) && app_order_need_deal_count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "销售预订");
                itemJson.put("Value", app_order_need_deal_count);
                itemJson.put("Type", 2);
                array.put(itemJson);
                allCount += app_order_need_deal_count;
            }
            // Sale bookings and both follow-up entries share Type 2. FollowUpType (1 = overdue, 2
            // = awaiting follow-up) tells them apart, and entries without it are read back as 0.
            if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) && TimeOutUnFollowUpCount > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "超时未跟");
                itemJson.put("Value", TimeOutUnFollowUpCount);
                itemJson.put("Type", 2);
                itemJson.put("FollowUpType", 1);
                array.put(itemJson);
                allCount += TimeOutUnFollowUpCount;
            }
            if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) && UnFollowUpCount > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待跟进");
                itemJson.put("Value", UnFollowUpCount);
                itemJson.put("Type", 2);
                itemJson.put("FollowUpType", 2);
                array.put(itemJson);
                allCount += UnFollowUpCount;
            }
            if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_AUDIT) && shop_client_need_deal_count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "网店客户");
                itemJson.put("Value", shop_client_need_deal_count);
                itemJson.put("Type", 3);
                array.put(itemJson);
                allCount += shop_client_need_deal_count;
            }
            // The same delivery entry is gated by the outbound permission when the IO setting is
            // on, and by the sales permission otherwise.
            if (UserLoginInfo.getInstances().getIsOpenIO()) {
                if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW) && sale_order_deliver_count > 0) {
                    JSONObject itemJson = new JSONObject();
                    itemJson.put("Name", "销售送货");
                    itemJson.put("Value", sale_order_deliver_count);
                    itemJson.put("Type", 4);
                    array.put(itemJson);
                    allCount += sale_order_deliver_count;
                }
            } else {
                if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW) && sale_order_deliver_count > 0) {
                    JSONObject itemJson = new JSONObject();
                    itemJson.put("Name", "销售送货");
                    itemJson.put("Value", sale_order_deliver_count);
                    itemJson.put("Type", 4);
                    array.put(itemJson);
                    allCount += sale_order_deliver_count;
                }
            }
            if (BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW) && buy_order_unin_count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "进货预订");
                itemJson.put("Value", buy_order_unin_count);
                itemJson.put("Type", 5);
                array.put(itemJson);
                allCount += buy_order_unin_count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW) && out_storage_count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待出库");
                itemJson.put("Value", out_storage_count);
                itemJson.put("Type", 6);
                array.put(itemJson);
                allCount += out_storage_count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW) && in_storage_count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待入库");
                itemJson.put("Value", in_storage_count);
                itemJson.put("Type", 7);
                array.put(itemJson);
                allCount += in_storage_count;
            }
            // Type 12 sits out of numeric order. Only the Type value reaches the detail page, so
            // the numbers must stay as they are rather than be renumbered.
            if (BusiUtil.getPermByMenuId(MenuId.deliveryMenuId, BusiUtil.PERM_VIEW) && WnddbDeliveryCount > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待配送");
                itemJson.put("Value", WnddbDeliveryCount);
                itemJson.put("Type", 12);
                array.put(itemJson);
                allCount += WnddbDeliveryCount;
            }
            if (BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_JHD) && waitEngineering_Order_Count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待安装");
                itemJson.put("Value", waitEngineering_Order_Count);
                itemJson.put("Type", 8);
                array.put(itemJson);
                allCount += waitEngineering_Order_Count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_JHD) && waitServer_Order_Count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待维修");
                itemJson.put("Value", waitServer_Order_Count);
                itemJson.put("Type", 11);
                array.put(itemJson);
                allCount += waitServer_Order_Count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW) && client_Arrears_Count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "应收欠款");
                itemJson.put("Value", client_Arrears_Count);
                itemJson.put("Type", 9);
                array.put(itemJson);
                allCount += client_Arrears_Count;
            }
            if (BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW) && supplier_Arrears_Count > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "应付欠款");
                itemJson.put("Value", supplier_Arrears_Count);
                itemJson.put("Type", 10);
                array.put(itemJson);
                allCount += supplier_Arrears_Count;
            }

            // Unlike the flags folded into the counts above, the mall-distribution switch is
            // checked here beside the permission.
            if (BusiUtil.getPermByMenuId(MenuId.distributionUserManageMenuId, BusiUtil.PERM_VIEW) &&
                    NoAuditDistributionCount > 0 && UserLoginInfo.getInstances().getIsOpenMallDistribution()) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审分销员");
                itemJson.put("Value", NoAuditDistributionCount);
                itemJson.put("Type", 13);
                array.put(itemJson);
                allCount += NoAuditDistributionCount;
            }
            if (BusiUtil.getPermByMenuId(MenuId.pointsExchangeMenuId, BusiUtil.PERM_VIEW) && PointRecordUnAuditCount > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "积分兑换");
                itemJson.put("Value", PointRecordUnAuditCount);
                itemJson.put("Type", 14);
                array.put(itemJson);
                allCount += PointRecordUnAuditCount;
            }
            if (BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_AUDIT) && unAuditClientReceive > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审收款");
                itemJson.put("Value", unAuditClientReceive);
                itemJson.put("Type", 15);
                array.put(itemJson);
                allCount += unAuditClientReceive;
            }
            if (BusiUtil.getPermByMenuId(MenuId.payMenuId, BusiUtil.PERM_AUDIT) && unAuditSupplierPayment > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审付款");
                itemJson.put("Value", unAuditSupplierPayment);
                itemJson.put("Type", 16);
                array.put(itemJson);
                allCount += unAuditSupplierPayment;
            }

            if (BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId, BusiUtil.PERM_AUDIT) && unAuditIncomeAndPay > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审收支");
                itemJson.put("Value", unAuditIncomeAndPay);
                itemJson.put("Type", 17);
                array.put(itemJson);
                allCount += unAuditIncomeAndPay;
            }

            if (BusiUtil.getPermByMenuId(MenuId.accountTranMunuId, BusiUtil.PERM_AUDIT) && unAuditAccountTran > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审转账");
                itemJson.put("Value", unAuditAccountTran);
                itemJson.put("Type", 18);
                array.put(itemJson);
                allCount += unAuditAccountTran;
            }

            if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_AUDIT) && unAuditWriteOff > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审核销");
                itemJson.put("Value", unAuditWriteOff);
                itemJson.put("Type", 19);
                array.put(itemJson);
                allCount += unAuditWriteOff;
            }

            if (BusiUtil.getPermByMenuId(MenuId.costSharingMenuId, BusiUtil.PERM_AUDIT) && unAuditCostSharing > 0) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("Name", "待审分摊");
                itemJson.put("Value", unAuditCostSharing);
                itemJson.put("Type", 20);
                array.put(itemJson);
                allCount += unAuditCostSharing;
            }

            // With nothing to show, the whole block is hidden and the slots below keep whatever
            // state they had before.
            if (allCount == 0) {
                rootView.findViewById(R.id.ll_main_no_deal_area).setVisibility(View.GONE);
                return;
            }
            ((TextView) rootView.findViewById(R.id.tv_all_no_deal_count)).setText("共" + allCount + "条");
            // Always true once allCount > 0, because allCount only grows when an entry is added.
            if (array.length() > 0) {
                int count = array.length();
                int type1 = 0;
                int type2 = 0;
                int type3 = 0;
                int type4 = 0;
                int followUpType1 = 0;
                int followUpType2 = 0;
                int followUpType3 = 0;
                int followUpType4 = 0;
                for (int i = 0; i < count; i++) {
                    // Only slots 1 to 4 exist in the layout; later entries are counted in the
                    // total but not shown.
                    if (i > 3) {
                        break;
                    }
                    JSONObject itemJson = array.getJSONObject(i);
                    int type = itemJson.getInt("Type");
                    // Entries without FollowUpType pass 0.
                    int followUpType = itemJson.has("FollowUpType") ? itemJson.getInt("FollowUpType") : 0;
                    if (i == 0) {
                        type1 = type;
                        followUpType1 = followUpType;
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_count_1)).setText(itemJson.getString("Value"));
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_title_1)).setText(itemJson.getString("Name"));
                        rootView.findViewById(R.id.ll_no_deal_area_1).setVisibility(View.VISIBLE);
                    } else if (1 == i) {
                        type2 = type;
                        followUpType2 = followUpType;
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_count_2)).setText(itemJson.getString("Value"));
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_title_2)).setText(itemJson.getString("Name"));
                        rootView.findViewById(R.id.ll_no_deal_area_2).setVisibility(View.VISIBLE);
                    } else if (2 == i) {
                        type3 = type;
                        followUpType3 = followUpType;
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_count_3)).setText(itemJson.getString("Value"));
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_title_3)).setText(itemJson.getString("Name"));
                        rootView.findViewById(R.id.ll_no_deal_area_3).setVisibility(View.VISIBLE);
                    } else if (3 == i) {
                        type4 = type;
                        followUpType4 = followUpType;
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_count_4)).setText(itemJson.getString("Value"));
                        ((TextView) rootView.findViewById(R.id.tv_no_deal_title_4)).setText(itemJson.getString("Name"));
                        rootView.findViewById(R.id.ll_no_deal_area_4).setVisibility(View.VISIBLE);
                    }
                }
                // Every added entry has a nonzero Type, so a Type still at 0 means the slot
                // received no entry. For example, with 2 entries, slots 3 and 4 are hidden.
                if (type1 != 0) {
                    // These locals are copied so the lambda can capture them. unWaitCount and
                    // unWaitRepairCount are passed to every slot whatever its type.
                    int finalType = type1;
                    int finalFollowUpType = followUpType1;
                    rootView.findViewById(R.id.ll_no_deal_area_1).setOnClickListener(view -> {
                        //主页-未处理-带处理数据
                        CommonBusiness common = new CommonBusiness(BaseActivity.baseAct);
                        // The page log is written before navigating, so it is recorded even if the
                        // detail page is not opened.
                        common.savePageLog("MB172");
                        BusiUtil.toDealDetailPage(finalType, unWaitCount, unWaitRepairCount, finalFollowUpType);
                    });
                } else {
                    rootView.findViewById(R.id.ll_no_deal_area_1).setVisibility(View.GONE);
                }
                if (type2 != 0) {
                    int finalType = type2;
                    int finalFollowUpType = followUpType2;
                    rootView.findViewById(R.id.ll_no_deal_area_2).setOnClickListener(view -> {
                        //主页-未处理-带处理数据
                        CommonBusiness common = new CommonBusiness(BaseActivity.baseAct);
                        common.savePageLog("MB172");
                        BusiUtil.toDealDetailPage(finalType, unWaitCount, unWaitRepairCount, finalFollowUpType);
                    });
                } else {
                    rootView.findViewById(R.id.ll_no_deal_area_2).setVisibility(View.GONE);
                }
                if (type3 != 0) {
                    int finalType = type3;
                    int finalFollowUpType = followUpType3;
                    rootView.findViewById(R.id.ll_no_deal_area_3).setOnClickListener(view -> {
                        //主页-未处理-带处理数据
                        CommonBusiness common = new CommonBusiness(BaseActivity.baseAct);
                        common.savePageLog("MB172");
                        BusiUtil.toDealDetailPage(finalType, unWaitCount, unWaitRepairCount, finalFollowUpType);
                    });
                } else {
                    rootView.findViewById(R.id.ll_no_deal_area_3).setVisibility(View.GONE);
                }
                if (type4 != 0) {
                    int finalType = type4;
                    int finalFollowUpType = followUpType4;
                    rootView.findViewById(R.id.ll_no_deal_area_4).setOnClickListener(view -> {
                        //主页-未处理-带处理数据
                        CommonBusiness common = new CommonBusiness(BaseActivity.baseAct);
                        common.savePageLog("MB172");
                        BusiUtil.toDealDetailPage(finalType, unWaitCount, unWaitRepairCount, finalFollowUpType);
                    });
                } else {
                    rootView.findViewById(R.id.ll_no_deal_area_4).setVisibility(View.GONE);
                }

                // Shown only after the slots are filled, so a half-filled block never appears. The
                // failure callback is empty, so on error the block keeps its previous visibility.
                rootView.findViewById(R.id.ll_main_no_deal_area).setVisibility(View.VISIBLE);
            }
        }, jsonObject -> {
        }, bodyJson, "User/Dataindex/QueryNeedDealCount");
    }

    /** 初始化新手任务 */
    private void initNoviceTask() {
        // Must run after rootView is inflated; every lookup here assumes the ids exist in it.
        noviceTaskPager = (NoviceTaskView.Pager) rootView.findViewById(R.id.novice_household_pager);
        measureView = rootView.findViewById(R.id.ll_main_new_guide_area);
        // detach the guide area from the layout so it can be placed elsewhere
        ((ViewGroup) measureView.getParent()).removeView(measureView);
        // The tag records the layout id this view came from.
        measureView.setTag(Integer.valueOf(R.layout.household_main_new_guide_area));
        // The manager is created once and reused across calls, while the task view below is
        // rebuilt on every call.
        if (noviceTaskManager == null) {
            noviceTaskManager = NoviceTaskView.createManager(getContext());
        }
        noviceTaskView = new NoviceTaskView(getContext());
        noviceTaskView.setTag(Integer.valueOf(R.layout.view_novice_task));
        NoviceTaskRouter router = NoviceTaskView.createRouter(getActivity());
        HomeFragment fragment = this;
        // A change in task state calls back into this fragment.
        noviceTaskView.bind(noviceTaskManager, router, () -> fragment.onNoviceTaskChanged());
    }

    /** 设置网店 */
    private void setupMyStore() {
        if (BaseActivity.mainPageIsShowOrder) {
            rootView.findViewById(R.id.ll_main_my_store_area).setVisibility(View.VISIBLE);
            // This fragment handles the tap through onClick.
            rootView.findViewById(R.id.ll_main_my_store_area).setOnClickListener(this);
            // Looked up before the request so the callback reuses the same view.
            TextView contentView = (TextView) rootView.findViewById(R.id.tv_my_store_content);
            AsyncRequestUtil.getInstance().request(jsonObject -> {
                JSONObject object = jsonObject.getJSONObject("Data");
                int Dayclient_count = object.getInt("ClientCount");
                int DayVisitUser_count = object.getInt("TotalDayVisitUserCount");
                // A missing header image is treated like an empty one, which selects the fallback
                // below.
                String logoUrl = object.has("UserHeaderImage") ? object.getString("UserHeaderImage") : "";
                // The template uses the bare letters A and B as placeholders. replace() swaps
                // every occurrence, so no other capital A or B may appear in it. With 12 visitors
                // and 3 orders it renders as "今日共有12人访问，3人下单", with both numbers coloured.
                String htmlContent = "今日共有<span style='color:#ffa32f'>A</span>人访问，<span style='color:#ffa32f'>B</span>人下单";
                htmlContent = htmlContent.replace("A", "" + DayVisitUser_count);
                htmlContent = htmlContent.replace("B", "" + Dayclient_count);
                contentView.setText(Html.fromHtml(htmlContent));
                ImageView clientLogoImageView = (ImageView) rootView.findViewById(R.id.iv_client_logo);
                // Logo choice: a server image if one is given, else a default logo once anyone has
                // visited, else no logo at all.
                if (StringUtil.isStringNotEmpty(logoUrl)) {
                    AsyncImageLoader.loadImageByPicassoForLogo(getContext(), clientLogoImageView, logoUrl, AndroidUtil.getDefaultIcon());
                    clientLogoImageView.setVisibility(View.VISIBLE);
                } else if (DayVisitUser_count > 0) {
                    clientLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.default_wechat_logo));
                    clientLogoImageView.setVisibility(View.VISIBLE);
                } else {
                    clientLogoImageView.setVisibility(View.GONE);
                }
            }, jsonObject -> {
            }, new JSONObject(), "User/OrderPlusShopIndex/GetOnlineShopData");
            // Returning false leaves the long press unconsumed, so the normal click still fires
            // after the hint dialog appears.
            rootView.findViewById(R.id.ll_main_my_store_area).setOnLongClickListener(view -> {
                BaseActivity.baseAct.alert("你可以在左上角头像-设置-系统设置中将我的网店模块隐藏。", "知道了", (dialogInterface, i) -> {
                });
                return false;
            });
        } else {
            rootView.findViewById(R.id.ll_main_my_store_area).setVisibility(View.GONE);
        }
    }
}
