package com.welsavel.qsm.app.core.common;

/**
 * Help centre module ids (extra "ModuleId" of the help page) of the write-off (核销) screens.
 */
public class HelpCenterModuleIdConstantForOrderPlus {
	public static final String HX_List = "HX_List";
	public static final String HX_Add = "HX_Add";
	public static final String HX_Detail = "HX_Detail";
}
