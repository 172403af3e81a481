/*
 * Exercises the account settings screen opened from the settings screen. It replaces the phone
 * after the old one is verified by code, changes the password through its form checks, binds,
 * unbinds and takes over the weixin binding, and signs out. settings and open tap a view and
 * launch the intent Robolectric recorded for that tap. Each test signs in through AppRule first.
 * Inbox supplies the SMS codes and, from the server log, shows whether a password was sent in a
 * GET URL. Outcomes are read from toasts, finishing screens and PreferenceUtil values.
 */
package com.lantania.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.lantania.R;
import com.lantania.activity.mine.SettingAccountActivity;
import com.lantania.activity.mine.SettingActivity;
import com.lantania.dialog.CustomDialog;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;
import com.lantania.utils.preference.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account settings: changing the phone and the password, bound platforms, signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Rule
    public AppRule app = new AppRule();
    @Rule
    public Inbox inbox = new Inbox();

    /** The account settings as the settings screen's account row opens them. */
    static Activity settings() throws Exception {
        // setupActivity takes the settings screen through create, start and resume. The tap only
        // records an intent, which Launcher.start then turns into the account screen.
        Activity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.account_layout).performClick();
        return Launcher.start(shadowOf(setting).getNextStartedActivity());
    }

    /**
     * getNextStartedActivity removes the recorded intent, so each call sees only the start its own
     * tap made.
     */
    static Activity open(Activity from, int view) throws Exception {
        from.findViewById(view).performClick();
        return Launcher.start(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void thePhoneIsChangedAfterTheOldOneIsVerified() throws Exception {
        app.signIn("1", "林木", "13800000001");
        Activity change = open(settings(), R.id.shouji_layout);
        // The stored phone is shown as +86 and groups of 3, 4 and 4 digits: 13800000001 becomes
        // "+86 138 0000 0001".
        assertTrue(Screens.texts(change).contains("+86 138 0000 0001"));
        change.findViewById(R.id.chang_btn).performClick();
        // The verify screen is started for a result. The same intent is kept so the result can be
        // handed back to the change screen below.
        Intent intent = shadowOf(change).getNextStartedActivityForResult().intent;
        Activity verify = Launcher.start(intent);

        // This verifies the old, signed-in number. The password argument is empty because this
        // step only needs the code.
        inbox.submit(verify, "13800000001", "");
        Screens.waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // Robolectric does not pass results between activities by itself, so the verify screen's
        // RESULT_OK is handed over here. The change screen must then finish.
        shadowOf(change).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(change.isFinishing());
        // Besides returning its result, the verify screen started the screen that binds the new
        // number.
        Activity bind = Launcher.start(shadowOf(verify).getNextStartedActivity());
        inbox.submit(bind, "13900000001", "");
        Screens.waitFor(bind::isFinishing);
        assertEquals(bind.getString(R.string.bound_phone_string7), ShadowToast.getTextOfLatestToast());
        // The new number must reach the stored user_phone, not just be accepted by the server.
        assertEquals("13900000001", PreferenceUtil.getInstance().getString("user_phone", ""));
    }

    @Test
    public void thePasswordIsChangedWhenTheFormIsRight() throws Exception {
        app.signIn("1", "林木", "13800000001");
        Activity pass = open(settings(), R.id.mima_layout);
        // The fields in form order: old password, new password, repeat.
        EditText[] fields = {(EditText) pass.findViewById(R.id.password_edt),
                (EditText) pass.findViewById(R.id.password_edt1), (EditText) pass.findViewById(R.id.password_edt2)};
        String[] values = {"secret2", "new1", "new2"};
        int[] toasts = {R.string.change_pass_string2, R.string.change_pass_string3, R.string.change_pass_string4,
                R.string.change_pass_string5};
        // Each pass taps submit, expects the next toast, then fills one more field. Empty gives
        // toast 2, old only gives 3, old and new give 4, and all three with new1 and new2
        // differing give 5. That is four toasts for three fields, so the last pass fills nothing.
        for (int i = 0; i < toasts.length; i++) {
            pass.findViewById(R.id.login_btn).performClick();
            assertEquals(pass.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                fields[i].setText(values[i]);
            }
        }
        // Once the repeat matches, the form reaches the server, which refuses secret2 as the old
        // password.
        fields[2].setText("new1");
        pass.findViewById(R.id.login_btn).performClick();
        LoginTest.toast("原密码错误");
        // With the right old password the change succeeds and the screen closes.
        fields[0].setText("secret1");
        pass.findViewById(R.id.login_btn).performClick();
        Screens.waitFor(pass::isFinishing);
        assertEquals(pass.getString(R.string.change_pass_string6), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOldAndTheNewPasswordGoInTheRequestBodyNotInTheUrl() throws Exception {
        app.signIn("1", "林木", "13800000001");
        Activity pass = open(settings(), R.id.mima_layout);
        ((EditText) pass.findViewById(R.id.password_edt)).setText("secret1");
        ((EditText) pass.findViewById(R.id.password_edt1)).setText("newpw1");
        ((EditText) pass.findViewById(R.id.password_edt2)).setText("newpw1");
        pass.findViewById(R.id.login_btn).performClick();
        Screens.waitFor(pass::isFinishing);
        // inUrl looks for a logged GET line that contains the text. Neither the old nor the new
        // password may appear in one.
        assertFalse(inbox.inUrl("secret1") || inbox.inUrl("newpw1"));
    }

    @Test
    public void aBindingThatCannotReachTheServerSaysSoAndLeavesNoProgressShown() throws Exception {
        app.signIn("1", "林木", "13800000001");
        Activity account = settings();
        // With no active network the bind must fail before any request. It shows the expected
        // toast and leaves no dialog created under id 1.
        shadowOf((ConnectivityManager) account.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        account.findViewById(R.id.weixin_switch).performClick();
        LoginTest.toast(account.getString(R.string.setting_account_string8));
        assertNull(shadowOf(account).getDialogById(1));
    }

    @Test
    public void platformsAreBoundTakenOverAndUnboundAndSigningOutForgetsTheUser() throws Exception {
        app.signIn("1", "林木", "13800000001");
        Activity account = settings();
        // The first tap binds weixin for user 1. USER_bangding becomes "weixin" only once the
        // server answers, hence the wait.
        account.findViewById(R.id.weixin_switch).performClick();
        Screens.waitFor(() -> "weixin".equals(PreferenceUtil.getInstance().getString("USER_bangding", "")));
        // Tapping the bound switch unbinds at once and empties USER_bangding.
        account.findViewById(R.id.weixin_switch).performClick();
        LoginTest.toast(account.getString(R.string.setting_account_string6));
        assertEquals("", PreferenceUtil.getInstance().getString("USER_bangding", ""));
        // Binding again leaves this weixin account with user 1, so user 3 below must take it over.
        account.findViewById(R.id.weixin_switch).performClick();
        Screens.waitFor(() -> "weixin".equals(PreferenceUtil.getInstance().getString("USER_bangding", "")));

        // The local login is cleared before signing in as user 3, who has no phone.
        PreferenceUtil.getInstance().removeLogin();
        app.signIn("3", "陈言", "");
        account = settings();
        // Because the platform account belongs to user 1, a CustomDialog asks for confirmation,
        // and queding confirms the takeover.
        account.findViewById(R.id.weixin_switch).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        // the first bind above gave the same toast: wait for the binding itself
        Screens.waitFor(() -> "weixin".equals(PreferenceUtil.getInstance().getString("USER_bangding", "")));
        assertEquals(account.getString(R.string.bound_phone_string9), ShadowToast.getTextOfLatestToast());

        // User 3 has no phone, so the phone row opens BoundPhoneActivity2 instead of the change
        // screen user 1 got.
        account.findViewById(R.id.shouji_layout).performClick();
        assertEquals(BoundPhoneActivity2.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        // Signing out goes through a confirmation dialog. Afterwards every listed key must be gone
        // (null, not just empty).
        account.findViewById(R.id.tuichu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        assertTrue(account.isFinishing());
        for (String key : new String[]{"user_id", "user_name", "user_avatar", "user_phone", "USER_pass", "USER_bangding"}) {
            assertNull(key, PreferenceUtil.getInstance().getString(key, null));
        }
    }
}
