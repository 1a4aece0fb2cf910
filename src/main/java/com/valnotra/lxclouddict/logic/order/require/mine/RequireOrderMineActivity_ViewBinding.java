/*
 * Wires the activity's view fields to views found in a layout and later releases them. The
 * constructor looks up each id in source, checks its type and assigns it directly to the target's
 * fields, which therefore cannot be private. unbind nulls the same fields and can run only once.
 * The assignments must match the activity's @BindView fields one for one.
 */
package com.valnotra.lxclouddict.logic.order.require.mine;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.leancloud.chatkit.view.LCIMPlayButton;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.widget.CTextView;

public class RequireOrderMineActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private RequireOrderMineActivity target;

  public RequireOrderMineActivity_ViewBinding(RequireOrderMineActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // type, and the description string names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtOrderId = Utils.findRequiredViewAsType(source, R.id.txt_orderId, "field 'txtOrderId'", TextView.class);
    target.txtOrderOriginText = Utils.findRequiredViewAsType(source, R.id.txt_order_origin_text, "field 'txtOrderOriginText'", CTextView.class);
    target.txtOrderTransText = Utils.findRequiredViewAsType(source, R.id.txt_order_trans_text, "field 'txtOrderTransText'", CTextView.class);
    target.requireOrderText = Utils.findRequiredViewAsType(source, R.id.require_order_text, "field 'requireOrderText'", LinearLayout.class);
    target.voiceOrderOrigin = Utils.findRequiredViewAsType(source, R.id.voice_order_origin, "field 'voiceOrderOrigin'", LCIMPlayButton.class);
    target.voiceOrderTrans = Utils.findRequiredViewAsType(source, R.id.voice_order_trans, "field 'voiceOrderTrans'", LCIMPlayButton.class);
    target.txtVoiceOrderResult = Utils.findRequiredViewAsType(source, R.id.txt_voice_order_result, "field 'txtVoiceOrderResult'", TextView.class);
    target.requireOrderVoice = Utils.findRequiredViewAsType(source, R.id.require_order_voice, "field 'requireOrderVoice'", LinearLayout.class);
    target.imageOrderOrigin = Utils.findRequiredViewAsType(source, R.id.image_order_origin, "field 'imageOrderOrigin'", ImageView.class);
    target.txtImageOrderResult = Utils.findRequiredViewAsType(source, R.id.txt_image_order_result, "field 'txtImageOrderResult'", TextView.class);
    target.requireOrderImage = Utils.findRequiredViewAsType(source, R.id.require_order_image, "field 'requireOrderImage'", LinearLayout.class);
    target.txtOrderRemark = Utils.findRequiredViewAsType(source, R.id.txt_order_remark, "field 'txtOrderRemark'", TextView.class);
    target.txtOrderStatus = Utils.findRequiredViewAsType(source, R.id.txt_order_status, "field 'txtOrderStatus'", TextView.class);
    target.voiceOrderTransNull = Utils.findRequiredViewAsType(source, R.id.voice_order_trans_null, "field 'voiceOrderTransNull'", TextView.class);
  }

  @Override
  public void unbind() {
    RequireOrderMineActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views so they are not kept after
    // unbinding.
    target.toolbar = null;
    target.txtOrderId = null;
    target.txtOrderOriginText = null;
    target.txtOrderTransText = null;
    target.requireOrderText = null;
    target.voiceOrderOrigin = null;
    target.voiceOrderTrans = null;
    target.txtVoiceOrderResult = null;
    target.requireOrderVoice = null;
    target.imageOrderOrigin = null;
    target.txtImageOrderResult = null;
    target.requireOrderImage = null;
    target.txtOrderRemark = null;
    target.txtOrderStatus = null;
    target.voiceOrderTransNull = null;
  }
}
