/*
 * Checks three server-side account rules through the login screens. Registering a phone the server
 * already knows is refused with a toast, a wrong code is refused too, and the screen stays open.
 * The forgotten-password form looks the typed account up on the server and picks the next screen
 * by its kind. Two Weibo sign-ins in a row give the same user ID. AppRule sets up the app, and
 * Inbox reads the codes from the server's log.
 */
package com.lantania.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lantania.R;
import com.lantania.activity.MainActivity;
import com.lantania.bean.LoginItem;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the account jobs rest on: codes, accounts the server knows or not, token-only platforms. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Rule
    public AppRule app = new AppRule();
    @Rule
    public Inbox inbox = new Inbox();

    @Test
    public void aWrongCodeOrARegisteredPhoneIsRefused() throws Exception {
        Activity register = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        // Inbox.submit fills the form, asks for a code, types the logged code and submits. The
        // other tests sign in with 13800000001, so the server knows it and this gives the
        // registered-phone toast rather than success.
        inbox.submit(register, "13800000001", "pw");
        LoginTest.toast("该手机号已注册");
        ((EditText) register.findViewById(R.id.verification_yan)).setText("0");
        register.findViewById(R.id.verification_submit).performClick();
        LoginTest.toast("验证码错误");
        // Neither refusal may close the register screen.
        assertFalse(register.isFinishing());
    }

    @Test
    public void theForgottenPasswordGoesByTheAccountTheServerKnows() throws Exception {
        Activity forget = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), ForgetActivity.class));
        EditText account = (EditText) forget.findViewById(R.id.phone_edt);
        // A number the server has no account for is refused on the forgotten-password screen
        // itself.
        account.setText("13900000000");
        forget.findViewById(R.id.login_btn).performClick();
        LoginTest.toast("该手机号未注册");
        account.setText("zhou@example.com");
        forget.findViewById(R.id.login_btn).performClick();
        // A known account makes the screen finish and start the next one by the account's kind:
        // for an email, ForgetEmailActivity, which must show the typed address.
        Screens.waitFor(forget::isFinishing);
        Activity email = Launcher.start(shadowOf(forget).getNextStartedActivity());
        assertTrue(email instanceof ForgetEmailActivity);
        assertTrue(Screens.texts(email).contains("zhou@example.com"));
    }

    @Test
    public void aWeiboUserKnownOnlyByTheTokenIsFoundAgain() throws Exception {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        String[] ids = new String[2];
        // Each pass taps the Weibo button and reads the LoginItem from the "item" extra of the
        // screen it starts. Equal IDs show that the second sign-in found the account the first
        // made.
        for (int i = 0; i < 2; i++) {
            BindPhoneTest.thirdParty(main, R.id.sina);
            // peekNextStartedActivity waits without removing the intent. getNextStartedActivity
            // then removes it, so the second pass sees only its own start.
            Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            ids[i] = ((LoginItem) shadowOf(main).getNextStartedActivity().getSerializableExtra("item")).getID();
        }
        assertEquals(ids[0], ids[1]);
    }
}
