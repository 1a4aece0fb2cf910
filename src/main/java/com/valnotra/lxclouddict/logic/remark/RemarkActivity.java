/*
 * Edits one remark and hands it back to the calling activity. The field is pre-filled from the
 * "remark" extra, and submit stays enabled only while the trimmed text is non-empty. A submit tap
 * returns the trimmed text under the same "remark" key with RESULT_OK, then finishes. The Up
 * button finishes without setting any result.
 */
package com.valnotra.lxclouddict.logic.remark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity;
import com.valnotra.lxclouddict.widget.CEditText;

public class RemarkActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_remark)
    CEditText txtRemark;
    @BindView(R.id.txt_submit)
    TextView txtSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);

        ButterKnife.bind(this);

        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // No setResult is called here, so the caller receives Android's default
                // RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts disabled. Pre-filling with setText further below fires the watcher, which enables
        // it when the extra has text.
        txtSubmit.setEnabled(false);
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before returning; for example "  note " comes back as "note".
                String remark = txtRemark.getText().toString().trim();

                Intent intent = new Intent();
                intent.putExtra("remark", remark);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        txtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().isEmpty()) {
                    txtSubmit.setEnabled(false);
                } else {
                    txtSubmit.setEnabled(true);
                }
            }
        });

        String remark = getIntent().getStringExtra("remark");
        // A null or empty extra leaves the field blank. Otherwise the cursor is placed after the
        // last character of the pre-filled text.
        if (remark != null && !remark.isEmpty()) {
            txtRemark.setText(getIntent().getStringExtra("remark"));
            txtRemark.setSelection(remark.length());
        }
        txtRemark.clearFocus();
    }
}
