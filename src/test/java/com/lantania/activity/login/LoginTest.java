/*
 * Drives the login screen as it opens from the main screen's login dialog. It covers signing in
 * with its refusals, registering by phone, resetting a forgotten password by phone code, and a
 * check that passwords never appear in a logged GET URL. The helpers login, signIn and toast are
 * shared with the other login tests. login opens the screen as a user would, signIn fills and
 * submits the form, and toast waits for the latest toast to match. Outcomes are read from
 * PreferenceUtil values, finishing screens and result codes.
 */
package com.lantania.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lantania.R;
import com.lantania.activity.MainActivity;
import com.lantania.base.MApplication;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;
import com.lantania.utils.preference.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, register and the forgotten password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public AppRule app = new AppRule();
    @Rule
    public Inbox inbox = new Inbox();

    /** LoginActivity as the login dialog's account button opens it. */
    static Activity login(Activity from) throws Exception {
        // The next line takes the latest dialog, so it relies on this call having just shown the
        // login dialog.
        MApplication.isLogin(from);
        ShadowDialog.getLatestDialog().findViewById(R.id.manager).performClick();
        return Launcher.start(shadowOf(from).getNextStartedActivity());
    }

    static void signIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.account_edt)).setText(account);
        ((EditText) login.findViewById(R.id.password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    static void toast(String text) throws Exception {
        // This waits because the toast may follow a server answer. It checks only the latest
        // toast, so it passes at once if that toast already has the text.
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signingInShowsTheUserOnTheMainScreenAndMenu() throws Exception {
        // The controller is kept so the main screen can be paused and resumed after the sign-in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Activity login = login(main);

        // The refusals come in order: empty account, empty password, wrong password. The first two
        // are checked against app string resources, the third as literal text.
        signIn(login, "", "");
        toast(login.getString(R.string.login_string2));
        signIn(login, "13800000001", "");
        toast(login.getString(R.string.login_string3));
        signIn(login, "13800000001", "secret2");
        toast("账号或密码错误");
        // Signing in by user 1's email stores the same user as the phone would: ID 1 and phone
        // 13800000001.
        signIn(login, "linmu@example.com", "secret1");
        Screens.waitFor(login::isFinishing);

        PreferenceUtil prefs = PreferenceUtil.getInstance();
        assertEquals("1", prefs.getString("user_id", ""));
        assertEquals("13800000001", prefs.getString("user_phone", ""));
        assertTrue(prefs.isUSER_pass());
        // Pausing and resuming refreshes the main screen, which must then show the user icon. The
        // menu dialog must show the user's name.
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_icon2).getVisibility());
        main.findViewById(R.id.menu_image).performClick();
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("林木"));
    }

    @Test
    public void registeringByPhoneSignsInAndClosesTheLoginScreen() throws Exception {
        Activity login = login(Robolectric.setupActivity(MainActivity.class));
        login.findViewById(R.id.register_text).performClick();
        // Register is started for a result, so the login screen can close itself once registration
        // succeeds. The result is handed back by receiveResult below.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity register = Launcher.start(intent);

        ((EditText) register.findViewById(R.id.verification_phone)).setText("13900000009");
        ((EditText) register.findViewById(R.id.verification_pass)).setText("pw9");
        ((EditText) register.findViewById(R.id.verification_yan)).setText("123456");
        // The typed code 123456 was never requested, so the submit is refused with
        // bound_phone_string5.
        register.findViewById(R.id.verification_submit).performClick();
        assertEquals(register.getString(R.string.bound_phone_string5), ShadowToast.getTextOfLatestToast());

        // With a real code the new number registers and signs in as the returned user ID 5. The
        // screen ends with RESULT_OK, and the login screen finishes on receiving it.
        inbox.submit(register, "13900000009", "pw9");
        Screens.waitFor(register::isFinishing);
        assertEquals(register.getString(R.string.register_string2), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", PreferenceUtil.getInstance().getString("user_phone", ""));
        assertEquals("5", PreferenceUtil.getInstance().getString("user_id", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsSetAnewByPhone() throws Exception {
        Activity login = login(Robolectric.setupActivity(MainActivity.class));
        login.findViewById(R.id.forget_text).performClick();
        Activity forget = Launcher.start(shadowOf(login).getNextStartedActivity());
        EditText account = (EditText) forget.findViewById(R.id.phone_edt);

        forget.findViewById(R.id.login_btn).performClick();
        // An empty account and the seven-digit "1380000" are caught by the screen's own checks,
        // with these messages.
        assertEquals("请输入邮箱、手机号码", ShadowToast.getTextOfLatestToast());
        account.setText("1380000");
        forget.findViewById(R.id.login_btn).performClick();
        assertEquals("输入格式有误", ShadowToast.getTextOfLatestToast());
        account.setText("13800000002");
        forget.findViewById(R.id.login_btn).performClick();
        Screens.waitFor(forget::isFinishing);

        // A known phone leads to ForgetPhoneActivity, which shows it as "+86 138 0000 0002". The
        // code and the new password finish the reset.
        Activity phone = Launcher.start(shadowOf(forget).getNextStartedActivity());
        assertTrue(phone instanceof ForgetPhoneActivity);
        assertTrue(Screens.texts(phone).contains("+86 138 0000 0002"));
        inbox.submit(phone, "13800000002", "newpass2");
        Screens.waitFor(phone::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());

        // The login screen is still open underneath, so signing in there with the new password
        // proves the reset. User 2 owns this phone.
        signIn(login, "13800000002", "newpass2");
        Screens.waitFor(login::isFinishing);
        assertEquals("2", PreferenceUtil.getInstance().getString("user_id", ""));
    }

    @Test
    public void passwordsGoInTheRequestBodyNotInTheUrl() throws Exception {
        // Register, reset and sign-in send pw9 or newpw9. inUrl("pw9") also matches inside
        // "newpw9", so the single check below covers all three requests.
        Activity register = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        inbox.submit(register, "13900000009", "pw9");
        Screens.waitFor(register::isFinishing);
        // ForgetPhoneActivity takes the phone from the "phone" extra.
        Activity forget = Launcher.start(new Intent(register, ForgetPhoneActivity.class).putExtra("phone", "13900000009"));
        inbox.submit(forget, "13900000009", "newpw9");
        Screens.waitFor(forget::isFinishing);
        Activity login = Launcher.start(new Intent(register, LoginActivity.class));
        signIn(login, "13900000009", "newpw9");
        Screens.waitFor(login::isFinishing);
        assertFalse(inbox.inUrl("pw9"));
    }
}
