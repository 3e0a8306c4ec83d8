/*
 * Tests the camera screen that takes the photo for a selfie punch, and supplies the photo helpers
 * that other tests reuse. photo draws a fixed 40×30 bitmap of one colour, and takePhoto returns it
 * as the camera's answer. jpeg compresses that same bitmap, so callers can compare it byte for
 * byte with the photo the stub server received. takePhoto checks that the caller's intent targets
 * the camera screen, starts that screen, answers its image-capture request with RESULT_OK and
 * returns the activity. The test in this file cancels the capture instead, and checks that no
 * punch is posted or stored.
 */
package com.pelrino.ams;

import static com.pelrino.ams.TestSupport.loginAs;
import static com.pelrino.ams.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.pelrino.ams.BrodcastClass.AndroidCameraExample;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The camera screen (its online punch is in TeamPunchListTest, the offline one in UploadStoredPunchesTest). */
@RunWith(RobolectricTestRunner.class)
public class SelfiePunchTest {

    /** The picture the camera hands back, and the JPEG the app makes of it. */
    static Bitmap photo() {
        // A new bitmap is made on each call, and eraseColor fills every pixel, so two calls give
        // identical content.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        return photo;
    }

    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Callers compare this array with the posted photo using assertArrayEquals, so the bitmap,
        // the JPEG format and quality 70 must give the same bytes as the screen's own compression.
        photo().compress(Bitmap.CompressFormat.JPEG, 70, out);
        return out.toByteArray();
    }

    /** Opens the camera screen as the caller asked and answers its camera request with the picture. */
    static AndroidCameraExample takePhoto(Intent started) {
        // Fails at once if the caller's intent opens another screen, before setup would run the
        // wrong activity.
        assertEquals(AndroidCameraExample.class.getName(), started.getComponent().getClassName());
        AndroidCameraExample camera = Robolectric.buildActivity(AndroidCameraExample.class, started).setup().get();
        // setup runs onCreate, which must already have asked for a photo, so the next for-result
        // start is that capture request.
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The bitmap goes under "data", the extra in which an image-capture result carries its
        // thumbnail.
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        return camera;
    }

    @Test
    public void cameraClosedWithoutPhotoPunchesNothing() {
        // reset clears the recorded punches, so the zero count below reflects only this test.
        server().reset();
        Application app = RuntimeEnvironment.getApplication();
        loginAs("E104");
        Intent intent = new Intent(app, AndroidCameraExample.class).putExtra("UserID", "E104").putExtra("inout", "I");
        AndroidCameraExample camera = Robolectric.buildActivity(AndroidCameraExample.class, intent).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        // A cancelled capture carries no result intent, so null is passed.
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        assertTrue(camera.isFinishing());
        // Punchdata.db is never created, which shows that no offline punch was stored either.
        assertFalse(app.getDatabasePath("Punchdata.db").exists());
        assertEquals(0, server().punchesOf("E104").size());
    }
}
