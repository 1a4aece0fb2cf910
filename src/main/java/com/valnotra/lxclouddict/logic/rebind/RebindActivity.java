/*
 * Lets the user rebind an account to a phone number by entering a region, phone number,
 * verification code and username. The activity owns the views and passes each action to
 * RebindPresenter, which reports back through the RebindContract.RebindView callbacks. Those
 * callbacks update the send-code button, show messages and deliver the rebind result. onCreate
 * binds the views, starts the presenter and then runs initViews, and onDestroy stops the
 * presenter. On success the saved login info is replaced and the app restarts at MainActivity in a
 * fresh task.
 */
package com.valnotra.lxclouddict.logic.rebind;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallavo.common.util.ValidateUtils;
import com.rallavo.common.widget.AlertDialogBuilder;
import com.valnotra.lxclouddict.EmindApplication;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.bean.User;
import com.valnotra.lxclouddict.logic.home.main.MainActivity;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.dialog.RegionPickerDialog;

public class RebindActivity extends BaseActivity2 implements TextWatcher, RebindContract.RebindView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_region)
    TextView txtRegion;
    @BindView(R.id.txt_phone)
    EditText txtPhone;
    @BindView(R.id.txt_verify_code)
    EditText txtVerifyCode;
    @BindView(R.id.txt_send_code)
    TextView txtSendCode;
    @BindView(R.id.btn_rebind)
    TextView btnRebind;
    @BindView(R.id.txt_username)
    EditText txtUsername;

	/**
	 * Read from the "User" intent extra in initViews; after a successful rebind its name and id
	 * are overwritten and saved.
	 */
	private User user;

	/**
	 * Passed unchanged as the first argument of rebind; only setChecked, called from the
	 * presenter, changes it.
	 */
	private boolean checked = false;
    /**
     * Last send-code state reported by the presenter; state 2 locks the phone field and makes
     * send-code clicks do nothing.
     */
    private int state = 0;

	@Override
	protected BasePresenter createPresenter() {
		// Goes through the overridable newPresenter so that a subclass can supply a different
		// RebindPresenter.
		return newPresenter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebind);
		// Binding must happen before initViews, which reads and configures the bound view fields.
		ButterKnife.bind(this);
		((RebindPresenter) presenter).start();
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Closes the screen on the toolbar's up arrow, then still hands the item to the
				// superclass.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected RebindPresenter newPresenter() {
		return new RebindPresenter();
	}

	@Override
    protected void onDestroy() {
        ((RebindPresenter) presenter).stop();
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The same watcher is registered on the phone, code and username fields, so any edit
        // recomputes both states from the current text. For example, a typed phone number with an
        // empty code gives send-code state 1 and a disabled rebind button.
        if (!txtPhone.getText().toString().trim().isEmpty()) {
            ((RebindPresenter) presenter).setSendCodeState(1);
        } else {
            ((RebindPresenter) presenter).setSendCodeState(0);
        }
        // The trimmed text is tested, so a field that holds only spaces counts as empty and keeps
        // the button disabled.
        if (txtPhone.getText().toString().trim().isEmpty() || txtVerifyCode.getText().toString().trim().isEmpty()
                || txtUsername.getText().toString().trim().isEmpty()) {
            btnRebind.setEnabled(false);
        } else {
            btnRebind.setEnabled(true);
        }
    }

	@Override
	public void showToast(String msg) {
		ToastUtils.showToast(this, msg);
	}

	@Override
	public void updateSendCodeState(int state, boolean isEnabled, String buttonTitle) {
        // Stored so that onViewClicked can skip sending a code while the state is 2.
        this.state = state;
        if (this.state == 2) {
            txtPhone.setEnabled(false);
        } else {
            txtPhone.setEnabled(true);
        }
        txtSendCode.setEnabled(isEnabled);
        txtSendCode.setText(buttonTitle);
    }

	@Override
	public void onRebindResult(boolean result, String msg) {
        ((RebindPresenter) presenter).setLoadingVisibility(View.GONE, null);
		if (result) {
			ToastUtils.showToast(this, msg);
			// The phone number becomes the user's name and the typed username becomes the user id;
			// the address, avatar and token are saved unchanged.
			user.setName(txtPhone.getText().toString().trim());
			user.setUserId(txtUsername.getText().toString().trim());
			NetworkUtils.saveLoginInfo(this, user.getUserId(), user.getName(), user.getAddress(), user.getAvatar(), NetworkUtils.getToken(this));
			((EmindApplication) EmindApplication.getInstance()).reload();
			Intent intent = new Intent(RebindActivity.this, MainActivity.class);
			// NEW_TASK together with CLEAR_TASK makes MainActivity the only activity in a new
			// task, so Back cannot return to this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			this.finish();
		} else {
			// On failure the message is shown in a dialog whose OK button has no listener and only
			// closes it.
			new AlertDialogBuilder().setTitle(getString(R.string.common_bind)).setMessage(msg)
					.setPositiveButton(getString(R.string.common_ok), (AlertDialogBuilder.OnButtonClickListener) null)
					.show(this, true);
		}
	}

	@Override
	public void setChecked(boolean isChecked) {
		checked = isChecked;
	}

	@OnClick({R.id.txt_region, R.id.txt_send_code, R.id.btn_rebind})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.txt_region:
				// The chosen code goes into the view's tag, and both send-code and rebind read the
				// tag.
				RegionPickerDialog mPickerDialog = new RegionPickerDialog(this, R.style.AlertDialogFullscreenStyle);
				mPickerDialog.setOnRegionSelectedListener(new RegionPickerDialog.OnRegionSelectedListener() {
					@Override
					public void onRegionSelected(Intent data) {
						String name = data.getStringExtra("region");
						String regionCode = data.getStringExtra("region_code");
						txtRegion.setText(name + " +" + regionCode);
						txtRegion.setTag(regionCode);
					}
				});
				mPickerDialog.show();
				break;
			case R.id.txt_send_code:
                // While the state is 2 the click is ignored.
                if(state != 2) {
                    ((RebindPresenter) presenter).sendVerifyCode(txtRegion.getTag().toString().trim(), txtPhone.getText().toString().trim());
                }
				break;
			case R.id.btn_rebind:
				// The username is checked before the loading indicator appears; an invalid one
				// shows a toast, focuses the field and returns without calling the presenter.
				if (!ValidateUtils.isValidUsername(txtUsername.getText().toString().trim())) {
					ToastUtils.showToast(this, getString(R.string.username_not_match_tips));
                    txtUsername.requestFocus();
                    return;
                }
                ((RebindPresenter) presenter).setLoadingVisibility(View.VISIBLE, getString(R.string.common_loading));
                ((RebindPresenter) presenter).rebind(checked, txtRegion.getTag().toString().trim(), txtVerifyCode.getText().toString().trim(),
                        txtPhone.getText().toString().trim(), txtUsername.getText().toString().trim());
				break;
		}
	}


	private void initViews() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		user = getIntent().getParcelableExtra("User");


        ((RebindPresenter) presenter).setSendCodeState(0);
        // Sets the default region text and tag "86" before any click can happen, because send-code
        // and rebind both call getTag().toString().
        txtRegion.setText(R.string.sign_up_region_number);
		txtRegion.setTag("86");
        // Registers the same watcher on all three fields that afterTextChanged checks.
        txtPhone.addTextChangedListener(this);
        txtVerifyCode.addTextChangedListener(this);
        txtUsername.addTextChangedListener(this);
    }
}
