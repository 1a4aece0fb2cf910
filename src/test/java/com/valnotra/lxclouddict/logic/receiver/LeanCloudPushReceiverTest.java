/*
 * Broadcasts order pushes in the intent form the push SDK delivers, runs the main looper, and
 * inspects the newest notification held by Robolectric's notification manager. push returns the
 * intents saved in that notification's content PendingIntent, in order. The test expects the order
 * list first and the order's own screen second, once for a TEXT demand order and once for a CHAT
 * order.
 */
package com.valnotra.lxclouddict.logic.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.valnotra.lxclouddict.CustomReceiver;
import com.valnotra.lxclouddict.logic.order.OrderActivity;
import com.valnotra.lxclouddict.logic.order.require.mine.RequireOrderMineActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Order pushes, delivered as the push service delivers them, and their notifications. */
@RunWith(RobolectricTestRunner.class)
public class LeanCloudPushReceiverTest {

    /** CustomReceiver keeps the pushed orders in process-wide maps; other tests start without them. */
    @After
    public void forgetTips() {
        CustomReceiver.RequireOrderTip.clear();
        CustomReceiver.OnlineOrderTip.clear();
    }

    /** Sends an order push as the push service does and returns the intents its notification opens. */
    private static Intent[] push(String data) {
        Application app = RuntimeEnvironment.getApplication();
        // The action plus the SDK's Channel and Data extras; Data carries the push body as a JSON
        // string.
        app.sendBroadcast(new Intent("com.valnotra.lxclouddict.action")
                .putExtra("com.avos.avoscloud.Channel", "orders").putExtra("com.avos.avoscloud.Data", data));
        // Broadcast delivery is queued on the main looper; idle runs it, and anything it posts,
        // before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertFalse("the push shows no notification", all.isEmpty());
        // Each push in a test adds a notification, so the last one in the list is taken as the
        // push just sent.
        Notification last = all.get(all.size() - 1);
        assertNotNull("tapping the notification opens nothing", last.contentIntent);
        return shadowOf(last.contentIntent).getSavedIntents();
    }

    @Test
    public void tappingAnOrderPushOpensTheOrderOverTheOrderList() {
        // more order screens open than the three kinds counted: the order list opened twice
        for (int i = 0; i < 4; i++) {
            // create() stops after onCreate, so each of the four order screens stays created but
            // is never started or resumed.
            Robolectric.buildActivity(OrderActivity.class).create();
        }
        // A DemandOrderId push of type TEXT: the list opens on TRANSLATE_REQUIRE, and the screen
        // above it is the user's demand order D1.
        Intent[] opened = push("{\"DemandOrderId\":\"D1\",\"orderType\":\"TEXT\",\"alert\":{\"title\":\"t\",\"body\":\"b\"}}");
        assertEquals(OrderActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("TRANSLATE_REQUIRE", opened[0].getStringExtra("transType"));
        assertEquals(RequireOrderMineActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals("D1", opened[1].getStringExtra("orderId"));

        // A ChatOrderId push of type CHAT: the list opens on TRANSLATE_ONLINE, and the screen
        // above it is the chat conversation, given both the order id and the conversation id.
        opened = push("{\"ChatOrderId\":\"C1\",\"conversationId\":\"conv1\",\"orderType\":\"CHAT\",\"alert\":{\"title\":\"t\",\"body\":\"b\"}}");
        assertEquals("TRANSLATE_ONLINE", opened[0].getStringExtra("transType"));
        assertEquals(LCIMConversationActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals("C1", opened[1].getStringExtra("orderId"));
        assertEquals("conv1", opened[1].getStringExtra(LCIMConstants.CONVERSATION_ID));
    }
}
