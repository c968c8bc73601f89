/*
 * Lazily created singleton that keeps the local login record as one JSONObject and mirrors it into
 * the SharedPreferences file named by APPConstants.SharedPreferences_URL under
 * "LastLocalLoginInfo". Each setter puts one key into that shared object and then calls
 * setLocalLoginInfo, which commits the whole object's JSON text. The dead line and the password
 * are stored encrypted with DesSecurity, and the dead line is keyed by the login name, so
 * setLoginName must run before setDeadLine and getDeadLine. The constructor reads nothing from
 * preferences, so a new instance starts with an empty record. clean wipes the stored entries and
 * drops the singleton.
 */
package com.welsavel.qsm.app.core.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.security.DesSecurity;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地登陆用户信息
 */     
public class LocalUserInfo {
	
	/**
	 * The one shared instance. The Context passed on the first getInstances call is kept and
	 * reused by every later call until clean resets this.
	 */
	private static LocalUserInfo instance;
	
	/**id*/
	public static String PARAM_ID = "id";
	
	/**登陆名*/
	public static String PARAM_LOGIN_NAME = "login_name";
	
	/**登陆密码*/
	public static String PARAM_LOGIN_PASSWORD = "login_password";
	
	/**最后一次登陆*/
	public static String PARAM_IS_LAST_LOGIN = "is_last_login";
	
	
	/**
	 * 到期日期
	 */
	public static String PARAM_DEAD_LINE = "dead_line";
	
	
	/**
	 * 密码类型
	 */
	public static String PARAM_PWD_TYPE = "pwd_type";
	
	
	/**
	 * The in-memory record that every getter reads and every setter mutates. It starts empty and
	 * becomes null after clean.
	 */
	private JSONObject localLoginInfo = new JSONObject();

	/**
	 * 容许错误次数
	 */
	public static final int ALLOW_ERRORS = 5;
	
	private Context context;
	
    //临时存放密码
    public static String tempPwd="";

	private LocalUserInfo(Context context){
		this.context = context;
	}
	
	public static LocalUserInfo getInstances(Context context){
		// Once the instance exists, the context argument of later calls is ignored.
		if(instance == null){
			instance = new LocalUserInfo(context);
		}
		return instance;
	}
	
	public void clean(){
		SharedPreferences localLoginSharedPreferences = context.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		// Each removal is committed synchronously by itself, so both entries are gone from disk
		// before the reset below.
		localLoginSharedPreferences.edit().remove("LastLoginInfo").commit();
		localLoginSharedPreferences.edit().remove("LastLocalLoginInfo").commit();
		// Clearing the static reference makes the next getInstances build a fresh object with an
		// empty record. The getters that check for null on this old object return "" after the
		// record is nulled.
		instance = null;
		
        localLoginInfo = null;		
	}
	
