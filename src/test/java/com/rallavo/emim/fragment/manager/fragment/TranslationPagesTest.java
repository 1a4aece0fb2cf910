/*
 * Robolectric tests that drive the older translation screens from a fresh start against the server
 * store. start runs the launcher, posts "launcher" on EventBus to end the intro, and moves on to
 * MainActivity; logIn inserts a user with a token and saves login info with that token. The
 * language list, minute picker, recording dialog and price confirmation appear in popup windows,
 * so the popup helpers read the latest PopupWindow's content. forgetProcessState runs both before
 * and after each test. Tests check shown text, toasts, dialogs and the extras of the intent that
 * starts TranslatePayActivity.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavo.emim.OldStart;
import com.rallavo.emim.activity.CameraActivity;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.TranslatePayActivity;
import com.rallavo.emim.dialog.TimeToastDialog;
import com.rallavo.emim.fragment.manager.FragmentName;
import com.rallavo.emim.order.OrderManager;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.recognize.RecognitionService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older version's translation pages, from its start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TranslationPagesTest extends OldStart {

    /** The process-wide state the pages keep (the chosen pair, FileProvider's folders of an
     *  earlier test's data directory) is dropped around each test. */
    @Before
    @After
    public void forgetProcessState() {
        // Running before and after each test means a test neither inherits this state nor leaves
        // it behind, even when it fails partway; with orderManager null, the next
        // OrderManager.instance() builds a new manager.
        ReflectionHelpers.setStaticField(OrderManager.class, "orderManager", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** The old start on first use (the seeded pair: Chinese and Khmer), its intro ended. */
    private static MainActivity start() {
        // Posting "launcher" ends the intro, and startNext then builds the MainActivity that the
        // launcher asked for.
        com.rallavo.emim.activity.Launcher launcher = startLauncher();
        EventBus.getDefault().post("launcher");
        return startNext(launcher, MainActivity.class);
    }

    private static void logIn(MainActivity main) throws Exception {
        // The token stored on this user is the same string saved as the app's login token.
        server.getStore().insert("users", new JSONObject().put("token", "old-translate-token").put("userId", "tester").put("username", "tester"));
        NetworkUtils.saveLoginInfo(main, "1", "tester", "tester@example.com", "", "old-translate-token");
    }

    /** The content of the latest popup window shown. */
    private static View popup() {
        // Throws if no popup window has been shown; the id-based inPopup checks for that case
        // first.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The first shown view of type in the latest popup window. */
    private static <T extends View> T inPopup(Class<T> type) {
        // Returns null when the popup holds no shown view of that type.
        return type.cast(find(popup(), type));
    }

    /** The view of this id in the latest popup window, when one is shown. */
    private static <T extends View> T inPopup(int id) {
        // Returning null instead of throwing lets this be polled inside waitUntil until the popup
        // appears.
        if (shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null) {
            return null;
        }
        T found = popup().findViewById(id);
        return found != null && found.isShown() ? found : null;
    }

    /**
     * Depth-first search in child order; hidden views are skipped but their children are still
     * searched.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void typedChineseIsTranslatedByMachineIntoKhmer() throws Exception {
        MainActivity main = start();
        logIn(main);
        main.findViewById(R.id.tab_translate).performClick();
        idle();
        ((EditText) main.findViewById(R.id.input_require)).setText("你好朋友");
        // The translation arrives asynchronously, so the result field is polled until it is not
        // empty.
        main.findViewById(R.id.txt_automatic_translation).performClick();
        final TextView result = main.findViewById(R.id.txt_translation_result);
        waitUntil(() -> result.getText().length() > 0);
        assertEquals("សួស្តី មិត្ត", result.getText().toString());

        // speaking instead of typing: the speech stand-in cannot reach its service
        main.findViewById(R.id.btn_microphone).performClick();
        idle();
        // The record popup's confirm button starts recognition; its progress dialog then shows the
        // recognition error message.
        inPopup(R.id.btn_record_ok).performClick();
        idle();
        android.app.ProgressDialog recognising = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.asr_error), shadowOf(recognising).getMessage().toString());
    }

    @Test
    public void onlineTranslationOfAChosenLanguageAndMinutesIsPricedByTheServerAndGoesToPayment() throws Exception {
        final MainActivity main = start();
        logIn(main);
        // The price description comes from the price list the activity loads, so the list must be
        // in before the online tab opens.
        waitUntil(() -> main.getPricesList() != null);
        main.findViewById(R.id.tab_online).performClick();
        idle();
        main.findViewById(R.id.select_language).performClick();
        idle();
        ListView languages = inPopup(ListView.class);
        String thai = main.getString(R.string.dict_short_cntoth_require);
        // Clicks the entry whose text matches Thai; if none matches, the check on select_language
        // below fails.
        for (int i = 0; i < languages.getCount(); i++) {
            if (thai.equals(languages.getItemAtPosition(i))) {
                languages.performItemClick(null, i, i);
            }
        }
        idle();
        assertEquals(thai, ((TextView) main.findViewById(R.id.select_language)).getText().toString());
        // the server's price list: 3.00 a minute for Thai
        assertEquals("¥3.00/min", ((TextView) main.findViewById(R.id.translate_price_desc)).getText().toString());

        main.findViewById(R.id.select_time).performClick();
        idle();
        RecyclerView minutes = inPopup(RecyclerView.class);
        // The first minute option is the 10-minute one, as the next check shows.
        minutes.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("10min", ((TextView) main.findViewById(R.id.select_time)).getText().toString());
        main.findViewById(R.id.submit_translate).performClick();
        // A one-slot array lets the lambda keep the intent; getNextStartedActivity removes each
        // intent it returns, so unrelated started activities are skipped and polling goes on.
        final Intent[] pay = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(TranslatePayActivity.class.getName())) {
                pay[0] = next;
            }
            return pay[0] != null;
        });
        assertEquals("CHAT", pay[0].getStringExtra("type"));
        assertEquals("th", pay[0].getStringExtra("language"));
        assertEquals(10, pay[0].getIntExtra("time", 0));
        // 10 minutes at 3.00 a minute gives 30.00.
        assertEquals("30.00", pay[0].getStringExtra("sumprice"));

        // outside the translators' service hours the server answers 9: the time dialog shows
        JSONObject hours = server.getStore().all("onlineServiceHours").get(0);
        // Setting close equal to open leaves no service hours at all.
        server.getStore().update("onlineServiceHours", hours.getLong("id"), new JSONObject().put("close", hours.getString("open")));
        try {
            main.findViewById(R.id.submit_translate).performClick();
            waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("time") instanceof TimeToastDialog);
            assertEquals(main.getString(R.string.online_service_time_tips), ((TextView) ((TimeToastDialog) main
                    .getSupportFragmentManager().findFragmentByTag("time")).getDialog().findViewById(android.R.id.message)).getText().toString());
        } finally {
            // Puts back the original closing time whether or not the check passed, so the store
            // keeps its seeded hours for later use.
            server.getStore().update("onlineServiceHours", hours.getLong("id"), new JSONObject().put("close", hours.getString("close")));
        }
    }

    @Test
    public void recordingOfThreeSecondsIsPricedAndGoesToPayment() throws Exception {
        final MainActivity main = start();
        logIn(main);
        main.findViewById(R.id.tab_translate).performClick();
        idle();
        GridView tabs = main.findViewById(R.id.tab_item);
        // Tab 1 of the grid opens the recording page.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        idle();
        main.findViewById(R.id.require_translate_record_btn).performClick();
        // Advances the main looper's clock by three seconds, which runs the timer ticks; the
        // second click stops recording and shows the length in seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:03", ((TextView) main.findViewById(R.id.record_time)).getText().toString());
        main.findViewById(R.id.require_translate_record_btn).performClick();
        assertEquals("3 s", ((TextView) main.findViewById(R.id.record_time)).getText().toString());

        main.findViewById(R.id.select_voice).performClick();
        waitUntil(() -> inPopup(R.id.translate_sumprice) != null);
        // 3 seconds at 0.75 a second for Khmer
        assertEquals("3", ((TextView) inPopup(R.id.translate_count)).getText().toString());
        // 3 seconds × 0.75 = 2.25.
        assertEquals("2.25", ((TextView) inPopup(R.id.translate_sumprice)).getText().toString());
        inPopup(R.id.translate_ok).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(TranslatePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("VOICE", pay.getStringExtra("type"));
        assertEquals("3", pay.getStringExtra("voiceLength"));
        assertEquals("2.25", pay.getStringExtra("sumprice"));
    }

    @Test
    public void photoFromTheCameraIsNotRecognisedWithoutTheOcrLicenceItsEmptyTextIsRefusedAndTypedTextIsPriced() throws Exception {
        final MainActivity main = start();
        logIn(main);
        // Granted beforehand so take_photo goes on to its chooser instead of asking for the
        // permission.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.tab_translate).performClick();
        idle();
        GridView tabs = main.findViewById(R.id.tab_item);
        tabs.performItemClick(tabs.getChildAt(2), 2, 2);
        idle();
        main.findViewById(R.id.take_photo).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        // The result chain runs in both directions: main started CameraActivity for a result, and
        // the camera started a capture with an EXTRA_OUTPUT uri.
        ShadowActivity.IntentForResult cameraStart = shadowOf(main).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraStart.intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo behind the FileProvider address
        try (OutputStream out = new FileOutputStream(new File(camera.getFilesDir(), "photos/" + photo.getLastPathSegment()))) {
            // A 40 by 30 PNG is written at files/photos/ plus the uri's last path segment.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The capture's RESULT_OK goes to the camera first, then the camera's own result code and
        // intent go back to main.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(main).receiveResult(cameraStart.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
        ImageRecognitionFragment page = (ImageRecognitionFragment) main.getSupportFragmentManager().findFragmentByTag("ImageRecognitionFragment");
        // Recognition is now running, so the page shows its progress view.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.progress).getVisibility());

        // Robolectric makes no activity-result PendingIntent: the recognition service answers
        // through a broadcast one, handed on to the page's activity as its result (RESULT_CANCELED)
        Intent recognition = shadowOf(main.getApplication()).getNextStartedService();
        final Intent[] answer = new Intent[1];
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = intent;
            }
        }, new IntentFilter("test.RECOGNITION_FINISHED"));
        // The extra is replaced with a broadcast PendingIntent this test listens for; FLAG_MUTABLE
        // lets the service fill in result extras when it sends it, and FLAG_ONE_SHOT allows a
        // single send.
        recognition.putExtra(RecognitionService.KEY_PENDING_RESULT, PendingIntent.getBroadcast(main, 0,
                new Intent("test.RECOGNITION_FINISHED"), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE));
        // The service runs directly from the intent main started, and its answer carries the
        // failure as a serializable extra.
        Robolectric.buildService(RecognitionService.class, recognition).create().startCommand(0, 1);
        waitUntil(() -> answer[0] != null);
        assertEquals("The text recognition engine is not available: its licence was not accepted.",
                ((Exception) answer[0].getSerializableExtra(RecognitionService.KEY_THROWABLE_PROXY)).getMessage());
        // onActivityResult is protected, so it is called by reflection with the broadcast intent
        // and RESULT_CANCELED.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 3),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_CANCELED),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer[0]));

        // Once the failure has been delivered, the progress view is hidden and the recognised text
        // stays empty, so committing it only shows the empty-text toast.
        assertEquals(View.GONE, page.getView().findViewById(R.id.progress).getVisibility());
        page.getView().findViewById(R.id.recognize_text_radioButton).performClick();
        page.getView().findViewById(R.id.commit_text).performClick();
        assertEquals(main.getString(R.string.recognize_photo_result_empty_tips), ShadowToast.getTextOfLatestToast());

        // typed text is priced at the pair's text price (Khmer: 0.15 a character) and goes to payment
        ((EditText) page.getView().findViewById(R.id.recognition_text)).setText("你好朋友");
        page.getView().findViewById(R.id.commit_text).performClick();
        waitUntil(() -> inPopup(R.id.translate_sumprice) != null);
        assertEquals("4", ((TextView) inPopup(R.id.translate_count)).getText().toString());
        assertEquals("0.60", ((TextView) inPopup(R.id.translate_sumprice)).getText().toString());
        inPopup(R.id.translate_ok).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(TranslatePayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment is marked as an image-text order.
        assertEquals("IMAGE_TEXT", pay.getStringExtra("picture_trans_type"));
    }

    @Test
    public void finishedTextOrderShowsItsTextTranslationNumberStatusAndRemarks() throws Exception {
        final MainActivity main = start();
        logIn(main);
        // Status "2" should show as finished, and the shown order number is the orderId without
        // its first five characters, "ORDER".
        server.getStore().insert("orders", new JSONObject().put("orderId", "ORDER2026121700001").put("userId", "tester")
                .put("type", "TEXT").put("status", "2").put("language", "cam").put("price", "0.60").put("text", "你好朋友")
                .put("translation", "សួស្តី មិត្ត").put("remark", "Please keep it short").put("orderTime", 1765086400000L));
        Bundle bundle = new Bundle();
        bundle.putString("oid", "ORDER2026121700001");
        final TranslationMyOrder page = openPage(main, FragmentName.TRANSLATION_MY_ORDER, bundle);
        final TextView translation = page.getView().findViewById(R.id.translate_content);
        // The page loads the order by the "oid" argument, so the fields are filled only after the
        // load.
        waitUntil(() -> translation.getText().length() > 0);
        assertEquals("សួស្តី មិត្ត", translation.getText().toString());
        assertEquals("你好朋友", ((TextView) page.getView().findViewById(R.id.original_content)).getText().toString());
        assertEquals("2026121700001", ((TextView) page.getView().findViewById(R.id.order_number)).getText().toString());
        assertEquals(main.getString(R.string.order_state_FINISHED), ((TextView) page.getView().findViewById(R.id.order_status)).getText().toString());
        assertEquals("Please keep it short", ((TextView) page.getView().findViewById(R.id.order_remarks)).getText().toString());
    }

    @Test
    public void voiceOrderDownloadsItsVoiceWhichThePlayButtonPlays() throws Exception {
        final MainActivity main = start();
        logIn(main);
        server.getStore().insert("orders", new JSONObject().put("orderId", "ORDER2026121700002").put("userId", "tester")
                .put("type", "VOICE").put("status", "1").put("language", "cam").put("price", "6.00")
                .put("fileName", "voice_demo_3.wav").put("orderTime", 1765086400000L));
        Bundle bundle = new Bundle();
        bundle.putString("oid", "ORDER2026121700002");
        final TranslationMyOrder page = openPage(main, FragmentName.TRANSLATION_MY_ORDER, bundle);
        // The path the download is expected to land at; the media player gets info for it (1000 ms
        // long, no preparation delay) so playing that path can succeed.
        final String voice = new File(cn.leancloud.chatkit.utils.LCIMPathUtils.getAvailableCacheDir(main), "voice_demo_3.wav").getAbsolutePath();
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(voice),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // the play button plays the voice once it is downloaded
        waitUntil(() -> {
            // Clicks play on each poll, since it plays only once the file is downloaded; the wait
            // ends when the audio helper holds this path.
            page.getView().findViewById(R.id.original_voice).performClick();
            return voice.equals(cn.leancloud.chatkit.utils.LCIMAudioHelper.getInstance().getAudioPath());
        });
    }
}
