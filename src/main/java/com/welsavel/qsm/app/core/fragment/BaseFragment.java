/*
 * Fragment base that, on each resume, stores the runtime class name in className and logs it with
 * LogUtil.d; until the first resume className still holds "TAG".
 */
package com.welsavel.qsm.app.core.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.welsavel.qsm.app.core.common.LogUtil;

public abstract class BaseFragment extends Fragment {
    /**
     * 用于LOG
     */
    protected String className = "TAG";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.className = this.getClass().getName();
        LogUtil.d("This Fragment is" , className);
    }


}
