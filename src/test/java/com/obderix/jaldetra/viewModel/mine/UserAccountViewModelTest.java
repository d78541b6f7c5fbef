package com.obderix.jaldetra.viewModel.mine;

import static org.junit.Assert.assertEquals;

import app.account.AppSettings;

import jaldetra.api.AccountApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import testhost.TestHost;

/** Log out, as AccountFragment.doLogout drives its view model. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountViewModelTest {

    static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = TestHost.server();
    }

    @Test
    public void logoutEndsTheSessionAndItsTokenIsThenRefused() throws Exception {
        TestHost.signIn();
        String token = AppSettings.getUserToken();
        UserAccountViewModel vm = new UserAccountViewModel(RuntimeEnvironment.getApplication());

        vm.unbindAccount();
        TestHost.awaitMain(() -> !server.userTokens.containsKey(token));
        AppSettings.clearUserInfo();

        AppSettings.setUserToken(token);
        assertEquals(401, AccountApi.getInstance().getSocialStatus().blockingFirst().getStatus());
    }
}
