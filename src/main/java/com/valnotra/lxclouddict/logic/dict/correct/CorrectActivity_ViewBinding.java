/*
 * Connects CorrectActivity's four view fields to views found by id under a given root view, and
 * sets them back to null on unbind.
 */
package com.valnotra.lxclouddict.logic.dict.correct;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.widget.CEditText;
import com.valnotra.lxclouddict.widget.CTextView;

public class CorrectActivity_ViewBinding implements Unbinder {
  private CorrectActivity target;

  public CorrectActivity_ViewBinding(CorrectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted field name appears in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtWord = Utils.findRequiredViewAsType(source, R.id.txt_word, "field 'txtWord'", CTextView.class);
    target.txtPronounce = Utils.findRequiredViewAsType(source, R.id.txt_pronounce, "field 'txtPronounce'", EditText.class);
    target.txtExplain = Utils.findRequiredViewAsType(source, R.id.txt_explain, "field 'txtExplain'", CEditText.class);
  }

  @Override
  public void unbind() {
    CorrectActivity target = this.target;
    // A binding can be cleared only once; a second unbind throws because target was nulled by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.toolbar = null;
    target.txtWord = null;
    target.txtPronounce = null;
    target.txtExplain = null;
  }
}
