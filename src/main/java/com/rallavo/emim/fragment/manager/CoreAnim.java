package com.rallavo.emim.fragment.manager;

/**
 * 切换页面动画
 */
public enum CoreAnim {
    /**
     * Reordering constants changes their ordinal(); valueOf() matches these lowercase names
     * exactly.
     */
    none,     //无动画
    present,  //从底部上升,呈现模态窗口一样
    slide,    //从右侧滑入
    fade      //渐变透明
}
