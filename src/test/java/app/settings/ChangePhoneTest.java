package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.account.AppSettings;
import app.base.ChangePasswordFragment;
import app.base.MainFragment;
import app.token.ExpireTimer;

import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.model.retrofit.login.LoginRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.utils.PhoneUtils;

import fragment.SmsLoginFragment;

import java.util.HashMap;
import java.util.Map;

import jaldetra.api.AccountApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testhost.TestHost;

/** Me → account → Security → change phone: the old phone's code, the new phone and its code; then the password signs in with the new phone only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi") // a phone's screen, 1080x1920, where TestHost.tap lays the window out
public class ChangePhoneTest {

    static final String NEW_PHONE = "13900000088";

    static RetrofitResponse<LoginRespBean> signIn(String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", TestHost.PASSWORD);
        return AccountApi.getInstance().login(params).blockingFirst();
    }

    /** Types the code the stand-in sent to this phone on the code page and submits it. */
    static void enterCode(MainActivity activity, String phone) throws Exception {
        TestHost.awaitMain(() -> activity.getCurrentFragment() instanceof SmsLoginFragment
                && TestHost.server().getLastSmsCode(phone) != null);
        SmsLoginFragment sms = (SmsLoginFragment) activity.getCurrentFragment();
        TestHost.editIn(sms.binding.verifyCodeView).setText(TestHost.server().getLastSmsCode(phone));
        // the submit button ignores a tap within 800 ms of the one before
        Thread.sleep(900);
        TestHost.tap(sms.binding.submitButton);
    }

    /** The start's account back on its phone (by the same call), for any later test in this JVM. */
    @After
    public void phoneBack() {
        AccountApi.getInstance().getAuthStatus(TestHost.PHONE).blockingFirst(); // sends the code
        Map<String, Object> body = new HashMap<>();
        body.put("telephone", TestHost.PHONE);
        body.put("auth", TestHost.server().getLastSmsCode(TestHost.PHONE));
        AccountApi.getInstance().updatePhone(body).blockingFirst();
    }

    @Test
    public void theNewPhoneSignsInByPasswordAndTheOldOneIsRefused() throws Exception {
        TestHost.chooseDevice();
        ExpireTimer.getInstance().reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment main = (MainFragment) activity.getCurrentFragment();
        TestHost.tap(main.binding.section4);
        TestHost.tap(((MineFragment) main.fragments.get(3)).binding.tertiaryText);
        TestHost.tap(((AccountFragment) activity.getCurrentFragment()).binding.securityItem);
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.tap(((UserAccountSecurityFragment) activity.getCurrentFragment()).binding.changePhoneLayout);
        shadowOf(Looper.getMainLooper()).idle();

        // the current phone's code first
        TestHost.tap(((ChangePasswordFragment) activity.getCurrentFragment()).binding.nextButton);
        enterCode(activity, TestHost.PHONE);

        // then the new phone and its code
        TestHost.awaitMain(() -> activity.getCurrentFragment() instanceof ChangePasswordFragment);
        ChangePasswordFragment newPhone = (ChangePasswordFragment) activity.getCurrentFragment();
        newPhone.inputBinding.phoneEdit.setText(NEW_PHONE);
        TestHost.tap(newPhone.binding.nextButton);
        enterCode(activity, NEW_PHONE);

        TestHost.awaitMain(() -> activity.getCurrentFragment() instanceof UserAccountSecurityFragment);
        assertEquals(NEW_PHONE, AppSettings.getUserPhone());
        RetrofitResponse<LoginRespBean> withNew = signIn(NEW_PHONE);
        assertEquals(200, withNew.getStatus());
        assertEquals(TestHost.server().uid, withNew.getData().getUid());
        assertTrue(signIn(TestHost.PHONE).getStatus() != 200);
        // the open pages show the new phone: the Security page and the Me tab's header
        UserAccountSecurityFragment security = (UserAccountSecurityFragment) activity.getCurrentFragment();
        assertEquals(PhoneUtils.formatPhone(NEW_PHONE), security.binding.phoneText.getText().toString());
        assertEquals(PhoneUtils.hidePhoneNum(NEW_PHONE), ((MineFragment) main.fragments.get(3)).binding.secondaryText.getText().toString());
    }
}
