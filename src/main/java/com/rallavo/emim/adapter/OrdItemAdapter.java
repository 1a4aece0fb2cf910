/*
 * Shows a list of orders in a RecyclerView from one of two lists, chosen by the type given at
 * construction: "QFY" reads OrderBean entries and anything else reads ZorderBean entries.
 * getItemCount and onBindViewHolder make the same choice. Binding fills the text fields and picks
 * an icon and content view by the entry's transfer type. It then shows only the action buttons
 * that fit the order's status, using the server time from setServerTiem for the refund window.
 * Image orders load a local file through Glide, or first download it on a background task. Button
 * and row clicks go to the OnButtonListener with the adapter position.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallavo.emim.bean.OrderBean;
import com.rallavo.emim.bean.ZorderBean;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.MyThmeButton;
import com.valnotra.lxclouddict.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrdItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Entries used when the adapter type is "QFY"; setData replaces the whole list.
     */
    private ArrayList<OrderBean.DataBean> list = new ArrayList<>();
    /**
     * Entries used for any other adapter type; setzData replaces the whole list.
     */
    private ArrayList<ZorderBean.DataBean>zlist = new ArrayList<>();
    private Context context;
    private String type;//翻译订单还是聊天订单
    /**
     * Server time string, compared with an order's begin date to decide whether a paid order may
     * be refunded; set through setServerTiem.
     */
    private String tiem;
    private String orderId;




    /**
     * type selects the data source for the adapter's whole life: "QFY" uses list, and every other
     * value, including null, uses zlist.
     */
    public OrdItemAdapter(Context context,String type ){
        this.context = context;
        this.type = type;
    }

    /**
     * Only swaps the reference; the caller has to notify the adapter before the RecyclerView
     * redraws.
     */
    public void setData(ArrayList<OrderBean.DataBean> list){
        this.list = list;
    }
    public void setzData(ArrayList<ZorderBean.DataBean> list){
        this.zlist = list;
    }


    /**
     * Must be set before any status-0 row is bound, because the refund check parses this value.
     */
    public void setServerTiem(String time){
        this.tiem = time;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_layout,parent,false));
    }

    /**
     * Reads the chosen bean into locals, then resets every view it may change before applying type
     * and status, because holders are reused and would otherwise keep the previous row's
     * visibility.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
        String content;
        String date;
        int status;
        String imgpath = "";
        String type;
        String id;
        String eg;
        // For QFY orders the content is the source-language label plus the text. A VOICE order
        // replaces it with the duration label, the voice length and "s". An IMAGE order keeps its
        // file name in imgpath.
        if ("QFY".equals(this.type)) {
            OrderBean.DataBean bean = this.list.get(position);
             eg = bean.getEvaluationGrade();//评论状态
              content = context.getString(R.string.require_order_source_language)+bean.getTransText();
                date = bean.getBeginDate();
                status = bean.getStatus();
                 id = bean.getId();
                 type = bean.getTransType();
            if (type.equals("IMAGE")){
                imgpath= bean.getFileName();
            }
            if (type.equals("VOICE")){
                 String url = bean.getFileName();
                content = context.getResources().getString(R.string.time_duration)+ bean.getVoiceLength()+"s";
            }
          orderId= bean.getId();

        }else {
            // Chat orders always use the duration text in minutes and the type "chat", which falls
            // to the default icon below.
            ZorderBean.DataBean bean = this.zlist.get(position);
             eg = bean.getEvaluationGrade();//评论状态
             content = context.getString(R.string.time_duration)+bean.getChatTime()+context.getString(R.string.order_minute);
             date = bean.getBeginDate();
             status = bean.getStatus();
             id = bean.getOid();
             type = "chat";
        }

        ((MyViewHolder)holder).order_content.setText(content);
        ((MyViewHolder)holder).order_id.setText(id);
        ((MyViewHolder)holder).order_date.setText(CommonUtil.utc2Local(date));

        ((MyViewHolder) holder).content_img.setVisibility(View.GONE);
        ((MyViewHolder)holder).order_content.setVisibility(View.VISIBLE);
        ((MyViewHolder) holder).content_img.setTag(R.id.content_img, imgpath);

        // content_img carries the current file name as a tag, set just above. downloadImage
        // compares against it, so a download that finishes after the holder was reused for another
        // row is not drawn into it.
        switch (type){
            case "TEXT":
                ((MyViewHolder)holder).order_icom.setImageResource(R.drawable.order_text);
                ((MyViewHolder)holder).order_content.setVisibility(View.VISIBLE);
                break;
            case "VOICE":
                ((MyViewHolder)holder).order_content.setText(content);
                ((MyViewHolder)holder).order_icom.setImageResource(R.drawable.order_voice);
                ((MyViewHolder) holder).content_img.setVisibility(View.GONE);
                break;
            case "IMAGE":
                ((MyViewHolder) holder).order_icom.setImageResource(R.drawable.order_img);
                ((MyViewHolder) holder).content_img.setVisibility(View.VISIBLE);
                ((MyViewHolder)holder).order_content.setVisibility(View.GONE);
                // An IMAGE order first looks for the file at the local path from
                // CommonUtil.getFilePath. Only when that file is absent is it fetched from the
                // server, and the image is loaded once saved.
                File loacalImg = new File(CommonUtil.getFilePath(imgpath));
                if (loacalImg.exists()) {
                    loadImage(loacalImg,((MyViewHolder) holder).content_img);
                } else{
                    downloadImage(imgpath,((MyViewHolder) holder).content_img);
                }

                break;
            default:
                ((MyViewHolder)holder).order_icom.setImageResource(R.drawable.order_online);
                break;
        }
        ((MyViewHolder)holder).order_refund.setVisibility(View.GONE);
        ((MyViewHolder)holder).order_cancel.setVisibility(View.GONE);
        ((MyViewHolder)holder).order_payment.setVisibility(View.GONE);
        ((MyViewHolder)holder).order_delete.setVisibility(View.GONE);
        ((MyViewHolder)holder).order_evaluate.setVisibility(View.GONE);
        ((MyViewHolder)holder).order_seeevaluate.setVisibility(View.GONE);
        // All six buttons were hidden just above, and each status shows only its own: -1 cancel
        // and payment, 0 refund, 2 delete plus evaluate or see-evaluation, 4 delete, and 1 none.
        switch (status){
            case -1:
                ((MyViewHolder)holder).order_state.setText(context.getString(R.string.wallet_wait_pay));
                ((MyViewHolder)holder).order_cancel.setVisibility(View.VISIBLE);
                ((MyViewHolder)holder).order_payment.setVisibility(View.VISIBLE);
                break;
            case 0:
                ((MyViewHolder)holder).order_state.setText(R.string.wallet_already_pay);

                ((MyViewHolder)holder).order_refund.setVisibility(View.VISIBLE);
                // Refund is enabled only when (server time minus begin date)/1000 exceeds 3600.
                // For example, a difference of 4,000,000 gives 4000 and enables it, while
                // 3,600,000 gives exactly 3600 and keeps it disabled.
                long waitTime = Long.parseLong("60")*60;
                long orderTime = Long.parseLong(CommonUtil.getTime(CommonUtil.utc2Local(tiem)));
                long order = Long.parseLong(CommonUtil.getTime(CommonUtil.utc2Local(date)));
                long waitTiem = (orderTime-order)/1000;
                if(waitTiem>waitTime)
                {
                    // The tint call is made only above KITKAT; at KITKAT and below, a disabled
                    // button gets the gray drawable instead.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        ((MyViewHolder)holder).order_refund.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorPrimary));
                    }
                    ((MyViewHolder)holder).order_refund.setEnabled(true);
                }else{
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        ((MyViewHolder)holder).order_refund.setBackgroundTintList(null);
                    }
                    ((MyViewHolder)holder).order_refund.setEnabled(false);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        ((MyViewHolder)holder).order_refund.setBackground(context.getResources().getDrawable(R.drawable.dict_gray_shape));
                    }
                }
                break;
            case 1:
                ((MyViewHolder)holder).order_state.setText(context.getString(R.string.order_state_IN_SERVICE));
                break;
            case 2:
                ((MyViewHolder)holder).order_state.setText(context.getString(R.string.order_state_FINISHED));
                ((MyViewHolder)holder).order_delete.setVisibility(View.VISIBLE);
                // An evaluation grade of "0" offers the evaluate button; any other grade offers
                // viewing the existing evaluation.
                if (eg.equals("0")){
                    ((MyViewHolder)holder).order_evaluate.setVisibility(View.VISIBLE);
                }else{
                    ((MyViewHolder)holder).order_seeevaluate.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                ((MyViewHolder)holder).order_state.setText(context.getString(R.string.order_state_REFUNDED));
                ((MyViewHolder)holder).order_delete.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public int getItemCount(){
        // Must make the same QFY choice as onBindViewHolder, so that each position indexes the
        // list being bound.
        return "QFY".equals(this.type)?list.size():zlist.size();
    }

    /**
     * Holds one row's views and forwards every registered click to the adapter's listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView order_icom;
        private TextView order_id;
        private TextView order_state;
        private TextView order_content;
        private TextView order_date;
        private MyThmeButton order_refund,order_cancel,order_payment,order_delete,order_evaluate,order_seeevaluate;
        private RelativeLayout item_layout;
        private ImageView content_img;

        public MyViewHolder(View itemView){
            super(itemView);
            order_icom = (ImageView)itemView.findViewById(R.id.order_icom);
            order_id = (TextView)itemView.findViewById(R.id.order_id);
            order_state = (TextView)itemView.findViewById(R.id.order_state);
            order_content = (TextView)itemView.findViewById(R.id.order_content);
            order_date = (TextView)itemView.findViewById(R.id.order_date);
            order_refund = (MyThmeButton) itemView.findViewById(R.id.order_refund);
            order_cancel = (MyThmeButton) itemView.findViewById(R.id.order_cancel);
            order_payment = (MyThmeButton) itemView.findViewById(R.id.order_payment);
            order_delete = (MyThmeButton) itemView.findViewById(R.id.order_delete);
            order_evaluate = (MyThmeButton) itemView.findViewById(R.id.order_evaluate);
            order_seeevaluate = (MyThmeButton) itemView.findViewById(R.id.order_seeevaluate);
            item_layout = (RelativeLayout)itemView.findViewById(R.id.item_layout);
            content_img = (ImageView) itemView.findViewById(R.id.content_img);

            setListener();
        }

        /**
         * Registers the six buttons and the whole row with this holder; content_img is not
         * registered.
         */
        private void setListener(){
            order_refund.setOnClickListener(this);
            order_cancel.setOnClickListener(this);
            order_payment.setOnClickListener(this);
            order_delete.setOnClickListener(this);
            order_evaluate.setOnClickListener(this);
            order_seeevaluate.setOnClickListener(this);
            item_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view){
            // Clicks reach the listener with the current adapter position; nothing is sent while
            // no listener is set.
            if(view.getId()!=R.id.content_img) {
                if (onButtonListener != null) {
                    onButtonListener.onclik(view, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Receives both button and row clicks, and the caller tells them apart by view id.
     */
    private OnButtonListener onButtonListener;
    public  void setOnButtonListener(OnButtonListener onButtonListener) {
        this.onButtonListener = onButtonListener;
    }
    public interface OnButtonListener{
        void onclik(View view,int pos);
    }

    /**
     * 图片下载
     * @param fileName 文件名
     * @param imageView
     */
    private void downloadImage(final String fileName, final ImageView imageView){
        // The file is saved to the same local path the bind step checks, so the next bind of this
        // order loads it without downloading.
        final String saveUrl = CommonUtil.getFilePath(fileName);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("fileName", fileName));
        // executeTask runs the download off the main thread and handleResult then checks the
        // outcome. The params list is handed to execute, but the download itself uses the captured
        // fileName and saveUrl.
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                HttpResult result2 = null;
                try {
                    // An exception leaves result2 null, which handleResult treats as a failed
                    // download.
                    result2 = HttpRequestUtil.downFile(Var.FILE_UPLOAD_URL, fileName, saveUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result2;
            }

            @Override
            public void handleResult(HttpResult result) {
                // Only an OK result counts as success; a null result (an exception) or any other
                // status shows the failure toast. The image is loaded only if the file now exists
                // and the view is still bound to this file.
                if (null != result && result.isOK()) {
                    // 下载后加载图片
                    File downImage = new File(saveUrl);
                    if (downImage.exists() && fileName.equals(imageView.getTag(R.id.content_img))){
                        loadImage(downImage, imageView);
                    }
                } else {
                    // 图片查询失败
                    CommonUtil.showToast(context, context.getString(R.string.query_photo_fail));
                }
            }
        }).execute(params);
    }

    /**
     * 加载图片
     * @param img 图片
     */
    private void loadImage(File img, ImageView order_image){
        // Loads the file by URI with a centre crop and a tenth-size thumbnail first, showing the
        // default article image while loading and on error.
        Uri uri = Uri.fromFile(img);
        Glide.with(context)
                .load(uri)
                .centerCrop()
                .thumbnail(0.1f)
                .placeholder(R.drawable.article_default_img)
                .error(R.drawable.article_default_img)
                .into(order_image);
    }
}
