/*
 * Runs the app's home screen: a toolbar header whose content changes per tab, a side drawer menu,
 * and a three-page pager (dictionary, translate, online) driven by bottom navigation. On creation
 * it registers with EventBus, creates the OCR engine and recognition context, and builds the
 * views. It then asks the presenter to check the version, and that result leads to a bulletin
 * query whose reply may show an image dialog. The language-pair labels and photo recognition are
 * shared with the translate fragments through EventBus messages, each matched by sender class name
 * and event string. onDestroy unregisters from EventBus and releases the engine and app-wide
 * caches.
 */
package com.valnotra.lxclouddict.logic.home.main;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavik.mobile.ocr4.AssetDataSource;
import com.mitavik.mobile.ocr4.DataSource;
import com.mitavik.mobile.ocr4.Engine;
import com.mitavik.mobile.ocr4.FileLicense;
import com.mitavik.mobile.ocr4.License;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rallavo.common.util.Logger;
import com.rallavo.common.util.PreferenceUtils;
import com.rallavo.common.util.StringUtils;
import com.rallavo.common.util.ViewFinder;
import com.rallavo.common.base.CustomizedViewPager;
import com.rallavo.common.base.FragmentListAdapter;
import com.rallavo.common.base.StatusBarHelper;
import com.rallavo.common.image.ImageManager;
import com.rallavo.common.widget.AlertDialogBuilder;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BackPressHelper;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.bean.BulletinInfo;
import com.valnotra.lxclouddict.bean.EventMessage;
import com.valnotra.lxclouddict.bean.LanguageItem;
import com.valnotra.lxclouddict.bean.TranslateRequestEvent;
import com.valnotra.lxclouddict.bean.VersionInfo;
import com.valnotra.lxclouddict.logic.about.AboutActivity;
import com.valnotra.lxclouddict.logic.dict.query.DictActivity;
import com.valnotra.lxclouddict.logic.feedback.FeedbackActivity;
import com.valnotra.lxclouddict.logic.help.HelpActivity;
import com.valnotra.lxclouddict.logic.home.dict.DictFragment;
import com.valnotra.lxclouddict.logic.home.online.OnlineFragment;
import com.valnotra.lxclouddict.logic.home.translate.TranslateBaseView;
import com.valnotra.lxclouddict.logic.home.translate.TranslateFragment;
import com.valnotra.lxclouddict.logic.home.translate.photo.TranslatePhotoFragment;
import com.valnotra.lxclouddict.logic.login.LoginActivity;
import com.valnotra.lxclouddict.logic.message.MessageActivity;
import com.valnotra.lxclouddict.logic.order.OrderActivity;
import com.valnotra.lxclouddict.logic.service.AppUpdateService;
import com.valnotra.lxclouddict.logic.settings.SettingsActivity;
import com.valnotra.lxclouddict.logic.user.UserProfileActivity;
import com.valnotra.lxclouddict.logic.wallet.WalletActivity;
import com.valnotra.lxclouddict.utils.ApiConfig;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.utils.ApiConfig.ApiUrls;
import com.valnotra.lxclouddict.utils.CacheUtils.CacheHelper;
import com.valnotra.lxclouddict.utils.dialog.AppShareDialog;
import com.valnotra.lxclouddict.utils.AppState.LanguageManager;
import com.valnotra.lxclouddict.utils.recognize.RecognitionContext;
import com.valnotra.lxclouddict.utils.recognize.RecognitionService;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity2
        implements DictFragment.OnTypeSelectedListener, MainContract.MainView {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private LinearLayout dictLayout;
    private LinearLayout translateLayout;
    private TextView onlineTitle;

    private CustomizedViewPager viewPager;
    private BottomNavigationView bottomNavigation;

    private List<Fragment> fragments;
    private FragmentListAdapter pagerAdapter;

    private TextView sourceLanguage;
    private TextView targetLanguage;
    /**
     * Last LanguageItem shown in the header labels. onResume and selectTab compare it by reference
     * with LanguageManager's current item, so the labels are rewritten only when a different
     * object comes back.
     */
    private LanguageItem languagePair;

    /**
     * Written only by selectTab. The order menu item and the drawer's order entry read it to
     * choose the transType extra.
     */
    private int currentTab;
    /**
     * These values must match the order in which initNavigation adds fragments (dict, translate,
     * online), because they are passed straight to viewPager.setCurrentItem.
     */
    private final int TAB_DICT = 0;
    private final int TAB_TRANSLATE = 1;
    private final int TAB_ONLINE = 2;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is obtained through newPresenter. checkVersion and queryBulletin cast the
        // presenter field to MainPresenter, so newPresenter must keep returning a MainPresenter.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with unregister in onDestroy. Without it, onEventMainThread never receives the
        // language-change and photo-recognition messages.
        EventBus.getDefault().register(this);
        // Must come after setContentView, because initialize looks up every view by id.
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 更新语言对
        LanguageItem ll = LanguageManager.getInstance().getCurrentLanguage();
        // This is a reference check. If the language pair was changed on another screen and
        // LanguageManager now returns a different item, both labels are refreshed. If it returns
        // the same object, nothing is done.
        if (languagePair != ll) {
            languagePair = ll;
            sourceLanguage.setText(languagePair.getSourceLanguage().getName());
            targetLanguage.setText(languagePair.getTargetLanguage().getName());
        }
    }

    // 创建 Presenter 对象
    protected MainPresenter newPresenter() {
        return new MainPresenter();
    }

    // 查询公告返回
    @Override
    public void onQueryBulletinResult(boolean result, String message, BulletinInfo bulletinInfo) {
        // A bulletin is shown at most once per buid. A null bulletin, an empty buid, an
        // already-seen buid or an empty image name all end without a dialog.
        if (result) {
            if (bulletinInfo == null) {
                return;
            }

            String buid = bulletinInfo.getBuid();
            if (TextUtils.isEmpty(buid)) {
                return;
            }

            // For example, if "b1" is stored and the server returns "b1", nothing happens. If it
            // returns "b2", "b2" is stored and its image is requested.
            String bulletinBuid = PreferenceUtils.getString(MainActivity.this, "BULLETIN_BUID");
            if (!buid.equals(bulletinBuid)) {
                // The id is saved before the image-name check and before the download. A bulletin
                // is therefore marked as seen even when it has no image or its image never loads.
                PreferenceUtils.putString(MainActivity.this, "BULLETIN_BUID", buid);

                if (TextUtils.isEmpty(bulletinInfo.getImageName())) {
                    return;
                }

                String imageUrl = ApiUrls.BULLETIN_IMAGE_URL + "?imageName=" + bulletinInfo.getImageName();

                // Glide loads the image asynchronously. The dialog appears only when SimpleTarget
                // receives the finished drawable in onResourceReady.
                Glide.with(MainActivity.this)
                    .load(imageUrl)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                GlideAnimation<? super GlideDrawable> glideAnimation) {
                            showBulletinDialog(resource);
                        }
                    });
            }
        } else {
            // A failed query is only logged. No retry is scheduled.
            Logger.debug("MainActivity", "onQueryBulletinResult: " + message);
        }
    }

    // 检查版本返回
    @Override
    public void onCheckVersionResult(boolean result, String message, final VersionInfo versionInfo) {
        // The result is branched on compareVersion against the latest and the minimum version. A
        // result of -1 against latest and 1 against minimum gives the optional prompt. A result of
        // -1 against minimum gives the forced prompt. Every other case goes straight to the
        // bulletin. Every path except the forced one ends in queryBulletin, so the bulletin dialog
        // only follows the version dialog.
        if (result) {
            if (versionInfo != null) {
                String versionName = ToastUtils.getVersionName(MainActivity.this);
                if (ToastUtils.compareVersion(versionName, versionInfo.getLatestVersion()) == -1
                        && ToastUtils.compareVersion(versionName, versionInfo.getMinVersion()) == 1) {
                    // The optional prompt is limited to once per calendar day by comparing today's
                    // yyyy-MM-dd string with the one saved under appVersionTipsDate. A second
                    // launch on the same day goes straight to queryBulletin.
                    String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                    String date = PreferenceUtils.getString(MainActivity.this, "appVersionTipsDate");
                    if (!currentDate.equals(date)) {
                        // The date is stored before the dialog is shown, so a dismissed or
                        // cancelled prompt still stays quiet for the rest of the day.
                        PreferenceUtils.putString(MainActivity.this, "appVersionTipsDate", currentDate);
                        new AlertDialog.Builder(MainActivity.this)
                            .setTitle(R.string.main_version_update_tips)
                            .setMessage(versionInfo.getDescription())
                            .setPositiveButton(R.string.common_update, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 下载安装包
                                    startUpdateService(versionInfo.getLatestVersion());
                                    queryBulletin();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.common_discard, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    queryBulletin();
                                    dialog.dismiss();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    queryBulletin();
                                }
                            })
                            .show();
                    } else {
                        queryBulletin();
                    }
                } else if (ToastUtils.compareVersion(versionName, versionInfo.getMinVersion()) == -1) {
                    // The forced prompt cannot be cancelled. Both buttons finish the activity, so
                    // the home screen is not usable below the minimum version. The update button
                    // first starts the download service.
                    new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.main_version_force_update_tips)
                        .setMessage(R.string.main_version_force_update_message)
                        .setPositiveButton(R.string.common_update, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 下载安装包
                                startUpdateService(versionInfo.getLatestVersion());
                                dialog.dismiss();
                                MainActivity.this.finish();
                            }
                        })
                        .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                MainActivity.this.finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
                } else {
                    queryBulletin();
                }
            } else {
                // A missing VersionInfo continues to the bulletin. A failed check also shows the
                // server message as a toast before doing so.
                queryBulletin();
            }
        } else {
            ToastUtils.showToast(MainActivity.this, message);
            queryBulletin();
        }
    }

    // 词典分类选择后回调
    @Override
    public void onTypeSelected(String category) {
        // 切换到实时翻译
        bottomNavigation.setSelectedItemId(R.id.bottom_navigation_translate);
        // The pager and the header are switched here as well as the bottom item, so all three
        // agree on the translate tab before the category event is posted.
        viewPager.setCurrentItem(TAB_TRANSLATE);
        selectTab(TAB_TRANSLATE);

        // 发送分类变更事件
        EventBus.getDefault().post(new TranslateRequestEvent(category));
    }

    // 事件处理
    public void onEventMainThread(EventMessage eventMessage) {
        // 语言对选择后返回
        if (eventMessage.getSender().equals(TranslateBaseView.class.getName()) &&
            eventMessage.getEvent().equals("EVENT_TRANSLATION_CHANGE")) {
            languagePair = LanguageManager.getInstance().getCurrentLanguage();

            // Data must be "source<split>target" using the common_split string, and it needs at
            // least one separator or languages[1] throws. String.split treats that string as a
            // regular expression. For example, "A<split>B" sets the labels to "A" and "B" after
            // trimming.
            String data = (String)eventMessage.getData();
            String[] languages = data.split(getString(R.string.common_split));
            sourceLanguage.setText(languages[0].trim());
            targetLanguage.setText(languages[1].trim());
        }

        // 图片识别请求
        if (eventMessage.getSender().equals(TranslatePhotoFragment.class.getName()) &&
            eventMessage.getEvent().equals("EVENT_TRANSLATION_IMAGE_RECOGNITION")) {
            // 图片识别
            Uri imageUri = (Uri)eventMessage.getData();

            // createPendingResult makes a PendingIntent that, when sent, delivers to this
            // activity's onActivityResult with request code 0, carrying the image URI extra.
            // FLAG_ONE_SHOT allows it to be sent only once.
            Intent emptyIntent = new Intent().putExtra("com.mitavik.mobile.ocr4.IMAGE_URI", imageUri);
            PendingIntent doneIntent = createPendingResult(
                0, emptyIntent, PendingIntent.FLAG_ONE_SHOT);
            Context appContext = getApplicationContext();
            RecognitionService.start(appContext, imageUri, doneIntent);
        }
    }

    @Override
    protected void setupStatusBar() {
        // The primary colour is applied to the status bar area of the drawer layout, so it matches
        // the toolbar while the drawer stays drawable beneath it.
        int color = getResources().getColor(R.color.colorPrimary);
        StatusBarHelper.setColorForDrawerLayout(this,
            (DrawerLayout)findViewById(R.id.drawer_layout), color, 0);
    }

    @Override
    public void onBackPressed() {
        // 是否打开导航
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        if (!BackPressHelper.handleBackPress(this)) {
            showExitDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The order action needs a login. Logged-out users are sent to LoginActivity, and the item
        // still counts as handled. The online tab sends transType TRANSLATE_ONLINE, while the dict
        // and translate tabs send TRANSLATE_REQUIRE.
        boolean result = false;
        int id = item.getItemId();

        if (id == R.id.action_order) {
            if (NetworkUtils.isLoggedIn(this)) {
                Intent intent = new Intent(this, OrderActivity.class);
                // 在线编辑
                if (currentTab == TAB_ONLINE) {
                    intent.putExtra("transType", "TRANSLATE_ONLINE");
                } else {
                    intent.putExtra("transType", "TRANSLATE_REQUIRE");
                }
                startActivity(intent);
            } else {
                startLogin();
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The recognition context is released before the engine is destroyed, the reverse of the
        // order used in initEngine.
        EventBus.getDefault().unregister(this);

        //注销abbyy sdk 图片识别
        RecognitionContext.release();
        //释放sdk
        Engine.destroyInstance();

        // The view, fragment and adapter references are cleared so this destroyed instance no
        // longer holds them.
        languagePair = null;

        fragments = null;
        pagerAdapter = null;

        viewPager = null;
        bottomNavigation = null;
        navigationView = null;
        drawerLayout = null;

        dictLayout = null;
        translateLayout = null;
        onlineTitle = null;

        sourceLanguage = null;
        targetLanguage = null;
        languagePair = null;

        toolbar = null;

        // 内存回收
        LanguageManager.getInstance().clear();
        ImageManager.getInstance().clear(this);
        CacheHelper.getInstance(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 comes from the PendingIntent built in onEventMainThread. Code 100 comes from the
        // dict layout opening DictActivity. Any other code is ignored here.
        switch (requestCode) {
            case 0:
                //将数据传递到实时翻译处理
                EventMessage eventMessage = new EventMessage();
                eventMessage.setSender(MainActivity.class.getName());
                if (resultCode == RESULT_OK) {
                   eventMessage.setEvent("EVENT_TRANSLATION_IMAGE_RECOGNITION_SUCCESS");
                   // On success the whole result intent is forwarded as the message data. On
                   // failure no data is attached, and receivers tell the two apart by the event
                   // string.
                   eventMessage.setData(data);
                } else {
                   eventMessage.setEvent("EVENT_TRANSLATION_IMAGE_RECOGNITION_FAIL");
                }
                EventBus.getDefault().post(eventMessage);
                break;
            case 100:
                // 查字典或翻译
                if (resultCode == RESULT_OK) {
                    bottomNavigation.setSelectedItemId(R.id.bottom_navigation_translate);
                    viewPager.setCurrentItem(TAB_TRANSLATE);
                    selectTab(TAB_TRANSLATE);
                }
                break;
        }
    }

    /**
     * initEngine sets languagePair before initNavigation runs, because initHeader reads
     * languagePair's names to fill the labels.
     */
    private void initialize() {
        // 初始化Abbyy图片识别sdk
        initEngine();

        // 初始化导航控件
        initNavigation();
    }

    // 初始化Abby sdk组件
    private void initEngine() {
        // 记录已非首次使用
        boolean isFirstUse = PreferenceUtils.getBoolean(this, "isFirstUse", true);
        if (isFirstUse) {
            PreferenceUtils.putBoolean(this, "isFirstUse", false);
        }

        // 语言选择
        languagePair = LanguageManager.getInstance().getCurrentLanguage();

        // One asset data source supplies both the engine data and the "license" file. IOException
        // or BadLicenseException is only printed and setup continues. RecognitionContext.init and
        // setTarget are skipped in that case, since they follow createInstance inside the same
        // try.
        AssetDataSource dataSource = new AssetDataSource(getAssets());
        List<DataSource> dataSources = new ArrayList<>();
        dataSources.add(dataSource);
        try {
            // 创建引擎
            Engine.createInstance(dataSources, new FileLicense(dataSource, "license", "Android_ID"),
                new Engine.DataFilesExtensions(".mp3", ".mp3", ".mp3"));

            // 初始化识别
            RecognitionContext.init(this);
            RecognitionContext.setTarget(RecognitionContext.RecognitionTarget.TEXT);

        } catch (IOException | License.BadLicenseException e) {
            e.printStackTrace();
        }
    }

    // 初始化导航栏
    private void initNavigation() {
        // 头部区域
        initHeader();

        // 抽屉导航区域
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // The username label is refreshed on every slide callback, so it reflects logins or name
        // changes made on other screens. A logged-in user with no name sees common_not_set, and a
        // logged-out user sees common_login.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                TextView usernameTxt = (TextView)drawerView.findViewById(R.id.txt_username);
                if (NetworkUtils.isLoggedIn(MainActivity.this)) {
                    String username = NetworkUtils.getUserInfo(MainActivity.this).getName();
                    if (!StringUtils.isEmpty(username)) {
                        usernameTxt.setText(username);
                    } else {
                        usernameTxt.setText(getString(R.string.common_not_set));
                    }
                } else {
                    usernameTxt.setText(getString(R.string.common_login));
                }
            }
        });

        // 抽屉导航菜单项
        navigationView = (NavigationView)findViewById(R.id.nav_view);
        NavigationView.OnNavigationItemSelectedListener navigationListener = new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Handle navigation view item clicks here.
                Map<String, String> map = new HashMap<>();
                // Label stays empty for message, wallet, settings, share and feedback, so only
                // order, FAQ and about reach MobclickAgent.onEvent. Order is counted only when the
                // user is logged in.
                String label = "";

                int id = item.getItemId();
                if (id == R.id.nav_message) {
                    // 消息
                    if (NetworkUtils.isLoggedIn(MainActivity.this)) {
                        startActivity(new Intent(MainActivity.this, MessageActivity.class));
                    } else {
                        startLogin();
                    }
                } else if (id == R.id.nav_wallet) {
                    // 钱包
                    if (NetworkUtils.isLoggedIn(MainActivity.this)) {
                        startActivity(new Intent(MainActivity.this, WalletActivity.class));
                    } else {
                        startLogin();
                    }
                } else if (id == R.id.nav_order) {
                    // 我的订单
                    if (NetworkUtils.isLoggedIn(MainActivity.this)) {
                        map.put("type", "home_order");
                        label = "home_order";

                        Intent intent = new Intent(MainActivity.this, OrderActivity.class);
                        // 在线编辑
                        if (currentTab == TAB_ONLINE) {
                            intent.putExtra("transType", "TRANSLATE_ONLINE");
                        } else {
                            intent.putExtra("transType", "TRANSLATE_REQUIRE");
                        }
                        startActivity(intent);
                    } else {
                        startLogin();
                    }
                } else if (id == R.id.nav_settings) {
                    // 系统设置
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                } else if (id == R.id.nav_share) {
                    // 分享应用
                    new AppShareDialog(MainActivity.this).saveShareImage().show();
                } else if (id == R.id.nav_feedback) {
                    // 意见反馈
                    startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
                } else if (id == R.id.nav_faq) {
                    // 常见问题
                    map.put("type", "help");
                    label = "help";

                    startActivity(new Intent(MainActivity.this, HelpActivity.class));
                } else if (id == R.id.nav_about) {
                    map.put("type", "about");
                    label = "about";

                    startActivity(new Intent(MainActivity.this, AboutActivity.class));
                }

                if (label.length() > 0) {
                    MobclickAgent.onEvent(MainActivity.this, label, map);
                }

                // The drawer closes after any item. Returning true marks the item as handled.
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
        };
        navigationView.setNavigationItemSelectedListener(navigationListener);
        // getHeaderView(0) is the drawer's first header. Tapping its avatar closes the drawer and
        // opens the profile when logged in, or LoginActivity otherwise.
        ImageView headerImage = (ImageView)navigationView.getHeaderView(0).findViewById(R.id.image_avatar);
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭侧滑
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }

                if (NetworkUtils.isLoggedIn(MainActivity.this)) {
                    // 显示个人信息
                    Intent intent = new Intent(MainActivity.this, UserProfileActivity.class);
                    startActivity(intent);
                } else {
                    // 跳转到登录
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 底部区域
        fragments = new ArrayList<>();
        // This add order defines the TAB_DICT, TAB_TRANSLATE and TAB_ONLINE indices.
        fragments.add(DictFragment.newInstance());
        fragments.add(TranslateFragment.newInstance());
        fragments.add(OnlineFragment.newInstance());
        viewPager = (CustomizedViewPager)findViewById(R.id.view_pager_bottom_navigation);
        // Swiping is off, so pages change only through bottom navigation and the code that calls
        // setCurrentItem.
        viewPager.setCanScroll(false);
        // An offscreen limit of 2 keeps all three fragments alive from any current page. For
        // example, from page 0 the pages up to 2 stay loaded.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new FragmentListAdapter<>(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        bottomNavigation = (BottomNavigationView)findViewById(R.id.bottom_navigation);
        BottomNavigationView.OnNavigationItemSelectedListener bottomListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Map<String, String> map = new HashMap<>();
                String label = "";

                // Each case moves the pager, updates the header through selectTab, and picks the
                // analytics label "tabbar" plus the tab index.
                switch (item.getItemId()) {
                    case R.id.bottom_navigation_dict:
                        viewPager.setCurrentItem(TAB_DICT);
                        selectTab(TAB_DICT);

                        label = "tabbar0";
                        break;
                    case R.id.bottom_navigation_translate:
                        viewPager.setCurrentItem(TAB_TRANSLATE);
                        selectTab(TAB_TRANSLATE);

                        label = "tabbar1";
                        break;
                    case R.id.bottom_navigation_online:
                        viewPager.setCurrentItem(TAB_ONLINE);
                        selectTab(TAB_ONLINE);

                        label = "tabbar2";
                        break;
                }

                map.put("type", label);
                MobclickAgent.onEvent(MainActivity.this, label, map);

                return true;
            }
        };
        bottomNavigation.setOnNavigationItemSelectedListener(bottomListener);

        // 检查版本
        ((MainPresenter) presenter).checkVersion("android");
    }

    // 初始化头部区域
    private void initHeader() {
        // 头部区域
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is hidden so the dict layout, translate layout or online title fill the
        // toolbar instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        dictLayout = (LinearLayout)findViewById(R.id.dict_layout);
        dictLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, DictActivity.class);
                // Request code 100 is matched in onActivityResult, which switches to the translate
                // tab on RESULT_OK.
                startActivityForResult(intent, 100);
            }
        });
        translateLayout = (LinearLayout)findViewById(R.id.translate_layout);
        sourceLanguage = (TextView)findViewById(R.id.txt_source_language);
        sourceLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping either label posts EVENT_TRANSLATION_CHANGE with null data and
                // MainActivity as sender. This activity's own handler ignores it because it only
                // accepts that event from TranslateBaseView.
                EventMessage eventMessage = new EventMessage();
                eventMessage.setSender(MainActivity.class.getName());
                eventMessage.setEvent("EVENT_TRANSLATION_CHANGE");
                eventMessage.setData(null);
                EventBus.getDefault().post(eventMessage);
            }
        });
        targetLanguage = (TextView)findViewById(R.id.txt_target_language);
        targetLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventMessage eventMessage = new EventMessage();
                eventMessage.setSender(MainActivity.class.getName());
                eventMessage.setEvent("EVENT_TRANSLATION_CHANGE");
                eventMessage.setData(null);
                EventBus.getDefault().post(eventMessage);
            }
        });
        ImageView translationChange = (ImageView)findViewById(
            R.id.image_translation_change);
        translationChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 变换顺序
                String tempValue =sourceLanguage.getText().toString();
                sourceLanguage.setText(targetLanguage.getText().toString());
                targetLanguage.setText(tempValue);

                // 发送EventBus
                EventMessage eventMessage = new EventMessage();
                eventMessage.setSender(MainActivity.class.getName());
                eventMessage.setEvent("EVENT_TRANSLATION_SORT_CHANGE");
                eventMessage.setData(
                    sourceLanguage.getText().toString() +
                    getString(R.string.common_split) +
                    targetLanguage.getText().toString());
                EventBus.getDefault().post(eventMessage);
            }
        });

        // 在线编辑标题
        onlineTitle = (TextView)findViewById(R.id.txt_online_title);

        // 语言对
        sourceLanguage.setText(languagePair.getSourceLanguage().getName());
        targetLanguage.setText(languagePair.getTargetLanguage().getName());

        // The header starts on the dictionary tab, matching the pager's initial page 0.
        selectTab(TAB_DICT);
    }

    // 选择tab
    private void selectTab(int index) {
        // selectTab changes only the header and currentTab. Callers move the pager and the bottom
        // item themselves.
        currentTab = index;

        switch (currentTab) {
            case TAB_DICT:
                dictLayout.setVisibility(View.VISIBLE);
                translateLayout.setVisibility(View.GONE);
                onlineTitle.setVisibility(View.GONE);
                break;
            case TAB_TRANSLATE:
                dictLayout.setVisibility(View.GONE);
                translateLayout.setVisibility(View.VISIBLE);
                onlineTitle.setVisibility(View.GONE);

                // 语言切换
                LanguageItem ll = LanguageManager.getInstance().getCurrentLanguage();
                if (languagePair != ll) {
                    languagePair = ll;
                    sourceLanguage.setText(languagePair.getSourceLanguage().getName());
                    targetLanguage.setText(languagePair.getTargetLanguage().getName());
                }
                break;
            case TAB_ONLINE:
                dictLayout.setVisibility(View.GONE);
                translateLayout.setVisibility(View.GONE);
                onlineTitle.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    // 显示退出确认框
    private void showExitDialog() {
        String title = getString(R.string.common_tips);
        String content = getString(R.string.common_exit_content);
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setTitle(title)
            .setMessage(content)
            .setPositiveButton(getString(R.string.common_ok), new AlertDialogBuilder.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming calls the default back handling directly. This skips this class's
                    // drawer and BackPressHelper checks, which would otherwise just reopen this
                    // dialog.
                    MainActivity.super.onBackPressed();
                }
            })
            .setNegativeButton(getString(R.string.common_cancel), null)
            .show(this, false);
    }

    // 获取当前语言对
    public String getLanguagePair() {
        // Returns the same "source<split>target" format that onEventMainThread parses, with each
        // label trimmed.
        return sourceLanguage.getText().toString().trim() +
            getString(R.string.common_split) + targetLanguage.getText().toString().trim();
    }

    // 显示公告图片
    private void showBulletinDialog(Drawable bulletin) {
        // Tapping the close icon only dismisses the dialog. Tapping the bulletin image dismisses
        // it and opens MessageActivity.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        View view = View.inflate(this, R.layout.dialog_bulletin, null);

        ImageView bulletinImage = (ImageView)ViewFinder.find(view, R.id.bulletin_image);
        bulletinImage.setImageDrawable(bulletin);

        ImageView closeImage = (ImageView)ViewFinder.find(view, R.id.close_image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bulletinImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 跳转到消息
                Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });

        dialog.setView(view);
        dialog.show();
    }

    // 启动服务下载安装包进行更新
    private void startUpdateService(String version) {
        Intent intent = new Intent(this, AppUpdateService.class);
        // The download URL is the server's fixed path; only the version extra changes with the reply.
        intent.putExtra("url", ApiConfig.BASE_URL + "download/app_android.apk");
        intent.putExtra("version", version);
        startService(intent);
    }

    // 跳转到登录
    private void startLogin() {
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
    }

    // 查询公告
    private void queryBulletin() {
        ((MainPresenter) presenter).queryBulletin(PreferenceUtils.getString(
            MainActivity.this, "BULLETIN_BUID"), ToastUtils.getClientInfo(), "android");
    }
}
