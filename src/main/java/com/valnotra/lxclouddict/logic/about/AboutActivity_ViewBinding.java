/*
 * Connects AboutActivity's toolbar and version-text fields to their views: the constructor looks
 * each one up by id in source and fails if it is missing, and unbind clears them exactly once.
 */
package com.valnotra.lxclouddict.logic.about;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mVersionCode = Utils.findRequiredViewAsType(source, R.id.txt_version_code, "field 'mVersionCode'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind call throws, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mVersionCode = null;
    }
}
