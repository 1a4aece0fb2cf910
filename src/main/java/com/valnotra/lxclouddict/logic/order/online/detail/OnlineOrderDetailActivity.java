/*
 * Shows one instant-translation order, passed in the launching Intent under "item", and lets the
 * user rate it once it is finished. onCreate sets the layout, binds views and calls initViews,
 * which fills the text fields and picks the visible sections from the status and grade strings. A
 * tap on submit sends the rating and comment to OnlineOrderDetailPresenter. Its answer returns
 * through onEvaluateRequireOrderResult, which switches the screen to read-only and posts an
 * OrderRefreshEvent on EventBus.
 */
package com.valnotra.lxclouddict.logic.order.online.detail;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallavo.common.util.Logger;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.bean.OrderDetailItem;
import com.valnotra.lxclouddict.bean.LanguageItem;
import com.valnotra.lxclouddict.bean.OrderRefreshEvent;
import com.valnotra.lxclouddict.logic.order.online.detail.contract.OrderDetailView;
import com.valnotra.lxclouddict.utils.AppState.LanguageManager;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.widget.CAutoCompleteTextView;

import de.greenrobot.event.EventBus;

/**
 * 订单-即时订单详情界面
 */
public class OnlineOrderDetailActivity extends BaseActivity2 implements OrderDetailView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_orderId)
    TextView txtOrderId;
    @BindView(R.id.txt_trans_chat_time)
    TextView txtTransChatTime;
    @BindView(R.id.txt_trans_start_time)
    TextView txtTransStartTime;
    @BindView(R.id.txt_order_tagLanguage)
    TextView txtOrderTagLanguage;
    @BindView(R.id.txt_order_price)
    TextView txtOrderPrice;
    @BindView(R.id.txt_order_pay_money)
    TextView txtOrderPayMoney;
    @BindView(R.id.order_pay_money_layout)
    LinearLayout orderPayMoneyLayout;
    @BindView(R.id.order_grade)
    RatingBar orderGrade;
    @BindView(R.id.txt_order_evaluate)
    TextView txtOrderEvaluate;
    @BindView(R.id.editText_order_evaluate)
    CAutoCompleteTextView editTextOrderEvaluate;
    @BindView(R.id.editText_order_layout)
    ConstraintLayout editTextOrderLayout;
    @BindView(R.id.txt_submit)
    TextView txtSubmit;
    @BindView(R.id.evaluate_layout)
    LinearLayout evaluateLayout;
    @BindView(R.id.txt_trans_status)
    TextView txtTransStatus;

    private OrderDetailItem orderDetailItem;

    /**
     * Delegates to newPresenter. Because newPresenter returns the concrete type, the casts of
     * presenter to OnlineOrderDetailPresenter elsewhere in this class hold.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_order_detail);
        // Binding must precede initViews, which writes to every bound field.
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Subclasses can override this hook, and its return type keeps any replacement an
     * OnlineOrderDetailPresenter.
     */
    protected OnlineOrderDetailPresenter newPresenter() {
        return new OnlineOrderDetailPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button, and returning true marks the
            // event as consumed.
            case android.R.id.home:
                super.onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
    // ======================== Init View ============================
    private void initViews() {
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar, so these two
        // lines must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Every later line in this method reads orderDetailItem, so the launching Intent must
        // carry an OrderDetailItem parcelable under "item".
        orderDetailItem = getIntent().getParcelableExtra("item");

        //订单号
        txtOrderId.setText(orderDetailItem.getOrderId());

        //订单状态
        txtTransStatus.setText(ToastUtils.getOrderStatusText(this, orderDetailItem.getStatus()));

        //即时翻译沟通时长
        txtTransChatTime.setText(orderDetailItem.getChatTime());

        //即时翻译开始时间
        txtTransStartTime.setText(ToastUtils.formatTime(orderDetailItem.getStartTime()));

        // 即时翻译语言
        for (LanguageItem item : LanguageManager.getInstance().getLanguageItems()) {
            // Takes the first language whose code equals the order's code. If none matches, the
            // label keeps whatever text the layout gave it.
            if (item.getCode().equals(orderDetailItem.getLanguageCode())) {
                txtOrderTagLanguage.setText(item.getName());
                break;
            }
        }

        // 即时翻译价格
        txtOrderPrice.setText(orderDetailItem.getPrice());


        // Status is compared as a string. "1" and "2" show the amount to pay, and any other value
        // hides that row.
        if (orderDetailItem.getStatus().equals("1") || orderDetailItem.getStatus().equals("2")) {
            // 状态为 1 或 2 时，显示所需费用布局
            orderPayMoneyLayout.setVisibility(View.VISIBLE);
            // 即时翻译所需费用
            txtOrderPayMoney.setText(orderDetailItem.getPayMoney());
        } else {
            orderPayMoneyLayout.setVisibility(View.GONE);
        }

        // Only status "2" shows the evaluation section, so the rating UI stays hidden for every
        // other status.
        if (orderDetailItem.getStatus().equals("2")) {
            //  状态为 2 时，显示评价布局
            evaluateLayout.setVisibility(View.VISIBLE);

            // A grade of "0" marks an unrated order. For example, "0" gives an editable bar with
            // an input box, while "4.5" gives a fixed bar showing 4.5 stars.
            if (orderDetailItem.getGrade().equals("0")) {
                // 即时翻译评分可编辑, 显示评价文本编辑框
                orderGrade.setIsIndicator(false);
                txtOrderEvaluate.setVisibility(View.GONE);
                editTextOrderLayout.setVisibility(View.VISIBLE);
                txtSubmit.setVisibility(View.VISIBLE);
            } else {
                // 即时翻译评分不可编辑，显示评分详情评价布局
                orderGrade.setIsIndicator(true);
                // Float.valueOf turns the grade text into stars, for example "4" into 4.0f. Text
                // that is not a number throws NumberFormatException.
                orderGrade.setRating(Float.valueOf(orderDetailItem.getGrade()));
                if (TextUtils.isEmpty(orderDetailItem.getEvaluate())) {
                    // 如果评论为空，隐藏评论文本
                    txtOrderEvaluate.setVisibility(View.GONE);
                } else {
                    // 即时翻译评论不为空，显示即时翻译评论内容
                    txtOrderEvaluate.setVisibility(View.VISIBLE);
                    txtOrderEvaluate.setText(orderDetailItem.getEvaluate());
                }
                // Hiding the input and the submit button keeps an already rated order from being
                // submitted again.
                editTextOrderLayout.setVisibility(View.GONE);
                txtSubmit.setVisibility(View.GONE);
            }
        } else {
            //  其他状态，隐藏评价布局
            evaluateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The rating is sent as text, e.g. 4.5f becomes "4.5", along with the trimmed comment. Nothing
     * here blocks a zero rating or an empty comment.
     */
    @OnClick(R.id.txt_submit)
    public void onViewClicked() {
        ((OnlineOrderDetailPresenter) presenter).setLoadingVisibility(View.VISIBLE, getString(R.string.common_submitting));
        ((OnlineOrderDetailPresenter) presenter).evaluateOrder(orderDetailItem.getOrderId(), String.valueOf(orderGrade.getRating()), editTextOrderEvaluate.getText().toString().trim());
    }

    /**
     * The loading state is cleared on both success and
     * failure.
     */
    @Override
    public void onEvaluateRequireOrderResult(boolean success, String msg) {
        ((OnlineOrderDetailPresenter) presenter).setLoadingVisibility(View.GONE, null);
        // On success the screen moves into the same read-only state that initViews shows for an
        // order that is already graded, reusing the text the user typed.
        if (success) {
            orderGrade.setIsIndicator(true);
            txtOrderEvaluate.setText(editTextOrderEvaluate.getText().toString().trim());
            editTextOrderEvaluate.setVisibility(View.GONE);
            txtOrderEvaluate.setVisibility(View.VISIBLE);
            txtSubmit.setVisibility(View.GONE);

            // 发送订单刷新事件
            OrderRefreshEvent event = new OrderRefreshEvent();
            // This type and status pair is the one OrderOnlineFragment passes to its second page,
            // ("TRANSLATE_ONLINE", "-1").
            event.setTranslateType("TRANSLATE_ONLINE");
            event.setOrderStatus("-1");
            // Posted on the default bus, so it reaches any subscriber registered there for
            // OrderRefreshEvent.
            EventBus.getDefault().post(event);
            ToastUtils.showToast(this, getString(R.string.order_translate_evaluation_success));
        } else {
            // The presenter's message is only logged, and the user sees a generic failure toast.
            Logger.error("OnlineDetailActivity", "onEvaluateRequireOrderResult: " + msg);
            ToastUtils.showToast(this, getString(R.string.order_translate_evaluation_fail));
        }
    }



}
