package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.account.AppSettings;
import app.base.PasswordOperateFragment;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog;
import app.dialog.OptionDialog;

import com.obderix.jaldetra.activity.LoginActivity;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;

import java.util.Calendar;

import jaldetra.api.DeviceRepository;

import fragment.SmsLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import testhost.TestHost;

/** The family group: a phone registered on the register screens is invited, listed with its joining date, and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class GroupMembersTest {

    static final String OTHER = "13900000001";

    /** The register path: the code page (SmsLoginFragment) sends and checks the SMS code, then the password page registers. */
    static void register(StandInServer server, String phone) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.setPhone(phone);
        SmsLoginFragment sms = new SmsLoginFragment(OperateType.REGISTER);
        activity.startFragment(sms);
        shadowOf(Looper.getMainLooper()).idle();
        sms.unsubscribe();
        TestHost.awaitMain(() -> server.getLastSmsCode(phone) != null);
        sms.submitAuthCode(server.getLastSmsCode(phone));
        TestHost.awaitMain(() -> activity.getCurrentFragment() instanceof PasswordOperateFragment);

        PasswordOperateFragment page = (PasswordOperateFragment) activity.getCurrentFragment();
        page.inputBinding.passwordEdit.setText("abcd1234");
        page.inputBinding.confirmPasswordEdit.setText("abcd1234");
        page.mainBinding.nicknameEdit.setText("Other");
        page.mainBinding.submitButton.performClick();
        TestHost.awaitMain(() -> phone.equals(AppSettings.getUserPhone())); // stored from the register answer
    }

    @Test
    public void anInvitedPhoneIsListedWithItsJoiningDateAndRemovedFromItsPage() throws Exception {
        StandInServer server = TestHost.server();
        register(server, OTHER);
        TestHost.chooseDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.startFragment(new GroupDetailFragment());
        shadowOf(Looper.getMainLooper()).idle();
        GroupDetailFragment group = (GroupDetailFragment) activity.getCurrentFragment();
        TestHost.awaitMain(() -> group.binding.adminName.getText().length() > 0);

        // add member → by phone number
        TestHost.tap(group.binding.addMemberButton);
        ((OptionDialog) ShadowDialog.getLatestDialog()).binding.firstOption.performClick();
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        input.getInputView().setText(OTHER);
        InputDialog.getBinding(input).cancelButton.performClick(); // carries the confirm listener
        TestHost.awaitMain(() -> group.binding.memberList.getChildCount() == 1);

        TestHost.tap(group.binding.memberList.getChildAt(0));
        GroupMemberDetailFragment member = (GroupMemberDetailFragment) activity.getCurrentFragment();
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(member.binding.joinTimeText.getText().toString(), member.binding.joinTimeText.getText().toString().startsWith(year));

        TestHost.tap(member.binding.removeButton);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        TestHost.awaitMain(() -> activity.getCurrentFragment() instanceof GroupDetailFragment);
        GroupDetailFragment back = (GroupDetailFragment) activity.getCurrentFragment();
        TestHost.awaitMain(() -> back.binding.memberList.getChildCount() == 0);
        String did = DeviceRepository.getInstance().getCurrentDeviceId();
        assertEquals(1, DeviceRepository.getInstance().getGroup(did).blockingFirst().getData().getUsers().size());
    }

    @Test
    public void aMembersSavedRemarkShowsWhenTheirPageOpens() throws Exception {
        String did = TestHost.chooseDevice();
        GroupInfoRespBean group = DeviceRepository.getInstance().getGroup(did).blockingFirst().getData();
        AppSettings.setRemarkName(AppSettings.getUserId(), "uid-aunt", "Aunt May");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.startFragment(GroupMemberDetailFragment.newInstance(group, "uid-aunt"));
        shadowOf(Looper.getMainLooper()).idle();
        GroupMemberDetailFragment member = (GroupMemberDetailFragment) activity.getCurrentFragment();
        assertEquals("Aunt May", member.binding.remarkText.getText().toString());
    }
}
