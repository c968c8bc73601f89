/*
 * Shows the novice task panel as a native view that draws a state map held by NoviceTaskManager,
 * and hands task actions to NoviceTaskRouter. Static factories build the manager over shared
 * preferences and the router over permission checks, page logs, H5 navigation and a rescue-save
 * request. The caller must call bind before anything else, since refresh and render return early
 * while no manager is set. Refresh fetches server state under a generation number, so a late or
 * timed-out reply is tagged with the round it belongs to. Render rebuilds the children only when
 * the state's string form changes, then runs the change callback.
 */
package com.welsavel.qsm.wise.seller.activity.main.novice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手任务轻量 Android 原生视图。
 */
public class NoviceTaskView extends LinearLayout {
    private final View heading;
    private final TextView title;
    private final TextView closeButton;
    private final TextView backButton;
    private final LinearLayout content;
    private NoviceTaskManager manager;
    private NoviceTaskRouter router;
    private Runnable callback;
    /**
     * Signature of the last drawn state. It starts empty, so the first render always draws,
     * because a map's string form is never empty.
     */
    private String lastState = "";
    private boolean listVisible;
    /**
     * Height the list rows should fill, in pixels. Zero means the rows wrap their content.
     */
    private int listTargetHeight;

    public NoviceTaskView(Context context) {
        this(context, null);
    }

