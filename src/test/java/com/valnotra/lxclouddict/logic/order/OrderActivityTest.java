package com.valnotra.lxclouddict.logic.order;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.ServerTestSupport;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest extends ServerTestSupport {

    /** Logs the seeded user "demo" in with a token of the test's own. */
    static JSONObject logIn() throws Exception {
        JSONObject user = server.getStore().find(Store.USERS, "userId", "demo");
        if (user == null) {
            user = server.getStore().insert(Store.USERS, new JSONObject().put("userId", "demo"));
        }
        user.put("token", "t1").put("balance", 58.0);
        NetworkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "demo", "Demo", "", "", "t1");
        return user;
    }

    @Test
    public void requireOrdersOfTheUserAreListed() throws Exception {
        logIn();
        final OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // Waits for the first row of the "All" tab to show an order number.
        TextView id = null;
        long end = System.currentTimeMillis() + 15000;
        while (id == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            TextView first = list.getChildCount() > 0 ? (TextView) list.getChildAt(0).findViewById(R.id.txt_order_id) : null;
            if (first != null && first.getText().length() > 0) {
                id = first;
            }
            Thread.sleep(50);
        }
        assertTrue("no orders shown", id != null);
        // The newest of the user's translation-request orders comes first.
        assertEquals("ORDER202512071006", id.getText().toString());
    }
}
