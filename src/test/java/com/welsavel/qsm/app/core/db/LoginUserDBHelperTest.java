/*
 * Tests LoginUserDBHelper together with SqlBuilder. A login row whose values hold apostrophes is
 * inserted, updated by id and read back, so the built statements must keep the quotes intact.
 */
package com.welsavel.qsm.app.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginUserDBHelperTest {

    @Test
    public void savedLoginIsWrittenUpdatedAndReadBack() throws Exception {
        LoginUserDBHelper.initDb(RuntimeEnvironment.getApplication());
        String sql = "select * from sys_local_user where login_name = ?";
        // The database starts with no row for the name, which is passed as a bound argument.
        assertNull(LoginUserDBHelper.queryJSONObject(sql, new String[]{"o'neil"}));

        JSONObject login = new JSONObject().put("id", "u1").put("login_name", "o'neil")
                .put("login_password", "x'y").put("is_last_login", 1).put("pwd_type", 1);
        LoginUserDBHelper.exeSQL(SqlBuilder.buildInsertJSON(login, "sys_local_user"));
        // put returns the same object, so the update sends the whole row again with is_last_login
        // changed to 0, matched by id.
        LoginUserDBHelper.exeSQL(SqlBuilder.buildUpdateJSON(login.put("is_last_login", 0), "sys_local_user", "id"));

        JSONObject row = LoginUserDBHelper.queryJSONObject(sql, new String[]{"o'neil"});
        assertEquals("x'y", row.getString("login_password"));
        assertEquals(Integer.valueOf(0), row.get("is_last_login"));
        // A column that the JSON never set reads back as JSONObject.NULL, not as missing.
        assertEquals(JSONObject.NULL, row.get("dead_line"));
        // Exactly one row, so the update changed the inserted row instead of adding another.
        assertEquals(1, LoginUserDBHelper.queryJSONArray("select * from sys_local_user", null).length());
    }
}
