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
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunShowsTwoIntroPagesThenFinishOpensMainWithItsFourTabs() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        View page = intro.getWindow().getDecorView();

        assertTrue(Ui.texts(page).containsAll(Arrays.asList(context.getString(R.string.count_intervally),
                context.getString(R.string.count_intervally_description))));
        assertNull("skip is hidden", Ui.withText(page, "Skip"));
        Ui.click(Ui.withText(page, "Next"));
        assertTrue(Ui.texts(page).contains(context.getString(R.string.training_log)));
        assertNull(shadowOf(intro).getNextStartedActivity());
        Ui.click(Ui.withText(page, context.getString(R.string.get_in)));

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<Class<?>> screens = Arrays.asList(BodyWeightFragment.class, HIITFragment.class,
                LogFragment.class, MoreFragment.class);
        List<Integer> titles = Arrays.asList(R.string.body_weight, R.string.hiit, R.string.log, R.string.more);
        for (int tab : new int[]{1, 3, 0, 2}) {
            assertEquals(screens.get(tab), Ui.tab(main, tab).getClass());
            assertEquals(context.getString(titles.get(tab)), main.getSupportActionBar().getTitle().toString());
        }
        // the other tabs' hosts are detached, so one screen shows at a time
        assertEquals(1, main.<android.view.ViewGroup>findViewById(R.id.nav_host_container).getChildCount());
        assertFalse(main.onSupportNavigateUp());
    }

    @Test
    public void laterRunOpensMainAtOnceAndItsPagelessIntroSkipsToMain() {
        Robolectric.buildActivity(IntroActivity.class).setup();

        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();

        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Ui.click(Ui.withText(again.getWindow().getDecorView(), "Skip")); // shown on Back from MainActivity
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
