/*
 * Binds rows of a client list used for picking clients, with a check icon on each row driven by a
 * map of selected client ids. The owner supplies that map through setSelectedMap. Rows are
 * recycled: a ViewHolder caching the child views is stored as the row's tag on first inflate and
 * reused afterwards. getView hands the title to bindTitle, which joins badge spans for default,
 * rank, linked supplier and shared status before the client name. getView then fills the contact
 * details, the receivable amount (subject to view permission), the stopped styling and the check
 * state.
 */
package com.welsavel.qsm.wise.seller.contacts.order;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.HollowBackgroundColorSpan;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.List;
import java.util.Map;

public class OrderRelateClientAdapter extends ArrayAdapter<Map<String, Object>> {
    private Activity activity;
    /**
     * Keys read from each row map. bindTitle and getView share these keys, and callers can use the
     * same public constants to build or read rows.
     */
    public static String PARAM_CustomId="ClientId";
    public static String PARAM_SupplierId="SupplierId";
    public static String PARAM_CustomCode="ClientCode";
    public static String PARAM_CustomName="ClientName";
    public static String PARAM_InitReceAmt="InitReceAmt";
    public static String PARAM_ReceAmt="ReceAmt";
    public static String PARAM_CustomState="IsStop";
    public static String PARAM_AreaName="AreaName";
    public static String PARAM_ClassName="ClassName";
    public static String PARAM_BranchName="BranchName";
    public static String PARAM_BranchId="BranchId";
    public static String PARAM_DefaultOption="DefaultOption";
    public static String PARAM_ClientLink="ClientLink";
    public static String PARAM_ClientTel="ClientTel";
    public static String PARAM_ReceivablesStr="receivables";
    public static String PARAM_CustomRank="ClientRank";
    public static String PARAM_ClientEmail="ClientEmail";
    public static String PARAM_IsShared="IsShared";
    /**
     * Maps a client id to its selected flag. It must be set through setSelectedMap before any row
     * carrying ClientId is bound, since getView reads it directly.
     */
    private Map<String,Boolean> selectedMap;

    public OrderRelateClientAdapter(Activity act, List<Map<String, Object>> groups) {
        super(act, 0, groups);
        this.activity = act;
    }

