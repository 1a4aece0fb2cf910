/*
 * Connects UserProfileActivity's annotated fields and click handler to the views of an inflated
 * layout, and undoes that connection on request. The constructor looks up each required view by id
 * and casts it into the matching field of the target. For the four clickable rows it also keeps
 * its own reference and installs a listener that forwards to onViewClicked. unbind clears the
 * target's fields and those listeners once, and a second call fails.
 */
package com.valnotra.lxclouddict.logic.user;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class UserProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the bindings as already cleared.
   */
  private UserProfileActivity target;

  /**
   * Kept apart from the target's field so unbind can still remove the listener after that field
   * has been nulled.
   */
  private View viewLayoutPhone;

  private View viewLayoutEmail;

  private View viewLayoutChangePassword;

  private View viewLayoutLogout;

  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    // Reused for each clickable row. The row is first found as a plain View and then cast, so a
    // lookup error can name both the field and the click method.
    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", ImageView.class);
    target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txt_username, "field 'txtUsername'", TextView.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_phone, "field 'layoutPhone' and method 'onViewClicked'");
    target.layoutPhone = Utils.castView(view, R.id.layout_phone, "field 'layoutPhone'", LinearLayout.class);
    viewLayoutPhone = view;
    // The debouncing listener filters rapid repeated taps, so a quick double tap on a row produces
    // one onViewClicked call and starts one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txtEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_email, "field 'layoutEmail' and method 'onViewClicked'");
    target.layoutEmail = Utils.castView(view, R.id.layout_email, "field 'layoutEmail'", LinearLayout.class);
    viewLayoutEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_change_password, "field 'layoutChangePassword' and method 'onViewClicked'");
    target.layoutChangePassword = Utils.castView(view, R.id.layout_change_password, "field 'layoutChangePassword'", LinearLayout.class);
    viewLayoutChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_logout, "field 'layoutLogout' and method 'onViewClicked'");
    target.layoutLogout = Utils.castView(view, R.id.layout_logout, "field 'layoutLogout'", LinearLayout.class);
    viewLayoutLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    UserProfileActivity target = this.target;
    // A second unbind call stops here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so this binding object no longer holds the activity.
    this.target = null;

    target.toolbar = null;
    target.imageAvatar = null;
    target.txtUsername = null;
    target.txtPhone = null;
    target.layoutPhone = null;
    target.txtEmail = null;
    target.layoutEmail = null;
    target.layoutChangePassword = null;
    target.layoutLogout = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reach the activity through them.
    viewLayoutPhone.setOnClickListener(null);
    viewLayoutPhone = null;
    viewLayoutEmail.setOnClickListener(null);
    viewLayoutEmail = null;
    viewLayoutChangePassword.setOnClickListener(null);
    viewLayoutChangePassword = null;
    viewLayoutLogout.setOnClickListener(null);
    viewLayoutLogout = null;
  }
}
