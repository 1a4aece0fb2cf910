/*
 * A RecyclerView adapter that shows language entries, each stored as a JSON string with a
 * "language" label and a boolean "state", as rows with a text label and a toggle. When a toggle
 * changes, its listener rewrites that entry in the shared list and saves the new state with
 * CommonUtil.saveSession, keyed by the label. It then adds or removes the matching dictionary
 * short code in Var.getDictShort and rebuilds TranslationManager's data. A user may not switch off
 * the last enabled entry. In that case the listener posts "language_tip" on EventBus and rebinds
 * every row, so the toggle goes back to on.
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
import com.rallavo.emim.bean.TranslationManager;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LanguageSettingListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;

    /**
     * Each element must be a JSON object string with a "language" and a "state" key. The list is
     * the caller's own list, and the toggle listener changes it in place.
     */
    private List<String> languageList;

    public LanguageSettingListAdapter(Context context, List<String> datas) {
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
        // The entry is parsed again on every bind, and the Boolean from "state" is unboxed for
        // setSelecter, so each entry needs a "state" key. setLanguage runs first because the
        // listener reads selectedLanguage.
        JSONObject jsonObject = JSON.parseObject(languageList.get(position));
        ((ItemViewHolder) holder).setLanguage(jsonObject.getString("language")).setSelecter(jsonObject.getBoolean("state"));
    }

    @Override
    public int getItemCount() {
        return languageList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView language;
        private ToggleButton selecter;
        /**
         * The label of the bound row. It serves as the session key and is compared with the
         * "require" strings in the listener.
         */
        private String selectedLanguage;
        /**
         * True only while setSelecter calls setChecked, so the listener can tell a bind from a
         * user tap.
         */
        private boolean binding;

        public ItemViewHolder(View itemView) {
            super(itemView);
            language = (TextView)ViewUtils.findView(itemView, R.id.language);
            selecter = (ToggleButton)ViewUtils.findView(itemView, R.id.language_choice);
            selecter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The list is not yet updated at this point, so the row being switched off
                    // still counts as on. Example: if A is on and B is off, switching off A counts
                    // 1 and is refused.
                    if(!isChecked && !binding) {
                        int count = 0;
                        for (int i = 0; i < languageList.size(); i++) {
                            if (JSON.parseObject(languageList.get(i)).getBoolean("state")) {
                                count++;
                            }
                        }
                        if (count == 1) {
                            // The rebind restores the toggle from the stored state, which is still
                            // true. Because binding is set during that rebind, the guard is
                            // skipped and the entry is written back as on.
                            EventBus.getDefault().post("language_tip");
                            notifyDataSetChanged();
                            return;
                        }
                    }

                    int position = getLayoutPosition();
                    // The new object holds only "language" and "state", so any other keys in the
                    // entry are dropped. Removing and then adding at the same index keeps the row
                    // order.
                    JSONObject data = JSON.parseObject(languageList.get(position));
                    JSONObject newData = new JSONObject();
                    newData.put("language", data.getString("language"));
                    newData.put("state", isChecked);
                    languageList.remove(position);
                    languageList.add(position, newData.toJSONString());
                    CommonUtil.saveSession(context, selectedLanguage, isChecked);

                    // Each branch maps one "require" label to one dictionary short code. Switching
                    // on adds the code only if it is absent, so it is never added twice, and
                    // switching off removes it. A label that matches no branch leaves the
                    // dictionary list unchanged.
                    if(context.getString(R.string.dict_short_cntomm_require).equals(selectedLanguage)) {
                        if(isChecked) {
                            if(!Var.getDictShort(context).contains(context.getString(R.string.dict_short_cntomm))) {
                                Var.getDictShort(context).add(context.getString(R.string.dict_short_cntomm));
                            }
                        } else {
                            if(Var.getDictShort(context).contains(context.getString(R.string.dict_short_cntomm))) {
                                Var.getDictShort(context).remove(context.getString(R.string.dict_short_cntomm));
                            }
                        }
                    } else if(context.getString(R.string.dict_short_cntocam_require).equals(selectedLanguage)) {
                        if(isChecked) {
                            if(!Var.getDictShort(context).contains(context.getString(R.string.dict_short_cntocam))) {
                                Var.getDictShort(context).add(context.getString(R.string.dict_short_cntocam));
                            }
                        } else {
                            if(Var.getDictShort(context).contains(context.getString(R.string.dict_short_cntocam))) {
                                Var.getDictShort(context).remove(context.getString(R.string.dict_short_cntocam));
                            }
                        }

                    } else if(context.getString(R.string.dict_short_cntolao_require).equals(selectedLanguage)) {
                        if(isChecked) {
                            if(!Var.getDictShort(context).contains(context.getString(R.string.dict_short_cntolao))) {
                                Var.getDictShort(context).add(context.getString(R.string.dict_short_cntolao));
                            }
                        } else {
                            if(Var.getDictShort(context).contains(context.getString(R.string.dict_short_cntolao))) {
                                Var.getDictShort(context).remove(context.getString(R.string.dict_short_cntolao));
                            }
                        }
                    } else if(context.getString(R.string.dict_short_matocn_require).equals(selectedLanguage)) {
                        if(isChecked) {
                            if(!Var.getDictShort(context).contains(context.getString(R.string.dict_short_matocn))) {
                                Var.getDictShort(context).add(context.getString(R.string.dict_short_matocn));
                            }
                        } else {
                            if(Var.getDictShort(context).contains(context.getString(R.string.dict_short_matocn))) {
                                Var.getDictShort(context).remove(context.getString(R.string.dict_short_matocn));
                            }
                        }

                    }else if(context.getString(R.string.dict_short_cntoth_require).equals(selectedLanguage)) {
                        if(isChecked) {
                            if(!Var.getDictShort(context).contains(context.getString(R.string.dict_short_cntoth))) {
                                Var.getDictShort(context).add(context.getString(R.string.dict_short_cntoth));
                            }
                        } else {
                            if(Var.getDictShort(context).contains(context.getString(R.string.dict_short_cntoth))) {
                                Var.getDictShort(context).remove(context.getString(R.string.dict_short_cntoth));
                            }
                        }
                    } else if(context.getString(R.string.dict_short_cntovn_require).equals(selectedLanguage)) {
                        if(isChecked) {
                            if(!Var.getDictShort(context).contains(context.getString(R.string.dict_short_cntovn))) {
                                Var.getDictShort(context).add(context.getString(R.string.dict_short_cntovn));
                            }
                        } else {
                            if(Var.getDictShort(context).contains(context.getString(R.string.dict_short_cntovn))) {
                                Var.getDictShort(context).remove(context.getString(R.string.dict_short_cntovn));
                            }
                        }
                    } else if(context.getString(R.string.dict_short_cntoin_require).equals(selectedLanguage)) {
                        if(isChecked) {
                            if(!Var.getDictShort(context).contains(context.getString(R.string.dict_short_cntoin))) {
                                Var.getDictShort(context).add(context.getString(R.string.dict_short_cntoin));
                            }
                        } else {
                            if(Var.getDictShort(context).contains(context.getString(R.string.dict_short_cntoin))) {
                                Var.getDictShort(context).remove(context.getString(R.string.dict_short_cntoin));
                            }
                        }
                    }
                    // This runs after every change that passes the guard, including changes fired
                    // by a bind, so translation data follows the updated state.
                    TranslationManager.getInstance().initTranslationData(context);
                }
            });
        }

        /**
         * Returns this so that setSelecter can be chained after it, which makes the new label the
         * one saved by the listener.
         */
        public ItemViewHolder setLanguage(String language) {
            this.language.setText(language);
            this.selectedLanguage = language;
            return this;
        }

        public String getSelectedLanguage() {
            return selectedLanguage;
        }

        public ItemViewHolder setSelecter(boolean status) {
            // If the value differs from the current one, this fires the toggle listener. The
            // listener then saves and rewrites the entry as a tap would, without the last-language guard.
            binding = true;
            this.selecter.setChecked(status);
            binding = false;
            return this;
        }
    }
}
