/*
 * A form row that pairs a label with an AutoCompleteTextView, whose suggestions come from [id,
 * name] rows, and a button that opens a client or supplier picker through an Intent. viewType
 * picks the side: "2" means clients with request code 10, and "3" means suppliers with request
 * code 11. The chosen entry lives in selectedId/selectedName. It is filled by setText(id, name),
 * by a single-match search in the search action that setContactSearch installs, or by the one-row
 * result of the background search. setState, setRunText and setText(value) switch between the
 * editable select layout and the read-only txt layout.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.adapter.AutoTextAdapter;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormCanEditSpinner extends RelativeLayout implements View.OnClickListener {

    /**
     * Content type that postJson uses for every request body.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * label标签
     */
    TextView labelView = null;
    ImageView mustInputIcon = null;

    /**
     * 组件的值缓存
     */
    String[][] dataArray = null;
    AutoCompleteTextView valueInput = null;
    LinearLayout selectButton = null;

    /**
     * One client per view, used synchronously by postJson on whatever thread calls it.
     */
    OkHttpClient httpClient = new OkHttpClient();

    AutoTextAdapter adapter = null;
    /**
     * Holds column 1 (the names) of dataArray in the same order; setDataArray rebuilds it.
     */
    String[] itemTexts = {};

    private RelativeLayout selectLayout = null;
    private RelativeLayout txtLayout = null;
    private TextView runTextView = null;
    /**
     * Only the value "1" has an effect: onClick then adds the IsShowStop extra.
     */
    private String showStop = "0";
    /**
     * Sent as the Id extra when the picker opens. Typing in the field does not reset it, so it can
     * differ from the visible text.
     */
    private String selectedId = "";
    private String selectedName = "";
    /**
     * "2" selects client behaviour and "3" selects supplier behaviour. With any other value,
     * onClick and the multi-match search branch start no activity.
     */
    private String viewType = "0";

    private String branchId = "";
    private boolean isSelectContact = false;
    /**
     * When true and branchId is empty, a button click shows tipText as a toast and opens nothing.
     */
    private boolean showTip = false;
    private String tipText = "";
    private boolean showAdd = true;
    private boolean addPermFlag = true;

    private Context context;
    private Activity activity;

    /**
     * Only the attribute-set constructor inflates the layout and looks up the child views; with
     * this one they and activity stay null.
     */
    public FormCanEditSpinner(Context context) {
        super(context);
        this.context = context;
    }

    LinearLayout lineView;

    public FormCanEditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The context must be an Activity, because pickers are started with startActivityForResult
        // on it.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.form_can_edit_spinner, this, true);

        labelView = (TextView) findViewById(R.id.txtLabel);
        mustInputIcon = (ImageView) findViewById(R.id.mustInput);

        valueInput = (AutoCompleteTextView) findViewById(R.id.txtValue);

        selectLayout = (RelativeLayout) findViewById(R.id.select);
        txtLayout = (RelativeLayout) findViewById(R.id.txt);
        runTextView = (TextView) findViewById(R.id.runtxtValue);
        context.obtainStyledAttributes(attrs, R.styleable.Form);
        if (!StyleableUtil.getBoolean(attrs, "mustinput", false)) {
            mustInputIcon.setVisibility(INVISIBLE);
        } else {
            mustInputIcon.setVisibility(VISIBLE);
        }

        // Attribute defaults: maxLength 20, mustinput false, showAdd true, showline true,
        // addPermFlag true.
        int maxLength = StyleableUtil.getInt(attrs, "maxLength", 20);
        // Provisional offset; initDropDownListStyle replaces it one second later with a
        // position-based one.
        valueInput.setDropDownHorizontalOffset(-AndroidUtil.getScreenWidth(activity));
        valueInput.setDropDownWidth(AndroidUtil.getScreenWidth(activity));
        initDropDownListStyle();
        // AutoCompleteTextView applies a threshold of 1 for values of 0 or less, so the touch
        // listener below is what opens the full list on an empty field.
        valueInput.setThreshold(0);
        // Caps both typed and programmatically set text, e.g. 20 characters by default.
        valueInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        lineView = (LinearLayout) findViewById(R.id.line);
        showAdd = StyleableUtil.getBoolean(attrs, "showAdd", true);
        if (StyleableUtil.getBoolean(attrs, "showline", true))
            lineView.setVisibility(View.VISIBLE);
        else
            lineView.setVisibility(View.GONE);

        String labelText = StyleableUtil.getString(attrs, "label");
        if (StringUtil.isStringNotEmpty(labelText))
            labelView.setText(labelText);
        else
            findViewById(R.id.llLabel).setVisibility(View.GONE);

        String hint = StyleableUtil.getString(attrs, "hint");
        if (StringUtil.isStringNotEmpty(hint))
            valueInput.setHint(hint);
        selectButton = (LinearLayout) findViewById(R.id.btn);
        selectButton.setOnClickListener(this);

        valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable etable = valueInput.getText();

                // Removes every apostrophe, so "ab'c" becomes "abc" with the cursor at the end.
                if (valueInput.getText().toString().contains("'")) {
                    String text = valueInput.getText().toString();

                    // A lone "'" is cleared and the drop-down opened instead. The setText calls
                    // re-enter this watcher, but the new text has no apostrophe, so it stops after
                    // one level.
                    if (text.length() > 1) {
                        text = text.replace("'", "");
                        valueInput.setText(text);
                        int len = valueInput.getText().length();
                        if (len > 0) {
                            Selection.setSelection(etable, len);
                        }
                    } else {
                        valueInput.setText("");
                        if (!valueInput.isPopupShowing())
                            valueInput.showDropDown();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.i("afterTextChanged", valueInput.getText().toString());
                // The adapter exists only after setDataArray; it is notified on every change.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        valueInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the normal touch handling (focus, cursor placement) still
                // run.
                if (valueInput.getText().toString().length() == 0 && !valueInput.isPopupShowing()) { //当弹出框不存在时显示弹出框
                    valueInput.showDropDown();
                }
                return false;
            }
        });

        // Overrides the "0" default; setViewType can change it later.
        viewType = StyleableUtil.getString(attrs, "viewType");
        addPermFlag = StyleableUtil.getBoolean(attrs, "addPermFlag", true);
    }

    /**
     * Sets the visible text and the selected id/name together and puts the cursor at the end. name
     * must be non-null. Unlike setText(String), the layouts are left as they are.
     */
    public void setText(String id, String name) {
        this.selectedId = id;
        this.selectedName = name;
        valueInput.setText(name);
        Selection.setSelection(valueInput.getText(), name.length());
    }


    public void initDropDownListStyle() {
        // Delayed 1000 ms so the field has been laid out and getLocationOnScreen gives its real
        // position. A field at x = 300 gets offset -250, so the screen-wide list starts 50 px from
        // the left edge.
        valueInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                valueInput.getLocationOnScreen(location);
                valueInput.setDropDownHorizontalOffset(-location[0] + 50);
                valueInput.setDropDownVerticalOffset(25);
                valueInput.setDropDownWidth(AndroidUtil.getScreenWidth(activity));
            }
        }, 1000);
    }

    public void setLabelColor(int color) {
        labelView.setTextColor(color);
    }


    /**
     * Affects only the text field; the select button keeps its state, unlike setEnabled.
     */
    public void setCanEdit(boolean canEdit) {
        valueInput.setEnabled(canEdit);
    }


    /**
     * Makes the IME show a search key. On search: empty text shows a toast (client wording for
     * "2", supplier otherwise); no adapter does nothing; 0 adapter items runs searchRemote; 1 item
     * selects it; more items open the picker pre-filled with the text.
     */
    public void setContactSearch() {
        valueInput.setSingleLine();
        valueInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        valueInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (StringUtil.isStringEmpty(valueInput.getText().toString())) {
                        if ("2".equals(viewType)) {
                            AndroidUtil.showToastMessage(activity, "请输入客户名称", Toast.LENGTH_SHORT);
                        } else {
                            AndroidUtil.showToastMessage(activity, "请输入供应商名称", Toast.LENGTH_SHORT);
                        }
                        // Every branch returns false, so the action is not reported as consumed.
                        return false;
                    }

                    if (adapter == null) {
                        return false;
                    }
                    if (adapter.getCount() == 0) {
                        searchRemote();
                    } else if (adapter.getCount() == 1) {
                        // The one-argument setText only changes the text and layouts, so the id is
                        // looked up in dataArray by the displayed text.
                        String name = adapter.getItem(0).toString();
                        setText(name);
                        // If no row matches, selectedId and selectedName keep their previous
                        // values.
                        for (String[] row : dataArray) {
                            if (name.equals(row[1])) {
                                selectedId = row[0];
                                selectedName = name;
                                break;
                            }
                        }
                        Selection.setSelection(valueInput.getText(), valueInput.getText().toString().length());
                        valueInput.dismissDropDown();
                    } else {
                        // Several matches: the picker receives the typed text as searchkey.
                        Intent intent = new Intent();
                        intent.putExtra("searchkey", valueInput.getText().toString());
                        intent.setAction(WiseActions.ContactsSelect_Action);
                        if ("2".equals(viewType)) {
                            intent.putExtra("ActionType", true);
                            intent.putExtra("Title", "选择客户");
                            intent.putExtra("AddPermFlag", addPermFlag);
                            activity.startActivityForResult(intent, 10);
                        } else if ("3".equals(viewType)) {
                            intent.putExtra("Title", "选择供应商");
                            intent.putExtra("ActionType", false);
                            activity.startActivityForResult(intent, 11);
                        }
                    }


                }
                return false;
            }
        });
    }


    /**
     * Runs the search on a new thread. It posts the common request JSON plus SearchKey, IsSelect
     * "1" and SearchType "1" to the client URL for "2" and the supplier URL otherwise. Exactly one
     * row in "Data" is selected directly; zero or several rows open the picker. IO and JSON errors
     * are only printed.
     */
    private void searchRemote() {
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                JSONObject requestJson;
                try {
                    requestJson = BusiUtil.getCommonRequestJson(new JSONObject());
                    requestJson.put("SearchKey", valueInput.getText());
                    requestJson.put("IsSelect", "1");
                    requestJson.put("SearchType", "1");
                    String url = APPConstants.WEB_ROOT + ("2".equals(viewType) ? "User/Client/QueryClient" : "User/Supplier/QuerySupplier");
                    String rtnValue = postJson(url, requestJson.toString());
                    JSONObject rtnJson = new JSONObject(rtnValue);

                    // This local shadows the field; the field's cached rows are not changed by the
                    // search.
                    JSONArray dataArray = rtnJson.getJSONArray("Data");
                    //只有一个数据，直接返回数据
                    if (dataArray.length() == 1) {
                        JSONObject data = dataArray.getJSONObject(0);
                        // setText touches views, which Android allows only on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("2".equals(viewType)) {
                                    FormCanEditSpinner.this.setText(BusiUtil.getValue(data, "ClientId"), BusiUtil.getValue(data, "ClientName"));
                                } else {
                                    FormCanEditSpinner.this.setText(BusiUtil.getValue(data, "SupplierId"), BusiUtil.getValue(data, "SupplierName"));
                                }
                            }
                        });
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("searchkey", valueInput.getText().toString());
                        intent.setAction(WiseActions.ContactsSelect_Action);
                        if ("2".equals(viewType)) {
                            intent.putExtra("ActionType", true);
                            intent.putExtra("Title", "选择客户");
                            intent.putExtra("AddPermFlag", addPermFlag);
                            activity.startActivityForResult(intent, 10);
                        } else if ("3".equals(viewType)) {
                            intent.putExtra("Title", "选择供应商");
                            intent.putExtra("ActionType", false);
                            activity.startActivityForResult(intent, 11);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // postJson blocks until the response arrives, and Android forbids network calls on the
        // main thread.
        new Thread(networkTask).start();
        return;
    }


    public AutoCompleteTextView getValueView() {
        return valueInput;
    }

    @Override
    public void clearFocus() {
        valueInput.clearFocus();
    }

    /**
     * 获取组件值
     *
     * @return
     */
    public String getText() {
        // Trimmed, so "  abc " returns "abc". It is the typed text, which need not be a list
        // entry.
        return valueInput.getText().toString().trim();
    }

    /**
     * Reflects the last selection, not necessarily the current text.
     */
    public String getSelectedId() {
        return selectedId;
    }

    public String getSelectedText() {
        if (dataArray == null || dataArray.length <= 0)
            return "";

        return "";
    }

    public void setShowStop(String showStop) {
        this.showStop = showStop;
    }

    /**
     * 设置组件值
     *
     * @param value
     */
    public void setText(String value) {
        // Switches to the editable layout and always shows the must-input icon.
        // selectedId/selectedName are left unchanged.
        selectLayout.setVisibility(View.VISIBLE);
        txtLayout.setVisibility(View.GONE);
        this.mustInputIcon.setVisibility(View.VISIBLE);
        valueInput.setText(value);
    }

    /**
     * 控件可编辑状态
     *
     * @param enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Disabling hides the must-input icon, but enabling does not bring it back; the
        // two-argument overload can.
        this.valueInput.setEnabled(enabled);
        this.selectButton.setEnabled(enabled);

        if (!enabled) {
            this.mustInputIcon.setVisibility(INVISIBLE);
        }
    }

    public void setEnabled(boolean enabled, boolean showMustInputIcon) {
        this.valueInput.setEnabled(enabled);
        this.selectButton.setEnabled(enabled);

        if (!enabled) {
            this.mustInputIcon.setVisibility(INVISIBLE);
        } else if (showMustInputIcon) {
            this.mustInputIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * * 设置当前编辑模式 true: 可编辑 fase：不可编辑
     *
     * @param modeStatus
     */
    public void setState(boolean modeStatus, boolean showmustInputIcon) {
        // true restores the editable layout and the form_label colour. false copies the current
        // text into runTextView, shows the read-only layout and uses the detail_label colour.
        if (modeStatus) {
            if (showmustInputIcon)
                this.mustInputIcon.setVisibility(VISIBLE);

            this.labelView.setTextColor(this.getResources().getColor(R.color.form_label));

            selectLayout.setVisibility(View.VISIBLE);
            txtLayout.setVisibility(View.GONE);
            valueInput.setVisibility(VISIBLE);
            runTextView.setVisibility(View.GONE);
        } else {
            mustInputIcon.setVisibility(INVISIBLE);
            labelView.setTextColor(this.getResources().getColor(R.color.detail_label));

            findViewById(R.id.select).setVisibility(View.GONE);
            findViewById(R.id.txt).setVisibility(View.VISIBLE);
            runTextView.setText(valueInput.getText().toString());
        }
    }

    /**
     * 设置label值
     *
     * @param text
     */
    public void setLabel(String text) {
        labelView.setText(text);
    }

    /**
     * 设置TextHint值
     *
     * @param hint
     */
    public void setTextHint(String hint) {
        valueInput.setHint(hint);
    }


    /**
     * 填充可选数据
     *
     * @param data
     */
    public void setDataArray(String[][] data) {
        // data must be non-null, and each row needs index 0 = id and index 1 = display name. Every
        // call builds and installs a new adapter.
        dataArray = data;
        itemTexts = new String[data.length];
        int i = 0;
        for (String[] v : data) {
            itemTexts[i++] = v[1];
        }
        adapter = new AutoTextAdapter(itemTexts, context.getApplicationContext(), activity, valueInput);
        valueInput.setAdapter(adapter);
    }

    /**
     * 设计选择数据
     *
     * @param value
     */
    public void setSelectValue(String value) {
        // Looks up the row by id (column 0) and shows its name; the first match wins. selectedId
        // is not updated. value must be non-null once rows exist.
        if (dataArray == null || dataArray.length <= 0)
            return;

        // set selected value
        for (String[] v : dataArray) {
            if (value.equals(v[0])) {
                valueInput.setText(v[1]);
                return;
            }
        }
    }

    /**
     * Read-only display. null or the literal text "null" shows as empty, and the "无" hint is set
     * only when runTextView is disabled and the text is empty.
     */
    public void setRunText(String text) {
        mustInputIcon.setVisibility(INVISIBLE);
        selectLayout.setVisibility(View.GONE);
        txtLayout.setVisibility(View.VISIBLE);
        runTextView.setTextColor(this.getResources().getColor(R.color.text_color_two));
        if (text == null || "null".equals(text.toString())) {
            text = "";
        }
        if (!runTextView.isEnabled() && text.equals("")) {
            runTextView.setHint("无");
        }
        runTextView.setText(text);
    }

    public void showLine(boolean flag) {
        if (flag)
            lineView.setVisibility(View.VISIBLE);
        else
            lineView.setVisibility(View.GONE);

    }

    public void setBtnVisibility(int visibility) {
        selectButton.setVisibility(visibility);
    }

    public void setBtnEnabled(boolean enabled) {
        selectButton.setEnabled(enabled);
    }

    public void setIsSelectContact(boolean isSelect) {
        isSelectContact = isSelect;
    }

    @Override
    public void onClick(View v) {
        int btnId = v.getId();
        // Only the select button is handled. The result comes back to the activity's
        // onActivityResult with code 10 for clients or 11 for suppliers.
        if (btnId == R.id.btn) {
            if (showTip) {
                if(StringUtil.isStringEmpty(branchId)) {
                    AndroidUtil.showToastMessage(BaseActivity.baseContext, tipText, Toast.LENGTH_LONG);
                    return;
                }
            }
            if ("2".equals(viewType)) {
                Intent intent = new Intent();
                intent.putExtra("Id", selectedId);
                intent.putExtra("Name", selectedName);
                intent.putExtra("ActionType", true);
                intent.putExtra("ShowAdd", showAdd);
                intent.putExtra("ShowRelate", true);
                intent.putExtra("Title", "选择客户");
                // BranchId is added only for multi-store users who are not on the system branch.
                if (UserLoginInfo.getInstances().getIsManyStoreVersion() && !UserLoginInfo.getInstances().getIsSysBranch())
                    intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
                intent.putExtra("AddPermFlag", addPermFlag);
                if (showStop.equals("1")) {
                    intent.putExtra("IsShowStop", this.showStop);
                }
                if (isSelectContact) {
                    intent.putExtra("IsSelectContact", true);
                }
                intent.setAction(WiseActions.ContactsSelect_Action);
                activity.startActivityForResult(intent, 10);
            } else if ("3".equals(viewType)) {
                Intent intent = new Intent();
                intent.putExtra("Id", selectedId);
                intent.putExtra("Name", selectedName);
                intent.putExtra("Title", "选择供应商");
                intent.putExtra("ShowAdd", showAdd);
                intent.putExtra("ShowRelate", true);

                if (UserLoginInfo.getInstances().getIsManyStoreVersion() && !UserLoginInfo.getInstances().getIsSysBranch())
                    intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
                if (showStop.equals("1")) {
                    intent.putExtra("IsShowStop", this.showStop);
                }

                if (isSelectContact) {
                    intent.putExtra("IsSelectContact", true);
                }
                intent.putExtra("ActionType", false);
                intent.setAction(WiseActions.ContactsSelect_Action);
                activity.startActivityForResult(intent, 11);
            }
        }
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setWarehouseId(String warehouseId) {

    }

    public void setTip(String tip){
        tipText = tip;
    }

    public void setShowTip(boolean showTip){
        this.showTip = showTip;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * Blocks the calling thread until the whole body is read. The body is returned whatever the
     * HTTP status, because OkHttp's execute throws only on transport failures.
     */
    String postJson(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = httpClient.newCall(request).execute();
        return response.body().string();
    }

}
