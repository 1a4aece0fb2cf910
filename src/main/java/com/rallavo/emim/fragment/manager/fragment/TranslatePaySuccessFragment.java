/*
 * Finishes a paid order after the payment screen, choosing the work by the "type" argument. VOICE
 * and IMAGE first upload the local file, take the stored file name from the reply, then save the
 * order. TEXT saves the order directly. CHAT creates a chat conversation, saves the order with its
 * id and opens that conversation. EXPAND_EXAMPLE sends a payment record and a pay flag as two
 * separate requests. A successful order save pushes a notification to the channel named by the
 * order's language. The methods share the arguments bundle, payId, the uploaded fileName and a
 * one-shot retry counter. The view-order button routes to a screen that also depends on "type".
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.LeanCloudPush;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslatePaySuccessFragment extends BaseFragment implements View.OnClickListener {
    private TextView pay_success_back;
    private Button view_order;
    private Bundle bundle;
    /**
     * The fragment tagged "TranslatePayFragment", looked up in initView; the back button pops it
     * together with this one when it is found.
     */
    private BaseFragment payFragment;
    private RelativeLayout ll_fragment_title;
    private String payId;
    /**
     * Counts retries of saveTranslateOrder, so a failed save is re-sent at most once.
     */
    int j = 0;
    /**
     * Stays "" unless an upload succeeds; handleResult of the upload sets it before
     * saveTranslateOrder sends it as the "fileName" field.
     */
    private String fileName = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = this.getArguments();
        // The fragment must be created with arguments, or this line throws; payId is read once
        // here and is not refreshed in onHiddenChanged.
        payId = bundle.getString("payId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_pay_success, container, false);
        // initView must run first because initData uses ll_fragment_title, the back button and
        // view_order found there.
        initView(view);
        initData();
        return view;
    }

    private void uploadFileToServer(String path) {
        File outfile = new File(path);
        Map<String, ContentBody> uploadFile = new HashMap<String, ContentBody>();
        // Sends the file as one multipart part named "fileName".
        uploadFile.put("fileName", new FileBody(outfile));
        new MyAsyncTaskGen<Map<String, ContentBody>, HttpResult>(getContext(), getString(R.string.uploading_file), new MyAsyncTaskHandlerGen<Map<String, ContentBody>, HttpResult>() {

            @SafeVarargs
            @Override
            public final HttpResult executeTask(Map<String, ContentBody>... params) {
                HttpResult result = null;
                try {
                    Map<String, ContentBody> param = params[0];
                    // Any exception is printed and leaves result null, which handleResult treats
                    // the same as a server failure.
                    result = HttpRequestUtil.postFile(Var.FILE_UPLOAD_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result == null || !result.isOK()) {
                    CommonUtil.showToast(getContext(), getString(R.string.uploading_file_fail));
                } else {
                    // Takes the text before the first comma of the reply as the stored file name;
                    // for a reply "a.amr,123" fileName becomes "a.amr", and a reply with no comma
                    // is used whole.
                    fileName = result.getResult().split(",")[0];
                    // Only a successful upload leads to saving the order, so a failed upload
                    // leaves no order recorded.
                    saveTranslateOrder();
                }
            }
        }).execute(uploadFile);
    }

    private void saveTranslateOrder() {
        List<NameValuePair> paramList = new ArrayList<>();
        // The user id is sent as userName here, while confirmTranslate sends the user's name.
        paramList.add(new BasicNameValuePair("userName", CommonUtil.getUserInfo(getContext()).getId()));
        paramList.add(new BasicNameValuePair("language", bundle.getString("language")));
        paramList.add(new BasicNameValuePair("price", bundle.getString("sumprice")));
        paramList.add(new BasicNameValuePair("type", bundle.getString("type")));
        paramList.add(new BasicNameValuePair("payId", payId));
        paramList.add(new BasicNameValuePair("remark", bundle.getString("remark")));
        // chatTime comes from a String argument here, whereas the CHAT path converts the int
        // "time".
        paramList.add(new BasicNameValuePair("chatTime", bundle.getString("chatTime")));
        paramList.add(new BasicNameValuePair("conversationId", bundle.getString("conversationId")));
        paramList.add(new BasicNameValuePair("sName", bundle.getString("sName")));
        paramList.add(new BasicNameValuePair("fileName", fileName));
        paramList.add(new BasicNameValuePair("voiceLength", bundle.getString("voiceLength")));
        // Only reached from initData for VOICE, IMAGE or TEXT, so "type" is non-null here; for
        // IMAGE, "picture_trans_type" must also be present, since equals is called on it.
        if(bundle.getString("type").equals("IMAGE")) {
            // IMAGE_TEXT orders send the recognized "text"; any other picture mode sends
            // "imageRow" instead.
            if(bundle.getString("picture_trans_type").equals("IMAGE_TEXT")) {
                paramList.add(new BasicNameValuePair("text", bundle.getString("text")));
            } else {
                paramList.add(new BasicNameValuePair("imageRow", bundle.getString("imageRow")));
            }
        } else {
            paramList.add(new BasicNameValuePair("text", bundle.getString("text")));
        }
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), getString(R.string.order_saving_order), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.PAY_FINISH_SAVE_ORDER_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    Map<String, Object> data = new HashMap<>();
                    Map<String, String> alertData = new HashMap<>();
                    alertData.put("title", "New Order");
                    alertData.put("body", "有新的求翻译订单");
                    data.put("alert", alertData);
                    data.put("orderType", bundle.getString("type"));
                    data.put("orderId", payId);
                    // The push target is the order's language, so the notification reaches the
                    // channel for that language, carrying the order id and type.
                    LeanCloudPush.push(bundle.getString("language"), data);
                } else {
                    // Trace: first failure with j = 0 starts a new save and sets j to 1; if that
                    // also fails, j < 1 is false and the toast appears. A success on the retry
                    // pushes normally.
                    if(j<1) {
                        saveTranslateOrder();
                        j++;
                    } else {
                        CommonUtil.showToast(getContext(), getString(R.string.order_save_order_fail));
                    }

                }
            }
        }).execute(paramList);
    }

    private void initView(View view) {
        ll_fragment_title = ViewUtils.findView(view, R.id.ll_fragment_title);
        pay_success_back = ViewUtils.findView(view, R.id.back);
        TextView title = ViewUtils.findView(view, R.id.title);
        title.setText(getString(R.string.pay_success));
        view_order = ViewUtils.findView(view, R.id.view_order);
        try {
            // When the activity is null, the exception is caught and payFragment stays null, so
            // back then pops only this fragment.
            payFragment = (BaseFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TranslatePayFragment");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        //设置状态栏的高度
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28f, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
        pay_success_back.setOnClickListener(this);
        view_order.setOnClickListener(this);
        // Any other type, such as CHARGE, starts no request and only shows the success page.
        if("VOICE".equals(bundle.getString("type"))) {
            uploadFileToServer(bundle.getString("fileName"));
        } else if("IMAGE".equals(bundle.getString("type"))) {
            String filePath = bundle.getString("fileName");
            // Same upload-then-save path as VOICE; the local file path comes from the "fileName"
            // argument.
            uploadFileToServer(filePath);
        } else if("TEXT".equals(bundle.getString("type"))) {
            saveTranslateOrder();
        } else if("CHAT".equals(bundle.getString("type"))) {
            confirmTranslate();
        } else if("EXPAND_EXAMPLE".equals(bundle.getString("type"))) {
            // Both requests are started at once with no ordering between them; each reports its
            // own failure toast.
            saveExpandExamplePayOrder();
            saveExpandExamplePayTag();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if(payFragment != null) {
                    // Removes the payment screen as well, so back does not return to it.
                    payFragment.popToBack();
                }
                popToBack();
                break;
            case R.id.view_order://查看订单
                // CHAT orders open the order list with type 2, CHARGE and EXPAND_EXAMPLE open the
                // wallet detail, and every other type opens the list with type 1.
                if("CHAT".equals(bundle.getString("type"))) {
                    // This local bundle shadows the field for the rest of the case; the field
                    // still holds the arguments used by the outer checks.
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    // This screen is popped before the next is started, so it is not left on the
                    // back stack.
                    popToBack();
                    startFragment("SlidingOrderList", bundle, CoreAnim.slide);
                } else if("CHARGE".equals(bundle.getString("type")) || "EXPAND_EXAMPLE".equals(bundle.getString("type"))) {
                    popToBack();
                    startFragment("WalletDetailNewFragment", null, CoreAnim.none);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    popToBack();
                    startFragment("SlidingOrderList", bundle, CoreAnim.slide);
                }
                break;
            default:
                break;
        }
    }

    private void confirmTranslate() {
        try {
            final Map<String, Object> atrr = new HashMap<>();
            atrr.put("oid", payId);
            // The conversation carries the order id as its "oid" attribute; the order is saved
            // only from inside this callback, because it needs the new conversation id.
            LCChatKit.getInstance().getClient().createConversation(Arrays.asList(""), "", atrr, false, true, new AVIMConversationCreatedCallback() {
                @Override
                public void done(AVIMConversation avimConversation, AVIMException e) {
                    final AVIMConversation conversation = avimConversation;
                    // On failure the error is only printed: no order is saved and no toast is
                    // shown.
                    if (e != null) {
                        e.printStackTrace();
                    } else {
                        final String conversationId = avimConversation.getConversationId();
                        String language = bundle.getString("language");
                        List<NameValuePair> paramList = new ArrayList<>();
                        paramList.add(new BasicNameValuePair("userName", CommonUtil.getUserInfo(getContext()).getName()));
                        paramList.add(new BasicNameValuePair("language", language));
                        paramList.add(new BasicNameValuePair("price", bundle.getString("sumprice")));
                        paramList.add(new BasicNameValuePair("type", bundle.getString("type")));
                        paramList.add(new BasicNameValuePair("payId", payId));
                        paramList.add(new BasicNameValuePair("remark", bundle.getString("remark")));
                        // "time" is an int argument; a missing key gives 0, sent as "0".
                        paramList.add(new BasicNameValuePair("chatTime", String.valueOf(bundle.getInt("time"))));
                        paramList.add(new BasicNameValuePair("conversationId", conversationId));
                        // The chat order has no file, voice or text, so these fields are sent
                        // empty to keep the same request shape as saveTranslateOrder.
                        paramList.add(new BasicNameValuePair("sName", ""));
                        paramList.add(new BasicNameValuePair("fileName", ""));
                        paramList.add(new BasicNameValuePair("voiceLength", ""));
                        paramList.add(new BasicNameValuePair("text", ""));
                        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), getString(R.string.order_saving_order), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                            @SafeVarargs
                            @Override
                            public final HttpResult executeTask(List<NameValuePair>... params) {
                                List<NameValuePair> param = params[0];
                                HttpResult result = null;
                                try {
                                    result = HttpRequestUtil.doPost(Var.PAY_FINISH_SAVE_ORDER_URL, param);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return result;
                            }

                            @Override
                            public void handleResult(HttpResult result) {
                                // Unlike saveTranslateOrder, a failed save here is not retried.
                                if (result == null || !result.isOK()) {
                                    CommonUtil.showToast(getContext(), getString(R.string.order_save_order_fail));
                                } else {
                                    Map<String, Object> data = new HashMap<>();
                                    Map<String, String> alertData = new HashMap<>();
                                    alertData.put("title", "New Order");
                                    alertData.put("body", "有新的在线陪翻订单");
                                    data.put("alert", alertData);
                                    data.put("orderType", bundle.getString("type"));
                                    data.put("orderId", payId);
                                    LeanCloudPush.push(bundle.getString("language"), data);
                                    //保存该次对话的总时间
                                    CommonUtil.saveSession(getContext(), payId+"_totalTime", 1000L * bundle.getInt("time") * 60L);
                                    //正常发起对话
                                    Bundle bundle = new Bundle();
                                    // This new bundle shadows the field; it passes state "0", the
                                    // order id and the conversation id to the conversation screen.
                                    bundle.putString("state", "0");
                                    bundle.putString("oid", payId);
                                    bundle.putString(LCIMConstants.CONVERSATION_ID, conversation.getConversationId());
                                    popToBack();
                                    startFragment("LCIMConversationFragment", bundle, CoreAnim.none);
                                }
                            }
                        }).execute(paramList);
                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void saveExpandExamplePayOrder() {

        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new BasicNameValuePair("beforBalance", bundle.getString("beforBalance")));
        paramList.add(new BasicNameValuePair("afterBalance", bundle.getString("afterBalance")));
        // The amount is read from "price", not "sumprice" as in the translation orders.
        paramList.add(new BasicNameValuePair("payMoney", bundle.getString("price")));
        paramList.add(new BasicNameValuePair("description", bundle.getString("description")));

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), getString(R.string.order_saving_order), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.SAVE_EXPAND_EXAMPLE_ORDER_RECORD_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    // Defaults to "0", so a reply whose "status" cannot be read counts as success
                    // and shows no toast.
                    String state = "0";
                    JSONObject object = CommonUtil.parseToJSONObj(result.getResult());
                    try {
                        state = object.getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Any status other than "0" is treated as a failed save.
                    if(!state.equals("0")) {
                        CommonUtil.showToast(getContext(), getString(R.string.order_save_order_fail));
                    }
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.order_save_order_fail));
                }
            }
        }).execute(paramList);
    }

    private void saveExpandExamplePayTag() {

        List<NameValuePair> paramList = new ArrayList<>();
        // The request carries only the flag pay=1.
        paramList.add(new BasicNameValuePair("pay", "1"));

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), getString(R.string.order_saving_order), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.SET_EXPAND_PAY_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    // Defaults to 0, so an unreadable "payStatus" falls through to the failure
                    // toast.
                    int state = 0;
                    JSONObject object = CommonUtil.parseToJSONObj(result.getResult());
                    try {
                        state = object.getInt("payStatus");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(state == 1) {
                        // Passes this fragment's own arguments on to the expand screen.
                        startFragment("FragmentFindDictExpand", bundle, CoreAnim.none);
                    } else {
                        CommonUtil.showToast(getContext(), getString(R.string.order_save_order_fail));
                    }

                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.order_save_order_fail));
                }
            }
        }).execute(paramList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back posts the "goHome" event on the default EventBus and returns true, so the base
        // class never sees the key and no fragment is popped here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击返回键，回到首页
            EventBus.getDefault().post("goHome");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-reads the arguments each time visibility changes, so the field follows any arguments
        // set later; payId is not updated.
        bundle = this.getArguments();
    }

}
