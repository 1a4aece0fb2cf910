/*
 * Handles the picture-translation tab: its take-photo button leads through several checks to a
 * camera or album choice. The host FragmentRequireTranslate supplies the context and activity.
 * onCreateView must run first, because it stores the context that onClick and the dialog use, and
 * it logs an analytics event. The checks run in a fixed order: a language must already be selected
 * in OrderManager, then camera permission is checked, then the login token. Only after all of
 * these does the picker dialog open and hand the choice to MainActivity.takePhoto.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.IRequireTranslate;
import com.rallavo.emim.order.OrderManager;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TranslationPicture implements IRequireTranslate, View.OnClickListener {

    /**
     * Host fragment, used for the permission check, the permission request and the activity that
     * takes the photo.
     */
    private FragmentRequireTranslate requireTranslate;
    private Context context;


    public TranslationPicture(FragmentRequireTranslate requireTranslate, FragmentManager childFragmentManager) {

        this.requireTranslate = requireTranslate;
    }

    @Override
    public void onCreateView(Context context, View view) {

        // Stores the context directly, so it stays held by this object after the call.
        this.context = new WeakReference<>(context).get();
        initView(view);

        // Reports one "translate_image" event each time the view is created.
        Map<String, String> umeng_map = new HashMap<>();
        umeng_map.put("type", "translate_image");
        MobclickAgent.onEvent(context, "translate_image", umeng_map);
    }

    private void initView(View view) {

        ImageButton take_photo = (ImageButton) ViewUtils.findView(view, R.id.take_photo);
        take_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // An empty current language blocks every button with a toast asking the user to pick a
        // language.
        if ("".equals(OrderManager.instance().getCurrentChina())){
            CommonUtil.showToast(context, context.getString(R.string.select_language_toast));
        }else {
            switch (v.getId()){

                case R.id.take_photo:

                    // Without camera permission, the tap only requests it and returns. The user
                    // has to tap again after granting it.
                    if (ContextCompat.checkSelfPermission(requireTranslate.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        String[] perms = {Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(requireTranslate.getActivity(), perms, 101);
                    }else {

                        // A null login token opens the login dialog instead of the picker.
                        if (CommonUtil.getLoginToken(requireTranslate.getContext()) == null){
                            goLogin();
                        }else {

                            showPicturePicker(context);
                        }
                    }
                    break;
                default:break;
            }
        }

    }

    private void goLogin(){

        CommonDialog.getInstance().showLoginDialog();
    }
    /**
     * 打开相机或者相册
     */
    public void showPicturePicker(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        //设置取消按钮
        builder.setNegativeButton(context.getString(R.string.common_cancel), null);
        // The item order fixes the "which" values handled below: camera is 0 and album is 1.
        builder.setItems(new String[]{context.getString(R.string.common_camera), context.getString(R.string.common_album)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Assumes the host activity is a MainActivity. The camera item calls
                // takePhoto(true) and the album item calls takePhoto(false).
                switch (which) {
                    case 0:
                        ((MainActivity)requireTranslate.getActivity()).takePhoto(true);
                        break;
                    case 1:
                        ((MainActivity)requireTranslate.getActivity()).takePhoto(false);
                        break;
                }
            }
        });
        builder.create().show();
    }
}
