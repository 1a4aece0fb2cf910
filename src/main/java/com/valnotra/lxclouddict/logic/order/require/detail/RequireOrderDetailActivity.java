/*
 * Shows one order's details and lets the user rate it. The order comes in through an intent extra,
 * either as a list item or as a full detail item. With a list item, the header is filled at once
 * and the presenter is asked for the rest; onOrderDetailResult then fills only the
 * status-dependent part. With a detail item, everything is bound directly with no load. Submitting
 * a rating goes through the presenter, whose answer arrives in onEvaluateResult.
 */
package com.valnotra.lxclouddict.logic.order.require.detail;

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
import com.valnotra.lxclouddict.bean.LanguageItem;
import com.valnotra.lxclouddict.bean.OrderDetailItem;
import com.valnotra.lxclouddict.bean.OrderRefreshEvent;
import com.valnotra.lxclouddict.bean.RequireOrderListItem;
import com.valnotra.lxclouddict.utils.AppState;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.widget.CAutoCompleteTextView;

import de.greenrobot.event.EventBus;

public class RequireOrderDetailActivity extends BaseActivity2 implements RequireOrderDetailContract.RequireOrderDetailView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_orderId)
    TextView txtOrderId;
    @BindView(R.id.txt_trans_type_length_title)
    TextView txtTransTypeLengthTitle;
    @BindView(R.id.txt_trans_type_length)
    TextView txtTransTypeLength;
    @BindView(R.id.txt_trans_type_length_unit)
    TextView txtTransTypeLengthUnit;
    @BindView(R.id.txt_order_price)
    TextView txtOrderPrice;
    @BindView(R.id.txt_order_tagLanguage)
    TextView txtOrderTagLanguage;
    @BindView(R.id.txt_order_pay_price)
    TextView txtOrderPayPrice;
    @BindView(R.id.order_grade)
    RatingBar orderGrade;
    @BindView(R.id.editText_order_evaluate)
    CAutoCompleteTextView editTextOrderEvaluate;
    @BindView(R.id.txt_submit)
    TextView txtSubmit;
    @BindView(R.id.order_pay_price_layout)
    LinearLayout orderPayPriceLayout;
    @BindView(R.id.evaluate_layout)
    LinearLayout evaluateLayout;
    @BindView(R.id.txt_order_evaluate)
    TextView txtOrderEvaluate;
    @BindView(R.id.editText_order_layout)
    ConstraintLayout editTextOrderLayout;

    /**
     * At most one of listItem and detailItem drives the screen; if both extras are present,
     * listItem wins.
     */
    private RequireOrderListItem listItem;
    private OrderDetailItem detailItem;
    /**
     * Set in onCreate from whichever item arrived; later reused as the key for submitEvaluate.
     */
    private String orderId;

    private boolean fromList = false;

    /**
     * Each call builds a fresh presenter through createPresenter rather than returning a stored
     * one.
     */
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_require_order_detail);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listItem = getIntent().getParcelableExtra("listItem");
        detailItem = getIntent().getParcelableExtra("detailItem");

        // List branch: fills the header from the list item, shows a loading indicator, then calls
        // loadDetail; the reply comes back in onOrderDetailResult.
        if (listItem != null) {
            orderId = listItem.getOrderId();
            txtOrderId.setText(orderId);
            fromList = true;

            String transType = listItem.getTransType();
            // Only "TEXT", "VOICE" and "IMAGE" set the header; any other type leaves the three
            // fields as laid out.
            switch (transType) {
                case "TEXT":
                    txtTransTypeLengthTitle.setText(getString(R.string.order_translate_text_length));
                    // The length is counted from the content string itself, so "Hello" shows 5
                    // characters.
                    txtTransTypeLength.setText(String.valueOf(listItem.getContent().length()));
                    txtTransTypeLengthUnit.setText(getString(R.string.common_character));
                    break;
                case "VOICE":
                    txtTransTypeLengthTitle.setText(getString(R.string.order_translate_duration));
                    txtTransTypeLength.setText(listItem.getVoiceLength());
                    txtTransTypeLengthUnit.setText(getString(R.string.common_second));
                    break;
                case "IMAGE":
                    // An image order with a row count shows rows; one without rows falls back to
                    // the character count of its content.
                    if (!TextUtils.isEmpty(listItem.getImageRows())) {
                        txtTransTypeLengthTitle.setText(getString(R.string.order_translate_image_row));
                        txtTransTypeLength.setText(listItem.getImageRows());
                        txtTransTypeLengthUnit.setText(getString(R.string.common_row));
                    } else {
                        txtTransTypeLengthTitle.setText(getString(R.string.order_translate_text_length));
                        txtTransTypeLength.setText(String.valueOf(listItem.getContent().length()));
                        txtTransTypeLengthUnit.setText(getString(R.string.common_character));
                    }
                    break;
            }

            txtOrderPrice.setText(listItem.getPrice());

            // Linear scan for the first language whose code equals the order's code; with no
            // match, the tag text is left unchanged.
            for (LanguageItem languageItem : AppState.LanguageManager.getInstance().getLanguageItems()) {
                if (languageItem.getCode().equals(listItem.getLanguageCode())) {
                    txtOrderTagLanguage.setText(languageItem.getName());
                    break;
                }
            }

            ((RequireOrderDetailPresenter) presenter).setLoadingVisibility(View.VISIBLE, getString(R.string.common_loading));
            ((RequireOrderDetailPresenter) presenter).loadDetail(orderId);

        } else {
            // Detail branch: everything is already at hand, so the header and status parts are
            // bound together and nothing is loaded.
            orderId = detailItem.getOrderId();
            txtOrderId.setText(orderId);
            bindOrderDetail(detailItem, false);
        }


    }

    /**
     * The casts to RequireOrderDetailPresenter in this class rely on the inherited presenter field
     * holding what this factory builds.
     */
    protected RequireOrderDetailPresenter createPresenter() {
        return new RequireOrderDetailPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean hanlded = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back key.
                super.onBackPressed();
                break;
            default:
                hanlded = super.onOptionsItemSelected(item);
        }

        return hanlded;
    }

    // When needLoadMore is true the header fields were already filled from the list item.
    private void bindOrderDetail(OrderDetailItem orderDetailItem, boolean needLoadMore) {
        // Mirrors the header logic in onCreate but reads the detail item, whose text length is
        // already supplied rather than counted.
        if (!needLoadMore) {
            String transType = orderDetailItem.getTransType();
            switch (transType) {
                case "TEXT":
                    txtTransTypeLengthTitle.setText(getString(R.string.order_translate_text_length));
                    txtTransTypeLength.setText(orderDetailItem.getTextLength());
                    txtTransTypeLengthUnit.setText(getString(R.string.common_character));
                    break;
                case "VOICE":
                    txtTransTypeLengthTitle.setText(getString(R.string.order_translate_duration));
                    txtTransTypeLength.setText(orderDetailItem.getDuration());
                    txtTransTypeLengthUnit.setText(getString(R.string.common_second));
                    break;
                case "IMAGE":
                    if (!TextUtils.isEmpty(orderDetailItem.getImageRows())) {
                        txtTransTypeLengthTitle.setText(getString(R.string.order_translate_image_row));
                        txtTransTypeLength.setText(orderDetailItem.getImageRows());
                        txtTransTypeLengthUnit.setText(getString(R.string.common_row));
                    } else {
                        txtTransTypeLengthTitle.setText(getString(R.string.order_translate_text_length));
                        txtTransTypeLength.setText(orderDetailItem.getTextLength());
                        txtTransTypeLengthUnit.setText(getString(R.string.common_character));
                    }
                    break;
            }

            txtOrderPrice.setText(orderDetailItem.getPrice());

            for (LanguageItem languageItem : AppState.LanguageManager.getInstance().getLanguageItems()) {
                if (languageItem.getCode().equals(orderDetailItem.getLanguageCode())) {
                    txtOrderTagLanguage.setText(languageItem.getName());
                    break;
                }
            }
        }

        // Only status "2" shows the paid amount and the rating section; every other status hides
        // both.
        if (orderDetailItem.getStatus().equals("2")) {
            orderPayPriceLayout.setVisibility(View.VISIBLE);
            txtOrderPayPrice.setText(orderDetailItem.getPayMoney());
            evaluateLayout.setVisibility(View.VISIBLE);
            // An empty or "0" grade counts as unrated: the bar becomes editable and the input and
            // submit button show.
            if (TextUtils.isEmpty(orderDetailItem.getGrade()) || orderDetailItem.getGrade().equals("0")) {
                orderGrade.setIsIndicator(false);
                editTextOrderLayout.setVisibility(View.VISIBLE);
                txtSubmit.setVisibility(View.VISIBLE);
            } else {
                // A grade such as "4" becomes rating 4.0, and the bar is made read-only with the
                // saved comment shown only if it is non-empty.
                orderGrade.setRating(Float.valueOf(orderDetailItem.getGrade()));
                orderGrade.setIsIndicator(true);
                editTextOrderLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(orderDetailItem.getEvaluate())) {
                    txtOrderEvaluate.setVisibility(View.VISIBLE);
                    txtOrderEvaluate.setText(orderDetailItem.getEvaluate());
                } else {
                    txtOrderEvaluate.setVisibility(View.GONE);
                }
                txtSubmit.setVisibility(View.GONE);
            }
        } else {
            orderPayPriceLayout.setVisibility(View.GONE);
            evaluateLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onOrderDetailResult(boolean resultOk, String resultInfo, OrderDetailItem orderDetailItem) {
        ((RequireOrderDetailPresenter) presenter).setLoadingVisibility(View.GONE, null);

        // Called with needLoadMore true so the header already drawn from the list item is kept and
        // only the status part is bound; the loading indicator is hidden first on both paths.
        if (resultOk) {
            bindOrderDetail(orderDetailItem, true);
        } else {
            ToastUtils.showToast(this, resultInfo);
        }

    }

    @Override
    public void onEvaluateResult(boolean resultOk, String resultInfo) {
        ((RequireOrderDetailPresenter) presenter).setLoadingVisibility(View.GONE, null);

        // Success freezes the rating and swaps the editable text for a read-only copy of what was
        // typed.
        if (resultOk) {
            orderGrade.setIsIndicator(true);
            txtOrderEvaluate.setText(editTextOrderEvaluate.getText().toString().trim());
            editTextOrderEvaluate.setVisibility(View.GONE);
            txtOrderEvaluate.setVisibility(View.VISIBLE);
            txtSubmit.setVisibility(View.GONE);

            // Posted on the default EventBus with type "TRANSLATE_REQUIRE" and status "-1" for any
            // subscriber that refreshes order lists.
            OrderRefreshEvent orderRefreshEvent = new OrderRefreshEvent();
            orderRefreshEvent.setTranslateType("TRANSLATE_REQUIRE");
            orderRefreshEvent.setOrderStatus("-1");
            EventBus.getDefault().post(orderRefreshEvent);

            ToastUtils.showToast(this, getString(R.string.order_translate_evaluation_success));
        } else {
            // Re-enables the button that onViewClicked disabled, so the user can try again.
            txtSubmit.setEnabled(true);
            Logger.error("RequireOrderActivity", "onEvaluateRequireOrderResult: " + resultInfo);
            ToastUtils.showToast(this, getString(R.string.order_translate_evaluation_fail));
        }
    }

    /**
     * The float rating is sent as text, so 3.5f becomes "3.5" and 4f becomes "4.0"; the comment is
     * trimmed first.
     */
    @OnClick(R.id.txt_submit)
    public void onViewClicked() {
        ((RequireOrderDetailPresenter) presenter).setLoadingVisibility(View.VISIBLE, getString(R.string.common_submitting));
        ((RequireOrderDetailPresenter) presenter).submitEvaluate(orderId,
                String.valueOf(orderGrade.getRating()),
                editTextOrderEvaluate.getText().toString().trim());
        // Blocks a second submit while one is pending; only a failed result turns the button back
        // on.
        txtSubmit.setEnabled(false);
    }
}
