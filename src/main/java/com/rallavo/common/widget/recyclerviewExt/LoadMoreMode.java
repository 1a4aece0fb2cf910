/*
 * Two load-more modes: loading the next page on a click, or automatically on scrolling to the end.
 */
package com.rallavo.common.widget.recyclerviewExt;

public enum LoadMoreMode {
    /** 点击刷新模式 */
    CLICK,
    /** 滑动到底自动刷新模式 */
    SCROLL;
}
