/*
 * Walks the field descriptors in order and stops at the first required field whose value is
 * missing or empty. It returns a result object with the CanExecute flag and a prompt built from
 * the field type and tip.
 */
package com.welsavel.qsm.app.core.validator;

import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks form fields before a save. Each field is a JSONObject: Param_Tip (its name),
 * Param_MustInput, Param_Value and Param_FieldType (1 typed in, 2 chosen from a list).
 */
public class Validator {

	public static final String Param_Tip = "Tip";
	public static final String Param_MustInput = "MustInput";
	public static final String Param_Value = "Value";
	public static final String Param_FieldType = "FieldType";
	public static final String Param_CanExecute = "CanExecute";
	public static final String Param_ErrorMsg = "ErrorMsg";

	public static final int FIELD_INPUT = 1;
	public static final int FIELD_SELECT = 2;

	/**
	 * {Param_CanExecute: true} when every field passes, else {Param_CanExecute: false,
	 * Param_ErrorMsg: "请输入<tip>" / "请选择<tip>"} for the first required field left empty.
	 */
	public static JSONObject validatorData(JSONArray fields) {
		JSONObject result = new JSONObject();
		try {
			// A null array passes, and so does an empty one.
			for (int i = 0; fields != null && i < fields.length(); i++) {
				JSONObject field = fields.optJSONObject(i);
				// Entries that are not objects, and fields without MustInput set to true, are
				// skipped.
				if (field == null || !field.optBoolean(Param_MustInput, false)) {
					continue;
				}
				Object value = field.opt(Param_Value);
				if (value == null || StringUtil.isStringEmpty(value.toString())) {
					// Only FieldType 2 gives "请选择"; a missing or any other type falls back to
					// "请输入". For example, Tip "客户" with type 2 yields "请选择客户".
					String verb = field.optInt(Param_FieldType, FIELD_INPUT) == FIELD_SELECT ? "请选择" : "请输入";
					result.put(Param_CanExecute, false);
					result.put(Param_ErrorMsg, verb + field.optString(Param_Tip, ""));
					return result;
				}
			}
			// A passing result still carries an empty ErrorMsg, so callers can read that key
			// without checking for it first.
			result.put(Param_CanExecute, true);
			result.put(Param_ErrorMsg, "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}
}
