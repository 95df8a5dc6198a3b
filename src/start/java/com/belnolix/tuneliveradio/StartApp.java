/*
 * Starts the local radio server, resolves the app's launcher activity from the package manager and
 * drives it through setup under Robolectric, then runs the main looper until the home section list
 * has laid out a row. After a further second of looper time it walks the decor view, printing
 * every visible non-empty text, and renders that same view into an ARGB bitmap written as a PNG
 * under target. The window size comes from the class's qualifiers, and the native graphics mode
 * lets the draw call produce real pixels.
 */
package com.belnolix.tuneliveradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.RadioServer;

/**
 * The start (mvn test -Dtest=StartApp): runs the manifest's launcher activity under Robolectric,
 * its host here, against the stand-in server, prints what Home shows and saves a picture of it
 * as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        RadioServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent, so whichever activity the manifest marks as
        // launcher is built; setup takes it through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        RecyclerView sections = activity.findViewById(R.id.lv_news);
        // Up to 200 rounds of 50 ms, about 10 s of wall and looper time, because the list fills
        // from a reply that arrives on another thread; the loop ends as soon as one row exists.
        for (int i = 0; i < 200 && sections.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // One more second lets later replies and posted work run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or opening the stream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }

    private static void print(View view) {
        // INVISIBLE and GONE both end the walk here, so the whole subtree under a hidden view is
        // skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth-first and in child order, so texts print in layout order; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
