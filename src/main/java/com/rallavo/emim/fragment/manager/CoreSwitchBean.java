package com.rallavo.emim.fragment.manager;

import android.os.Bundle;

/**
 * What a page switch carries: the page's name (a FragmentName value), its arguments, its
 * animation and, for openPageForResult, the request code the result comes back with.
 */
public class CoreSwitchBean {
    private final String pageName;
    private final Bundle bundle;
    private final CoreAnim anim;
    private int requestCode;

    public CoreSwitchBean(String pageName, Bundle bundle, CoreAnim anim) {
        this.pageName = pageName;
        this.bundle = bundle;
        this.anim = anim == null ? CoreAnim.none : anim;
    }

    public CoreSwitchBean(String pageName, Bundle bundle, CoreAnim anim, int requestCode) {
        this(pageName, bundle, anim);
        this.requestCode = requestCode;
    }

    public String getPageName() {
        return pageName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public CoreAnim getAnim() {
        return anim;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
