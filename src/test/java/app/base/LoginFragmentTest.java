package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.DeviceActivity;
import com.obderix.jaldetra.activity.LoginActivity;
import com.obderix.jaldetra.bean.OperateType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.account.AppSettings;
import testhost.TestHost;

/** Log in by password on the login screen: a right password opens the device list, a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private LoginActivity activity;

    @BeforeClass
    public static void pointTheAppAtTheStandIn() {
        TestHost.server();
    }

    /**
     * Opens the login screen, ticks the terms, switches to password login and taps the button
     * (which ignores a tap within 800 ms of the one before: the other test's).
     */
    private void logIn(String phone, String password) throws InterruptedException {
        Thread.sleep(900);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment login = (LoginFragment) activity.getCurrentFragment();
        TestHost.tap(login.binding.icon);
        TestHost.tap(login.binding.cardOne);
        login.accountBinding.inputField.setText(phone);
        login.wxBinding.firstInput.setText(password);
        TestHost.tap(login.binding.actionButton);
    }

    @Test
    public void theRightPasswordIsStoredAndOpensTheDeviceList() throws Exception {
        logIn(TestHost.PHONE, TestHost.PASSWORD);
        TestHost.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestHost.server().uid, AppSettings.getUserId());
        assertEquals(TestHost.PHONE, AppSettings.getUserPhone());
        assertTrue(!TextUtils.isEmpty(AppSettings.getUserToken()));
        assertTrue(activity.isFinishing());
    }

    /** Login, tap the region, search 852 and tap its row: the login screen shows +852. */
    @Test
    public void aRegionFoundInTheListShowsItsCodeOnTheLoginScreen() throws Exception {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment login = (LoginFragment) activity.getCurrentFragment();
        TestHost.tap(login.accountBinding.titleText);
        TestHost.awaitMain(() -> activity.getCurrentFragment() instanceof AreaCodeFragment);
        AreaCodeFragment regions = (AreaCodeFragment) activity.getCurrentFragment();
        TestHost.awaitMain(() -> regions.adapter.getItemCount() > 200);
        regions.binding.searchInput.setText("852");
        TestHost.layOutAsPhone(regions.binding.resultList);
        TestHost.tap(regions.binding.resultList.getChildAt(0));

        TestHost.awaitMain(() -> activity.getCurrentFragment() instanceof LoginFragment);
        login = (LoginFragment) activity.getCurrentFragment();
        assertEquals("+852", login.accountBinding.titleText.getText().toString());
    }

    /** In simplified Chinese the region page lists the Chinese names. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aChinesePhoneListsTheRegionsInChinese() throws Exception {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.tap(((LoginFragment) activity.getCurrentFragment()).accountBinding.titleText);
        TestHost.awaitMain(() -> activity.getCurrentFragment() instanceof AreaCodeFragment);
        AreaCodeFragment regions = (AreaCodeFragment) activity.getCurrentFragment();
        TestHost.awaitMain(() -> regions.adapter.getItemCount() > 200);
        assertEquals("阿尔巴尼亚", regions.adapter.getItem(1).getName());
    }

    @Test
    public void aWrongPasswordShowsTheBadCredentialsMessage() throws Exception {
        logIn(TestHost.PHONE, "87654321");
        String refused = RuntimeEnvironment.getApplication().getString(R.string.login_error_bad_credentials);
        TestHost.awaitMain(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(TextUtils.isEmpty(AppSettings.getUserToken()));
    }

    /** The terms page opened from the login screen is still there after the screen turns. */
    @Test
    public void theTermsPageComesBackAfterTheScreenTurns() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().startFragment(new WebPageFragment(1));
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().getCurrentFragment() instanceof WebPageFragment);
    }

    /** The new-password page of a reset is still there after the screen turns. */
    @Test
    public void thePasswordPageComesBackAfterTheScreenTurns() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().startFragment(new PasswordOperateFragment(OperateType.RESET_PASSWORD));
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().getCurrentFragment() instanceof PasswordOperateFragment);
    }
}
