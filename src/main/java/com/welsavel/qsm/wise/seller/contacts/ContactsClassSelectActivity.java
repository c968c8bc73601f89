/*
 * Shows a paged, drill-down list of customer or supplier classes and hands the tapped class back
 * to the caller through setResult, with the action type as the result code. init reads ActionType
 * and ClassId from the intent, chooses the title and asks for the first page. The business objects
 * reply through handle, which appends rows, shows or hides the load-more button and the empty
 * view, and reloads the list after a save or remove. Navigation works through the shared fields
 * parentClassId, curPageIndex, isloading and classStack: entering a child, tapping a breadcrumb or
 * pressing back changes classStack, resets curPageIndex to 0 and calls queryContactsClass.
 * Long-pressing a non-system class opens a ContentPad with rename and delete, and one edit dialog
 * serves both add and rename through editingClassId.
 */
package com.welsavel.qsm.wise.seller.contacts;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.CustomBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SupplierBusiness;
import com.welsavel.qsm.wise.seller.views.ContentPad;
import com.welsavel.qsm.wise.seller.views.ProductClassListGuideView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens for clicks only on the load-more view; query, save and remove replies
 * arrive through the overridden handle method.
 */
public class ContactsClassSelectActivity extends BaseActivity implements OnClickListener {
    /**
     * Set to true when the last page came back with a full Page_Size rows, which shows the
     * load-more button.
     */
    public boolean hasNext = false;
    /**
     * Index of the page last requested, counting from 1. Zero means nothing has been requested at
     * the current level yet, because queryContactsClass increments it before it sends a request.
     */
    public int curPageIndex = 0;
    /**
     * A page shorter than this ends paging. With 50 rows hasNext becomes true; with 49 rows it
     * becomes false.
     */
    public static final int Page_Size = 50;

    /**
     * Blocks overlapping queries. queryContactsClass sets it, and handle clears it when a reply to
     * a class query arrives, whether that query succeeded or failed.
     */
    public boolean isloading = false;

    /**
     * guideLayout holds the breadcrumb, rootLayout holds the class rows, and noDataView is shown
     * when the first page comes back empty.
     */
    LinearLayout guideLayout = null;
    LinearLayout rootLayout = null;
    ImageView noDataView = null;

    // 查看分类数据的父分类id
    String parentClassId = "";
    // 选中的分类id
    String selectedClassId = "";

    // 用于保存查看分类的层级，以支持返回上一级的功能
    List<JSONObject> classStack = new ArrayList<JSONObject>();

    /**
     * Both objects are created in init, and actionType decides which one each request goes to.
     */
    private CustomBusiness customBusiness = null;
    private SupplierBusiness supplierBusiness = null;

    /**
     * Created on the first add or rename and reused after that; handle dismisses it after a
     * successful save.
     */
    private Dialog editDialog = null;

    /**
     * A tap on ll_go_next toggles entries here, but only on rows that have no children, outside
     * modes 3 and 4.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();

    // 正在编辑的分类id
    private String editingClassId = "";

    // 111 客户分类, 222 供应商分类, 3 选择客户分类, 4 选择供应商分类
    private int actionType = 111;
    /**
     * Replaced in init according to actionType, and set on the title bar again whenever navigation
     * returns to the root level.
     */
    private String title = "选择分类";

    private TitleBarView titleBar = null;


