package com.pelrino.ams;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.pelrino.ams.TestSupport.loginAs;
import static com.pelrino.ams.TestSupport.phoneAt;
import static com.pelrino.ams.TestSupport.server;
import static com.pelrino.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.pelrino.ams.BrodcastClass.AndroidCameraExample;
import com.pelrino.ams.MyTeamAttendance.MyTeamPunch;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Job 5 online, started by MyTeamPunch (job 7); the offline selfie is in UploadStoredPunchesTest. */
@RunWith(RobolectricTestRunner.class)
public class SelfiePunchTest {

    private Application app;

    @Before
    public void setUp() {
        server().reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        phoneAt(12.9716, 77.5946, false);
    }

    /** The picture the camera hands back, and the JPEG the app makes of it. */
    static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        return photo;
    }

    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo().compress(Bitmap.CompressFormat.JPEG, 70, out);
        return out.toByteArray();
    }

    /** Opens the camera screen as the caller asked and answers its camera request with the picture. */
    static AndroidCameraExample takePhoto(Intent started) {
        assertEquals(AndroidCameraExample.class.getName(), started.getComponent().getClassName());
        AndroidCameraExample camera = Robolectric.buildActivity(AndroidCameraExample.class, started).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        return camera;
    }

    @Test
    public void teamPunchPostsPhotoForTheMember() {
        loginAs("E100");
        int before = server().punchesOf("E101").size();
        Intent intent = new Intent(app, MyTeamPunch.class)
                .putExtra("UserID", "E101").putExtra("UserName", "Asha Rao").putExtra("INOUT", "OUT");
        MyTeamPunch punch = Robolectric.buildActivity(MyTeamPunch.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asha Rao", ((TextView) punch.findViewById(R.id.username)).getText().toString());

        punch.findViewById(R.id.btnPunchsave).performClick();
        assertTrue(punch.isFinishing());
        AndroidCameraExample camera = takePhoto(shadowOf(punch).getNextStartedActivity());
        waitUntil(() -> app.getString(R.string.AttanSave).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        List<StubServer.Punch> punches = server().punchesOf("E101");
        assertEquals(before + 1, punches.size());
        StubServer.Punch p = punches.get(before);
        assertEquals("SaveImage2", p.via);
        assertEquals("O", p.inOut);
        assertEquals("Field-Punch", p.comment);
        assertEquals("Latitude=12.9716", p.latitude);
        assertEquals("Longitude=77.5946", p.longitude);
        assertEquals(TimeZone.getDefault().getID(), p.timeZone);
        assertArrayEquals(jpeg(), p.photo);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void cameraClosedWithoutPhotoPunchesNothing() {
        loginAs("E104");
        Intent intent = new Intent(app, AndroidCameraExample.class).putExtra("UserID", "E104").putExtra("inout", "I");
        AndroidCameraExample camera = Robolectric.buildActivity(AndroidCameraExample.class, intent).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        assertTrue(camera.isFinishing());
        assertFalse(app.getDatabasePath("Punchdata.db").exists());
        assertEquals(0, server().punchesOf("E104").size());
    }
}
