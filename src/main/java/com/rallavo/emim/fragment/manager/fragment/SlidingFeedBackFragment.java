/*
 * Collects a feedback message, an optional contact and optional photos, and sends them to the
 * server. On submit, a non-empty message is required; the first selected photo, if any, is
 * uploaded, and then the feedback form is posted with the image name the upload returned, or with
 * an empty name when no photo was chosen. The photo button asks for read-storage permission and,
 * once it is granted, opens a picker whose result replaces the selection shown in a four-column
 * grid. Each permission request carries a RequestCode ordinal, which the permission callback maps
 * back to a view id to resume the action.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavo.emim.adapter.PhotoAdapter;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;

public class SlidingFeedBackFragment extends BaseFragment implements View.OnClickListener {
    private EditText feedback_problem;
    /**
     * Static so previewPhoto can reach it. It is assigned in onCreateView and cleared in
     * onDestroyView, so previewPhoto works only while a view exists.
     */
    private static Activity context;
    private EditText feedback_contact;
    /**
     * Same value as Activity.RESULT_OK; it makes the fragment accept only successful picker
     * results.
     */
    private static final int RESULT_OK = -1;
    /**
     * Request code for the photo picker.
     */
    private static final int REQUEST_CODE = 2;
    PhotoAdapter photoAdapter;
    /**
     * The current photo selection as file paths. It is handed to PhotoAdapter, replaced in
     * onActivityResult and emptied after a successful submit.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    private RelativeLayout ll_fragment_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sliding_feedback, container, false);
        initView(view);
        initData();
        // Set after initView and initData by casting the host context to Activity; a host that is
        // not an Activity would throw ClassCastException here.
        context = (Activity) getContext();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only when it still equals this fragment's activity, so a value set for a
        // different activity is left in place.
        if (context == getActivity()) {
            context = null;
        }
    }

    private void initData() {
        ViewGroup.LayoutParams layoutParams=ll_fragment_title.getLayoutParams();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            layoutParams.height=CommonUtil.getAppBarHeight(getContext());
        }else{
            layoutParams.height=CommonUtil.getAppBarHeight(getContext())- CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
    }

    private void initView(View view) {
        TextView feedback_back = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        ll_fragment_title=(RelativeLayout)ViewUtils.findView(view,R.id.ll_fragment_title);
        feedback_back.setOnClickListener(this);
        TextView title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        title.setText(R.string.common_feedback);
        Button feedback_submit = (Button) ViewUtils.findView(view, R.id.feedback_submit);
        feedback_submit.setOnClickListener(this);
        feedback_problem = (EditText) ViewUtils.findView(view, R.id.feedback_problem);
        feedback_contact = (EditText) ViewUtils.findView(view, R.id.feedback_contact);
        RecyclerView recycler_view = (RecyclerView) ViewUtils.findView(view, R.id.recycler_view);
        Button button_photo = (Button) ViewUtils.findView(view, R.id.button_photo);
        button_photo.setOnClickListener(this);
        photoAdapter = new PhotoAdapter(getContext(), selectedPhotos);
        recycler_view.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recycler_view.setAdapter(photoAdapter);
    }

    /**
     * The intent is started from the stored Activity with REQUEST_CODE, so the result is delivered
     * to that activity's onActivityResult.
     */
    public static void previewPhoto(Intent intent) {
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the photo button goes through the permission check, back pops the
        // fragment, and submit starts the upload chain.
        switch (v.getId()) {
            case R.id.button_photo:
                checkPermission(RequestCode.ButtonSelectPhoto);
                break;
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;
            case R.id.feedback_submit:
                commitFeedBack();
                break;
        }
    }

    private void commitFeedBack() {
        // An empty message stops submission with a toast. With photos chosen, only the first path
        // is uploaded, and the feedback post follows from the upload callback. With no photos, the
        // feedback is posted at once with an empty image name.
        if (feedback_problem.getText().length() == 0) {
            CommonUtil.showToast(getContext(), getString(R.string.feedback_text_content_empty_tips));
        } else if (selectedPhotos.size() > 0) {
            uploadFileToServer(selectedPhotos.get(0));
        } else {
            uploadFeedBack("");
        }
    }

    private void uploadFileToServer(String path) {
        File outfile = new File(path);
        Map<String, ContentBody> uploadFile = new HashMap<>();
        // The file is sent as a single multipart part named "fileName".
        uploadFile.put("fileName", new FileBody(outfile));
        new MyAsyncTaskGen<>(getContext(), getString(R.string.common_request_sending), new MyAsyncTaskHandlerGen<Map<String, ContentBody>, HttpResult>() {
            @Override
            public HttpResult executeTask(Map<String, ContentBody>... params) {
                // Any exception is printed and leaves result null, which handleResult reports as a
                // submit failure toast.
                HttpResult result = null;
                try {
                    Map<String, ContentBody> param = params[0];
                    result = HttpRequestUtil.postFile(Var.FILE_UPLOAD_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    // The image name is the text before the first comma of the server reply, so
                    // "a.jpg,123" gives "a.jpg"; a reply with no comma is used whole.
                    String imageName = result.getResult().split(",")[0];
                    uploadFeedBack(imageName);
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.feedback_submit_fail));
                }
            }
        }).execute(uploadFile);
    }

    private void uploadFeedBack(String imageName) {
        List<NameValuePair> paramList = new ArrayList<>();
        // The form always sends four fields: imageName is the empty string when no photo was
        // uploaded, and contact may be empty.
        paramList.add(new BasicNameValuePair("platform", "android"));
        paramList.add(new BasicNameValuePair("content", feedback_problem.getText().toString()));
        paramList.add(new BasicNameValuePair("imageName", imageName));
        paramList.add(new BasicNameValuePair("contact", feedback_contact.getText().toString()));
        // This task shows an empty progress message and is built with getActivity(), whereas the
        // upload step passes a sending message.
        new MyAsyncTaskGen<>(getActivity(), "", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.FEEDBACK_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                // On success, the photo selection, the grid and both inputs are reset so the next
                // feedback starts empty. On failure everything is kept, so the user can submit
                // again.
                if (result != null && result.isOK()) {
                    selectedPhotos.clear();
                    photoAdapter.notifyDataSetChanged();
                    feedback_problem.getText().clear();
                    feedback_contact.getText().clear();
                    CommonUtil.showToast(getContext(), getString(R.string.feedback_submit_success));
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.feedback_submit_fail));
                }
            }
        }).execute(paramList);
    }

    /**
     * Overload taking a view id, reached only once read-storage permission is held, either
     * directly from checkPermission or from onRequestPermissionsResult. It opens the picker with
     * room for up to 9 photos in 4 columns. Starting it from the fragment routes the result to
     * this fragment's onActivityResult.
     */
    private void onClick(@IdRes int viewId) {
        switch (viewId) {
            case R.id.button_photo: {
                Intent intent = new Intent(getContext(), PhotoPickerActivity.class);
                PhotoPickerIntent.setPhotoCount(intent, 9);
                PhotoPickerIntent.setColumn(intent, 4);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> photos = null;
        // Only a successful result for REQUEST_CODE is used, so a cancelled pick leaves the
        // selection unchanged. A successful result replaces the whole selection; a null intent or
        // a missing "SELECTED_PHOTOS" extra leaves the selection empty.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            selectedPhotos.clear();
            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode is a RequestCode ordinal, so 0 maps back to ButtonSelectPhoto and its view
        // id R.id.button_photo, which resumes the photo pick. An empty grantResults, as when the
        // request is interrupted, is handled like a denial.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onClick(RequestCode.values()[requestCode].mViewId);
        } else {
            Toast.makeText(getContext(), "No read storage permission! Cannot perform the action.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(
            @NonNull String permission) {
        // Returns false for read-storage and true for every other permission.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return false;
            default:
                return true;
        }
    }

    private void checkPermission(@NonNull RequestCode requestCode) {
        final int permissionState = ContextCompat.checkSelfPermission(
                getContext(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both branches request the same permission with the enum ordinal as the request code; the
        // rationale branch also shows the permission_denied toast. Calling the fragment's
        // requestPermissions routes the answer to this fragment's onRequestPermissionsResult.
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity) getContext()),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestCode.ordinal());
                CommonUtil.showToast(getContext(), getString(R.string.permission_denied));
            } else {
                requestPermissions(
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestCode.ordinal());
            }
        } else {
            // Permission is already held, so the action runs at once without any request.
            onClick(requestCode.mViewId);
        }
    }

    /**
     * Ties a permission request to the view whose click started it. The ordinal is the request
     * code, and mViewId is passed back to onClick once permission is granted.
     */
    enum RequestCode {
        ButtonSelectPhoto(R.id.button_photo);

        @IdRes
        final int mViewId;

        RequestCode(@IdRes int viewId) {

            mViewId = viewId;
        }
    }
}
