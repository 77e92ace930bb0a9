/*
 * Checks the body-weight tab's timed workout under Robolectric: the begin flow through the
 * countdown dialog, set counting, sounds and line drawing, cancel, leaving the app, input checks
 * and the toolbar toggles. Each test builds MainActivity through an ActivityController so it can
 * pause, stop, resume or destroy the activity. Sound checks read what the shadow of the fragment's
 * private mSoundPool has recorded, and clearPlayed resets that record so that later asserts only
 * see sounds played after a cancel or an exit. The two countdown tests sleep in real time, because
 * they check what happens when its five seconds end without a skip.
 */
package android.feverdg.com.trycustomview;

import android.feverdg.com.trycustomview.Activities.MainActivity;
import android.feverdg.com.trycustomview.custom_widgts.AnimatedLineView;
import android.feverdg.com.trycustomview.fragments.BodyWeightFragment;
import android.feverdg.com.trycustomview.fragments.CountDownDialogFragment;
import android.feverdg.com.trycustomview.fragments.UpdateInformationDialogFragment;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3, J4 and J6 on the body-weight tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class BodyWeightTest {
    /**
     * Kept so that tests can drive the activity lifecycle after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private BodyWeightFragment screen;
    private View view;

    @Before
    public void openTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        screen = Ui.tab(main, 0);
        view = screen.requireView();
    }

    private TextView text(int id) {
        return view.findViewById(id);
    }

    private void seek(int id, int progress) {
        view.<SeekBar>findViewById(id).setProgress(progress);
    }

    /**
     * Sets the three bars and clicks begin, then checks that the bottom bar hides as soon as the
     * run starts. Callers then make their assertions on a running workout, with hint_left already
     * showing the first set.
     */
    private void begin(int exercise, int rest, int sets) {
        seek(R.id.exercise_interval_seeker, exercise);
        seek(R.id.break_interval_seeker, rest);
        seek(R.id.repetition_seeker, sets);
        Ui.click(view.findViewById(R.id.begin_bn));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.mBottomNavigationView).getVisibility());
        Ui.skipCountDown(screen);
    }

    /** Begins a one-set workout and leaves its countdown to run. */
    private void beginWithItsCountDown() {
        // All three values are nonzero, so the begin click passes validation and the countdown
        // dialog opens.
        seek(R.id.exercise_interval_seeker, 3);
        seek(R.id.break_interval_seeker, 3);
        seek(R.id.repetition_seeker, 1);
        Ui.click(view.findViewById(R.id.begin_bn));
    }

    /**
     * The state every normal end must return to: the panel controls and the bottom bar are visible
     * again, and the hint and the cancel button are hidden.
     */
    private void assertPanelRestored() {
        assertEquals(View.VISIBLE, view.findViewById(R.id.begin_bn).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.exercise_interval_seeker).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mBottomNavigationView).getVisibility());
        assertEquals(View.INVISIBLE, text(R.id.hint_left).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.cancel_bn).getVisibility());
    }

    @Test
    public void updateNoticeShowsOnceAndItsCloseIconDismissesIt() {
        // The update notice shows on this launch. After its close icon is tapped, a new
        // MainActivity does not show it, so the dismissal is remembered across activity instances.
        UpdateInformationDialogFragment notice = Ui.dialog(main.getSupportFragmentManager(), UpdateInformationDialogFragment.class);
        assertTrue(notice.getDialog().isShowing());
        assertNotNull(notice.requireView().findViewById(R.id.textView4));

        Ui.click(notice.requireView().findViewById(R.id.close_update_information_dialog));

        assertNull(Ui.dialog(main.getSupportFragmentManager(), UpdateInformationDialogFragment.class));
        MainActivity later = Ui.main();
        assertNull(Ui.dialog(later.getSupportFragmentManager(), UpdateInformationDialogFragment.class));
    }

    @Test
    public void workoutOfPattern2121RunsEverySetWithSoundsAndLinesThenRestoresThePanel() {
        assertEquals("2-1-2-1", text(R.id.show_chosen_pattern).getText().toString());
        // With exercise 2 and break 1, a 2-1-2-1 set runs 2+1+2+1 = 6 s and two sets are run.
        begin(2, 1, 2);
        assertEquals("2", text(R.id.read_exercise_interval).getText().toString());
        // The shadow of the fragment's mSoundPool records each raw resource played, which lets the
        // test check the start, exercise, break and end sounds.
        ShadowSoundPool sounds = shadowOf(Ui.<SoundPool>field(screen, "mSoundPool"));
        assertTrue(sounds.wasResourcePlayed(R.raw.countdown));
        assertEquals(View.VISIBLE, view.findViewById(R.id.cancel_bn).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.exercise_interval_seeker).getVisibility());
        assertEquals("1", text(R.id.hint_left).getText().toString());

        Ui.wait(7); // two exercises and two breaks: the second set
        assertEquals("2", text(R.id.hint_left).getText().toString());
        assertTrue(sounds.wasResourcePlayed(R.raw.whistle_blow_1));
        assertTrue(sounds.wasResourcePlayed(R.raw.wooden_decking));
        AnimatedLineView lines = view.findViewById(R.id.animatedLineView);
        // A positive length shows that the AnimatedLineView is drawing while a set runs.
        assertTrue(lines.getFirstLineLength() > 0);
        assertFalse(sounds.wasResourcePlayed(R.raw.trainover));

        // Thirteen seconds in all cover two 6 s sets with time to spare, so the end sound has
        // played and the panel is back.
        Ui.wait(6);
        assertTrue(sounds.wasResourcePlayed(R.raw.trainover));
        assertPanelRestored();
    }

    @Test
    public void countDownReportsDoneWhenItsFiveSecondsEndWithoutSkip() throws InterruptedException {
        beginWithItsCountDown();
        // hint_left stays GONE while the countdown runs and only appears once the workout starts.
        assertEquals(View.GONE, text(R.id.hint_left).getVisibility());
        // With frames paused the countdown cannot be advanced by animation, so only the real 5.4 s
        // sleep, just over its five seconds, can end it.
        ShadowChoreographer.setPaused(true);

        Thread.sleep(5400);
        Ui.idle();

        assertNull(Ui.dialog(screen.getParentFragmentManager(), CountDownDialogFragment.class));
        // The dialog is gone and hint_left is visible, so the countdown's end started the workout.
        assertEquals(View.VISIBLE, text(R.id.hint_left).getVisibility());
    }

    @Test
    public void countDownWaitsWhileTheAppIsAwayAndCountsAgainOnReturn() throws InterruptedException {
        beginWithItsCountDown();
        ShadowChoreographer.setPaused(true);
        // The activity is paused, stopped and saves its state while the countdown is running.
        controller.pause().stop().saveInstanceState(new Bundle());
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Records anything thrown on other threads while the app is away. The previous handler is
        // restored in finally so that later tests are unaffected even if the sleep is interrupted.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            Thread.sleep(5400);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(new ArrayList<>(), crashes);

        // After returning, the dialog is still there and ends only after another five seconds, so
        // the countdown did not finish while the app was away.
        controller.start().resume();
        Ui.idle();
        assertNotNull(Ui.dialog(screen.getParentFragmentManager(), CountDownDialogFragment.class));
        Thread.sleep(5400);
        Ui.wait(1);
        assertNull(Ui.dialog(screen.getParentFragmentManager(), CountDownDialogFragment.class));
        assertEquals(View.VISIBLE, text(R.id.hint_left).getVisibility());
    }

    @Test
    public void pattern212RunsTwoExercisesAroundOneBreakPerSet() {
        // Writing patternString before begin selects 2-1-2. With exercise 1 and break 3 a set runs
        // 1+3+1 = 5 s, so two sets take 10 s.
        main.getSharedPreferences("spForCheckedPattern", 0).edit().putString("patternString", "2-1-2").commit();
        begin(1, 3, 2);
        ShadowSoundPool sounds = shadowOf(Ui.<SoundPool>field(screen, "mSoundPool"));

        Ui.wait(6); // exercise, break, exercise: the second set begins
        assertEquals("2", text(R.id.hint_left).getText().toString());
        // At 9 s the second set is still running; by 11 s it has ended and the end sound has
        // played.
        Ui.wait(3);
        assertFalse(sounds.wasResourcePlayed(R.raw.trainover));
        Ui.wait(2);
        assertTrue(sounds.wasResourcePlayed(R.raw.trainover));
        assertPanelRestored();
    }

    @Test
    public void cancelStopsTheTimersAndTheLinesAndRestoresThePanel() {
        // Exercise 2, break 2 and 3 sets would run 18 s. The 20 s wait after cancel, with the
        // played record cleared, shows that no later set starts or ends and that the second line
        // is reset to zero.
        begin(2, 2, 3);
        Ui.wait(3);
        Ui.click(view.findViewById(R.id.cancel_bn));
        assertPanelRestored();
        ShadowSoundPool sounds = shadowOf(Ui.<SoundPool>field(screen, "mSoundPool"));
        sounds.clearPlayed();

        Ui.wait(20);
        assertFalse(sounds.wasResourcePlayed(R.raw.whistle_blow_1));
        assertFalse(sounds.wasResourcePlayed(R.raw.trainover));
        AnimatedLineView lines = view.findViewById(R.id.animatedLineView);
        assertEquals(0f, lines.getSecondLineLength(), 0f);

        ShadowChoreographer.setPaused(false); // a new run: frames show the countdown again
        begin(2, 1, 2);
        Ui.wait(7); // one second into the second set
        assertEquals("2", text(R.id.hint_left).getText().toString());
        // The bound is a third of the view width less one pixel, so one second into the new set
        // the first line must be short again and not left at the length of the earlier run.
        assertTrue("the lines grow again in each set", lines.getFirstLineLength() < lines.getWidth() / 3f - 1);
    }

    @Test
    public void leavingTheScreenDuringAWorkoutStopsIt() {
        // The activity is destroyed mid-run. Thirteen seconds cover what was left of the two 6 s
        // sets, and neither a whistle nor the end sound follows.
        begin(2, 1, 2);
        ShadowSoundPool sounds = shadowOf(Ui.<SoundPool>field(screen, "mSoundPool"));
        controller.pause().stop().destroy(); // Back leaves the app
        sounds.clearPlayed();
        Ui.wait(13);
        assertFalse(sounds.wasResourcePlayed(R.raw.whistle_blow_1));
        assertFalse(sounds.wasResourcePlayed(R.raw.trainover));
    }

    @Test
    public void zeroIsRefusedWhileTheLastValueStaysAndTheSpinnerSetsTheSetsMaximum() {
        // All bars start at zero, so begin is refused with a toast and no countdown opens.
        Ui.click(view.findViewById(R.id.begin_bn));
        assertEquals(main.getString(R.string.shouldBiggerThan0), ShadowToast.getTextOfLatestToast());
        assertNull(Ui.dialog(screen.getParentFragmentManager(), CountDownDialogFragment.class));

        // Moving the break bar to 4 and then to 0 shows 0 on the label while breakValue keeps 4,
        // so a zero is displayed but never stored.
        seek(R.id.break_interval_seeker, 4);
        seek(R.id.break_interval_seeker, 0);
        assertEquals("0", text(R.id.read_break_interval).getText().toString());
        assertEquals(4, (int) Ui.<Integer>field(screen, "breakValue"));

        int[] maximums = main.getResources().getIntArray(R.array.int_more_times);
        Spinner spinner = view.findViewById(R.id.more_times_spinner);
        assertEquals(maximums.length, spinner.getAdapter().getCount());
        // Choosing the last int_more_times entry makes that entry's value the maximum of the sets
        // bar.
        spinner.setSelection(maximums.length - 1);
        Ui.idle();
        assertEquals(maximums[maximums.length - 1], view.<SeekBar>findViewById(R.id.repetition_seeker).getMax());
    }

    @Test
    public void hiddenPresetPromptStaysHidden() {
        // Hiding the preset prompt is remembered: the tab in a fresh activity keeps it INVISIBLE.
        Ui.click(view.findViewById(R.id.hide_choose_preset_prompt_btn));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.show_choose_preset_prompt).getVisibility());

        BodyWeightFragment later = Ui.tab(Ui.main(), 0);
        assertEquals(View.INVISIBLE, later.requireView().findViewById(R.id.show_choose_preset_prompt).getVisibility());
    }

    @Test
    public void menuTogglesKeepingTheScreenOnAndTheSoundsWithTitlesThatFollow() {
        Toolbar bar = main.findViewById(androidx.appcompat.R.id.action_bar);
        // The light_on item's title starts as the light_off string and flips once the item is
        // toggled.
        assertEquals(main.getString(R.string.light_off), bar.getMenu().findItem(R.id.light_on).getTitle().toString());

        shadowOf(main).clickMenuItem(R.id.light_on);
        shadowOf(main).clickMenuItem(R.id.play_sound);
        Ui.idle();

        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(main.getString(R.string.light_on), bar.getMenu().findItem(R.id.light_on).getTitle().toString());
        assertEquals(main.getString(R.string.sound_off), bar.getMenu().findItem(R.id.play_sound).getTitle().toString());
        // With sound turned off, begin plays no countdown sound.
        begin(1, 1, 1);
        assertFalse(shadowOf(Ui.<SoundPool>field(screen, "mSoundPool")).wasResourcePlayed(R.raw.countdown));

        // A second toggle clears FLAG_KEEP_SCREEN_ON from the window again.
        shadowOf(main).clickMenuItem(R.id.light_on);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
