/*
 * Runs the app from LaunchActivity to the activity it starts and lets that activity settle. It
 * prints the activity's class and every text in its view tree. It then draws the decor view into a
 * bitmap and saves it as a PNG.
 */
package flipboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import flipboard.activities.LaunchActivity;
import flipboard.testing.AppTest;

/**
 * The start command (README): the app on the stand-in server, from the manifest's launcher to the
 * screen it opens; prints the texts of that screen and writes a picture of it to
 * target/screen.png. Not a test: surefire runs it only when asked by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Activity launcher = launch(LaunchActivity.class);
        Activity screen = follow(launcher);
        settle(3000);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        // Math.max(1, …) stops createBitmap from rejecting a zero width or height when the view
        // was never laid out.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The screen.png system property overrides the output path; the default path is relative
        // to the working directory.
        File file = new File(System.getProperty("screen.png", "../target/screen.png"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getCanonicalPath());
    }
}
