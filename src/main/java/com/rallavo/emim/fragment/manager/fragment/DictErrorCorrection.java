/*
 * Lets the user submit a correction for a dictionary entry. On creation the views are looked up
 * and the arguments are read. The word, pronunciation and explanation are prefilled into the
 * fields, and the click and touch listeners are attached. The submit button posts the old and new
 * values, with the user id and language, on a background task. It shows a success or failure toast
 * based on the reply's status and then pops back in every case. A touch listener lets the
 * explanation field scroll its own text inside a scrolling parent.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DictErrorCorrection extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private Button back;
    private TextView title;
    private Bundle bundle;
    private TextView error_word;
    private EditText error_symbol;
    private EditText error_example;
    private Button error_submit;
    /**
     * Holds the pronunciation argument with its last character removed. It is shown in brackets
     * and sent unchanged as oldPronu.
     */
    private String substring;
    /**
     * explain and word keep the original values from the arguments and are sent as oldExplain and
     * word, whatever the user edits.
     */
    private String explain;
    private String word;

    private RelativeLayout ll_fragment_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dict_error_correction, container, false);

        // Order matters here. initView fills the view fields, and bundle must be set before
        // initData reads it and before a submit reads "id" and "language".
        initView(view);
        bundle = getArguments();
        initData(bundle);
        initListener();

        return view;
    }

    private void initData(Bundle bundle) {
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);


        // The arguments must contain "pronu", because its length is read below; "explain" and
        // "word" are copied into the fields as they are.
        String pronu = bundle.getString("pronu");
        explain = bundle.getString("explain");
        word = bundle.getString("word");
        title.setText(R.string.dict_word_correction);
        error_word.setText(word);
        // Drops the final character. For example, "abc;" becomes "abc" and the field shows "[ abc
        // ]"; an empty pronu gives "" and "[  ]".
        substring = pronu.length() > 0 ? pronu.substring(0, pronu.length() - 1) : "";
        error_symbol.setText("[ " + substring + " ]");
        error_example.setText(explain);
    }

    private void initListener() {
        back.setOnClickListener(this);
        error_submit.setOnClickListener(this);
        // Only the explanation field gets the touch listener that manages scrolling.
        error_example.setOnTouchListener(this);

    }

    private void initView(View view) {

        error_word = ViewUtils.findView(view, R.id.error_word);
        error_symbol = ViewUtils.findView(view, R.id.error_symbol);
        error_example = ViewUtils.findView(view, R.id.error_example);
        ll_fragment_title = ViewUtils.findView(view, R.id.updatebar);
        back = ViewUtils.findView(view, R.id.back);
        error_submit = ViewUtils.findView(view, R.id.error_submmit);
        title = ViewUtils.findView(view, R.id.title);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.back:
                popToBack();
                break;
            case R.id.error_submmit:
                commitErrorCorrection();
                break;

        }
    }

    /**
     * Builds eight POST parameters: the entry id, the word, the original explanation and
     * pronunciation, the edited explanation and pronunciation text, the current user's id and the
     * language.
     */
    private void commitErrorCorrection() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("oldWordID", bundle.getString("id")));
        params.add(new BasicNameValuePair("word", word));
        params.add(new BasicNameValuePair("oldExplain", explain));
        params.add(new BasicNameValuePair("newExplain", error_example.getText().toString()));
        params.add(new BasicNameValuePair("oldPronu", substring));
        // newPronu is the raw field text, so it keeps the "[ ]" brackets added in initData unless
        // the user removed them; oldPronu has no brackets.
        params.add(new BasicNameValuePair("newPronu", error_symbol.getText().toString()));
        params.add(new BasicNameValuePair("userName", CommonUtil.getUserInfo(getContext()).getId()));
        params.add(new BasicNameValuePair("dict", bundle.getString("language")));

        new MyAsyncTaskGen<>(this.getContext(), true, getString(R.string.common_submitting),
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    // Holds the parsed reply. It lives on the handler object and is used only
                    // inside handleResult.
                    JSONObject jsonObject;

                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.SAVE_ERROR_WORD_URL, params[0]);
                        } catch (Exception ignored) {
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null && result.isOK()) {
                            try {
                                jsonObject = JSON.parseObject(result.getResult());

                                // A status of "0" means success. Any other value gives the failure
                                // toast, and so does an unparsable body or a missing status field,
                                // whose null toString lands in the catch. Every branch ends in
                                // popToBack, so the screen closes either way.
                                if (jsonObject.get("status").toString().equals("0")) {
                                    CommonUtil.showToast(getContext(), getString(R.string.common_submit_success));
                                    popToBack();
                                } else {
                                    CommonUtil.showToast(getContext(), getString(R.string.common_submit_fail));
                                    popToBack();
                                }
                            } catch (JSONException | NullPointerException e) {
                                e.printStackTrace();
                                CommonUtil.showToast(getContext(), getString(R.string.common_submit_fail));
                                popToBack();

                            }
                        } else {
                            CommonUtil.showToast(getContext(), getString(R.string.common_submit_fail));
                            popToBack();

                        }
                    }
                }).execute(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.KEYCODE_BACK) {
            popToBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.error_example) {
            if (canVerticalScroll(error_example)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Compares the laid-out text height with the visible height inside the compound paddings. For
     * example, with text 500 px tall, a view 220 px tall and paddings of 10 and 10, the extent is
     * 200 and the difference 300, so at scrollY 0 the check 0 < 299 is true. When the text fits,
     * for example a difference of -50 at scrollY 0, both tests fail and the result is false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();

        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;

        return (scrollDifference != 0) && (scrollY > 0 || scrollY < scrollDifference - 1);
    }

}
