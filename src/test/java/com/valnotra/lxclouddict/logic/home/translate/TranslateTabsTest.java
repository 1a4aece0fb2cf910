/*
 * Drives the main screen's translate, photo, audio and online tabs through Robolectric against the
 * server that ServerTestSupport provides, and checks machine results and the prices shown before
 * payment. Each test builds the launcher, follows the intent it starts into MainActivity, and then
 * taps views by id. idle runs posted main-looper work, and waitUntil polls for results that come
 * back from network calls. Priced paths first call logIn, so the server holds a user whose token
 * matches the one saved on the device. Language state is cleared before each test, so every test
 * starts from the default pair unless it picks another.
 */
package com.valnotra.lxclouddict.logic.home.translate;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.ServerTestSupport;
import com.valnotra.lxclouddict.logic.home.main.MainActivity;
import com.valnotra.lxclouddict.logic.launcher.LauncherActivity;
import com.valnotra.lxclouddict.logic.payment.PaymentActivity;
import com.valnotra.lxclouddict.utils.AppState;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The translate and online tabs' jobs, from the program's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTabsTest extends ServerTestSupport {

    /** The language state is process-wide; each test starts from the stored (default) pair. */
    @Before
    public void forgetLanguageState() {
        // Without this, a pair picked in one test, such as the Vietnamese direction below, would
        // carry into the tests that run after it.
        AppState.LanguageManager.getInstance().clear();
    }

    /**
     * The launcher is built first and the intent it starts is handed to MainActivity, so the main
     * screen gets whatever extras the launcher puts on it.
     */
    private static MainActivity launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Advances the paused main looper by one second so posted tasks and short delays run, for
     * example the work a tab switch posts before its page's views are looked up.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A user of the stand-in server, logged in on the device. */
    private static void logIn(MainActivity main) throws Exception {
        // The users row and the saved login carry the same token, so the token the device holds is
        // one that the server's users table knows.
        server.getStore().insert("users", new JSONObject().put("token", "translate-test-token").put("username", "tester"));
        NetworkUtils.saveLoginInfo(main, "1", "tester", "tester@example.com", "", "translate-test-token");
    }

    @Test
    public void typedChineseIsTranslatedByMachineIntoThai() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.bottom_navigation_translate).performClick();
        // The tab's page is only reliably in place after the looper has run, so views inside it
        // are looked up after idle.
        idle();
        ((EditText) main.findViewById(R.id.txt_translation_input)).setText("你好朋友");
        main.findViewById(R.id.txt_automatic_translation).performClick();
        final TextView result = main.findViewById(R.id.txt_translation_result);
        // The machine translation comes back asynchronously, so the result view is polled until it
        // holds any text at all.
        waitUntil(() -> result.getText().length() > 0);
        assertEquals("สวัสดี เพื่อน", result.getText().toString());
    }

    @Test
    public void humanTranslationOfTextShowsItsPriceSheet() throws Exception {
        MainActivity main = launch();
        logIn(main);
        main.findViewById(R.id.bottom_navigation_translate).performClick();
        idle();
        ((EditText) main.findViewById(R.id.txt_translation_input)).setText("你好朋友");
        main.findViewById(R.id.txt_human_translation).performClick();
        // The price sheet appears only after a server reply; waiting on its BottomSheetDialog type
        // skips any earlier dialog that is still recorded as the latest.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // 4 characters at 0.10 a character for Thai
        assertEquals("0.40", ((TextView) sheet.findViewById(R.id.txt_translate_sumprice)).getText().toString());
        assertEquals("4", ((TextView) sheet.findViewById(R.id.txt_calculate_count)).getText().toString());
        assertEquals("(￥0.10/" + main.getString(R.string.common_character) + ")",
                ((TextView) sheet.findViewById(R.id.txt_translate_price)).getText().toString());

        // Confirming the sheet starts PaymentActivity, and the intent carries the order type, the
        // target language code and the text to translate.
        sheet.findViewById(R.id.txt_order_confirm).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("TEXT", pay.getStringExtra("type"));
        assertEquals("th", pay.getStringExtra("language"));
        assertEquals("你好朋友", pay.getStringExtra("text"));
    }

    @Test
    public void onlineChatOfChosenMinutesGoesToPayment() throws Exception {
        MainActivity main = launch();
        logIn(main);
        main.findViewById(R.id.bottom_navigation_online).performClick();
        idle();
        // The shown label and the tag are both set; the tag holds the bare minute count, which
        // comes back as the chatTime extra on the payment intent.
        TextView duration = main.findViewById(R.id.txt_duration);
        duration.setText("10" + main.getString(R.string.common_minute));
        duration.setTag("10");
        main.findViewById(R.id.btn_translate).performClick();
        // A one-element array lets the lambda keep the intent it finds, because locals captured by
        // a lambda must be effectively final.
        final Intent[] started = new Intent[1];
        waitUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so starts of other screens
            // are dropped while polling and only a PaymentActivity start is kept.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(PaymentActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Intent pay = started[0];
        assertEquals("CHAT", pay.getStringExtra("type"));
        assertEquals("10", pay.getStringExtra("chatTime"));
        // 10 minutes at 3.00 a minute for Thai
        assertEquals("30.00", pay.getStringExtra("price"));
    }

    @Test
    public void pictureFromTheAlbumIsPricedByItsRows() throws Exception {
        MainActivity main = launch();
        logIn(main);
        // The permissions are granted before the camera tap, so the tap goes straight to the
        // choice of image source instead of a permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.bottom_navigation_translate).performClick();
        main.findViewById(R.id.bottom_navigation_photo_translate).performClick();
        idle();
        main.findViewById(R.id.image_camera).performClick();
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 of the source list is the album choice that this test follows; it starts an
        // activity for a result that is answered below.
        sources.performItemClick(null, 1, 1);

        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // A 40 by 30 PNG is written to the cache directory, and its file Uri is returned as the
        // picked image under the extra key the app reads.
        File picture = new File(main.getCacheDir(), "page.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.mitavik.mobile.ocr4.sample.IMAGE_URI", Uri.fromFile(picture)));
        idle();
        // two rows are offered first, at 2.00 a row for Thai
        assertEquals("2.00", ((TextView) main.findViewById(R.id.txt_image_trans_price)).getText().toString());

        main.findViewById(R.id.txt_submit).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // The sheet counts 2 rows at 2.00 each, which gives the 4.00 total.
        assertEquals("4.00", ((TextView) sheet.findViewById(R.id.txt_translate_sumprice)).getText().toString());
        assertEquals("2", ((TextView) sheet.findViewById(R.id.txt_calculate_count)).getText().toString());
    }

    @Test
    public void recordingIsPricedBySeconds() throws Exception {
        // Audio permission is granted on the application before launch, so the first record tap
        // can start recording without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = launch();
        logIn(main);
        main.findViewById(R.id.bottom_navigation_translate).performClick();
        main.findViewById(R.id.bottom_navigation_audio_translate).performClick();
        idle();
        main.findViewById(R.id.image_record).performClick();
        final TextView duration = main.findViewById(R.id.txt_record_duration);
        // Recording runs until the shown duration reaches two seconds; the second tap on the same
        // view stops it, and the confirm tap asks for the price sheet.
        waitUntil(() -> duration.getText().toString().startsWith("2"));
        main.findViewById(R.id.image_record).performClick();
        main.findViewById(R.id.image_audio_confirm).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // 2 seconds at 0.50 a second for Thai
        assertEquals("2", ((TextView) sheet.findViewById(R.id.txt_calculate_count)).getText().toString());
        assertEquals("1.00", ((TextView) sheet.findViewById(R.id.txt_translate_sumprice)).getText().toString());
    }

    @Test
    public void chosenDirectionVietnameseToChineseTranslatesVietnamese() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.bottom_navigation_translate).performClick();
        idle();
        // Tapping the source language opens a dialog listing language pairs, and each row has a
        // txt_target side that picks one direction of its pair.
        main.findViewById(R.id.txt_source_language).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView pairs = dialog.findViewById(R.id.short_language_list);
        // the second pair is Chinese and Vietnamese; its right side is Vietnamese to Chinese
        pairs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_target).performClick();
        idle();
        // Both labels change as soon as the direction is picked, before any text is translated.
        assertEquals("Vietnamese", ((TextView) main.findViewById(R.id.txt_source_language)).getText().toString());
        assertEquals("Chinese", ((TextView) main.findViewById(R.id.txt_target_language)).getText().toString());

        ((EditText) main.findViewById(R.id.txt_translation_input)).setText("xin chào bạn bè");
        main.findViewById(R.id.txt_automatic_translation).performClick();
        final TextView result = main.findViewById(R.id.txt_translation_result);
        waitUntil(() -> result.getText().length() > 0);
        assertEquals("你好朋友", result.getText().toString());
    }
}
