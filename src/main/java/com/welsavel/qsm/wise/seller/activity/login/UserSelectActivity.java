/*
 * Shows the login users stored in the local sys_local_user table so one can be picked for login.
 * loadUserList copies each database row into a map holding only the keys from listItemKey, and
 * UserListAdapter renders each map. The adapter shows the name, an icon built from the name, and a
 * check mark on the row whose name matches the current LocalUserInfo login name. Tapping a row
 * reloads that user's full record into LocalUserInfo and opens the login action flagged
 * "IsFromSelectUser". The "other user" button opens plain login and closes this screen.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class UserSelectActivity extends BaseActivity implements OnItemClickListener {

    private ListView userListView;
    public ArrayAdapter<Map<String, Object>> adapter = null;
    private Context context;

    public List<Map<String, Object>> listData = new ArrayList<>(); //list数据源
    public List<String> listItemKey = new ArrayList<>();//列表项读取的字段名

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that any check of it inside BaseActivity.onCreate
        // already sees false.
        mustLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_login_user);
        context = this;
        init();
    }

    private void init() {
        userListView = (ListView) findViewById(R.id.user_list);

        //初始化获取listItemKey
        initListItemKey();
        //加载用户列表数据
        loadUserList();

        // initListItemKey has to run before loadUserList, because only listed keys are copied;
        // with no keys every row map would be empty. The adapter is built afterwards so it wraps
        // the filled listData.
        userListView.setAdapter(getListDataAdapter());

        userListView.setOnItemClickListener(this);

        findViewById(R.id.other_user).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(WiseActions.Login_Action);
            startActivity(intent);
            finish();
        });

        // Called after the adapter is set, so the height can account for the loaded rows.
        AndroidUtil.setListViewHeightBasedOnChildren(this.userListView);
    }

    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // Returns a new adapter over the shared listData list on every call.
        ArrayAdapter<Map<String, Object>> adapter = new UserListAdapter(this, listData);
        return adapter;
    }

    public void initListItemKey() {
        // These four columns are the only ones kept per row; the adapter reads "login_name" and
        // onItemClick reads "id".
        listItemKey.add("id");
        listItemKey.add("login_name");
        listItemKey.add("login_password");
        listItemKey.add("is_last_login");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps past the data rows.
        if (position >= this.listData.size()) {
            return;
        }

        String id1 = this.listData.get(position).get("id").toString();
        // The list holds only four columns, so the full row is fetched again by id before it is
        // placed into LocalUserInfo for the login screen.
        String sql = "select * from sys_local_user where id = '" + id1 + "'";
        try {
            LocalUserInfo.getInstances(UserSelectActivity.baseAct).setLocalLoginInfo(LoginUserDBHelper.queryJSONObject(sql, null));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setAction(WiseActions.Login_Action);
        intent.putExtra("IsFromSelectUser", true);
        // Launched for a result with request code 1000.
        startActivityForResult(intent, 1000);
    }


    private void loadUserList() {
        try {
            String sql = "select * from sys_local_user";  //查询列表数据
            JSONArray jsonArray = LoginUserDBHelper.queryJSONArray(sql, null);
            int len = jsonArray.length();
            for (int x = 0; x < len; x++) {
                Map<String, Object> userItem = new HashMap<>();
                for (String tmpKey : listItemKey) {
                    // A missing column leaves its key out of the map. A null value, or one whose
                    // text is "null", is stored as "", so a null login_password becomes "".
                    if (jsonArray.getJSONObject(x).has(tmpKey)) {
                        Object tmpVal = jsonArray.getJSONObject(x).get(tmpKey);
                        if (tmpVal != null && !"null".equals(tmpVal.toString())) {
                            userItem.put(tmpKey, tmpVal);
                        } else {
                            userItem.put(tmpKey, "");
                        }
                    }
                }
                listData.add(userItem);
            }
        } catch (JSONException e) {
            // On a JSON error, the rows added before the failure stay in the list.
            e.printStackTrace();
        }
    }

    class UserListAdapter extends ArrayAdapter<java.util.Map<java.lang.String, java.lang.Object>> {
        public UserListAdapter(Activity context, List<Map<String, Object>> lists) {
            // Resource id 0 is passed because getView inflates its own layout.
            super(context, 0, lists);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Activity activity = (Activity) getContext();
            // A fresh row view is inflated on every call, and the recycled view passed in is not
            // reused.
            view = activity.getLayoutInflater().inflate(R.layout.select_user_list_item, null);

            Map<String, Object> user = getItem(position);

            TextView login_name = view.findViewById(R.id.login_name);
            String text = user.get("login_name").toString();
            login_name.setText(text);

            ImageView selectIcon = view.findViewById(R.id.select_icon);
            // The check mark marks the user whose name equals the login name currently held in
            // LocalUserInfo.
            if (text.equals(LocalUserInfo.getInstances(BaseActivity.baseAct).getLoginName())) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.GONE);
            }

            ImageView icon = view.findViewById(R.id.icon);
            // The row icon is generated from the login name text.
            Bitmap bitmap = AndroidUtil.getIcon(context, text);
            icon.setImageBitmap(bitmap);
            return view;
        }
    }

}
