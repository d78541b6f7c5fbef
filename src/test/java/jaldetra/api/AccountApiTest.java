package jaldetra.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.account.AppSettings;

import com.obderix.jaldetra.model.retrofit.login.LoginRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import io.reactivex.Observable;
import me.goldze.mvvmhabit.utils.RxUtils;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import testhost.TestHost;

/** Sign-in by password (LoginFragment) and by the saved token (SplashActivity). */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = TestHost.server();
    }

    /** What an app observer was handed: the data, or the status and message of a refusal. */
    static class Outcome extends RetrofitDisposableObserver<RetrofitResponse<LoginRespBean>> {
        volatile boolean done;
        Object data;
        int status;
        String message;

        @Override
        public void onResult(Object o) {
            data = o;
            done = true;
        }

        @Override
        public void _onError(int code, String msg) {
            status = code;
            message = msg;
            done = true;
        }
    }

    static Outcome run(Observable<RetrofitResponse<LoginRespBean>> call) throws InterruptedException {
        Outcome o = new Outcome();
        call.compose(RxUtils.<RetrofitResponse<LoginRespBean>>schedulersTransformer()).subscribe(o);
        TestHost.awaitMain(() -> o.done);
        return o;
    }

    @Test
    public void staleSavedTokenIsRenewedWithTheSavedPasswordAndTheCallRetried() throws Exception {
        AppSettings.setUserPhone(TestHost.PHONE);
        AppSettings.setUserPassword(TestHost.PASSWORD);
        AppSettings.setUserToken("stale");

        Outcome o = run(AccountApi.getInstance().refreshToken());

        LoginRespBean info = (LoginRespBean) o.data;
        assertEquals(server.uid, info.getUid());
        assertTrue(server.userTokens.containsKey(info.getToken()));
        assertNotEquals("stale", AppSettings.getUserToken());
    }
}
