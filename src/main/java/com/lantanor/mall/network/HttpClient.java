/*
 * Wraps one shared OkHttpClient that runs GET, POST, PUT and DELETE calls, bitmap loads and file
 * downloads on a bounded worker pool. Every request passes first through the token interceptor and
 * then through the redirect interceptor. Each verb has a newXxxCall builder, which callers can
 * also use for their own Call, and an enqueuing method that reads the body as a string and posts a
 * Pair of status code and body to the main thread. A 502 shows a toast instead of calling back.
 * delete and put store any access-token response header, which the token interceptor then sends on
 * later calls.
 */
package com.lantanor.mall.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.melrovel.library.StoragePaths;
import com.melrovel.library.callback.ResultCallback;
import com.melrovel.library.callback.TransferListener;
import com.melrovel.library.callback.ValueCallback;
import com.melrovel.library.thread.ThreadPool;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.App;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    /**
     * Built once in the constructor and shared by every call; it stays null if the builder throws,
     * and cancelAll then returns early.
     */
    private OkHttpClient client;

    /**
     * Reads the token on every request, so a token stored by delete or put applies to the next
     * call without rebuilding the client. The log shows only "***" or an empty string, never the
     * token itself. With no stored token the header is omitted entirely.
     */
    private Interceptor interceptor = chain -> {
        Request request = chain.request();
        Headers.Builder builder = request.headers().newBuilder();
        String token = UserPrefs.getInstance().getUserToken();
        LogUtils.debugWithTag("network--userToken-", StringUtils.isEmpty(token) ? "" : "***");
        if (!StringUtils.isEmpty(token)) {
            builder.add("X-Ds-Token",  token);
        }
        Request newRequest = request.newBuilder().headers(builder.build()).build();

        return chain.proceed(newRequest);
    };

    /**
     * Local / test setting: when the system property mall.api.redirect holds an address such as
     * http://127.0.0.1:8080, requests for the app's API hosts and its APK download host go there
     * instead, with path, query and Host header unchanged. Empty by default, so the hosts written
     * in the code are used.
     */
    private Interceptor redirectInterceptor = chain -> {
        Request request = chain.request();
        String host = request.url().host();
        // The property is read on every request, so it can be set or cleared at run time; an empty
        // or unparsable value makes HttpUrl.parse return null, and the request passes through as
        // is.
        HttpUrl target = HttpUrl.parse(System.getProperty("mall.api.redirect", ""));
        if (target == null || !(host.equals("api.shop.example") || host.equals("api.mall.example")
                || host.equals("api.store.example") || host.equals("apk.example"))) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).header("Host", host).build());
    };

    private volatile static HttpClient instance;
    private Handler mainHandler;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads that both saw null
     * from creating two clients.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }

        return instance;
    }

    private HttpClient() {
        // Bound to the main looper, so the callbacks posted through it run on the UI thread,
        // whichever OkHttp worker received the response.
        this.mainHandler = new Handler(Looper.getMainLooper());

        // Worker threads come from a pool of 1 to 12 threads kept alive 60 seconds;
        // setMaxRequests(10) caps how many calls the dispatcher runs at once, and further calls
        // wait in its queue.
        Dispatcher dispatcher = new Dispatcher(ThreadPool.createExecutor(1, 12, 60L, TimeUnit.SECONDS, "app-http"));
        dispatcher.setMaxRequests(10);
        try {
            // Interceptors run in the order added: the token header is added before the redirect,
            // so it also reaches the redirected host.
            this.client = new OkHttpClient.Builder()
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .addInterceptor(interceptor)
                    .addInterceptor(redirectInterceptor)
                    .dispatcher(dispatcher)
                    .build();
        }  catch (Exception e) {
            LogUtils.error("okHttpClient Exception" + e.getMessage());
        }

    }

    public void cancelAll() {
        if (client == null) {
            return;
        }

        // Cancelled enqueued calls end through onFailure, so each enqueuing method below reports
        // them to its callback as an error.
        for (Call call : client.dispatcher().queuedCalls()) {
            call.cancel();
        }

        for (Call call : client.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    /**
     * Only builds the Call; the caller decides whether to execute or enqueue it, as get does. The
     * URL is logged only when StoragePaths.enabled is set, while the other builders always log it.
     */
    public Call newGetCall(final String url) {
        Request.Builder builder = new Request.Builder().url(url).get();
        if (StoragePaths.enabled) {
            LogUtils.debug("netWork--->url: " + url);
        }

        Request request = builder.build();
        return this.client.newCall(request);
    }

    public void get(final String url, ResultCallback<Pair<Integer,String>,Exception> callback) {

        Call call = newGetCall(url);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String result;
                // Some endpoints return a bare value rather than the usual code/message/data
                // envelope, so it is wrapped here by URL suffix; e.g. a bare [1,2] from listBanks
                // becomes {"code":0,"message":"success","data":[1,2]}.
                if(url.endsWith("salaryTaxCloudSignInfo")){
                    result = response.body().string();
                    // An empty body gets a fixed code-0 envelope; a body containing the text
                    // "code" anywhere is taken as already wrapped and passed on unchanged.
                    if(TextUtils.isEmpty(result)){//未签约
                        result = "{\"code\":0,\"message\":\"未签约\"}";
                    }else if(!result.contains("code")){
                        result = "{\"code\":0,\"message\":\"success\",\"data\":"+result+"}";
                    }
                } else if(url.endsWith("/salaryTaxCloudSignInfo/listBanks")){
                    result = response.body().string();
                    result = "{\"code\":0,\"message\":\"success\",\"data\":"+result+"}";
                }else if(url.endsWith("/rechargeType/list")){
                    result = response.body().string();
                    result = "{\"code\":0,\"message\":\"success\",\"data\":"+result+"}";
                }else {
                    result = response.body().string();
                }
                LogUtils.debug("netWork---请求返回码：" + code);
                LogUtils.debug("netWork---请求返回信息：" + result);
                // On 502 only a toast is shown, and the callback gets neither onSuccess nor
                // onError.
                if (code == 502) {
                    ToastUtils.showLongToastText("前方拥挤，前方拥挤，请稍后再试");
                }else {

                    if (callback != null) {
                        // Copied to an effectively final local because result is assigned in
                        // several branches and the lambda cannot capture it directly.
                        String finalResult = result;
                        mainHandler.post(()-> callback.onSuccess(new Pair<>(code, finalResult)));
                    }

                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    mainHandler.post(()-> callback.onError(e));
                }
            }
        });
    }

    public Call newDeleteCall(String url, RequestBody body) {

        // A null body becomes an empty form body; delete repeats this check before calling here,
        // so both entry points behave the same.
        if (body == null) {
            body = new FormBody.Builder().build();
        }
        LogUtils.debug("netWork--->url: " + url);
        Request request = new Request.Builder().url(url).delete(body).build();

        return this.client.newCall(request);
    }

    public void delete(String url, RequestBody body, ResultCallback<Pair<Integer,String>,Exception> callback) {
        if (body == null) {
            body = new FormBody.Builder().build();
        }
        Call call = newDeleteCall(url, body);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.error("--->error: " + e.getMessage() + "  " + e);
                if (callback != null) {
                    mainHandler.post(()-> callback.onError(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String result = response.body().string();
                // The new token is saved before the callback is posted, so any request the
                // callback starts already carries it through the interceptor.
                if (!StringUtils.isEmpty(response.header("access-token"))) {
                    UserPrefs.getInstance().setUserToken(response.header("access-token"));
                }
                LogUtils.debug("netWork---请求返回码：" + code);
                LogUtils.debug("netWork---请求返回信息：" + result);
                if (code == 502) {
                    ToastUtils.showLongToastText("前方拥挤，前方拥挤，请稍后再试");
                }else {
                    if (callback != null) {
                        mainHandler.post(()-> callback.onSuccess(new Pair<>(code, result)));
                    }
                }

            }
        });

    }

    public Call newPostCall(String url, RequestBody body) {

        // OkHttp rejects a POST without a body, so null becomes an empty form body.
        if (body == null) {
            body = new FormBody.Builder().build();
        }

        LogUtils.debug("netWork--->url: " + url);

        Request request = new Request.Builder().url(url).post(body).build();

        return this.client.newCall(request);

    }


    public void post(String url, RequestBody body, ResultCallback<Pair<Integer,String>,Exception> callback) {

        if (body == null) {
            body = new FormBody.Builder().build();
        }
        Call call = newPostCall(url, body);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.error("netWork--->error: " + e.getMessage() + "  " + e);
                if (callback != null) {
                    mainHandler.post(()-> callback.onError(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // string() reads the whole body into memory and closes it, so the response needs
                // no separate close.
                String result = response.body().string();
                LogUtils.debug("netWork---请求返回码：" + code);
                LogUtils.debug("netWork---请求返回信息：" + result);
                if (code == 502) {
                    // The toast is posted to the main thread, since the OkHttp worker thread has no
                    // looper of its own. The callback is not called on 502.
                    mainHandler.post(() -> Toast.makeText(App.getInstance().getApplicationContext(), "前方拥挤，前方拥挤，请稍后再试",Toast.LENGTH_SHORT).show());
                }else {
                    if (callback != null) {
                        mainHandler.post(()-> callback.onSuccess(new Pair<>(code, result)));
                    }
                }

            }
        });


    }

    public Call newPutCall(String url, RequestBody body) {

        if (body == null) {
            // OkHttp also requires a body for PUT, hence the same empty form body for null.
            body = new FormBody.Builder().build();
        }

        LogUtils.debug("netWork--->url: " + url);

        Request request = new Request.Builder().url(url).put(body).build();

        return this.client.newCall(request);
    }

    public void put(String url, RequestBody body, ResultCallback<Pair<Integer,String>,Exception> callback) {

        if (body == null) {
            body = new FormBody.Builder().build();
        }

        Call call=newPutCall(url, body);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.error("netWork--->error: " + e.getMessage() + "  " + e);
                if (callback != null) {
                    mainHandler.post(()-> callback.onError(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String result = response.body().string();
                // Same token refresh as in delete. post and get do not do this.
                if (!StringUtils.isEmpty(response.header("access-token"))) {
                    UserPrefs.getInstance().setUserToken(response.header("access-token"));
                }
                LogUtils.debug("netWork---请求返回码：" + code);
                LogUtils.debug("netWork---请求返回信息：" + result);
                if (code == 502) {
                    ToastUtils.showLongToastText("前方拥挤，前方拥挤，请稍后再试");
                }else {
                    if (callback != null) {
                        mainHandler.post(()-> callback.onSuccess(new Pair<>(code, result)));
                    }
                }

            }
        });
    }


    /**
     * Decodes the whole response stream into a Bitmap on the worker thread and posts only the
     * result to the main thread; BitmapFactory returns null for data it cannot decode, and that
     * null is passed to onSuccess.
     */
    public void loadBitmap(String url, ValueCallback<Bitmap,String> callback) {

        Request request = new Request.Builder().url(url).get().build();
        LogUtils.debug("netWork--->url: " + url);

        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    // Only the exception message reaches the callback, not the exception.
                    mainHandler.post(()-> callback.onError(e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream inputStream = response.body().byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                if (callback != null) {
                    mainHandler.post(()-> callback.onSuccess(bitmap));
                }
            }
        });
    }

    /**
     * Streams the response straight to path/fileName, overwriting any existing file; unlike the
     * other methods, its listener is called on the OkHttp worker thread rather than through
     * mainHandler.
     */
    public void download(String url, final String path, final String fileName, TransferListener listener) {

        Request request = new Request.Builder().url(url).build();
        LogUtils.debug("--->url: " + url);

        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response){

                LogUtils.debug("---请求返回码：" + response.code());
                // A non-2xx status ends here with an IOException naming the code, before any file
                // is opened.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onFailure(new IOException("HTTP " + response.code()));
                    return;
                }

                InputStream inputStream = null;

                byte[] buffer = new byte[2048];
                int len = 0;

                FileOutputStream fileOutputStream = null;

                try {
                    inputStream = response.body().byteStream();
                    // OkHttp gives -1 when the length is unknown, so total can be -1 in
                    // onProgress.
                    final long total = response.body().contentLength();
                    long sum = 0;

                    File picFile = new File(path, fileName);
                    fileOutputStream = new FileOutputStream(picFile);

                    // Progress is reported after each read of at most 2048 bytes; e.g. a 5000-byte
                    // body read in full chunks gives sums 2048, 4096, 5000.
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        sum += len;
                        listener.onProgress(total, sum);
                    }
                    fileOutputStream.flush();
                    // onStart is called only after the whole file has been written and flushed.
                    listener.onStart();
                }catch (Exception e) {
                    listener.onFailure(e);
                }finally {
                    // Both streams are closed whether the copy succeeded or not; close errors are
                    // ignored so they cannot hide a failure already reported.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        }catch (IOException e) {
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        }catch (IOException e) {
                        }
                    }
                }
            }
        });

    }
}
