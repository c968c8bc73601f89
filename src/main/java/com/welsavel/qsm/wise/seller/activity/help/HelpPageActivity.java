/*
 * Help screen for one module: builds HelpUrl from the help_page_url string plus the ModuleId
 * extra, then runs HelpCenterActivity's setup.
 */
package com.welsavel.qsm.wise.seller.activity.help;

import android.os.Bundle;

import com.welsavel.qsm.wise.seller.R;

/**
 * 模块的帮助页面:帮助中心中 ModuleId 所指模块的页面
 */
public class HelpPageActivity extends HelpCenterActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the extra is already on the intent when the inherited setup
		// runs; a missing ModuleId appends the text null.
		getIntent().putExtra("HelpUrl", getString(R.string.help_page_url) + getIntent().getStringExtra("ModuleId"));
		super.onCreate(savedInstanceState);
	}
}
