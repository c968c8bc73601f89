/*
 * Builds a reusable title bar from the title_bar layout, with a left back slot, title texts, up to
 * five right-hand slots and an in-bar search box. Callers configure slots through the setters
 * after the two-argument constructor has inflated the layout and bound the views. Each setter
 * shows its slot and wires click and long-click listeners, and a long click shows a positioned tip
 * Toast. showSearchCondition switches between title mode and search mode, using searchMode and the
 * slot-shown flags so that leaving search restores only the slots that were set up. The third slot
 * opens a popup menu of up to five entries.
 */
package com.welsavel.qsm.app.core.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;

/**
 * Native title bar; its top background depends on the product type.
 */
@SuppressWarnings("deprecation")
@SuppressLint("HandlerLeak")
public class TitleBarView extends RelativeLayout implements Handler.Callback {

	private Context context;
	private Activity activity;
	private TextView txtTitle;
	private TextView tvTitleCenter;
	private TextView txtTitleBack; // 返回
	private ImageView menuIcon;
	public LinearLayout btnLeft;
	private LinearLayout btnClear;
	private RelativeLayout llTopSearch;
	private EditText topSearch;

	/**
	 * True while the search box replaces the title; the left button reads it to choose between
	 * leaving search and finishing the activity.
	 */
	private boolean searchMode = false;
	private LinearLayout llFirst; // 第一个按钮
	private LinearLayout llSecond; // 第二个按钮
	private LinearLayout llThird; // 第三个按钮
	private LinearLayout llFour; // 第四个按钮
	private LinearLayout llFive; // 第五个按钮

	/**
	 * Holds the most recent menu popup; each showMenuPopupWindow call replaces it with a new one,
	 * and hidePopupWindow dismisses only that latest one.
	 */
	public PopupWindow popupWindow = null;
	public View menu = null;

	/**
	 * Record that the second and third slots were configured, so showSearchCondition hides them on
	 * entering search and shows them again on leaving it, without touching slots never set up.
	 */
	private boolean btnRightSecondShown = false; // 已经展示标识
	private boolean btnRightThirdShown = false;
	/**
	 * Only when this is true does leaving search mode make the menu icon visible again; entering
	 * search always hides it.
	 */
	boolean menuIconVisible = false;

