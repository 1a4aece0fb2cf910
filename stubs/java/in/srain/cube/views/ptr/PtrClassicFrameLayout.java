// Stand-in for ultra-pull-to-refresh (in.srain.cube.views.ptr.PtrClassicFrameLayout): the
// pull-to-refresh layout with a text header saying what a pull does and when the list was last
// updated.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    /**
     * In this stub the update times live only in this in-memory map, so they are lost when the
     * process ends. ultra-pull-to-refresh's classic header keeps them in SharedPreferences.
     */
    private static final Map<String, Long> LAST_UPDATE = new HashMap<>();

    private final TextView header;
    private String lastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        header.setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setHeaderView(header);
        showText("Pull down to refresh");
    }

    /** The last update time shown in the header is kept per class of this object. */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateKey = object.getClass().getName();
        showText("Pull down to refresh");
    }

    @Override
    protected void onUIRefreshPrepare() {
        showText("Pull down to refresh");
    }

    @Override
    protected void onUIPositionChange(boolean overRefreshDistance) {
        showText(overRefreshDistance ? "Release to refresh" : "Pull down to refresh");
    }

    @Override
    protected void onUIRefreshBegin() {
        showText("Refreshing...");
    }

    @Override
    protected void onUIRefreshComplete() {
        if (lastUpdateKey != null) {
            synchronized (LAST_UPDATE) {
                LAST_UPDATE.put(lastUpdateKey, System.currentTimeMillis());
            }
        }
        header.setText("Refreshed");
    }

    @Override
    protected void onUIReset() {
        showText("Pull down to refresh");
    }

    private void showText(String text) {
        Long time = null;
        if (lastUpdateKey != null) {
            synchronized (LAST_UPDATE) {
                time = LAST_UPDATE.get(lastUpdateKey);
            }
        }
        if (time != null) {
            text += "\nLast updated " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        }
        header.setText(text);
    }
}
