package com.rallavo.emim.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;

/**
 * A screen's title bar: the back image (R.id.back), the title (R.id.title) and a menu text
 * (R.id.menu_tex), the children it is given in the layout.
 */
public class TitleViewLayout extends RelativeLayout {

    public TitleViewLayout(Context context) {
        super(context);
    }

    public TitleViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageView getBackImg() {
        return (ImageView) findViewById(R.id.back);
    }

    public TextView getTitleTex() {
        return (TextView) findViewById(R.id.title);
    }

    public TextView getMenuTex() {
        return (TextView) findViewById(R.id.menu_tex);
    }
}
