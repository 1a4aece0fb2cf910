/*
 * Runs the dictionary look-up screen. A typed word, or a tapped history row, is sent through
 * DictQueryPresenter, and the answer arrives in onQueryResult. That method shows the entry, saves
 * it to the cache history and keeps it in the entry field that the example and correction buttons
 * read. A TextWatcher calls showHistory on every edit, so clearing the field swaps the entry for
 * the history list, reloaded from CacheHelper. The translate button only sets RESULT_OK and
 * finishes.
 */
package com.valnotra.lxclouddict.logic.dict.query;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.logic.dict.correct.CorrectActivity;
import com.valnotra.lxclouddict.logic.dict.expand.ExpandExampleActivity;
import com.valnotra.lxclouddict.utils.AppState.LanguageManager;
import com.valnotra.lxclouddict.utils.CacheUtils.CacheHelper;
import com.valnotra.lxclouddict.utils.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Dictionary look-up opened from the home screen's search bar, in the dictionary of the language
 * pair chosen on the home screen. A word found shows its pronunciation and explanation, is kept in
 * the History table and offers its example sentences and a correction; while the field is empty
 * the history shows, newest first, and a tap looks its word up again. "Translate" closes the
 * screen with RESULT_OK, which the home screen answers by switching to the translate tab.
 */
public class DictActivity extends BaseActivity2<DictQueryPresenter> implements DictQueryContract.DictQueryView {

    private EditText txtSearch;
    private View resultLayout;
    private TextView txtWord;
    private TextView txtPronounce;
    private TextView txtExplain;
    private TextView txtNotFound;
    private ListView historyList;
    /**
     * Each row comes from CacheHelper.getHistory: index 0 is the word, 1 its dictionary and 2 its
     * explanation. The adapter and the item click both rely on that order.
     */
    private final List<String[]> history = new ArrayList<>();
    private ArrayAdapter<String[]> historyAdapter;
    /** The entry shown, with its "dict". */
    private JSONObject entry;

    @Override
    protected DictQueryPresenter createPresenter() {
        return new DictQueryPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dict_query);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtSearch = (EditText) findViewById(R.id.txt_dict_search);
        resultLayout = findViewById(R.id.layout_dict_result);
        txtWord = (TextView) findViewById(R.id.txt_dict_word);
        txtPronounce = (TextView) findViewById(R.id.txt_dict_pronounce);
        txtExplain = (TextView) findViewById(R.id.txt_dict_explain);
        txtNotFound = (TextView) findViewById(R.id.txt_dict_not_found);
        historyList = (ListView) findViewById(R.id.list_dict_history);

        // The adapter is backed by the history list itself, so refilling that list and calling
        // notifyDataSetChanged refreshes the rows. getView sets both text views explicitly because
        // the base adapter would put only the array's toString into text1.
        historyAdapter = new ArrayAdapter<String[]>(this, android.R.layout.simple_list_item_2, android.R.id.text1, history) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(history.get(position)[0]);
                ((TextView) row.findViewById(android.R.id.text2)).setText(history.get(position)[2]);
                return row;
            }
        };
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history row is looked up in the dictionary it was saved with, not the
                // currently chosen one. setText fires afterTextChanged, and because the field is
                // then non-empty, showHistory hides the list before the search starts.
                String[] row = history.get(position);
                txtSearch.setText(row[0]);
                search(row[1]);
            }
        });
        // Needed once here because the field starts empty and the TextWatcher only reacts to later
        // edits.
        showHistory();

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setText from a history tap. A field holding
                // only spaces counts as empty because showHistory trims.
                showHistory();
            }
        });
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Other actions return false so
                // their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(currentDict());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.btn_dict_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(currentDict());
            }
        });
        findViewById(R.id.btn_dict_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data is attached; the caller learns only that translation was chosen.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btn_dict_examples).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Precondition: entry is assigned only in onQueryResult after a word was found,
                // and before that it is null.
                Intent intent = new Intent(DictActivity.this, ExpandExampleActivity.class);
                intent.putExtra("dict", entry.optString("dict"));
                intent.putExtra("word", entry.optString("word"));
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_dict_correct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DictActivity.this, CorrectActivity.class);
                intent.putExtra("dict", entry.optString("dict"));
                intent.putExtra("word", entry.optString("word"));
                intent.putExtra("pronounce", entry.optString("pronounce"));
                intent.putExtra("explain", entry.optString("explain"));
                startActivity(intent);
            }
        });
    }

    /** The dictionary of the language pair chosen on the home screen. */
    private String currentDict() {
        // Read again on every search rather than stored, so each look-up uses the pair chosen at
        // that moment.
        return LanguageManager.getInstance().getCurrentLanguage().getType();
    }

    /** While the field is empty the history shows in place of the entry. */
    private void showHistory() {
        boolean empty = txtSearch.getText().toString().trim().isEmpty();
        historyList.setVisibility(empty ? View.VISIBLE : View.GONE);
        // Only the empty case reloads. A non-empty field just hides the list, leaving the result
        // and not-found views to onQueryResult.
        if (empty) {
            resultLayout.setVisibility(View.GONE);
            txtNotFound.setVisibility(View.GONE);
            history.clear();
            // The list is replaced from the cache each time, so a word saved by onQueryResult
            // appears the next time the field is cleared.
            history.addAll(CacheHelper.getInstance(this).getHistory());
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void search(String dict) {
        // Trimmed before use. An empty word only shows a toast, so no request is sent and no
        // loading dialog opens.
        String word = txtSearch.getText().toString().trim();
        if (word.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.dict_enter_word));
            return;
        }
        // Opened here and closed by DictQueryPresenter when the reply arrives, before
        // onQueryResult runs.
        presenter.setLoadingVisibility(View.VISIBLE, getString(R.string.common_loading));
        presenter.query(word, dict);
    }

    @Override
    public void onQueryResult(boolean success, String message, JSONObject entry) {
        // On failure the previous entry and its views are left unchanged.
        if (!success) {
            ToastUtils.showToast(this, message);
            return;
        }
        // A null entry means the server answered but had no such word. The entry field keeps the
        // previously found word.
        if (entry == null) {
            resultLayout.setVisibility(View.GONE);
            txtNotFound.setVisibility(View.VISIBLE);
            return;
        }
        this.entry = entry;
        // The history stores the word and dictionary as returned by the server. Tapping that row
        // later repeats the look-up in the same dictionary.
        CacheHelper.getInstance(this).saveHistory(entry.optString("word"), entry.optString("dict"), entry.optString("explain"));
        txtNotFound.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        txtWord.setText(entry.optString("word"));
        txtPronounce.setText(entry.optString("pronounce"));
        txtExplain.setText(entry.optString("explain"));
    }
}
