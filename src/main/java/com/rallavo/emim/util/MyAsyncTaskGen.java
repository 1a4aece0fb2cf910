package com.rallavo.emim.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valnotra.lxclouddict.R;

/**
 * The older version's background task: the handler's executeTask runs off the main thread and
 * its handleResult on it. With a message (or showBar) a progress dialog shows while it runs.
 * Without a network the task does not run: a toast says so and a MyAsyncTaskHandlerGenBase is
 * told through handleNetworkDisconnected.
 */
public class MyAsyncTaskGen<Params, Result> extends AsyncTask<Params, Void, Result> {
    private final Context context;
    private final boolean showBar;
    private final String message;
    private final MyAsyncTaskHandlerGen<Params, Result> handler;
    private ProgressDialog progressDialog;

    public MyAsyncTaskGen(Context context, String message, MyAsyncTaskHandlerGen<Params, Result> handler) {
        this(context, message != null, message, handler);
    }

    public MyAsyncTaskGen(Context context, boolean showBar, MyAsyncTaskHandlerGen<Params, Result> handler) {
        this(context, showBar, null, handler);
    }

    public MyAsyncTaskGen(Context context, boolean showBar, String message, MyAsyncTaskHandlerGen<Params, Result> handler) {
        this.context = context;
        this.showBar = showBar;
        this.message = message;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        if (!CommonUtil.netWorkStatus(context)) {
            cancel(false);
            CommonUtil.showToast(context, context.getString(R.string.network_request_error_tips));
            if (handler instanceof MyAsyncTaskHandlerGenBase) {
                ((MyAsyncTaskHandlerGenBase<Params, Result>) handler).handleNetworkDisconnected();
            }
            return;
        }
        if (showBar) {
            progressDialog = ProgressDialog.show(context, null,
                    message != null ? message : context.getString(R.string.common_loading), true, false);
        }
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        return handler.executeTask(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        dismiss();
        handler.handleResult(result);
    }

    @Override
    protected void onCancelled() {
        dismiss();
    }

    private void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