    /**
     * Must run after setContentView because it looks up views, and it must run before any query
     * reply, since handle uses rootLayout and titleBar.
     */
    private void init(){
        // Falls back to 111 when the extra is absent. The ClassId extra decides which row shows
        // the checked icon.
        actionType = getIntent().getIntExtra("ActionType", 111);
        selectedClassId = getIntent().getStringExtra("ClassId");
        customBusiness = new CustomBusiness(this);
        supplierBusiness = new SupplierBusiness(this);
        new SaleAndStorageBusiness(this);

        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        // Any other action type keeps the default title.
        if (actionType == 111){
            title = getResources().getString(R.string.client_class_title);
        }
        else if (actionType  == 222){
            title = getResources().getString(R.string.supplier_class_title);
        }
        else if (actionType == 3){
            title = getResources().getString(R.string.select_client_class_title);
        }
        else if (actionType == 4){
            title = getResources().getString(R.string.select_supplier_class_title);
        }
        titleBar.setTitle(title);

        // Only the select modes 3 and 4 get the add button, which opens the dialog for a new class
        // under the current parent.
        if(3 == actionType|| 4 == actionType){
            titleBar.setBtnRightFirst(R.drawable.title_add_btn, view -> showAddDialog(),getResources().getString(R.string.add_class_title));
        }

        guideLayout = (LinearLayout)findViewById(R.id.llGuide);
        rootLayout = (LinearLayout)findViewById(R.id.llRoot);
        noDataView = (ImageView) findViewById(R.id.llNoData);

        // Asks for page 1 of the root level, because parentClassId is still empty at this point.
        queryContactsClass();
        classStack.clear();
        // With classStack just cleared, refreshGuide adds the root "全部" entry, so the stack now
        // holds exactly one entry. The "全部" row check in handle relies on that single entry.
        refreshGuide();
        // Load-more taps go to onClick, which requests the next page.
        findViewById(R.id.load_more).setOnClickListener(this);
    }


    /**
     * 初始化编辑窗口
     */
    public Dialog initEditDialog(){
        // Stores the dialog's widgets in fields that showAddDialog and showRenameDialog fill in.
        // Confirm only calls saveClass and does not close the dialog; handle closes it after a
        // successful save, so a failed validation leaves it open for correction.
        View dialogView = this.getLayoutInflater().inflate(R.layout.class_save, null);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialogTitle = (TextView)dialogView.findViewById(R.id.class_title);
        cancelButton = (Button)dialogView.findViewById(R.id.btn_no);
        confirmButton = (Button)dialogView.findViewById(R.id.btn_yes);
        classNameInput = (EditText)dialogView.findViewById(R.id.className);

        cancelButton.setOnClickListener(v -> dialog.dismiss());
        confirmButton.setOnClickListener(v -> saveClass());
        return dialog;
    }


