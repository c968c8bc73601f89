/*
 * A selectable quick-menu tile that keeps its XML configuration in text views of
 * quick_menu_select_item and toggles its menu in the current user's Local_User_QuickMenu rows when
 * tapped. The attribute constructor writes the label, content, menu type, can-add flag and list
 * and add actions into those views, and the getters read them back. A tap on menu_item reads the
 * added text: "0" runs the insert path after a per-user count check, and any other value deletes
 * the row. Both paths set the select_state icon before the SQL runs.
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
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.views.StyleableUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickMenuItemView extends RelativeLayout {
	private Context context;
	private TextView isAddedText;
	
	public QuickMenuItemView(Context context) {
		super(context);
	}
	
	/**
	 * true inserts a row and false deletes it; the added text and icon change first, then the SQL
	 * is logged and executed.
	 */
	private void setSelectToDb(boolean isSelected){
		String menuId = getMenuId();
		String userId = UserLoginInfo.getInstances().getUserId();
		String guid = UUID.randomUUID().toString();
		Date curDate = new Date();
		// Each insert is stamped with the current clock time as formatted by StringUtil.
		String updateDate = StringUtil.toDateTimeStr(curDate);
		String sql = "";
		if(isSelected)
		{
			//判断当前用户快捷菜单选择的数量是否已达上限
			String SelectSql = "select count(*) as Count from Local_User_QuickMenu where lower(userId)=lower('" + userId + "')";
			try {
				JSONObject countObj = LoginUserDBHelper.queryJSONObject(SelectSql, null);
				int count = countObj.getInt("Count");
				// At Max_QuickMenuNum or more rows the method shows a toast and returns before any
				// UI change or SQL.
				if(count >= APPConstants.Max_QuickMenuNum){
					Toast.makeText(BaseActivity.baseContext, "快捷菜单最多只能添加15个。", Toast.LENGTH_LONG).show();
					return;
				}
				isAddedText.setText("1");
				ImageView img = (ImageView)findViewById(R.id.select_state);
				img.setImageResource(R.drawable.already_add_menu_icon);
				sql = "insert into Local_User_QuickMenu(id,userId,menuId,updateDate) "
						+ "values('" + guid + "','" + userId + "','" + menuId + "','"+updateDate+"')";
			} catch (JSONException e) {
				// If the result has no Count, sql stays empty and exeSQL below still runs with the
				// empty string.
				e.printStackTrace();
			}			
		}
		else
		{
			isAddedText.setText("0");
			ImageView img = (ImageView)findViewById(R.id.select_state);
			img.setImageResource(R.drawable.checked_n);
			// This delete compares userId exactly as stored, so letter case matters here.
			sql = "delete from local_user_quickmenu where menuId = '" + menuId
					+ "' and userId = '" + userId + "'";
		}
		LogUtil.d("QuickMenuItemView", sql);
		LoginUserDBHelper.exeSQL(sql);
	}
	
	/**
	 * "0" in the added text means the tap adds; any other text means it removes.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			//标杠切换的点击
			if(id == R.id.menu_item) {
				boolean isSelected = isAddedText.getText().toString().equals("0");
				QuickMenuItemView.this.setSelectToDb(isSelected);
			} 			
		}
	};
	
	/**
	 * Parses the has_add flag the constructor stored as "1" or "0", returning 0 if the text is not
	 * an integer.
	 */
	public int getIsCanAdd()
	{
		int isCanAdd = 0;
		try{
			isCanAdd = Integer.parseInt(((TextView)QuickMenuItemView.this.findViewById(R.id.canAdd)).getText().toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		return isCanAdd;
	}
	public String getMenuListAction()
	{
		return ((TextView)QuickMenuItemView.this.findViewById(R.id.list_menu_action)).getText().toString();
	}
	
	public String getMenuAddAction()
	{
		return ((TextView)QuickMenuItemView.this.findViewById(R.id.add_menu_action)).getText().toString();
	}
	
	public String getMenuId()
	{
		TextView menuKind_txt = (TextView) QuickMenuItemView.this.findViewById(R.id.menu_type);
		// A non-numeric menu_type text makes parseInt throw NumberFormatException.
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
	 * Changes only the icon; the added text, which drives the next tap, stays as it was.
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
	 * Marks the tile as added in both the text and the icon without touching the database.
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
	
	public QuickMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Activity activity = (Activity) context;

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.quick_menu_select_item, this, true);

		context.obtainStyledAttributes(attrs, R.styleable.Form);

		String labelStr = StyleableUtil.getString(attrs, "label");
		TextView labelTxt = (TextView) findViewById(R.id.quick_menu_title);
		labelTxt.setText(labelStr);

		String contentStr = StyleableUtil.getString(attrs, "content");
		// A null content also hides the row, because "".equals(null) is false and the last test
		// catches it. In the other branch the text is set but the visibility keeps the layout
		// default.
		if (""==contentStr||"".equals(contentStr)||contentStr==null){
			findViewById(R.id.quick_menu_content).setVisibility(GONE);
		} else {
			TextView contentTxt = (TextView) findViewById(R.id.quick_menu_content);
			contentTxt.setText(contentStr);
		}

		int menuType = StyleableUtil.getInt(attrs, "type", 0);
		ImageView iconImg = (ImageView) findViewById(R.id.quick_menu_icon);
		iconImg.setImageResource(AndroidUtil.getMenuItemIcon(menuType));
		TextView kindTxt = (TextView) findViewById(R.id.menu_type);
		// Stored as text so getMenuId can parse it back.
		kindTxt.setText("" + menuType);
		
		boolean canAdd = StyleableUtil.getBoolean(attrs, "has_add", false);
		TextView canAddTxt = (TextView) findViewById(R.id.canAdd);
		canAddTxt.setText(canAdd ? "1" : "0");
		
		String listActionStr = StyleableUtil.getString(attrs, "list_action");
		TextView listActionTxt = (TextView) findViewById(R.id.list_menu_action);
		// Stored so getMenuListAction and getMenuAddAction can return the attribute strings later.
		listActionTxt.setText(listActionStr);
		
		String addActionStr = StyleableUtil.getString(attrs, "add_action");
		TextView addActionTxt = (TextView) findViewById(R.id.add_menu_action);
		addActionTxt.setText(addActionStr);

		// Holds the layout's initial text until setIsAdd or a tap changes it.
		isAddedText = (TextView) findViewById(R.id.isAdded);
		View item = findViewById(R.id.menu_item);
		item.setOnClickListener(clickListener);

		boolean showLabelIcon = StyleableUtil.getBoolean(attrs, "show_label_icon", false);
		if(showLabelIcon)
			findViewById(R.id.quick_menu_label_icon).setVisibility(VISIBLE);
	}
}
