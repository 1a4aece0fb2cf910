/*
 * Drives a dictionary lookup screen with three parts: a search box with server suggestions, a
 * history list stored through DBHelper, and a result list that renders one dictionary entry per
 * row. Typing non-blank text posts to the suggestion endpoint and fills the drop-down. A word is
 * looked up through showWordInfo, whether it comes from the search button, a suggestion, a history
 * row, a related word or an arrow; showWordInfo posts to the word-info endpoint, replaces dataList
 * and saves the word to history. Blank input switches back to the history list, which MyAsyncTask
 * loads off the main thread, throttled by the static isRunning flag and a 1.5 second timer.
 * currentDict, explain and mSearchHistoryList are shared state: the request handlers write them,
 * and row buttons, sharing and the previous/next arrows read them later.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.TranslatePayActivity;
import com.rallavo.emim.adapter.AdapterViewHandler;
import com.rallavo.emim.adapter.AutoCompleteAdapter;
import com.rallavo.emim.adapter.CommonAdapter;
import com.rallavo.emim.adapter.CommonViewHolder;
import com.rallavo.emim.adapter.RListViewAdapter;
import com.rallavo.emim.bean.DataManager;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.order.OrderManager;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.DBHelper;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.widget.CAutoCompleteTextView;
import com.valnotra.lxclouddict.widget.CTextView;
import com.rallavo.emim.view.LanguageSelectView;
import com.rallavo.emim.view.OnLanguageSelectedListener;
import com.rallavo.emim.view.RefreshListView;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for suggestion clicks, language picker callbacks and the share button
 * in the result header. Every other listener is an anonymous class set up in onCreateView.
 */
public class FragmentFindDict extends BaseFragment implements AdapterView.OnItemClickListener, OnLanguageSelectedListener, View.OnClickListener {

    //显示词条版面
    private View wordHeader;
    /**
     * Adapter for the suggestion drop-down, built over sugDataList and refreshed by
     * showSuggestionWord each time a non-empty suggestion array arrives.
     */
    private AutoCompleteAdapter autoAdapter;
    private CAutoCompleteTextView txt_search_input;
    private LanguageSelectView languageSelectView;
    private LinearLayout layout_dict_search;
    private TextView txt_dict_select;

    private LinearLayout layout_no_message;
    private CTextView tvExplain;
    private CTextView dict_source;
    /**
     * Keys of the form word|dict, kept in first-search order without duplicates. showWordInfo adds
     * one only after a non-empty response, and the previous/next arrows walk this list. It lives
     * only as long as this fragment instance, unlike the history kept by DBHelper.
     */
    private List<String> mSearchHistoryList;
    private CTextView find_word;
    private CTextView word_symbol;
    private View layout_dict_title;
    private RefreshListView wordListView;
    private RefreshListView historyListView;
    /**
     * Rows for the history list. When it is not empty, index 0 is the header row with an empty
     * Word that MyAsyncTask inserts ahead of the stored records.
     */
    private List<Map<String, Object>> historyDataList;
    private RListViewAdapter wordAdapter;
    private RListViewAdapter historyAdapter;
    /**
     * Entries from the last word-info response, one map per result row. wordAdapterViewHandler
     * reads them through the keys explain, examp, id, pronu, thesaurus and wordClass.
     */
    private List<Map<String, Object>> dataList;
    /**
     * Suggestion strings shared with autoAdapter; showSuggestionWord clears and refills it in
     * place, so the adapter keeps the same list object.
     */
    private List<String> sugDataList;
    /**
     * Timer scheduled by showHistory that clears isRunning 1500 ms after a history load starts;
     * MyTimerTask cancels it once it has fired.
     */
    Timer exitTimer = null;
    /**
     * Static, so one flag is shared by every instance of this fragment. While it is true,
     * showHistory starts no new load.
     */
    private static Boolean isRunning = false;
    /**
     * Dictionary code detected by CommonUtil.autoDetectLang from the last typed or searched word.
     * Request parameters, history keys, the correction bundle, the expand request and the source
     * credit all read it at the time they run.
     */
    private String currentDict;
    private int preDict;
    /**
     * Last searched word, also saved in the session under keyword; it is reset to empty when the
     * input becomes blank.
     */
    private String preWord;
    /**
     * Explanation text of the result row bound most recently. showShare and the correction bundle
     * both read it.
     */
    private String explain;
    /**
     * Expanded state of the more-examples section. One flag is used for every row.
     */
    private boolean isSelected = false;
    //清除搜索框内容按钮图标
    private Drawable searchClearIcon;

