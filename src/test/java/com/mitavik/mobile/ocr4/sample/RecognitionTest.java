package com.mitavik.mobile.ocr4.sample;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.valnotra.lxclouddict.utils.recognize.PickImageActivity;
import com.valnotra.lxclouddict.utils.recognize.RecognitionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The OCR sample screen, from its own start: a photo taken through PickImageActivity is handed
 *  to RecognitionService, whose engine has no accepted licence; the screen shows that refusal. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {

    @Test
    public void takenPictureEndsInTheLicenceRefusalShownOnScreen() throws Exception {
        Recognition recognition = Robolectric.buildActivity(Recognition.class).setup().get();
        recognition.findViewById(R.id.button_image_source).performClick();

        ShadowActivity.IntentForResult pickStart = shadowOf(recognition).getNextStartedActivityForResult();
        assertEquals(PickImageActivity.class.getName(), pickStart.intent.getComponent().getClassName());
        PickImageActivity pick = Robolectric.buildActivity(PickImageActivity.class, pickStart.intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(pick).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes into the file behind the app's FileProvider address
        try (OutputStream out = new FileOutputStream(new File(pick.getCacheDir(), "photos/" + photo.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(recognition).receiveResult(pickStart.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        Intent started = shadowOf(recognition.getApplication()).getNextStartedService();
        assertEquals(RecognitionService.class.getName(), started.getComponent().getClassName());
        // Robolectric makes no activity-result PendingIntent (createPendingResult gives null): the
        // service answers through a broadcast one, and the test hands its answer on to the screen
        // as the system hands on an activity result (request code 0, RESULT_CANCELED as sent)
        final Intent[] answer = new Intent[1];
        recognition.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = intent;
            }
        }, new IntentFilter("test.RECOGNITION_FINISHED"));
        started.putExtra(RecognitionService.KEY_PENDING_RESULT, PendingIntent.getBroadcast(recognition, 0,
                new Intent("test.RECOGNITION_FINISHED"), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE));
        Robolectric.buildService(RecognitionService.class, started).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        recognition.onActivityResult(0, Activity.RESULT_CANCELED, answer[0]);
        assertEquals("The text recognition engine is not available: its licence was not accepted.",
                ShadowToast.getTextOfLatestToast());
    }
}
