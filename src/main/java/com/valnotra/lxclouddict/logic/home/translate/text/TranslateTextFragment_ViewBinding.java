/*
 * Connects TranslateTextFragment's fields to views found under a source view, and undoes it. The
 * constructor looks up each view by id and stores it in the fragment. For the clickable ones, it
 * also keeps the view in a field of its own and sets a listener that calls onViewClicked. unbind
 * reverses this once: it nulls every fragment field, then removes and drops each listener. A field
 * added to the constructor needs its matching clear in unbind, or the fragment keeps holding that
 * view.
 */
package com.valnotra.lxclouddict.logic.home.translate.text;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.widget.CEditText;
import com.valnotra.lxclouddict.widget.CTextView;

/**
 * The binding ButterKnife.bind makes for TranslateTextFragment: every view is required, and the
 * five clickable ones go to onViewClicked.
 */
public class TranslateTextFragment_ViewBinding implements Unbinder {
  /**
   * Lets unbind reach the fragment; null after unbind marks the binding as cleared.
   */
  private TranslateTextFragment target;

  /**
   * These separate references let unbind remove the listeners after the fragment's own fields have
   * been nulled.
   */
  private View viewTxtMicrophone;
  private View viewTxtTtsSpeaker;
  private View viewTxtAutomaticTranslation;
  private View viewTxtHumanTranslation;
  private View viewTxtContentCopy;

  /**
   * A missing id or a view of the wrong type makes the lookup throw here, so a layout change fails
   * at binding rather than leaving a null field.
   */
  public TranslateTextFragment_ViewBinding(final TranslateTextFragment target, View source) {
    this.target = target;

    View view;
    target.txtTranslationInput = Utils.findRequiredViewAsType(source, R.id.txt_translation_input, "field 'txtTranslationInput'", CEditText.class);
    // The description text is used only in the error message when the view is missing.
    view = Utils.findRequiredView(source, R.id.txt_microphone, "field 'txtMicrophone' and method 'onViewClicked'");
    // The same view object is checked as a TextView, put in the fragment's field and kept in
    // viewTxtMicrophone.
    target.txtMicrophone = Utils.castView(view, R.id.txt_microphone, "field 'txtMicrophone'", TextView.class);
    viewTxtMicrophone = view;
    // The debouncing listener skips a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so the single handler can tell the five views apart by id.
        target.onViewClicked(p0);
      }
    });
    target.txtTranslationResult = Utils.findRequiredViewAsType(source, R.id.txt_translation_result, "field 'txtTranslationResult'", CTextView.class);
    view = Utils.findRequiredView(source, R.id.txt_tts_speaker, "field 'txtTtsSpeaker' and method 'onViewClicked'");
    target.txtTtsSpeaker = Utils.castView(view, R.id.txt_tts_speaker, "field 'txtTtsSpeaker'", TextView.class);
    viewTxtTtsSpeaker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.requestResultLayout = Utils.findRequiredViewAsType(source, R.id.request_result_layout, "field 'requestResultLayout'", LinearLayout.class);
    // The field name differs from its id: progressBar_TTS is bound to R.id.audio_play_progress.
    target.progressBar_TTS = Utils.findRequiredViewAsType(source, R.id.audio_play_progress, "field 'progressBar_TTS'", ProgressBar.class);
    target.tts_FrameLayout = Utils.findRequiredViewAsType(source, R.id.tts_FrameLayout, "field 'tts_FrameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_automatic_translation, "field 'txtAutomaticTranslation' and method 'onViewClicked'");
    target.txtAutomaticTranslation = Utils.castView(view, R.id.txt_automatic_translation, "field 'txtAutomaticTranslation'", TextView.class);
    viewTxtAutomaticTranslation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_human_translation, "field 'txtHumanTranslation' and method 'onViewClicked'");
    target.txtHumanTranslation = Utils.castView(view, R.id.txt_human_translation, "field 'txtHumanTranslation'", TextView.class);
    viewTxtHumanTranslation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // txtContentCopy is bound to R.id.txt_result_copy; search by this id, not the field name, when
    // changing the layout.
    view = Utils.findRequiredView(source, R.id.txt_result_copy, "field 'txtContentCopy' and method 'onViewClicked'");
    target.txtContentCopy = Utils.castView(view, R.id.txt_result_copy, "field 'txtContentCopy'", TextView.class);
    viewTxtContentCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TranslateTextFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so the binding counts as cleared from here on.
    this.target = null;

    // Leaves the fragment holding none of the views once its own view goes away.
    target.txtTranslationInput = null;
    target.txtMicrophone = null;
    target.txtTranslationResult = null;
    target.txtTtsSpeaker = null;
    target.requestResultLayout = null;
    target.progressBar_TTS = null;
    target.tts_FrameLayout = null;
    target.txtAutomaticTranslation = null;
    target.txtHumanTranslation = null;
    target.txtContentCopy = null;

    // Each listener is removed before its reference is dropped; otherwise the view would still
    // call onViewClicked on the fragment.
    viewTxtMicrophone.setOnClickListener(null);
    viewTxtMicrophone = null;
    viewTxtTtsSpeaker.setOnClickListener(null);
    viewTxtTtsSpeaker = null;
    viewTxtAutomaticTranslation.setOnClickListener(null);
    viewTxtAutomaticTranslation = null;
    viewTxtHumanTranslation.setOnClickListener(null);
    viewTxtHumanTranslation = null;
    viewTxtContentCopy.setOnClickListener(null);
    viewTxtContentCopy = null;
  }
}
