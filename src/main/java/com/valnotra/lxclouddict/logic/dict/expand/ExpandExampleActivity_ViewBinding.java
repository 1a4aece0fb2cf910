/*
 * Connects ExpandExampleActivity's toolbar, word header, example list and empty layout to views
 * found by id under a root view, and sets them back to null on unbind.
 */
package com.valnotra.lxclouddict.logic.dict.expand;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.widget.CTextView;

public class ExpandExampleActivity_ViewBinding implements Unbinder {
  private ExpandExampleActivity target;

  public ExpandExampleActivity_ViewBinding(ExpandExampleActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtWord = Utils.findRequiredViewAsType(source, R.id.txt_word, "field 'txtWord'", CTextView.class);
    // The type check is against LoadMoreRecyclerView, so the view with id example_list must be
    // that class or a subclass, or the lookup throws.
    target.exampleList = Utils.findRequiredViewAsType(source, R.id.example_list, "field 'exampleList'", LoadMoreRecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ExpandExampleActivity target = this.target;
    // A second unbind throws because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once unbound.
    target.toolbar = null;
    target.txtWord = null;
    target.exampleList = null;
    target.emptyLayout = null;
  }
}