    /**
     * Holds a row's child views so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView title;
        TextView clientLink;
        TextView clientTel;
        TextView receAmtTxt;
        TextView receAmt;
        ImageView checkIcon;
        ImageView disableIcon;
        LinearLayout linkInfo;

        ViewHolder(View rootView) {
            title = (TextView) rootView.findViewById(R.id.title);
            clientLink = (TextView)rootView.findViewById(R.id.clientLink);
            clientTel = (TextView)rootView.findViewById(R.id.clientTel);
            receAmtTxt = (TextView)rootView.findViewById(R.id.receAmtTxt);
            receAmt = (TextView)rootView.findViewById(R.id.receAmt);
            LinearLayout llMoney = (LinearLayout)rootView.findViewById(R.id.ll_money);
            checkIcon = (ImageView)rootView.findViewById(R.id.check_icon);
            LinearLayout mainLayout = (LinearLayout)rootView.findViewById(R.id.main_layout);
            disableIcon = (ImageView)rootView.findViewById(R.id.disable_img);
            linkInfo = (LinearLayout) rootView.findViewById(R.id.ll_link_info);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle. Passing the parent with
        // attachToRoot false gives the row the parent's layout params without adding it to the
        // parent.
        if(convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_order_relate_client, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        Map<String, Object> customerObj = (Map<String, Object>) getItem(position);

        bindTitle(customerObj, holder);

        //新增客户前线面新增联系人的信息
        //设置联系人
        boolean isExitLinkInfo = false;//判断是否显示
        TextView relateName = holder.clientLink;
        String name = ""+customerObj.get(PARAM_ClientLink) ;
        if(StringUtil.isStringNotEmpty(name)){
            relateName.setText(name);
            relateName.setVisibility(View.VISIBLE);
            isExitLinkInfo = true;
        }else{
            relateName.setVisibility(View.GONE);
        }

        // A ReceAmt of "-" is shown as is. Any other value is formatted as money using the
        // app-wide decimal digit count.
        holder.receAmt.setText(customerObj.get(PARAM_ReceAmt).toString().equals("-")?customerObj.get(PARAM_ReceAmt).toString():StringUtil.parseMoneySplitView(""+customerObj.get(PARAM_ReceAmt),BaseActivity.MoneyDecimalDigits));
        //没权限设置-
        if(!BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)){
            holder.receAmt.setText("-");
        }
        //设置电话
        TextView tel = holder.clientTel;
        String telStr = ""+customerObj.get(PARAM_ClientTel) ;
        if(StringUtil.isStringNotEmpty(telStr)){
            tel.setText(telStr);
            isExitLinkInfo = true;
        }else{
            // The phone text is cleared explicitly because a recycled row may still hold an
            // earlier client's number.
            tel.setText("");
        }

        if(isExitLinkInfo){
            holder.linkInfo.setVisibility(View.VISIBLE);
        }else{
            holder.linkInfo.setVisibility(View.GONE);
        }

        //判断是否停用
        int isStop = 0;
        // IsStop is parsed only when present and non-empty. For example, "1" marks the row
        // stopped, while "0" or "" leaves it active.
        if(customerObj.containsKey(PARAM_CustomState) && StringUtil.isStringNotEmpty(customerObj.get(PARAM_CustomState).toString())){
            isStop = Integer.parseInt(""+customerObj.get(PARAM_CustomState));
        }
        // A stopped client gets the disabled icon and grey text. Otherwise the icon is hidden but
        // keeps its space, being INVISIBLE rather than GONE.
        if(1==isStop){
            //显示停用图标
            holder.disableIcon.setImageResource(R.drawable.disabled_icon);
            holder.disableIcon.setVisibility(View.VISIBLE);
            //设置字体颜色为灰色
            holder.receAmtTxt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            holder.clientTel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            holder.receAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            holder.title.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            holder.clientLink.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        }else{
            //其它情况
            holder.disableIcon.setVisibility(View.INVISIBLE);
            holder.clientTel.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            holder.receAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            holder.title.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            holder.clientLink.setTextColor(activity.getResources().getColor(R.color.text_color_two));
        }
        // The check icon is updated only when the row has ClientId. Its id string looks up the
        // selection map, and a missing or false entry shows the unchecked image.
        if(customerObj.containsKey(PARAM_CustomId)){
            String id = customerObj.get(PARAM_CustomId).toString();
            if(selectedMap.containsKey(id) && selectedMap.get(id)){
                holder.checkIcon.setImageResource(R.drawable.class_check);
            }else{
                holder.checkIcon.setImageResource(R.drawable.class_uncheck);
            }
        }
        return convertView;
    }

    /**
     * Badges are appended in a fixed order (default, rank, linked, shared), then the name, so the
     * name always ends the title. Each badge span covers its two characters exclusively, keeping
     * the badge colour off the text that follows.
     */
    private void bindTitle(Map<String, Object> clientinfo, ViewHolder holder){

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        SpannableString ss = null;
        //设置标签颜色
        if(clientinfo.containsKey(PARAM_DefaultOption)){
            int isStop = 0;
            String defaultOption = clientinfo.get(PARAM_DefaultOption).toString();//1 默认 0不默认
            //判断是否停用
            if(clientinfo.containsKey(PARAM_CustomState) && StringUtil.isStringNotEmpty(clientinfo.get(PARAM_CustomState).toString())){
                isStop = Integer.parseInt(""+clientinfo.get(PARAM_CustomState));
            }
            // A default client that is stopped gets no default badge. For example, DefaultOption
            // "1" with IsStop "1" shows none.
            if("1".equals(defaultOption)){
                if(1 != isStop){
                    ss = new SpannableString("默认");
                    ss.setSpan(new HollowBackgroundColorSpan(R.color.text_color_nine), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(ss);
                }
            }
        }

        //设置客户等级
        if (!clientinfo.get(PARAM_CustomRank).toString().equals("0") && !StringUtil.isStringEmpty(clientinfo.get(PARAM_CustomRank).toString())) {
            ss = new SpannableString("");
            if (clientinfo.get(PARAM_CustomRank).toString().equals("1")) {
                ss = new SpannableString("一级");
            } else if (clientinfo.get(PARAM_CustomRank).toString().equals("2")) {
                ss = new SpannableString("二级");
            } else if (clientinfo.get(PARAM_CustomRank).toString().equals("3")) {
                ss = new SpannableString("三级");
            }
            if (ss.length() > 0) {
                ss.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.append(ss);
        } else {
            ss = new SpannableString("普通");
            ss.setSpan(new HollowBackgroundColorSpan(R.color.register), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
        }
        //设置关联
        ss = new SpannableString("关联");
        ss.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The linked badge needs a present, non-empty SupplierId and write-off turned off for the
        // logged-in user.
        if(clientinfo.containsKey(PARAM_SupplierId) && !UserLoginInfo.getInstances().getIsOpenWriteOff() &&StringUtil.isStringNotEmpty(clientinfo.get(PARAM_SupplierId).toString())){
           ssb.append(ss);
        }
        //共享客户关联
        ss = new SpannableString("共享");
        ss.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The shared badge shows only when the product type is 2 and IsShared is "1".
        if(clientinfo.containsKey(OrderRelateClientAdapter.PARAM_IsShared) && BusiUtil.getProductType()==2 &&
                "1".equals(clientinfo.get(OrderRelateClientAdapter.PARAM_IsShared).toString())) {
            ssb.append(ss);
        }
        //设置客户名称
        ss = new SpannableString(StringUtil.replaceNullStr(clientinfo.get(PARAM_CustomName).toString()));
        ssb.append(ss);
        holder.title.setText(ssb);
    }

    /**
     * 设置选中的map
     * @param selectedMap
     */
    public void setSelectedMap(Map<String, Boolean> selectedMap) {
        // The map is kept by reference, so changes the caller makes to it show on the next bind,
        // for example after the list is told its data changed.
        this.selectedMap = selectedMap;
    }
}
