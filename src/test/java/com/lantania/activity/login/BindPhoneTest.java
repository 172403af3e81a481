/*
 * Covers signing in through a third-party platform and attaching a phone to that account.
 * thirdParty opens the login dialog from the main screen and taps a platform. A new user is sent
 * to BoundPhoneActivity2 with the server's LoginItem, binds a phone by SMS code through Inbox, and
 * on the next sign-in goes straight in. A phone already bound to another account is taken over
 * only after a confirmation dialog. A password set with the phone must not be sent in a GET URL.
 */
package com.lantania.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lantania.R;
import com.lantania.activity.MainActivity;
import com.lantania.activity.WebViewActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.LoginItem;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Third-party sign-in and binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Rule
    public AppRule app = new AppRule();
    @Rule
    public Inbox inbox = new Inbox();

    /** Taps a platform in the login dialog that the main screen's login check opens. */
    static void thirdParty(Activity main, int button) {
        // The return value is ignored. The next line takes the latest dialog, so this relies on
        // the call having just shown the login dialog.
        MApplication.isLogin(main);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void aNewQqUserBindsAPhoneAndIsThenSignedInDirectly() throws Exception {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        thirdParty(main, R.id.qq);
        // The platform's answer comes later, so the test waits until a start is recorded, without
        // taking it.
        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BoundPhoneActivity2.class.getName(), intent.getComponent().getClassName());
        // isPass is present here. In the second test, the bind screen started for a user who is
        // already signed in hides its password field.
        assertTrue(intent.hasExtra("isPass"));
        LoginItem item = (LoginItem) intent.getSerializableExtra("item");
        // A new platform user is not stored as signed in until a phone is bound.
        assertFalse(PreferenceUtil.getInstance().isLogin());

        Activity bind = Launcher.start(intent);
        // The screen shows the platform's display name followed by a fixed string.
        assertTrue(Screens.texts(bind).contains(item.getDisplay_name() + bind.getString(R.string.bound_phone_string10)));
        // Binding with a password stores the platform account as the user, with the bound phone
        // and USER_pass set.
        inbox.submit(bind, "13900000005", "pw5");
        Screens.waitFor(bind::isFinishing);
        assertEquals(item.getID(), PreferenceUtil.getInstance().getString("user_id", ""));
        assertEquals("13900000005", PreferenceUtil.getInstance().getString("user_phone", ""));
        assertTrue(PreferenceUtil.getInstance().isUSER_pass());

        // After the local login is cleared, signing in with QQ again must sign in directly as the
        // same user with qq recorded, and start no screen.
        PreferenceUtil.getInstance().removeLogin();
        thirdParty(main, R.id.qq);
        Screens.waitFor(() -> PreferenceUtil.getInstance().isLogin());
        assertEquals(item.getID(), PreferenceUtil.getInstance().getString("user_id", ""));
        assertEquals("13900000005", PreferenceUtil.getInstance().getString("user_phone", ""));
        assertEquals("qq", PreferenceUtil.getInstance().getString("USER_bangding", ""));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPhoneBoundElsewhereIsTakenOverAfterTheConfirmation() throws Exception {
        app.signIn("3", "陈言", "");
        Activity main = Robolectric.setupActivity(MainActivity.class);
        // User 3 has no phone. The next start recorded on main is the bind screen, whose password
        // field is hidden for this case.
        assertFalse(MApplication.isBound(main));
        Activity bind = Launcher.start(shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, bind.findViewById(R.id.verification_pass).getVisibility());
        // xieyi opens a WebViewActivity.
        bind.findViewById(R.id.xieyi).performClick();
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        // 13800000002 is user 2's phone, so after the code the server asks for confirmation
        // instead of binding.
        inbox.submit(bind, "13800000002", "");
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's first text must start with the already-bound message. Until it is
        // confirmed, the bind screen stays open.
        assertTrue(Screens.texts(confirm.getWindow().getDecorView()).get(0).startsWith("该手机号已绑定其他账号"));
        assertFalse(bind.isFinishing());
        confirm.findViewById(R.id.queding).performClick();
        Screens.waitFor(bind::isFinishing);
        assertEquals(bind.getString(R.string.bound_phone_string8), ShadowToast.getTextOfLatestToast());
        assertEquals("13800000002", PreferenceUtil.getInstance().getString("user_phone", ""));
        // Once taken over, the number belongs to user 3. isBound now holds, and signing in with it
        // and user 3's password gives ID 3.
        assertTrue(MApplication.isBound(main));

        Activity login = Launcher.start(new Intent(main, LoginActivity.class));
        LoginTest.signIn(login, "13800000002", "secret3");
        Screens.waitFor(login::isFinishing);
        assertEquals("3", PreferenceUtil.getInstance().getString("user_id", ""));
    }

    @Test
    public void aPasswordSetWithThePhoneGoesInTheRequestBodyNotInTheUrl() throws Exception {
        app.signIn("3", "陈言", "");
        // The screen is started directly with an isPass extra, so the form also sends a password.
        // The taken-over number again needs the confirmation first.
        Activity bind = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), BoundPhoneActivity2.class)
                .putExtra("isPass", ""));
        inbox.submit(bind, "13800000002", "pw3");
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        Screens.waitFor(bind::isFinishing);
        assertFalse(inbox.inUrl("pw3"));
    }
}
