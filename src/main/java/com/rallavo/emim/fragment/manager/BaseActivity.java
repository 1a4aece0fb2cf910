package com.rallavo.emim.fragment.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The older version's page manager. Pages are BaseFragments named in FragmentName (the class of
 * that name in the fragment package; LCIMConversationFragment is the chat kit's). startFragment
 * opens a page over the others with its animation and its Bundle; startFragmentForResult also
 * hands the page's result back to the page that opened it when it closes; popPage and
 * popToBack close a page. gotoPage switches the activity's main page (MainActivity's tabs),
 * which the opened pages cover.
 */
public class BaseActivity extends com.rallavo.common.base.BaseActivity implements CoreSwitcher {
    private static final String TAG = "BaseActivity";
    private static final String PAGE_PACKAGE = "com.rallavo.emim.fragment.manager.fragment.";
    private static final String[] OTHER_PAGE_PACKAGES = {"cn.leancloud.chatkit.activity."};

    /** The opened pages, the top one last. */
    private final List<BaseFragment> pages = new ArrayList<>();
    /** The main page shown under the opened pages, null when the activity has none. */
    private Fragment mainPage;

    /** Where the opened pages go: over the whole content. */
    protected int getPageContainerId() {
        return android.R.id.content;
    }

    /** Where gotoPage puts the main pages. */
    protected int getMainContainerId() {
        return android.R.id.content;
    }

    /** The page of this name: its class, as a CorePage; null when no such page is in the app. */
    protected CorePage findCorePage(String pageName) {
        List<String> classes = new ArrayList<>();
        classes.add(PAGE_PACKAGE + pageName);
        for (String pkg : OTHER_PAGE_PACKAGES) {
            classes.add(pkg + pageName);
        }
        for (String clazz : classes) {
            try {
                Class.forName(clazz);
                return new CorePage(pageName, clazz, null);
            } catch (ClassNotFoundException e) {
                // not in this package
            }
        }
        return null;
    }

    private Fragment newPage(CoreSwitchBean bean) {
        CorePage page = findCorePage(bean.getPageName());
        if (page == null) {
            Log.w(TAG, "no page named " + bean.getPageName());
            return null;
        }
        try {
            Fragment fragment = (Fragment) Class.forName(page.getClazz()).newInstance();
            fragment.setArguments(bean.getBundle());
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("cannot make the page " + page, e);
        }
    }

    private static void animate(FragmentTransaction transaction, CoreAnim anim) {
        switch (anim) {
            case slide:
                transaction.setCustomAnimations(R.anim.old_slide_in_right, R.anim.old_slide_out_left,
                        R.anim.old_slide_in_left, R.anim.old_slide_out_right);
                break;
            case present:
                transaction.setCustomAnimations(R.anim.old_present_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, R.anim.old_present_out);
                break;
            case fade:
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    private Fragment topShown() {
        return pages.isEmpty() ? mainPage : pages.get(pages.size() - 1);
    }

    @Override
    public Fragment gotoPage(CoreSwitchBean switchBean) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment target = manager.findFragmentByTag(switchBean.getPageName());
        FragmentTransaction transaction = manager.beginTransaction();
        animate(transaction, switchBean.getAnim());
        if (target == null) {
            target = newPage(switchBean);
            if (target == null) {
                return null;
            }
            transaction.add(getMainContainerId(), target, switchBean.getPageName());
        } else if (switchBean.getBundle() != null && target.getArguments() != null) {
            target.getArguments().putAll(switchBean.getBundle());
        }
        if (mainPage != null && mainPage != target) {
            transaction.hide(mainPage);
        }
        if (pages.isEmpty()) {
            transaction.show(target);
        } else {
            transaction.hide(target);
        }
        mainPage = target;
        transaction.commitAllowingStateLoss();
        return target;
    }

    @Override
    public Fragment startFragment(CoreSwitchBean switchBean) {
        Fragment page = newPage(switchBean);
        if (!(page instanceof BaseFragment)) {
            return page;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        animate(transaction, switchBean.getAnim());
        Fragment under = topShown();
        if (under != null) {
            transaction.hide(under);
        }
        transaction.add(getPageContainerId(), page, switchBean.getPageName());
        transaction.commitAllowingStateLoss();
        pages.add((BaseFragment) page);
        return page;
    }

    /** Opens a page by name (what the old pages and dialogs call on their activity). */
    public Fragment startFragment(String pageName, android.os.Bundle bundle, CoreAnim anim) {
        return startFragment(new CoreSwitchBean(pageName, bundle, anim));
    }

    @Override
    public Fragment startFragmentForResult(CoreSwitchBean switchBean, BaseFragment sourceFragment) {
        Fragment page = startFragment(switchBean);
        if (page instanceof BaseFragment) {
            ((BaseFragment) page).setRequest(switchBean.getRequestCode(), sourceFragment.getTag());
        }
        return page;
    }

    @Override
    public boolean findPage(String target) {
        for (BaseFragment page : pages) {
            if (target.equals(page.getTag())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void popPage() {
        if (pages.isEmpty()) {
            finish();
        } else {
            popPage(pages.get(pages.size() - 1));
        }
    }

    /** Closes this page; the page under it shows again and gets the result it asked for. */
    public void popPage(BaseFragment page) {
        if (!pages.remove(page)) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(page);
        Fragment top = topShown();
        if (top != null) {
            transaction.show(top);
        }
        transaction.commitAllowingStateLoss();
        if (page.getSourceTag() != null && page.hasResult()) {
            Fragment source = getSupportFragmentManager().findFragmentByTag(page.getSourceTag());
            if (source instanceof BaseFragment) {
                ((BaseFragment) source).onFragmentResult(page.getRequestCode(), page.getResultCode(), page.getResultData());
            }
        }
        if (top == null) {
            onLastPageClosed();
        }
    }

    /** The last page closed and no main page is under it: the activity ends. */
    protected void onLastPageClosed() {
        finish();
    }

    @Override
    public boolean isFragmentTop(String target) {
        return !pages.isEmpty() && target.equals(pages.get(pages.size() - 1).getTag());
    }

    @Override
    public void removeUnlessFragment(List<String> keep) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Iterator<BaseFragment> it = pages.iterator(); it.hasNext(); ) {
            BaseFragment page = it.next();
            if (!keep.contains(page.getTag())) {
                transaction.remove(page);
                it.remove();
            }
        }
        Fragment top = topShown();
        if (top != null) {
            transaction.show(top);
        }
        transaction.commitAllowingStateLoss();
    }

    /** The page on top, null when none is open. */
    protected BaseFragment getTopPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment top = getTopPage();
        if (top != null && top.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (pages.isEmpty()) {
            super.onBackPressed();
        } else {
            popPage();
        }
    }
}
