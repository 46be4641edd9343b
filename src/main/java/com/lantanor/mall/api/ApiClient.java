/*
 * Wraps the shared HttpClient in one lazily created singleton and turns each caller request into
 * an OkHttp body: JSON, form, query string or multipart. Each text request passes an adapter
 * callback to HttpClient. That adapter sends transport exceptions to handleFailure and (status,
 * body) pairs to handleResponse. Those two methods call the caller's onComplete first, then read
 * the JSON envelope's "code" field and choose success, error, a toast, or a forced logout. Bitmap
 * loading and file download skip that envelope and forward the library callbacks directly.
 */
package com.lantanor.mall.api;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.StoragePaths;
import com.melrovel.library.callback.ResultCallback;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.TransferListener;
import com.melrovel.library.callback.ValueCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.LogUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.LogoutHelper;
import com.lantanor.mall.network.HttpClient;
import com.lantanor.mall.network.ProgressRequestBody;
import com.lantanor.mall.util.ToastUtils;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * @description: 数据请求客户端
 */
public class ApiClient {
    /**
     * Shared by every JSON body built in this class (deleteJson, postJson, putJson).
     */
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Read without a lock on the fast path in getInstance. Being volatile means a thread that sees
     * it non-null also sees a fully built ApiClient.
     */
    private static volatile ApiClient instance = null;

    /**
     * Maps an HTTP status and body onto the caller's callback, always calling onComplete before
     * the outcome. Example: status 200 with {"code":0} gives onSuccess(whole body);
     * {"code":7,"message":"m"} gives onError(7,"m"); status 404 gives onError(404, raw body)
     * without parsing.
     */
    private void handleResponse(int code, String json, TaskCallback<String, Pair<Integer, String>> callback) {
        if (callback != null) {
            callback.onComplete();
            boolean parsed = false;
            try {
                if (code == 200) {
                    JSONObject jsonRet = JSON.parseObject(json);
                    // Unboxing throws if the body has no "code" field. That lands in the catch
                    // below, so the callback gets onError with the status code and body.
                    int retCode = jsonRet.getInteger("code");
                    String message = jsonRet.getString("message");
                    // Set only after both fields are read, so an exception thrown later by the
                    // caller's own onSuccess or onError does not trigger a second onError in the
                    // catch.
                    parsed = true;
                    if (retCode == 0) {
                        // 成功
                        callback.onSuccess(json);
                    } else if (retCode == -100) {
                        // Passes the server message through unchanged, the same as the generic
                        // branch below.
                        callback.onError(new Pair<Integer, String>(retCode, message));
                    } else if (retCode == 500 || retCode == 502) {
                        ToastUtils.showLongToast(R.string.service_error);
                        // The message is deliberately null here because the user has already been
                        // shown the toast.
                        callback.onError(new Pair<Integer, String>(retCode, null));
                    } else if (retCode == 10 || retCode == 40) {
                        // 取消请求并退出登录
                        HttpClient.getInstance().cancelAll();
                        // Neither onSuccess nor onError is called on this path; the caller only
                        // gets the onComplete issued above. All in-flight HttpClient requests are
                        // cancelled first.
                        LogoutHelper.logout(true, 2);
                    } else {
                        callback.onError(new Pair<Integer, String>(retCode, message));
                    }
                } else {
                    callback.onError(new Pair<Integer, String>(code, json));
                }
            } catch (Exception e) {
                // This also catches exceptions thrown from the callback's own onSuccess or
                // onError; those surface only in this log line. A 200 body that is not JSON or
                // has no code field is passed to onError with the status code and body.
                LogUtils.error("数据解析异常: " + e.getMessage());
                if (code == 200 && !parsed) {
                    callback.onError(new Pair<Integer, String>(code, json));
                }
            }
        }
    }

    /**
     * Turns a transport exception into an error pair with a local code: 253 for an unknown host,
     * 254 for a socket timeout, 252 for a refused connection. Any other exception type is only
     * logged, after onComplete has already run.
     */
    private void handleFailure(Exception e, TaskCallback<String, Pair<Integer, String>> callback) {
        if (callback != null) {
            callback.onComplete();

            if (e instanceof UnknownHostException) {
                callback.onError(new Pair<Integer, String>(253, "网络连接异常, 请检查网络设置"));
            } else if (e instanceof SocketTimeoutException) {
                callback.onError(new Pair<Integer, String>(254, "请求超时"));
            } else if (e instanceof ConnectException) {
                callback.onError(new Pair<Integer, String>(252, "网络连接异常, 请检查网络设置"));
            }
            LogUtils.error("数据请求异常: " + e.getMessage());
        }
    }

    /**
     * Double-checked locking. The second null test inside the lock stops two threads that both
     * passed the first test from each creating an instance.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the json string as-is as a DELETE body with the shared JSON media type. The result
     * goes through the same handleResponse and handleFailure pair as every other text request.
     */
    public void deleteJson(String url, String json, final TaskCallback<String, Pair<Integer, String>> callback) {
        final RequestBody requestBody = RequestBody.create(jsonMediaType, json);
        HttpClient.getInstance().delete(url, requestBody, new ResultCallback<Pair<Integer, String>, Exception>() {
            @Override
            public void onError(Exception error) {
                handleFailure(error, callback);
            }

            @Override
            public void onSuccess(Pair<Integer, String> result) {
                handleResponse(result.first, result.second, callback);
            }
        });
    }

