/*
 * Fragment base whose back-press hook declines to consume the event by returning false.
 */
package com.valnotra.lxclouddict.base;

import com.rallavo.common.base.BackHandledInterface;

public class BaseBackHandledFragment extends LogicBaseFragment implements BackHandledInterface {

    @Override public boolean onBackPressed() {
        return false;
    }
}
