/*
 * Sends form-encoded POST requests on a cached thread pool and hands each reply back on the main
 * thread. execute runs send on a worker and reads status, msg and data from the JSON reply.
 * deliver then posts the outcome to the main-looper Handler, which picks either the data callback
 * or the message callback. init must run before any post, because deliver uses the Handler it
 * creates. One shared instance carries the executor and handler for the whole process.
 */
package com.cy.yyjia.sdk.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.d.a.MessageCallback;
import com.cy.yyjia.sdk.h.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求：表单POST在后台线程发出，回调回到主线程。
 * 返回统一为 JSON {status, msg, data}，status 为 1 表示成功。
 */
public class HttpManager {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILURE = -1;
    /**
     * Fifteen seconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15 * 1000;

    private static final HttpManager INSTANCE = new HttpManager();

    /**
     * A cached pool adds threads on demand and reuses idle ones, so concurrent requests do not
     * queue behind each other.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Null until init is called; deliver depends on it.
     */
    private Handler mHandler;

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Binding to the main looper makes every callback run on the UI thread, whichever thread
        // called post.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 成功时回调 data
     */
    public void post(String url, String body, DataCallback callback) {
        execute(url, body, callback, null);
    }

    /**
     * 成功时回调 msg
     */
    public void post(String url, String body, MessageCallback callback) {
        execute(url, body, null, callback);
    }

    private void execute(final String url, final String body, final DataCallback dataCallback,
                         final MessageCallback msgCallback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                String msg;
                // Defaults to an empty string, so a reply without data, or with data null, gives
                // onSuccess "" rather than null: {"status":1,"msg":"ok"} delivers "".
                String data = "";
                Exception error = null;
                try {
                    JSONObject reply = new JSONObject(send(url, body));
                    // A missing or non-numeric status throws JSONException and takes the failure
                    // path below with status -1.
                    status = reply.getInt("status");
                    msg = reply.optString("msg");
                    Object value = reply.opt("data");
                    if (value != null && value != JSONObject.NULL) {
                        // A nested object or array becomes its JSON text, so {"data":{"a":1}}
                        // hands callers {"a":1} to parse again.
                        data = value.toString();
                    }
                } catch (IOException | JSONException e) {
                    LogUtils.E("request " + url + " failed: " + e);
                    status = STATUS_FAILURE;
                    msg = e.toString();
                    error = e;
                }
                deliver(status, msg, data, error, dataCallback, msgCallback);
            }
        });
    }

    private void deliver(final int status, final String msg, final String data, final Exception error,
                         final DataCallback dataCallback, final MessageCallback msgCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Success needs no exception and status exactly 1; a reply with status 0 goes to
                // onError with the server's msg and a null exception.
                boolean success = error == null && status == STATUS_SUCCESS;
                // The two post overloads pass exactly one non-null callback, so this branch
                // chooses between data and msg delivery.
                if (dataCallback != null) {
                    if (success) {
                        dataCallback.onSuccess(data);
                    } else {
                        dataCallback.onError(status, msg, error);
                    }
                } else if (success) {
                    msgCallback.onSuccess(msg);
                } else {
                    msgCallback.onError(status, msg, error);
                }
            }
        });
    }

    private static String send(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Matches the URL-encoded UTF-8 body that SdkApi.form builds.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is written and its stream closed before the reply is read, which is the
                // order HttpURLConnection needs for a POST.
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws IOException on an HTTP error status, so such replies become
            // status -1 failures without their body being read.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                // Bytes are decoded only after the whole reply is read, so a multibyte UTF-8
                // character split across two 4096-byte chunks still decodes correctly.
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on failure alike, so the connection is released either way.
            connection.disconnect();
        }
    }
}
