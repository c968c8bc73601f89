/*
 * Shows a pageable, searchable list of customers or suppliers to pick from and hands the chosen
 * one back to the caller as a result. Intent extras read in onCreate and init pick the mode
 * (ActionType true means customers), whether this is relate mode, the title and which filters are
 * visible. Keyword box, sort bar, sliding filter menu and class picker all write shared fields
 * (searchKey, queryType, classId, sort fields) and then call reLoad. The base list then calls
 * query, which sends those fields to CustomBusiness or SupplierBusiness, and handle receives the
 * reply and adds rows. Tapping a row, the already-relate bar or Back ends the screen with result
 * code 5, 5 or 2.
 */
package com.welsavel.qsm.wise.seller.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.SelectRank;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.adapter.CustomListDataAdapter;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.CustomBusiness;
import com.welsavel.qsm.wise.seller.business.SupplierBusiness;

import java.util.Map;

import org.json.JSONException;

/**
 * 客户/供应商选择列表
 *
 */
public class ContactsSelectListActivity extends BaseListActivity implements View.OnClickListener {

    /**
     * Both business objects are created in init; query uses only the one that matches isCustom,
     * and handle tells their replies apart by action name.
     */
    CustomBusiness      customBusiness   = null;
    SupplierBusiness    supplierBusiness = null;
    /**
     * Set from the ActionType extra in onCreate before the base class is created, and defaults to
     * false, so a caller that passes no ActionType gets the supplier list.
     */
    private boolean     isCustom         = true;   //客户或供应商
    /**
     * Category chosen in the class picker (onActivityResult, request 111 or 222); an empty string
     * means no category filter, and both resetSearch and clearFilters set it back to empty.
     */
    private String      classId          = "";     //客户类别
    /**
     * Set to "1" by every keyword search path and to "2" after the filter menu's finish button or
     * a class pick, then passed unchanged to the business query.
     */
    private String      queryType        = "1";    //查询类型
    /**
     * Root view of the sliding filter menu; every filter widget that query reads is looked up
     * under it, so it must be set in init before any query.
     */
    private View        menuView         = null;   //筛选弹出菜单
    private String      searchKey        = "";     //筛选关键字
    /**
     * Id passed in through the Id extra in relate mode; it goes to both business queries and is
     * exposed through getRelateId.
     */
    private String      relateId         = "";     //关联ID
    private String      shareState       = "";     //共享状态
    /**
     * Read from the ShowRelate extra in relate mode; query sends "1" when it is false and "" when
     * it is true, and onItemClick returns it to the caller unchanged.
     */
    private boolean     showRelate       = true;   //是否显示关联

    private TitleBarView titleBar;
    /**
     * Copied from the caller's IsTemporaryClient extra and echoed back in the selection result.
     */
    private boolean     isTemporaryClient = false; //是否为线上临时客户

    /**
     * Menu ids passed to BusiUtil.getPermByMenuId; the add button appears only when the user has
     * add/edit rights on the id for the current mode.
     */
    private String      customMenuId     = "120101";
    private String      supplierMenuId   = "120102";

    /**
     * True only when the caller passed OldId, the current Id is reported empty by
     * StringUtil.isStringEmpty, and it differs from OldId ignoring case. It shows the
     * already-relate bar and makes that bar return OldId and OldName.
     */
    private boolean     hasOldRelate     = false;

