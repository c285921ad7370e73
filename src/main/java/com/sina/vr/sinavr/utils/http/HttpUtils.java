/*
 * Sends GET and POST requests, parses the JSON response body into a caller-chosen class on a
 * background thread, and reports the outcome to a RequestCallback. Every public get/post overload
 * goes through checkDoRequest, using the application context when none is passed, and
 * checkDoRequest fails fast when CommonUtils reports no usable network. A successful response goes
 * to handResult, which starts a JsonTask thread; its result or exception is wrapped in TaskData
 * and posted to mHandler as SUCCESS or FAILED. Transport errors skip parsing and go straight to
 * handException. Failure codes are -1 for no network or non-HTTP errors, -2 for unparseable or
 * null results, and otherwise the HTTP status.
 */
package com.sina.vr.sinavr.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.app.VRApp;
import com.sina.vr.sinavr.utils.CommonUtils;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述:网络请求BaseUtils
 */

public class HttpUtils {
    /**
     * Values of Message.what that JsonTask posts and mHandler switches on.
     */
    private final static int SUCCESS = 0;
    private final static int FAILED = 1;

    /**
     * Bound to the main looper, so results parsed on a JsonTask thread reach the callback on the
     * UI thread.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            int what = msg.what;
            TaskData data = (TaskData) msg.obj;
            switch (what) {
                case SUCCESS:
                    handSuccessResult(data);
                    break;

                case FAILED:
                    String resultStr = data.context.getString(R.string.data_format_error);
                    // Parse failures are rewrapped as an HttpException with code -2, so
                    // handException reports them through its HttpException branch. Both catch
                    // blocks in JsonTask fill data.e, so it is set whenever FAILED is posted.
                    HttpException exception = new HttpException(-2, data.e.getMessage());
                    handException(data.context, exception, data.callabck);
                    break;
            }
        }

        ;
    };

    // ===============请求相关===============
    // 发起请求
    public static <T> void get(String url, RequestCallback<T> callback, Class<T> tClass) {
        final Context context = VRApp.INSTANCE;


        // Only this overload signs the URL. The signing runs synchronously on the calling thread,
        // and the other overloads send their URL unsigned.
        String signedUrl = new SignatureHelper().signatureSync(url);
        final RequestParams params = new RequestParams(signedUrl);
        params.setConnectTimeout(5000);
        checkDoRequest(context, HttpMethod.GET, params, callback, tClass);
    }


    public static <T> void get(Context context, String url, RequestCallback<T> callback, Class<T> tClass) {
        final RequestParams params = new RequestParams(url);
        checkDoRequest(context, HttpMethod.GET, params, callback, tClass);
    }

    public static <T> void post(String url, RequestCallback<T> callback, Class<T> tClass) {
        final Context context = VRApp.INSTANCE;
        final RequestParams params = new RequestParams(url);
        checkDoRequest(context, HttpMethod.POST, params, callback, tClass);
    }

    public static <T> void post(Context context, String url, RequestCallback<T> callback, Class<T> tClass) {
        final RequestParams params = new RequestParams(url);
        checkDoRequest(context, HttpMethod.POST, params, callback, tClass);
    }

    /**
     * The RequestParams overloads let the caller add body or header values before sending.
     */
    public static <T> void post(RequestParams params, RequestCallback<T> callback, Class<T> tClass) {
        final Context context = VRApp.INSTANCE;
        checkDoRequest(context, HttpMethod.POST, params, callback, tClass);
    }

    public static <T> void post(Context context, RequestParams params, RequestCallback<T> callback, Class<T> tClass) {
        checkDoRequest(context, HttpMethod.POST, params, callback, tClass);
    }


    private static boolean isNetWorkCanUse(Context context) {
        return CommonUtils.isNetworkCanUse(context);
    }

    private static <T> void checkDoRequest(final Context context, final HttpMethod method, RequestParams params, final RequestCallback<T> callback, final Class<T> tClass) {
        // Without a network the callback gets onFailed(-1, …) synchronously on the caller's thread
        // and no request is sent. A null callback makes this failure silent.
        if (!isNetWorkCanUse(context)) {
            if (callback != null) {
                callback.onFailed(-1, context.getResources().getString(R.string.network_instability));
            }
        } else {
            doRequest(context, method, params, callback, tClass);
        }
    }

