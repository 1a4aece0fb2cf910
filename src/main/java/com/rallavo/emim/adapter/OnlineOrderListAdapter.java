/*
 * A RecyclerView adapter for order JSON objects. Each row shows the order number, a status label,
 * the start date, the chat duration, an action view styled by status, and a tag shown while
 * CustomReceiver.OnlineOrderTip holds the order id. For status 0, once more than an hour has
 * passed between the begin date and the server time, the action view offers a refund. The refund
 * goes through a confirmation dialog, then an asynchronous POST, then a success tip or a failure
 * toast. Row taps are passed to the registered OnItemClickListener, and update swaps in a new list
 * and redraws.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.OrderActionView;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.CustomReceiver;
import com.valnotra.lxclouddict.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OnlineOrderListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Each item needs "oid", "status", "beginDate" and "chatTime". Status 0 also needs
     * "serverTime", and status 2 needs "evaluationGrade".
     */
    private List<JSONObject> datas;
    private OnItemClickListener onItemClickListener;

    public OnlineOrderListAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.online_order_list_item_layout, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder)holder;
        JSONObject item = datas.get(position);
        // The order of calls does not matter, because each setter reads its own key. "status" must
        // be an integer string, since setOrderOption parses it.
        itemHolder.setOrderOid(item.getString("oid")).setOrderState(item.getString("status"))
                .setOrderDate(CommonUtil.converTime(item.getString("beginDate"))).setOrderTime(item.getString("chatTime"))
                .setOrderOption(item).setOrderTag(item.getString("oid"));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Stores the given list itself, not a copy, then rebinds every row.
     */
    public void update(List<JSONObject> newDatas) {
        this.datas = newDatas;
        notifyDataSetChanged();
    }

    /**
     * Returns this for chaining. A null listener means row taps do nothing.
     */
    public OnlineOrderListAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView orderOid;
        private TextView orderState;
        private TextView orderTime;
        private TextView orderDate;
        private OrderActionView orderOption;
        private TextView orderTag;

        public ItemHolder(View itemView) {
            super(itemView);
            // The whole row is the click target for this holder.
            itemView.setOnClickListener(this);
            orderOid = (TextView)ViewUtils.findView(itemView, R.id.online_conversation_id);
            orderState = (TextView)ViewUtils.findView(itemView, R.id.online_order_status);
            orderTime = (TextView)ViewUtils.findView(itemView, R.id.online_order_time);
            orderDate = (TextView)ViewUtils.findView(itemView, R.id.online_order_date);
            orderOption =(OrderActionView)ViewUtils.findView(itemView, R.id.order_evaluation);
            orderTag = (TextView)ViewUtils.findView(itemView, R.id.order_tag);
        }

        public ItemHolder setOrderOid(String orderOid) {
            // Drops the first five characters, so "ABCDE123" shows as "No.123". The oid must have
            // at least five characters, or substring throws.
            this.orderOid.setText("No." + orderOid.substring(5, orderOid.length()));
            return this;
        }

        public ItemHolder setOrderState(String orderState) {
            // Only codes 0, 1, 2 and 4 set text and colour. Any other code clears the text.
            if("0".equals(orderState)) {
                this.orderState.setText(R.string.order_state_NOT_IN_SERVICE);
                this.orderState.setTextColor(Color.BLUE);
            } else if("1".equals(orderState)) { //服务中
                this.orderState.setTextColor(Color.BLACK);
                this.orderState.setText(R.string.order_state_IN_SERVICE);
            } else if("2".equals(orderState)) { //已完成
                this.orderState.setText(R.string.order_state_FINISHED);
                this.orderState.setTextColor(Color.GRAY);
            } else if("4".equals(orderState)) { //已退单
                this.orderState.setText(R.string.order_state_REFUNDED);
                this.orderState.setTextColor(Color.GRAY);
            } else {
                this.orderState.setText("");
            }
            return this;
        }

        public ItemHolder setOrderTime(String orderTime) {
            // Null or empty clears the text. parseInt strips leading zeros, so "07" shows
            // 7 between the duration and minute strings. Non-numeric text throws.
            if(orderTime != null && !orderTime.equals("")) {
                this.orderTime.setText(context.getString(R.string.time_duration) + String.valueOf(Integer.parseInt(orderTime)) +
                        context.getString(R.string.common_minute));
            } else {
                this.orderTime.setText("");
            }
            return this;
        }

        public ItemHolder setOrderDate(String orderDate) {
            this.orderDate.setText(orderDate);
            return this;
        }

        /**
         * Holders are recycled, so any property a branch leaves alone keeps the value from an
         * earlier row. For example, case 1 only hides the view.
         */
        public ItemHolder setOrderOption(JSONObject jsonObject) {
            // parseInt throws for a null or non-numeric status. Codes other than -1, 0, 1, 2 and 4
            // leave the view as it was.
            switch (Integer.parseInt(jsonObject.getString("status"))) {
                case -1:
                    orderOption.setText("");
                    orderOption.setVisibility(View.GONE);
                    break;
                case 0:
                    orderOption.setText(R.string.common_refund);
                    orderOption.setVisibility(View.VISIBLE);
                    // Both times are converted to millisecond longs, then cut to whole seconds.
                    // With a begin of 10:00:00 and a server time of 11:00:01 the gap is 3601 >
                    // 3600, so a refund is offered. At exactly 11:00:00 the gap is 3600, and the
                    // view is greyed out.
                    long beginTime = CommonUtil.converTimeToLong(jsonObject.getString("beginDate"));
                    long originTime = CommonUtil.converTimeToLong(jsonObject.getString("serverTime"));
                    if(originTime/1000L - beginTime/1000L > 60 * 60) {
                        //服务时间超过一个小时
                        orderOption.setTextColor(Color.WHITE);
                        orderOption.setBackgroundResource(me.iwf.photopicker.R.color.title_bg);
                        orderOption.setPadding(20,10,20,10);
                        orderOption.setEnabled(true);
                        orderOption.setClickable(true);
                        // The listener captures this bind's jsonObject, and a later bind of the
                        // holder replaces it.
                        orderOption.setOnClickListener(new OrderActionView.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonDialog.getInstance().setDialogTitle(context.getString(R.string.common_refund))
                                        .setDialogContent(context.getString(R.string.order_refund_money_tips_content))
                                        .setDialogOkListener(new CommonDialog.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The action view is hidden as soon as the user
                                                // confirms, before the request returns. The item's
                                                // stored status is not changed, so a rebind styles
                                                // it again from the status.
                                                drawback(jsonObject.getString("oid"));
                                                orderOption.setVisibility(View.GONE);
                                            }
                                        }).show();
                            }
                        });
                    } else {
                        orderOption.setTextColor(Color.WHITE);
                        // The grey style is used when an hour has not yet passed since the start.
                        orderOption.setBackgroundResource(R.color.lightgray);
                        orderOption.setPadding(20,10,20,10);
                        orderOption.setClickable(false);
                    }
                    break;
                case 1:
                    orderOption.setVisibility(View.GONE);
                    break;
                case 2: //已完成
                    orderOption.setVisibility(View.VISIBLE);
                    orderOption.setBackgroundResource(R.color.transparent);
                    orderOption.setTextColor(Color.BLACK);
                    orderOption.setEnabled(false);
                    // The grade is parsed as a float. Zero shows "not commented" and anything
                    // above zero shows "commented". A negative value keeps the earlier text.
                    if(Float.parseFloat(jsonObject.getString("evaluationGrade")) == 0)//评分为0 评价状态是未评价
                    {
                        orderOption.setText(R.string.order_comment_state_NOT_COMMENT);
                    } else if(Float.parseFloat(jsonObject.getString("evaluationGrade")) > 0) {
                        orderOption.setText(R.string.order_comment_state_COMMENTED);
                    }
                    break;
                case 4: //已退单
                    // The refunded label and style are set, but the view is then hidden.
                    orderOption.setText(R.string.order_state_REFUNDED);
                    orderOption.setTextColor(Color.WHITE);
                    orderOption.setBackgroundResource(R.color.lightgray);
                    orderOption.setPadding(20,10,20,10);
                    orderOption.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return this;
        }

        public ItemHolder setOrderTag(String oid) {
            // The tag is shown only while OnlineOrderTip has an entry under this oid.
            this.orderTag.setVisibility(CustomReceiver.OnlineOrderTip.containsKey(oid) ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * Posts orderId to Var.ORDER_NO_RESULT_URL on a background task. An exception is printed
         * and leaves the result null, so a network failure and a non-OK reply both end in the
         * failure toast.
         */
        private void drawback(String orderId) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("orderId", orderId));
            new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                @SafeVarargs
                @Override
                public final HttpResult executeTask(List<NameValuePair>... params) {
                    List<NameValuePair> param = params[0];
                    HttpResult result = null;
                    try
                    {
                        result = HttpRequestUtil.doPost(Var.ORDER_NO_RESULT_URL, param);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                public void handleResult(HttpResult result) {
                    if(result != null && result.isOK())
                    {
                        CommonDialog.getInstance().showRefundMoneyTip();
                    } else {
                        // The toast uses the application context from CAppliction.get().
                        CommonUtil.showToast(CAppliction.get(), context.getString(R.string.order_refund_money_fail));
                    }
                }
            }).execute(params);
        }

        @Override
        public void onClick(View view) {
            // Clicks are sorted by view id. The order_evaluation id posts the string "action" on
            // EventBus, and every other id goes to the item listener.
            switch (view.getId())
            {
                case R.id.order_evaluation:
                    EventBus.getDefault().post("action");
                    break;
                default:
                    if(onItemClickListener != null) {
                        // getLayoutPosition can be RecyclerView.NO_POSITION (-1) while a layout
                        // change is pending, and that value is passed on as it is.
                        onItemClickListener.onItemClick(view, getLayoutPosition());
                    }
                    break;
            }
        }
    }
}