    /*点击搜索框右侧的清除图标时清空内容*/
    private View.OnTouchListener clearSearchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Defaults to false, so any event other than a clear tap still gets the text view's
            // own handling.
            boolean handled = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    int curX = (int) event.getX();
                    // Only a release within the rightmost 40 pixels, where afterTextChanged draws
                    // the clear icon, and only while text is present, counts as a clear tap. For a
                    // 600 pixel wide box, x values from 561 up qualify.
                    if (curX > v.getWidth() - 40 && !TextUtils.isEmpty(txt_search_input.getText())) {
                        txt_search_input.setText("");
                        //暂时屏蔽输入类型，避免触摸事件弹出输入法
                        int cacheInputType = txt_search_input.getInputType();
                        // TYPE_NULL stops the forwarded touch from opening the soft keyboard.
                        // The saved type is restored right after.
                        txt_search_input.setInputType(InputType.TYPE_NULL);
                        txt_search_input.onTouchEvent(event);
                        txt_search_input.setInputType(cacheInputType);
                        // Returning true consumes the event, because the view has already received
                        // it through the direct onTouchEvent call above.
                        handled = true;
                    }
                    break;
                }
                default:
                    break;
            }
            return handled;
        }
    };

    @Override
    @TargetApi(21)
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dict_search, container, false);
        // initView must run before setSelectCurrentLanguage, because that method uses
        // txt_dict_select, languageSelectView and txt_search_input, all assigned inside initView.
        initTitleView(view);
        initView(view);
        String language = OrderManager.instance().getCurrentChina();
        setSelectCurrentLanguage(language);
        txt_search_input.setDropDownVerticalOffset(40);
        // Screen width in pixels, used below so the suggestion drop-down spans the whole display.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with the HIDE_NOT_ALWAYS flag as the screen opens.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        txt_search_input.setDropDownWidth(dm.widthPixels);

        //监听搜索框获取焦点
        txt_search_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setHistoryListViewVisible();
                }
            }
        });
        sugDataList = new ArrayList<>();
        autoAdapter = new AutoCompleteAdapter(txt_search_input, getContext(), sugDataList);
        txt_search_input.setAdapter(autoAdapter);
        //设置自动下拉背景图片
        txt_search_input.setDropDownBackgroundResource(R.drawable.style_autodropdown_shape);

        // Clear icon drawn at the right end of the search box while it holds text.
        searchClearIcon = getResources().getDrawable(R.drawable.cancel);

        txt_search_input.setOnItemClickListener(this);
        txt_search_input.setOnTouchListener(clearSearchListener);
        //添加文字变化事件监听器
        txt_search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-blank text hides both lists, disables the floating button and requests
                // suggestions for the trimmed text; for example, "  cat " asks for "cat".
                if (!TextUtils.isEmpty(s) && !"".equals(s.toString().trim())) {
                    historyListView.setVisibility(View.GONE);
                    wordListView.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).setFabEnabled(false);
                    showSuggestionWord(s.toString().trim());
                }
                // Blank or whitespace-only text returns to the history list and drops the current
                // entry and the saved session keyword.
                if (s.length() == 0 || s.toString().trim().equals("")) {
                    setHistoryListViewVisible();
                    preWord = "";
                    clearWordInfo();
                    CommonUtil.saveSession(getContext(), "keyword", "");
                }
                // When the change starts at the end of the new text, as when the last character is
                // deleted ("abc" to "ab" gives start 2 and length 2), the cursor is moved to the
                // end.
                if (start == s.length()) {
                    txt_search_input.setSelection(txt_search_input.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is shown only while there is text, which matches the non-empty check in
                // clearSearchListener.
                if (TextUtils.isEmpty(s)) {
                    txt_search_input.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    txt_search_input.setCompoundDrawablesWithIntrinsicBounds(null, null, searchClearIcon, null);
                }
            }
        });
        wordListView = (RefreshListView) view.findViewById(R.id.result_content);
        // Header view shared by the whole result list; it holds the word, phonetic symbol, share,
        // copy and arrow buttons.
        wordHeader = getLayoutInflater(savedInstanceState).inflate(R.layout.find_dict_header, null);
        dataList = new ArrayList<>();
        wordAdapter = new RListViewAdapter(getContext(), R.layout.layout_item_words, dataList, wordAdapterViewHandler, wordHeader);
        wordListView.setAdapter(wordAdapter.addWordListHeader(wordListView));
        //在wordListView即headview上操作
        find_word = (CTextView) wordHeader.findViewById(R.id.find_word);
        word_symbol = (CTextView) wordHeader.findViewById(R.id.word_symbol);
        TextView dict_share = (TextView) wordHeader.findViewById(R.id.dict_share);
        dict_share.setOnClickListener(this);

        // Pressing on the result list hides the keyboard. Returning false leaves scrolling and
        // clicks to the list.
        wordListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideInputMethod();
                }
                return false;
            }
        });

        historyListView = (RefreshListView) view.findViewById(R.id.search_history);
        historyDataList = new ArrayList<>();
        // No header view is passed here, because the history header row comes from historyDataList
        // itself.
        historyAdapter = new RListViewAdapter(getContext(), R.layout.layout_item_searchhistory, historyDataList, historyAdapterViewHandler, null);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvWord = (TextView) view.findViewById(R.id.item);
                // Rows without a Lang tag, such as the header row at position 0, are ignored here;
                // that row handles its own click.
                if (tvWord.getTag() == null || "".equals(tvWord.getTag())) {
                    return;
                }
                String word = tvWord.getText().toString();
                String dict = tvWord.getTag().toString();
                // The stored dictionary name is turned into the short form that
                // setSelectCurrentLanguage and the language list use.
                String language = CommonUtil.LongToShortLanguageTransfor(getContext(), dict);
                setSelectCurrentLanguage(language);
                // A threshold of 100 characters keeps the AutoCompleteTextView from opening its
                // own drop-down for the text set next. After 3000 ms on the main thread the
                // threshold goes back to 1.
                txt_search_input.setThreshold(100);
                txt_search_input.setText(word);
                txt_search_input.setSelection(txt_search_input.getText().length());
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        txt_search_input.setThreshold(1);
                    }

                }, 3000);
                // The old entry is cleared before the new lookup so it is not shown while the
                // request runs.
                clearWordInfo();
                showWordInfo(word);
            }
        });
        historyListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideInputMethod();
                }
                return false;
            }
        });
        // Focus is requested last, after historyListView exists, because gaining focus runs
        // setHistoryListViewVisible.
        txt_search_input.setFocusable(true);
        txt_search_input.setFocusableInTouchMode(true);
        txt_search_input.requestFocus();
        return view;
    }

    private void initTitleView(View view) {
    }

    /**
     * Binds the search row and the language picker, then selects a dictionary. It uses the one
     * that CommonUtil.getKey2Dict maps from OrderManager's current value; if that is empty, it
     * falls back to the first short dictionary and persists it under language_type.
     */
    private void initView(View view) {
        mSearchHistoryList = new ArrayList<>();
        txt_dict_select = ((TextView) ViewUtils.findView(view, R.id.txt_dict_select));
        txt_search_input = (CAutoCompleteTextView) view.findViewById(R.id.txt_search_input);
        Button btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, and showWordInfo does nothing for an empty word, so pressing
                // search on blank input has no effect.
                String word = txt_search_input.getText().toString().trim();
                showWordInfo(word);
            }
        });
        layout_no_message = (LinearLayout) ViewUtils.findView(view, R.id.layout_no_message);

        languageSelectView = new LanguageSelectView();
        languageSelectView.setOnLanguageSelectedListener(this);

        // The picker lists the same short dictionary names that the fallback below takes its first
        // entry from.
        languageSelectView.setLanguageList(Var.getDictShort(getContext()));
        layout_dict_search = (LinearLayout) ViewUtils.findView(view, R.id.layout_dict_search);
        languageSelectView.OnCreateVeiw(getActivity(), txt_dict_select, layout_dict_search, ViewGroup.LayoutParams.WRAP_CONTENT);
        String str = OrderManager.instance().getCurrentChina();
        String title = CommonUtil.getKey2Dict(getContext(), str);
        if (title.isEmpty()) {
            title = Var.getDictShort(getContext()).get(0);
            DataManager.instance().putString("language_type", title, true);
            setSelectCurrentLanguage(title);
        } else {
            setSelectCurrentLanguage(title);
        }
    }

    /**
     * Returns the position of dict among the values of Var.getDICTS, in that map's iteration
     * order, comparing with equals. A value that is not found yields 0, the same as a match at the
     * first position, and a null dict throws NullPointerException.
     */
    public int getDictIndex(String dict) {
        int index = 0;
        Object[] array = Var.getDICTS(getContext()).values().toArray();
        for (int i = 0; i < array.length; i++) {
            if (dict.equals(array[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        String title = CommonUtil.getKey2Dict(getContext(), OrderManager.instance().getCurrentChina());
        Log.i("title=", title);
        if (title.isEmpty()) {
            title = Var.getDictShort(getContext()).get(0);
            Log.i("title2=", title);
            DataManager.instance().putString("language_type", title, true);
            setSelectCurrentLanguage(title);
        } else {

            setSelectCurrentLanguage(title);
        }
        if (hidden) {
            ((MainActivity) getActivity()).hideFloatButton();
        }
    }

    @Override
    public void OnLanguageSelected(String language) {
        Log.i("language=", language);
        setSelectCurrentLanguage(language);
    }

    @NonNull
    private String setSelectCurrentLanguage(String language) {
        CommonUtil.setAllLanguageSetting(getContext(), language);
        try {
            // A JSONException from the icon lookup is only logged, and the selector keeps its
            // previous background.
            txt_dict_select.setBackgroundResource((int) Var.getDICTS(getContext()).get(language).get("language_icon"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        languageSelectView.destoryView();
        return txt_search_input.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dict_share:
                showShare(getContext(), null, false);
                break;
            default:
                break;
        }

    }

    /*点击查询框后，选择历史记录的样式Handler*/
    private AdapterViewHandler historyAdapterViewHandler = new AdapterViewHandler() {
        @Override
        public View getView(List<Map<String, Object>> dataList, LayoutInflater inflater, int resourceId, int position, View convertView, ViewGroup parent) {
            View view = null;
            if (position == 0 && "".equals(dataList.get(position).get("Word"))) {//第一行
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_searchhistory_head, null);
                TextView item = (TextView) view.findViewById(R.id.item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                                .setTitle(R.string.dict_history_search_clear_confirm_tips)
                                .setPositiveButton(R.string.common_confirm,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialogInterface, int i) {
                                                // After the user confirms, all stored history is
                                                // deleted and the list is reloaded. showHistory
                                                // reloads only while the input is empty and no load
                                                // has started within the last 1.5 s.
                                                DBHelper.clearHistory();

                                                showHistory();
                                            }
                                        }).setNegativeButton(R.string.common_cancel, null)
                                .show();
                    }
                });
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_searchhistory, null);
                CTextView item = (CTextView) view.findViewById(R.id.item);
                CTextView subitem = (CTextView) view.findViewById(R.id.subitem);
                // The Lang tag is what lets a tapped history row restore its dictionary before
                // searching.
                item.setTag(dataList.get(position).get("Lang"));
                item.setText(dataList.get(position).get("Word") + "");
                subitem.setText(dataList.get(position).get("Explain") + "");
            }
            return view;
        }
    };

    /*词条详情样式Handler*/
    private AdapterViewHandler wordAdapterViewHandler = new AdapterViewHandler() {
        @Override
        public View getView(List<Map<String, Object>> dataList, LayoutInflater inflater, int resourceId, int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);

            }

            //在headview上操作
            TextView copyWord = (TextView) wordHeader.findViewById(R.id.dict_copy);
            TextView expand_more = (TextView) convertView.findViewById(R.id.dict_more_example);
            TextView updateWord = (TextView) convertView.findViewById(R.id.update_dict);
            TextView dict_translate = (TextView) convertView.findViewById(R.id.dict_translate);

            //在listview上操作
            tvExplain = (CTextView) convertView.findViewById(R.id.tvExplain);
            LinearLayout llTwoContainer = (LinearLayout) convertView.findViewById(R.id.llTwoContainer);
            LinearLayout llRelativeWord = (LinearLayout) convertView.findViewById(R.id.llRelativeWord);
            LinearLayout llLoadMore = (LinearLayout) convertView.findViewById(R.id.llLoadMore);
            CTextView twoExample = (CTextView) convertView.findViewById(R.id.twoExample);
            CTextView loadMore = (CTextView) convertView.findViewById(R.id.loadMore);
            TextView more = (TextView) convertView.findViewById(R.id.more);
            dict_source = (CTextView) convertView.findViewById(R.id.dict_source);

            //listView上的数据适配
            final Map<String, Object> item = dataList.get(position);
            final JSONObject explainObject = (JSONObject) item.get("explain");
            final JSONObject exampleObject = (JSONObject) item.get("examp");
            final JSONObject idObject = (JSONObject) item.get("id");
            final JSONObject pronounceObject = (JSONObject) item.get("pronu");
            final JSONObject thesaurusObject = (JSONObject) item.get("thesaurus");
            final JSONObject word_classObject = (JSONObject) item.get("wordClass");
            String pronounce = "";
            String number = "";
            List<String> relativeItems = new ArrayList<>();
            // For each sense key j, the pronunciation is appended with a trailing comma, and that
            // sense's thesaurus, stored as a JSON array string, is parsed into relativeItems. A
            // missing key or bad JSON is only logged, and that sense's related words are skipped.
            for (int j = 0; j < pronounceObject.length(); j++) {// 循环发音
                try {
                    number = pronounceObject.getString(String.valueOf(j));
                    String thesaurus = thesaurusObject.getString(String.valueOf(j));
                    JSONArray thesaurusArray = new JSONArray(thesaurus);
                    if (thesaurusArray.length() != 0) {
                        for (int i = 0; i < thesaurusArray.length(); i++) {
                            relativeItems.add(thesaurusArray.getString(i));
                        }
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
                if (!CommonUtil.isStringEmpty(number) && j == pronounceObject.length()) {
                    pronounce += number;
                } else if (!CommonUtil.isStringEmpty(number)) {
                    pronounce += number + ",";
                }
            }
            dict_translate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the string DICT on the default EventBus; any subscriber registered for
                    // String events receives it.
                    EventBus.getDefault().post("DICT");
                }
            });
            find_word.setText((String) item.get("word"));
            StringBuilder pronounceStr = new StringBuilder();
            if (!"".equals(pronounce)) {
                // Strips the trailing comma: pronunciations "a" and "b" build "a,b,", which is
                // shown as "[a,b]". An empty pronounce string clears the symbol instead.
                pronounceStr.append("[" + pronounce.substring(0, pronounce.length() - 1) + "]");
                word_symbol.setText(pronounceStr);
            } else {
                word_symbol.setText("");
            }
            StringBuilder explainBuilder = new StringBuilder();
            StringBuilder wordClassBuilder = new StringBuilder();
            // Builds the explanation text per sense. When there is more than one sense, each sense
            // starts with a "[n]  " line holding its pronunciation, followed by its word class if
            // any, its explanation and, when it has examples, a label plus the first two entries
            // of its example array. With two senses, the text for key 0 starts "[1]  " and the
            // text for key 1 starts "[2]  ".
            for (int i = 0; i < exampleObject.length(); i++) {
                try {
                    if (exampleObject.length() > 1) {
                        explainBuilder.append("[" + (i + 1) + "]  " + pronounceObject.get(String.valueOf(i)) + "\n");
                    }
                    if (word_classObject.length() > 0) {
                        explainBuilder.append(word_classObject.get(String.valueOf(i)) + "\n");
                        // Word classes alone are collected as well, so the correction screen
                        // receives them separately from the full explanation.
                        wordClassBuilder.append(word_classObject.get(String.valueOf(i)) + "\n");
                    }
                    explainBuilder.append(explainObject.get(String.valueOf(i)) + "\n");
                    String array = exampleObject.getString(String.valueOf(i));
                    JSONArray jsonArray = new JSONArray(array);
                    if (jsonArray.length() != 0) {
                        explainBuilder.append("例句:" + "\n");
                        explainBuilder.append(jsonArray.opt(0).toString() + "\n");
                        explainBuilder.append(jsonArray.opt(1).toString());
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
            explain = explainBuilder.toString();
            final String wordClass_String = wordClassBuilder.toString();
            tvExplain.setText(explain);
            //listView上item的点击事件
            //复制单词到剪切板
            copyWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtil.copyAllText(getContext(), tvExplain);
                }
            });
            //跳转词条纠错界面
            final String finalPronounce = pronounce;
            updateWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    try {
                        // The entry id is the value under key 0 of the id object. If that value is
                        // missing, the bundle goes out without an id.
                        bundle.putString("id", idObject.get(String.valueOf(0)).toString());
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    bundle.putString("language", currentDict);
                    bundle.putString("word", (String) item.get("word"));
                    bundle.putString("explain", explain);
                    bundle.putString("wordClass", wordClass_String);
                    bundle.putString("pronu", finalPronounce);
                    // Without a login token, the login dialog is shown instead of opening
                    // DictErrorCorrection.
                    if (CommonUtil.getLoginToken(getContext()) == null) {
                        CommonDialog.getInstance().showLoginDialog();
                    } else {
                        startFragment("DictErrorCorrection", bundle, CoreAnim.none);
                    }
                }
            });
            //跳转拓展例句查询界面
            expand_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same login gate as the correction button, but the token is read through the
                    // application context.
                    if (CommonUtil.getLoginToken(CAppliction.get()) == null) {
                        CommonDialog.getInstance().showLoginDialog();
                    } else {
                        isExpandPayCheck(currentDict, ((String) item.get("word")).trim());
                    }
                }
            });
            //预览上一词和下一词
            final TextView txt_search_previous = (TextView) wordHeader.findViewById(R.id.txt_search_previous);
            final TextView txt_search_next = (TextView) wordHeader.findViewById(R.id.txt_search_next);
            // The arrow images reflect where this row's word|dict key sits in mSearchHistoryList.
            // A single entry disables both; the first entry disables previous; the last entry
            // disables next; anything else, including a key not in the list or an empty list,
            // enables both.
            if (mSearchHistoryList.size() == 1) {//只有一条查询记录
                txt_search_previous.setBackgroundResource(R.drawable.previous_disable);
                txt_search_next.setBackgroundResource(R.drawable.next_disable);
            } else if (mSearchHistoryList.size() > 1 && mSearchHistoryList.get(0).equals(String.valueOf(((String) item.get("word")).trim() + "|" + currentDict))) {//当前查询的是第一条
                txt_search_previous.setBackgroundResource(R.drawable.previous_disable);
                txt_search_next.setBackgroundResource(R.drawable.next_available);
            } else if (mSearchHistoryList.size() > 1 && mSearchHistoryList.get(mSearchHistoryList.size() - 1).equals(String.valueOf(((String) item.get("word")).trim() + "|" + currentDict))) {//当前查询的是最后一条
                txt_search_previous.setBackgroundResource(R.drawable.previous_available);
                txt_search_next.setBackgroundResource(R.drawable.next_disable);
            } else {
                txt_search_previous.setBackgroundResource(R.drawable.previous_available);
                txt_search_next.setBackgroundResource(R.drawable.next_available);
            }

            //上一条记录预览
            txt_search_previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key is built with currentDict at click time. Previous only works from
                    // index 1 up. split takes a regex, so the bar is escaped, and "cat|X" splits
                    // into "cat" and "X".
                    int index = mSearchHistoryList.indexOf(((String) item.get("word")).trim() + "|" + currentDict);
                    if (index > 0 && (index - 1 >= 0)) {
                        String temp = mSearchHistoryList.get(index - 1);
                        txt_search_input.setText(temp.split("\\|")[0]);
                        txt_search_input.setSelection(txt_search_input.getText().length());
                        txt_search_input.clearFocus();
                        // The stored dictionary part is converted to its short name before it is
                        // selected, and then the word is searched again.
                        setSelectCurrentLanguage(CommonUtil.LongToShortLanguageTransfor(getContext(), temp.split("\\|")[1]));
                        showWordInfo(temp.split("\\|")[0]);
                    }
                }
            });
            //下一条记录预览
            txt_search_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = mSearchHistoryList.indexOf(((String) item.get("word")).trim() + "|" + currentDict);
                    int top = mSearchHistoryList.size() - 1;
                    // Next works while index + 1 stays within the last index; with three entries,
                    // only indexes 0 and 1 can move forward.
                    if (index >= 0 && (index + 1 <= top)) {
                        String temp = mSearchHistoryList.get(index + 1);
                        txt_search_input.setText(temp.split("\\|")[0]);
                        txt_search_input.setSelection(txt_search_input.getText().length());
                        txt_search_input.clearFocus();
                        setSelectCurrentLanguage(CommonUtil.LongToShortLanguageTransfor(getContext(), temp.split("\\|")[1]));
                        showWordInfo(temp.split("\\|")[0]);
                    }
                }
            });
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the extra examples. Because isSelected is shared, the state carries
                    // over to whichever row is bound next.
                    if (isSelected) {
                        loadMore.setVisibility(View.GONE);
                        isSelected = false;
                        more.setSelected(false);
                    } else {
                        loadMore.setVisibility(View.VISIBLE);
                        isSelected = true;
                        more.setSelected(true);
                    }
                }
            });
            //listView上的更多例词的显示问题
            JSONArray exampleArray = null;
            StringBuilder exampleBuilder = new StringBuilder();
            int j = 1;
            for (int k = 0; k < exampleObject.length(); k++) {
                try {
                    String example = exampleObject.getString(String.valueOf(k));
                    exampleArray = new JSONArray(example);
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
                // llTwoContainer visibility is set once per sense, so the last sense decides it.
                if (exampleArray != null && exampleArray.length() > 2) {
                    llTwoContainer.setVisibility(View.VISIBLE);
                    for (int i = 2; i < exampleArray.length(); i++) {

                        if (i % 2 == 0) {
                            exampleBuilder.append("[" + (j++) + "]  " + exampleArray.opt(i).toString() + "\n");
                        } else {
                            exampleBuilder.append(exampleArray.opt(i).toString() + "\n");
                        }
                    }
                } else {
                    llTwoContainer.setVisibility(View.GONE);
                }
            }
            String exampleString = exampleBuilder.toString();
            // Only the text before "[2]" goes to twoExample; with the array above, that is the
            // "[1]  c" and "d" lines.
            if (exampleString.contains("[2]")) {
                twoExample.setText(exampleString.substring(0, exampleString.indexOf("[2]")));
            } else {
                twoExample.setText(exampleString);
            }
            // The load-more section opens only when the last parsed array has more than four
            // entries, meaning at least two pairs beyond the inline one, and it then holds
            // everything from "[2]" on.
            if (exampleArray != null && exampleArray.length() > 4) {
                llLoadMore.setVisibility(View.VISIBLE);
                loadMore.setText(exampleString.substring(exampleString.indexOf("[2]")));

            } else {
                llLoadMore.setVisibility(View.GONE);

            }

            //relativeItems的显示问题
            if (relativeItems.size() > 0) {
                llRelativeWord.setVisibility(View.VISIBLE);
                ListView relativeList = (ListView) ViewUtils.findView(convertView, R.id.relativeWord_list);
                CommonAdapter<String> relativeListAdapter = new CommonAdapter<String>(getContext(), relativeItems, R.layout.layout_relative_word_item) {
                    @Override
                    protected void setViewContent(CommonViewHolder holder, final String item) {
                        holder.setText(R.id.relativeWord, item);

                    }
                };
                relativeList.setAdapter(relativeListAdapter);
                ViewUtils.setListViewHeightBasedOnChildren(relativeList);
                relativeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        txt_search_input.setText(relativeItems.get(position));
                        txt_search_input.setSelection(txt_search_input.getText().length());
                        txt_search_input.clearFocus();
                        showWordInfo(relativeItems.get(position));
                    }
                });
            } else {
                llRelativeWord.setVisibility(View.GONE);
            }
            //底层词源的显示问题
            switch (currentDict) {
                case "CnToVn":
                case "VnToCn":
                    dict_source.setText(R.string.dict_source_vn);
                    break;
                case "CnToTh":
                case "ThToCn":
                    dict_source.setText(R.string.dict_source_th);
                    break;
                case "CnToMm":
                case "MmToCn":
                    dict_source.setText(R.string.dict_source_mm);
                    break;
                case "CnToIn":
                case "InToCn":
                    dict_source.setText(R.string.dict_source_in);
                    break;
                case "CnToLao":
                case "LaoToCn":
                    dict_source.setText(R.string.dict_source_lao);
                    break;
                case "CnToCam":
                case "CamToCn":
                    dict_source.setText(R.string.dict_source_cam);
                    break;
                case "MaToCn":
                case "CnToMa":
                    dict_source.setText(R.string.dict_source_ma);
                    break;
                default:
                    break;

            }
            return convertView;
        }
    };


    /**
     * Loads history only while the input is empty. isRunning throttles it: the first call starts
     * MyAsyncTask and a 1500 ms timer, and calls made before the timer fires do nothing.
     */
    private void showHistory() {
        if (TextUtils.isEmpty(txt_search_input.getText())) {
            if (!isRunning) {
                new MyAsyncTask().execute();
                isRunning = true;
                exitTimer = new Timer();
                exitTimer.schedule(new MyTimerTask(), 1500);
            }
        }
    }

    private void setHistoryListViewVisible() {
        // Hides the result list and disables the floating button so only history is visible.
        historyListView.setVisibility(View.VISIBLE);
        wordListView.setVisibility(View.GONE);
        showHistory();
        ((MainActivity) getActivity()).setFabEnabled(false);
    }

    //拓展例句付费验证
    private void isExpandPayCheck(final String dict, final String word) {
        // Asks the server whether expanded examples are paid for. The answer either opens
        // FragmentFindDictExpand with dict and word or offers payment through
        // TranslatePayActivity; a null or failed result shows a toast instead.
        List<NameValuePair> params = new ArrayList<>();
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), false, null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.GET_EXPAND_PAY_URL, params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result == null || !result.isOK()) {
                    CommonUtil.showToast(getContext(), getString(R.string.get_expand_example_fail));
                } else {
                    try {
                        JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                        final int pay_status = jsonObj.getInt("payStatus");
                        // The price string is parsed and formatted with two decimals, so "3"
                        // becomes "3.00", and is passed on as sumprice.
                        final String price = String.format("%.2f", Double.valueOf(jsonObj.getString("price")));
                        // Only payStatus 1 opens the expanded examples; any other value shows the
                        // payment dialog.
                        if (pay_status == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("dict", dict);
                            bundle.putString("word", word);
                            startFragment("FragmentFindDictExpand", bundle, CoreAnim.none);
                        } else {
                            new AlertDialog.Builder(getContext()).setTitle(FragmentFindDict.this.getString(R.string.common_tips)).setMessage(FragmentFindDict.this.getString(R.string.dict_expand_example_pay_tips))
                                    .setNeutralButton(R.string.dict_expand_example_pay, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("dict", dict);
                                            bundle.putString("word", word);
                                            // The pay screen receives the word, dictionary, a
                                            // fixed type and the formatted price, and the intent
                                            // type is set to ZHIFU.
                                            bundle.putString("type", "EXPAND_EXAMPLE");
                                            bundle.putString("sumprice", price);
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), TranslatePayActivity.class);
                                            intent.putExtras(bundle);
                                            intent.setType("ZHIFU");
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton(FragmentFindDict.this.getString(R.string.common_cancel), null).show();

                        }

                    } catch (JSONException e) {
                        // A malformed reply is only logged, with no toast or dialog.
                        e.printStackTrace();
                    }
                }
            }
        }).execute(params);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //隐藏输入法
    private void hideInputMethod() {
        // Hides the keyboard using the search box's window token, so it only works while that view
        // is attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txt_search_input.getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        txt_search_input.clearFocus();
        txt_search_input.dismissDropDown();
        TextView tvItem = (TextView) view.findViewById(R.id.item);
        if (!"header".equals(view.getTag())) {
            showWordInfo(tvItem.getText().toString());
            txt_search_input.setSelection(txt_search_input.getText().length());
        }
    }

    /*根据查询框输入的单词显示对应的词条列表POST*/
    private void showSuggestionWord(String keyWord) {
        // Detects the dictionary from the typed text, stores it in currentDict and posts dict and
        // word to the suggestion endpoint. This runs on every non-blank text change, so each
        // keystroke sends one request.
        currentDict = CommonUtil.autoDetectLang(getContext(), "dict", keyWord);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dict", currentDict));
        params.add(new BasicNameValuePair("word", keyWord));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), false, null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.SUGDICT_URL, params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result == null || !result.isOK()) {
                    // A null or failed response shows the no-result view and a toast.
                    layout_no_message.setVisibility(View.VISIBLE);
                    CommonUtil.showToast(getContext(), getString(R.string.query_associational_word_fail));
                } else {
                    try {
                        // The response's words array holds objects whose word field becomes a
                        // suggestion. The list is replaced only when the array is non-empty;
                        // otherwise the previous suggestions stay and the no-result view is shown.
                        JSONArray jsonArray = CommonUtil.parseToJSONObj(result.getResult()).optJSONArray("words");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            layout_no_message.setVisibility(View.GONE);
                            sugDataList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                sugDataList.add(jsonArray.optJSONObject(i).optString("word"));
                            }
                            autoAdapter.setData(sugDataList);
                            autoAdapter.notifyDataSetChanged();
                        } else {
                            layout_no_message.setVisibility(View.VISIBLE);
                        }
                    } catch (com.alibaba.fastjson.JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute(params);

    }

    /*根据查询框输入的单词显示对应的词条详细信息POST*/
    private void showWordInfo(String keyWord) {
        //关闭输入法
        hideInputMethod();
        if (!"".equals(keyWord)) {
            //设置当前的词典选择项
            int dictIndex = CommonUtil.getSession(getContext()).getInt("dictindex", 0);
            // The stored dictionary index falls back to 0 when it is past the end of Var.getDICTS;
            // for example, index 9 with 9 dictionaries becomes 0.
            if (dictIndex >= Var.getDICTS(getContext()).size()) {
                dictIndex = 0;
            }
            preDict = dictIndex;
            preWord = keyWord;
            CommonUtil.saveSession(getContext(), "keyword", preWord);
            // The old entry is cleared before the request, and the response replaces dataList.
            clearWordInfo();
            // Captured so the response handler uses the word this request was made for.
            String temp_keyword = keyWord;
            currentDict = CommonUtil.autoDetectLang(getContext(), "dict", keyWord);
            historyListView.setVisibility(View.GONE);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("dict", currentDict));
            params.add(new BasicNameValuePair("keyWord", keyWord));
            new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), getString(R.string.dict_searching), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                @Override
                public HttpResult executeTask(List<NameValuePair>... params) {
                    HttpResult result = null;
                    try {
                        result = HttpRequestUtil.doPost(Var.WORDINFO_WORD_URL, params[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                public void handleResult(HttpResult result) {
                    if (result != null && result.isOK()) {
                        try {
                            JSONArray words = CommonUtil.parseToJSONObj(result.getResult()).optJSONArray("data");
                            // An empty or missing data array hides the result list and shows the
                            // no-result view, and the word is neither saved to history nor added
                            // to the arrow list.
                            if (words == null || words.length() == 0) {
                                wordListView.setVisibility(View.GONE);
                                layout_no_message.setVisibility(View.VISIBLE);
                            } else {
                                //历史词条预览集合更新
                                if (!mSearchHistoryList.contains(temp_keyword + "|" + currentDict)) {
                                    mSearchHistoryList.add(temp_keyword + "|" + currentDict);
                                }
                                wordListView.setVisibility(View.VISIBLE);
                                layout_no_message.setVisibility(View.GONE);
                                ((MainActivity) getActivity()).setFabEnabled(true);
                                dataList.clear();
                                // convertJSONArrayCustomList turns each element of data into a map
                                // with the keys the row handler reads.
                                dataList.addAll(CommonUtil.convertJSONArrayCustomList(words));
                                if (dataList != null) {
                                    ((MainActivity) getActivity()).setFabEnabled(true);
                                    wordAdapter.notifyDataSetChanged();
                                    String explainOpt = null;
                                    // The history record keeps the first sense's explanation (key
                                    // 0) of the first entry, or null when it cannot be read.
                                    if (dataList.size() > 0) {
                                        JSONObject explain = (JSONObject) dataList.get(0).get("explain");
                                        try {
                                            explainOpt = explain.getString(String.valueOf(0));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    DBHelper.saveHistoryWord(currentDict, temp_keyword, explainOpt);
                                } else {
                                    txt_search_input.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                }
                            }
                        } catch (com.alibaba.fastjson.JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null or failed response only shows a toast; the entry list stays
                        // cleared.
                        CommonUtil.showToast(getContext(), getString(R.string.query_dict_fail));
                    }
                }
            }).execute(params);
        }
    }

    private void clearWordInfo() {
        // The null check covers calls made before onCreateView has created dataList.
        if (dataList != null) {
            dataList.clear();
        }
        wordAdapter.notifyDataSetChanged();
    }

    private boolean isZh() {
        // True when the locale's language code ends with zh, as "zh" does.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    // 点击查询
    public void findWord(String dict, String word) {
        // Posts dict and keyWord to the word-info endpoint and only reports failure: a null or
        // failed result, or a status other than 0, shows a toast on the UI thread. A successful
        // reply changes nothing on screen.
        String findInfoWord = getString(R.string.find_info_of_word);
        findInfoWord = String.format(findInfoWord, dict + "&", word);
        findInfoWord = Var.WORDINFO_WORD_URL + findInfoWord;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dict", dict));
        params.add(new BasicNameValuePair("keyWord", word));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.WORDINFO_WORD_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result == null || !result.isOK()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.showToast(getContext(), getString(R.string.voice_chat_exit_fail));
                        }
                    });
                } else {
                    try {
                        JSONObject jsonObject = CommonUtil.parseToJSONObj(result.getResult());
                        int status = jsonObject.optInt("status");
                        if (status != 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtil.showToast(getContext(), getString(R.string.voice_chat_exit_fail));
                                }
                            });
                        }
                    } catch (com.alibaba.fastjson.JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute(params);
    }

    /*历史记录查询任务*/
    class MyAsyncTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
        @Override
        protected List<Map<String, Object>> doInBackground(Void... params) {
            List<String> language_abridges = new ArrayList<>();
            List<String> dictshorts = Var.getDictShort(getContext());
            Map<String, JSONObject> dicts = Var.getDICTS(getContext());
            for (String dict : dictshorts) {
                try {
                    // Each short dictionary's language_abridge is expanded by
                    // Var.getDoubleDictFromDictName into dictionary codes, and all codes go to one
                    // DBHelper query. A dictionary missing that field is logged and skipped.
                    String dict_name = dicts.get(dict).getString("language_abridge");
                    language_abridges.addAll(Var.getDoubleDictFromDictName(dict_name));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return DBHelper.getHistoryWords(language_abridges.toArray(new String[0]));
        }

        @Override
        protected void onPostExecute(List<Map<String, Object>> result) {
            // The header row is inserted only when there are results. An empty or null result
            // leaves the list empty and shows the no-result view.
            historyDataList.clear();
            if (result != null && result.size() > 0) {
                layout_no_message.setVisibility(View.GONE);
                HashMap<String, Object> headItem = new HashMap<String, Object>();
                headItem.put("Word", "");
                headItem.put("Explain", "");
                historyDataList.add(headItem); //插入头条数据
                historyDataList.addAll(result);
            } else {
                layout_no_message.setVisibility(View.VISIBLE);
            }
            historyAdapter.notifyDataSetChanged();
        }
    }

    /*分享单词释义*/
    private void showShare(Context context, String platformToShare, boolean showContentEdit) {
        String title = "\u5355\u8bcd\uff1a" + txt_search_input.getText().toString() + "\n";

        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(!showContentEdit);

        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);
        oks.setTitleUrl(com.valnotra.lxclouddict.utils.ApiConfig.ApiUrls.SHARE_URL);
        oks.setText(title + "\u91ca\u4e49\uff1a\n" + explain);
        oks.show(context);
    }

    /**
     * Runs on the Timer's own thread. It clears isRunning so showHistory may load again, then
     * cancels the timer that exitTimer holds at that moment.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            Timer timer = exitTimer;
            isRunning = false;
            if (timer != null) {
                timer.cancel();
            }

        }
    }
}