    @Override
    public void onClick(View view) {

        // load_more is the only view that uses this listener.
        if(view.getId() == R.id.load_more){
            queryContactsClass();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init calls findViewById.
        setContentView(R.layout.activity_contacts_class_select_list);
        init();
    }

    @Override
    public void handle(Object obj, MessageType type) {
        // Dispatches on the action name. Query replies add rows to the list, while save and remove
        // replies show the server message and reload page 1 of the current level.
        try {
            if(obj instanceof BusinessData) {
                BusinessData bd = (BusinessData)obj;
                boolean isSuccess = false;
                // If the key is absent, org.json throws JSONException, and the catch at the end of
                // this method only logs it.
                isSuccess = bd.getData().getBoolean(BusinessData.RP_IsSuccess);
                if (isSuccess){
                    // The customer query is matched by a literal action name, while the supplier
                    // query is matched by a constant.
                    if("CustomBusiness.QueryCustomClassByParentClassId".equals(bd.getActionName()) ||
                            SupplierBusiness.ACT_QuerySupplierClassByParentClassId.equals(bd.getActionName())){
                        // 获取分类列表
                        JSONArray arr = bd.getData().getJSONArray("Data");
                        if(arr != null && arr.length() > 0){
                            setNoData(false);
                            // Exactly 50 total classes still sets hasNext to true. The next
                            // request then returns an empty page, and the else branch hides
                            // load-more without showing the empty view.
                            if(arr.length() < Page_Size){
                                hasNext = false;
                            }
                            else{
                                hasNext = true;
                            }
                            updateLoadMoreVisibility();
                            // 全部
                            if(3!=actionType&&4!=actionType){
                                if(curPageIndex == 1 && classStack.size() == 1) {
                                    View v1 = createClassItemView("全部", false, false);
                                    v1.findViewById(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            // 全部
                                            Intent newIntent = new Intent();
                                            // Returns an empty ClassId with the name "全部", using
                                            // actionType as the result code.
                                            newIntent.putExtra("ClassId","");
                                            newIntent.putExtra("ClassName","全部");
                                            ContactsClassSelectActivity.this.setResult(actionType, newIntent);
                                            finish();
                                        }
                                    });
                                    ImageView icon = (ImageView)v1.findViewById(R.id.select_icon);
                                    // Checked when the caller passed no ClassId.
                                    if(StringUtil.isStringEmpty(selectedClassId)){
                                        // 标示选中
                                        icon.setImageResource(R.drawable.checked_s);
                                    }
                                    rootLayout.addView(v1);
                                }
                            }

                            // Every row must carry ClassName, ClassId, IsSys and ChildCount. A
                            // missing key throws and abandons the rest of the page.
                            for (int i = 0; i < arr.length(); i++) {
                                final JSONObject item = arr.getJSONObject(i);
                                final String className = item.getString("ClassName");
                                final String classId = item.getString("ClassId");
                                final String isSys = item.getString("IsSys");
                                int childCount = item.getInt("ChildCount");
                                boolean hasChild = childCount > 0 ? true : false;
                                final boolean expandable = hasChild;
                                // IsSys "1" marks a system class, and createClassItemView hides
                                // the drill-down arrow for it.
                                final View itemView = createClassItemView(className, hasChild, "1".equals(isSys));

                                View goNext = itemView.findViewById(R.id.ll_go_next);
                                goNext.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // In modes 3 and 4, every row can be entered even when it
                                        // has no children. This lets a class become the parent for
                                        // a new subclass, because saveClass uses parentClassId.
                                        if(expandable || 3 == actionType||4 == actionType){
                                            // Only rows with IsSys "0" can be entered. Any other
                                            // value gets the toast.
                                            if ("0".equals(isSys)){
                                                titleBar.setTitle(className);
                                                // Clears the rows, makes this class the parent,
                                                // pushes it onto classStack, redraws the breadcrumb
                                                // and resets the page to 0. The next query therefore
                                                // asks for page 1.
                                                rootLayout.removeAllViews();
                                                parentClassId = classId;
                                                classStack.add(item);
                                                refreshGuide();
                                                curPageIndex = 0;
                                                queryContactsClass();
                                            }else {
                                                AndroidUtil.showToastMessage(ContactsClassSelectActivity.this, "默认分类为系统初始化分类，不允许编辑、删除或添加子分类", Toast.LENGTH_LONG);
                                            }

                                        }
                                        else{
                                            // 选中或取消选中
                                            if(selectedIds.contains(classId)){
                                                selectedIds.remove(classId);
                                            }
                                            else{
                                                selectedIds.add(classId);
                                            }
                                        }
                                    }
                                });

                                View selectBtn = itemView.findViewById(R.id.ll_select);
                                // Returning true consumes the long press, so the row's click
                                // listener does not also fire and end the activity.
                                selectBtn.setOnLongClickListener(new OnLongClickListener() {

                                    @Override
                                    public boolean onLongClick(View v) {
                                        if ("0".equals(isSys)){
                                            showContextPad(expandable, classId, className);
                                        }else {
                                            AndroidUtil.showToastMessage(ContactsClassSelectActivity.this, "默认分类为系统初始化分类，不允许编辑、删除或添加子分类", Toast.LENGTH_LONG);
                                        }

                                        return true;
                                    }
                                });

                                final ImageView selectIcon = (ImageView)itemView.findViewById(R.id.select_icon);
                                // Marks the row as checked, returns ClassId and ClassName with
                                // actionType as the result code, and closes the screen.
                                selectBtn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selectIcon.setImageResource(R.drawable.checked_s);
                                        Intent newIntent = new Intent();
                                        newIntent.putExtra("ClassId",classId);
                                        newIntent.putExtra("ClassName",className);
                                        ContactsClassSelectActivity.this.setResult(actionType, newIntent);
                                        baseAct.finish();
                                    }
                                });