    public NoviceTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_novice_task, this, true);
        heading = findViewById(R.id.novice_task_heading);
        title = findViewById(R.id.novice_task_title);
        closeButton = findViewById(R.id.novice_task_close);
        backButton = findViewById(R.id.novice_task_back);
        content = findViewById(R.id.novice_task_content);
        // Stays hidden until render finds the state's visible flag set.
        setVisibility(GONE);
    }

    public static NoviceTaskManager createManager(Context context) {
        // The store captures the application context rather than the caller's, so the manager does
        // not hold on to an activity.
        Context app = context.getApplicationContext();
        return new NoviceTaskManager(new NoviceTaskManager.LocalStore() {
            @Override
            public boolean getBoolean(String key) {
                return BusiUtil.getSharedPreferencesValue(app, key, false);
            }

            @Override
            public void putBoolean(String key, boolean value) {
                BusiUtil.setSharedPreferencesValue(app, key, value);
            }
        });
    }

    public static NoviceTaskRouter createRouter(Context context) {
        return createRouter(context, "/basic/clientreceive/list");
    }

    /**
     * The router receives the home path for use in openH5, where it stands in for the default
     * receivables list path.
     */
    public static NoviceTaskRouter createRouter(Context context, String homeIndexPath) {
        return new NoviceTaskRouter(new NoviceTaskRouter.Ports() {
            @Override
            public boolean hasPermission(String path) {
                return canOpen(path);
            }

            @Override
            public void openCustomerService() {
                PageUtils.toOnlineAsk();
            }

            @Override
            public void recordMetric(String actionId) {
                // Page logs need a BaseActivity; from any other context the metric is dropped
                // without notice.
                if (context instanceof BaseActivity) {
                    new CommonBusiness((BaseActivity) context).savePageLog(actionId);
                }
            }

            @Override
            public void openH5(Map<String, Object> route) {
                // A route for the default list path is copied before its IndexPath and routerPath
                // are swapped for homeIndexPath, so the caller's map is never changed. All other
                // routes are passed through as they are.
                Map<String, Object> params = route;
                if ("/basic/clientreceive/list".equals(route.get("IndexPath"))) {
                    params = new LinkedHashMap<>(route);
                    params.put("IndexPath", homeIndexPath);
                    params.put("routerPath", homeIndexPath);
                }
                openH5Page(context, params);
            }

            @Override
            public void saveRescue(String sceneId,
                                   String sceneName,
                                   String category,
                                   boolean explicitManual) {
                JSONObject data = new JSONObject();
                try {
                    data.put("HideLoading", 1);
                    data.put("TaskName", sceneId);
                    data.put("RescueContent", sceneName);
                    data.put("SceneType", category);
                    data.put("CheckExists", explicitManual);
                    // The request is fire-and-forget: both callbacks are empty and any exception
                    // while building or sending it is swallowed, so a failed save leaves no trace.
                    AsyncRequestUtil.getInstance().request(response -> {
                    }, response -> {
                    }, data, "User/RescueItem/Save");
                } catch (Exception ignored) {
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> result = new LinkedHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            result.put(key, toJavaValue(json.opt(key)));
        }
        return result;
    }

    public static Map<String, Object> loginSnapshot() {
        UserLoginInfo user = UserLoginInfo.getInstances();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("UserId", user.getUserId());
        result.put("SOBId", user.getSobId());
        result.put("UserLoginCount", user.getLoginJson().optString("UserLoginCount", ""));
        result.put("IsAdmin", user.getIsAdmin());
        result.put("IsPay", user.getIsPay());
        // Product types 3 and 63 count as the free version. The same two types are barred from AI
        // import in canOpen.
        result.put("IsFreeVersion", BusiUtil.getProductType() == 3
                || BusiUtil.getProductType() == 63);
        return result;
    }

    public static boolean canOpen(String path) {
        // The three add paths need add permission, which an add-and-edit grant also satisfies.
        // Every other path needs only view permission.
        boolean add = path.equals("/bill/sale/add") || path.equals("/basic/product/addV2")
                || path.equals("/basic/product/aiimport");
        // The menu is chosen by path prefix, and any path that is neither a sale nor a receivables
        // path falls back to the product menu. For example, "/basic/product/aiimport" checks the
        // product menu for add rights.
        String menuId = path.startsWith("/bill/sale/") ? MenuId.saleMenuId
                : path.startsWith("/basic/clientreceive/") ? MenuId.clientReceiveMenuId
                : MenuId.productMenuId;
        boolean allowed = BusiUtil.getPermByMenuId(menuId,
                add ? BusiUtil.PERM_ADD : BusiUtil.PERM_VIEW)
                || (add && BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT));
        if (path.equals("/basic/product/aiimport")) {
            // AI import also needs a product type other than 3 or 63 and view rights on its own
            // menu. These are ANDed into the earlier result, so both checks must pass.
            allowed &= BusiUtil.getProductType() != 3
                    && BusiUtil.getProductType() != 63
                    && BusiUtil.getPermByMenuId(MenuId.productAIImportMenuId, BusiUtil.PERM_VIEW);
        }
        if (!allowed) {
            // On denial the user sees a toast here, so callers only need to act on a true result.
            AndroidUtil.showToast("对不起，您没有该操作权限！");
        }
        return allowed;
    }

    public static void openH5Page(Context ownerContext, Map<String, Object> conf) {
        Intent intent = new Intent(ownerContext, H5WebActivity.class);
        intent.setAction(WiseActions.H5WebActivity_Action);
        for (Map.Entry<String, Object> item : conf.entrySet()) {
            // Integer values are kept as int extras. Every other value, including null, becomes a
            // string extra through NoviceTaskManager.text.
            if (item.getValue() instanceof Integer) {
                intent.putExtra(item.getKey(), (Integer) item.getValue());
            } else {
                intent.putExtra(item.getKey(), NoviceTaskManager.text(item.getValue()));
            }
        }
        if (!(ownerContext instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task, so
            // the flag is added only in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ownerContext.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    private static Object toJavaValue(Object value) {
        // JSON null turns into Java null, nested objects into maps and arrays into lists,
        // recursively. Any other value is returned unchanged.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) value;
            for (int index = 0; index < array.length(); index++) {
                list.add(toJavaValue(array.opt(index)));
            }
            return list;
        }
        return value;
    }

    public void bind(NoviceTaskManager taskManager,
                     NoviceTaskRouter taskRouter,
                     Runnable changed) {
        manager = taskManager;
        router = taskRouter;
        callback = changed;
        // The session is checked against the current login before the first render, so the state
        // drawn matches the signed-in user.
        taskManager.ensureSession(loginSnapshot());
        closeButton.setOnClickListener(view -> {
            taskManager.close();
            // Each button changes the manager's state first and then renders, because render only
            // reads state and does not change it.
            render();
        });
        backButton.setOnClickListener(view -> {
            taskManager.showList();
            render();
        });
        render();
    }

    public void refresh(String indexPath) {
        if (manager == null) {
            return;
        }
        // Draws whatever state is already held before the network round starts, so the panel
        // reflects a new session at once.
        manager.ensureSession(loginSnapshot());
        render();
        NoviceTaskManager taskManager = manager;
        long generation = taskManager.beginRefresh();
        // A generation of 0 means the manager declined a new refresh, so no request is sent.
        if (generation == 0) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("HideLoading", 1);
        } catch (JSONException e) {
            // Each failure path reports the same generation, so the manager can tell which round
            // failed.
            taskManager.failRefresh(generation);
            return;
        }
        // A weak reference lets the view be collected if it is discarded while the request is
        // still in flight. The manager is still updated through the local copy.
        WeakReference<NoviceTaskView> ownerRef = new WeakReference<>(this);
        Handler timeoutHandler = new Handler(Looper.getMainLooper());
        java.lang.Runnable timeout = () -> taskManager.failRefresh(generation);
        // Fails the round after 3500 × 60 = 210000 ms (3.5 minutes) unless a reply cancels it
        // first.
        timeoutHandler.postDelayed(timeout, 3500L * 60L);
        try {
            AsyncRequestUtil.getInstance().request(response -> {
                timeoutHandler.removeCallbacks(timeout);
                // The session is checked again in case the login changed while waiting, then the
                // reply is applied under its generation.
                taskManager.ensureSession(loginSnapshot());
                taskManager.applyState(generation, toMap(response));
                NoviceTaskView owner = ownerRef.get();
                if (owner != null) {
                    owner.render();
                }
            }, response -> {
                timeoutHandler.removeCallbacks(timeout);
                taskManager.failRefresh(generation);
            }, data, indexPath);
        } catch (RuntimeException ignored) {
            timeoutHandler.removeCallbacks(timeout);
            taskManager.failRefresh(generation);
        }
    }

    public void render() {
        if (manager == null) {
            return;
        }
        Map<String, Object> state = manager.getState();
        // The state's toString acts as a cheap change check, so repeated renders of unchanged
        // state do no layout work.
        String signature = state.toString();
        if (signature.equals(lastState)) {
            return;
        }
        lastState = signature;
        boolean shown = Boolean.TRUE.equals(state.get("visible"));
        setVisibility(shown ? VISIBLE : GONE);
        if (shown) {
            String panel = (String) state.get("panel");
            boolean listPanel = "LIST".equals(panel);
            // Recorded so layoutRows, which setListTargetHeight may call later, only resizes rows
            // while the list is shown.
            listVisible = listPanel;
            boolean importPanel = "IMPORT".equals(panel);
            backButton.setVisibility(listPanel ? GONE : VISIBLE);
            heading.setVisibility(importPanel ? GONE : VISIBLE);
            closeButton.setVisibility(Boolean.TRUE.equals(state.get("closeVisible"))
                    ? VISIBLE : GONE);
            title.setGravity(listPanel ? Gravity.START | Gravity.CENTER_VERTICAL
                    : Gravity.CENTER);
            // All children are rebuilt from scratch for every changed state, so listeners from an
            // earlier panel do not survive.
            content.removeAllViews();
            if (listPanel) {
                title.setText("您想做什么？");
                @SuppressWarnings("unchecked")
                List<Integer> taskTypes = (List<Integer>) state.get("taskTypes");
                for (Integer taskType : taskTypes) {
                    addTaskRow(taskType);
                }
                layoutRows();
            } else if (importPanel) {
                buildImportPanel();
            } else {
                // Any other panel is a result panel, and the task type is parsed from the text
                // after its first 10 characters. Types 1, 2 and 3 are sale, product import and
                // customer arrears, going by the titles.
                int taskType = NoviceTaskManager.integer(panel.substring(10));
                @SuppressWarnings("unchecked")
                Map<String, Object> result = (Map<String, Object>) state.get("result");
                title.setText(taskType == 1 ? "销售开单成功！"
                        : taskType == 2 ? "导入商品成功！" : "成功记录一笔客户欠款！");
                // Task 2 shows ProductCount. Task 1 shows SaleAmount and task 3 shows
                // ArrearsAmount, both formatted to two decimals.
                TextView message = createLabel(taskType == 2
                        ? "成功新增了 "
                        + NoviceTaskManager.text(result.get("ProductCount")) + " 个商品"
                        : (taskType == 1 ? "销售额：￥" : "本次欠款：￥") + formatAmount(
                        result.get(taskType == 1 ? "SaleAmount" : "ArrearsAmount")), 13);
                message.setGravity(Gravity.CENTER);
                message.setMinimumHeight(dp(66));
                content.addView(message, new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                addButtonRow(taskType == 1 ? "发送单据给客户"
                                : taskType == 2 ? "客服协助整理剩余商品" : "发送账单给客户",
                        () -> {
                            // For the import task the left button asks customer service. For the
                            // other tasks it reopens the completed task with the flag set to true,
                            // and the right button opens it with false.
                            if (taskType == 2) {
                                router.openCustomerService();
                            } else {
                                router.openCompletedTask(taskType, result, true);
                            }
                        },
                        taskType == 3 ? "查看客户欠款" : "查看详情",
                        () -> router.openCompletedTask(taskType, result, false));
            }
        }
        // The layout request and callback run after every state change, including one that hides
        // the panel.
        requestLayout();
        if (callback != null) {
            callback.run();
        }
    }

    public int dp(int value) {
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounded to the nearest pixel. For example, 48 at density 2.75
        // gives 132.
        return Math.round(value * density);
    }

    private String formatAmount(Object amount) {
        try {
            // Rounds half up to two places, so "12.345" gives "12.35" and "7" gives "7.00". Text
            // that is not a number gives "0.00".
            return new BigDecimal(NoviceTaskManager.text(amount))
                    .setScale(2, RoundingMode.HALF_UP)
                    .toPlainString();
        } catch (NumberFormatException ignored) {
            return "0.00";
        }
    }

    public void setListTargetHeight(int targetHeight) {
        // Negative heights are clamped to 0, which switches the rows back to wrap height.
        listTargetHeight = Math.max(0, targetHeight);
        layoutRows();
        requestLayout();
    }

    private void buildImportPanel() {
        TextView hint = createLabel("若您有纸质单据、商品表格，上传给我即可快速导入", 13);
        hint.setGravity(Gravity.CENTER);
        LayoutParams hintParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = dp(42);
        content.addView(hint, hintParams);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);

        TextView manual = createButton("手工录入", false, () -> startImportTask("manual"));
        TextView ai = createButton("拍照/表格导入商品", true, () -> startImportTask("ai"));
        LayoutParams manualParams = new LayoutParams(0, dp(40), 1);
        manualParams.rightMargin = dp(9);
        buttons.addView(manual, manualParams);
        buttons.addView(ai, new LayoutParams(0, dp(40), 1));
        LayoutParams parameters = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parameters.topMargin = dp(22);
        content.addView(buttons, parameters);
    }

    private void startImportTask(String actionId) {
        // The task only starts when the router accepts the action. A refused open, such as a
        // missing permission, leaves the panel unchanged.
        if (router.openTask(2, actionId)) {
            manager.beginTask(2);
            render();
        }
    }

    private TextView createButton(String label,
                                  boolean primary,
                                  java.lang.Runnable action) {
        TextView button = createLabel(label, 13);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(primary ? Color.WHITE : Color.parseColor("#1D69FB"));
        button.setBackgroundResource(primary ? R.drawable.novice_task_import_primary_bg
                : R.drawable.novice_task_import_secondary_bg);
        button.setPadding(dp(10), dp(9), dp(10), dp(9));
        button.setOnClickListener(view -> action.run());
        return button;
    }

    private void addButtonRow(String leftText,
                              java.lang.Runnable leftAction,
                              String rightText,
                              java.lang.Runnable rightAction) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        TextView left = createButton(leftText, false, leftAction);
        TextView right = createButton(rightText, true, rightAction);
        LayoutParams leftParams = new LayoutParams(0, dp(40), 1);
        leftParams.rightMargin = dp(9);
        row.addView(left, leftParams);
        row.addView(right, new LayoutParams(0, dp(40), 1));
        content.addView(row, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addTaskRow(int taskType) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(12), 0, dp(12), 0);
        row.setMinimumHeight(dp(48));
        row.setBackgroundResource(R.drawable.novice_task_row_bg);
        LayoutParams rowParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The first row gets a 14dp top gap and each later row 8dp, because the child count grows
        // as rows are added.
        rowParams.topMargin = dp(content.getChildCount() == 0 ? 14 : 8);

        TextView label = createLabel(taskType == 1 ? "开一张销售单"
                : taskType == 2 ? "把商品导进来" : "记一笔客户欠款", 14);
        label.setTextColor(getResources().getColor(R.color.novice_task_text_color));
        row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // A completed task shows a badge, and its row stays clickable without asking the router to
        // open it again.
        if (manager.completed(taskType)) {
            TextView badge = createLabel("已完成", 12);
            badge.setTextColor(Color.parseColor("#52C41A"));
            badge.setBackgroundResource(R.drawable.novice_task_done_bg);
            badge.setPadding(dp(5), dp(1), dp(5), dp(1));
            LayoutParams badgeParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            badgeParams.rightMargin = dp(10);
            row.addView(badge, badgeParams);
        }

        ImageView arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.novice_task_arrow);
        arrow.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        LayoutParams arrowParams = new LayoutParams(dp(12), dp(12));
        arrowParams.rightMargin = dp(2);
        row.addView(arrow, arrowParams);

        row.setOnClickListener(view -> {
            // A completed task is selected directly. Otherwise the task is selected only when the
            // router opens it, and the empty string is passed as the action id.
            if (manager.completed(taskType) || router.openTask(taskType, "")) {
                manager.selectTask(taskType);
                render();
            }
        });
        content.addView(row, rowParams);
    }

    private void layoutRows() {
        if (!listVisible) {
            return;
        }
        int childCount = content.getChildCount();
        if (childCount == 0) {
            return;
        }
        int minimumRowHeight = dp(48);
        // With a target height, the rows share it after dp(n·8+76) is taken away, but never drop
        // below 48dp each. For example, at density 1 with three rows and a target of 302:
        // 302−100=202 against a floor of 144, so the rows get 68, 67 and 67.
        int contentHeight = listTargetHeight > 0
                ? Math.max(childCount * minimumRowHeight,
                listTargetHeight - dp(childCount * 8 + 76))
                : childCount * minimumRowHeight;
        int baseHeight = contentHeight / childCount;
        int remainder = contentHeight % childCount;
        for (int index = 0; index < childCount; index++) {
            android.view.View child = content.getChildAt(index);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // The first rows take one extra pixel each until the remainder is used up, so the
            // heights add up to exactly contentHeight.
            params.height = listTargetHeight > 0
                    ? baseHeight + (index < remainder ? 1 : 0) : LayoutParams.WRAP_CONTENT;
            child.setMinimumHeight(minimumRowHeight);
            child.setLayoutParams(params);
        }
    }

    private TextView createLabel(String text, int sizeSp) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextSize(sizeSp);
        label.setTextColor(Color.parseColor("#333333"));
        label.setGravity(Gravity.CENTER_VERTICAL);
        return label;
    }

    /**
     * A ViewPager that sizes its own height to the current page, because a plain ViewPager does
     * not size itself from its pages.
     */
    public static class Pager extends ViewPager {
        private List<android.view.View> pages = new ArrayList<>();

        public Pager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setPages(List<android.view.View> pageViews) {
            // The list is held by reference and drives measurement only. The pages are not added
            // to the pager here.
            pages = pageViews;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int pageHeight = 0;
            if (!pages.isEmpty()) {
                // The index is clamped to the last page, so a current item past the end of the
                // list measures the final page.
                int pageIndex = Math.min(getCurrentItem(), pages.size() - 1);
                android.view.View page = pages.get(pageIndex);
                // The page is measured with unlimited height to find its natural height, which
                // then becomes the pager's exact height. An empty list gives a height of 0.
                page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                        0, MeasureSpec.UNSPECIFIED));
                pageHeight = page.getMeasuredHeight();
            }
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        }
    }
}
