/*
 * A single host activity that shows one of several order, payment, wallet or chat fragments under
 * a shared title bar. The type string of the launching intent picks the fragment and, for some
 * types, the title text; most of these fragments receive the intent's extras. The title bar's back
 * and menu buttons then pop or push fragments and keep the title matched to the fragment on top.
 */
package com.rallavo.emim.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.util.SingleClass;
import com.rallavo.emim.view.TitleViewLayout;
import com.valnotra.lxclouddict.R;

public class TranslatePayActivity extends BaseActivity  implements View.OnClickListener{
    private View appBarLayout;
    private TitleViewLayout titleViewLayout;
    private Bundle bundle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SingleClass.getInstance().getActivitys().add(this);
        setContentView(R.layout.activity_translate_pay);
        // Kept so that the same extras can be passed to fragments started later from onClick.
        bundle = getIntent().getExtras();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        // The views must be found before initView and setListener use titleViewLayout.
        findView();
        initView();
        setListener();
    }

    private void findView() {
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        appBarLayout = findViewById(R.id.base_layout_title);
    }

    private void initView() {
        // The intent must carry a type, because switching on a null String throws
        // NullPointerException; a type that matches no case starts no fragment.
        String type = getIntent().getType();
        switch (type) {
            case "ZHIFU":
                startFragment("TranslatePayFragment", bundle, CoreAnim.none);
                titleViewLayout.getTitleTex().setText(getString(R.string.confirm_pay));
                break;
            case "CHAT":
                startFragment("LCIMConversationFragment", bundle, CoreAnim.none);
                titleViewLayout.getTitleTex().setText(getString(R.string.bottom_menu_online));
                titleViewLayout.getMenuTex().setText(getString(R.string.common_detail));
                break;
            case "YEBZ":
                // The wallet fragment gets no arguments and the title is left as it is.
                startFragment("SlidingWalletFragment", null, CoreAnim.none);
                break;
            case "Orderdetails":
                startFragment("TranslationMyOrder", bundle, CoreAnim.none);
                break;
            case "evaluate":
                startFragment("MyOrderDetail", bundle, CoreAnim.none);
                break;
            case "zevaluate":
                startFragment("MyChatOrderDetail", bundle, CoreAnim.none);
                break;
            case "LCIMConversationFragment":
                startFragment("LCIMConversationFragment", bundle, CoreAnim.none);
                break;
        }
    }

    private void setListener() {
        titleViewLayout.getBackImg().setOnClickListener(this);
        titleViewLayout.getMenuTex().setOnClickListener(this);
    }


    public TextView getTitleTextView() {
        return titleViewLayout.getTitleTex();
    }

    public void setTitletex(String title){
        titleViewLayout.getTitleTex().setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // After the pop, the title is reset only when the new top fragment is the payment or
            // chat fragment; any other fragment keeps the current title.
            case R.id.back:
                popPage();
                if (isFragmentTop("TranslatePayFragment")){
                    titleViewLayout.getTitleTex().setText(getString(R.string.confirm_pay));
                }
                if (isFragmentTop("LCIMConversationFragment")){
                    titleViewLayout.getTitleTex().setText(getString(R.string.bottom_menu_online));
                }
                break;
            // The menu text opens the chat order details with the saved extras and sets the
            // details title.
            case R.id.menu_tex:
                startFragment("MyChatOrderDetail", bundle, CoreAnim.none);
                setTitletex(getString(R.string.common_detail));
                break;
        }
    }
}
