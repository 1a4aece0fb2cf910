package com.valnotra.lxclouddict;

import com.rallavo.common.base.BaseApplication;

/**
 * The older version's name for the application: both generations share the one
 * EmindApplication, which get() hands out.
 */
public final class CAppliction {

    private CAppliction() {
    }

    public static EmindApplication get() {
        return (EmindApplication) BaseApplication.getInstance();
    }
}
