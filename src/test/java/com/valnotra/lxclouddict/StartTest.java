/*
 * Covers the app's start against StubServer, which ServerTestSupport runs for the class. The first
 * test checks that the Application subclass creates the History and Article tables and that the
 * launcher forwards to MainActivity and finishes. The second checks the chat login: with a stored
 * login, only the current installation remains on the user's channel, and after logout none does.
 * onChannel reads installations through a callback, so the test polls it with waitUntil.
 */
package com.valnotra.lxclouddict;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.valnotra.lxclouddict.logic.home.main.MainActivity;
import com.valnotra.lxclouddict.logic.launcher.LauncherActivity;
import com.valnotra.lxclouddict.utils.CacheUtils.CacheHelper;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.leancloud.chatkit.LCChatKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: the application, its first-use tables, the launcher and the chat login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestSupport {

    @Test
    public void applicationMakesTheCacheTablesAndTheLauncherOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof EmindApplication);
        // Counts which of the two names exist as tables in sqlite_master; a count of 2 means both
        // were created.
        Cursor tables = CacheHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name IN (?, ?)", new String[]{"History", "Article"});
        assertEquals(2, tables.getCount());
        tables.close();

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void storedLoginKeepsOnlyThisDeviceOnTheUsersChannelUntilLogout() throws Exception {
        EmindApplication app = (EmindApplication) RuntimeEnvironment.getApplication();
        // A second installation is subscribed to channel 501 first, so the test shows that login
        // removes other devices rather than only adding this one.
        AVObject otherDevice = new AVObject("_Installation");
        otherDevice.put("channels", new ArrayList<>(Arrays.asList("501")));
        otherDevice.saveInBackground();
        NetworkUtils.saveLoginInfo(app, "501", "demo", null, null, "token-501");

        app.loginLeanCloud();
        // Keeps polling while onChannel returns null (no answer yet) or more than one
        // installation.
        waitUntil(new Condition() {
            @Override public boolean holds() {
                List<AVObject> onChannel = onChannel("501");
                return onChannel != null && onChannel.size() == 1;
            }
        });
        assertNotNull(LCChatKit.getInstance().getClient());
        // The single installation left on the channel must be this device's current one.
        assertEquals(AVInstallation.getCurrentInstallation().getObjectId(), onChannel("501").get(0).getObjectId());

        app.logoutLeanCloud();
        // After logout the channel must answer with an empty list; null still means no answer yet.
        waitUntil(new Condition() {
            @Override public boolean holds() {
                List<AVObject> onChannel = onChannel("501");
                return onChannel != null && onChannel.isEmpty();
            }
        });
        assertNull(LCChatKit.getInstance().getClient());
    }

    /** The installations subscribed to channel, as the chat stand-in answers after the main looper ran. */
    private static List<AVObject> onChannel(String channel) {
        // The callback writes into this list because an anonymous class can only reach effectively
        // final locals. The list stays empty if the callback has not run once the looper is idle.
        final List<List<AVObject>> answer = new ArrayList<>();
        new AVQuery<AVObject>("_Installation").whereEqualTo("channels", Arrays.asList(channel))
                .findInBackground(new FindCallback<AVObject>() {
                    @Override public void done(List<AVObject> list, AVException e) {
                        answer.add(list);
                    }
                });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns null for "no answer yet" and an empty list for "nobody on the channel", which
        // the conditions above tell apart.
        return answer.isEmpty() ? null : answer.get(0);
    }
}
