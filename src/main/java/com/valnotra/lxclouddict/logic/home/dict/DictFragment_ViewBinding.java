/*
 * Assigns DictFragment's two @BindView fields from the inflated root and sets them back to null on
 * unbind. ButterKnife.bind in onCreateView returns an instance of this class as the Unbinder.
 */
package com.valnotra.lxclouddict.logic.home.dict;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.R;

public class DictFragment_ViewBinding implements Unbinder {
    private DictFragment target;

    public DictFragment_ViewBinding(DictFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or of the wrong type, naming the field
        // in its message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.dict_RecyclerView, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.dict_SwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        DictFragment target = this.target;
        // Unbinding works only once: target is nulled on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
