/*
 * Builds the upgrade screen: after inflating the layout, it looks up four option rows and the area
 * that holds them, then fills and shows rows according to the product type from BusiUtil and
 * whether the logged-in user has QPB open. Each visible row gets a click handler that writes a
 * page log code and then opens ProductPayActivity. One handler opens it directly with flag extras;
 * the others go through openUpgradePage, which builds a web URL carrying the user and product
 * identifiers. The view fields must be found before setupUpdateOptions runs, and onCreate calls
 * the two in that order.
 */
package com.welsavel.qsm.wise.seller.activity.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;

/**
 * 营销
 */
public class MarketingMainActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Container for the option rows; every branch that shows at least one row also makes this area
	 * visible.
	 */
	private LinearLayout updateAreaLayout;
	/**
	 * Rows are numbered 1 to 4, and each row pairs with the icon, title and content views of the
	 * same number below. A branch fills these slots by index, so the same slot shows different
	 * offerings depending on the product type.
	 */
	private LinearLayout updateLayout1;
	private LinearLayout updateLayout2;
	private LinearLayout updateLayout3;
	private LinearLayout updateLayout4;
	private ImageView updateIcon1;
	private ImageView updateIcon2;
	private ImageView updateIcon3;
	private ImageView updateIcon4;
	private TextView updateTitle1;
	private TextView updateTitle2;
	private TextView updateTitle3;
	private TextView updateTitle4;
	private TextView updateContent1;
	private TextView updateContent2;
	private TextView updateContent3;
	private TextView updateContent4;

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		default:
			break;
		}
	}

	@Override
	public void handle(Object m, MessageType type) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marketing_main_activity);
		// Must run before setupUpdateOptions, which uses the row fields without null checks.
		findUpdateViews();  // 获取界面控件
		setupUpdateOptions(); // 设置显示
	}

	/**
	 * 设置显示
	 */
	private void setupUpdateOptions(){
		((TitleBarView) findViewById(R.id.titleBar)).setTitle("升级");
		// Because && binds tighter than ||, the tip is hidden when the type is 3, or when QPB is
		// open and the type is 2 or 51; for example, type 2 with QPB closed keeps the tip shown.
		if(3 == BusiUtil.getProductType()
				|| UserLoginInfo.getInstances().getIsOpenQPB()
				&& (2 == BusiUtil.getProductType()
				|| 51 == BusiUtil.getProductType())){
			findViewById(R.id.tv_update_tip).setVisibility(View.GONE);
		}

		// Product name prefix from resources, joined into several row titles below.
		String produceName = getResources().getString(R.string.produceName);
		// One branch runs per call, chosen by the product type; any type other than 3, 2 or 51
		// falls through to the last else.
		if(3 == BusiUtil.getProductType()){
			updateAreaLayout.setVisibility(View.VISIBLE);
			updateLayout1.setVisibility(View.VISIBLE); // 通用版
			updateLayout2.setVisibility(View.VISIBLE); // 食品版
			updateLayout3.setVisibility(View.GONE);

			updateIcon1.setImageResource(R.drawable.product_update_icon_1);
			updateTitle1.setText(produceName + "通用版");
			updateContent1.setText("各行业通用，管人管货管客管帐，帮您实现降本增益。");
			updateIcon2.setImageResource(R.drawable.product_update_icon_2);
			updateTitle2.setText(produceName + "食品版");
			updateContent2.setText("专为食品饮料行业量身打造，10大特色功能全方位满足您的需求。");
			updateIcon3.setImageResource(R.drawable.product_update_icon_3);
			updateTitle3.setText("七色米ERP");
			updateContent3.setText("您的独家订货商城，客户自助下单、多样营销玩法，实现高效智能分销。");
			// Unlike the other rows, this one opens the payment screen without a Url extra and
			// passes two boolean flags instead.
			updateLayout1.setOnClickListener(v -> {
				new CommonBusiness(baseAct).savePageLog("MB103");
				Intent intent = new Intent();
				intent.setClass(baseContext,ProductPayActivity.class);
				intent.putExtra("IsFreeUpdate", true);  // 代表免费升级的
				intent.putExtra("IsShow", true);
				startActivity(intent);
			});
			updateLayout2.setOnClickListener(v -> {
				new CommonBusiness(baseAct).savePageLog("MB104");
				// Type 1 with sub-version 0 puts UpgradeToProductVersion=0 in the URL.
				openUpgradePage(1, 0);
			});
			updateLayout3.setOnClickListener(v -> {
				new CommonBusiness(baseAct).savePageLog("MB105");
				// Type 2 ignores the second argument, so -1 never reaches the URL.
				openUpgradePage(2,-1);
			});
		}else if(2 == BusiUtil.getProductType()){
			// With QPB open, this branch changes no rows and leaves the area as the layout defines
			// it.
			if(!UserLoginInfo.getInstances().getIsOpenQPB()){
				updateAreaLayout.setVisibility(View.VISIBLE);
				updateLayout1.setVisibility(View.VISIBLE); // 食品连锁版
				updateIcon1.setImageResource(R.drawable.product_update_icon_6);
				updateTitle1.setText(produceName + "食品连锁版");
				updateContent1.setText("食品饮料连锁企业的专属解决方案，搭建内部数据库，实现精细化管理。");
				updateLayout1.setOnClickListener(v ->{
					new CommonBusiness(baseAct).savePageLog("MB104");
					openUpgradePage(1,1);});
			}
		}else if(51 == BusiUtil.getProductType()){
			if (!UserLoginInfo.getInstances().getIsOpenQPB()) {
				updateAreaLayout.setVisibility(View.VISIBLE); // 专业升级区域
				updateLayout1.setVisibility(View.VISIBLE); // 七色米ERP食品版
				updateIcon1.setImageResource(R.drawable.product_update_icon_4);
				updateTitle1.setText("七色米ERP食品版");
				updateContent1.setText("食品饮料行业分销商的专属解决方案，快速搭建订货商城，实现数字化新分销。");
				updateLayout1.setOnClickListener(v ->{
					new CommonBusiness(baseAct).savePageLog("MB104");
					openUpgradePage(1,51);});
			}
		}
		else{
			// In this default case rows 2 and 4 are always set up, while rows 1 and 3 are set up
			// only when QPB is closed.
			updateAreaLayout.setVisibility(View.VISIBLE);
			updateLayout2.setVisibility(View.VISIBLE); // 食品连锁版
			updateIcon2.setImageResource(R.drawable.product_update_icon_6);
			updateTitle2.setText(produceName + "食品连锁版");
			updateContent2.setText("食品饮料连锁企业的专属解决方案，搭建内部数据库，实现精细化管理。");
			// 食品连锁版
			updateLayout2.setOnClickListener(v ->{
				new CommonBusiness(baseAct).savePageLog("MB104");
				openUpgradePage(1,1);});

			updateLayout4.setVisibility(View.VISIBLE); // 七色米ERP食品版
			updateIcon4.setImageResource(R.drawable.product_update_icon_4);
			updateTitle4.setText("七色米ERP食品版");
			updateContent4.setText("食品饮料行业分销商的专属解决方案，快速搭建订货商城，实现数字化新分销。");
			updateLayout4.setOnClickListener(v ->{
				new CommonBusiness(baseAct).savePageLog("MB104");
				openUpgradePage(1,51);});

			if(!UserLoginInfo.getInstances().getIsOpenQPB()){
				updateLayout1.setVisibility(View.VISIBLE); // 食品专业版
				updateIcon1.setImageResource(R.drawable.product_update_icon_5);
				updateTitle1.setText(produceName + "食品专业版");
				updateContent1.setText("专为食品饮料行业量身打造，10大特色功能全方位满足您的需求。");

				// 七色米ERP
				updateLayout3.setVisibility(View.VISIBLE);
				updateIcon3.setImageResource(R.drawable.product_update_icon_3);
				updateTitle3.setText("七色米ERP");
				updateContent3.setText("您的独家订货商城，客户自助下单、多样营销玩法，实现高效智能分销。");

				updateLayout1.setOnClickListener(v ->{
					// Uses the same log code as row 1 in the type 3 branch, but goes through
					// openUpgradePage with sub-version 0 instead of the free-update flags.
					new CommonBusiness(baseAct).savePageLog("MB103");
					openUpgradePage(1,0);});
				updateLayout3.setOnClickListener(v ->{
					new CommonBusiness(baseAct).savePageLog("MB105");
					openUpgradePage(2,-1);});
			}
		}
	}

	/**
	 * 打开对应页面
	 * @param productType 产品类型 1  食品 ； 2  七色米
	 * @param subProductType 升级到的产品版本，仅食品时使用
	 */
	private void openUpgradePage(int productType,int subProductType){
		Intent intent = new Intent();
		intent.setClass(baseContext, ProductPayActivity.class);

		// The path is appended directly to this base string, so any separator must already be at
		// the end of the domain resource.
		String curUrl = getResources().getString(R.string.domain);
		if(1 == productType)
			curUrl += "FunctionalIntroduceMobileController/upgradeToFood.htm?UpgradeToProductVersion="+subProductType; // 升级食品
		else
			curUrl += "FunctionalIntroduceMobileController/upgradeToOrderPlus.htm";		// 升级七色米

		// Only the food path already has a query, so it gets an ampersand here and the other path
		// gets a question mark before ContactId.
		if (curUrl.contains("?"))
			curUrl += "&";
		else
			curUrl += "?";
		// For example, productType 1 with sub-version 51 gives the domain plus
		// upgradeToFood.htm?UpgradeToProductVersion=51&ContactId=…&ClientSystem=Android&UserId=…&CurProductVersion=…&IsOpenQPB=1
		// or 0.
		curUrl += "ContactId="
				+ UserLoginInfo.getInstances().getContactId();
		curUrl+="&ClientSystem=Android";
		curUrl += "&UserId=" + UserLoginInfo.getInstances().getUserId();
		curUrl += "&CurProductVersion=" + BusiUtil.getProductType();
		// The boolean is sent as 1 or 0 in the query string.
		curUrl += "&IsOpenQPB=" + (UserLoginInfo.getInstances().getIsOpenQPB()?1:0);
		// ProductPayActivity reads the full URL from the Url key.
		intent.putExtra("Url", curUrl);
		startActivity(intent);
	}

	/**
	 * 获取升级相关的视图控件
	 */
	private void findUpdateViews(){
		// Each cast assumes the layout declares the id with a matching view type; a mismatch
		// throws ClassCastException during onCreate.
		updateAreaLayout = (LinearLayout)findViewById(R.id.ll_update_area);
		updateLayout1 = (LinearLayout)findViewById(R.id.ll_update_1);
		updateLayout2 = (LinearLayout)findViewById(R.id.ll_update_2);
		updateLayout3 = (LinearLayout)findViewById(R.id.ll_update_3);
		updateLayout4 = (LinearLayout)findViewById(R.id.ll_update_4);

		updateIcon1 = (ImageView)findViewById(R.id.iv_update_1);
		updateIcon2 = (ImageView)findViewById(R.id.iv_update_2);
		updateIcon3 = (ImageView)findViewById(R.id.iv_update_3);
		updateIcon4 = (ImageView)findViewById(R.id.iv_update_4);

		updateTitle1 = (TextView)findViewById(R.id.tv_update_title_1);
		updateTitle2 = (TextView)findViewById(R.id.tv_update_title_2);
		updateTitle3 = (TextView)findViewById(R.id.tv_update_title_3);
		updateTitle4 = (TextView)findViewById(R.id.tv_update_title_4);

		updateContent1 = (TextView)findViewById(R.id.tv_update_content_1);
		updateContent2 = (TextView)findViewById(R.id.tv_update_content_2);
		updateContent3 = (TextView)findViewById(R.id.tv_update_content_3);
		updateContent4 = (TextView)findViewById(R.id.tv_update_content_4);
	}

}