	/**
	 * 设置第一个按钮
	 *
	 * @param bg
	 *            背景图片id
	 * @param resource
	 *            响应事件
	 */
	public void setBtnRightFirst(int bg, View.OnClickListener resource, String toastText) {
		ImageButton btnRightFirst = (ImageButton) findViewById(R.id.btnRightFirst);
		// Both a non-zero drawable id and a listener are required; otherwise the whole slot is
		// hidden, so passing 0 or null removes the button.
		if (bg != 0 && resource != null) {
			initRightButton(btnRightFirst, bg, resource, llFirst, toastText);
		} else {
			llFirst.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示或隐藏第一个按钮
	 */
	public void setBtnRightFirst(boolean show) {
		if (show) {
			llFirst.setVisibility(View.VISIBLE);
		} else {
			llFirst.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置第一个按钮的背景
	 */
	public void setBtnRightFirstLLBackgroud(int bg) {
		// A zero id is ignored and the current background stays.
		if (bg != 0) {
			llFirst.setBackgroundResource(bg);
		}
	}

	public void setBtnRightSecond(boolean frame) {
		if (frame) {
			btnRightSecondShown = true;
			llSecond.setVisibility(View.VISIBLE);
		} else {
			btnRightSecondShown = false;
			llSecond.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置第二个按钮
	 *
	 * @param bg
	 *            背景图片id
	 * @param resource
	 *            响应事件
	 */
	public void setBtnRightSecond(int bg, View.OnClickListener resource, String toastText) {
		// The flag is set and the slot shown here without any check of bg or resource.
		btnRightSecondShown = true;
		ImageButton btnRightSecond = (ImageButton) findViewById(R.id.btnRightSecond);
		initRightButton(btnRightSecond, bg, resource, llSecond, toastText);
	}

	/**
	 * 设置第四个按钮
	 *
	 * @param bg
	 *            文字
	 * @param resource
	 *            响应事件
	 */
	public void setBtnRightFour(String bg, View.OnClickListener resource, String toastText) {
		TextView btnRightFour = (TextView) findViewById(R.id.btnRightFour);
		// A null label or listener hides the fourth slot instead of showing it.
		if (bg != null && resource != null) {
			initRightTextView(btnRightFour, bg, resource, llFour, toastText);
		} else {
			llFour.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置第三个按钮
	 *
	 * @param bg
	 *            背景图片id
	 * @param rightThirdClicks5
	 * @param rightThirdNames5
	 */
	public void setBtnRightThird(int bg, List<View.OnClickListener> rightThirdClicks5,
			List<String> rightThirdNames5, String toastText) {
		// Marks the slot as configured so search mode can hide and restore it; both lists are
		// passed on unchanged to the popup menu on each tap.
		btnRightThirdShown = true;
		ImageButton btnRightThird = (ImageButton) findViewById(R.id.btnRightThird);
		initRightMenuButton(btnRightThird, bg, llThird, rightThirdClicks5, rightThirdNames5, toastText);
	}

	/**
	 * show tip info when onTouch a button controller.
	 *
	 * @param tipTxt
	 */
	public void setTip(String tipTxt) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The tip is placed a little left of the screen centre, below the bar: on a
		// 1080-pixel-wide display x is 1080 / 2 - 40 = 500, and y is the bottom edge of the first
		// slot.
		showToast(width / 2 - 40, llFirst.getBottom(), tipTxt, true);
	}

	/**
	 * 设置标题
	 *
	 * @param title
	 *            标题文字
	 */
	public void setTitle(String title) {
		txtTitle.setText(title);
	}

	/***
	 * 设置title无返回键图标
	 */
	public void setTitleArrowVisible() {
		findViewById(R.id.iv_title_back).setVisibility(View.INVISIBLE);
	}

	/***
	 * 背景图片
	 */
	public void setTopView() {
		// The background of bottom_line is chosen from the product type: 51 and 3 each have their
		// own drawable, and every other value uses main_search.
		if (BusiUtil.getProductType() == 51) {
			findViewById(R.id.bottom_line).setBackgroundResource(R.drawable.config_bg);
		} else if (3 == BusiUtil.getProductType()) {
			findViewById(R.id.bottom_line).setBackgroundResource(R.drawable.main_search_free);
		} else {
			findViewById(R.id.bottom_line).setBackgroundResource(R.drawable.main_search);
		}
	}


	/**
	 * 设置中间标题，为空时不改变
	 *
	 * @param strTitle
	 */
	public void setTitleCenter(String strTitle) {
		// Empty or null text is ignored, so the centre title cannot be cleared or hidden through
		// this method.
		if (!TextUtils.isEmpty(strTitle)) {
			tvTitleCenter.setText(strTitle);
			tvTitleCenter.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 获取标题
	 */
	public String getTitle() {
		return txtTitle.getText().toString();
	}

	/**
	 * 显示返回文字
	 */
	public void showBackText() {
		if (txtTitleBack.getVisibility() == View.GONE || txtTitleBack.getVisibility() == View.INVISIBLE) {
			txtTitleBack.setVisibility(View.VISIBLE);
		}
	}

	public void setOnEditorFinishEvent(TextView.OnEditorActionListener listener) {
		topSearch.setOnEditorActionListener(listener);
	}

	public boolean getSearchIsShow() {
		return searchMode;
	}

	public String getSearchValue() {
		return topSearch.getText().toString();
	}

	public void showSearchCondition(boolean showSearch, String msg) {
		searchMode = showSearch;
		// Focus is requested on the search box before asking for the soft keyboard, so the
		// keyboard targets the focused view; if no view has focus the keyboard is not requested.
		if (showSearch) {
			llTopSearch.setVisibility(View.VISIBLE);
			topSearch.requestFocus();
			topSearch.setHint(msg);
			txtTitle.setVisibility(View.GONE);
			txtTitleBack.setVisibility(View.VISIBLE);
			menuIcon.setVisibility(View.GONE);
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			View v = activity.getCurrentFocus();
			if (null != v) {
				inputManager.showSoftInput(v, 0);
			}
			// Second and third slots are hidden only if they were configured, matching the restore
			// in the else branch.
			if (btnRightSecondShown) {
				llSecond.setVisibility(View.GONE);
			}
			if (btnRightThirdShown) {
				llThird.setVisibility(View.GONE);
			}
		} else {
			// Leaving search neither clears the typed text nor closes the keyboard; the
			// left-button handler hides the keyboard itself before calling this.
			llTopSearch.setVisibility(View.GONE);
			txtTitle.setVisibility(View.VISIBLE);
			txtTitleBack.setVisibility(View.GONE);
			if (menuIconVisible) {
				menuIcon.setVisibility(View.VISIBLE);
			}
			if (btnRightSecondShown) {
				llSecond.setVisibility(View.VISIBLE);
			}
			if (btnRightThirdShown) {
				llThird.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * This constructor neither inflates the layout nor binds any view, so the setters depend on
	 * the two-argument constructor, which is the one used when the view is declared in an XML
	 * layout.
	 */
	public TitleBarView(Context context) {
		super(context);
	}

	/**
	 *
	 * @param x x坐标
	 * @param y y坐标
	 * @param toastText 展示的文字
	 * @param flag
	 */
	private void showToast(int x, int y, String toastText, boolean flag) {

		// The context is cast to Activity to get its inflater; the Toast is created on the
		// application context with the inflated custom layout as its view, anchored at the
		// top-left corner offset by x and y.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(toastText);
		Toast toast = new Toast(context.getApplicationContext());
		if (flag) {
			toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
		} else {
			toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);

		}

		toast.setDuration(1000);
		toast.setView(layout);
		toast.show();
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The context must be an Activity: it is cast here and later used to finish the screen and
		// to find the focused view.
		activity = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
		// setTopView runs right after inflation because it looks up bottom_line in the inflated
		// layout.
		setTopView();
		tvTitleCenter = (TextView) findViewById(R.id.tvTitleCenter);
		llFirst = (LinearLayout) findViewById(R.id.ll_first);
		llSecond = (LinearLayout) findViewById(R.id.ll_second);
		llThird = (LinearLayout) findViewById(R.id.ll_third);
		llFour = (LinearLayout) findViewById(R.id.ll_four);
		llFive = (LinearLayout) findViewById(R.id.ll_five);
		// Each slot container takes the pressed and focused states of its child, so pressing the
		// inner button also shows the container's pressed background.
		llFirst.setAddStatesFromChildren(true);
		llSecond.setAddStatesFromChildren(true);
		llThird.setAddStatesFromChildren(true);
		llFour.setAddStatesFromChildren(true);
		llFive.setAddStatesFromChildren(true);
		topSearch = (EditText) findViewById(R.id.top_search);
		// Shows a search action key on the soft keyboard; pressing it reaches the listener set
		// through setOnEditorFinishEvent.
		topSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		llTopSearch = (RelativeLayout) findViewById(R.id.ll_top_search);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnClear = (LinearLayout) findViewById(R.id.btnClear);
		btnLeft = (LinearLayout) findViewById(R.id.btnLeft);
		menuIcon = (ImageView) findViewById(R.id.menu_icon);
		txtTitleBack = (TextView) findViewById(R.id.txtTitleBack);
		// In search mode the left button clears focus, hides the keyboard and returns to title
		// mode; otherwise it finishes the hosting activity.
		btnLeft.setOnClickListener(v -> {
			if (searchMode) {
				topSearch.clearFocus();
				InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(topSearch.getWindowToken(), 0);
				this.showSearchCondition(false, "");
			} else {
				((Activity) context).finish();
			}
		});
		findViewById(R.id.btnLeft).setOnLongClickListener(v -> {
			// The tip appears at the back button's right edge and bottom; returning true consumes
			// the long press so no click follows.
			showToast(v.getLeft() + v.getWidth(), v.getBottom(), "返回", false);
			return true;
		});

		// btnClear is visible only while the box has text, which the watcher below keeps up to
		// date.
		btnClear.setOnClickListener(view -> topSearch.setText(""));

		topSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				if (StringUtil.isStringNotEmpty(topSearch.getText()
						.toString())) {
					btnClear.setVisibility(View.VISIBLE);
				} else {
					btnClear.setVisibility(View.GONE);
				}
				// Calling setText inside onTextChanged re-enters this watcher; the second pass
				// finds no apostrophe and takes the else branch, which ends the cycle.
				String sSearch = topSearch.getText().toString();
				// Every apostrophe is removed, so "ab'c" becomes "abc"; a single "'" becomes empty.
				if (sSearch.indexOf("'") > -1) {
					if (sSearch.length() > 1) {
						sSearch = sSearch.replace("'", "");
						topSearch.setText(sSearch);
						int nLength = topSearch.getText().length();
						if (nLength > 0) {
							Editable source = topSearch.getText();
							Selection.setSelection(source, nLength);
						}
					} else {
						topSearch.setText("");
					}

				} else {
					// With no apostrophe the cursor is moved to the end after every change, so an
					// edit in the middle of the text sends the cursor to the end.
					Editable source = topSearch.getText();
					Selection.setSelection(source, topSearch.getText()
							.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 设置按钮形式
	 *
	 * @param btn button
	 * @param backgroundRes 背景
	 * @param onClickListener 监听
	 * @param linearLayout 布局元素
	 * @param tip 提示
	 */
	private void initRightButton(ImageButton btn, int backgroundRes, View.OnClickListener onClickListener, LinearLayout linearLayout, String tip) {

		// The listener goes on both the image button and its container so a tap anywhere in the
		// slot fires it; the long-click tip is placed as in setTip but below this slot.
		linearLayout.setVisibility(View.VISIBLE);
		btn.setBackgroundResource(backgroundRes);
		btn.setOnClickListener(onClickListener);
		linearLayout.setOnClickListener(onClickListener);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		btn.setOnLongClickListener(v -> {
			showToast(wm.getDefaultDisplay().getWidth() / 2 - 40, linearLayout.getBottom(), tip, true);
			return true;
		});
	}

	/**
	 * 设置文字形式菜单
	 *
	 * @param text textView
	 * @param title 字体
	 * @param onClickListener 监听
	 * @param linearLayout 布局元素
	 * @param tip 提示
	 */
	private void initRightTextView(TextView text, String title, View.OnClickListener onClickListener, LinearLayout linearLayout, String tip) {

		linearLayout.setVisibility(View.VISIBLE);
		text.setText(title);
		// Only the container gets the click and long-click listeners here; the text view inside
		// has none of its own.
		linearLayout.setOnClickListener(onClickListener);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		linearLayout.setOnLongClickListener(v -> {
			showToast(wm.getDefaultDisplay().getWidth() / 2 - 40, linearLayout.getBottom(), tip, true);
			return true;
		});
	}

	/**
	 * 设置按钮形式
	 *
	 * @param btn button
	 * @param backgroundRes 背景
	 * @param linearLayout 布局元素
	 * @param rightThirdClicks 菜单监听数组
	 * @param rightThirdNames5 菜单名称数组
	 * @param tip 提示
	 */
	private void initRightMenuButton(ImageButton btn, int backgroundRes, LinearLayout linearLayout, List<View.OnClickListener> rightThirdClicks,
			List<String> rightThirdNames5, String tip) {

		linearLayout.setVisibility(View.VISIBLE);
		btn.setBackgroundResource(backgroundRes);
		// Every tap inflates and shows a fresh popup built from the same two lists.
		linearLayout.setOnClickListener(v -> showMenuPopupWindow(rightThirdClicks, rightThirdNames5));
		btn.setOnClickListener(v -> showMenuPopupWindow(rightThirdClicks, rightThirdNames5));
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		btn.setOnLongClickListener(v -> {
			showToast(wm.getDefaultDisplay().getWidth() / 2 - 40, linearLayout.getBottom(), tip, true);
			return true;
		});
	}

	/********************** 菜单弹出窗口 *************************************/

	/**
	 * 显示弹出菜单菜单
	 */
	public void showMenuPopupWindow(List<View.OnClickListener> rightThirdClicks5, List<String> rightThirdNames5) {
		menu = LayoutInflater.from(context).inflate(R.layout.menu_popup_window, null);
		// The popup sizes to its content and is focusable, so it takes key events such as back
		// while open.
		popupWindow = new PopupWindow(menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// A background drawable, here fully transparent, is set because on older Android versions
		// a PopupWindow closes on outside touches only when it has one.
		popupWindow.setBackgroundDrawable(dw);
		// The popup drops down from the third slot's image button, shifted 15 pixels left and 10
		// down.
		popupWindow.showAsDropDown(findViewById(R.id.btnRightThird), -15, 10);
		TextView tv1 = (TextView) menu.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) menu.findViewById(R.id.tv_2);
		TextView tv3 = (TextView) menu.findViewById(R.id.tv_3);
		TextView tv4 = (TextView) menu.findViewById(R.id.tv_4);
		TextView tv5 = (TextView) menu.findViewById(R.id.tv_5);
		// Only list sizes 1 to 5 fill the menu, and names are read at the same indices as
		// listeners, so the names list needs at least as many entries. Rows 3 to 5 are shown as
		// needed, row 2 is hidden for a single entry, and other rows keep their layout visibility;
		// three listeners, for example, fill rows 1 to 3.
		if (rightThirdClicks5.size() == 1) {
			tv1.setText(rightThirdNames5.get(0));
			tv1.setOnClickListener(rightThirdClicks5.get(0));
			menu.findViewById(R.id.ll_2).setVisibility(View.GONE);
		} else if (rightThirdClicks5.size() == 2) {
			tv1.setText(rightThirdNames5.get(0));
			tv1.setOnClickListener(rightThirdClicks5.get(0));
			tv2.setText(rightThirdNames5.get(1));
			tv2.setOnClickListener(rightThirdClicks5.get(1));
		} else if (rightThirdClicks5.size() == 3) {
			tv1.setText(rightThirdNames5.get(0));
			tv1.setOnClickListener(rightThirdClicks5.get(0));
			tv2.setText(rightThirdNames5.get(1));
			tv2.setOnClickListener(rightThirdClicks5.get(1));
			menu.findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
			tv3.setText(rightThirdNames5.get(2));
			tv3.setOnClickListener(rightThirdClicks5.get(2));
		} else if (rightThirdClicks5.size() == 4) {
			tv1.setText(rightThirdNames5.get(0));
			tv1.setOnClickListener(rightThirdClicks5.get(0));
			tv2.setText(rightThirdNames5.get(1));
			tv2.setOnClickListener(rightThirdClicks5.get(1));
			menu.findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
			tv3.setText(rightThirdNames5.get(2));
			tv3.setOnClickListener(rightThirdClicks5.get(2));
			menu.findViewById(R.id.ll_4).setVisibility(View.VISIBLE);
			tv4.setText(rightThirdNames5.get(3));
			tv4.setOnClickListener(rightThirdClicks5.get(3));
		} else if (rightThirdClicks5.size() == 5) {
			tv1.setText(rightThirdNames5.get(0));
			tv1.setOnClickListener(rightThirdClicks5.get(0));
			tv2.setText(rightThirdNames5.get(1));
			tv2.setOnClickListener(rightThirdClicks5.get(1));
			menu.findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
			tv3.setText(rightThirdNames5.get(2));
			tv3.setOnClickListener(rightThirdClicks5.get(2));
			menu.findViewById(R.id.ll_4).setVisibility(View.VISIBLE);
			tv4.setText(rightThirdNames5.get(3));
			tv4.setOnClickListener(rightThirdClicks5.get(3));
			menu.findViewById(R.id.ll_5).setVisibility(View.VISIBLE);
			tv5.setText(rightThirdNames5.get(4));
			tv5.setOnClickListener(rightThirdClicks5.get(4));
		}
	}

	/**
	 * 隐藏弹出窗口
	 */
	public void hidePopupWindow() {
		// Does nothing if no menu has been shown yet.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 左侧按钮监听绑定
	 *
	 * @param onClickListener 监听
	 */
	public void setBtnLeftOnClickListener(View.OnClickListener onClickListener) {
		// This replaces the constructor's listener, so callers that use it must handle leaving
		// search mode themselves.
		findViewById(R.id.btnLeft).setOnClickListener(onClickListener);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A message with what 3 carries a NotificationManager in obj and a notification id in
		// arg1, and that notification is cancelled. Returning false lets the Handler's own
		// handleMessage run as well.
		switch (msg.what) {
		case 3:
			NotificationManager nationManager = (NotificationManager) msg.obj;
			if (nationManager != null) {
				nationManager.cancel(msg.arg1);
			}
			break;
		}
		return false;
	}
}
