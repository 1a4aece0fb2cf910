/*
 * Collects a problem description and an optional contact, and rejects a blank problem. It then
 * opens a sending dialog and passes both trimmed strings to FeedbackPresenter.submit. The
 * presenter closes the dialog and calls onSubmitResult, which clears both fields only on success.
 */
package com.valnotra.lxclouddict.logic.feedback;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.utils.ToastUtils;

/**
 * Feedback form: the problem text is required, the contact is optional. The form is cleared only
 * after the server took it, so a failed submission can be sent again.
 */
public class FeedbackActivity extends BaseActivity2<FeedbackPresenter> implements FeedbackContract.FeedbackView {

    private EditText txtProblem;
    private EditText txtContact;

    @Override
    protected FeedbackPresenter createPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtProblem = (EditText) findViewById(R.id.feedback_problem);
        txtContact = (EditText) findViewById(R.id.feedback_contact);
        findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Whitespace-only text counts as empty because of trim, and in that case nothing is sent
        // and no dialog opens.
        String problem = txtProblem.getText().toString().trim();
        if (problem.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.feedback_text_content_empty_tips));
            return;
        }
        presenter.setLoadingVisibility(View.VISIBLE, getString(R.string.common_request_sending));
        // The contact is always sent, as an empty string when left blank.
        presenter.submit(problem, txtContact.getText().toString().trim());
    }

    @Override
    public void onSubmitResult(boolean success, String message) {
        // The fields are cleared only here, so after a failure the same text can be submitted
        // again.
        if (success) {
            txtProblem.getText().clear();
            txtContact.getText().clear();
            ToastUtils.showToast(this, getString(R.string.feedback_submit_success));
        } else {
            // The server's message is not shown; both outcomes use fixed string resources.
            ToastUtils.showToast(this, getString(R.string.feedback_submit_fail));
        }
    }
}
