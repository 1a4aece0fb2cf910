package com.rallavo.emim.util;

/**
 * The work of a MyAsyncTaskGen: executeTask runs off the main thread, handleResult on it with
 * what executeTask returned.
 */
public interface MyAsyncTaskHandlerGen<Params, Result> {
    Result executeTask(Params... params);

    void handleResult(Result result);
}