    // 实际发起请求
    private static <T> void doRequest(final Context context, final HttpMethod method, RequestParams params, final RequestCallback<T> callback, final Class<T> tClass) {
        context.getApplicationContext();
        // A 5-second connect timeout is forced on every request and overrides any value the caller
        // set on params.
        params.setConnectTimeout(5000);
        x.http().request(method, params, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                handResult(context, result, callback, tClass);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handException(context, ex, callback);
            }

            // Cancellation and completion are ignored, so a cancelled request produces no
            // callback.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    /**
     * 对请求结果进行处理
     */
    public static <T> void handResult(Context context, String result, final RequestCallback<T> callabck, Class<T> tClass) {
        // Each response gets its own new thread, which keeps JSON parsing off the thread that
        // delivered onSuccess.
        JsonTask task = new JsonTask(context, result, callabck, tClass);
        new Thread(task).start();


    }

    /**
     * HTTP CODE非200时处理结果
     */
    public static <T> void handException(Context context, Throwable ex, RequestCallback<T> callback) {
        // callback must be non-null here. For example, a 404 with body B is reported as
        // onFailed(404, message + B).
        if (ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            int responesCode = httpEx.getCode();
            String responesMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            callback.onFailed(responesCode, responesMsg + errorResult);
        } else {
            callback.onFailed(-1, "网络连接失败");
        }
    }


    /*******************JSON解析************************/
    static class JsonTask<T> implements Runnable {
        /**
         * Inputs the worker thread needs, set once in the constructor and then only read in run().
         */
        String jsonStr;
        Class<T> tClass;
        RequestCallback<T> callabck;
        Context context;

        JsonTask(Context context, String jsonString, RequestCallback<T> callabck, Class<T> tClass) {
            this.jsonStr = jsonString;
            this.tClass = tClass;
            this.callabck = callabck;
            this.context = context;
        }

        @Override
        public void run() {

            T t = null;

            try {
                // Any exception thrown during conversion becomes a FAILED message that carries the
                // throwable for mHandler to report.
                t = convertToObject(jsonStr, tClass);
                Message message = Message.obtain();
                message.obj = new TaskData(context, callabck, t, null);
                message.what = SUCCESS;
                mHandler.sendMessage(message);
            } catch (JSONException jsone) {
                Message message = Message.obtain();
                // TaskData is used raw here, so the unparsed string can sit in the T slot.
                message.obj = new TaskData(context, callabck, jsonStr, jsone);
                message.what = FAILED;
                mHandler.sendMessage(message);
            } catch (Exception e) {
                Message message = Message.obtain();
                message.obj = new TaskData(context, callabck, null, e);
                message.what = FAILED;
                mHandler.sendMessage(message);
            }
        }
    }

    private static <T> T convertToObject(String jsonString, Class<T> tClass) {
        // Uses fastjson to map the JSON object's fields onto tClass. Malformed input surfaces as
        // JSONException.
        return JSON.parseObject(jsonString, tClass);
    }

    /*******************结果回调************************/
    private static <T> void handSuccessResult(TaskData<T> data) {
        // A parse that yields null, such as a body of JSON null, is reported as onFailed(-2,
        // data_format_error). With a null callback the result is dropped.
        if (data.callabck != null && data.t != null) {
            data.callabck.onSuccess(data.t);
        } else if (data.callabck != null) {
            data.callabck.onFailed(-2, data.context.getString(R.string.data_format_error));
        }
    }

    /**
     * Carries the callback, the parsed value or the exception, and the context from the parsing
     * thread to mHandler inside Message.obj.
     */
    static class TaskData<T> {
        RequestCallback<T> callabck;
        T t;
        Context context;
        Throwable e;

        TaskData(Context context, RequestCallback<T> callabck, T t, Throwable e) {
            this.callabck = callabck;
            this.t = t;
            this.context = context;
            this.e = e;
        }
    }

    /**
     * Callers subclass this and implement onFailed and onSuccess, the only two methods HttpUtils
     * calls. errorType is -1, -2 or an HTTP status code as described above.
     */
    public static abstract class RequestCallback<T> {

        private static final int MIN_RATE = 200;
        private static final int DEFAULT_RATE = 1000;
        private int rate = DEFAULT_RATE;
        private String requestUrl;
        protected Object userTag;

        public RequestCallback() {
            super();
        }

        public RequestCallback(int rate) {
            super();
            this.rate = rate;
        }

        public RequestCallback(Object userTag) {
            this.userTag = userTag;
        }

        public RequestCallback(int rate, Object userTag) {
            super();
            this.rate = rate;
            this.userTag = userTag;
        }

        public final int getRate() {
            // The minimum is applied on read, not in setRate. A stored 150 returns 200, and the
            // default of 1000 returns 1000.
            return rate >= MIN_RATE ? rate : MIN_RATE;
        }

        public final void setRate(int rate) {
            this.rate = rate;
        }

        public Object getUserTag() {
            return userTag;
        }

        public void setUserTag(Object userTag) {
            this.userTag = userTag;
        }

        public final String getRequestUrl() {
            return requestUrl;
        }

        public final void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        public void onStart() {
        }

        public void onLoading(long total, long current, boolean isUploading) {
        }

        public abstract void onFailed(int errorType, String message);

        public abstract void onSuccess(T responseInfo);

    }

}
