/*
 * Boots the app under Robolectric and walks the chain of activities it starts. Each started intent
 * is built and set up, then the main looper runs for a while so delayed work and server replies
 * can start the next one. The last activity built is the one reported and drawn.
 */
package com.dalvatec.elantrapie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host (Robolectric): launches the manifest's launcher activity against the
 * server given by -Delantrapie.server, follows the screens it opens until one settles, prints that
 * screen and its visible texts, and writes target/start.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Keeps a server given with -Delantrapie.server and otherwise sets a local default, before
        // the first activity is built.
        System.setProperty("elantrapie.server", System.getProperty("elantrapie.server", "http://127.0.0.1:8000"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher match is used; an empty result throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity shown = null;
        // getNextStartedActivity returns null once nothing more was started, which ends the chain.
        for (Intent next = launch; next != null; next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Thirty rounds of 100 ms of looper time, each followed by a short real sleep, so
            // replies from other threads can land.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("Activity shown: " + shown.getClass().getName());
        System.out.println("Visible texts: " + AppTestSupport.visibleTexts(root));
        // The decor view must already have a non-zero size for this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
