/*
 * Tests MainActivity's jobs, each reached from the launcher against StubServer. launch checks that
 * the launcher forwards to MainActivity and builds it. passStartDialogs gets past the version
 * dialog and then the bulletin, for tests that need a clear screen. articleRows, title and
 * scrollToEnd read the dictionary tab's article list, whose first and last adapter items are a
 * header and a footer. The tests cover tab switching, article paging, opening and caching an
 * article, a second row style, the update offer, the drawer's actions and login state, and showing
 * cached articles with the server stopped.
 */
package com.valnotra.lxclouddict.logic.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.ServerTestSupport;
import com.valnotra.lxclouddict.bean.LanguageItem;
import com.valnotra.lxclouddict.logic.about.AboutActivity;
import com.valnotra.lxclouddict.logic.article.ArticleDetailActivity;
import com.valnotra.lxclouddict.logic.home.main.MainActivity;
import com.valnotra.lxclouddict.logic.home.translate.TranslateFragment;
import com.valnotra.lxclouddict.logic.launcher.LauncherActivity;
import com.valnotra.lxclouddict.logic.login.LoginActivity;
import com.valnotra.lxclouddict.logic.user.UserProfileActivity;
import com.valnotra.lxclouddict.logic.wallet.WalletActivity;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.logic.service.AppUpdateService;
import com.valnotra.lxclouddict.utils.ApiConfig;
import com.valnotra.lxclouddict.utils.CacheUtils.CacheHelper;
import com.valnotra.lxclouddict.utils.AppState.LanguageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, from the program's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends ServerTestSupport {

    /** Starts the program and opens the screen the launcher asks for. */
    private static MainActivity launch() throws InterruptedException {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built with the launcher's intent so any extras it set reach MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Answers the version dialog with "Not now", then closes the bulletin that comes next. */
    private static void passStartDialogs() throws InterruptedException {
        // The version dialog is the first AlertDialog to show; its negative button is "Not now".
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The bulletin is told apart by its close_image view, which the version dialog lacks.
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.close_image) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.close_image).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets a sliding view (the drawer) finish: it moves on a step each frame it is drawn. */
    private static void settle(View view) {
        // Sixty steps of 20 ms give 1.2 s of looper time. computeScroll is called by hand each
        // step because no draw pass runs here to drive the drawer's scroller.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
    }

    /** The article titles shown in the list: the rows between the header and the footer. */
    private static int articleRows(RecyclerView list) {
        // With 12 adapter items, for example, there are 10 article rows.
        return list.getAdapter().getItemCount() - 2;
    }

    private static String title(RecyclerView list, int row) {
        // Scrolling and idling make sure the row is bound; findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        list.scrollToPosition(row);
        idle();
        TextView title = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_recycler_item_title);
        return title.getText().toString();
    }

    /** Scrolls the list to its end, which asks for the next page. */
    private static void scrollToEnd(RecyclerView list) {
        // 100000 pixels is far past any list height here, so the list always reaches its end.
        list.scrollBy(0, 100000);
        idle();
    }

    /** All the text shown in a view and its children. */
    private static String textOf(View view) {
        // A TextView gives its own text and a group joins its children's texts with spaces; any
        // other view gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return text.toString();
    }

    @Test
    public void tabsSwitchWithTheBottomBarAndTheHeaderFollows() throws Exception {
        MainActivity main = launch();
        View dictBar = main.findViewById(R.id.dict_layout);
        View languageBar = main.findViewById(R.id.translate_layout);
        View onlineTitle = main.findViewById(R.id.txt_online_title);
        assertEquals(View.VISIBLE, dictBar.getVisibility());

        // The translate tab swaps the entry bar for the language bar, labelled with the current
        // pair's source and target names.
        main.findViewById(R.id.bottom_navigation_translate).performClick();
        idle();
        assertEquals(View.VISIBLE, languageBar.getVisibility());
        assertEquals(View.GONE, dictBar.getVisibility());
        LanguageItem pair = LanguageManager.getInstance().getCurrentLanguage();
        assertEquals(pair.getSourceLanguage().getName(), ((TextView) main.findViewById(R.id.txt_source_language)).getText().toString());
        assertEquals(pair.getTargetLanguage().getName(), ((TextView) main.findViewById(R.id.txt_target_language)).getText().toString());

        // The online tab shows its title and hides the language bar.
        main.findViewById(R.id.bottom_navigation_online).performClick();
        idle();
        assertEquals(View.VISIBLE, onlineTitle.getVisibility());
        assertEquals(View.GONE, languageBar.getVisibility());

        // the dictionary tab's voice button opens the translate tab on its voice page
        main.findViewById(R.id.bottom_navigation_dict).performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.dict_RecyclerView);
        // Position 0 is the list header, which holds the voice button.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_voice_translation).performClick();
        idle();
        assertEquals(View.VISIBLE, languageBar.getVisibility());
        TranslateFragment translate = null;
        // Picks the TranslateFragment out of those MainActivity holds; if several matched, the
        // last would be kept.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TranslateFragment) {
                translate = (TranslateFragment) fragment;
            }
        }
        BottomNavigationView pages = translate.getView().findViewById(R.id.bottom_navigation);
        assertEquals(R.id.bottom_navigation_audio_translate, pages.getSelectedItemId());
    }

    @Test
    public void dictionaryTabPagesArticlesAndOpensOne() throws Exception {
        MainActivity main = launch();
        final RecyclerView list = main.findViewById(R.id.dict_RecyclerView);
        // the first page of 10, newest first
        waitUntil(() -> articleRows(list) == 10);
        // Row 1 is the first article after the header, and A1023 is the newest.
        assertEquals(server.getStore().find("articles", "atcid", "A1023").getString("title"), title(list, 1));

        // more pages of 10 as the list reaches its end, until the server has no more
        scrollToEnd(list);
        // The second page adds rows 11 to 20. Counting down from A1023 at row 1, row 11 is A1013.
        waitUntil(() -> articleRows(list) == 20);
        assertEquals(server.getStore().find("articles", "atcid", "A1013").getString("title"), title(list, 11));
        scrollToEnd(list);
        // The third page brings only 3 more, for 23 in all.
        waitUntil(() -> articleRows(list) == 23);
        scrollToEnd(list);
        final String noMore = main.getString(R.string.common_loading_view_no_more);
        // The footer is the last adapter item; once it shows the no-more text the count must stay
        // at 23.
        waitUntil(() -> {
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
            return footer != null && textOf(footer.itemView).contains(noMore);
        });
        assertEquals(23, articleRows(list));

        // Back to the top so row 1 has a bound holder to click.
        list.scrollToPosition(1);
        idle();

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("A1023", open.getStringExtra("atcid"));

        final ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get();
        final TextView content = detail.findViewById(R.id.txt_article_content);
        // The article body loads asynchronously, so the test waits for any text before comparing
        // it.
        waitUntil(() -> content.getText().length() > 0);
        assertEquals(server.getStore().find("articles", "atcid", "A1023").getString("content"), content.getText().toString());
        // kept in the Article table for the next time
        assertTrue(CacheHelper.getInstance(detail).getCache("A1023").contains("A1023"));
    }

    @Test
    public void articleOfAnotherStyleShowsAsAPictureRow() throws Exception {
        // Changes the newest article's homeStyle in the shared server store to "2". The finally
        // block restores it, because the store lives for the whole class and other tests read this
        // article.
        JSONObject newest = server.getStore().find("articles", "atcid", "A1023");
        Object style = newest.get("homeStyle");
        newest.put("homeStyle", "2");
        try {
            final RecyclerView list = launch().findViewById(R.id.dict_RecyclerView);
            waitUntil(() -> articleRows(list) == 10);
            // The article keeps its place at row 1 under the other row style.
            assertEquals(newest.getString("title"), title(list, 1));
        } finally {
            newest.put("homeStyle", style);
        }
    }

    @Test
    public void newerVersionOffersTheUpdateAndTheBulletinFollows() throws Exception {
        MainActivity main = launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog versionDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = versionDialog.findViewById(android.R.id.message);
        // The dialog text comes from the server's version answer.
        assertEquals("Faster look-ups and a new article list.", message.getText().toString());

        // Accepting starts AppUpdateService with the package URL and the new version "1.1".
        versionDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(ApiConfig.BASE_URL + "download/app_android.apk", service.getStringExtra("url"));
        assertEquals("1.1", service.getStringExtra("version"));
        // the server hands out the package there
        HttpURLConnection download = (HttpURLConnection) new URL(service.getStringExtra("url")).openConnection();
        // A real HTTP request checks that the server serves the package at that URL with the
        // Android package content type.
        assertEquals(200, download.getResponseCode());
        assertEquals("application/vnd.android.package-archive", download.getContentType());
        download.disconnect();

        // the bulletin's picture comes in its own dialog
        waitUntil(() -> {
            // The bulletin is a new showing dialog, not the version dialog, and it counts only
            // once its image has a drawable.
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != versionDialog && latest != null && latest.isShowing()
                    && latest.findViewById(R.id.bulletin_image) != null
                    && ((ImageView) latest.findViewById(R.id.bulletin_image)).getDrawable() != null;
        });
    }

    @Test
    public void drawerOpensAboutAndBackClosesTheDrawerThenAsks() throws Exception {
        MainActivity main = launch();
        passStartDialogs();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);

        NavigationView navigation = main.findViewById(R.id.nav_view);
        // Opened without animation so the menu action runs against an open drawer straight away.
        drawer.openDrawer(GravityCompat.START, false);
        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertNotNull(share.findViewById(R.id.btn_share));
        share.findViewById(R.id.cancel_share).performClick();
        idle();
        // Cancel dismisses the share dialog.
        assertFalse(share.isShowing());

        drawer.openDrawer(GravityCompat.START, false);
        navigation.getMenu().performIdentifierAction(R.id.nav_about, 0);
        idle();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The About screen shows the app's version name.
        assertEquals("Version 1.0", ((TextView) aboutScreen.findViewById(R.id.txt_version_code)).getText().toString());

        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the open drawer; settle lets the closing slide finish,
        // and the activity keeps running.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // With the drawer closed, a back press asks before leaving instead of finishing.
        main.onBackPressed();
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        assertTrue(exit.isShowing());
        TextView question = exit.findViewById(android.R.id.message);
        assertEquals("Leave the app?", question.getText().toString());
    }

    @Test
    public void drawerAsksForALoginUntilThereIsOneThenShowsTheUser() throws Exception {
        MainActivity main = launch();
        passStartDialogs();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView navigation = main.findViewById(R.id.nav_view);
        View header = navigation.getHeaderView(0);

        // This open is animated, so settle runs it to the end before the header is read.
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        // Without a stored login the header shows the login label, and both the wallet item and
        // the avatar lead to LoginActivity.
        assertEquals(main.getString(R.string.common_login), ((TextView) header.findViewById(R.id.txt_username)).getText().toString());
        navigation.getMenu().performIdentifierAction(R.id.nav_wallet, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        header.findViewById(R.id.image_avatar).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After those actions the drawer must have closed.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Once a login is saved, reopening the drawer shows the user's name; the wallet now opens
        // WalletActivity and the avatar opens UserProfileActivity.
        NetworkUtils.saveLoginInfo(main, "501", "Demo User", null, null, "token-501");
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertEquals("Demo User", ((TextView) header.findViewById(R.id.txt_username)).getText().toString());
        navigation.getMenu().performIdentifierAction(R.id.nav_wallet, 0);
        assertEquals(WalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        header.findViewById(R.id.image_avatar).performClick();
        assertEquals(UserProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dictionaryTabShowsTheLastArticlesOnTheNextStartWithoutTheServer() throws Exception {
        // The first start loads the first page of 10 articles and keeps them for the next start.
        final RecyclerView first = launch().findViewById(R.id.dict_RecyclerView);
        waitUntil(() -> articleRows(first) == 10);
        String newest = title(first, 1);

        // With the server stopped, the second start must show the same 10 articles with the same
        // newest title.
        server.stop();
        try {
            RecyclerView next = launch().findViewById(R.id.dict_RecyclerView);
            idle();
            assertEquals(10, articleRows(next));
            assertEquals(newest, title(next, 1));
        } finally {
            // Restarts the server on the base URL's port and stores it in the shared field, so the
            // class-wide stop and any later tests find a running server.
            server = stubserver.StubServer.start(java.net.URI.create(com.valnotra.lxclouddict.utils.ApiConfig.BASE_URL).getPort());
        }
    }
}
