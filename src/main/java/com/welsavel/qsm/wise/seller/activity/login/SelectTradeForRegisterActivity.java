/*
 * Lets a merchant pick one of nine trade tiles during registration or a demo, then records the
 * choice. Tapping a tile updates selectedIndex and repaints all tiles. The confirm button runs
 * confirmSelection. In demo mode (LaunchType 2) it hands the tile index and its trade code to the
 * role picker. Otherwise it goes through onClickSelectTrade, which turns the index into a trade
 * code via tradeIndexToCode and then either posts a register-time config request or calls
 * SettingBusiness.updateTrade. handle() reacts to a successful ACT_UPDATE_TRADE result by opening
 * the main screen or by closing with result 1. State between these steps lives in the instance
 * fields and the UserLoginInfo singleton, and onCreate must read the launch type before initViews
 * wires the views.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册的行业选择界面
 *
 */
public class SelectTradeForRegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Public lookup from trade code to its display label. Its keys are the same nine codes that
	 * tradeIndexToCode yields, so any code picked here has a label: for example index 3 gives code
	 * 18, which maps to 五金建材.
	 */
	public static Map<Integer, String> tradeCodeToStrMap = new HashMap<Integer, String>();
	/**
	 * Maps the tile position 0..8 (the numeric suffix of ll_select_trade_N and
	 * rl_selected_trade_N) to the trade code sent on. The codes are not in numeric order, so a
	 * tile index can never be used as the code directly.
	 */
	private static Map<Integer,Integer> tradeIndexToCode = new HashMap<Integer,Integer>();

	static {
		tradeCodeToStrMap.put(3, "烟酒食品");
		tradeCodeToStrMap.put(8, "家电数码");
		tradeCodeToStrMap.put(4, "服装箱包");
		tradeCodeToStrMap.put(18, "五金建材");
		tradeCodeToStrMap.put(11,"母婴玩具");
		tradeCodeToStrMap.put(6,"日化用品");
		tradeCodeToStrMap.put(7,"文体图书");
		tradeCodeToStrMap.put(16,"汽修汽配");
		tradeCodeToStrMap.put(15,"其他行业");

		// This index order has to stay in step with the tile order in the layout and with the
		// cases in refreshTradeBackgrounds. Otherwise the code that is sent would differ from the
		// tile shown as selected.
		tradeIndexToCode.put(0,3);
		tradeIndexToCode.put(1,8);
		tradeIndexToCode.put(2,4);
		tradeIndexToCode.put(3,18);
		tradeIndexToCode.put(4,11);
		tradeIndexToCode.put(5,6);
		tradeIndexToCode.put(6,7);
		tradeIndexToCode.put(7,16);
		tradeIndexToCode.put(8,15);
	}

	/** 启动类型：2:从demo进入  1：注册进入 */
	private int launchType = 1;

	/**选择的行业代码 */
	private int selectedTradeCode = 0;
	/**多门店选择  */
	private boolean manyStoreSelected = false;

	/**
	 * Index of the highlighted tile, -1 until the user taps one. confirmSelection stops while it
	 * is -1, which keeps the later tradeIndexToCode lookup from missing.
	 */
	private int selectedIndex = -1;

	
	/**
	 * 确认选择
	 */
	private void confirmSelection(){
		if(-1 == selectedIndex){
			AndroidUtil.showToast("请选择行业");
			return ;
		}
		// Demo mode makes no server call here. The index goes into the shared static
		// BaseActivity.demoSelectTrade, and both index and code go to the role picker; for example
		// tile 7 is passed with code 16.
		if(2 == launchType){
			BaseActivity.demoSelectTrade = selectedIndex;
			SelectRoleActivity.launchActivityForSelectRole(this, selectedIndex, tradeIndexToCode.get(selectedIndex), 1, manyStoreSelected);
		}else{
			// When many stores are chosen, the flag is saved as a system config first. Only the
			// success callback continues to onClickSelectTrade, so the trade update never runs if
			// that save fails. The user then stays on this screen, since onError does nothing.
			if(manyStoreSelected){
				JSONObject requestJson = new JSONObject();
				try {
					// The config key IsManyStoreVersion is posted with value 1 to SaveSysConfig
					// through the helper obtained with this activity.
					requestJson.put("ConfigCode", "IsManyStoreVersion");
					requestJson.put("ConfigValue",1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AsyncRequestUtil.getInstance(SelectTradeForRegisterActivity.this).request(new ResultCallBack() {
					@Override
					public void onSuccess(JSONObject response) throws JSONException {
						// Stores the flag locally as the string "1" before the trade update runs
						// on this same success path.
						UserLoginInfo.getInstances().setIsManyStoreVersion("1");
						onClickSelectTrade();
					}
					@Override
					public void onError(JSONObject response) throws JSONException {
					}
				},requestJson, "User/SystemConfig/SaveSysConfig");
			}else{
				// Single-store registration goes straight to the trade update with no config
				// request.
				onClickSelectTrade();
			}
		}
	}
	

	/**
	 * 加载参数
	 */
	private void loadLaunchType() {
		// A missing extra defaults to 1 (registration); launchActivityForDemo puts 2. This must
		// run before initViews, which branches on the value.
		launchType = getIntent().getIntExtra("LaunchType", 1);
	}

	private void initViews() {
		// Only the presence of the FromLogin extra is tested, not its value. The same test in
		// handle and onKeyDown decides whether this screen is a required step after login.
		if(getIntent().hasExtra("FromLogin")){
			// The page log goes through a CommonBusiness bound to the shared static
			// BaseActivity.baseAct rather than to this activity.
			CommonBusiness commonBusiness = new CommonBusiness(BaseActivity.baseAct);
			commonBusiness.savePageLog("MP005");
		}
		//产品类型为3时隐藏门店选择布局
		if (3 == BusiUtil.getProductType()) {
			findViewById(R.id.ll_select_ismanystore).setVisibility(View.GONE);
		} else if(2 == launchType){
			findViewById(R.id.ll_select_ismanystore).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_select_single).setOnClickListener(this);
			findViewById(R.id.ll_select_manystore).setOnClickListener(this);
		}
		// The confirm button and all nine tiles share this activity's onClick, which tells them
		// apart by view id.
		findViewById(R.id.tv_main).setOnClickListener(this);
		findViewById(R.id.ll_select_trade_0).setOnClickListener(this);
		findViewById(R.id.ll_select_trade_1).setOnClickListener(this);
		findViewById(R.id.ll_select_trade_2).setOnClickListener(this);
		findViewById(R.id.ll_select_trade_3).setOnClickListener(this);
		findViewById(R.id.ll_select_trade_4).setOnClickListener(this);
		findViewById(R.id.ll_select_trade_5).setOnClickListener(this);
		findViewById(R.id.ll_select_trade_6).setOnClickListener(this);
		findViewById(R.id.ll_select_trade_7).setOnClickListener(this);
		findViewById(R.id.ll_select_trade_8).setOnClickListener(this);
	}
	
	/**
	 * 刷新行业类型的选择状态背景
	 */
	private void refreshTradeBackgrounds(){
		// Each case gives the chosen tile the blue-border background and shows its
		// rl_selected_trade marker, then resets the other eight to the plain white background with
		// the marker GONE, so one tile appears selected. For example, selectedIndex 4 highlights
		// ll_select_trade_4 and shows rl_selected_trade_4. For -1 or any value outside 0..8 no
		// case matches, and the views keep their current look.
		switch(selectedIndex){
			case 0: //烟酒/食品
				findViewById(R.id.ll_select_trade_0).setBackgroundResource(R.drawable.linerlayout_radius_white_blue_border_bg);
				findViewById(R.id.ll_select_trade_1).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_2).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_3).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_4).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_5).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_6).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_7).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_8).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				
				findViewById(R.id.rl_selected_trade_0).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_selected_trade_1).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_2).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_3).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_4).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_5).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_6).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_7).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_8).setVisibility(View.GONE);
				break;
			case 1: //家电数码
				findViewById(R.id.ll_select_trade_0).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_1).setBackgroundResource(R.drawable.linerlayout_radius_white_blue_border_bg);
				findViewById(R.id.ll_select_trade_2).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_3).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_4).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_5).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_6).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_7).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_8).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				
				findViewById(R.id.rl_selected_trade_0).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_1).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_selected_trade_2).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_3).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_4).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_5).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_6).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_7).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_8).setVisibility(View.GONE);
				break;
			case 2: //服装箱包
				findViewById(R.id.ll_select_trade_0).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_1).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_2).setBackgroundResource(R.drawable.linerlayout_radius_white_blue_border_bg);
				findViewById(R.id.ll_select_trade_3).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_4).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_5).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_6).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_7).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_8).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				
				findViewById(R.id.rl_selected_trade_0).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_1).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_2).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_selected_trade_3).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_4).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_5).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_6).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_7).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_8).setVisibility(View.GONE);
				break;
			case 3:  //五金建材
				findViewById(R.id.ll_select_trade_0).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_1).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_2).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_3).setBackgroundResource(R.drawable.linerlayout_radius_white_blue_border_bg);
				findViewById(R.id.ll_select_trade_4).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_5).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_6).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_7).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_8).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				
				findViewById(R.id.rl_selected_trade_0).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_1).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_2).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_3).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_selected_trade_4).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_5).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_6).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_7).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_8).setVisibility(View.GONE);
				break;
			case 4: //母婴玩具
				findViewById(R.id.ll_select_trade_0).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_1).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_2).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_3).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_4).setBackgroundResource(R.drawable.linerlayout_radius_white_blue_border_bg);
				findViewById(R.id.ll_select_trade_5).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_6).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_7).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_8).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				
				findViewById(R.id.rl_selected_trade_0).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_1).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_2).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_3).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_4).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_selected_trade_5).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_6).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_7).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_8).setVisibility(View.GONE);
				break;
			case 5:  //日化用品
				findViewById(R.id.ll_select_trade_0).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_1).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_2).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_3).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_4).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_5).setBackgroundResource(R.drawable.linerlayout_radius_white_blue_border_bg);
				findViewById(R.id.ll_select_trade_6).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_7).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_8).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				
				findViewById(R.id.rl_selected_trade_0).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_1).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_2).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_3).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_4).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_5).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_selected_trade_6).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_7).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_8).setVisibility(View.GONE);
				break;
			case 6:  //文体图书
				findViewById(R.id.ll_select_trade_0).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_1).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_2).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_3).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_4).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_5).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_6).setBackgroundResource(R.drawable.linerlayout_radius_white_blue_border_bg);
				findViewById(R.id.ll_select_trade_7).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_8).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				
				findViewById(R.id.rl_selected_trade_0).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_1).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_2).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_3).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_4).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_5).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_6).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_selected_trade_7).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_8).setVisibility(View.GONE);
				break;
			case 7:  //汽修汽配
				findViewById(R.id.ll_select_trade_0).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_1).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_2).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_3).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_4).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_5).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_6).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_7).setBackgroundResource(R.drawable.linerlayout_radius_white_blue_border_bg);
				findViewById(R.id.ll_select_trade_8).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				
				findViewById(R.id.rl_selected_trade_0).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_1).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_2).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_3).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_4).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_5).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_6).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_7).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_selected_trade_8).setVisibility(View.GONE);
				break;
			case 8: //其他行业
				findViewById(R.id.ll_select_trade_0).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_1).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_2).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_3).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_4).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_5).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_6).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_7).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
				findViewById(R.id.ll_select_trade_8).setBackgroundResource(R.drawable.linerlayout_radius_white_blue_border_bg);
				
				findViewById(R.id.rl_selected_trade_0).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_1).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_2).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_3).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_4).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_5).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_6).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_7).setVisibility(View.GONE);
				findViewById(R.id.rl_selected_trade_8).setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Starts this screen in demo mode by putting LaunchType 2. No FromLogin extra is added, so the
	 * back key still closes it and no page log is written.
	 */
	public static void launchActivityForDemo(Activity activity){
		Intent intent = new Intent(activity, SelectTradeForRegisterActivity.class);
		intent.putExtra("LaunchType", 2);
		activity.startActivity(intent);
	}

	/**
	 * Only BusinessData results are handled; other objects are ignored. A JSONException while
	 * reading the payload is logged and the result is otherwise dropped.
	 */
	@Override
	public void handle(Object resultObj, MessageType messageType) {
		try{
			if(resultObj instanceof BusinessData){
				BusinessData data = (BusinessData) resultObj;
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					// A successful result for any other action name is ignored here.
					if ("ACT_UPDATE_TRADE".equals(data.getActionName())) {
						// selectedTradeCode was set by onClickSelectTrade before the update was
						// issued, so it holds the code that was just sent.
						UserLoginInfo.getInstances().setTradeId(selectedTradeCode);
						if(getIntent().hasExtra("FromLogin")){
						    // In the post-login flow, code 8 also switches on IsOpenSN unless the
						    // product type is 3.
						    if(3 != BusiUtil.getProductType() && selectedTradeCode == 8){
				                UserLoginInfo.getInstances().setIsOpenSN(true);
				            }
							// The account, password and deadline come through as intent extras
							// from whoever launched this screen and are handed to
							// startMainActivity unchanged.
							LoginUtil.startMainActivity(getIntent().getStringExtra("account"), getIntent().getStringExtra("password"), getIntent().getStringExtra("deadline"));
						}else{
							AndroidUtil.showToastMessage(this, "更新商户行业成功", Toast.LENGTH_LONG);
							// Outside the login flow, the caller gets result code 1 and this
							// screen closes.
							setResult(1);
							finish();
						}
					}
				}else{
					// A failed result of any action, not just the trade update, shows the server's
					// RP_Message as a dialog.
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Each view id matches at most one branch, so the branch order does not matter. Each tile
		// branch logs its own page code, sets selectedIndex to the tile's number and repaints all
		// tiles.
		int viewId = v.getId();
		if (viewId == R.id.ll_select_trade_0) { //烟酒/食品
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00501");
			selectedIndex = 0;
			refreshTradeBackgrounds();
		} else if (viewId == R.id.ll_select_trade_1) { //家电数码
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00502");
			selectedIndex = 1;
			refreshTradeBackgrounds();
		} else if (viewId == R.id.ll_select_trade_2) { //服装箱包
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00503");
			selectedIndex = 2;
			refreshTradeBackgrounds();
		} else if (viewId == R.id.ll_select_trade_4) { //母婴玩具
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00505");
			selectedIndex = 4;
			refreshTradeBackgrounds();
		} else if (viewId == R.id.ll_select_trade_6) { //文体图书
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00507");
			selectedIndex = 6;
			refreshTradeBackgrounds();
		} else if (viewId == R.id.ll_select_trade_8) { //其他行业
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00509");
			selectedIndex = 8;
			refreshTradeBackgrounds();
		} else if (viewId == R.id.ll_select_trade_3) { //五金建材
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00504");
			selectedIndex = 3;
			refreshTradeBackgrounds();
		} else if (viewId == R.id.ll_select_trade_5) { //日化用品
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00506");
			selectedIndex = 5;
			refreshTradeBackgrounds();
		} else if (viewId == R.id.ll_select_trade_7) { //汽修汽配
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00508");
			selectedIndex = 7;
			refreshTradeBackgrounds();
		} else if (viewId == R.id.ll_select_single) { //单门店
			// The single and many-store options act as a two-way toggle: the tapped one gets the
			// blue border and its select area, and the other is reset.
			manyStoreSelected = false;
			findViewById(R.id.ll_select_single).setBackgroundResource(R.drawable.linerlayout_radius_white_blue_border_bg);
			findViewById(R.id.ll_select_manystore).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
			findViewById(R.id.rl_single_select_area).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_manystore_select_area).setVisibility(View.GONE);
		} else if (viewId == R.id.ll_select_manystore) { //多门店
			manyStoreSelected = true;
			findViewById(R.id.ll_select_single).setBackgroundResource(R.drawable.linerlayout_radius_white_bg);
			findViewById(R.id.ll_select_manystore).setBackgroundResource(R.drawable.linerlayout_radius_white_blue_border_bg);
			findViewById(R.id.rl_single_select_area).setVisibility(View.GONE);
			findViewById(R.id.rl_manystore_select_area).setVisibility(View.VISIBLE);
		} else if (viewId == R.id.tv_main) { //确认选择
			// Confirmation reads whatever selectedIndex and manyStoreSelected hold at the moment
			// of the tap.
			confirmSelection();
		}
	}
	
	/**
	 * 更新商户行业
	 */
	public void onClickSelectTrade() {
		// Needs selectedIndex in 0..8; for -1 the lookup returns null and unboxing it would throw,
		// which is why confirmSelection checks first. Example: tile 5 gives code 6.
		selectedTradeCode = tradeIndexToCode.get(selectedIndex);
		SettingBusiness business = new SettingBusiness(this);
		// Codes 3, 6, 4, 8 and 18 go through the register-time config endpoint. The other mapped
		// codes (7, 11, 15, 16) call SettingBusiness.updateTrade instead.
		if(3 == selectedTradeCode || 6 == selectedTradeCode || 4 == selectedTradeCode || 8 == selectedTradeCode  || 18 == selectedTradeCode){
			Integer selectType = null;
			// SelectType follows the code: 3 and 6 give 1, 4 gives 2, 8 gives 3 and 18 gives 4.
			// For example, tile 3 maps to code 18 and sends SelectType 4. Codes 4, 8 and 18 also
			// store the trade id locally before the request, while 3 and 6 store it only on
			// success.
			if(3 == selectedTradeCode || 6 == selectedTradeCode){
				selectType = 1;
			}else if(4 == selectedTradeCode){
				selectType = 2;
				UserLoginInfo.getInstances().setTradeId(selectedTradeCode);
			}else if(8 == selectedTradeCode){
				selectType = 3;
				UserLoginInfo.getInstances().setTradeId(selectedTradeCode);
			}else if(18 == selectedTradeCode){
				selectType = 4;
				UserLoginInfo.getInstances().setTradeId(selectedTradeCode);
			}
			JSONObject data = new JSONObject();
			try {
				data.put("SelectType",selectType);
				data.put("SelectTrade",selectedTradeCode);
				// ContactId is read from the UserLoginInfo singleton when the request is built.
				data.put("ContactId",UserLoginInfo.getInstances().getContactId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On success the user is marked as supporting custom fields, the trade id is stored
			// again and the main screen opens with the credentials from the intent. On error the
			// server's Message is shown as a toast and the user stays here to try again.
			AsyncRequestUtil.getInstance().request(response -> {
				UserLoginInfo.getInstances().setIsSupportCustomField("1");
				UserLoginInfo.getInstances().setTradeId(selectedTradeCode);
				LoginUtil.startMainActivity(getIntent().getStringExtra("account"), getIntent().getStringExtra("password"), getIntent().getStringExtra("deadline"));
			}, response -> AndroidUtil.showToast(response.getString("Message")),data, "User/SystemConfig/SaveSysConfigForRegister");
		}else{
			// The local trade id is set right after the update is issued, without waiting for its
			// result; handle() sets it again when an ACT_UPDATE_TRADE success arrives.
			business.updateTrade(selectedTradeCode, "1");
			UserLoginInfo.getInstances().setTradeId(selectedTradeCode);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initViews because initViews looks up views by id.
		// loadLaunchType must also come first because the store section's visibility and listeners
		// depend on launchType.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_trade_for_register);
		loadLaunchType();
		initViews();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When reached from login, the back key is consumed and does nothing, so a trade must be
		// chosen before leaving.
		if(keyCode == KeyEvent.KEYCODE_BACK && getIntent().hasExtra("FromLogin")){
			return true;
		}
		// Otherwise the activity finishes, and the key event is still passed to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