	/**
	 * 获取到期日期
	 * @Title: getDeadLine
	 * @input: @return 
	 * @return: Date
	 * @throws
	 */
	public Date getDeadLine(){
		try {
			// With no stored dead line, control falls through to the current-time fallback.
			if(localLoginInfo.has(PARAM_DEAD_LINE)){
				String deadLineStr = (String) localLoginInfo.get(PARAM_DEAD_LINE);
				String loginName = (String) localLoginInfo.get(PARAM_LOGIN_NAME);
				// The decryption key is the login name, which must equal the name used when
				// setDeadLine encrypted the value.
				DesSecurity security = new DesSecurity(loginName);
				deadLineStr = security.decrypt(deadLineStr, "UTF-8");
				Date time = StringUtil.parseDate(deadLineStr, 3);
				// A parsed midnight date with hour 23, minute 59 and second 59 set comes back as
				// 23:59:59 of that same day.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(time);
				calendar.set(Calendar.HOUR, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				return calendar.getTime();
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Used both when no dead line is stored and when reading, decrypting or parsing fails, so
		// callers cannot tell these cases apart.
		return new Date();
	}
	
	/**
	 * 获取本地保存的id
	 * @Title: getId
	 * @input: @return 
	 * @return: String
	 * @throws
	 */
	public String getId(){
		
		// Returns an empty string instead of throwing when the record was cleared or the id was
		// never set.
		if(localLoginInfo == null|| !localLoginInfo.has(PARAM_ID)){
			return "";
		}
		
		try {
			return localLoginInfo.getString(PARAM_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns the live field itself, so changes made by the caller alter this record without being
	 * persisted.
	 */
	public JSONObject getLocalLoginInfo() {
		return localLoginInfo;
	}
	
	/**
	 * 获取本地保存的登录名
	 * @Title: getLoginName
	 * @input: @return 
	 * @return: String
	 * @throws
	 */
	public String getLoginName(){
		
		if(localLoginInfo == null|| !localLoginInfo.has(PARAM_LOGIN_NAME)){
			return "";
		}
		
		try {
			return localLoginInfo.getString(PARAM_LOGIN_NAME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取密码类型
	 * @Title: getPwdType
	 * @input: @return 
	 * @return: Integer
	 * @throws
	 */
	public Integer getPwdType(){
		try {
			// The type may be held as a String or as an Integer (setPwdType and setLoginPassword
			// store numbers), so both forms are read. A missing key makes get throw JSONException,
			// which leads to 0.
			if(localLoginInfo.get(PARAM_PWD_TYPE) instanceof String){
				return StringUtil.StringToInt((String) localLoginInfo.get(PARAM_PWD_TYPE));
			}else{
				return (Integer) localLoginInfo.get(PARAM_PWD_TYPE);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 设置到期日期
	 */
	public void setDeadLine(String _deadLine){
		
		try {
			// Without a login name there is no encryption key, so nothing is stored and no error
			// is reported.
			if(localLoginInfo.has(PARAM_LOGIN_NAME)){
				String loginName = (String) localLoginInfo.get(PARAM_LOGIN_NAME);
				DesSecurity security = new DesSecurity(loginName);
				String deadLine = security.encrypt(_deadLine);
				localLoginInfo.put(PARAM_DEAD_LINE, deadLine);
				
				setLocalLoginInfo(localLoginInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 设置id
	 * @Title: setId 
	 * @param id 
	 * @return: void
	 * @throws
	 */
	public void setId(String id){
		try {
			localLoginInfo.put(PARAM_ID, id);
			setLocalLoginInfo(localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置是否最后一次登陆
	 * @Title: setIsLastLogin 
	 * @param isLastLogin 
	 * @return: void
	 * @throws
	 */
	public void setIsLastLogin(int isLastLogin){
		try {
			localLoginInfo.put(PARAM_IS_LAST_LOGIN, isLastLogin );
			setLocalLoginInfo(localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置本地登陆用户信息
	 * @Title: setLocalLoginInfo 
	 * @param localLoginInfo 
	 * @return: void
	 * @throws
	 */
	public void setLocalLoginInfo(JSONObject localLoginInfo) {
		// Writes the whole object's JSON text under "LastLocalLoginInfo" and commits
		// synchronously, then adopts the object. The setters pass the shared object itself, so for
		// them this step only persists it.
		SharedPreferences.Editor editor = context.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE).edit();
		editor.putString("LastLocalLoginInfo", localLoginInfo.toString()).commit();
		this.localLoginInfo = localLoginInfo;
	}
	
	/**
	 * 设置本地登陆名
	 * @Title: setLoginName 
	 * @param loginName 
	 * @return: void
	 * @throws
	 */
	public void setLoginName(String loginName){
		try {
			localLoginInfo.put(PARAM_LOGIN_NAME, loginName);
			setLocalLoginInfo(localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置本地登陆密码
	 * @Title: setLoginPassword 
	 * @param password
	 * @param loginName 
	 * @return: void
	 * @throws
	 */
	public void setLoginPassword(String password,String loginName){
		try {
			// The password is encrypted with a DesSecurity keyed by the password itself, and
			// pwd_type is set to 1 in the same save.
			localLoginInfo.put(PARAM_LOGIN_PASSWORD, new DesSecurity(password).encrypt(password));
			localLoginInfo.put(PARAM_PWD_TYPE, 1);
			setLocalLoginInfo(localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置本地密码类型
	 * @Title: setPwdType 
	 * @param pwdType 
	 * @return: void
	 * @throws
	 */
	public void setPwdType(Integer pwdType){
		try {
			localLoginInfo.put(PARAM_PWD_TYPE, pwdType);
			setLocalLoginInfo(localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
