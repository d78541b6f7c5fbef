package com.obderix.jaldetra.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.LoginActivity;
import com.obderix.jaldetra.bean.OperateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The older phone and code pages of a password or phone change come back, in their mode, when the system recreates the screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordPagesRestoreTest {

    private static ActivityController<LoginActivity> recreatedWith(BackFragment page) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().startFragment(page);
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void thePhonePageOfAPhoneChangeComesBackAsOne() {
        ChangePassWordFragment page = (ChangePassWordFragment) recreatedWith(new ChangePassWordFragment(OperateType.CHANGE_PHONE)).get().getCurrentFragment();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.change_phonenum_hint), page.phoneInputEdittext.getHint().toString());
    }

    @Test
    public void theCodePageOfARegistrationComesBackAsOne() {
        VerificationFragment page = (VerificationFragment) recreatedWith(new VerificationFragment(OperateType.REGISTER)).get().getCurrentFragment();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.register_text), page.verifyCodeBtn.getText().toString());
    }
}
