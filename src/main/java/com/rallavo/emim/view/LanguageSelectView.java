package com.rallavo.emim.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of languages (or dictionaries): a tap on its trigger view opens the list under
 * the anchor view, and the entry tapped goes to the OnLanguageSelectedListener. The listener
 * closes the list with destoryView().
 */
public class LanguageSelectView implements View.OnClickListener, AdapterView.OnItemClickListener {

    private OnLanguageSelectedListener onLanguageSelectedListener;
    private List<String> languageList = new ArrayList<>();
    private ListPopupWindow popupWindow;

    public void setOnLanguageSelectedListener(OnLanguageSelectedListener listener) {
        onLanguageSelectedListener = listener;
    }

    public void setLanguageList(List<String> languages) {
        languageList = languages;
    }

    /**
     * Makes trigger open the list under anchor; width in pixels, or the anchor's width when it is
     * not above 0.
     */
    public void OnCreateVeiw(Activity activity, View trigger, View anchor, int width) {
        popupWindow = new ListPopupWindow(activity);
        popupWindow.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, languageList));
        popupWindow.setAnchorView(anchor);
        if (width > 0) {
            popupWindow.setWidth(width);
        }
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(this);
        trigger.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onLanguageSelectedListener.OnLanguageSelected(languageList.get(position));
    }

    /** Closes the list when it is open. */
    public void destoryView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
