package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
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

    /** Submits the password page with the password typed twice; the loading dialog it shows is returned. */
    private Dialog submitPasswordPage(OperateType type, String nickname) {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.setPhone(TestHost.PHONE);
        activity.startFragment(new PasswordOperateFragment(type));
        shadowOf(Looper.getMainLooper()).idle();
        PasswordOperateFragment page = (PasswordOperateFragment) activity.getCurrentFragment();
        page.inputBinding.passwordEdit.setText("abcd1234");
        page.inputBinding.confirmPasswordEdit.setText("abcd1234");
        page.mainBinding.nicknameEdit.setText(nickname);
        TestHost.tap(page.mainBinding.submitButton);
        return ShadowDialog.getLatestDialog();
    }

    /** Registering without a nickname is refused on the page: its loading dialog goes. */
    @Test
    public void aRegistrationWithoutANicknameLeavesNoLoadingDialog() {
        Dialog loading = submitPasswordPage(OperateType.REGISTER, "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nickname_hint2), ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
    }

    /** A reset the server refuses (no code was sent) ends with its loading dialog gone. */
    @Test
    public void aRefusedResetLeavesNoLoadingDialog() throws Exception {
        Dialog loading = submitPasswordPage(OperateType.RESET_PASSWORD, "");
        TestHost.awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);

        assertFalse(loading.isShowing());
    }

    /** The signed-in password change, on a page the system recreated, still sends the new password. */
    @Test
    public void aRecreatedChangePasswordPageStillChangesThePassword() throws Exception {
        TestHost.signIn();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().startFragment(new PasswordOperateFragment(OperateType.CHANGE_PASSWORD));
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        PasswordOperateFragment page = (PasswordOperateFragment) controller.get().getCurrentFragment();
        page.inputBinding.passwordEdit.setText(TestHost.PASSWORD);
        page.inputBinding.confirmPasswordEdit.setText(TestHost.PASSWORD);
        TestHost.tap(page.mainBinding.submitButton);
        String changed = RuntimeEnvironment.getApplication().getString(R.string.reset_password_successful);
        TestHost.awaitMain(() -> changed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
