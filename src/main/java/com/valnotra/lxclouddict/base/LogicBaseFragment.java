/*
 * Base fragment that reports page visibility to MobclickAgent, starting the page timing on resume
 * and ending it on pause, keyed by getPageName().
 */
package com.valnotra.lxclouddict.base;

import com.rallavo.common.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public abstract class LogicBaseFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

}
