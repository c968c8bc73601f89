/*
 * Title bar for web pages, made of a title, a back area, a strip of right-side action buttons and
 * an optional overflow menu shown in a popup. The hosting screen adds buttons through showButton,
 * supplies overflow entries through setMore, and reacts to back clicks through the
 * OnClickBackListener it registers. removeAllButton resets the whole right side. Buttons and menu
 * rows are built from MenuBean: its icon number is mapped to a drawable, and its click listener is
 * attached as is. The bottom line's background follows the product type reported by BusiUtil.
 */
package com.welsavel.qsm.wise.seller.activity.h5;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;

public class H5TitleView extends RelativeLayout{
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private LinearLayout llBtn;
    private TextView ibMore;
    private View mViewBottomLine;
    private OnClickBackListener mOnClickBackListener;
    /**
     * Overflow entries. While this is null the more button does nothing; only setMore sets it and
     * only removeAllButton clears it.
     */
    private List<MenuBean> mMoreMenus;
    /**
     * Created anew each time the overflow menu opens, and null until the first opening.
     */
    public PopupWindow mPopupWindow;
    public H5TitleView(Context context) {
        this(context,null);
    }

    public H5TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public H5TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout directly to the title view, so the
        // lookups below find its children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_h5_title, this);
        mTvTitle = view.findViewById(R.id.tv_title);
        mLlBack = view.findViewById(R.id.ll_back);
        mViewBottomLine = view.findViewById(R.id.view_bottom_line);
        llBtn = view.findViewById(R.id.ll_btn);
        ibMore = view.findViewById(R.id.ib_more);
        // Clicks before setMore, or after removeAllButton, are ignored because the list is null.
        ibMore.setOnClickListener(v->{
            if (null != mMoreMenus)
                showMenuPopupWindow();
        });

