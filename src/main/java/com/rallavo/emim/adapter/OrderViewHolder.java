/*
 * Holds the views of one online-order row and routes clicks. A view with the order_evaluation id
 * posts the string "action" on the default EventBus, and any other click goes to the
 * OnItemClickListener with the layout position.
 */
package com.rallavo.emim.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leancloud.chatkit.view.LCIMPlayButton;

import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.OrderActionView;
import com.valnotra.lxclouddict.R;

import de.greenrobot.event.EventBus;

public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    TextView orderDate;
    TextView orderText;
    TextView orderStatus;
    OrderActionView orderAction;
    TextView orderId;
    ImageView typeIcon;
    ImageView translateImage;
    LCIMPlayButton voiceOrderPlay;
    TextView orderTag;



    /**
     * Only itemView is registered for clicks in this constructor; the remaining fields are plain
     * view lookups.
     */
    public OrderViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        orderDate = ViewUtils.findView(itemView, R.id.online_order_date);
        orderText = ViewUtils.findView(itemView, R.id.online_order_time);
        orderStatus= ViewUtils.findView(itemView,R.id.online_order_status);
        orderAction = ViewUtils.findView(itemView,R.id.order_evaluation);
        orderId = ViewUtils.findView(itemView,R.id.online_conversation_id);
        typeIcon = ViewUtils.findView(itemView,R.id.online_icon);
        translateImage = ViewUtils.findView(itemView,R.id.image_item);
        voiceOrderPlay = ViewUtils.findView(itemView, R.id.voice_order_play);
        orderTag = ViewUtils.findView(itemView,R.id.order_tag);

    }

    private OnItemClickListener onItemClickListener;
    /**
     * Returns this holder so the call can be chained right after construction.
     */
    public OrderViewHolder setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_evaluation:
                EventBus.getDefault().post("action");
                break;
            default:
                // Without a listener, a row click is dropped.
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(v, getLayoutPosition());
                }
                break;
        }
    }
}
