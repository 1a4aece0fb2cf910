package com.rallavo.emim.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

/**
 * A dialog fragment with two modes, configured through chained setters for title, content, tag and
 * listeners, then attached by show() through a FragmentManager stored statically by init(). isOk
 * picks the mode: after setDialogOkListener the OK/Cancel row shows, otherwise a single tip
 * button. The preset show methods read strings from the static activity, so init must run before
 * them, and unInit clears both statics. Clicking OK or Cancel first calls the matching listener;
 * every button then dismisses the dialog.
 */
public class CommonDialog extends BaseDialogFragment implements View.OnClickListener {
    public interface OnClickListener {
        void onClick(View v);
    }

    /**
     * These statics are shared by all instances, so only the host last passed to init is used for
     * showing and for strings.
     */
    private static FragmentManager fragmentManager;
    private static BaseActivity activity;
    private boolean isOk;
    private String title;
    private String content;
    private Object tag;
    private OnClickListener onOkClickListener;
    private OnClickListener onCancelClickListener;

    /**
     * Each call returns a new dialog, so settings made on one do not carry over to the next.
     */
    public static CommonDialog getInstance() {
        CommonDialog dialog = new CommonDialog();
        return dialog;
    }

    public static void init(FragmentManager fragmentManager, BaseActivity activity) {
        CommonDialog.activity = activity;
        CommonDialog.fragmentManager = fragmentManager;
    }

    public static void unInit() {
        activity = null;
        fragmentManager = null;
    }

    public void show() {
        // Always uses the tag "dialog" on the FragmentManager set by init; before init or after
        // unInit that manager is null.
        show(fragmentManager, "dialog");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not close it.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.common_dialog_lalyout, null, false);
        getDialog().getWindow().getDecorView().setBackgroundResource(com.valnotra.lxclouddict.R.color.transparent);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The OK/Cancel row shows when isOk is true and the tip button shows when it is false, so
        // exactly one of them is visible.
        ViewUtils.findView(view, R.id.dialog_layout).setVisibility(isOk ? View.VISIBLE : View.GONE);

        dialogTitle = ViewUtils.findView(view, R.id.dialog_title);
        dialogTitle.setText(title);
        dialogOk = ViewUtils.findView(view, R.id.dialog_ok);
        dialogOk.setOnClickListener(this);
        dialogCancel = ViewUtils.findView(view, R.id.dialog_cancel);
        dialogCancel.setOnClickListener(this);
        // The tag is put on the OK button, so the OK listener can read it back with v.getTag().
        dialogOk.setTag(tag);
        dialogContent = ViewUtils.findView(view, R.id.dialog_content);
        dialogContent.setText(content);

        dialogTipOk = ViewUtils.findView(view, R.id.dialog_tip_ok);
        dialogTipOk.setVisibility(!isOk ? View.VISIBLE : View.GONE);
        dialogTipOk.setOnClickListener(this);


    }

    private TextView dialogOk;
    private TextView dialogCancel;
    private TextView dialogTitle;
    private TextView dialogContent;
    private TextView dialogTipOk;

    public CommonDialog setDialogContent(String dialogContent) {
        this.content = dialogContent;
        return this;
    }

    public CommonDialog setDialogTitle(String dialogTitle) {
        this.title = dialogTitle;
        return this;
    }

    public CommonDialog setDialogOkListener(OnClickListener onClickListener) {
        // Switches to two-button mode even when the listener passed in is null.
        isOk = true;
        this.onOkClickListener = onClickListener;
        return this;
    }

    public CommonDialog setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public CommonDialog setDialogCancelListener(OnClickListener onClickListener) {
        this.onCancelClickListener = onClickListener;
        return this;
    }


    @Override
    public void onClick(View v) {
        // The tip button has no case here, so it only reaches the dismiss below.
        switch (v.getId()) {
            case R.id.dialog_ok:
                if (this.onOkClickListener != null)
                    this.onOkClickListener.onClick(v);
                break;
            case R.id.dialog_cancel:
                if (this.onCancelClickListener != null)
                    this.onCancelClickListener.onClick(v);
                break;
        }
        // Runs after the listener for every button, so a listener cannot keep the dialog open.
        dismiss();
    }

    //接单提示信息 常规
    public void showTip() {
        // Resetting isOk forces tip mode, even if an OK listener was set earlier.
        isOk = false;
        setDialogTitle(activity.getString(R.string.common_tips));
        setDialogContent(activity.getString(R.string.order_taking_tips));
        show();
    }

    //逐行评分
    public void showZxpfNopay() {
        // Uses the same strings as showTip.
        isOk = false;
        setDialogTitle(activity.getString(R.string.common_tips));
        setDialogContent(activity.getString(R.string.order_taking_tips));
        show();
    }

    //结束接单提示信息 常规
    public void showEndOrderTip() {
        isOk = false;
        setDialogTitle(activity.getString(R.string.common_tips));
        setDialogContent(activity.getString(R.string.order_finish));
        show();
    }

    //绑定手机提示
    public void showBindTip() {
        isOk = false;
        setDialogTitle(activity.getString(R.string.common_tips));
        setDialogContent(activity.getString(R.string.mobile_phone_bind_tips));
        show();
    }

    //输入小于6位数密码时提示
    public void showChangePwdTip() {
        isOk = false;
        setDialogTitle(activity.getString(R.string.common_tips));
        setDialogContent(activity.getString(R.string.password_short_than_six_tips));
        show();
    }

    //删除订单提示信息 常规
    public void showDeletOrderDilog() {
        isOk = false;
        setDialogTitle(activity.getString(R.string.common_tips));
        setDialogContent(activity.getString(R.string.order_delete));
        show();
    }

    //清空订单提示信息 常规
    public void showCleerOrderDilog() {
        isOk = false;
        setDialogTitle(activity.getString(R.string.common_tips));
        setDialogContent(activity.getString(R.string.order_cleer));
        show();
    }

    //退款提示信息 常规
    public void showRefundMoneyTip() {
        isOk = false;
        setDialogTitle(activity.getString(R.string.order_refund_money_success_tips_title));
        setDialogContent(activity.getString(R.string.order_refund_money_success_tips_content));
        show();
    }

    /**
     * Leaves isOk alone; setDialogOkListener below turns on the OK/Cancel mode. Its OK action
     * opens the login fragment.
     */
    public void showLoginDialog() {
        setDialogTitle(activity.getString(R.string.common_login));
        setDialogContent(activity.getString(R.string.login_require_tips));
        setDialogOkListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static activity may have been cleared by unInit between showing the dialog
                // and the click.
                if (activity != null) {
                    activity.startFragment("FragmentLogin", null, CoreAnim.none);
                }
            }
        });
        show();
    }
}
