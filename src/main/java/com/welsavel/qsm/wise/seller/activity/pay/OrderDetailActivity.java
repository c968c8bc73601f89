/*
 * Shows one payment order. The order number, time and status text arrive as intent extras, and the
 * contact name comes from the logged-in user. The order's line items are then requested from the
 * server and drawn as rows. onCreate runs setContentView, init and query in that order, and handle
 * turns a successful reply into rows through setDetailPage.
 */
package com.welsavel.qsm.wise.seller.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.ClientPayOrderBusiness;
import com.welsavel.qsm.wise.seller.views.ProductItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 订单详情
 */
public class OrderDetailActivity extends com.welsavel.qsm.app.core.activity.BaseActivity {
    /**
     * Created in init, so query must not run before init has.
     */
    private ClientPayOrderBusiness payOrderBusiness;
    /**
     * Replaced in init by the "orderNo" extra. getStringExtra yields null when the extra is
     * absent, and that null is then what query sends.
     */
    String orderNo = "";
    private TitleBarView titleBar = null;
    private FormEditText contactNameText = null;
    private FormEditText orderNoText = null;
    private FormEditText timeText = null;
    private FormEditText payStatusText = null;
    private LinearLayout itemsLayout = null;

    private void init() {
        payOrderBusiness = new ClientPayOrderBusiness(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("订单详情");
        // These three extra names match the ones OrderListActivity puts on the intent when a
        // record is tapped.
        orderNo = getIntent().getStringExtra("orderNo");
        String timeValue = getIntent().getStringExtra("Time");
        String payStatusDesc = getIntent().getStringExtra("PayStatusDes");
        contactNameText = findViewById(R.id.contact_name);
        orderNoText = findViewById(R.id.order_no);
        timeText = findViewById(R.id.time);
        payStatusText = findViewById(R.id.pay_status);
        itemsLayout = findViewById(R.id.p_items);

        contactNameText.setText(UserLoginInfo.getInstances().getContactName());
        orderNoText.setText(orderNo);
        timeText.setText(timeValue);
        payStatusText.setText(payStatusDesc);
    }

    @Override
    public void handle(Object result, MessageType type) {
        try {
            if (result instanceof BusinessData) {
                BusinessData data = (BusinessData) result;
                JSONObject json = data.getData();
                // A STATUS of "1" is success and carries the rows under DATA.orderDetailList. Any
                // other STATUS shows MSG, or Message if MSG is absent, and shows nothing when
                // neither key exists.
                if(json.has("STATUS")){
                    if ("1".equals(json.getString("STATUS"))) {
                        setDetailPage(json.getJSONObject("DATA").getJSONArray("orderDetailList"));
                    } else if (json.has("MSG")) {
                        alert(json.getString("MSG"));
                    } else if (json.has("Message")) {
                        alert(json.getString("Message"));
                    }
                }else {
                    // Without STATUS the reply must hold Message. If it lacks it, getString throws
                    // and the catch below only prints the trace.
                    alert(json.getString("Message"));
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views, and init must run before query
        // because it builds payOrderBusiness and reads orderNo.
        setContentView(R.layout.product_order_detail);
        init();
        query();
    }

    public void query() {
        try {
            // The endpoint is the buy_product_html string resource with
            // "svt/ProductInteraction.shtml" appended, the same one the record list uses.
            payOrderBusiness.clientPayOrderDetailList(orderNo, getString(R.string.buy_product_html) + "svt/ProductInteraction.shtml");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Appends one ProductItemView per array element, in array order, without clearing itemsLayout
     * first, so a second call adds the rows again. If an element lacks name, type or price,
     * getString throws and the rows already added stay.
     */
    public void setDetailPage(JSONArray datas) throws JSONException {
        for (int j = 0; j < datas.length(); j++) {
            JSONObject data = datas.getJSONObject(j);
            ProductItemView productItemView = new ProductItemView(this);
            String startDate = "";
            String endDate = "";
            // The start date is read from the key "startData". Both dates fall back to an empty
            // string when their key is missing.
            if(data.has("startData")){
                startDate = data.getString("startData");
            }
            if(data.has("endDate")){
                endDate = data.getString("endDate");
            }
           View view = productItemView.initView(
                    data.getString("name"),
                    data.getString("type"),
                   startDate,endDate,
                    data.getString("price"),true
                );
           itemsLayout.addView(view);
        }
    }
}
