/*
 * Connects RebindActivity's view fields to views found under a root view and routes clicks on the
 * region, send-code and rebind views to onViewClicked. The constructor looks up each required id,
 * casts the view and assigns it to the activity. The three clickable views are also kept here so
 * that unbind can later detach their listeners. unbind clears both the activity's fields and those
 * listeners.
 */
package com.valnotra.lxclouddict.logic.rebind;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnotra.lxclouddict.R;

public class RebindActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind; that null value marks the bindings as already cleared.
	 */
	private RebindActivity target;

	private View txtRegionView;
	private View btnRebindView;
	private View txtSendCodeView;

	/**
	 * Each lookup fails with an exception naming the field if the id is missing or the view has
	 * the wrong type.
	 */
	public RebindActivity_ViewBinding(final RebindActivity target, View source) {
		this.target = target;

		View view;
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		view = Utils.findRequiredView(source, R.id.txt_region, "field 'txtRegion' and method 'onViewClicked'");
		target.txtRegion = Utils.castView(view, R.id.txt_region, "field 'txtRegion'", TextView.class);
		txtRegionView = view;
		// DebouncingOnClickListener filters out repeated taps that arrive in quick succession
		// before forwarding the click.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", EditText.class);
		target.txtVerifyCode = Utils.findRequiredViewAsType(source, R.id.txt_verify_code, "field 'txtVerifyCode'", EditText.class);
		view = Utils.findRequiredView(source, R.id.txt_send_code, "field 'txtSendCode' and method 'onViewClicked'");
		target.txtSendCode = Utils.castView(view, R.id.txt_send_code, "field 'txtSendCode'", TextView.class);
		txtSendCodeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txt_username, "field 'txtUsername'", EditText.class);
		view = Utils.findRequiredView(source, R.id.btn_rebind, "field 'btnRebind' and method 'onViewClicked'");
		target.btnRebind = Utils.castView(view, R.id.btn_rebind, "field 'btnRebind'", TextView.class);
		btnRebindView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
	}

	@Override
	public void unbind() {
		// A second call finds the target already null and throws, so unbind runs only once per
		// binding.
		RebindActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.toolbar = null;
		target.txtRegion = null;
		target.txtPhone = null;
		target.txtVerifyCode = null;
		target.txtSendCode = null;
		target.txtUsername = null;
		target.btnRebind = null;

		// Detaching the listeners drops their references to the activity.
		txtRegionView.setOnClickListener(null);
		txtRegionView = null;
		txtSendCodeView.setOnClickListener(null);
		txtSendCodeView = null;
		btnRebindView.setOnClickListener(null);
		btnRebindView = null;
	}
}
