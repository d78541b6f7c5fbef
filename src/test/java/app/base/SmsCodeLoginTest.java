package app.base;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

import testhost.TestHost;

/** Login by SMS code: a wrong code is answered with the wrong-code message. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeLoginTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Test
    public void aWrongSmsCodeShowsTheWrongCodeMessage() throws Exception {
        // the login button ignores a tap within 800 ms of the one before (another test's)
        Thread.sleep(900);
        // and the code's countdown is one for the whole app: another test's code may have started it
        ExpireTimer.getInstance().reset();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment login = (LoginFragment) activity.getCurrentFragment();
        login.binding.icon.performClick();
        login.accountBinding.inputField.setText(TestHost.PHONE);
        login.binding.actionButton.performClick();
        TestHost.awaitMain(() -> activity.getCurrentFragment() instanceof SmsLoginFragment);

        SmsLoginFragment sms = (SmsLoginFragment) activity.getCurrentFragment();
        String code = TestHost.server().getLastSmsCode(TestHost.PHONE);
        TestHost.editIn(sms.binding.verifyCodeView).setText(code.equals("000000") ? "111111" : "000000");
        sms.binding.submitButton.performClick();
        String wrong = activity.getString(R.string.auth_invalid);
        TestHost.awaitMain(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
