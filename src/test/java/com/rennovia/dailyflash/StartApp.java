/*
 * Drives the app on Robolectric's paused main looper instead of a device. The splash activity is
 * built and the looper is advanced so that its delayed start fires. The intent the splash started
 * is then replayed to build the next activity. That activity's view tree is walked by collectTexts
 * and drawn into a bitmap. Native graphics mode makes Canvas drawing produce real pixels in the
 * saved PNG.
 */
package com.rennovia.dailyflash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennovia.dailyflash.server.FakeServer;
import com.rennovia.dailyflash.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not part of the test run: starts the server replacement, runs the
 * app from SplashActivity, lets the splash delay pass, prints the activity that opens and its
 * visible texts, and saves its screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + FakeServer.start());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the looper by 1.5 seconds runs messages posted with delays up to that long. A
        // longer splash delay would leave no started intent, and next would be null on the
        // following lines.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is loaded from the intent's component name, so whichever activity the splash
        // chose is built, and it receives the same intent with its extras.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        // One more second lets messages the new screen posted during setup run before its views
        // are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("activity: " + type.getSimpleName());
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("texts:" + texts);
        View decor = screen.getWindow().getDecorView();
        // The decor view was laid out by setup, so its size is the window's size; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so a whole hidden subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; each other text goes on its own indented line, in depth-first
        // order of the tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
