/*
 * Connects the photo-translation fragment to its layout. The constructor looks up each required
 * view in `source` by id and stores it, cast to its type, in the fragment's fields. Three of those
 * views (the camera image, the info image and the submit text) also get debounced click listeners,
 * and all three forward to the fragment's `onViewClicked`. `unbind` undoes this by nulling the
 * fields and detaching the listeners. It may run only once per binding: a second call throws
 * because `fragment` is already null.
 */
package com.valnotra.lxclouddict.logic.home.translate.photo;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.widget.NumberAddSubView;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.widget.CAutoCompleteTextView;

/**
 * 描述：拍照翻译ViewBinding
 */
public class TranslatePhotoFragment_ViewBinding implements Unbinder {
    /**
     * Target of the binding. `unbind` sets it to null, and that null is how a repeated `unbind` is
     * detected.
     */
    private TranslatePhotoFragment fragment;
    /**
     * Kept only so `unbind` can remove the click listener; the fragment field is nulled first and
     * cannot be used for that.
     */
    private View imageCameraView;
    private View imageInfoView;
    private View txtSubmitView;

    public TranslatePhotoFragment_ViewBinding(final TranslatePhotoFragment fragment, View source) {
        this.fragment = fragment;
        // Throws if `image_camera` is absent from `source`. The description string is used only in
        // that error message.
        View view = Utils.findRequiredView(source, R.id.image_camera, "field 'imageCamera' and method 'onViewClicked'");
        fragment.imageCamera = Utils.castView(view, R.id.image_camera, "field 'imageCamera'", ImageView.class);
        imageCameraView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so quick double taps reach `onViewClicked` once.
        imageCameraView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onViewClicked(view);
            }
        });
        // Views without click handlers are found and cast in one call, so no separate view
        // reference is kept for them.
        fragment.takePhotoLayout = Utils.findRequiredViewAsType(source, R.id.take_photo_layout, "field 'takePhotoLayout'", LinearLayout.class);
        fragment.recognitionImage = Utils.findRequiredViewAsType(source, R.id.image_recognize_preview, "field 'recognitionImage'", ImageView.class);
        fragment.radioPictureTrans = Utils.findRequiredViewAsType(source, R.id.radio_picture_trans, "field 'radioPictureTrans'", RadioButton.class);
        view = Utils.findRequiredView(source, R.id.image_info, "field 'imageInfo' and method 'onViewClicked'");
        fragment.imageInfo = Utils.castView(view, R.id.image_info, "field 'imageInfo'", ImageView.class);
        imageInfoView = view;
        imageInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onViewClicked(view);
            }
        });
        fragment.numberAddSubView = Utils.findRequiredViewAsType(source, R.id.number_add_sub_view, "field 'numberAddSubView'", NumberAddSubView.class);
        fragment.txtImageTransPrice = Utils.findRequiredViewAsType(source, R.id.txt_image_trans_price, "field 'txtImageTransPrice'", TextView.class);
        fragment.radioRecognizeText = Utils.findRequiredViewAsType(source, R.id.radio_recognize_text, "field 'radioRecognizeText'", RadioButton.class);
        fragment.progressRecognize = Utils.findRequiredViewAsType(source, R.id.progress_recognize, "field 'progressRecognize'", ProgressBar.class);
        fragment.txtRecognizeResult = Utils.findRequiredViewAsType(source, R.id.txt_recognize_result, "field 'txtRecognizeResult'", CAutoCompleteTextView.class);
        fragment.recognizeTextResultLayout = Utils.findRequiredViewAsType(source, R.id.recognize_text_result_layout, "field 'recognizeTextResultLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.txt_submit, "field 'txtSubmit' and method 'onViewClicked'");
        fragment.txtSubmit = Utils.castView(view, R.id.txt_submit, "field 'txtSubmit'", TextView.class);
        txtSubmitView = view;
        txtSubmitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onViewClicked(view);
            }
        });
        fragment.recognitionLayout = Utils.findRequiredViewAsType(source, R.id.recognition_layout, "field 'recognitionLayout'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        // Copies the reference and clears the field before anything else, so a second `unbind`
        // fails at the null check instead of nulling views twice.
        TranslatePhotoFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        fragment.imageCamera = null;
        fragment.takePhotoLayout = null;
        fragment.recognitionImage = null;
        fragment.radioPictureTrans = null;
        fragment.imageInfo = null;
        fragment.numberAddSubView = null;
        fragment.txtImageTransPrice = null;
        fragment.radioRecognizeText = null;
        fragment.progressRecognize = null;
        fragment.txtRecognizeResult = null;
        fragment.recognizeTextResultLayout = null;
        fragment.txtSubmit = null;
        fragment.recognitionLayout = null;

        // The anonymous listeners capture `fragment`; removing them stops the views from keeping
        // the fragment reachable after unbinding.
        imageCameraView.setOnClickListener(null);
        imageCameraView = null;
        imageInfoView.setOnClickListener(null);
        imageInfoView = null;
        txtSubmitView.setOnClickListener(null);
        txtSubmitView = null;
    }
}
