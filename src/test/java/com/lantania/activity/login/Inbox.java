package com.lantania.activity.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.lantania.R;
import com.lantania.testing.Screens;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The phone's inbox: the stub server has no SMS gateway and writes each verification code it
 * makes to its log (standard output), which this reads. The log also shows how each request
 * was sent.
 */
class Inbox extends ExternalResource {

    /**
     * Every byte written to standard output while the rule runs, searched by code() and inUrl().
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;

    @Override
    protected void before() {
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Bytes are also written through to the saved stream, so the output still shows in
                // the test run.
                out.write(b);
                // The same lock as logged(), so a read never sees the buffer mid-write.
                synchronized (log) {
                    log.write(b);
                }
            }
        }, true));
    }

    @Override
    protected void after() {
        // Put back the stream saved in before(); otherwise later tests keep writing into this
        // rule's log.
        System.setOut(out);
    }

    /** The last code sent to the phone, or null. */
    String code(String phone) {
        // Keeps the last match, so a code sent again replaces the earlier one for the same phone.
        Matcher m = Pattern.compile(" " + phone + " \\S+ (\\d+) \\(smsId").matcher(logged());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Whether the server logged a GET (which sends every parameter in its URL) holding the text. */
    boolean inUrl(String text) {
        return Pattern.compile("\\[stub-server\\] GET [^\n]*" + Pattern.quote(text)).matcher(logged()).find();
    }

    private String logged() {
        synchronized (log) {
            return new String(log.toByteArray(), Charset.defaultCharset());
        }
    }

    /**
     * Fills a VerificationView as its user does: the phone (when asked), the password (when
     * asked), a code got with its button and read here; then submits.
     */
    void submit(Activity screen, String phone, String password) throws Exception {
        EditText phoneEdit = (EditText) screen.findViewById(R.id.verification_phone);
        if (phoneEdit.getVisibility() == View.VISIBLE) {
            phoneEdit.setText(phone);
        }
        ((EditText) screen.findViewById(R.id.verification_pass)).setText(password);
        // Counted before the click: a new toast after it is the sign that the code request was
        // answered.
        final int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.get_yanz).performClick();
        Screens.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        ((EditText) screen.findViewById(R.id.verification_yan)).setText(code(phone));
        screen.findViewById(R.id.verification_submit).performClick();
    }
}
