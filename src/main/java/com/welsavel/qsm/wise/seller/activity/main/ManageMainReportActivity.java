/*
 * Lets the user pick which report tiles appear on a dashboard, offering only the rows that the
 * user's permissions and product type allow, and saves the choice to the server. onCreate sets the
 * layout and then calls initView. initView wires a click listener to each permitted row, hides the
 * rest, and pre-marks the rows found in the stored setting string. onClick toggles entries in
 * selectedMenus and the matching icon. The title bar's finish button calls saveSelectedMenus,
 * which posts the map's ids as one delimited string; only the map is saved, so map and icons must
 * change together.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageMainReportActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar = null;
    /**
     * Keys are the delimited form ";n;" and values the bare id n; for example ";3;" maps to 3. The
     * key is used for membership tests, and the value is what gets written when the selection is
     * serialized.
     */
    private Map<String,Integer> selectedMenus = new HashMap<String,Integer>();

    /**
     * Maps a menu id to its ImageView and shows the selected or unselected drawable. There is no
     * case 6, so id 6 and any unlisted id fall to default and change nothing.
     */
    private void updateSelectIcon(int iMenuId, boolean isSelected){
        int resourceId = isSelected?R.drawable.already_add_menu_icon:R.drawable.checked_n;
        switch(iMenuId){
            case 1:
                ((ImageView)findViewById(R.id.iv_select_1)).setImageResource(resourceId);
                break;
            case 2:
                ((ImageView)findViewById(R.id.iv_select_2)).setImageResource(resourceId);
                break;
            case 3:
                ((ImageView)findViewById(R.id.iv_select_3)).setImageResource(resourceId);
                break;
            case 4:
                ((ImageView)findViewById(R.id.iv_select_4)).setImageResource(resourceId);
                break;
            case 5:
                ((ImageView)findViewById(R.id.iv_select_5)).setImageResource(resourceId);
                break;
            case 7:
                ((ImageView)findViewById(R.id.iv_select_7)).setImageResource(resourceId);
                break;
            case 8:
                ((ImageView)findViewById(R.id.iv_select_8)).setImageResource(resourceId);
                break;
            case 9:
                ((ImageView)findViewById(R.id.iv_select_9)).setImageResource(resourceId);
                break;
            case 10:
                ((ImageView)findViewById(R.id.iv_select_10)).setImageResource(resourceId);
                break;
            case 11:
                ((ImageView)findViewById(R.id.iv_select_11)).setImageResource(resourceId);
                break;

            default:
                break;
        }
    }
    private void initView(){
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("自定义看板");
        // Any JSONException raised while building the save request is swallowed, so the screen
        // simply stays open with no message.
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, v -> {
            try {
                saveSelectedMenus();
            } catch (JSONException ignored) { }
        }, "完成");
        // Becomes true as soon as one row is permitted; if it stays false, the whole menu area is
        // swapped for the no-permission panel.
        boolean hasPerm = false;
        // Row 11 needs both the online-order view permission and product type 51.
        if (BusiUtil.getPermByMenuId(MenuId.onlineOrderAnalMenuId, BusiUtil.PERM_VIEW) && 51 == BusiUtil.getProductType()) {
            findViewById(R.id.rl_select_11).setOnClickListener(this);
            hasPerm = true;
        }else {
            // Hidden rows never get a listener, so onClick can only receive ids of permitted rows.
            findViewById(R.id.rl_select_11).setVisibility(View.GONE);
        }
        if(BusiUtil.getIsHasAssetsReportMenuPerm()){
            findViewById(R.id.rl_select_1).setOnClickListener(this);
            hasPerm = true;
        }else{
            findViewById(R.id.rl_select_1).setVisibility(View.GONE);
        }
        if(BusiUtil.getIsHasCashFlowReportMenuPerm()){
            findViewById(R.id.rl_select_2).setOnClickListener(this);
            hasPerm = true;
        }else{
            findViewById(R.id.rl_select_2).setVisibility(View.GONE);
        }
        if(BusiUtil.getIsHasInOutReportMenuPerm()){
            findViewById(R.id.rl_select_3).setOnClickListener(this);
            hasPerm = true;
        }else{
            findViewById(R.id.rl_select_3).setVisibility(View.GONE);
        }
        // Row 4 needs the warehouse permission but has no product-type check, unlike rows 5, 8, 9
        // and 10.
        if(BusiUtil.getIsHasBuyReportMenuPerm() && UserLoginInfo.getInstances().getUserHasWarehousePerm()){
            findViewById(R.id.rl_select_4).setOnClickListener(this);
            hasPerm = true;
        }else{
            findViewById(R.id.rl_select_4).setVisibility(View.GONE);
        }

        // Rows 5, 8, 9 and 10 are shown only when the product type is not 3 and the user has the
        // warehouse permission.
        if(BusiUtil.getIsHasStockCountReportMenuPerm() && 3 !=BusiUtil.getProductType() && UserLoginInfo.getInstances().getUserHasWarehousePerm()){
            findViewById(R.id.rl_select_5).setOnClickListener(this);
            hasPerm = true;
        }else{
            findViewById(R.id.rl_select_5).setVisibility(View.GONE);
        }

        if(BusiUtil.getIsHasClientReceiveReportMenuPerm()){
            findViewById(R.id.rl_select_7).setOnClickListener(this);
            hasPerm = true;
        }else{
            findViewById(R.id.rl_select_7).setVisibility(View.GONE);
        }

        if(BusiUtil.getIsHasClientAnalyseReportMenuPerm() && UserLoginInfo.getInstances().getUserHasWarehousePerm() && 3 !=BusiUtil.getProductType()){
            findViewById(R.id.rl_select_8).setOnClickListener(this);
            hasPerm = true;
        }else{
            findViewById(R.id.rl_select_8).setVisibility(View.GONE);
        }

        if(BusiUtil.getIsHasProductAnalyseReportMenuPerm() && 3 !=BusiUtil.getProductType() && UserLoginInfo.getInstances().getUserHasWarehousePerm()){
            findViewById(R.id.rl_select_9).setOnClickListener(this);
            hasPerm = true;
        }else{
            findViewById(R.id.rl_select_9).setVisibility(View.GONE);
        }

        if(BusiUtil.getIsHasEmployeeBusiReportMenuPerm() && UserLoginInfo.getInstances().getUserHasWarehousePerm() && 3 !=BusiUtil.getProductType()){
            findViewById(R.id.rl_select_10).setOnClickListener(this);
            hasPerm = true;
        }else{
            findViewById(R.id.rl_select_10).setVisibility(View.GONE);
        }
        // The stored setting is read only when at least one row is permitted.
        if(hasPerm){
            //从Redis里获取已选择的
            String selectedMenuStr = UserLoginInfo.getInstances().getSettingStrFromRedis();
            // If the stored string is empty, no row starts selected.
            if(StringUtil.isStringNotEmpty(selectedMenuStr)){
                // Searching with a semicolon on both sides keeps id 1 from matching inside 11:
                // ";11;" does not contain ";1;". These checks do not look at row visibility, so an
                // id stored for a now-hidden row still enters the map and is saved again on
                // completion.
                if(selectedMenuStr.indexOf(";1;") > -1){
                    selectedMenus.put(";1;", 1);
                    updateSelectIcon(1, true);
                }
                if(selectedMenuStr.indexOf(";2;") > -1){
                    selectedMenus.put(";2;", 2);
                    updateSelectIcon(2, true);
                }
                if(selectedMenuStr.indexOf(";3;") > -1){
                    selectedMenus.put(";3;", 3);
                    updateSelectIcon(3, true);
                }
                if(selectedMenuStr.indexOf(";4;") > -1){
                    selectedMenus.put(";4;", 4);
                    updateSelectIcon(4, true);
                }
                if(selectedMenuStr.indexOf(";5;") > -1){
                    selectedMenus.put(";5;", 5);
                    updateSelectIcon(5, true);
                }
                if(selectedMenuStr.indexOf(";7;") > -1){
                    selectedMenus.put(";7;", 7);
                    updateSelectIcon(7, true);
                }
                if(selectedMenuStr.indexOf(";8;") > -1){
                    selectedMenus.put(";8;", 8);
                    updateSelectIcon(8, true);
                }
                if(selectedMenuStr.indexOf(";9;") > -1){
                    selectedMenus.put(";9;", 9);
                    updateSelectIcon(9, true);
                }

                if(selectedMenuStr.indexOf(";10;") > -1){
                    selectedMenus.put(";10;", 10);
                    updateSelectIcon(10, true);
                }
                if(selectedMenuStr.indexOf(";11;") > -1){
                    selectedMenus.put(";11;", 11);
                    updateSelectIcon(11, true);
                }
            }
        }else{
            findViewById(R.id.ll_menu_area).setVisibility(View.GONE);
            findViewById(R.id.ll_no_menu_perm).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serializes the map as a leading ";" followed by each value and a ";". For example, {";2;"→2,
     * ";7;"→7} gives ";2;7;", so every id sits between semicolons in the form initView searches
     * for. An empty map yields just ";". Id order follows HashMap iteration, not click order.
     */
    private void saveSelectedMenus() throws JSONException {
        String settingStr = ";";
        Iterator it = selectedMenus.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            settingStr += String.valueOf(selectedMenus.get(key)) + ";";
        }
        JSONObject params = new JSONObject();
        // The request carries type "2" and the serialized string under SettingStr to the
        // dashboard-setting endpoint.
        params.put("type", "2");
        params.put("SettingStr", settingStr);
        // A final copy is needed because settingStr was reassigned in the loop, and a lambda can
        // capture only effectively final locals.
        final String savedSettingStr = settingStr;
        // On success, the locally cached setting string is replaced before the activity closes, so
        // the next read sees the new choice. On error, the server's Message field is shown as a
        // toast and the activity stays open, letting the user retry.
        AsyncRequestUtil.getInstance().request(response -> {
            UserLoginInfo.getInstances().setSettingStrFromRedis(savedSettingStr);
            finish();
        }, error -> AndroidUtil.showToast(error.getString("Message")), params, "User/Databorad/DataboradSettingRedis");
    }
    @Override
    public void onClick(View view){
        if (view.getId() == R.id.rl_select_1) {
            if(selectedMenus.containsKey(";1;")){
                selectedMenus.remove(";1;");
                updateSelectIcon(1, false);
            }else{
                selectedMenus.put(";1;", 1);
                updateSelectIcon(1, true);
            }
        }

        else if (view.getId() == R.id.rl_select_2) {
            if(selectedMenus.containsKey(";2;")){
                selectedMenus.remove(";2;");
                updateSelectIcon(2, false);
            }else{
                selectedMenus.put(";2;", 2);
                updateSelectIcon(2, true);
            }
        }

        else if (view.getId() ==  R.id.rl_select_3) {
            if(selectedMenus.containsKey(";3;")){
                selectedMenus.remove(";3;");
                updateSelectIcon(3, false);
            }else{
                selectedMenus.put(";3;", 3);
                updateSelectIcon(3, true);
            }
        }

        else if (view.getId() ==  R.id.rl_select_4) {
            if(selectedMenus.containsKey(";4;")){
                selectedMenus.remove(";4;");
                updateSelectIcon(4, false);
            }else{
                selectedMenus.put(";4;", 4);
                updateSelectIcon(4, true);
            }
        }
        else if (view.getId() ==  R.id.rl_select_5) {
            if(selectedMenus.containsKey(";5;")){
                selectedMenus.remove(";5;");
                updateSelectIcon(5, false);
            }else{
                selectedMenus.put(";5;", 5);
                updateSelectIcon(5, true);
            }
        }

        else if (view.getId() ==  R.id.rl_select_7) {
            if(selectedMenus.containsKey(";7;")){
                selectedMenus.remove(";7;");
                updateSelectIcon(7, false);
            }else{
                selectedMenus.put(";7;", 7);
                updateSelectIcon(7, true);
            }
        }
        else if (view.getId() ==  R.id.rl_select_8) {
            if(selectedMenus.containsKey(";8;")){
                selectedMenus.remove(";8;");
                updateSelectIcon(8, false);
            }else{
                selectedMenus.put(";8;", 8);
                updateSelectIcon(8, true);
            }
        }

        else if (view.getId() ==  R.id.rl_select_9) {
            if(selectedMenus.containsKey(";9;")){
                selectedMenus.remove(";9;");
                updateSelectIcon(9, false);
            }else{
                selectedMenus.put(";9;", 9);
                updateSelectIcon(9, true);
            }
        }

        else if (view.getId() ==  R.id.rl_select_10) {
            if(selectedMenus.containsKey(";10;")){
                selectedMenus.remove(";10;");
                updateSelectIcon(10, false);
            }else{
                selectedMenus.put(";10;", 10);
                updateSelectIcon(10, true);
            }
        }

        else if (view.getId() ==  R.id.rl_select_11) {
            if(selectedMenus.containsKey(";11;")){
                selectedMenus.remove(";11;");
                updateSelectIcon(11, false);
            }else{
                selectedMenus.put(";11;", 11);
                updateSelectIcon(11, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every row and icon
        // with findViewById.
        setContentView(R.layout.manage_main_report);
        initView();
    }
}
