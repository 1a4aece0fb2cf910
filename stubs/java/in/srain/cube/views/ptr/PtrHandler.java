// Stand-in for ultra-pull-to-refresh (in.srain.cube.views.ptr.PtrHandler): decides whether a pull
// may start a refresh, and runs the refresh.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {
    /** Whether pulling down now starts a refresh (usually: the content is scrolled to its top). */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** The refresh starts; call frame.refreshComplete() when it is done. */
    void onRefreshBegin(PtrFrameLayout frame);
}
