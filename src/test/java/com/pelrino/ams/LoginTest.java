/*
 * Drives the server URL screen and the login screen under Robolectric against the stub server. The
 * tests type into the fields and click the buttons, then check the "AMS" preferences, the next
 * activity or service started and the errors shown. Every test resets the server first. Any step
 * that depends on a server reply is polled with waitUntil, because the reply arrives after the
 * click has returned.
 */
package com.pelrino.ams;

import static com.pelrino.ams.TestSupport.server;
import static com.pelrino.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.pelrino.ams.BackgroundDataPost.BackgroundSer;
import com.pelrino.ams.common.SharedPreference;
import com.pelrino.ams.seturl.SetUrl;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Setting the server, then logging in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Restores the server's seed data so that edits made by one test never reach the next.
        server().reset();
        // Mode 0 is MODE_PRIVATE; "AMS" is the file whose aurl, username and u_name keys the
        // assertions below read.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AMS", 0);
    }

    @Test
    public void setUrlSavesAnsweringServerAndOpensLogin() {
        SetUrl screen = Robolectric.buildActivity(SetUrl.class).setup().get();
        ((EditText) screen.findViewById(R.id.enterurl)).setText(server().address());
        screen.findViewById(R.id.submit).performClick();

        // The screen finishes only after the server answers, so polling isFinishing keeps the
        // assertions after the reply.
        waitUntil(() -> screen.isFinishing());
        assertEquals(server().address(), prefs.getString("aurl", null));
        // The Login screen is only queued as an intent, not launched; getNextStartedActivity takes
        // that intent off the queue.
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setUrlRefusesEmptyFieldAndSilentServer() throws Exception {
        SetUrl screen = Robolectric.buildActivity(SetUrl.class).setup().get();
        EditText field = screen.findViewById(R.id.enterurl);
        screen.findViewById(R.id.submit).performClick();
        // An empty field is refused at once, before any request, so no wait is needed here.
        assertEquals("Enter Server Url", field.getError().toString());

        int closedPort;
        // Port 0 lets the OS pick a free port, and closing the socket at the end of the try leaves
        // that port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        field.setText("127.0.0.1:" + closedPort);
        screen.findViewById(R.id.submit).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Server not found".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // A refused address must leave aurl unset and keep the screen open.
        assertNull(prefs.getString("aurl", null));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loginStoresEmployeeAndOpensHome() {
        // Login reads the server address from aurl, so it is stored before the screen is built.
        prefs.edit().putString("aurl", server().address()).commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.empid)).setText("E101");
        ((EditText) login.findViewById(R.id.password)).setText("pass101");
        login.findViewById(R.id.login).performClick();

        waitUntil(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("E101", prefs.getString("username", null));
        assertEquals(server().nameOf("E101"), prefs.getString("u_name", null));
        // The typed password is kept through SharedPreference; MainActivityTest shows later
        // screens comparing against it.
        assertEquals("pass101", new SharedPreference().getValue(login));
        assertEquals(BackgroundSer.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        prefs.edit().putString("aurl", server().address()).commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText emp = login.findViewById(R.id.empid);
        EditText password = login.findViewById(R.id.password);
        // The fields are checked in order, employee ID first and then password, and each error is
        // set right on the click.
        login.findViewById(R.id.login).performClick();
        assertEquals("Enter Employee ID", emp.getError().toString());
        emp.setText("E101");
        login.findViewById(R.id.login).performClick();
        assertEquals("Enter Password", password.getError().toString());

        // A wrong password is refused by the server and reported only by a toast.
        password.setText("wrong");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> "Invalid Employee ID or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The failed attempt stores neither the user nor the password.
        assertNull(prefs.getString("username", null));
        assertNull(new SharedPreference().getValue(login));
    }
}
