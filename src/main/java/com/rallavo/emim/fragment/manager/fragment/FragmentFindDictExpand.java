/*
 * Shows the expanded example sentences for the word and dictionary passed in the fragment
 * arguments under "word" and "dict". onCreateView first builds the views and an adapter over an
 * empty list. It then posts dict and word to the example URL in a background task, whose result
 * handler fills that same list from the JSON array "examps" of alternating source and translation
 * strings and refreshes the adapter. An empty array, a parse error or a failed request instead
 * shows the empty-state layout. The adapter owns one text-to-speech Session and wires the speaker
 * icons, both for the header word and for each row, allowing one speech transaction at a time.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.widget.CTextView;
import com.valnotra.lxclouddict.R;
import com.nuance.speechkit.Audio;
import com.nuance.speechkit.AudioPlayer;
import com.nuance.speechkit.Language;
import com.nuance.speechkit.Session;
import com.nuance.speechkit.Transaction;
import com.nuance.speechkit.TransactionException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: FragmentFindDictExpand
 * @Description: 翻译结果-扩展例句
 */

public class FragmentFindDictExpand extends BaseFragment implements View.OnClickListener{

    private RecyclerView expand_sample_list;
    private ExpandExampleListAdapter adapter;
    private String keyword;
    private String dict;
    /**
     * The same list instance is handed to the adapter in initView and appended to by the result
     * handler, so it must not be reassigned after initView or the adapter would stop seeing new
     * rows.
     */
    private List<ExpandExampleBean> exampleList;
    /**
     * Shown in place of the list when no examples can be displayed.
     */
    private LinearLayout rl_no_message;

