package com.rallavo.emim.fragment.manager;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Navigation contract keyed by page-name strings: findPage and isFragmentTop test a single name,
 * and removeUnlessFragment keeps only the names in the list.
 */
public interface CoreSwitcher {

    /**
     * 点击事件，开启新的页面,是用于 main 页面的切换
     *
     * @param switchBean  各种参数
     */
    Fragment gotoPage (CoreSwitchBean switchBean);


    /**
     * 用于非 main 页面的Fragment的处理
     *
     * @param switchBean  一些跳转时传递的实体参数
     */
    Fragment startFragment (CoreSwitchBean switchBean);


    /**
     * 用于打开新的Fragment 并且在接收到相关的返回数据
     *
     * @param switchBean 各种参数
     * @param sourceFragment  用于接收新开Fragment的数据回调
     */
    Fragment startFragmentForResult (CoreSwitchBean switchBean , BaseFragment sourceFragment);


    /**
     * 查找Fragment是否存在
     */
    boolean findPage (String target);

    /**
     * 点击返回按钮，执行的操作
     */
    void popPage ();

    /**
     * 检查当前顶部的Fragment是否是输入Fragment
     */
    boolean isFragmentTop(String target);

    /**
     * 移除除指定页面外的全部Fragment
     */
    void removeUnlessFragment(List<String> pages);
}
