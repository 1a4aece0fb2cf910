/*
 * Screen where a user proposes a corrected explanation and pronunciation for one dictionary word.
 * initViews reads the word, its dictionary and its current pronunciation and explanation from the
 * launching Intent, keeps them in fields and pre-fills the views. The send menu item checks the
 * edited explanation and network availability, shows a progress indicator, and passes the original
 * values, the edited values and the current user id to CorrectPresenter. The presenter answers
 * through onSubmitCorrectionResult, which hides the progress and then either closes the screen or
 * shows a failure toast.
 */
package com.valnotra.lxclouddict.logic.dict.correct;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallavo.common.util.Logger;
import com.rallavo.common.widget.AlertDialogBuilder;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.widget.CEditText;
import com.valnotra.lxclouddict.widget.CTextView;

public class CorrectActivity extends BaseActivity2 implements CorrectContract.CorrectView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_word)
    CTextView txtWord;
    @BindView(R.id.txt_pronounce)
    EditText txtPronounce;
    @BindView(R.id.txt_explain)
    CEditText txtExplain;
    /**
     * These hold the values from the launching Intent. The original pronounce and explain are sent
     * next to the edited text, so the presenter gets both old and new versions.
     */
    private String dictName;
    private String word;
    private String wordId;
    private String pronounce;
    private String explain;


    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which a subclass can override. The casts to CorrectPresenter
        // elsewhere depend on it returning one.
        return this.newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correct);

        // Binding must happen before initViews, which uses toolbar and the three text views.
        ButterKnife.bind(this);
        initViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send:
                // Only the explanation is required. A blank or whitespace-only entry shows a
                // dialog with a single OK button and submits nothing, while an empty pronunciation
                // is allowed.
                if (TextUtils.isEmpty(txtExplain.getText().toString().trim())) {
                    new AlertDialogBuilder()
                            .setTitle(getString(R.string.common_tips))
                            .setMessage(getString(R.string.correct_content_empty_tips))
                            .setPositiveButton(getString(R.string.common_ok), (AlertDialogBuilder.OnButtonClickListener) null)
                            .show(this, true);
                } else {

                    // With no network the presenter reports the error and no progress indicator is
                    // shown, so there is nothing to hide afterwards.
                    if (!NetworkUtils.isNetworkAvailable(CorrectActivity.this)) {
                        ((CorrectPresenter) presenter).showNetworkError();
                    } else {
                        ((CorrectPresenter) presenter).showProgress(View.VISIBLE, getString(R.string.common_submitting));

                        ((CorrectPresenter) presenter).submitCorrection(wordId, word, explain, txtExplain.getText().toString().trim(), pronounce, txtPronounce.getText().toString().trim(), NetworkUtils.getUserInfo(this).getUserId(), dictName);
                    }
                }

                break;
            default:
                break;
        }
        // Every item, send included, still goes on to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    protected CorrectPresenter newPresenter() {
        return new CorrectPresenter();
    }

    //------------------------------ implements CorrectContract.CorrectView -----------------------------------

    @Override
    public void onSubmitCorrectionResult(boolean success, String message) {
        ((CorrectPresenter) presenter).showProgress(View.GONE, null);

        // Progress is hidden before either branch runs. On success the screen closes; on failure
        // it stays open so the user can send again, and the presenter's message is only logged,
        // not shown.
        if (success) {
            ToastUtils.showToast(this, getString(R.string.common_submit_success));
            finish();
        } else {
            Logger.error("CorrectActivity", "onSubmitCorrectionResult: " + message);
            ToastUtils.showToast(this, getString(R.string.common_submit_fail));
        }
    }


    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // A missing extra yields null, and that null is set into the views and passed to the
        // presenter unchanged.
        this.dictName = intent.getStringExtra("dict");

        this.word = intent.getStringExtra("word");
        this.wordId = intent.getStringExtra("");
        this.pronounce = intent.getStringExtra("pronounce");
        this.explain = intent.getStringExtra("explain");


        txtWord.setText(word);
        txtPronounce.setText(pronounce);
        txtExplain.setText(explain);

        // Let the explanation field scroll inside its scrolling parent until the finger is lifted
        txtExplain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.txt_explain) {
                    // While a finger is down, the scrolling parent is asked not to take over
                    // drags, so the text box scrolls its own content.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles it
                // for scrolling and cursor placement.
                return false;
            }
        });

    }
}