                                // The last row of each page hides its bottom line. The first row
                                // of any later page shows its top line, which separates it from
                                // the rows already listed.
                                if(i == arr.length() - 1) {
                                    itemView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                                }
                                if(curPageIndex != 1 && i == 0) {
                                    itemView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
                                }
                                // 判断是否选中
                                if(classId.equals(selectedClassId)){
                                    // 标示选中
                                    selectIcon.setImageResource(R.drawable.checked_s);
                                }
                                rootLayout.addView(itemView);

                            }
                        }
                        else{
                            // An empty page ends paging. The no-data view appears only when page 1
                            // is empty; an empty later page keeps the rows already shown.
                            hasNext = false;
                            updateLoadMoreVisibility();
                            if(curPageIndex == 1){
                                setNoData(true);
                            }
                        }
                        // Cleared only after every row of the page has been added.
                        isloading = false;
                    }
                    else if("CustomBusiness.SaveCustomerClass".equals(bd.getActionName()) ||
                            SupplierBusiness.ACT_SaveSupplierClass.equals(bd.getActionName())) {

                        // After a save, the dialog closes and the current level reloads from page
                        // 1, so the new or renamed class appears in the list.
                        String msg = bd.getData().getString(BusinessData.RP_Message);
                        Toast.makeText(baseContext, msg, Toast.LENGTH_LONG).show();
                        editDialog.dismiss();
                        curPageIndex = 0;
                        queryContactsClass();
                    }
                    else if("CustomBusiness.RemoveCustomerClass".equals(bd.getActionName()) ||
                            SupplierBusiness.ACT_RemoveSupplierClass.equals(bd.getActionName())) {

                        // After a remove, the current level reloads the same way; no dialog is
                        // involved.
                        String msg = bd.getData().getString(BusinessData.RP_Message);
                        Toast.makeText(baseContext, msg, Toast.LENGTH_LONG).show();
                        // 刷新分类数据
                        curPageIndex = 0;
                        queryContactsClass();
                    }
                }
                else{
                    // On a failed query isloading is reset and curPageIndex is stepped back, so
                    // "load more" can be tapped again to request the same page.
                    if("CustomBusiness.QueryCustomClassByParentClassId".equals(bd.getActionName()) ||
                            SupplierBusiness.ACT_QuerySupplierClassByParentClassId.equals(bd.getActionName())){
                        isloading = false;
                        curPageIndex = curPageIndex - 1;
                    }
                    // Every failed action shows the server's message in a dialog, whatever its
                    // action name.
                    String msg = bd.getData().getString(BusinessData.RP_Message);
                    sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
                }
            }
        }
        catch (JSONException e) {
            // JSON errors are only logged.
            e.printStackTrace();
        }
    }

    /**
     * Ignored while a query is running. It increments curPageIndex before sending the request,
     * which is why callers reset the index to 0 to start a level again.
     */
    public void queryContactsClass(){
        //分页查询
        if(!isloading){
            isloading = true;
            curPageIndex = curPageIndex + 1;
            try {
                // Page 1 replaces the list, so the old rows are cleared before the request goes
                // out.
                if(curPageIndex == 1){
                    rootLayout.removeAllViews();
                }
                // Modes 111 and 3 query customer classes and modes 222 and 4 query supplier
                // classes; any other mode sends nothing.
                if(111 == actionType || 3 == actionType){
                    customBusiness.queryCustomClassByParentId(parentClassId, curPageIndex, Page_Size);
                }
                else if(222 == actionType || 4 == actionType){
                    supplierBusiness.querySupplierClassByParentId(parentClassId, curPageIndex, Page_Size);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * true hides class_list and shows the image and last_line, and false reverses this. handle
     * passes false for any non-empty page and true only for an empty page 1.
     */
    public void setNoData(boolean isSet){
        if(isSet){
            findViewById(R.id.class_list).setVisibility(View.GONE);
            if(3 == actionType || 4 == actionType  ){
                noDataView.setImageResource(R.drawable.no_data_img);
            }
            else{
                noDataView.setImageResource(R.drawable.no_data_img);
            }
            noDataView.setVisibility(View.VISIBLE);
            findViewById(R.id.last_line).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.class_list).setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            findViewById(R.id.last_line).setVisibility(View.GONE);
        }
    }

    /**
     * Lets the back key close the pad before it navigates up a level.
     */
    private boolean contentPadShowing = false;
    private View contentPadView;
    private ContentPad contentPad = null;

    /**
     * Builds a new pad on every call. Each of the three buttons hides the pad and clears
     * contentPadShowing before doing its own action.
     */
    public void showContextPad(final boolean hasChild, final String classId, final String className) {
        contentPad = new ContentPad(this);
        contentPad.addButton("重命名", R.drawable.btn_select_photo,
                new OnClickListener() {
                    public void onClick(View v) {
                        ContactsClassSelectActivity.this.contentPad.hidden();
                        contentPadShowing = false;
                        showRenameDialog(classId, className);
                    }
                }, R.color.btn_blue);

        contentPad.addButton("删除", R.drawable.btn_select_photo,
                new OnClickListener() {
                    public void onClick(View v) {
                        ContactsClassSelectActivity.this.contentPad.hidden();
                        contentPadShowing = false;
                        // hasChild reflects the row's ChildCount when the row was loaded. A class
                        // with children cannot be deleted from here.
                        if(hasChild){
                            alert("该分类有子分类，不能删除");
                        }
                        else{
                            confirmDeleteClass(classId);
                        }
                    }
                }, R.color.red);


        contentPad.addButton("取消", R.drawable.btn_cancel,
                new OnClickListener() {
                    public void onClick(View v) {
                        ContactsClassSelectActivity.this.contentPad.hidden();
                        contentPadShowing = false;
                    }
                }, R.color.text_color_two);

        // The pad view is added on the UI thread as a full-size, non-focusable application panel
        // with bottom gravity. Its background is set to alpha 140 out of 255.
        contentPadView = contentPad.setup();
        runOnUiThread(new Runnable() {
            public void run() {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
                wmParams.gravity = Gravity.BOTTOM;
                wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                View span = contentPadView.findViewById(R.id.contentpdpanel);
                span.getBackground().setAlpha(140);
                wm.addView(contentPadView, wmParams);
            }
        });
        // Set right away, without waiting for the posted Runnable to add the view.
        contentPadShowing = true;
        //点击contentPad区域以外的地方可关闭pad
        contentPad.setOutsideTouchEnable(true);
    }

    private EditText classNameInput;

    private Button cancelButton, confirmButton;
    private TextView dialogTitle;

    private void updateLoadMoreVisibility() {
        if(hasNext){
            findViewById(R.id.load_more).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.load_more).setVisibility(View.GONE);
        }
    }

    /**
     * Needs editDialog and classNameInput to exist; both callers create them through
     * initEditDialog first.
     */
    private void showEditDialog() {
        editDialog.show();
        classNameInput.requestFocus();
    }

    /**
     * Empties editingClassId, so saveClass sends a new class under the current parentClassId. A
     * rename sends the existing class id instead.
     */
    private void showAddDialog(){
        if(editDialog == null){
            editDialog = initEditDialog();
        }
        dialogTitle.setText(getResources().getString(R.string.add_class_title));
        editingClassId = "";
        classNameInput.setText("");
        showEditDialog();
    }

    /**
     * Rebuilds the breadcrumb from classStack and shows at most the last five levels. For example,
     * a stack of 7 gives a startIndex of 2, so entries 2 to 6 are drawn: style 0 for the first, 2
     * for the last and 1 for the ones between. A single entry gets style 0.
     */
    private void refreshGuide() {
        try {
            // Adds the root entry with an empty ClassId when the stack is empty, so the stack
            // always has a root to return to.
            if(classStack.size() == 0){
                JSONObject jo = new JSONObject();
                jo.put("ClassId", "");
                jo.put("ClassName", "全部");
                classStack.add(jo);
            }
            guideLayout.removeAllViews();
            int startIndex = 0;
            if(classStack.size() > 5){
                startIndex = classStack.size() - 5;
            }
            LinearLayout itemView = null;
            for (int i = startIndex; i < classStack.size(); i++) {
                JSONObject item = classStack.get(i);
                final String className = item.getString("ClassName");
                final String classId = item.getString("ClassId");
                if(i == startIndex){
                    itemView = ProductClassListGuideView.create(this, className, classId, 0);
                }
                else if(i == classStack.size() - 1){
                    itemView = ProductClassListGuideView.create(this, className, classId, 2);
                }
                else {
                    itemView = ProductClassListGuideView.create(this, className, classId, 1);
                }
                final int clickIndex = i;
                // Removes every level deeper than the tapped crumb, redraws the guide, restores
                // the title and reloads that level from page 1. The root crumb's empty ClassId
                // queries the top-level classes, and tapping the last crumb reloads the current
                // level.
                itemView.setOnClickListener(v -> {
                    for(int j = classStack.size() - 1; j > clickIndex; j--){
                        classStack.remove(j);
                    }
                    refreshGuide();
                    if(clickIndex == 0){
                        titleBar.setTitle(title);
                    }
                    else {
                        titleBar.setTitle(className);
                    }
                    parentClassId = classId;
                    curPageIndex = 0;
                    queryContactsClass();
                });
                guideLayout.addView(itemView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is required. On a failure the validator's message is shown in an alert and the
     * dialog stays open; on success the request carries the session ids from UserLoginInfo.
     */
    private void saveClass() {
        try {
            String className = classNameInput.getText().toString().trim();
            JSONArray validateArr = new JSONArray();
            JSONObject validateTest1 = new JSONObject();
            validateTest1.put(Validator.Param_Tip, "分类名称");
            validateTest1.put(Validator.Param_MustInput, true);
            validateTest1.put(Validator.Param_Value, className);
            validateArr.put(validateTest1);

            JSONObject validate = Validator.validatorData(validateArr);
            if(!validate.getBoolean(Validator.Param_CanExecute)){
                String msg = validate.getString(Validator.Param_ErrorMsg);
                alert(msg);
            }
            else{
                String contactId = UserLoginInfo.getInstances().getContactId();
                String sobId = UserLoginInfo.getInstances().getSobId();
                String userId = UserLoginInfo.getInstances().getUserId();
                String branchId = UserLoginInfo.getInstances().getBranchId();

                // Apostrophes are removed from the name before it is sent, so "Tom's" becomes
                // "Toms". Modes 3 and 111 save customer classes and modes 4 and 222 save supplier
                // classes.
                if(3 == actionType||111 == actionType){
                    customBusiness.saveCustomClass(editingClassId, parentClassId, className.trim().replace("'", ""), contactId, sobId, branchId, userId);
                }
                else if(4 == actionType||222 == actionType){
                    supplierBusiness.saveSupplierClass(editingClassId, parentClassId, className.trim().replace("'", ""), contactId, sobId, branchId, userId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open pad first. Otherwise, below the root, it pops one level and reloads
        // the parent. At the root it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contentPadShowing ) {
                contentPadShowing = false;
                contentPad.hidden();
                return true;
            }

            if(classStack.size() > 1){
                classStack.remove(classStack.size()-1);
                String preClassId = "";
                try {
                    // After the pop, the top entry is the new parent. When only the root is left,
                    // the base title is restored.
                    preClassId = classStack.get(classStack.size() - 1).getString("ClassId");
                    final String className = classStack.get(classStack.size() - 1).getString("ClassName");
                    if(classStack.size() == 1) {
                        titleBar.setTitle(title);
                    }
                    else {
                        titleBar.setTitle(className);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Redraws the guide before the reload, and resets the page to 0 so the request
                // asks for page 1 of the parent.
                refreshGuide();
                parentClassId = preClassId;
                curPageIndex = 0;
                queryContactsClass();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the arrow and divider for rows without children outside modes 3 and 4, and for system
     * classes in every mode. Rows in the select modes keep the arrow so they can be entered.
     */
    private View createClassItemView(String className, boolean hasChild, boolean isSys) {
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_contacts_class_select_list, null);

        TextView name = (TextView)view.findViewById(R.id.txtName);
        name.setText(className);
        if(!hasChild && 3!=actionType&&4!=actionType){
            view.findViewById(R.id.has_child_icon).setVisibility(View.GONE);
            view.findViewById(R.id.has_next_line).setVisibility(View.GONE);
        }

        if (isSys){
            view.findViewById(R.id.has_child_icon).setVisibility(View.GONE);
            view.findViewById(R.id.has_next_line).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Sends the remove request only after the user confirms; handle's remove branch shows the
     * reply message and reloads the list.
     */
    private void confirmDeleteClass(final String classId) {
        // 删除当前分类
        confirm("确定要删除该分类？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Types 111 and 3 remove customer classes, and 222 and 4 remove supplier
                    // classes.
                    if(3 == actionType || 111 == actionType) {
                        customBusiness.removeCustomClass(classId);
                    }
                    else if(4 == actionType || 222 == actionType){
                        supplierBusiness.removeSupplierClass(classId);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Fills in the current name and sets editingClassId, so saveClass updates this class instead
     * of creating one. The class keeps the current parentClassId, which is the level it is listed
     * under.
     */
    private void showRenameDialog(final String classId, String className) {
        if(editDialog == null){
            editDialog = initEditDialog();
        }
        dialogTitle.setText("编辑分类");
        editingClassId = classId;
        classNameInput.setText(className);
        showEditDialog();
    }
}
