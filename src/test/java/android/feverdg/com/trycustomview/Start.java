/*
 * Runs the app's start path under Robolectric and records each screen for a person to look at,
 * with no assertions. The intro class is read from the launch intent and MainActivity from the
 * intent the intro starts, so no screen is named in code. Each screen's shown texts are printed,
 * and its decor view is drawn into a PNG. Native graphics mode is what makes those drawings hold
 * real pixels, and the screen qualifier fixes their size.
 */
package android.feverdg.com.trycustomview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, as the launcher does it (not part of the test run):
 * mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * Prints each screen's visible texts and saves a screenshot of it under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Start {
    /**
     * Output goes to a start folder under the start.out system property, or under target when that
     * property is unset.
     */
    private final File out = new File(System.getProperty("start.out", "target"), "start");

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is loaded by name and must be an Activity, otherwise asSubclass
        // throws.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity intro = Robolectric.buildActivity(launcher, launch).setup().get();
        show(intro, "intro-1");
        Ui.click(Ui.withText(intro.getWindow().getDecorView(), "Next"));
        show(intro, "intro-2");
        // Getting in starts the next activity, which is taken from the shadow and built by hand
        // below.
        Ui.click(Ui.withText(intro.getWindow().getDecorView(), context.getString(R.string.get_in)));

        Intent next = shadowOf(intro).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.mBottomNavigationView);
        // Visits every bottom-bar item in menu order; a title "a b" at index 0 gives the file name
        // tab-1-a_b.
        for (int i = 0; i < tabs.getMenu().size(); i++) {
            tabs.setSelectedItemId(tabs.getMenu().getItem(i).getItemId());
            Ui.idle();
            show(main, "tab-" + (i + 1) + "-" + tabs.getMenu().getItem(i).getTitle().toString().replace(' ', '_'));
        }
    }

    private void show(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : Ui.texts(decor)) System.out.println("  " + text.replace('\n', ' '));
        // The folder is created before each write; mkdirs does nothing when it already exists.
        out.mkdirs();
        // The bitmap takes the decor's laid-out size, so the activity must already be set up when
        // show is called.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect on the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