    /**
     * Builds a form body from the non-null entries. Values are trimmed before being added, so " 3
     * " is sent as "3". An empty or null map gives an empty form.
     */
    public void deleteForm(String url, Map<String, String> params, final TaskCallback<String, Pair<Integer, String>> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null && params.size() > 0) {
            String value;
            for (String key : params.keySet()) {
                value = params.get(key);
                if (value != null)
                    builder.add(key, value.trim());
            }
            // The debug log uses the raw, untrimmed values and includes null entries as "null", so
            // it can differ from what is actually sent.
            if (StoragePaths.enabled) {
                StringBuilder paramsInfo = new StringBuilder();
                for (String key : params.keySet()) {
                    paramsInfo.append(key).append("=");
                    paramsInfo.append(params.get(key)).append("; ");
                }
                LogUtils.debug("network--->params: " + paramsInfo);
            }
        }
        HttpClient.getInstance().delete(url, builder.build(), new ResultCallback<Pair<Integer, String>, Exception>() {
            @Override
            public void onError(Exception error) {
                handleFailure(error, callback);
            }

            @Override
            public void onSuccess(Pair<Integer, String> result) {
                handleResponse(result.first, result.second, callback);
            }
        });
    }

    /**
     * Forwards the result directly, without the JSON envelope. Unlike the text requests,
     * onComplete runs after onSuccess or onError here, and every error is reported with code -1.
     */
    public void loadBitmap(String url, final TaskCallback<Bitmap, Pair<Integer, String>> callback) {
        HttpClient.getInstance().loadBitmap(url, new ValueCallback<Bitmap, String>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (callback != null) {
                    callback.onSuccess(bitmap);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onError(new Pair<Integer, String>(-1, message));
                    callback.onComplete();
                }
            }
        });
    };

    /**
     * Appends each non-null entry as key=value& and then drops the last character. Example: "u"
     * with {a:"1", b:null, c:"2"} becomes "u?a=1&c=2&" and then "u?a=1&c=2". If every value is
     * null, "u?" loses its "?" and the plain url is sent. Values are appended without URL
     * encoding, in the map's own iteration order.
     */
    public void getWithParams(String url, Map<String, String> params, final TaskCallback<String, Pair<Integer, String>> callback) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null && params.size() > 0) {
            sb.append("?");
            String value;
            for (String key : params.keySet()) {
                value = params.get(key);
                if (value != null) {
                    sb.append(key).append("=");
                    sb.append(value).append("&");
                }
            }
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        HttpClient.getInstance().get(sb.toString(), new ResultCallback<Pair<Integer, String>, Exception>() {
            @Override
            public void onError(Exception error) {
                handleFailure(error, callback);
            }

            @Override
            public void onSuccess(Pair<Integer, String> result) {
                handleResponse(result.first, result.second, callback);
            }
        });
    }

    /**
     * Wraps the listener so each forwarded event is null-checked. Failures are also logged after
     * the caller has been notified.
     */
    public void downloadFile(String url, String dirPath, String fileName, final TransferListener listener) {
        LogUtils.debug("--->url: " + url);
        HttpClient.getInstance().download(url, dirPath, fileName, new TransferListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onProgress(long sofar, long total) {
                if (listener != null) {
                    listener.onProgress(sofar, total);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (listener != null) {
                    listener.onFailure(e);
                }
                LogUtils.debug("--->onDownloadFailed: " + e.getMessage());
            }
        });
    }

    /**
     * The whole JSON body is logged under a fixed tag before the POST is sent.
     */
    public void postJson(String url, String json, final TaskCallback<String, Pair<Integer, String>> callback) {
        final RequestBody requestBody = RequestBody.create(jsonMediaType, json);
        LogUtils.debugWithTag("network--params", json);
        HttpClient.getInstance().post(url, requestBody, new ResultCallback<Pair<Integer, String>, Exception>() {
            @Override
            public void onError(Exception error) {
                handleFailure(error, callback);
            }

            @Override
            public void onSuccess(Pair<Integer, String> result) {
                handleResponse(result.first, result.second, callback);
            }
        });
    }

    /**
     * Same form building and logging rules as deleteForm.
     */
    public void postForm(String url, Map<String, String> params, final TaskCallback<String, Pair<Integer, String>> callback) {
        // The resulting form goes out as a POST; the response is handled like the other form
        // methods.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null && params.size() > 0) {
            String value;
            for (String key : params.keySet()) {
                value = params.get(key);
                if (value != null)
                    builder.add(key, value.trim());
            }
            if (StoragePaths.enabled) {
                StringBuilder paramsInfo = new StringBuilder();
                for (String key : params.keySet()) {
                    paramsInfo.append(key).append("=");
                    paramsInfo.append(params.get(key)).append("; ");
                }
                LogUtils.debug("network--->params: " + paramsInfo);
            }
        }
        HttpClient.getInstance().post(url, builder.build(), new ResultCallback<Pair<Integer, String>, Exception>() {
            @Override
            public void onError(Exception error) {
                handleFailure(error, callback);
            }

            @Override
            public void onSuccess(Pair<Integer, String> result) {
                handleResponse(result.first, result.second, callback);
            }
        });
    }

    /**
     * Same as postJson but with PUT. The body is logged through the error-level logger.
     */
    public void putJson(String url, String json, final TaskCallback<String, Pair<Integer, String>> callback) {
        final RequestBody requestBody = RequestBody.create(jsonMediaType, json);
        LogUtils.error("network---params" + json);
        HttpClient.getInstance().put(url, requestBody, new ResultCallback<Pair<Integer, String>, Exception>() {
            @Override
            public void onError(Exception error) {
                handleFailure(error, callback);
            }

            @Override
            public void onSuccess(Pair<Integer, String> result) {
                handleResponse(result.first, result.second, callback);
            }
        });
    }

    /**
     * Same form building and logging rules as deleteForm.
     */
    public void putForm(String url, Map<String, String> params, final TaskCallback<String, Pair<Integer, String>> callback) {
        // The resulting form goes out as a PUT.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null && params.size() > 0) {
            String value;
            for (String key : params.keySet()) {
                value = params.get(key);
                if (value != null)
                    builder.add(key, value.trim());
            }
            if (StoragePaths.enabled) {
                StringBuilder paramsInfo = new StringBuilder();
                for (String key : params.keySet()) {
                    paramsInfo.append(key).append("=");
                    paramsInfo.append(params.get(key)).append("; ");
                }
                LogUtils.debug("network--->params: " + paramsInfo);
            }
        }
        HttpClient.getInstance().put(url, builder.build(), new ResultCallback<Pair<Integer, String>, Exception>() {
            @Override
            public void onError(Exception error) {
                handleFailure(error, callback);
            }

            @Override
            public void onSuccess(Pair<Integer, String> result) {
                handleResponse(result.first, result.second, callback);
            }
        });
    }

    /**
     * Sends one multipart POST. The file goes in a part named "multipartFile", and tag and
     * listener go to ProgressRequestBody. Extra params become text parts; null values are skipped,
     * but values are not trimmed, unlike the form methods.
     */
    public void uploadFile(String url, Map<String, String> params, File file, int tag, ProgressRequestBody.ProgressListener listener, final TaskCallback<String, Pair<Integer, String>> callback) {
        ProgressRequestBody requestBody = new ProgressRequestBody(tag, MediaType.parse("application/octet-stream"), file, listener);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("multipartFile", requestBody.getFileName(), requestBody);
        if (params != null && params.size() > 0) {
            String value;
            for (String key : params.keySet()) {
                value = params.get(key);
                if (value != null)
                    builder.addFormDataPart(key, value);
            }
        }
        HttpClient.getInstance().post(url, builder.build(), new ResultCallback<Pair<Integer, String>, Exception>() {
            @Override
            public void onError(Exception error) {
                handleFailure(error, callback);
            }

            @Override
            public void onSuccess(Pair<Integer, String> result) {
                handleResponse(result.first, result.second, callback);
            }
        });
    }

    /**
     * Same multipart layout as uploadFile but the payload is an in-memory byte array. The part's
     * filename comes from ProgressRequestBody.getFileName.
     */
    public void uploadBytes(String url, Map<String, String> params, byte[] bytes, int tag, ProgressRequestBody.ProgressListener listener, final TaskCallback<String, Pair<Integer, String>> callback) {
        ProgressRequestBody requestBody = new ProgressRequestBody(tag, MediaType.parse("application/octet-stream"), bytes, listener);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("multipartFile", requestBody.getFileName(), requestBody);
        if (params != null && params.size() > 0) {
            String value;
            for (String key : params.keySet()) {
                value = params.get(key);
                if (value != null)
                    builder.addFormDataPart(key, value);
            }
        }
        HttpClient.getInstance().post(url, builder.build(), new ResultCallback<Pair<Integer, String>, Exception>() {
            @Override
            public void onError(Exception error) {
                handleFailure(error, callback);
            }

            @Override
            public void onSuccess(Pair<Integer, String> result) {
                handleResponse(result.first, result.second, callback);
            }
        });
    }

    public void uploadImages(String url, List<String> picPaths, final TaskCallback<String, Pair<Integer, String>> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        File file;
        for (String path : picPaths) {
            file = new File(path);
            builder.addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        HttpClient.getInstance().post(url, builder.build(), new ResultCallback<Pair<Integer, String>, Exception>() {
            @Override
            public void onError(Exception error) {
                handleFailure(error, callback);
            }

            @Override
            public void onSuccess(Pair<Integer, String> result) {
                handleResponse(result.first, result.second, callback);
            }
        });
    }
}