    /**
     * query checks the sort fields in this order: sortOrder, then codeSort, then nameSort. Because
     * sortOrder starts as "desc", the first load sorts by CreateDate descending until the sort bar
     * clears it.
     */
    private String      sortOrder        = "desc";//最近添加rank
    private String      nameSort         = "";//排序 名称
    private String      codeSort         = "";//排序 代码
    private String      pageTitle       = "";
    /**
     * Last array read from SelectRank: index 0 is the date order, 1 the name order and 2 the code
     * order.
     */
    private String[]    rankStates;
    /**
     * Public, and assigned partway through init. The rank-bar click handlers read it only when
     * clicked, which is after init has finished.
     */
    public EditText et_key;
    /**
     * 菜单切换
     */
    private View.OnClickListener    menuToggleListener    = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the filter menu and reloads as a filter query ("2"), so filter choices apply
            // only when the user finishes the menu.
            slidingMenu.toggle();
            queryType = "2";
            reLoad();
        }
    };

    /**
     * Static, so its value is shared by every instance. onCreate clears it and init sets it from
     * the IsAudit extra, so a leftover value from an earlier screen never reaches queryCustom.
     */
    public static String IsAudit = "";

    /**
     * Called from onItemClick before a selection is returned; it resets classId, queryType and
     * searchKey but leaves the sort fields and the filter widgets as they are.
     */
    private void resetSearch() {
        classId = "";
        // 重置查询类别
        queryType = "1";
        // 重置关键字
        searchKey = "";
    }

    /**
     * Must run after super.onCreate has set the layout and before the first reLoad, because query
     * reads menuView, the dropdowns and titleBar that are wired up here.
     */
    private void init() {
        slidingMenu = initSlidingMenu(R.layout.slding_select_custom_supplier_list_menu);
        menuView = slidingMenu.getMenu();
        supplierBusiness = new SupplierBusiness(this);
        customBusiness = new CustomBusiness(this);

        //关联模式下隐藏停用筛选，显示业务员筛选
        if( this.getIntent().hasExtra("IsRelate") && this.getIntent().getBooleanExtra("IsRelate", false) ){
            // In relate mode the stopped-records filter is hidden and the business-user filter is
            // shown. The branch filter appears only for admins or system-branch users, and only
            // when the product type is 2.
            menuView.findViewById(R.id.stop_search).setVisibility(View.GONE);
            menuView.findViewById(R.id.business_user).setVisibility(View.VISIBLE);
            if( 2 == BusiUtil.getProductType() ){
                if( UserLoginInfo.getInstances().getIsAdmin()
                        || UserLoginInfo.getInstances().getIsSysBranch() ){
                    menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
                    menuView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
                }
                menuView.findViewById(R.id.share_state).setVisibility(View.VISIBLE);
            }
            relateId = this.getIntent().getStringExtra("Id");//被关联的ID
            this.getIntent().getStringExtra("Name");//被关联的名字
            // ShowRelate defaults to true when absent.
            showRelate = this.getIntent().getBooleanExtra("ShowRelate", true);
        }

        if( 2 == BusiUtil.getProductType() ){
            // The share-state filter is shown for product type 2 whether or not relate mode is on.
            menuView.findViewById(R.id.share_state).setVisibility(View.VISIBLE);
        }

        //业务员选择模式
        ((SearchDropDownView) menuView.findViewById(R.id.business_user)).setIsSelectBusiUser(true);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        // The customer-level filter stays visible only when client rank pricing is on and the list
        // is showing customers; in supplier mode it is always hidden.
        if( !UserLoginInfo.getInstances().isOpenClientRankPrice() || !isCustom ){
            menuView.findViewById(R.id.custom_level).setVisibility(View.GONE);
        }

        /**往来单位中存在关联ID的提醒*/
        if( getIntent().hasExtra("OldId") ){
            String Id = getIntent().getStringExtra("Id");
            String oldId = getIntent().getStringExtra("OldId");
            // Example: Id "" and OldId "ABC" differ after lowercasing and Id counts as empty, so
            // hasOldRelate becomes true. Id "abc" with OldId "ABC" compare equal, so it stays
            // false.
            if( !Id.toLowerCase().equals(oldId.toLowerCase()) && StringUtil.isStringEmpty(Id) ){
                hasOldRelate = true;
            }
        }
        if (getIntent().hasExtra("IsAudit")) {
            // Stored in the static field so the next queryCustom call sends it as its first
            // argument.
            IsAudit = getIntent().getStringExtra("IsAudit");
            TextView tv_title= (TextView) menuView.findViewById(R.id.title);
            tv_title.setText("筛选客户");
        }
        if (getIntent().hasExtra("IsFromCustom")) {
            TextView tv_title= (TextView) menuView.findViewById(R.id.title);
            tv_title.setText("筛选供应商");
        }

        // Defaults to false; it is only passed back through the result in onItemClick.
        isTemporaryClient = getIntent().getBooleanExtra("IsTemporaryClient", false);

        /**关联的来往单位显示*/
        findViewById(R.id.already_relate).setOnClickListener(this);

        // With no Title extra the bar reads as a relate screen for the current mode. The exact
        // title "选择供应商" also turns on the branch filter and hides customer level and business
        // user. Any non-empty title also makes query send isManySaas "1".
        pageTitle = getIntent().getStringExtra("Title");
        if (StringUtil.isStringEmpty(pageTitle)) {
            if (!isCustom) {
                titleBar.setTitle("关联供应商");
            } else {
                titleBar.setTitle("关联客户");
            }
        } else {
            titleBar.setTitle(pageTitle);
            if (pageTitle.equals("选择供应商")) {
                menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
                menuView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
                menuView.findViewById(R.id.custom_level).setVisibility(View.GONE);
                menuView.findViewById(R.id.business_user).setVisibility(View.GONE);
            }
        }
        // These labels depend only on isCustom and run after the extra-based title changes above,
        // so for the menu title the mode wins.
        if (!isCustom) {
            ((TextView) menuView.findViewById(R.id.tv_class_label)).setText("供应商分类");
            ((SearchDropDownView) menuView.findViewById(R.id.stop_search)).setLabel("显示停用供应商");
            ((TextView) menuView.findViewById(R.id.title)).setText("筛选供应商");
        } else {
            ((TextView) menuView.findViewById(R.id.tv_class_label)).setText("客户分类");
            ((TextView) menuView.findViewById(R.id.title)).setText("筛选客户");
            ((SearchDropDownView) menuView.findViewById(R.id.stop_search)).setLabel("显示停用客户");
        }

        // The first IME action while the search field is hidden only opens it with its hint. A
        // second action, with the field shown, copies its text into searchKey and reloads as a
        // keyword query.
        titleBar.setOnEditorFinishEvent((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_GO) {
                if (titleBar.getSearchIsShow()) {
                    searchKey = titleBar.getSearchValue();
                    queryType = "1";
                    reLoad();
                } else {
                    titleBar.showSearchCondition(true, "名称、编号、联系人、电话");
                }
            }
            return true;
        });

        final LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        // Lets the search container draw the pressed and focused state of its children, so the
        // whole row highlights with the EditText.
        ll_search.setAddStatesFromChildren(true);

        final SelectRank select_rank = (SelectRank) findViewById(R.id.select_rank);
        // The sort bar calls this back whenever a sort toggle changes. All three sort fields are
        // copied each time, and query's order of checks decides which one is used.
        select_rank.setViewGone(3);
        select_rank.setNumTxt("名称");
        select_rank.setNameTxt("编号");
        select_rank.setrank(() -> {
            rankStates = select_rank.getstate();
            sortOrder = rankStates[0];
            nameSort = rankStates[1];
            codeSort = rankStates[2];
            reLoad();
        });
        findViewById(R.id.ll_search_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the sort bar for the keyword box and focuses it with the keyboard open.
                // Both handlers read et_key, which is assigned a few lines below, before any click
                // can happen.
                select_rank.setVisibility(View.GONE);
                ll_search.setVisibility(View.VISIBLE);
                et_key.setFocusable(true);
                et_key.setFocusableInTouchMode(true);
                et_key.requestFocus();
                AndroidUtil.showSoftInputFromWindow(ContactsSelectListActivity.this);
            }
        });
        findViewById(R.id.iv_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_rank.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.GONE);
                // When switching back to the sort bar, the search marker turns red if keyword text
                // is still present, so the user can see a keyword filter is in effect while the
                // box is hidden.
                if( StringUtil.isStringEmpty(et_key.getText().toString()) ){
                    select_rank.showSearchRed(false);
                } else{
                    select_rank.showSearchRed(true);
                }
                AndroidUtil.hideSoftInputFromWindow(ContactsSelectListActivity.this);
            }
        });
        et_key = (EditText) findViewById(R.id.search_key);
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, by hand or with the clear button, reloads at once with no
                // keyword. Non-empty text only shows the clear button; the search itself waits for
                // the IME action.
                if( StringUtil.isStringEmpty(et_key.getText().toString()) ){
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);
                    searchKey = "";
                    queryType = "1";
                    reLoad();
                } else{
                    findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    // isSearching blocks a second submit until handle clears it on either a
                    // success or a failure reply, so pressing search repeatedly sends one query at
                    // a time.
                    if (isSearching) {
                        return false;
                    }
                    searchKey = et_key.getText().toString();
                    queryType = "1";
                    isSearching = true;
                    reLoad();
                }
                // Returns false in every case, so the editor's default IME handling still runs
                // after this listener.
                return false;
            }
        });

        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher above, which hides the clear button and
                // reloads without a keyword.
                et_key.setText("");

            }
        });

        // The add button appears only when the caller passes ShowAdd true and the user has
        // add/edit rights for the current mode. BranchId is forwarded only when the caller passed
        // both BranchId and IsSelectContact.
        if( getIntent().getBooleanExtra("ShowAdd", false) ){
            if( isCustom && BusiUtil.getPermByMenuId(customMenuId, BusiUtil.PERM_ADD_EDIT) ){
                titleBar.setBtnRightFirst(R.drawable.title_add_btn, v -> {
                    Intent intent = new Intent();
                    intent.putExtra("is_custom", isCustom);
                    intent.putExtra("isFromSelectContact", true);
                    if( ContactsSelectListActivity.this.getIntent().hasExtra("BranchId")
                            && ContactsSelectListActivity.this.getIntent().hasExtra("IsSelectContact") ){
                        intent.putExtra("BranchId", ContactsSelectListActivity.this.getIntent().getStringExtra("BranchId"));
                    }
                    // For product type 51 a new customer is created through the order-detail
                    // action, flagged isFromSelectCustom; for other types it goes through the
                    // plain detail action.
                    if (BusiUtil.getProductType() == 51) {
                        intent.setAction(WiseActions.CustomSupplierOrderDetail_Action);
                        intent.putExtra("isFromSelectCustom", true);
                    } else {
                        intent.setAction(WiseActions.CustomSupplierDetailActivity_Action);
                    }
                    startActivity(intent);
                }, "新增客户");
            }
            if( !isCustom
                    && BusiUtil.getPermByMenuId(supplierMenuId, BusiUtil.PERM_ADD_EDIT) ){
                titleBar.setBtnRightFirst(R.drawable.title_add_btn, v -> {
                    Intent intent = new Intent();
                    intent.putExtra("isFromSelectContact", true);
                    intent.setAction(WiseActions.CustomSupplierDetailActivity_Action);
                    intent.putExtra("is_custom", isCustom);
                    if( ContactsSelectListActivity.this.getIntent().hasExtra("BranchId")
                            && ContactsSelectListActivity.this.getIntent().hasExtra("IsSelectContact") ){
                        intent.putExtra("BranchId", ContactsSelectListActivity.this.getIntent().getStringExtra("BranchId"));
                    }
                    startActivity(intent);
                }, "新增供应商");
            }
        }

        menuView.findViewById(R.id.ll_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction(WiseActions.ContactsClassSelectActivity_Action);
                intent.putExtra("ClassId", classId);
                // 111 stands for customers and 222 for suppliers. The same value is sent as
                // ActionType and used as the request code, which onActivityResult matches to read
                // back ClassId and ClassName.
                intent.putExtra("ActionType", isCustom ? 111 : 222);
                startActivityForResult(intent, isCustom ? 111 : 222);
            }
        });
        // Suppliers on product types other than 2 get a class button that opens the class picker
        // directly, with no sliding menu. In that case onActivityResult queries right away instead
        // of waiting for the finish button.
        if (!isCustom && BusiUtil.getProductType() != 2) {
            titleBar.setBtnRightSecond(R.drawable.title_class_btn, v -> {
                Intent intent = new Intent();
                intent.setAction(WiseActions.ContactsClassSelectActivity_Action);
                intent.putExtra("ClassId", classId);
                intent.putExtra("ActionType", isCustom ? 111 : 222);
                startActivityForResult(intent, isCustom ? 111 : 222);
            }, "筛选");
        } else {
            titleBar.setBtnRightSecond(R.drawable.title_filter_btn, v -> slidingMenu.showMenu(), "筛选");
        }

        ((LinearLayout) menuView.findViewById(R.id.ll_finish_btn)).setOnClickListener(menuToggleListener);
        ((LinearLayout) menuView.findViewById(R.id.ll_finish_btn)).setAddStatesFromChildren(true);
        ((Button) menuView.findViewById(R.id.finish_btn)).setOnClickListener(menuToggleListener);
        // The clear button only resets the filter widgets and classId; nothing reloads until the
        // menu is finished.
        menuView.findViewById(R.id.clear_btn).setOnClickListener(this);

        /**显示原关联的往来单位*/
        if (hasOldRelate) {
            findViewById(R.id.already_relate).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.relateName)).setText(getIntent().getStringExtra("OldName"));
            // When a previous relation exists the bar shows its name, and ll_check is made
            // INVISIBLE rather than GONE so the row keeps its layout space.
            findViewById(R.id.ll_check).setVisibility(View.INVISIBLE);
        }
        // A searchkey extra starts the screen already searching. Setting the text fires the
        // watcher, which only shows the clear button because the text is non-empty. The explicit
        // reLoad then runs with that key, and onItemClick and onKeyDown report IsFromSearchButton
        // true.
        if(getIntent().hasExtra("searchkey")){
            this.et_key.setText(getIntent().getStringExtra("searchkey"));
            this.queryType="1";
            searchKey=getIntent().getStringExtra("searchkey");
            select_rank.setVisibility(View.GONE);
            ll_search.setVisibility(View.VISIBLE);
            et_key.setFocusable(true);
            et_key.setFocusableInTouchMode(true);
            et_key.requestFocus();
            AndroidUtil.showSoftInputFromWindow(ContactsSelectListActivity.this);
            reLoad();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_contacts_select_list;
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // Built with isCustom, so the adapter shows either customer or supplier fields for the
        // same rows.
        return new ContactsSelectListDataAdapter(this, listData, isCustom);
    }

    public String getRelateId() {
        return relateId;
    }

    /**
     * Acts only on BusinessData replies and picks the branch from the action name. Query successes
     * add the page of rows, clear isSearching and close the filter menu if it is open. Remove
     * successes show the server message and reload.
     */
    @Override
    public void handle(Object result, MessageType msgType) {
        try {
            BusinessData paramsData;
            if( result instanceof BusinessData ){
                paramsData = (BusinessData) result;
                if( paramsData.getData().getBoolean(BusinessData.RP_IsSuccess) ){
                    if( "CustomBusiness.QueryCustom".equals(paramsData.getActionName()) ){
                        addData(paramsData, "");
                        isSearching = false;
                        if( slidingMenu.isMenuShowing() ){
                            slidingMenu.toggle();
                        }
                    } else if( SupplierBusiness.ACT_QuerySupplier.equals(paramsData.getActionName()) ){
                        addData(paramsData, "");
                        isSearching = false;
                        if( slidingMenu.isMenuShowing() ){
                            slidingMenu.toggle();
                        }
                    } /*
                     * 删除客户操作
                     */ else if( "CustomBusiness.removeCustom".equals(paramsData.getActionName()) ){
                        sendMessageToActivity(paramsData.getData().getString(BusinessData.RP_Message),
                                MessageType.SHOW_DIALOG);
                        reLoad();
                    } /*
                     * 删除供应商操作
                     */ else if( SupplierBusiness.ACT_RemoveSupplier.equals(paramsData.getActionName()) ){
                        sendMessageToActivity(paramsData.getData().getString(BusinessData.RP_Message),
                                MessageType.SHOW_DIALOG);
                        reLoad();
                    }
                } else{
                    if( "CustomBusiness.QueryCustom".equals(paramsData.getActionName())
                            || SupplierBusiness.ACT_QuerySupplier.equals(paramsData.getActionName()) ){
                        // For a failed list query the base class is told to step back from the
                        // failed page before any message is shown. Failures of any other action
                        // only show the server message.
                        stepBackFailedPage();
                        if( BusinessData.TimeOutCode.equals(paramsData.getData().getString(BusinessData.RequstState)) ){
                            // On a timeout, pressing 确定 shows the list again, hides the no-data
                            // view and refreshes; 取消 does nothing.
                            this.confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mPullDownView.setVisibility(View.VISIBLE);
                                            llNoDataRoot.setVisibility(View.GONE);
                                            onRefresh();
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                        } else{
                            sendMessageToActivity(paramsData.getData().getString(BusinessData.RP_Message),
                                    MessageType.SHOW_DIALOG);
                        }
                    } else{
                        sendMessageToActivity(paramsData.getData().getString(BusinessData.RP_Message),
                                MessageType.SHOW_DIALOG);
                    }
                    // Cleared on every failure as well as on successful queries, so a failed
                    // search never leaves the keyword box locked.
                    isSearching = false;
                }
            }
        } catch (JSONException e) {
            // A missing or malformed field in the reply's JSON ends handling here, so none of the
            // later steps in that branch run, including clearing isSearching.
            e.printStackTrace();
        }
    }

    @Override
    public void initListItemKey() {
        // Cleared first so repeated calls do not add duplicate keys. Fields that onItemClick
        // reads, such as ClientRank, BusiUserId, BranchId and IsShared, are among the names
        // listed.
        listItemKey.clear();
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_ClientName);
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_ClientId);
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_SupplierName);
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_SupplierId);
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_ClientLink);
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_ClientTel);
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_SupplierLink);
        listItemKey.add(ContactsSelectListDataAdapter.PARAM_SupplierTel);
        listItemKey.add(CustomListDataAdapter.PARAM_CustomRank);
        listItemKey.add("ReceDate");
        listItemKey.add("ClientTel");
        listItemKey.add("ClientAddress");
        listItemKey.add("IsStop");
        listItemKey.add("ClientRank");
        listItemKey.add("BusiUserId"); //业务员id
        listItemKey.add("BusiUserName"); //业务员名称
        listItemKey.add("BusiUserStatus"); //业务员状态
        listItemKey.add("BusiUserIsDel");
        listItemKey.add("BusiUserType");   //业务员类型
        listItemKey.add("BranchId");
        listItemKey.add("IsShared");   //共享状态
        listItemKey.add("DefaultOption");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch needs data, so a picker that returns no Intent, for example after a cancel,
        // changes nothing.
        if (data != null) {
            if (111 == requestCode || 222 == requestCode) {
                classId = data.getStringExtra("ClassId");
                // A class pick switches to a filter query. The chosen name is shown in the menu;
                // the list reloads when the menu is finished, or at once in the direct-picker
                // case.
                queryType = "2";
                ((TextView) menuView.findViewById(R.id.client_class)).setText(data.getStringExtra("ClassName"));
                if( BusiUtil.getProductType() != 2
                        && !isCustom ){
                    query();
                }
            } else if( requestCode == 35 && resultCode == 814 ){
                ((SearchDropDownView) menuView.findViewById(R.id.custom_level)).setText(data.getStringExtra("Id"),
                        data.getStringExtra("Name"));
            } else if( requestCode == 4 && data != null ){
                //业务员
                ((SearchDropDownView) menuView.findViewById(R.id.business_user)).setText(data.getStringExtra("Id"),
                        data.getStringExtra("Name"));
            } else if( requestCode == 2 && resultCode == 2 ){
                //分店
                ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText(data.getStringExtra("Id"),
                        data.getStringExtra("Name"));
            } else if( requestCode == 6 ){
                //共享状态
                ((SearchDropDownView) menuView.findViewById(R.id.share_state)).setText(data.getStringExtra("Id"),
                        data.getStringExtra("Name"));
            }
        }
        // Called in every case, after the filter fields have been updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Views from the filter menu and the main layout share this one handler, which tells them
        // apart by view id.
        if (viewId == R.id.clear_btn) {
            clearFilters();
        } else if (viewId == R.id.already_relate) {
            String relateId = "";
            String relateName = "";
            // Without a previous relation this returns empty strings for id and name, which a
            // caller can use to clear its current relation.
            if (hasOldRelate) {
                relateId = getIntent().getStringExtra("OldId");
                relateName = getIntent().getStringExtra("OldName");
            }
            Intent intent = new Intent();
            intent.putExtra("RelateId", relateId);
            intent.putExtra("RelateName", relateName);
            // Uses the same result code 5 as a row selection, so the caller reads RelateId and
            // RelateName from one place either way.
            setResult(5, intent);
            ContactsSelectListActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so if the base class calls getListDataAdapter during
        // creation the adapter is already built for the right mode.
        isCustom = getIntent().getBooleanExtra("ActionType", false);
        super.onCreate(savedInstanceState);
        // Cleared before init, so only this launch's IsAudit extra can set it.
        IsAudit = "";
        init();
        // A static flag on the base class, reset before this screen's first reLoad.
        BaseListActivity.isRunReloadOnce = false;
        reLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Taps are ignored while the list is refreshing, because listData may be changing.
            if( !getIsRefreshing() ){
                resetSearch();
                Intent intent = new Intent();
                String paramClientId = "", paramClientName = "";
                if( isCustom ){
                    // Positions at or past the end of listData, such as a footer or header row,
                    // return without finishing.
                    if( position >= listData.size() ){
                        return;
                    }
                    // The id and name are read with toString, so a row without them throws. The
                    // catch below takes that, and the screen stays open with no result.
                    paramClientId = listData.get(position).get(ContactsSelectListDataAdapter.PARAM_ClientId).toString();
                    paramClientName = listData.get(position).get(ContactsSelectListDataAdapter.PARAM_ClientName).toString();
                    // Only the customer branch copies contact, salesperson, branch and share
                    // fields. Note that ClientAddress goes back under the key ReceAddress, not
                    // ClientAddress.
                    String clientLink = BusiUtil.getValueFromMap(listData.get(position), "ClientLink");
                    String clientTel = BusiUtil.getValueFromMap(listData.get(position), "ClientTel");
                    String clientAddress = BusiUtil.getValueFromMap(listData.get(position), "ClientAddress");
                    String busiUserId = BusiUtil.getValueFromMap(listData.get(position), "BusiUserId"); //业务员id
                    String busiUserName = BusiUtil.getValueFromMap(listData.get(position), "BusiUserName"); //业务员名称
                    String busiUserStatus = BusiUtil.getValueFromMap(listData.get(position), "BusiUserStatus"); //业务员状态
                    String busiUserIsDel = BusiUtil.getValueFromMap(listData.get(position), "BusiUserIsDel");
                    String busiUserType = BusiUtil.getValueFromMap(listData.get(position), "BusiUserType");   //业务员类型
                    String branchId = BusiUtil.getValueFromMap(listData.get(position), "BranchId");   //分店Id
                    String shareState = BusiUtil.getValueFromMap(listData.get(position), "IsShared");   //共享状态
                    String ClientRank = "";
                    if( listData.get(position).containsKey("ClientRank") ){
                        ClientRank = BusiUtil.getValueFromMap(listData.get(position), "ClientRank");
                    }
                    intent.putExtra("ClientLink", clientLink);
                    intent.putExtra("ClientTel", clientTel);
                    intent.putExtra("ReceAddress", clientAddress);
                    intent.putExtra("ClientRank", ClientRank);
                    intent.putExtra("BusiUserId", busiUserId);
                    intent.putExtra("BusiUserName", busiUserName);
                    intent.putExtra("BusiUserStatus", busiUserStatus);
                    intent.putExtra("BusiUserIsDel", busiUserIsDel);
                    intent.putExtra("BusiUserType", busiUserType);
                    intent.putExtra("BranchId", branchId);
                    intent.putExtra("IsShared", shareState);
                    //线上临时客户标记
                    if( paramClientName.contains("线上临时客户") ){
                        intent.putExtra("TemporaryClient", true);
                    }
                } else{
                    if( position >= listData.size() ){
                        return;
                    }
                    paramClientId = listData.get(position).get(ContactsSelectListDataAdapter.PARAM_SupplierId).toString();
                    paramClientName = listData.get(position).get(ContactsSelectListDataAdapter.PARAM_SupplierName).toString();

                }
                intent.putExtra("IsTemporaryClient", isTemporaryClient);
                intent.putExtra("RelateId", paramClientId);
                intent.putExtra("RelateName", paramClientName);
                intent.putExtra("ShowRelate", showRelate);
                intent.putExtra("IsFromSearchButton",getIntent().hasExtra("searchkey"));
                // Result code 5 means a contact was chosen; Back uses 2, so callers can tell a
                // selection from a cancel.
                setResult(5, intent);
                finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open filter menu first and leaves only on the next press, returning
            // result 2 with IsFromSearchButton.
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
            } else {
                Intent intent = new Intent();
                intent.putExtra("IsFromSearchButton",getIntent().hasExtra("searchkey"));
                setResult(2, intent);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Gathers every filter from fields, menu widgets and intent extras, then calls the business
     * query for the current mode. Replies come back through handle. super.query runs even when
     * building the request throws JSONException.
     */
    @Override
    public void query() {
        try {
            String contactId = UserLoginInfo.getInstances().getContactId();
            String sobId = UserLoginInfo.getInstances().getSobId();
            /** 获取筛选菜单里的自定义条件 */
            String custom_level = ((SearchDropDownView) menuView.findViewById(R.id.custom_level)).getSelectValue(); //客户等级
            String busiUserId = ((SearchDropDownView) menuView.findViewById(R.id.business_user)).getSelectValue(); //业务员
            String branchId = "";
            // Multi-store users who are not on the system branch are limited to their own branch;
            // everyone else sends an empty branch id.
            if( UserLoginInfo.getInstances().getIsManyStoreVersion() ){
                // 是否是多店版 默认是不查询分店数据，是的话默认传值自己的分店
                if( UserLoginInfo.getInstances().getIsSysBranch() ){
                    // 如果是系统分店，不查询分店数据
                    branchId = "";
                } else{
                    // 查询自己分店数据
                    branchId = UserLoginInfo.getInstances().getBranchId();
                }
            }
            String isManySaas = StringUtil.isStringNotEmpty(pageTitle) ? "1" : "";
            // Trimmed here, so all the ways a key can be entered send it without surrounding
            // spaces.
            searchKey = searchKey.trim();
            // An IsShowStop extra overrides the menu's stopped-records dropdown, which matters
            // when relate mode has hidden that dropdown.
            String isStop = getIntent().hasExtra("IsShowStop")?getIntent().getStringExtra("IsShowStop"):
                    ((SearchDropDownView) menuView.findViewById(R.id.stop_search)).getText();
            String sortCol="";
            String sortflag="";
            // Example: sort states {"", "asc", ""} skip the date and code checks and sort by
            // ClientName (or SupplierName) ascending. {"desc", "asc", "asc"} still sorts by
            // CreateDate descending, because the date is checked first.
            if(StringUtil.isStringNotEmpty(sortOrder)){
                sortCol="CreateDate";
                sortflag=sortOrder;
            }else if(StringUtil.isStringNotEmpty(codeSort)){
                sortCol=isCustom?"ClientCode":"SupplierCode";
                sortflag=codeSort;
            }else if(StringUtil.isStringNotEmpty(nameSort)){
                sortCol=isCustom?"ClientName":"SupplierName";
                sortflag=nameSort;
            }
            // Stored in the field as well as sent, so the last share filter used stays available
            // after the query.
            shareState = ((SearchDropDownView) menuView.findViewById(R.id.share_state)).getSelectValue();
            if (isCustom) {//查询客户
                // The customer query also sends IsAudit, the customer level and the business user,
                // a "1" flag when the FilterClient extra is present, and AddPermFlag, which
                // defaults to true. The supplier query takes none of these.
                customBusiness.queryCustom(IsAudit,branchId, "", isManySaas, "",
                        shareState, queryType,
                        searchKey, classId, "", "", "", "", "", "", "",
                        contactId, sobId, curPageIndex, APPConstants.PageBigSize,
                        relateId, showRelate ? "" : "1", isStop, sortCol, sortflag, custom_level, "", busiUserId,getIntent().hasExtra("FilterClient")?"1":"",getIntent().getBooleanExtra("AddPermFlag",true));
            } else {
                supplierBusiness.querySupplier(branchId, "", isManySaas, "", shareState, queryType,
                        searchKey, classId, "", "", "", "", "",
                        contactId, sobId, curPageIndex, APPConstants.PageBigSize, relateId,
                        showRelate ? "" : "1", isStop, sortCol, sortflag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.query();
    }

    @Override
    public void setNoData(boolean isNoData) {
        if (isNoData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 清除筛选条件
     */
    private void clearFilters() {
        ((SearchDropDownView) menuView.findViewById(R.id.custom_level)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.business_user)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.stop_search)).setText("0");
        ((SearchDropDownView) menuView.findViewById(R.id.share_state)).setText("", "全部");
        ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText("", "全部");
        // Resets the menu widgets and classId only. queryType and searchKey stay as they are, and
        // nothing reloads until the menu's finish button runs menuToggleListener.
        classId = "";
        ((TextView) menuView.findViewById(R.id.client_class)).setText("");
    }

}
