// Stand-in for the OpenAccount SDK task base that calls the server, toasts the server message and
// hands the result on. asyncExecute runs on the calling thread (the RPC stand-in answers from
// memory); the toast and doSuccessAfterToast/doFailAfterToast run on the main thread.
package com.alibaba.sdk.android.openaccount.ui.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TaskWithToastMessage<T> {

    /** The code of a successful server answer. */
    private static final int SUCCESS = 1;

    protected final Activity activity;

    public TaskWithToastMessage(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
        Result<T> answer;
        try {
            answer = asyncExecute();
        } catch (RuntimeException e) {
            answer = null;
        }
        if (answer == null) {
            answer = new Result<>();
            answer.code = -1;
        }
        final Result<T> result = answer;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (toastMessageRequired(result) && !TextUtils.isEmpty(result.message)) {
                    ToastUtils.toast(activity, result.message);
                }
                if (result.code == SUCCESS) {
                    doSuccessAfterToast(result);
                } else {
                    doFailAfterToast(result);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }

    protected abstract Result<T> asyncExecute(Void... params);

    protected abstract T parseData(JSONObject data);

    protected boolean toastMessageRequired(Result<T> result) {
        return true;
    }

    protected void doSuccessAfterToast(Result<T> result) {
    }

    protected void doFailAfterToast(Result<T> result) {
    }

    /** Reads a server answer {"code":..,"message":..,"data":{..}}. */
    protected Result<T> parseJsonResult(String json) {
        Result<T> result = new Result<>();
        try {
            JSONObject answer = new JSONObject(json);
            result.code = answer.optInt("code", -1);
            result.message = answer.optString("message", null);
            JSONObject data = answer.optJSONObject("data");
            if (data != null) {
                result.data = parseData(data);
            }
        } catch (JSONException | NullPointerException e) {
            result.code = -1;
        }
        return result;
    }
}
