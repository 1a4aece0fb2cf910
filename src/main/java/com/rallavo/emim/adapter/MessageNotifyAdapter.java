/*
 * A RecyclerView adapter that uses the language-setting row layout to show notification options,
 * each a JSON string with a "notify_type" label and a boolean "state". Flipping a row's toggle
 * saves the new value with CommonUtil.saveSession, keyed by that label. The list itself is never
 * rewritten, and any option may be switched off.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import java.util.List;

public class MessageNotifyAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;

    /**
     * Each element needs "notify_type" and "state" keys. The adapter only reads this list.
     */
    private List<String> languageList;

    public MessageNotifyAdapter(Context context, List<String> datas) {
        this.context = context;
        this.languageList = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.find_language_setting_item_layout, parent, false);
        RecyclerView.ViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject jsonObject = JSON.parseObject(languageList.get(position));
        ((ItemViewHolder) holder).setLanguage(jsonObject.getString("notify_type")).setSelecter(jsonObject.getBoolean("state"));
    }

    @Override
    public int getItemCount() {
        return languageList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView language;
        private ToggleButton selecter;
        private boolean isSelected;
        private String selectedLanguage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            language = (TextView)ViewUtils.findView(itemView, R.id.language);
            selecter = (ToggleButton)ViewUtils.findView(itemView, R.id.language_choice);
            selecter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isSelected = isChecked;
                    // There is no bind flag here, so setChecked during a bind also fires this
                    // listener and saves the bound value whenever it differs from the toggle's
                    // current state. A later rebind takes the state from the unchanged list again.
                    CommonUtil.saveSession(context, selectedLanguage, isChecked);
                }
            });
        }

        public ItemViewHolder setLanguage(String language) {
            this.language.setText(language);
            this.selectedLanguage = language;
            return this;
        }

        public String getSelectedLanguage() {
            return selectedLanguage;
        }

        public ItemViewHolder setSelecter(boolean status) {
            this.selecter.setChecked(status);
            return this;
        }
    }
}
