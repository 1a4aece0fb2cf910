/*
 * Shows a dialog listing language pairs from the shared LanguageManager, with each row offering
 * two tappable languages. Tapping either side reports that row's LanguageItem and that side's code
 * to the listener, if one is set, and then closes the dialog. Binding reads index 0 for the left
 * view and index 1 for the right, so each item needs at least two names and two codes.
 */
package com.valnotra.lxclouddict.utils.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavo.common.util.ViewFinder;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.bean.LanguageItem;
import com.valnotra.lxclouddict.utils.AppState;

import java.util.List;

public class LanguageSelectDialog {

    private Context context;
    /**
     * Assigned in show() and dismissed by the row click handlers; rows are only bound after show()
     * creates it.
     */
    private AlertDialog dialog;
    /**
     * Optional; when null, a tap only closes the dialog.
     */
    private OnLanguageSelectListener listener;

    public LanguageSelectDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns this so the listener can be set in a chain before show().
     */
    public LanguageSelectDialog setOnLanguageSelectListener(OnLanguageSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_double_short_language_layout, null);
        initViews(view, dialog);
        dialog.setView(view);
        dialog.show();
    }

    private void initViews(View view, final AlertDialog dialog) {
        // The close control is looked up as a TextView, not an image view.
        TextView imageClose = (TextView) ViewFinder.find(view, R.id.image_close);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView shortLanguageList = (RecyclerView) ViewFinder.find(view, R.id.short_language_list);
        shortLanguageList.setLayoutManager(new LinearLayoutManager(context));
        List<LanguageItem> languages = AppState.LanguageManager.getInstance().getLanguageItems();
        LanguageAdapter adapter = new LanguageAdapter(languages);
        shortLanguageList.setAdapter(adapter);
    }

    private class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

        private List<LanguageItem> languages;

        LanguageAdapter(List<LanguageItem> languages) {
            this.languages = languages;
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            return new LanguageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_double_short_language_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, final int position) {
            holder.sourceText.setText(languages.get(position).getNames().get(0));
            holder.sourceText.setTag(languages.get(position).getCodes().get(0));
            holder.sourceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLanguageSelected(languages.get(position), languages.get(position).getCodes().get(0));
                    }
                    // Dismisses whether or not a listener was notified.
                    dialog.dismiss();
                }
            });

            holder.targetText.setText(languages.get(position).getNames().get(1));
            holder.targetText.setTag(languages.get(position).getCodes().get(1));
            holder.targetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLanguageSelected(languages.get(position), languages.get(position).getCodes().get(1));
                    }
                    dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }

        /**
         * Holds the two views of a row: the index-0 language on the left and the index-1 language
         * on the right.
         */
        class LanguageViewHolder extends RecyclerView.ViewHolder {

            TextView sourceText;
            TextView targetText;

            LanguageViewHolder(View itemView) {
                super(itemView);
                sourceText = (TextView) ViewFinder.find(itemView, R.id.txt_source);
                targetText = (TextView) ViewFinder.find(itemView, R.id.txt_target);
            }
        }
    }

    /**
     * code is the item's getCodes().get(0) or get(1), depending on which side of the row was
     * tapped.
     */
    public interface OnLanguageSelectListener {
        void onLanguageSelected(LanguageItem languageItem, String code);
    }
}