    private static final String TAG = FragmentFindDictExpand.class.getName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_find_dict_expand,container,false);
        // initView must run before getExpandExampleData because the request's result handler
        // writes into exampleList, adapter and rl_no_message, which only initView creates.
        initView(view);
        getExpandExampleData();
        return view;
    }

    private void initView(View view) {

        //加号-返回
        RelativeLayout ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.ll_fragment_title);
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        // From KitKat on, the title bar gets the full app-bar height; below it, 28dp (converted to
        // pixels by dip2px) is subtracted from that height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        }else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
        TextView back = (TextView) ViewUtils.findView(view, R.id.back);
        back.setOnClickListener(this);
        //中间标题
        TextView title = (TextView) ViewUtils.findView(view, R.id.title);
        title.setText(getString(R.string.expand_example));

        //单词
        keyword = getArguments().getString("word");
        dict = getArguments().getString("dict");
        TextView expand_word = (TextView) ViewUtils.findView(view, R.id.expand_word);
        expand_word.setText(keyword);
        //单词发音
        ImageView tts_word = (ImageView) ViewUtils.findView(view, R.id.tts_word);
        tts_word.setOnClickListener(this);

        //例句列表
        expand_sample_list = (RecyclerView) ViewUtils.findView(view, R.id.expand_sample_list);
        expand_sample_list.setLayoutManager(new LinearLayoutManager(getContext()));
        exampleList = new ArrayList<>();
        adapter = new ExpandExampleListAdapter(exampleList,getContext());
        expand_sample_list.setAdapter(adapter);

        //暂无数据
        rl_no_message = (LinearLayout) ViewUtils.findView(view, R.id.rl_no_message);

        //单词发音图标设置
        adapter.ttsImageSetting(tts_word,CommonUtil.getLanguagesFromDict(getContext(),dict)[0],keyword);
    }

    /**
     * Sends dict and word as form parameters; executeTask performs the POST and its return value,
     * possibly null, is what handleResult receives.
     */
    private void getExpandExampleData() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dict",dict));
        params.add(new BasicNameValuePair("word",keyword));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), true, getString(R.string.common_loading), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                HttpResult result = null;
                try {
                    // Any exception from the request is printed and swallowed, leaving result
                    // null, which handleResult treats as a failure and answers with the
                    // empty-state view and a toast.
                    result = HttpRequestUtil.doPost(Var.GET_DOUBLE_EXAMPLE_URL,params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                // If the fragment has been detached before the response arrives there is no
                // activity, and getString or getContext would not be usable, so the response is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                if (result != null && result.isOK()){
                    try {
                        JSONObject jObject = CommonUtil.parseToJSONObj(result.getResult());
                        JSONArray jsonArray = jObject.getJSONArray("examps");
                        if (jsonArray.length() > 0){
                            String str_source;
                            String str_translate;
                            // Entries are consumed two at a time with integer division: five
                            // entries give two pairs (indices 0/1 and 2/3) and the entry at index
                            // 4 is not used.
                            int pair = jsonArray.length()/2;
                            for (int i = 0; i < pair ; i++){
                                str_source = jsonArray.getString(i*2).trim();
                                str_translate = jsonArray.getString(i*2 + 1).trim();
                                //相互翻译的语言种类
                                String[] languages = CommonUtil.getLanguagesFromDict(getContext(), dict);
                                ExpandExampleBean bean = new ExpandExampleBean(str_source, str_translate, languages[0],languages[1]);
                                exampleList.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            expand_sample_list.setVisibility(View.INVISIBLE);
                            rl_no_message.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        expand_sample_list.setVisibility(View.INVISIBLE);
                        rl_no_message.setVisibility(View.VISIBLE);
                        CommonUtil.showToast(getContext(),getString(R.string.get_expand_example_fail));
                    }
                }else {
                    expand_sample_list.setVisibility(View.INVISIBLE);
                    rl_no_message.setVisibility(View.VISIBLE);
                    CommonUtil.showToast(getContext(),getString(R.string.get_expand_example_fail));
                }
            }
        }).execute(params);
    }

    @Override
    public void onClick(View v) {
        // tts_word was also given this listener, but ttsImageSetting replaces that listener
        // whenever it shows the icon, so in practice only back is handled here.
        switch (v.getId()){
            case R.id.back:
                popToBack();
                break;
        }
    }

    /**
     * 扩展例句-适配器
     */
    private class ExpandExampleListAdapter extends RecyclerView.Adapter{
        private List<ExpandExampleBean> beans;
        private Context context;

        //NUANCE_TTS
        private Session ttsSession;
        private Transaction ttsTransaction;

        ExpandExampleListAdapter(List<ExpandExampleBean> beans, Context context){
            this.beans = beans;
            this.context = context;
            // One speech session is created per adapter and shared by every row and the header
            // icon.
            ttsSession =  Session.Factory.session(context, Var.NUANCE_SERVER_URI, "NUANCE_APP_KEY_PLACEHOLDER");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExpandViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_expand_sample_item,parent,false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ExpandViewHolder expandHolder = (ExpandViewHolder) holder;
            String source_language = beans.get(position).getSourceLanguage();
            String source_sentence = beans.get(position).getSourceExample();
            String translate_language = beans.get(position).getTranslateLanguage();
            String translate_sentence = beans.get(position).getTranslateExample();
            String str_temp = source_sentence;
            str_temp = (position+1) + ". " + str_temp.replace(keyword,"<font color='blue'>" + keyword + "</font>");
            expandHolder.source_sample.setText(Html.fromHtml(str_temp));
            expandHolder.translate_sample.setText(translate_sentence);
            // Holders are recycled, so both icons are reset to mute; otherwise a row could keep
            // the speaker-up image from the row it previously showed.
            expandHolder.tts_source_sample.setBackgroundResource(R.drawable.ic_speaker_mute);
            expandHolder.tts_translate_sample.setBackgroundResource(R.drawable.ic_speaker_mute);
            //初始化语音合成器，设置图标,点击事件-------设置图标
            ttsImageSetting(expandHolder.tts_source_sample,source_language,source_sentence);
            ttsImageSetting(expandHolder.tts_translate_sample,translate_language,translate_sentence);
        }

        @Override
        public int getItemCount() {
            return beans.size();
        }

        /**
         * 初始化语音合成器，设置图标,点击事件
         * @param imageView
         * @param language
         * @param sentence
         */
        void ttsImageSetting(final ImageView imageView, final String language, final String sentence){
            //如果是中文、印尼语、泰语，初始化图标；否则隐藏图标
            if (language.equals(getString(R.string.language_zh_long_desc))
                    || language.equals(getString(R.string.language_in_long_desc))
                    || language.equals(getString(R.string.language_th_long_desc)) ){
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ttsSession.getAudioPlayer().setListener(new AudioPlayer.Listener() {
                            @Override
                            public void onBeginPlaying(AudioPlayer audioPlayer, Audio audio) {
                                Log.d(TAG,"TTS onBeginPlaying: ");
                                imageView.setBackgroundResource(R.drawable.ic_speaker_up);
                            }

                            @Override
                            public void onFinishedPlaying(AudioPlayer audioPlayer, Audio audio) {
                                Log.d(TAG,"TTS onFinishedPlaying: ");
                                imageView.setBackgroundResource(R.drawable.ic_speaker_mute);
                                // Clearing the transaction here lets the next click start new
                                // speech once playback ends.
                                ttsTransaction = null;
                            }
                        });
                        startTextToSpeech(language,sentence);
                    }
                });
            }else {
                imageView.setVisibility(View.GONE);
            }
        }

        /**
         * 语音合成
         * @param language
         * @param sentence
         */
        private void startTextToSpeech(String language,String sentence) {
            // While a transaction is pending, clicks are ignored; ttsTransaction is cleared by
            // onAudio, onError or the player's onFinishedPlaying, and any of these reopens the
            // gate.
            if (ttsTransaction == null) {
                Transaction.Options options = new Transaction.Options();
                // Maps the language description to the language code the speech service expects;
                // that code selects the voice.
                String mTTS_Lang = Var.getNuanceSupportTTSLanguage(getContext(),language);
                Log.e(TAG,"startTextToSpeech: " + mTTS_Lang);
                //Define the language.  This will determine the voice used for TTS.
                options.setLanguage(new Language(mTTS_Lang));
                ttsTransaction = ttsSession.speakString(sentence, options, new Transaction.Listener() {
                    @Override
                    public void onAudio(Transaction transaction, Audio audio) {
                        // Cleared as soon as audio arrives, so another sentence can be requested
                        // while this audio is still playing.
                        ttsTransaction = null;
                        Log.d(TAG,"TTS onAudio: ");
                    }

                    @Override
                    public void onSuccess(Transaction transaction, String s) {
                        Log.d(TAG,"TTS onSuccess: " + s);
                    }

                    @Override
                    public void onError(Transaction transaction, String s, TransactionException e) {
                        Log.d(TAG,"TTS onError: " + e.toString());
                        ttsTransaction = null;
                    }
                });
            }
        }

        /**
         * 单个扩展例句
         */
        private class ExpandViewHolder extends RecyclerView.ViewHolder{
            CTextView source_sample;
            CTextView translate_sample;
            ImageView tts_source_sample;
            ImageView tts_translate_sample;

            ExpandViewHolder(View itemView) {
                super(itemView);
                source_sample = (CTextView) itemView.findViewById(R.id.source_expand_sample);
                translate_sample = (CTextView) itemView.findViewById(R.id.translate_expand_sample);
                tts_source_sample = (ImageView) itemView.findViewById(R.id.tts_source_expand_sample);
                tts_translate_sample = (ImageView) itemView.findViewById(R.id.tts_translate_expand_sample);
            }
        }


    }

    /**
     * 单个扩展例句
     */
    private class ExpandExampleBean{
        private String mSourceExample;                      //原语言例句
        private String mTranslateExample;                   //目标语言例句
        private String mSourceLanguage;                     //原语言
        private String mTranslateLanguage;                  //目标语言

        ExpandExampleBean(String sourceExample,String translateExample,String sourceLanguage,String translateLanguage){
            mSourceExample = sourceExample;
            mTranslateExample = translateExample;
            mSourceLanguage = sourceLanguage;
            mTranslateLanguage = translateLanguage;
        }

        String getSourceExample() {
            return mSourceExample;
        }

        String getTranslateExample() {
            return mTranslateExample;
        }

        String getSourceLanguage() {
            return mSourceLanguage;
        }

        String getTranslateLanguage() {
            return mTranslateLanguage;
        }
    }
}
