/*
 * Walks the app's launch path under Robolectric. The package's launch intent must resolve to
 * IntroActivity. Its two pages are read and tapped through Ui's text lookup and clicks, and the
 * MainActivity intent it starts is then built by hand and checked tab by tab. The second test
 * builds IntroActivity twice in one test, so the second build sees whatever state the first run
 * left behind. The third keeps an ActivityController so it can recreate MainActivity as a rotation
 * does.
 */
package android.feverdg.com.trycustomview;

import android.content.Context;
import android.content.Intent;
import android.feverdg.com.trycustomview.Activities.MainActivity;
import android.feverdg.com.trycustomview.fragments.BodyWeightFragment;
import android.feverdg.com.trycustomview.fragments.HIITFragment;
import android.feverdg.com.trycustomview.fragments.LogFragment;
import android.feverdg.com.trycustomview.fragments.MoreFragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 and J2: the launcher's intro, then MainActivity and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Robolectric's application, fresh for each test; it serves the package manager lookup and
     * every string compared below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunShowsTwoIntroPagesThenFinishOpensMainWithItsFourTabs() {
        // Taking the manifest's launcher intent, rather than naming the activity, makes the test
        // start the way the launcher does.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the views are attached and shown; Ui.withText
        // and Ui.texts skip anything not shown.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        View page = intro.getWindow().getDecorView();

        assertTrue(Ui.texts(page).containsAll(Arrays.asList(context.getString(R.string.count_intervally),
                context.getString(R.string.count_intervally_description))));
        // Ui.withText gives null when no shown text view reads exactly "Skip", so a hidden button
        // passes.
        assertNull("skip is hidden", Ui.withText(page, "Skip"));
        Ui.click(Ui.withText(page, "Next"));
        assertTrue(Ui.texts(page).contains(context.getString(R.string.training_log)));
        // Only the first Next has been tapped, so nothing may have started yet;
        // getNextStartedActivity also removes what it returns.
        assertNull(shadowOf(intro).getNextStartedActivity());
        Ui.click(Ui.withText(page, context.getString(R.string.get_in)));

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("Back from MainActivity leaves the app", intro.isFinishing());
        // Robolectric records the started intent but does not launch it, so MainActivity is built
        // from that intent here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<Class<?>> screens = Arrays.asList(BodyWeightFragment.class, HIITFragment.class,
                LogFragment.class, MoreFragment.class);
        List<Integer> titles = Arrays.asList(R.string.body_weight, R.string.hiit, R.string.log, R.string.more);
        // Tabs are visited out of order, so each check follows a switch from a different tab; an
        // index picks the bar item, the fragment class and the title alike.
        for (int tab : new int[]{1, 3, 0, 2}) {
            assertEquals(screens.get(tab), Ui.tab(main, tab).getClass());
            assertEquals(context.getString(titles.get(tab)), main.getSupportActionBar().getTitle().toString());
        }
        // the other tabs' hosts are detached, so one screen shows at a time
        assertEquals(1, main.<android.view.ViewGroup>findViewById(R.id.nav_host_container).getChildCount());
        // At a tab's first screen there is nothing to go up to, so the call reports false.
        assertFalse(main.onSupportNavigateUp());
    }

    @Test
    public void laterRunOpensMainAtOnceAndFinishesTheIntro() {
        // The first run completes and leaves its state; the run below is the later one.
        Robolectric.buildActivity(IntroActivity.class).setup();

        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();

        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void afterRotationTheBarStillSwitchesTabsAndUpStillWorks() {
        ActivityController<MainActivity> rotating = Robolectric.buildActivity(MainActivity.class).setup();
        Ui.tab(rotating.get(), 3);
        // recreate destroys and rebuilds the activity as a rotation does; main must be read from
        // the controller afterwards, because the old instance is gone.
        rotating.recreate();
        MainActivity main = rotating.get();
        assertEquals(MoreFragment.class, Ui.shown(main.getSupportFragmentManager()).getClass());
        assertEquals(LogFragment.class, Ui.tab(main, 2).getClass());

        MoreFragment more = Ui.tab(main, 3);
        // Opens a deeper screen inside the more tab's host, so that up has somewhere to return
        // from.
        Ui.click(more.requireView().findViewById(R.id.question_and_answer_text));
        assertTrue(main.onSupportNavigateUp());
        Ui.idle();
        assertEquals(MoreFragment.class, Ui.shown(main.getSupportFragmentManager()).getClass());
    }
}
