/*
 * Records up to 60 seconds of speech and, when a recording ends, asks the presenter for a price
 * quote for it in the current app language. Each onResume asks for the record-audio permission and
 * stores the answer in a flag. Before recording starts, the widget's canRecord hook checks the
 * network first and then that flag. The shared translate base reads the saved audio path through
 * getVoiceContent, and addPriceDetails fills the price popup with the duration in seconds and the
 * price per second.
 */
package com.valnotra.lxclouddict.logic.home.translate.audio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rallavo.common.util.Logger;
import com.rallavo.common.util.ViewFinder;
import com.rallavo.common.base.BaseFragment;
import com.rallavo.common.widget.VoiceRecordWidget;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.logic.home.translate.TranslateBaseView;
import com.valnotra.lxclouddict.utils.AppState;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频翻译界面
 */
public class TranslateAudioFragment extends TranslateBaseView implements AudioTranslateView {
    /**
     * Set by the generated binder in onCreateView and set back to null when the view is unbound in
     * onDestroyView.
     */
    @BindView(R.id.voiceRecordWidget)
    VoiceRecordWidget voiceRecordWidget;
    /**
     * Kept from ButterKnife.bind so that onDestroyView can clear the bound widget; the binder
     * throws if unbind is called a second time.
     */
    Unbinder unbinder;

    /**
     * Rewritten by the permission callback on every onResume. It stays false until the first
     * result arrives, so canRecord refuses to record until then.
     */
    private boolean audioPermissionGranted = false;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so that a subclass can supply a different
        // AudioTranslatePresenter.
        return newPresenter();
    }

    public static TranslateAudioFragment newInstance() {
        return new TranslateAudioFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("TranslateAudioFragment", "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_translate_audio, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupRecordWidget();
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "TranslateAudioFragment";
    }

    @Override
    public void onResume() {
        // The permission is asked for again on every resume, so a grant made on the system
        // settings page opened from the Snackbar takes effect when the user comes back.
        super.onResume();
        //检查录音权限
        requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, new BaseFragment.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        audioPermissionGranted = true;
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        audioPermissionGranted = false;
                    }
                }
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected AudioTranslatePresenter newPresenter() {
        return new AudioTranslatePresenter();
    }

    @Override
    protected String getVoiceContent() {
        // Returns the path where the widget saved the last recording, which the base view submits
        // as the content.
        return voiceRecordWidget.getSaveAudioPath();
    }

    @Override
    protected void addPriceDetails(JSONObject priceDetails, final View popupDetails) {
        // Both "length" and "price" must be present; a missing key throws JSONException, which is
        // only printed, and the popup fields set before it keep their new values.
        try {
            TextView txtCalculateType = (TextView) ViewFinder.findView(popupDetails, R.id.txt_calculate_type);
            txtCalculateType.setText(R.string.require_audio_count_type);
            TextView txtCalculateCount = (TextView) ViewFinder.findView(popupDetails, R.id.txt_calculate_count);
            txtCalculateCount.setText(priceDetails.getString("length"));
            TextView txtCalculateUnit = (TextView) ViewFinder.findView(popupDetails, R.id.txt_calculate_unit);
            txtCalculateUnit.setText(R.string.common_second);
            TextView txtCalculatePrice = (TextView) ViewFinder.findView(popupDetails, R.id.txt_translate_price);
            // An empty price hides the price line; a price of "0.5" shows "(￥0.5/" followed by the
            // seconds unit string and ")".
            if (TextUtils.isEmpty(priceDetails.getString("price"))) {
                txtCalculatePrice.setVisibility(View.GONE);
            } else {
                txtCalculatePrice.setText("(￥" + priceDetails.getString("price") + "/" + getString(R.string.common_second) + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound widget reference after the framework has torn down the view.
        unbinder.unbind();
        Logger.debug("TranslateAudioFragment", "onDestroyView: ");
    }

    /**
     * 初始化音频录制按钮
     */
    private void setupRecordWidget() {
        // Recording stops automatically at 60 seconds; this fragment takes no action in
        // onRecordLimitReached.
        voiceRecordWidget.setMaxRecordDuration(60);
        voiceRecordWidget.setOnRecordEventListener(new VoiceRecordWidget.OnRecordEventListener() {
            @Override
            public boolean canRecord() {
                // The network is checked before the permission, so when offline the presenter's
                // no-network handling runs and no permission Snackbar is shown.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ((AudioTranslatePresenter) presenter).onNetworkUnavailable();
                    return false;
                }
                if (!audioPermissionGranted) {
                    Snackbar.make(voiceRecordWidget, getString(R.string.common_permission_audio_record_denied), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.common_go_setting), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens this app's details page in system settings, where the
                                    // microphone can be allowed; the next onResume then reads the
                                    // new permission state.
                                    Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                    startActivity(intent);
                                }
                            }).show();
                    return false;
                }
                return true;
            }

            @Override
            public void onRecordLimitReached() {
            }

            @Override
            public void onRecordDeleted() {
            }

            @Override
            public void onPlayStart() {
            }

            @Override
            public void onPlayStop() {
            }

            @Override
            public void onRecordComplete(int second, String path) {
                // Sends the current language code as the sort and the duration as text, so a 12
                // second clip becomes "12"; the fourth argument is null for audio.
                String sort = AppState.LanguageManager.getInstance().getCurrentLanguage().getCode();
                String voiceTime = String.valueOf(second);
                ((AudioTranslatePresenter) presenter).getTranslatePriceInfo("VOICE", sort, voiceTime, null);
            }
        });
    }
}
