package com.obderix.jaldetra.activity;

import app.base.LoginFragment;

/**
 * Login screen: hosts {@link LoginFragment} and, through {@link BaseFragmentActivity}, the area
 * code, phone and password values that the login, SMS and password fragments share.
 */
@com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment(LoginFragment.class)
public class LoginActivity extends BaseFragmentActivity {
}
