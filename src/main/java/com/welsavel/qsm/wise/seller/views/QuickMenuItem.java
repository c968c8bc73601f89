/*
 * A quick-menu tile whose tap adds its menu to, or removes it from, the current user's
 * Local_User_QuickMenu rows. The attribute constructor inflates quick_menu_item and writes the
 * menu type and the added state ("0"/"1") into text views, which getMenuId and getSelectState
 * parse back. A tap on menu_item reads the added state and calls setSelectToDb. That method either
 * inserts a row after a per-user count check or deletes the user's row, and sets the select_state
 * icon to match. The static lastUpdateDate is shared by every tile, so inserts across tiles are
 * stamped in sequence.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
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
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.views.StyleableUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickMenuItem extends RelativeLayout {
	private Context context;
	private TextView isAddedText;
	/**
	 * Shared by all instances. The first insert in the process uses the current time, and each
	 * later insert adds one second to the previous value instead of reading the clock. Example:
	 * first insert at 10:00:00, then two more minutes apart → 10:00:01 and 10:00:02.
	 */
	private static Date lastUpdateDate;

	public QuickMenuItem(Context context) {
		super(context);
	}

	/**
	 * true inserts a row and false deletes it; in both paths the added text and icon change before
	 * the SQL runs.
	 */
	private void setSelectToDb(boolean isSelected){
		String menuId = getMenuId();
		String userId = UserLoginInfo.getInstances().getUserId();
		String sql = "";
		if(isSelected) {
			String guid = UUID.randomUUID().toString();
			Date curDate = new Date();
			if(lastUpdateDate == null) {
				lastUpdateDate = curDate;
			} else {
				lastUpdateDate = DateUtil.addSeconds(lastUpdateDate, 1);
			}
			String updateDate = StringUtil.toDateTimeStr(lastUpdateDate);
			// Any space in the formatted date-time becomes "T" before it is stored.
			updateDate = updateDate.replace(" ", "T");
			// Counts the user's rows with both sides lower-cased, so user ids differing only in
			// case count together.
			String SelectSql = "select count(*) as Count from Local_User_QuickMenu where lower(userId)=lower('" + userId + "')";
			try {
				JSONObject countObj = LoginUserDBHelper.queryJSONObject(SelectSql, null);
				int count = countObj.getInt("Count");
				//在家用应用下，不做快捷菜单的数量限制
				if(count >= APPConstants.Max_QuickMenuNum && !BusiUtil.isHouseholdApp() && !BaseActivity.getIsUseNewMainPage()) {
					Toast.makeText(BaseActivity.baseContext, "快捷菜单最多只能添加" + APPConstants.Max_QuickMenuNum + "个。", Toast.LENGTH_LONG).show();
					return;
				}
				isAddedText.setText("1");
				ImageView img = (ImageView) findViewById(R.id.select_state);
				img.setImageResource(R.drawable.already_add_menu_icon);
				sql = "insert into Local_User_QuickMenu(id,userId,menuId,updateDate) "
						+ "values('" + guid + "','" + userId + "','" + menuId + "','"+updateDate+"')";
				LogUtil.d("QuickMenuItem","sql="+sql);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else{
			isAddedText.setText("0");
			ImageView img = (ImageView) findViewById(R.id.select_state);
			img.setImageResource(R.drawable.checked_n);
			// The delete also matches userId case-insensitively.
			sql = "delete from local_user_quickmenu where menuId = '" + menuId
					+ "' and lower(userId) = lower('" + userId + "')";
		}
		LogUtil.d("QuickMenuItemView", sql);
		LoginUserDBHelper.exeSQL(sql);
	}
	
	/**
	 * "0" in the added text means the tap adds; any other text, including "1", means it removes.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			//标杠切换的点击
			if(id == R.id.menu_item) {
				boolean isSelected = isAddedText.getText().toString().equals("0");
				QuickMenuItem.this.setSelectToDb(isSelected);
			}
		}
	};
	
	/**
	 * Parses the menu type stored by the constructor; a non-numeric text makes parseInt throw
	 * NumberFormatException.
	 */
	public String getMenuId()
	{
		TextView menuKind_txt = (TextView) QuickMenuItem.this.findViewById(R.id.menu_type);
		int menuType = Integer.parseInt(menuKind_txt.getText().toString());
		String menuId = AndroidUtil.getMenuIdByType(menuType);
		return menuId;
	}
	
	/**
	 * Returns 0 when the added text is not an integer.
	 */
	public int getSelectState()
	{
		int selectState = 0;
		try{
			selectState = Integer.parseInt(isAddedText.getText().toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		return selectState;
	}
	
	/**
	 * Changes only the icon, not the added text, so the next tap still follows the text's state.
	 */
	public void setAlreadySelectState(){
		ImageView check = (ImageView)findViewById(R.id.select_state);
		check.setImageResource(R.drawable.already_add_menu_icon);
	}

	public void setContent(String contentStr) {
		if (StringUtil.isStringEmpty(contentStr)){
			findViewById(R.id.quick_menu_content).setVisibility(GONE);
		}else {
			TextView contentTxt = (TextView) findViewById(R.id.quick_menu_content);
			contentTxt.setText(contentStr);
			findViewById(R.id.quick_menu_content).setVisibility(VISIBLE);
		}
	}

	/**
	 * Sets both the added text and the icon without writing to the database.
	 */
	public void setIsAdd() {
		TextView isAdded = (TextView) findViewById(R.id.isAdded);
		isAdded.setText("1");
		ImageView check = (ImageView)findViewById(R.id.select_state);
		check.setImageResource(R.drawable.already_add_menu_icon);
	}

	public void setLabel(String labelStr) {
		TextView labelTxt = (TextView) findViewById(R.id.quick_menu_title);
		labelTxt.setText(labelStr);
	}
	
	public QuickMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Activity activity = (Activity) context;

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflation must come first because every lookup below searches the inflated children.
		layoutInflater.inflate(R.layout.quick_menu_item, this, true);

		context.obtainStyledAttributes(attrs, R.styleable.Form);

		String labelStr = StyleableUtil.getString(attrs, "label");
		TextView labelTxt = (TextView) findViewById(R.id.quick_menu_title);
		labelTxt.setText(labelStr);

		int menuType = StyleableUtil.getInt(attrs, "type", 0);
		ImageView iconImg = (ImageView) findViewById(R.id.quick_menu_icon);
		iconImg.setImageResource(AndroidUtil.getMenuItemIcon(menuType));
		TextView kindTxt = (TextView) findViewById(R.id.menu_type);
		// Kept as text so getMenuId can parse it back later.
		kindTxt.setText("" + menuType);
		
		boolean canAdd = StyleableUtil.getBoolean(attrs, "has_add", false);
		TextView canAddTxt = (TextView) findViewById(R.id.canAdd);
		canAddTxt.setText(canAdd ? "1" : "0");

		// Holds whatever text the layout gives it until setIsAdd or a tap changes it.
		isAddedText = (TextView) findViewById(R.id.isAdded);
		View item = findViewById(R.id.menu_item);
		item.setOnClickListener(clickListener);

		boolean showLabelIcon = StyleableUtil.getBoolean(attrs, "show_label_icon", false);
		if(showLabelIcon)
			findViewById(R.id.quick_menu_label_icon).setVisibility(VISIBLE);
	}
}
