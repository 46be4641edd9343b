/*
 * Exercises the login flow through MallApi, LoginApi and MemberApi directly, without screens,
 * against the server MallTestSupport starts. A sent code is read back from server.lastSmsCode. A
 * wrong code must fail, and the right one must give a token that later requests carry.
 */
package com.lantanor.mall.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lantanor.mall.MallTestSupport;
import com.lantanor.mall.entity.user.LoginJson;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.util.UserPrefs;
import com.melrovel.library.pair.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The session core through the app's own API classes against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest extends MallTestSupport {

    @Test
    public void wrongCodeIsRefusedAndRightCodeGivesATokenTheAppSends() {
        AtomicReference<Object> sent = new AtomicReference<>();
        MallApi.getInstance().sendLoginCode("13800000001", "0086", callback(sent));
        waitUntil(() -> sent.get() != null);
        String code = server.lastSmsCode("13800000001");
        assertNotNull(code);

        AtomicReference<Object> wrong = new AtomicReference<>();
        // The wrong code is guaranteed to differ from the real one: if the real code is 000000,
        // 111111 is used instead.
        String badCode = code.equals("000000") ? "111111" : "000000";
        LoginApi.getInstance().loginByPhone("13800000001", badCode, "0086", null, callback(wrong));
        waitUntil(() -> wrong.get() != null);
        assertTrue(wrong.get() instanceof Pair);
        // A refusal arrives through onError as a Pair whose second element is the message, and it
        // must not be empty.
        assertTrue(((Pair<?, ?>) wrong.get()).second.toString().length() > 0);

        AtomicReference<Object> right = new AtomicReference<>();
        LoginApi.getInstance().loginByPhone("13800000001", code, "0086", null, callback(right));
        waitUntil(() -> right.get() != null);
        String token = ((LoginJson) right.get()).getData().getToken();
        // The token is stored the way loginAs stores it, so the next request is sent with it.
        UserPrefs.getInstance().setUserToken(token);
        assertEquals(token, UserPrefs.getInstance().getUserToken());

        // the interceptor sends the stored token: an endpoint that needs a user answers for this one
        AtomicReference<Object> info = new AtomicReference<>();
        MemberApi.getInstance().getUserInfoByUserId(server.userIdOf("13800000001"), callback(info));
        waitUntil(() -> info.get() != null);
        // The message argument prints the error pair if the call failed instead.
        assertTrue(String.valueOf(info.get()), info.get() instanceof UserInfoJson);
    }
}
