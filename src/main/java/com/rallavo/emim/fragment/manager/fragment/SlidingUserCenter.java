/*
 * Shows the signed-in user's profile under a title bar sized to the app bar. It fills the name,
 * phone and email from the stored user info and opens the bind-email, bind-phone and
 * change-password fragments on click. Logout is confirmed through a shared dialog whose OK handler
 * is the hosting MainActivity. When the fragment is hidden or shown again, it re-reads the stored
 * user info to pick up newly bound email or phone values.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.User;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.R;

public class SlidingUserCenter extends BaseFragment implements View.OnClickListener {

    private LinearLayout bind_email;
    private LinearLayout phone_number;
    private Button back;
    private TextView title;
    private TextView go_bind_phone;
    private TextView go_bind_email;
    private RelativeLayout ll_fragment_title;
    private TextView user_name;
    private TextView modify_pwd;
    private TextView logout;
    private User userInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        // The title and back button use ids from the photo-picker library's R class, which is why
        // onClick matches back against that id too.
        title = ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        title.setText(getString(R.string.user_profile));
        modify_pwd = ViewUtils.findView(view, R.id.modify_pwd);
        user_name = ViewUtils.findView(view, R.id.user_name);
        go_bind_phone = ViewUtils.findView(view, R.id.go_bind_phone);
        go_bind_email = ViewUtils.findView(view, R.id.go_bind_email);
        back = ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        ll_fragment_title = ViewUtils.findView(view, R.id.ll_fragment_title);
        bind_email = ViewUtils.findView(view, R.id.bind_email);
        // Listeners are split between here and initListener, and all are routed to onClick in this
        // class.
        bind_email.setOnClickListener(this);
        phone_number = ViewUtils.findView(view, R.id.phone_number);
        phone_number.setOnClickListener(this);
        logout = ViewUtils.findView(view, R.id.logout);
        initData();

    }

    private void initData() {
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        // On KitKat and later the bar takes the full app bar height. Below KitKat, 28 dp converted
        // to pixels is subtracted from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
        userInfo = CommonUtil.getUserInfo(CAppliction.get());
        // Skips fields whose stored value is the literal text "null", leaving the layout's default
        // text. The phone row shows getId().
        if (!"null".equals(userInfo.getId())) {
            go_bind_phone.setText(userInfo.getId());
        }
        if (!"null".equals(userInfo.getName())){
            user_name.setText(userInfo.getName());
        }
        if (!"null".equals(userInfo.getEmail())) {
            go_bind_email.setText(userInfo.getEmail());
        }
    }

    private void initListener() {
        user_name.setOnClickListener(this);
        modify_pwd.setOnClickListener(this);
        back.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;
            case R.id.bind_email:
                startFragment("UserCenterBindEmailFirst", null, CoreAnim.none);
                break;
            case R.id.phone_number:
                startFragment("UserCenterBindPhoneFirst", null, CoreAnim.none);
                break;
            case R.id.modify_pwd:
                startFragment("UserCenterChangePwd", null, CoreAnim.none);
                break;
            case R.id.logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    private void showLogoutDialog() {
        // The cast requires the host activity to be MainActivity, or a ClassCastException is
        // thrown. The dialog is tagged "exit_login".
        CommonDialog.getInstance()
                .setDialogTitle(getString(R.string.common_logout))
                .setDialogContent(getString(R.string.common_logout_confirm))
                .setDialogOkListener(((MainActivity) getActivity()))
                .setTag("exit_login")
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pops this fragment only when the event's action equals 4. The event is still passed to
        // super in every case, and super's return value is returned.
        if (event.getAction() == 4) {
            popToBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        User userInfo = CommonUtil.getUserInfo(getContext());
        if (!CommonUtil.isStringEmpty(userInfo.getEmail())) {
            go_bind_email.setText(userInfo.getEmail());
        }
        if (!CommonUtil.isStringEmpty(userInfo.getId())) {
            go_bind_phone.setText(userInfo.getId());
        }
    }
}
