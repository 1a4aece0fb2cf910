package com.rallavo.emim.fragment.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

/**
 * A page of the older version's page manager (BaseActivity): it opens other pages by their
 * FragmentName, opens one for a result, sets the result it hands back, and closes itself with
 * popToBack.
 */
public class BaseFragment extends Fragment {
    /** The activity the page is attached to. */
    protected Activity mActivity;

    private int requestCode;
    /** The tag of the page that opened this one for a result, null when none did. */
    private String sourceTag;
    private boolean hasResult;
    private int resultCode;
    private Intent resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // a page covers the one under it: touches stop here
        view.setClickable(true);
    }

    private CoreSwitcher getSwitcher() {
        return (CoreSwitcher) getActivity();
    }

    /** Opens the page of this name over this one. */
    public Fragment startFragment(String pageName, Bundle bundle, CoreAnim anim) {
        return getSwitcher().startFragment(new CoreSwitchBean(pageName, bundle, anim));
    }

    /** Opens the page of this name; its result comes back to onFragmentResult with requestCode. */
    public Fragment openPageForResult(String pageName, Bundle bundle, CoreAnim anim, int requestCode) {
        return getSwitcher().startFragmentForResult(new CoreSwitchBean(pageName, bundle, anim, requestCode), this);
    }

    /**
     * The result handed back to the page that opened this one, when this one closes; a page
     * closed without one hands nothing back.
     */
    public void setFragmentResult(int resultCode, Intent data) {
        this.hasResult = true;
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /** A page this one opened with openPageForResult has closed with its result. */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /** Closes this page. */
    public void popToBack() {
        ((BaseActivity) getActivity()).popPage(this);
    }

    /** A key while this page is on top; true when the page used it (else back closes the page). */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    void setRequest(int requestCode, String sourceTag) {
        this.requestCode = requestCode;
        this.sourceTag = sourceTag;
    }

    int getRequestCode() {
        return requestCode;
    }

    String getSourceTag() {
        return sourceTag;
    }

    boolean hasResult() {
        return hasResult;
    }

    int getResultCode() {
        return resultCode;
    }

    Intent getResultData() {
        return resultData;
    }
}
