/*
 * Starts the app through the package's launcher intent, with no server address stored, and checks
 * that it moves on to the URL setup screen. The Login activity only has to start SetUrl. The test
 * then builds that activity and makes it visible, so its views are laid out, and checks the URL
 * field and the Submit button. Finally it writes the screen's texts and a rendered PNG into the
 * build directory. NATIVE graphics mode makes the draw call into the bitmap produce real pixels.
 */
package com.pelrino.ams;

import static com.pelrino.ams.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.pelrino.ams.seturl.SetUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as the launcher does and writes the screen it shows to target/start-screen.{txt,png}. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherWithoutServerOpensSetUrl() throws Exception {
        // This is the intent a launcher would use, so the activity started is the one the manifest
        // marks as the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelrino.ams");
        Activity login = Robolectric.buildActivity(Login.class, launch).setup().get();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SetUrl.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SetUrl.class, next).setup().visible().get();
        assertNotNull(screen.findViewById(R.id.enterurl));
        assertEquals("Submit", ((TextView) screen.findViewById(R.id.submit)).getText().toString());
        // The buildDir system property chooses the output folder, and target is used when it is
        // unset.
        write(screen, new File(System.getProperty("buildDir", "target")));
    }

    /**
     * Writes two files: the activity's class name followed by the text of each TextView in the
     * decor view, one per line, and a PNG of the decor view.
     */
    private static void write(Activity screen, File dir) throws Exception {
        dir.mkdirs();
        View root = screen.getWindow().getDecorView();
        try (FileWriter out = new FileWriter(new File(dir, "start-screen.txt"))) {
            out.write(screen.getClass().getName() + "\n" + text(root));
        }
        // The width and height are non-zero only because visible() laid the window out; with zero,
        // createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start-screen.png"))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
