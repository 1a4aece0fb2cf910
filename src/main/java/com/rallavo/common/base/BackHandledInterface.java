package com.rallavo.common.base;

/**
 * A fragment that may take a back press before its activity does.
 */
public interface BackHandledInterface {

    /**
     * @return true when the back press was used up here; false leaves it to the activity.
     */
    boolean onBackPressed();
}
