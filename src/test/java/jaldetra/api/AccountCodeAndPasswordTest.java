package jaldetra.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.account.AppSettings;

import com.obderix.jaldetra.model.retrofit.login.LoginRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import testhost.TestHost;

/**
 * Sign-in by SMS code (LoginFragment.sendSmsCode, SmsLoginFragment.bindPhoneRequest) and the
 * password reset and change (SmsLoginFragment.submitAuthCode, PasswordOperateFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCodeAndPasswordTest {

    static final String PHONE = TestHost.PHONE;
    static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = TestHost.server();
    }

    /** The stand-in is shared by every test of this class loader: give the account its password back. */
    @After
    public void restorePassword() {
        server.password = TestHost.PASSWORD;
    }

    static Map<String, Object> body(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The code request every SMS screen makes (AccountApi.getAuthStatus sends GET /v1/app/auth). */
    static String sendCode() {
        assertTrue(AccountApi.getInstance().getAuthStatus(PHONE).blockingFirst().isOk());
        return server.getLastSmsCode(PHONE);
    }

    static RetrofitResponse<LoginRespBean> loginWithPassword(String password) {
        return AccountApi.getInstance().login(body("username", PHONE, "password", password)).blockingFirst();
    }

    @Test
    public void smsCodeSignsInAndAWrongCodeIsRefused() {
        String code = sendCode();

        RetrofitResponse<LoginRespBean> wrong = AccountApi.getInstance().quickLoginWechat(body("auth", code + "9", "telephone", PHONE)).blockingFirst();
        RetrofitResponse<LoginRespBean> right = AccountApi.getInstance().quickLoginWechat(body("auth", code, "telephone", PHONE)).blockingFirst();

        assertFalse(wrong.isOk());
        assertEquals(server.uid, right.getData().getUid());
        assertTrue(server.userTokens.containsKey(right.getData().getToken()));
    }

    @Test
    public void passwordResetByCodeAndChangedWhenSignedInEachTimeRefusingTheOldOne() {
        // forgotten password: the code is checked, then sent again with the new password
        String code = sendCode();
        assertTrue(AccountApi.getInstance().authorizeApp(body("auth", code, "phone", PHONE)).blockingFirst().isOk());
        assertTrue(AccountApi.getInstance().changePassword(body("password", "reset-pw1", "auth", code, "telephone", PHONE)).blockingFirst().isOk());
        assertEquals(1102, loginWithPassword(TestHost.PASSWORD).getStatus());

        // signed in with it, the password is changed from the account's security page
        LoginRespBean in = loginWithPassword("reset-pw1").getData();
        AppSettings.setUserPhone(PHONE);
        AppSettings.setUserPassword("reset-pw1");
        AppSettings.setUserToken(in.getToken());
        assertTrue(AccountApi.getInstance().updateUser(body("password", "change-pw2")).blockingFirst().isOk());

        assertEquals(1102, loginWithPassword("reset-pw1").getStatus());
        assertTrue(loginWithPassword("change-pw2").isOk());
    }
}
