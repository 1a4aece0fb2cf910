/*
 * Shows example sentences for one dictionary word and can read them aloud. initViews reads the
 * word and dictionary name from the Intent and derives a source and target language from the
 * dictionary. It then opens a speech Session, attaches ExampleAdapter to the list and asks
 * ExpandExamplePresenter to load examples while a progress indicator shows. The presenter calls
 * back onExamplesLoaded, which refills the shared examples list that the adapter reads. Rows
 * highlight the keyword and, for some languages, have speaker buttons that start one
 * text-to-speech Transaction at a time, tracked in m_tts.
 */
package com.valnotra.lxclouddict.logic.dict.expand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallavo.common.util.Logger;
import com.rallavo.common.util.ViewFinder;
import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.bean.ExampleSentence;
import com.valnotra.lxclouddict.utils.ApiConfig;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.widget.CTextView;
import com.nuance.speechkit.Audio;
import com.nuance.speechkit.AudioPlayer;
import com.nuance.speechkit.Language;
import com.nuance.speechkit.Session;
import com.nuance.speechkit.Transaction;
import com.nuance.speechkit.TransactionException;

import java.util.ArrayList;
import java.util.List;

public class ExpandExampleActivity extends BaseActivity2 implements ExpandContract.ExpandView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_word)
    CTextView txtWord;
    @BindView(R.id.example_list)
    LoadMoreRecyclerView exampleList;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    private String word;
    private String dictName;

    private String sourceLang;
    private String targetLang;

    /**
     * The single speech session used for every row's speech requests and playback.
     */
    private Session m_speechKit;
    /**
     * The speech transaction in progress, or null when none runs. While it is non-null,
     * startTextToSpeech ignores new requests; it is cleared when audio arrives, on error, or when
     * playback finishes.
     */
    private Transaction m_tts;
    /**
     * The same list instance is held by the adapter. It is changed in place and never replaced, so
     * notifyDataSetChanged sees the new contents.
     */
    private List<ExampleSentence> examples;
    private ExampleAdapter adapter;


    @Override
    protected BasePresenter createPresenter() {
        return this.newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_example);
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean condition;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow behaves like back and reports the item as handled.
                super.onBackPressed();
                condition = true;
                break;
            default:
                condition = super.onOptionsItemSelected(item);
                break;
        }

        return condition;
    }


    protected ExpandExamplePresenter newPresenter() {
        return new ExpandExamplePresenter();
    }

    //------------------------------ implements ExpandContract.ExpandView -----------------------------------

    @Override
    public void onExamplesLoaded(boolean success, String msg, List<ExampleSentence> examples) {
        ((ExpandExamplePresenter) presenter).showProgress(View.GONE, null);

        if (success) {

            // Old rows are dropped before the new ones are added, so a reload never duplicates
            // entries.
            this.examples.clear();

            if (examples != null && examples.size() > 0) {

                this.examples.addAll(examples);

                if (examples.size() > 0){
                    txtWord.setVisibility(View.VISIBLE);
                }
            } else {

                // A successful but empty result hides the word header.
                txtWord.setVisibility(View.GONE);
            }
        } else {

            // On failure the list is emptied, the header is hidden and the presenter's message is
            // shown as a toast.
            this.examples.clear();

            txtWord.setVisibility(View.GONE);
            ToastUtils.showToast(this, msg);
        }

        // Runs for every outcome, so the list always matches the cleared or refilled data.
        adapter.notifyDataSetChanged();
    }


    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        this.word = intent.getStringExtra("word");
        this.dictName = intent.getStringExtra("dict");


        // The array's first entry is used as the source language and the second as the target.
        // Both are sent with the load request.
        String[] langCodes = ToastUtils.getLanguagePair(this, this.dictName);
        this.sourceLang = langCodes[0];
        this.targetLang = langCodes[1];


        txtWord.setText(this.word);


        this.m_speechKit = Session.Factory.session(this, ApiConfig.SpeechKitConfig.SERVER_URI, "");

        this.examples = new ArrayList<>();
        this.adapter = new ExampleAdapter(this.examples);


        exampleList.setEmptyView(emptyLayout);
        exampleList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the presenter is asked to load, so onExamplesLoaded
        // always has an adapter to notify.
        exampleList.setAdapter(adapter);

        ((ExpandExamplePresenter) presenter).loadExamples(this.dictName, this.word, this.sourceLang, this.targetLang);
        ((ExpandExamplePresenter) presenter).showProgress(View.VISIBLE, getString(R.string.common_loading));

    }


    /**
     * Renders each ExampleSentence as a numbered row with source and target text and one speaker
     * button for each side, reading from the activity's examples list.
     */
    private class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ExampleViewHolder> {

        List<ExampleSentence> items;

        ExampleAdapter(List<ExampleSentence> items) {
            this.items = items;
        }

        @Override
        public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ExpandExampleActivity.this).inflate(R.layout.item_word_info_example_list, parent, false);

            return new ExampleViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ExampleViewHolder vh, int position) {
            ExampleSentence example = items.get(position);

            // Highlight the looked-up keyword inside the source sentence
            String sentence = (position + 1) + ". " + example.getSourceSentence().replace(example.getKeyword(), "<font color='blue'>" + example.getKeyword() + "</font>");
            vh.sourceText.setText(Html.fromHtml(sentence));
            vh.targetText.setText(example.getTargetSentence());
            // Icons are reset to mute and tags set to the current position on every bind, because
            // a reused holder may still carry an earlier row's icon and position.
            vh.sourceSpeaker.setImageResource(R.drawable.ic_speaker_mute);
            vh.targetSpeaker.setImageResource(R.drawable.ic_speaker_mute);
            vh.sourceSpeaker.setTag(position);
            vh.targetSpeaker.setTag(position);


            setupSpeaker(position, example.getSourceLanguage(), vh.sourceSpeaker, example.getSourceSentence());
            setupSpeaker(position, example.getTargetLanguage(), vh.targetSpeaker, example.getTargetSentence());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        /**
         * Shows the speaker only when lang equals one of three long language names from resources,
         * and otherwise hides it and returns. A click installs a new listener on the session's
         * audio player and then asks for speech.
         */
        private void setupSpeaker(final int position, final String lang, final ImageView speaker, final String text) {
            // Text-to-speech is only offered for Chinese, Indonesian and Thai
            if (lang.equals(getString(R.string.language_zh_long_desc)) || lang.equals(getString(R.string.language_in_long_desc)) || lang.equals(getString(R.string.language_th_long_desc))) {
                speaker.setVisibility(View.VISIBLE);
            } else {
                speaker.setVisibility(View.GONE);
                return;
            }

            speaker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All rows share one audio player, so each click replaces its listener and
                    // only the most recently clicked speaker gets playback events.
                    ExpandExampleActivity.this.m_speechKit.getAudioPlayer().setListener(new AudioPlayer.Listener() {

                        @Override
                        public void onBeginPlaying(AudioPlayer player, Audio audio) {
                            Logger.debug("ExpandExampleActivity", "TTS onBeginPlaying: ");

                            // The tag holds the position the ImageView is currently bound to. If
                            // the holder was reused for another row since the click, the icon is
                            // left unchanged.
                            int indexSpeaking = (int) speaker.getTag();
                            if (position == indexSpeaking) {
                                speaker.setImageResource(R.drawable.ic_speaker_up);
                            }
                        }

                        @Override
                        public void onFinishedPlaying(AudioPlayer player, Audio audio) {
                            Logger.debug("ExpandExampleActivity", "TTS onFinishedPlaying: ");

                            speaker.setImageResource(R.drawable.ic_speaker_mute);

                            // Clearing m_tts when playback ends lets the next click start a new
                            // request.
                            ExpandExampleActivity.this.m_tts = null;
                        }
                    });

                    startTextToSpeech(lang, text);
                }
            });
        }

        /**
         * Requests made while a transaction is still tracked in m_tts are dropped, so clicks
         * during speech do nothing.
         */
        private void startTextToSpeech(String lang, String text) {
            if (ExpandExampleActivity.this.m_tts == null) {
                Transaction.Options builder = new Transaction.Options();
                // The long language name is turned into a language code for the speech request.
                String langCode = ToastUtils.getTtsLanguage(getApplication(), lang);
                Log.e("ExpandExampleActivity", "startTextToSpeech: " + langCode);

                builder.setLanguage(new Language(langCode));
                // m_tts takes speakString's return value, so it stays non-null until one of the
                // callbacks below or the playback listener clears it.
                ExpandExampleActivity.this.m_tts = ExpandExampleActivity.this.m_speechKit.speakString(text, builder, new Transaction.Listener() {

                    @Override
                    public void onSuccess(Transaction tts, String text) {
                        Log.e("ExpandExampleActivity", "" + text);

                    }

                    @Override
                    public void onAudio(Transaction tts, Audio audio) {
                        Log.e("ExpandExampleActivity", "");

                        // Once audio has arrived the transaction is treated as finished; the audio
                        // player listener follows playback from here on.
                        ExpandExampleActivity.this.m_tts = null;
                    }

                    @Override
                    public void onError(Transaction tts, String text, TransactionException error) {

                        Log.e("ExpandExampleActivity", "" + error.toString());

                        // On error the user sees a toast, and m_tts is reset so a later click can
                        // try again.
                        ToastUtils.showToast(ExpandExampleActivity.this, getString(R.string.require_text_result_tts_error));

                        ExpandExampleActivity.this.m_tts = null;
                    }
                });
            }
        }

        class ExampleViewHolder extends RecyclerView.ViewHolder {

            CTextView sourceText;
            ImageView sourceSpeaker;
            CTextView targetText;
            ImageView targetSpeaker;

            ExampleViewHolder(View itemView) {
                super(itemView);

                // The four child views are looked up once by id when the holder is created and
                // reused on each bind.
                sourceText = (CTextView) ViewFinder.find(itemView, R.id.txt_example_source);
                sourceSpeaker = (ImageView) ViewFinder.find(itemView, R.id.image_example_source_speaker);
                targetText = (CTextView) ViewFinder.find(itemView, R.id.txt_example_target);
                targetSpeaker = (ImageView) ViewFinder.find(itemView, R.id.image_example_target_speaker);
            }
        }
    }

}
