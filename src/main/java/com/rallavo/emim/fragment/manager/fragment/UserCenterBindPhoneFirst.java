/*
 * First step of binding a phone number: the user picks a country and types a number, and the
 * fragment starts the second step with both in a bundle. The country page is opened for a result,
 * and onFragmentResult turns its reply into the dialing code that is shown and sent. Until a
 * country is picked, the code stays at its default of 86. An empty or whitespace-only number only
 * shows a toast.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

public class UserCenterBindPhoneFirst extends BaseFragment implements View.OnClickListener{

    private Button back, bind_phone_next;
    private EditText bind_phone_number;
    private RelativeLayout ll_fragment_title;
    private TextView select_country;
    /**
     * Matched in onFragmentResult to recognise the reply from the country page.
     */
    private int REQUEST_CODE = -2;
    /**
     * Dialing code stored without the first character of the area string, and passed to the next
     * step as "areaNums".
     */
    private String areaNums = "86";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bind_phone_first, container, false);
        initView(view);
        initListener();

        return view;
    }

    private void initListener() {

        ViewGroup.LayoutParams params = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.height = CommonUtil.getAppBarHeight(getContext());
        }else {
            params.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(params);

        back.setOnClickListener(this);
        bind_phone_next.setOnClickListener(this);
        select_country.setOnClickListener(this);

    }

    private void initView(View view) {

        select_country = (TextView) ViewUtils.findView(view, R.id.select_country);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.ll_fragment_title);
        back = (Button) ViewUtils.findView(view, R.id.back);
        bind_phone_next = (Button) ViewUtils.findView(view, R.id.bind_phone_next);
        bind_phone_number = (EditText) ViewUtils.findView(view, R.id.bind_phone_number);

        TextView title = (TextView) ViewUtils.findView(view, R.id.title);
        title.setText(getContext().getString(R.string.common_bind_phone));

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                popToBack();
                break;
            case R.id.select_country:
                // Opens the country picker. Its answer comes back through onFragmentResult under
                // REQUEST_CODE.
                openPageForResult("RegisterSelectCountry", null, CoreAnim.none, REQUEST_CODE);
                break;
            case R.id.bind_phone_next:
                // The trimmed length is checked, but the raw text is passed on, so spaces around
                // the number reach the next step.
                if(bind_phone_number.getText().toString().trim().length() == 0) {
                    CommonUtil.showToast(getContext(), getString(R.string.user_bind_phone_empty_tips));
                }else {
                    // "phone" and "areaNums" are the keys the second step reads from its
                    // arguments.
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", bind_phone_number.getText().toString());
                    bundle.putString("areaNums", areaNums);
                    startFragment("UserCenterBindPhoneSecond", bundle, CoreAnim.none);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {

        super.onFragmentResult(requestCode, resultCode, data);

        // Only a result code of 0 for this request is applied. Any other reply keeps the previous
        // country and code.
        if(requestCode == REQUEST_CODE && resultCode == 0) {
            String country = data.getExtras().getString("country");
            // substring(1) drops the first character of the area string. For example, an area of
            // "+44" stores "44", and the label becomes the country name followed by "+44".
            areaNums = data.getExtras().getString("area").substring(1);
            select_country.setText(country + "+" + areaNums);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The base class's onKeyDown still runs after popToBack.
        if(event.getAction() == KeyEvent.KEYCODE_BACK)
            popToBack();

        return super.onKeyDown(keyCode, event);
    }

}
