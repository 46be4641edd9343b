package com.lantanor.mall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantanor.mall.api.LoginApi;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.user.LoginJson;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.network.HttpClient;
import com.lantanor.mall.server.MallServer;
import com.lantanor.mall.util.UserPrefs;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.pair.Pair;

import org.junit.After;
import org.junit.Before;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared set-up for the job tests: the backend stand-in in this JVM, the app pointed at it, waiting for replies. */
public abstract class MallTestSupport {
    protected MallServer server;

    @Before
    public void startServer() throws Exception {
        server = MallServer.start(0);
        System.setProperty("mall.api.redirect", server.baseUrl());
        UserPrefs.getInstance().setUserToken(null);
        // an earlier start of this version has played the one-time new-features animation (AppStartTest starts fresh)
        UserPrefs.getInstance().putBoolean2("need_show_recommend_json", false);
        UserManager.getInstance().clear();
    }

    @After
    public void stopServer() throws Exception {
        // calls still running would post their replies into the next test's start: end them in this one
        HttpClient.getInstance().cancelAll();
        Field client = HttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(HttpClient.getInstance())).dispatcher();
        waitUntil(() -> dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("mall.api.redirect");
        server.stop();
    }

    /** Runs the main looper until the condition holds (network replies arrive on OkHttp threads and post back). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs a user in through the app's own API (code sent, read off the stand-in), storing the token as the app does. */
    protected String loginAs(String phone) {
        AtomicReference<Object> sent = new AtomicReference<>();
        MallApi.getInstance().sendLoginCode(phone, "0086", callback(sent));
        waitUntil(() -> sent.get() != null);
        AtomicReference<Object> login = new AtomicReference<>();
        LoginApi.getInstance().loginByPhone(phone, server.lastSmsCode(phone), "0086", null, callback(login));
        waitUntil(() -> login.get() != null);
        if (!(login.get() instanceof LoginJson)) {
            throw new AssertionError("login failed: " + login.get());
        }
        LoginJson.LoginData data = ((LoginJson) login.get()).getData();
        // stored as the code screen stores them after a login
        UserInfoJson.UserInfoData userInfo = new UserInfoJson.UserInfoData();
        userInfo.setUserId(data.getUserInfoEntity().getUserId());
        userInfo.setRoleId(data.getUserInfoEntity().getRoleId());
        userInfo.setNickName(data.getUserInfoEntity().getNickName());
        userInfo.setInviteCode(data.getUserInfoEntity().getInviteCode());
        userInfo.setParentId(data.getUserInfoEntity().getParentId());
        userInfo.setTempPhone(data.getPhone());
        UserPrefs.getInstance().setUserToken(data.getToken());
        UserPrefs.getInstance().setUserInfo(userInfo);
        return server.userIdOf(phone);
    }

    /** A callback that stores the result, or the error pair, into the given reference. */
    protected static <T> TaskCallback<T, Pair<Integer, String>> callback(AtomicReference<Object> into) {
        return new TaskCallback<T, Pair<Integer, String>>() {
            @Override
            public void onSuccess(T data) {
                into.set(data == null ? "null" : data);
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                into.set(error);
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
