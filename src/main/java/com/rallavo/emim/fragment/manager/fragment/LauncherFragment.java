/*
 * Launcher screen with three buttons. Begin posts the plain string event "launcher" on the default
 * EventBus for whichever subscriber handles it. Register and login push the fragment named by the
 * given string through BaseFragment's startFragment, with no arguments and no transition
 * animation.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import de.greenrobot.event.EventBus;

public class LauncherFragment extends BaseFragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_launcher, container, false);
        TextView begin = (TextView) ViewUtils.findView(view,R.id.begin);
        TextView register = (TextView) ViewUtils.findView(view,R.id.register);
        TextView login = (TextView) ViewUtils.findView(view,R.id.login);
        // All three buttons share this fragment's onClick, which dispatches on the clicked view's
        // id.
        begin.setOnClickListener(this);
        register.setOnClickListener(this);
        login.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.begin:
                // Launcher ends the first use, opens MainActivity and closes itself.
                EventBus.getDefault().post("launcher");
                break;
            case R.id.register:
                startFragment("FragmentRegister",null,CoreAnim.none);
                break;
            case R.id.login:
                startFragment("FragmentLogin",null,CoreAnim.none);
                break;

        }
    }
}
