/*
 * Walks the launch path: a first splash leads to the guide, its button leads home, and a second
 * splash start shows the splash screen itself. Each home tab is then clicked and pictured. shot
 * numbers the PNG files in the order they are taken, so they sort in that order. NATIVE graphics
 * mode lets views draw real pixels.
 */
package com.syriria.fenqi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as a phone starts the app: the launcher intent on SplashActivity, then each screen it reaches up to
 * the home screen and its four tabs, each written as a PNG under target/screens/. Not a test (run it with
 * `mvn test -Dtest=StartRun`).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun extends AppTestBase {
    /**
     * Count of pictures written so far; it prefixes file names as two digits.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // On first use the splash starts the guide during setup, so no waiting is needed.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, StartTest.launcher()).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        screenshot(guide);
        guide.findViewById(R.id.tv_go).performClick();
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        // This second start, after the guide, is the one pictured.
        splash = Robolectric.buildActivity(SplashActivity.class, StartTest.launcher()).setup().get();
        screenshot(splash);
        // Only waits for the splash to move on; the home screen is the one built from the guide's
        // intent.
        StartTest.afterSplash(splash);
        for (int tab : new int[]{R.id.tv_main, R.id.tv_discover, R.id.tv_business, R.id.tv_mine}) {
            main.findViewById(tab).performClick();
            // The clock advances for delayed posts, the real sleep lets server answers arrive, and
            // a final idle runs what they posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(main);
        }
    }

    private void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view has its size from setup; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The third picture, of the home screen, is named 03-Main_Activity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
