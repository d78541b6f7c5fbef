package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.account.AppSettings;
import app.token.ExpireTimer;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.LoginActivity;

import fragment.SmsLoginFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import testhost.TestHost;

/** Login by SMS code: a wrong code is answered with the wrong-code message; a registered account signs in. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeLoginTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    /** The login screen's SMS path up to the code page, for this phone. */
    static SmsLoginFragment codePage(LoginActivity activity, String phone) throws Exception {
        // the login button ignores a tap within 800 ms of the one before (another test's)
        Thread.sleep(900);
        // and the code's countdown is one for the whole app: another test's code may have started it
        ExpireTimer.getInstance().reset();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment login = (LoginFragment) activity.getCurrentFragment();
        TestHost.tap(login.binding.icon);
        login.accountBinding.inputField.setText(phone);
        TestHost.tap(login.binding.actionButton);
        TestHost.awaitMain(() -> activity.getCurrentFragment() instanceof SmsLoginFragment);
        return (SmsLoginFragment) activity.getCurrentFragment();
    }

    @Test
    public void aWrongSmsCodeShowsTheWrongCodeMessage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SmsLoginFragment sms = codePage(activity, TestHost.PHONE);
        String code = TestHost.server().getLastSmsCode(TestHost.PHONE);
        TestHost.editIn(sms.binding.verifyCodeView).setText(code.equals("000000") ? "111111" : "000000");
        TestHost.tap(sms.binding.submitButton);
        String wrong = activity.getString(R.string.auth_invalid);
        TestHost.awaitMain(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRegisteredAccountSignsInByItsCode() throws Exception {
        String other = "13900000007";
        TestHost.server().accounts.byPhone.put(other, new Accounts.Account("10077", other, "abcd1234", "Other"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SmsLoginFragment sms = codePage(activity, other);
        TestHost.editIn(sms.binding.verifyCodeView).setText(TestHost.server().getLastSmsCode(other));
        TestHost.tap(sms.binding.submitButton);
        TestHost.awaitMain(() -> "10077".equals(AppSettings.getUserId()));
        assertEquals("Other", AppSettings.getUserNickname());
    }
}
