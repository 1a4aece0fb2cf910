package com.rallavo.emim.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rallavo.emim.OldStart;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.TranslatePayActivity;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.Store;

/** For the old order tests: the seeded user logged in, the payment screen, the order list and its rows. */
public abstract class OldOrderSupport extends OldStart {

    protected static JSONObject logIn(double balance) throws Exception {
        JSONObject user = server.getStore().find(Store.USERS, "userId", "demo");
        user.put("token", "old-orders").put("balance", balance);
        NetworkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "demo", "Demo", "", "", "old-orders");
        return user;
    }

    /** The payment screen as TranslationText's OK opens it from main for a text order of 3.60. */
    protected static TranslatePayActivity openPayment(MainActivity main, String text) {
        Bundle bundle = new Bundle();
        bundle.putString("sumprice", "3.60");
        bundle.putString("language", "vn");
        bundle.putString("type", "TEXT");
        bundle.putString("text", text);
        bundle.putString("voiceLength", "");
        bundle.putString("fileName", "");
        Intent intent = new Intent(main, TranslatePayActivity.class);
        intent.putExtras(bundle);
        intent.setType("ZHIFU");
        main.startActivity(intent);
        return startNext(main, TranslatePayActivity.class);
    }

    /** Opens the old order list from main's side menu. */
    protected static void openOrderList(MainActivity main) {
        NavigationView menu = main.findViewById(R.id.sliding_menu);
        main.onNavigationItemSelected(menu.getMenu().findItem(R.id.sliding_order));
        idle();
    }

    /** The stored order of this text, or null. */
    protected static JSONObject orderOf(String text) {
        List<JSONObject> orders = server.getStore().findAll("orders", "text", text);
        return orders.isEmpty() ? null : orders.get(0);
    }

    /** Lays the list out on a tall screen, so that its rows are there. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** The row of the list whose view idId shows text, or null. */
    protected static View rowShowing(RecyclerView list, int idId, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View id = list.getChildAt(i).findViewById(idId);
            if (id instanceof android.widget.TextView && text.equals(((android.widget.TextView) id).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
