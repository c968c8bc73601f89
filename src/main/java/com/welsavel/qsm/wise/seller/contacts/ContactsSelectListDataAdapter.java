/*
 * Binds one row of a contacts picker list, showing either a client or a supplier from a map of
 * string keys to values. The title is built as a styled string: an optional rank badge, then an
 * optional default badge, then the name. The title turns grey when the entry is stopped. The
 * contact name and phone fill the lower line, with fallbacks when either is missing. A check mark
 * appears on the row whose id matches the relate id held by the hosting
 * ContactsSelectListActivity, which is why the adapter keeps its Activity.
 */
package com.welsavel.qsm.wise.seller.contacts;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.HollowBackgroundColorSpan;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.List;
import java.util.Map;

/**
 *  选择往来单位
 */
public class ContactsSelectListDataAdapter extends ArrayAdapter<Map<String, Object>> {
    Activity activity = null;
    /**
     * Chooses which key set getView reads for each row: the Client keys when true, the Supplier
     * keys when false.
     */
    private boolean isClient = true;

    /**
     * Keys expected in each row's map. The client and supplier groups mirror each other, so
     * getView can switch between them on isClient alone.
     */
    public static String PARAM_ClientId="ClientId";
    public static String PARAM_ClientName="ClientName";
    public static String PARAM_ClientLink="ClientLink";
    public static String PARAM_ClientTel="ClientTel";
    public static String PARAM_SupplierId ="SupplierId";
    public static String PARAM_SupplierName ="SupplierName";
    public static String PARAM_SupplierLink ="SupplierLink";
    public static String PARAM_SupplierTel ="SupplierTel";
    public static String PARAM_IsStop = "IsStop";

    public ContactsSelectListDataAdapter(Activity activity, List<Map<String, Object>> friendsList,boolean isClient) {
        super(activity, 0, friendsList);
        this.activity = activity;
        this.isClient=isClient;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            // A fresh row is inflated on every call and convertView is not reused, so no text or
            // visibility from an earlier row can carry over. The context must be an Activity for
            // the inflater cast to succeed.
            view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_contacts_select_list, null);
            Map<String, Object> curVoucher=(Map<String, Object>) getItem(position);
            TextView txtTitle = (TextView) view.findViewById(R.id.relateName);
            TextView txtlink = (TextView) view.findViewById(R.id.link_name);
            TextView txttel = (TextView) view.findViewById(R.id.link_tel);
            //往来单位是否停用
            int isStop = 0;
            // Only a present, non-empty IsStop is parsed. For example, "1" gives 1 and a grey
            // title, while "" or a missing key leaves 0 and the normal colour.
            if(curVoucher.containsKey(PARAM_IsStop)&&StringUtil.isStringNotEmpty(curVoucher.get(PARAM_IsStop).toString())){

                isStop = Integer.parseInt(""+curVoucher.get(PARAM_IsStop));

            }

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if(isStop == 1){
                txtTitle.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            }else{
                txtTitle.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            }
            //字体产生空心效果后添加的Span
            if(curVoucher.containsKey("ClientRank")&&UserLoginInfo.getInstances().isOpenClientRankPrice()){
                if(curVoucher.get("ClientRank").toString().equals("1")){
                    SpannableString ss = new SpannableString("一级");
                    // The span covers characters 0 to 2, exactly the two-character badge.
                    // EXCLUSIVE_EXCLUSIVE keeps its colour from spreading onto the text appended
                    // after it.
                    ss.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(ss);
                }else if(curVoucher.get("ClientRank").toString().equals("2")){
                    SpannableString ss = new SpannableString("二级");
                    ss.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(ss);
                }else if(curVoucher.get("ClientRank").toString().equals("3")){
                    SpannableString ss = new SpannableString("三级");
                    ss.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(ss);
                }

            }

            // DefaultOption is read without a containsKey check, so each row map is expected to
            // carry it. The value "1" adds the default badge after any rank badge.
            if(curVoucher.get("DefaultOption").toString().equals("1")){
                SpannableString ss = new SpannableString("默认");
                ss.setSpan(new HollowBackgroundColorSpan(R.color.text_color_nine), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(ss);
            }

            if(isClient){

                SpannableString ss = new SpannableString(StringUtil.replaceNullStr(curVoucher.get(PARAM_ClientName).toString()));
                ssb.append(ss);
            }else{

                SpannableString ss = new SpannableString(StringUtil.replaceNullStr(curVoucher.get(PARAM_SupplierName).toString()));
                ssb.append(ss);
            }

            txtTitle.setText(ssb);

            String linkName = "";
            String tel = "";
            String relateId = "";
            if (isClient){
                if(curVoucher.get(PARAM_ClientLink)!=null){
                    linkName = curVoucher.get(PARAM_ClientLink).toString();
                }
                if(curVoucher.get(PARAM_ClientTel)!=null){
                    tel = curVoucher.get(PARAM_ClientTel).toString();
                }
                if(curVoucher.get(PARAM_ClientId)!=null){
                    relateId = curVoucher.get(PARAM_ClientId).toString();
                }

            }else{
                if(curVoucher.get(PARAM_SupplierLink)!=null){
                    linkName = curVoucher.get(PARAM_SupplierLink).toString();
                }
                if(curVoucher.get(PARAM_SupplierTel)!=null){
                    tel = curVoucher.get(PARAM_SupplierTel).toString();
                }
                if(curVoucher.get(PARAM_SupplierId)!=null){
                    relateId = curVoucher.get(PARAM_SupplierId).toString();
                }
            }

            // When both are present, the whole contact block is shown. When only one is present,
            // the other text view is hidden. When neither is present, the contact name view shows
            // a placeholder so the line is not blank.
            if(StringUtil.isStringNotEmpty(linkName) && StringUtil.isStringNotEmpty(tel)){
                view.findViewById(R.id.ll_link).setVisibility(View.VISIBLE);
                txtlink.setText(linkName);
                txttel.setText(tel);
            }else if(StringUtil.isStringNotEmpty(linkName)){
                txtlink.setText(linkName);
                txttel.setVisibility(View.GONE);
            }else if(StringUtil.isStringNotEmpty(tel)){
                txttel.setText(tel);
                txtlink.setVisibility(View.GONE);
            }else{
                txtlink.setText("无");
            }

            // The comparison lowercases both ids, so an id differing only in letter case still
            // gets the check mark. An empty relate id on the activity marks no row.
            if(StringUtil.isStringNotEmpty(((ContactsSelectListActivity)activity).getRelateId()) &&
            ((ContactsSelectListActivity)activity).getRelateId().toLowerCase().equals(relateId.toLowerCase())){
                view.findViewById(R.id.ll_check).setVisibility(View.VISIBLE);
            }else{
                view.findViewById(R.id.ll_check).setVisibility(View.GONE);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }
}