        // A long press closes the activity outright and never reaches the back listener. It
        // requires the view's context to be an Activity.
        mLlBack.setOnLongClickListener(v -> {
            ((Activity)getContext()).finish();
            return true;
        });
        // A short press only forwards to the registered listener, and does nothing when none is
        // registered.
        mLlBack.setOnClickListener(v -> {
            if (null != mOnClickBackListener){
                mOnClickBackListener.onClick();
            }
        });
        setTitleColor();
    }
    // 删除所有的右部管理按钮
    public void removeAllButton(){
        llBtn.removeAllViews();
        ibMore.setVisibility(GONE);
        // Clearing the list as well as hiding the button keeps a stale menu from being opened.
        this.mMoreMenus = null;
    }
    /**
     * Keeps the list by reference and reveals the more button. Popup rows are built from the list
     * only when it is opened, so entries changed before then are what the user sees.
     */
    public void setMore(List<MenuBean> menuBeans){
        this.mMoreMenus = menuBeans;
        ibMore.setVisibility(VISIBLE);
    }
    /**
     * 每个按钮点击事件和icon使用统一的类，初始化title按钮
     * iconid不写按钮展示文字，icon优先级大于text
     * clicklistener事件
     * @param menuBean
     */
    public void showButton(MenuBean menuBean){
        // A null bean adds nothing.
        if (null != menuBean){
            //新建一个
            View menu_btn;
            //文本
            if (getMenuIconById(menuBean.getMenuIcon()) == 0){
                // Icon numbers with no mapped drawable give a text button showing the title. This
                // includes the default 0 left by MenuBean's two-argument constructor. For example,
                // icon 14 gets an image and icon 2 gets text.
                TextView tvMenu = new TextView(getContext());
                menu_btn = tvMenu;
                tvMenu.setText(menuBean.getMenuTitle());
                tvMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvMenu.setTextColor(getContext().getResources().getColor(R.color.select_rank_selected));
            }else {
                ImageButton ibMenu = new ImageButton(getContext());
                menu_btn = ibMenu;
                ibMenu.setImageDrawable(getResources().getDrawable(getMenuIconById(menuBean.getMenuIcon())));
            }

            // Buttons are appended to llBtn in call order and accumulate until removeAllButton is
            // called.
            menu_btn.setOnClickListener(menuBean.getMenuClickListener());
            menu_btn.setPadding(AndroidUtil.dip2px(getContext(),10),AndroidUtil.dip2px(getContext(),12),AndroidUtil.dip2px(getContext(),10),AndroidUtil.dip2px(getContext(),12));
            menu_btn.setBackground(getResources().getDrawable(R.drawable.quick_title_back_btn));
            llBtn.addView(menu_btn);

        }
    }
    /**
     * 获取menuitemID映射到对应的icon
     * @param menuIcon menuitemid
     * @return
     */
    private int getMenuIconById(int menuIcon){
        // Any number not listed returns 0, which showButton treats as "no icon".
        int iconId = 0;
        switch (menuIcon){
            case 1:  iconId = R.drawable.title_add_btn;break;
            case 14:iconId = R.drawable.title_preview_btn;break;
            case 18:iconId = R.drawable.title_copy_btn;break;
            case 3:iconId = R.drawable.title_edit_btn;break;
            case 29:iconId = R.drawable.title_out_driver_scan;break;
            case 26:iconId = R.drawable.title_filter_btn;break;
            case 33:iconId = R.drawable.title_sort_btn;break;
            case 27:iconId = R.drawable.title_print_btn;break;
            case 4:iconId = R.drawable.title_share_btn;break;
            case 23:iconId = R.drawable.title_info_btn;break;
            case 30:iconId = R.drawable.title_photo_scan;break;
            case 31:iconId = R.drawable.title_batch_delete;break;
            case 24:iconId = R.drawable.title_lock;break;
            case 25:iconId = R.drawable.title_lock_dot;break;
            case 28:iconId = R.drawable.title_finish_btn;break;
            case 32:iconId = R.drawable.title_set_btn;break;
        }
        return iconId;
    }

    private void showToast(int x, int y, String str,boolean isTop){
        Activity act = (Activity)getContext();
        LayoutInflater inflater = act.getLayoutInflater();
        ViewGroup toastLayout = findViewById(R.id.toast_layout_root);
        View v = inflater.inflate(R.layout.toast, toastLayout);
        TextView tv = v.findViewById(R.id.toast_text);
        tv.setText(str);

        Toast toast = new Toast(getContext().getApplicationContext());
        if (isTop) {
            toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
        } else {
            toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
        }

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(v);
        toast.show();
    }
    public void setOnClickBackListener(OnClickBackListener listener){
        this.mOnClickBackListener = listener;
    }
    public void setTitle(String title){
        mTvTitle.setText(title);
    }

    /**
     * Product type 51 picks between two backgrounds depending on the household variant. Type 3 has
     * its own background, and every other type gets the default one.
     */
    public void setTitleColor(){
        //判断是否是定制版本
        if (BusiUtil.getProductType() == 51){
            if(BusiUtil.isHouseholdApp()){
                mViewBottomLine.setBackgroundResource(R.color.household_main_color);
            } else {
                mViewBottomLine.setBackgroundResource(R.drawable.config_bg);
            }
        } else if(3 == BusiUtil.getProductType()){
            mViewBottomLine.setBackgroundResource(R.drawable.main_search_free);
        } else {
            mViewBottomLine.setBackgroundResource(R.drawable.main_search);
        }
    }

    public interface OnClickBackListener{
        void onClick();
    }


    /**
     * Builds a new popup on every call. The last constructor argument makes it focusable, and the
     * fully transparent background drawable gives it no visible frame of its own.
     */
    public void showMenuPopupWindow(){
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.h5_menu_popup_window,null);
        mPopupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);

        // Offset in pixels from the more button's bottom-left corner. The rows are filled in after
        // the popup is shown.
        mPopupWindow.showAsDropDown(ibMore,-15,5);
        LinearLayout llMain = popView.findViewById(R.id.ll_main);

        // An entry with an empty title gets neither a row nor a divider. Every row that is shown
        // is followed by a divider line.
        for (MenuBean menuBean:mMoreMenus) {
            TextView tv = new TextView(getContext());
            // 不显示空的菜单
            if (StringUtil.isStringEmpty(menuBean.getMenuTitle()))
                continue;
            tv.setText(menuBean.getMenuTitle());
            tv.setPadding(AndroidUtil.dip2px(getContext(),15),AndroidUtil.dip2px(getContext(),8),AndroidUtil.dip2px(getContext(),15),AndroidUtil.dip2px(getContext(),8));
            tv.setTextColor(getResources().getColor(R.color.text_color_one));
            // Without a unit, this size is taken in sp, matching the 18 sp used for text buttons.
            tv.setTextSize(18);
            tv.setBackground(getResources().getDrawable(R.drawable.title_menu));
            tv.setOnClickListener(menuBean.getMenuClickListener());
            llMain.addView(tv);
            llMain.addView(LayoutInflater.from(getContext()).inflate(R.layout.line_quick_menu_bottom,null));
        }
    }
    /**
     * Requires that the menu has been opened at least once, since mPopupWindow is only assigned in
     * showMenuPopupWindow.
     */
    public void dismissMoreMenus(){

        mPopupWindow.dismiss();
    }
}
