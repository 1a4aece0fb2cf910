/*
 * Robolectric tests for the pages opened from the side menu of the main activity: settings with
 * its notification and dictionary switches and share code, about, help, and feedback with a picked
 * picture. openFromMenu taps a menu item, and page idles and then looks the fragment up by tag,
 * failing with that tag if it is absent. row lays out the language_list_view list that both
 * settings subpages use and returns the view at an adapter position. Feedback is checked end to
 * end by reading the record and file the test server stored.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavo.emim.OldStart;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.ApiConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old side menu's pages, opened from the old main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class OldSideMenuPagesTest extends OldStart {
    private MainActivity main;

    @Before
    public void startAtMain() {
        main = startMain();
    }

    private Fragment openFromMenu(int item, String name) {
        ((NavigationView) main.findViewById(R.id.sliding_menu)).getMenu().performIdentifierAction(item, 0);
        return page(name);
    }

    private Fragment page(String name) {
        idle();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag(name);
        assertNotNull("page " + name + " is not open", page);
        return page;
    }

    private static android.view.View row(Fragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.language_list_view);
        // Measure specs of 0 mean an unspecified size; the fixed 480 by 800 layout then binds the
        // rows, and a position that does not fit gets a null holder and a NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void settingsSwitchNotificationsAndDictionariesAndShowTheShareCode() throws Exception {
        Fragment settings = openFromMenu(R.id.sliding_setting, "SlidingSettingFragment");
        settings.getView().findViewById(R.id.setting_notify).performClick();
        Fragment notify = page("SettingMessageNotify");
        android.view.View system = row(notify, 0);
        assertEquals(main.getString(R.string.system_message_alert), ((TextView) system.findViewById(R.id.language)).getText().toString());
        // The click stores the setting; the session lookup's default is false, so the assert fails
        // unless true was written.
        system.findViewById(R.id.language_choice).performClick();
        assertTrue(CommonUtil.getSession(main).getBoolean(main.getString(R.string.system_message_alert), false));
        notify.getView().findViewById(R.id.back).performClick();
        idle();
        assertFalse(notify.isAdded());

        settings.getView().findViewById(R.id.setting_query).performClick();
        Fragment query = page("SettingQueryLanguage");
        android.view.View thai = row(query, 4);
        assertEquals(main.getString(R.string.dict_short_cntoth_require), ((TextView) thai.findViewById(R.id.language)).getText().toString());
        thai.findViewById(R.id.language_choice).performClick();
        // Here the default is true, the opposite of the expected value, so a missing key fails the
        // check; the dictionary must also be gone from the short list Var returns.
        assertFalse(CommonUtil.getSession(main).getBoolean(main.getString(R.string.dict_short_cntoth_require), true));
        assertFalse(Var.getDictShort(main).contains(main.getString(R.string.dict_short_cntoth)));
        query.getView().findViewById(R.id.back).performClick();
        idle();
        // the toolbar's pair list offers only the dictionaries switched on now
        android.support.v7.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The menu item is passed straight to onOptionsItemSelected; the pair list then sits in
        // the latest dialog, and none of its items may be the label of the dictionary just
        // switched off.
        main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.main_language));
        android.widget.Adapter pairs = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getAdapter();
        for (int i = 0; i < pairs.getCount(); i++) {
            assertFalse(main.getString(R.string.dict_short_cntoth_require).equals(pairs.getItem(i)));
        }

        settings.getView().findViewById(R.id.setting_share).performClick();
        idle();
        // The share code is a dialog fragment kept under the tag zxing.
        DialogFragment share = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("zxing");
        assertEquals(ApiConfig.ApiUrls.SHARE_URL, ((TextView) share.getView().findViewById(R.id.zxing_text)).getText().toString());
        // the code read back is the address
        Bitmap code = ((BitmapDrawable) ((ImageView) share.getView().findViewById(R.id.zxing_image)).getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are turned into luminance, thresholded and decoded as a QR
        // code, so the image itself, not only the label above it, must carry the share URL.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(ApiConfig.ApiUrls.SHARE_URL, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void aboutShowsTheVersionAndHelpLoadsTheServersPage() {
        Fragment about = openFromMenu(R.id.sliding_about, "SlidingAboutFragment");
        // The version label is the version_code string directly followed by the app version, with
        // nothing between.
        assertEquals(main.getString(R.string.version_code) + CommonUtil.getAppVersion(main),
                ((TextView) about.getView().findViewById(R.id.version_code)).getText().toString());
        about.getView().findViewById(R.id.back).performClick();
        idle();

        Fragment faq = openFromMenu(R.id.sliding_faq, "SlidingFAQFragment");
        WebView web = faq.getView().findViewById(R.id.faq_webview);
        // Help must load exactly the URL in Var, compared as a whole.
        assertEquals(Var.COMMONISSUE_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void feedbackWithAPictureFromThePickerReachesTheServer() throws Exception {
        Fragment feedback = openFromMenu(R.id.sliding_feedback, "SlidingFeedBackFragment");
        // With the problem field empty, the first submit stops at this tip.
        feedback.getView().findViewById(R.id.feedback_submit).performClick();
        assertEquals(main.getString(R.string.feedback_text_content_empty_tips), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.getView().findViewById(R.id.feedback_problem)).setText("The old screens look fine");
        ((EditText) feedback.getView().findViewById(R.id.feedback_contact)).setText("tester@example.com");
        // Storage permission is granted before the tap, so the picker starts at once; the last
        // test covers the case where it is asked for first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        feedback.getView().findViewById(R.id.button_photo).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(me.iwf.photopicker.PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The default of 0 makes a missing max-count extra fail; the picker must allow 9 photos.
        assertEquals(9, picker.getIntExtra(me.iwf.photopicker.PhotoPickerActivity.EXTRA_MAX_COUNT, 0));

        // the picker answers with the chosen file's path
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, 3};
        // These bytes go to a cache file whose path the picker result carries; the server's copy
        // is later compared byte for byte with them.
        File file = new File(main.getCacheDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        // receiveResult answers the pending request started with this picker intent, as an OK
        // result holding a one-path list.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                me.iwf.photopicker.PhotoPickerActivity.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(file.getPath()))));
        idle();
        assertEquals(1, ((RecyclerView) feedback.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        feedback.getView().findViewById(R.id.feedback_submit).performClick();
        // The upload finishes later, so the test polls until the success toast text appears before
        // reading the store.
        waitUntil(() -> main.getString(R.string.feedback_submit_success).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = server.getStore().find("feedback", "content", "The old screens look fine");
        assertEquals("tester@example.com", sent.optString("contact"));
        // The stored record names the uploaded file, and its bytes must equal the picture written
        // above.
        assertArrayEquals(picture, server.getStore().getFile(sent.optString("imageName")));
        // A successful send clears the problem field.
        assertEquals("", ((EditText) feedback.getView().findViewById(R.id.feedback_problem)).getText().toString());
    }

    @Test
    public void thePhotoPickerOpensWhenTheStoragePermissionIsGrantedOnRequest() {
        Fragment feedback = openFromMenu(R.id.sliding_feedback, "SlidingFeedBackFragment");
        feedback.getView().findViewById(R.id.button_photo).performClick();
        // Without the permission the tap asks for it instead of starting the picker.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is made in the shadow application and then delivered with the same request
        // code and permission list, as the system would.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // The whole component, package included, must be the picker activity.
        assertEquals(new android.content.ComponentName(main, me.iwf.photopicker.PhotoPickerActivity.class), picker.getComponent());
    }
}
