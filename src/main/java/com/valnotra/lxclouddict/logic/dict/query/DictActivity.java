package com.valnotra.lxclouddict.logic.dict.query;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Dictionary look-up opened from the home screen's search bar. A word found shows its
 * pronunciation and explanation; "Translate" closes the screen with RESULT_OK, which the home
 * screen answers by switching to the translate tab.
 */
public class DictActivity extends BaseActivity2<DictQueryPresenter> implements DictQueryContract.DictQueryView {

    private EditText txtSearch;
    private View resultLayout;
    private TextView txtWord;
    private TextView txtPronounce;
    private TextView txtExplain;
    private TextView txtNotFound;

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

        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.btn_dict_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        findViewById(R.id.btn_dict_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void search() {
        String word = txtSearch.getText().toString().trim();
        if (word.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.dict_enter_word));
            return;
        }
        presenter.setLoadingVisibility(View.VISIBLE, getString(R.string.common_loading));
        presenter.query(word);
    }

    @Override
    public void onQueryResult(boolean success, String message, JSONObject entry) {
        if (!success) {
            ToastUtils.showToast(this, message);
            return;
        }
        if (entry == null) {
            resultLayout.setVisibility(View.GONE);
            txtNotFound.setVisibility(View.VISIBLE);
            return;
        }
        txtNotFound.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        txtWord.setText(entry.optString("word"));
        txtPronounce.setText(entry.optString("pronounce"));
        txtExplain.setText(entry.optString("explain"));
    }
}
