package com.rallavo.common.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.rallavo.common.R;

/**
 * Colours the status bar. alpha (0-255) darkens the colour by laying that much black over it;
 * 0 keeps the colour as given. Lollipop and later colour the bar itself; KitKat makes the bar
 * translucent and lays a coloured strip under it.
 */
public class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        int barColor = darken(color, alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowStatusBarColor(activity.getWindow(), barColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            showFakeStatusBar(activity, barColor);
        }
    }

    /**
     * For a screen whose root is a DrawerLayout: when the drawer layout fits the system windows it
     * draws the colour under the transparent bar itself, so an open drawer slides over it.
     */
    public static void setColorForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color, int alpha) {
        int barColor = darken(color, alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (drawerLayout != null && drawerLayout.getFitsSystemWindows()) {
                setWindowStatusBarColor(activity.getWindow(), Color.TRANSPARENT);
                drawerLayout.setStatusBarBackgroundColor(barColor);
            } else {
                setWindowStatusBarColor(activity.getWindow(), barColor);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            showFakeStatusBar(activity, barColor);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setWindowStatusBarColor(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void showFakeStatusBar(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View fakeBar = decorView.findViewById(R.id.common_fake_status_bar);
        if (fakeBar == null) {
            fakeBar = new View(activity);
            fakeBar.setId(R.id.common_fake_status_bar);
            decorView.addView(fakeBar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        }
        fakeBar.setBackgroundColor(color);
        // The content then starts below the bar instead of under it.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(true);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).setClipToPadding(true);
            }
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        float keep = 1 - Math.min(alpha, 255) / 255f;
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * keep + 0.5),
                (int) (Color.green(color) * keep + 0.5),
                (int) (Color.blue(color) * keep + 0.5));
    }
}
