/*
 * Finds the fragment's voice record widget in the root view when constructed, failing if the id is
 * missing or has the wrong type, and clears it on unbind, which may run only once.
 */
package com.valnotra.lxclouddict.logic.home.translate.audio;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallavo.common.widget.VoiceRecordWidget;
import com.valnotra.lxclouddict.R;

public class TranslateAudioFragment_ViewBinding implements Unbinder {
  private TranslateAudioFragment target;

  public TranslateAudioFragment_ViewBinding(TranslateAudioFragment target, View source) {
    this.target = target;

    target.voiceRecordWidget = Utils.findRequiredViewAsType(source, R.id.voiceRecordWidget, "field 'voiceRecordWidget'", VoiceRecordWidget.class);
  }

  @Override
  public void unbind() {
    TranslateAudioFragment target = this.target;
    // A cleared target marks a second unbind, which is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voiceRecordWidget = null;
  }
}
