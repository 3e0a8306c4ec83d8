/*
 * Robolectric tests that drive the account screens against the TestSupport server, which is reset
 * before each test. The password test walks ChangPassword through its field checks, a refused old
 * password, and a success that updates both the server and SharedPreference. The second test
 * checks ViewProfile, HelpActivity and AboutInnova, which loads its page only while the stored
 * password still matches.
 */
package com.pelrino.ams;

import static com.pelrino.ams.TestSupport.loginAs;
import static com.pelrino.ams.TestSupport.server;
import static com.pelrino.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrino.ams.Profile.ViewProfile;
import com.pelrino.ams.common.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Change password, profile, help and about. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private Context app;

    @Before
    public void setUp() {
        // Clears what earlier tests changed, such as a changed password, so each test starts from
        // the server's seeded state.
        server().reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void changePasswordChecksFieldsThenChangesItOnServer() {
        loginAs("E102");
        ChangPassword screen = Robolectric.buildActivity(ChangPassword.class).setup().get();
        EditText old = screen.findViewById(R.id.oldpass);
        EditText fresh = screen.findViewById(R.id.newpass);
        EditText confirm = screen.findViewById(R.id.confirmpass);

        // With every field empty, the first check flags the old password field.
        screen.findViewById(R.id.change).performClick();
        assertEquals("Enter Password", old.getError().toString());
        old.setText("Test105*");
        fresh.setText("new-secret");
        // Confirm differs from new by one trailing letter, so the mismatch check is what fails.
        confirm.setText("new-secrets");
        screen.findViewById(R.id.change).performClick();
        assertEquals("Passwords do not match", confirm.getError().toString());

        old.setText("not mine");
        confirm.setText("new-secret");
        screen.findViewById(R.id.change).performClick();
        // The wrong old password is reported after the click returns, so the test polls for the
        // error.
        waitUntil(() -> old.getError() != null && "Old password is not correct".equals(old.getError().toString()));

        old.setText("Test105*");
        screen.findViewById(R.id.change).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("new-secret", server().passwordOf("E102"));
        // The new password is stored locally too, and MainActivity is started next.
        assertEquals("new-secret", new SharedPreference().getValue(app));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void profileHelpAndAboutShowWhatTheAppHolds() {
        loginAs("E101");
        ViewProfile profile = Robolectric.buildActivity(ViewProfile.class).setup().get();
        // The name must match what the server holds for E101.
        assertEquals(server().nameOf("E101"), ((TextView) profile.findViewById(R.id.name)).getText().toString());
        // ViewProfile's employeeid string, a space and the id give this text.
        assertEquals("Employee ID: E101", ((TextView) profile.findViewById(R.id.EmpID)).getText().toString());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Help must show its help_text in a visible TextView somewhere under the window's root
        // view.
        assertTrue(shows(help.getWindow().getDecorView(), help.getString(R.string.help_text)));

        // the server's Base64 password as the home screen keeps it
        new SharedPreference().save12(app, Base64.encodeToString("pass101".getBytes(), Base64.DEFAULT));
        // With the stored password matching, About stays open, greets the user and loads its page
        // in the WebView.
        AboutInnova about = Robolectric.buildActivity(AboutInnova.class).setup().get();
        assertEquals("Welcome " + server().nameOf("E101"), ((TextView) about.findViewById(R.id.main)).getText().toString());
        assertEquals("http://www.vendor.example/about.html", shadowOf((WebView) about.findViewById(R.id.arvind)).getLastLoadedUrl());
        assertFalse(about.isFinishing());

        // Overwriting the stored password makes the next About screen finish, start Login and load
        // no page.
        new SharedPreference().save(app, "changed elsewhere");
        AboutInnova stale = Robolectric.buildActivity(AboutInnova.class).setup().get();
        assertTrue(stale.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf((WebView) stale.findViewById(R.id.arvind)).getLastLoadedUrl());

        // without network the alert lets Back close it
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(AboutInnova.class).setup();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.onBackPressed();
        assertFalse(alert.isShowing());
    }

    /**
     * Depth-first search for a TextView with exactly this text; a match counts only when isShown
     * is true, so the view and every ancestor must be visible.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
