/*
 * Lets the user pick one of up to five property columns for label printing and returns the choice
 * to the calling activity. onCreate reads the current selection and an optional id to hide from
 * the intent, marks the current row, then asks SaleAndStorageBusiness for the property list. The
 * response arrives in handle, which fills the rows by list position and also stores the list in
 * the static BaseActivity.jsonArrayForProperty, where other code can read it. Tapping a row sends
 * its id (1-5) and displayed name back and closes the screen.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectPropertyForLabelPrint extends BaseListActivity implements View.OnClickListener{
    private SaleAndStorageBusiness saleAndStorageBusiness;

    private ImageView brandIcon;
    private ImageView productIcon;
    private ImageView property1Icon;
    private ImageView property2Icon;
    private ImageView property3Icon;

    private LinearLayout brandLayout;
    private LinearLayout productLayout;
    private LinearLayout property1Layout;
    private LinearLayout property2Layout;
    private LinearLayout property3Layout;

    private TextView property1Text;
    private TextView property2Text;
    private TextView property3Text;
    private TextView property4Text;
    private TextView property5Text;

    /**
     * Row id 1-5 of the current choice, where row n shows entry n-1 of the property list; stays 1
     * when the intent carries no SelectedId.
     */
    private int selectedId=1;//1-5
    /**
     * Row id to leave out; -1 matches no row, so every present entry is shown.
     */
    private int hiddenPropertyId=-1;
    /**
     * Last list received in handle; null until the query response arrives.
     */
    private JSONArray propertyArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.property_select);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);

        // The hasExtra checks keep the field defaults when the caller omits an extra;
        // getIntExtra's own default only applies if the extra holds another type.
        if(getIntent().hasExtra("SelectedId")){
            selectedId = getIntent().getIntExtra("SelectedId", 1);
        }

        if(getIntent().hasExtra("HidePropertyId")){
            hiddenPropertyId = getIntent().getIntExtra("HidePropertyId", -1);
        }

        // Views must be bound before highlightSelection touches the icons, and both run before the
        // query so the current mark shows while the list is loading.
        initView();
        highlightSelection();

        // The result comes back through handle; a JSONException while building the request is only
        // logged, and the rows stay unfilled.
        try {
            saleAndStorageBusiness.queryPropertyList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps list position to row as follows: index 0 goes to brandLayout/property1Text, 1 to
     * productLayout/property2Text, 2 to property1Layout/property3Text, 3 to
     * property2Layout/property4Text, and 4 to property3Layout/property5Text. Entries beyond the
     * fifth are ignored. For example, a three-entry list with hiddenPropertyId 2 makes the brand
     * and property1 rows visible with the names of entries 0 and 2, and leaves the product row
     * untouched.
     */
    private void bindPropertyList(JSONArray array){
        if(array.length()>=1) {
            try {
                // The hidden check only skips this row's visibility and text; the length checks
                // sit outside it, so later entries are still bound.
                if (1 != hiddenPropertyId) {
                    brandLayout.setVisibility(View.VISIBLE);
                    property1Text.setText(array.getJSONObject(0).getString("ColumnShowName"));
                }
                if (array.length() >= 2) {
                    if (2 != hiddenPropertyId) {
                        productLayout.setVisibility(View.VISIBLE);
                        property2Text.setText(array.getJSONObject(1).getString("ColumnShowName"));
                    }
                    if (array.length() >= 3) {
                        if (3 != hiddenPropertyId) {
                            property1Layout.setVisibility(View.VISIBLE);
                            property3Text.setText(array.getJSONObject(2).getString("ColumnShowName"));
                        }
                        if (array.length() >= 4) {
                            if (4 != hiddenPropertyId) {
                                property2Layout.setVisibility(View.VISIBLE);
                                property4Text.setText(array.getJSONObject(3).getString("ColumnShowName"));
                            }
                            if (array.length() >= 5) {
                                if (5 != hiddenPropertyId) {
                                    property3Layout.setVisibility(View.VISIBLE);
                                    property5Text.setText(array.getJSONObject(4).getString("ColumnShowName"));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A missing ColumnShowName stops binding at that entry, while rows already bound
                // stay visible.
                e.printStackTrace();
            }
        }
    }

    /**
     * All five row layouts share this activity as their click listener, and onClick tells them
     * apart by view id.
     */
    private void initView(){
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitle("选择属性");

        brandLayout = findViewById(R.id.ll_brand);
        productLayout = findViewById(R.id.ll_product);
        property1Layout = findViewById(R.id.ll_property1);
        property2Layout = findViewById(R.id.ll_property2);
        property3Layout = findViewById(R.id.ll_property3);

        brandIcon = findViewById(R.id.iv_brand);
        productIcon = findViewById(R.id.iv_product);
        property1Icon = findViewById(R.id.iv_property1);
        property2Icon = findViewById(R.id.iv_property2);
        property3Icon = findViewById(R.id.iv_property3);

        property1Text = findViewById(R.id.tv_property1);
        property2Text = findViewById(R.id.tv_property2);
        property3Text = findViewById(R.id.tv_property3);
        property4Text = findViewById(R.id.tv_property4);
        property5Text = findViewById(R.id.tv_property5);

        brandLayout.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        property1Layout.setOnClickListener(this);
        property2Layout.setOnClickListener(this);
        property3Layout.setOnClickListener(this);
    }


    /**
     * Only turns the matching icon on and never hides the others; a selectedId outside 1-5 leaves
     * every icon as the layout defines it.
     */
    private void highlightSelection() {
        if(selectedId==1){
            brandIcon.setVisibility(View.VISIBLE);
        }else if(selectedId==2){
            productIcon.setVisibility(View.VISIBLE);
        }else if(selectedId==3){
            property1Icon.setVisibility(View.VISIBLE);
        }else if(selectedId==4){
            property2Icon.setVisibility(View.VISIBLE);
        }else if(selectedId==5){
            property3Icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handle(Object result, MessageType messageType) {
        try{
            if (result instanceof BusinessData) {
                BusinessData businessData = (BusinessData) result;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // Expects Data.List in the response; a missing key throws JSONException, and
                    // nothing is bound or stored.
                    propertyArray = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("List");
                    bindPropertyList(propertyArray);
                    // bindPropertyList catches its own JSON errors, so the list is published to
                    // the static field even if some rows failed to bind.
                    BaseActivity.jsonArrayForProperty=propertyArray;
                } else {//显示反馈信息
                    sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        }catch(JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Each branch marks only the tapped row's icon, returns that row's id with the text currently
     * shown in its name view, then finishes.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.ll_brand) {
            brandIcon.setVisibility(View.VISIBLE);
            productIcon.setVisibility(View.GONE);
            property1Icon.setVisibility(View.GONE);
            property2Icon.setVisibility(View.GONE);
            property3Icon.setVisibility(View.GONE);
            intent.putExtra("SelectedId", 1);
            // Name is the TextView's CharSequence; if a row is tapped before the list arrives, it
            // carries whatever text the layout gave that view.
            intent.putExtra("Name",property1Text.getText());
            // The result code is 1, not RESULT_OK (-1), so the caller must test for 1.
            setResult(1,intent);
            finish();
        }else if(v.getId() == R.id.ll_product) {
            brandIcon.setVisibility(View.GONE);
            productIcon.setVisibility(View.VISIBLE);
            property1Icon.setVisibility(View.GONE);
            property2Icon.setVisibility(View.GONE);
            property3Icon.setVisibility(View.GONE);
            intent.putExtra("SelectedId", 2);
            intent.putExtra("Name",property2Text.getText());
            setResult(1,intent);
            finish();
        }else if(v.getId() == R.id.ll_property1) {
            brandIcon.setVisibility(View.GONE);
            productIcon.setVisibility(View.GONE);
            property1Icon.setVisibility(View.VISIBLE);
            property2Icon.setVisibility(View.GONE);
            property3Icon.setVisibility(View.GONE);
            intent.putExtra("SelectedId", 3);
            intent.putExtra("Name",property3Text.getText());
            setResult(1,intent);
            finish();
        }else if(v.getId() == R.id.ll_property2) {
            brandIcon.setVisibility(View.GONE);
            productIcon.setVisibility(View.GONE);
            property1Icon.setVisibility(View.GONE);
            property2Icon.setVisibility(View.VISIBLE);
            property3Icon.setVisibility(View.GONE);
            intent.putExtra("SelectedId", 4);
            intent.putExtra("Name",property4Text.getText());
            setResult(1,intent);
            finish();
        }else if(v.getId() == R.id.ll_property3) {
            brandIcon.setVisibility(View.GONE);
            productIcon.setVisibility(View.GONE);
            property1Icon.setVisibility(View.GONE);
            property2Icon.setVisibility(View.GONE);
            property3Icon.setVisibility(View.VISIBLE);
            intent.putExtra("SelectedId", 5);
            intent.putExtra("Name",property5Text.getText());
            setResult(1,intent);
            finish();
        }
    }


}
