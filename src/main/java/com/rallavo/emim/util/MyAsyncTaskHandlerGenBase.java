package com.rallavo.emim.util;

/**
 * A MyAsyncTaskHandlerGen that is also told when the task did not run because the device has
 * no network.
 */
public interface MyAsyncTaskHandlerGenBase<Params, Result> extends MyAsyncTaskHandlerGen<Params, Result> {
    void handleNetworkDisconnected();
}
