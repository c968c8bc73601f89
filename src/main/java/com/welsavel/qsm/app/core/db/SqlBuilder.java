/*
 * Turns a JSONObject into one insert or update statement: the keys form the column list, and
 * literal writes each value as SQL. Keys go into the SQL as written, and only the values are
 * escaped. Numbers stay bare, booleans become 1 or 0, JSON null becomes null, and everything else
 * is quoted text.
 */
package com.welsavel.qsm.app.core.db;

import android.database.DatabaseUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 由 JSONObject(键为列名)生成 insert / update 语句,供 LoginUserDBHelper.exeSQL 执行。
 * 调用方只传 SQL 文本,值以 DatabaseUtils.sqlEscapeString 转义后写入
 */
public class SqlBuilder {

    public static String buildInsertJSON(JSONObject json, String table) {
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            columns.append(columns.length() > 0 ? "," : "").append(key);
            values.append(values.length() > 0 ? "," : "").append(literal(json.opt(key)));
        }
        // Column order follows json.keys(), with each value in the same position.
        return "insert into " + table + "(" + columns + ") values(" + values + ")";
    }

    /** 按 keyColumn 的值更新其余各列 */
    public static String buildUpdateJSON(JSONObject json, String table, String keyColumn) {
        StringBuilder sets = new StringBuilder();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // The key column is left out of the set list and used only in the where clause; if the
            // JSON lacks it, the clause reads keyColumn=null, which matches no row.
            if (!key.equals(keyColumn)) {
                sets.append(sets.length() > 0 ? "," : "").append(key).append("=").append(literal(json.opt(key)));
            }
        }
        return "update " + table + " set " + sets + " where " + keyColumn + "=" + literal(json.opt(keyColumn));
    }

    private static String literal(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        if (value instanceof Number || value instanceof Boolean) {
            // Booleans are written as 1 or 0, which fits integer flag columns such as
            // is_last_login.
            return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString();
        }
        // sqlEscapeString wraps the text in single quotes and doubles any quote inside, so it's
        // becomes 'it''s'.
        return DatabaseUtils.sqlEscapeString(value.toString());
    }
}
