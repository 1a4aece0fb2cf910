/*
 * Drives the screen for ordering an online translation. It shows the current language from the
 * shared language manager together with its one-time price, and lets the user pick a duration from
 * a preset grid or type a custom one. The translate button asks the presenter for a price quote.
 * The chosen duration is kept in the duration label's tag, and the translate click reads it back
 * from there. The presenter answers through onGetTranslatePriceInfoResult, which on success opens
 * the payment screen with the quoted values. View fields are bound in onCreateView and released in
 * onDestroyView, so they are set only between those two calls.
 */
package com.valnotra.lxclouddict.logic.home.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rallavo.common.util.Logger;
import com.rallavo.common.util.ViewFinder;
import com.rallavo.common.base.CommonAdapter;
import com.rallavo.common.base.ViewHolder;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.base.MVPBaseFragment;
import com.valnotra.lxclouddict.bean.LanguageItem;
import com.valnotra.lxclouddict.logic.home.online.contract.OnlineView;
import com.valnotra.lxclouddict.logic.payment.PaymentActivity;
import com.valnotra.lxclouddict.utils.AppState;
import com.valnotra.lxclouddict.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineFragment extends MVPBaseFragment implements OnlineView {

    @BindView(R.id.txt_language)
    TextView txtLanguage;
    @BindView(R.id.txt_price_info)
    TextView txtPriceInfo;
    @BindView(R.id.txt_duration)
    TextView txtDuration;
    @BindView(R.id.btn_translate)
    TextView btnTranslate;
    /**
     * Handle returned by ButterKnife.bind. It is unbound once in onDestroyView, and a second
     * unbind on the same handle throws.
     */
    Unbinder unbinder;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createOnlinePresenter so a subclass can supply its own presenter.
        // onViewClicked casts presenter to OnlinePresenter, so whatever is returned must be of
        // that type.
        return createOnlinePresenter();
    }

    public static OnlineFragment newInstance() {
        return new OnlineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("OnlineFragment", "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online, container, false);
        // Binding has to come before initListeners, because that method attaches a watcher to
        // txtDuration, which is only set once binding has run.
        unbinder = ButterKnife.bind(this, view);
        initListeners();
        return view;
    }

    @Override
    protected String getPageName() {
        return "OnlineFragment";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the language name and price each time the page becomes visible, so the labels
        // follow whatever the shared language manager currently holds.
        if (isVisibleToUser) {
            txtLanguage.setText(AppState.LanguageManager.getInstance().getCurrentLanguage().getName());
            txtPriceInfo.setText(getString(R.string.online_trans_one_time_payment,
                    getPriceForType(AppState.LanguageManager.getInstance().getCurrentLanguage().getType())));
        }
        Logger.debug("OnlineFragment", "setUserVisibleHint: " + isVisibleToUser);
    }

    @Override
    public void onResume() {
        Logger.debug("OnlineFragment", "onResume: ");
        super.onResume();
        // Same refresh as in setUserVisibleHint, repeated on resume. The price comes from
        // getPriceForType and is null when no price map is loaded or the type has no matching key.
        txtLanguage.setText(AppState.LanguageManager.getInstance().getCurrentLanguage().getName());
        txtPriceInfo.setText(getString(R.string.online_trans_one_time_payment,
                getPriceForType(AppState.LanguageManager.getInstance().getCurrentLanguage().getType())));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug("OnlineFragment", "onDetach: ");
    }

    protected OnlinePresenter createOnlinePresenter() {
        return new OnlinePresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("OnlineFragment", "onDestroyView: ");
        // Unbinding nulls the bound view fields and removes their click listeners. They stay null
        // until the next onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.txt_language, R.id.txt_duration, R.id.btn_translate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_translate:    //翻译
                // Sends the fixed service type "CHAT", the current language code and the duration
                // stored in txtDuration's tag, with a null last argument. The tag holds the bare
                // minute value written by either duration dialog.
                String language = AppState.LanguageManager.getInstance().getCurrentLanguage().getCode();
                ((OnlinePresenter) presenter).getTranslatePriceInfo("CHAT", language, (String) txtDuration.getTag(), null);
                break;
            case R.id.txt_duration:     //时长
                // Preset minute values come from a string array resource. The label shows the
                // value plus the minute suffix, while the tag keeps only the bare value, so the
                // translate request gets the number alone. For example, picking "30" shows "30"
                // followed by the minute string and sets the tag to "30".
                List<String> durations = Arrays.asList(getActivity().getResources().getStringArray(R.array.online_trans_duration));
                showDurationDialog(getActivity(), durations, new ToastUtils.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, String itemValue) {
                        txtDuration.setText(itemValue + getString(R.string.common_minute));
                        txtDuration.setTag(itemValue);
                    }
                });
                break;
            case R.id.txt_language:     //线上翻译语种
                List<String> languages = AppState.LanguageManager.getInstance().getLanguageNames();
                // The list offers language names, so the selection comes back as a name and the
                // matching item is found by comparing names, with the first match winning. Saving
                // it through setLanguage and refreshing both labels keeps the screen in line with
                // the other refresh points.
                ToastUtils.showListDialog(getActivity(), getString(R.string.common_divider), languages, new ToastUtils.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, String itemValue) {
                        List<LanguageItem> languageItems = AppState.LanguageManager.getInstance().getLanguageItems();
                        for (LanguageItem l : languageItems) {
                            if (l.getName().equals(itemValue)) {
                                AppState.LanguageManager.getInstance().setLanguage(getActivity(), l);
                                txtLanguage.setText(l.getName());
                                txtPriceInfo.setText(getString(R.string.online_trans_one_time_payment, getPriceForType(l.getType())));
                                break;
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetTranslatePriceInfoResult(boolean isSuccess, String msg, JSONObject o) {
        Logger.debug("OnlineFragment", "onGetTranslatePriceInfoResult: " + isSuccess +
                " message:" + msg +
                " object:" + (o != null ? o.toString() : " null"));
        if (isSuccess) {        //查询价格成功
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            // Reads the keys sumprice, type and chatTime from the response. If any key is missing,
            // a JSONException is thrown and shown as a toast instead of opening payment. The
            // language code comes from the current state, not from the response.
            try {
                String language = AppState.LanguageManager.getInstance().getCurrentLanguage().getCode();
                intent.putExtra("price", o.getString("sumprice"));
                intent.putExtra("type", o.getString("type"));
                intent.putExtra("chatTime", o.getString("chatTime"));
                intent.putExtra("language", language);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(getActivity(), e.getMessage());
            }
        } else {
            ToastUtils.showToast(getActivity(), msg);
        }
    }

    /**
     * 时长选择Dialog
     *
     * @param context  上下文
     * @param duration 已有时长
     * @param listener 响应事件监听
     */
    private void showDurationDialog(Context context, final List<String> duration, final ToastUtils.OnItemSelectListener listener) {
        // A grid tap passes the chosen value to the listener and then closes the sheet. The custom
        // option closes the sheet and opens showCustomDurationDialog instead, which writes
        // txtDuration directly and does not go through the listener.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View customView = View.inflate(context, R.layout.dialog_translate_online_duration, null);
        TextView txtTranslate = (TextView) customView.findViewById(R.id.txt_translation);
        ImageView imageCancel = ViewFinder.find(customView, R.id.image_translate_cancel);
        TextView txtCustom = (TextView) customView.findViewById(R.id.txt_custom_duration);
        GridView gridViewDuration = (GridView) customView.findViewById(R.id.duration_GradView);

        txtTranslate.setText(AppState.LanguageManager.getInstance().getCurrentLanguage().getName());

        imageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        txtCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                showCustomDurationDialog(getActivity());
            }
        });
        gridViewDuration.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idPosition) {
                if (listener != null) {
                    listener.onItemSelect(view, duration.get(position));
                }
                bottomSheetDialog.dismiss();
            }
        });

        // Local adapter that renders each duration as its value followed by the minute suffix,
        // using the item layout given at construction.
        class DurationAdapter extends CommonAdapter<String> {
            protected DurationAdapter(Context context, List<String> dataSet, int itemLayoutId) {
                super(context, dataSet, itemLayoutId);
            }

            @Override
            protected void convert(ViewHolder viewHolder, String item) {
                viewHolder.setText(R.id.trans_list_item_s, item + context.getString(R.string.common_minute));
            }
        }
        gridViewDuration.setAdapter(new DurationAdapter(context, duration, R.layout.trans_list_item_s));

        bottomSheetDialog.setContentView(customView);
        bottomSheetDialog.show();
    }

    /**
     * 自定义时长对话框
     */
    private void showCustomDurationDialog(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is created from an empty builder. Its content view is attached with setView
        // just before show, after all the listeners are wired.
        final AlertDialog alertDialog = builder.create();
        View customView = View.inflate(context, R.layout.dialog_translate_online_custom_duration, null);
        final TextView txtDurationInput = ViewFinder.find(customView, R.id.txt_custom_duration_input);
        final TextView textOk = ViewFinder.find(customView, R.id.btn_custom_duration_confirm);
        ImageView imgCancel = ViewFinder.find(customView, R.id.image_translate_cancel);

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        txtDurationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String duration = s.toString().trim();
                // The confirm button is enabled only when the trimmed input is non-empty and
                // parses to a positive integer. For example, "15" enables it, while "0" or ""
                // disables it.
                if (!duration.isEmpty() && Integer.valueOf(duration) > 0) {
                    textOk.setEnabled(true);
                } else {
                    textOk.setEnabled(false);
                }
            }
        });

        textOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same convention as the preset grid: the label gets the number plus
                // the minute suffix and the tag gets the bare trimmed number. Afterwards it closes
                // any dialog tracked by ToastUtils and then this one.
                txtDuration.setText(txtDurationInput.getText().toString().trim() + getString(R.string.common_minute));
                txtDuration.setTag(txtDurationInput.getText().toString().trim());
                ToastUtils.dismissDialog();
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(customView);
        alertDialog.show();
    }

    private void initListeners() {
        // Enables the translate button once the duration label no longer shows the placeholder
        // prompt. This watcher only ever enables the button; it has no branch that disables it.
        txtDuration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().trim().equals(getString(R.string.online_trans_choose_duration))) {
                    btnTranslate.setEnabled(true);
                }
            }
        });
    }

    /**
     * Maps a language type to its key in the shared price map, for example "CnToTh" to "CHAT_th".
     * It returns null when the map is not loaded, the type matches no case, or the map lacks the
     * key.
     */
    private String getPriceForType(String type) {
        Map<String, String> priceMap = AppState.LanguageManager.getInstance().getPriceMap();
        if (priceMap == null) return null;
        switch (type) {
            case "CnToIn":
                return priceMap.get("CHAT_in");
            case "CnToMa":
                return priceMap.get("CHAT_ma");
            case "CnToMm":
                return priceMap.get("CHAT_mm");
            case "CnToVn":
                return priceMap.get("CHAT_vn");
            case "CnToCam":
                return priceMap.get("CHAT_cam");
            case "CnToLao":
                return priceMap.get("CHAT_lao");
            case "CnToTh":
                return priceMap.get("CHAT_th");
        }
        return null;
    }
}
