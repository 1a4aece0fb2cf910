/*
 * Lets the user edit a free-text remark for an order and send it back to the caller. The existing
 * remark, if any, is prefilled from the "order_remarks" argument. Pressing submit packs the text
 * into an Intent under "remark", delivers it as the fragment result with code 0, hides the
 * keyboard and pops this fragment.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

public class TranslatePayRemarkFragment extends BaseFragment implements View.OnClickListener {
    private Button remark_summit;
    private EditText input_remarks;
    /**
     * Result code the caller receives with the remark Intent through setFragmentResult.
     */
    private static final int RESULT_CODE = 0;
    private Bundle bundle;
    private Button remark_back;
    private TextView remark_title;
    private RelativeLayout ll_fragment_title;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so it is already set when onCreateView calls initView to prefill the
        // input.
        bundle = this.getArguments();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_pay_remarks, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        remark_summit = ViewUtils.findView(view, R.id.remark_summit);
        input_remarks = ViewUtils.findView(view, R.id.input_remarks);
        if(bundle != null) {
            String remarks = bundle.getString("order_remarks");
            // Prefills only a non-empty remark; null or "" leaves the field as the layout defines
            // it.
            if(remarks != null && !remarks.isEmpty()) {
                input_remarks.setText(bundle.getString("order_remarks"));
            }
        }
    }

    private void initListener() {
        // Only the submit button is registered with this listener.
        remark_summit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                popToBack();
                break;
            case R.id.remark_summit:
                Intent intent = new Intent();
                // The text is sent even when empty, so the caller always gets a "remark" extra.
                intent.putExtra("remark", input_remarks.getText().toString());
                setFragmentResult(RESULT_CODE, intent);
                //隐藏键盘
                hideInputMethod();
                popToBack();
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Whatever this branch does, the return value always comes from the base class.
        if (event.getAction() == KeyEvent.KEYCODE_BACK) {
            popToBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideInputMethod() {
        // Needs an attached fragment, since getContext supplies the system service.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input_remarks.getWindowToken(), 0);
    }
}
