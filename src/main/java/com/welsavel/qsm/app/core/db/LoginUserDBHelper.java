/*
 * Keeps one SQLiteOpenHelper over a local database file and offers static helpers that run raw SQL
 * or return query rows as JSON. Every helper goes through db(), which first rebinds to the current
 * application context, so callers need no setup. On the first open, onCreate builds the four
 * tables and seeds the starter menus and version row. Query rows use column names as keys,
 * matching the JSON that SqlBuilder turns back into SQL.
 */
package com.welsavel.qsm.app.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机的登录用户库(SQLite):保存过的登录账号 sys_local_user,以及本地菜单、快捷菜单和库版本
 */
public class LoginUserDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "LoginUserDBHelper";
    private static final String DB_NAME = "qsm_login_user.db";
    private static LoginUserDBHelper helper;
    /**
     * Compared by identity with the current application context to detect a new application
     * instance.
     */
    private static Context helperContext;

    private LoginUserDBHelper(Context context) {
        // The helper version is fixed at 1, so schema changes do not go through onUpgrade.
        super(context, DB_NAME, null, 1);
    }

    /** opens the store of the running application (again after a restart of the application) */
    public static synchronized void initDb(Context context) {
        Context app = context.getApplicationContext();
        // A different application context means the old helper holds a stale context, so a new
        // helper opens the same file.
        if (helper == null || helperContext != app) {
            helper = new LoginUserDBHelper(app);
            helperContext = app;
        }
    }

    private static SQLiteDatabase db() {
        initDb(JoyinWiseApplication.getContext());
        // getWritableDatabase opens the file on first use, running onCreate when needed, and
        // returns the cached handle after that.
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table sys_local_user(id text primary key, login_name text, login_password text,"
                + " is_last_login integer, dead_line text, pwd_type integer, updateDate text)");
        db.execSQL("create table databasevertion(id text primary key, vertion integer)");
        db.execSQL("create table local_menu(ID integer primary key, MenuId text, MenuName text, MenuIcon text,"
                + " MenuDetail text, MenuRemark text, MenuOrder integer, ParentId integer, ListAct text, NewAct text,"
                + " DetailAct text, CanAdd integer, MenuType integer)");
        db.execSQL("create table local_user_quickmenu(id text primary key, userId text, menuId text, updateDate text)");
        // 库版本 1 的菜单:快捷菜单可选的商品、销货单、进货单、库存查询、经营报表(收款、付款、安装、维修由 Splash 的升级加入)
        Object[][] menus = {
                {1, "140101", "商品", "140101", 1401, "list", "add", 1},
                {2, "100101", "销货单", "100101", 1001, "list", "add", 1},
                {3, "100201", "进货单", "100201", 1002, "list", "add", 1},
                {4, "100315", "库存查询", "100315", 1003, "list", "", 0},
                {5, "140001", "经营报表", "140001", 1400, "list", "", 0}};
        // Each row binds ID, MenuId, MenuName, MenuIcon, ParentId, ListAct, NewAct and CanAdd in
        // that order; the other columns are fixed in the SQL as empty text or 0.
        for (Object[] menu : menus) {
            db.execSQL("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)"
                    + " values(?,?,?,?,'','',0,?,?,?,'',?,0)", menu);
        }
        // 库版本从 1 开始,Splash 依次升级
        db.execSQL("insert into databasevertion(id, vertion) values(?, ?)",
                new Object[]{"ff55d778-151d-4295-aa85-f9e5ce7f656e", 1});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void exeSQL(String sql) {
        try {
            // Errors are logged and swallowed, so the caller cannot tell whether the statement
            // ran.
            db().execSQL(sql);
        } catch (SQLException e) {
            LogUtil.e(TAG, sql, e);
        }
    }

    /** 在一个事务里执行,任何一句失败则全部不生效 */
    public static void exeSQLList(List<String> sqlList) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (String sql : sqlList) {
                db.execSQL(sql);
            }
            // Reached only if every statement ran; otherwise endTransaction rolls all of them
            // back.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtil.e(TAG, "exeSQLList", e);
        } finally {
            db.endTransaction();
        }
    }

    /** 第一行,无数据时为 null */
    public static JSONObject queryJSONObject(String sql, String[] args) throws JSONException {
        JSONArray rows = queryJSONArray(sql, args);
        return rows.length() > 0 ? rows.getJSONObject(0) : null;
    }

    /** 每行一个 JSONObject,键为列名,空值为 JSONObject.NULL */
    public static JSONArray queryJSONArray(String sql, String[] args) throws JSONException {
        JSONArray rows = new JSONArray();
        // try-with-resources closes the cursor even if a put throws.
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            row.put(name, JSONObject.NULL);
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            long value = cursor.getLong(i);
                            // Values that fit in int are stored as Integer and larger ones as
                            // Long: 5 stays 5, and 3000000000 stays a Long.
                            row.put(name, value == (int) value ? (Object) (int) value : (Object) value);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(name, cursor.getDouble(i));
                            break;
                        // Text columns, and any other type, are read with getString.
                        default:
                            row.put(name, cursor.getString(i));
                    }
                }
                rows.put(row);
            }
        }
        return rows;
    }
}
