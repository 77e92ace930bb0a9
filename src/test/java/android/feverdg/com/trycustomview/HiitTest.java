/*
 * Exercises the HIIT tab: the two time cards and their picker panels, a work-then-rest countdown
 * for each set, stops by cancel or by leaving the app, refusal of zero work time, LitePal-backed
 * presets and the toolbar toggles. Each test opens the tab at index 1 in a MainActivity built
 * through an ActivityController, so the lifecycle can be driven. The times helper feeds work
 * minutes and seconds, rest minutes and seconds, and the sets bar, using pick so that the
 * fragment's picker listeners run. Sound checks read what the shadow of the fragment's mSoundPool
 * recorded.
 */
package android.feverdg.com.trycustomview;

import android.feverdg.com.trycustomview.Activities.MainActivity;
import android.feverdg.com.trycustomview.fragments.CountDownDialogFragment;
import android.feverdg.com.trycustomview.fragments.HIITFragment;
import android.media.SoundPool;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7, J8 and J6 on the HIIT tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class HiitTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private HIITFragment screen;
    private View view;

    @Before
    public void openTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        screen = Ui.tab(main, 1);
        view = screen.requireView();
    }

    private String text(int id) {
        return view.<TextView>findViewById(id).getText().toString();
    }

    private int visibility(int id) {
        return view.findViewById(id).getVisibility();
    }

    /** Turns a picker as a user does, so its listener hears the change. */
    private void pick(int id, int value) {
        NumberPicker picker = view.findViewById(id);
        // The old value is read before setValue so that the listener receives the true previous
        // and new pair.
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /**
     * The order follows the cards: work minute and second, then rest minute and second, then sets
     * on the seek bar.
     */
    private void times(int workMin, int workSec, int restMin, int restSec, int sets) {
        pick(R.id.pick_minute, workMin);
        pick(R.id.pick_second, workSec);
        pick(R.id.pick_minute_2, restMin);
        pick(R.id.pick_second_2, restSec);
        view.<SeekBar>findViewById(R.id.sets_seeker).setProgress(sets);
    }

    private void begin() {
        Ui.click(view.findViewById(R.id.go));
        Ui.skipCountDown(screen);
    }

    /**
     * The state after a run ends or is canceled: go, the preset button, the sets area, the first
     * panel and the bottom bar are visible, and cancel is GONE.
     */
    private void assertIdleScreen() {
        assertEquals(View.VISIBLE, visibility(R.id.go));
        assertEquals(View.GONE, visibility(R.id.cancel));
        assertEquals(View.VISIBLE, visibility(R.id.hiit_use_preset_button));
        assertEquals(View.VISIBLE, visibility(R.id.sets_wrapper));
        assertEquals(View.VISIBLE, visibility(R.id.first_linear));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mBottomNavigationView).getVisibility());
    }

    @Test
    public void cardsAndPickerPanelsAndSets() {
        // The defaults are 1:30 of work and 0:30 of rest.
        assertEquals("1", text(R.id.first_card_minute));
        assertEquals("30", text(R.id.first_card_second));
        assertEquals("0", text(R.id.second_card_minute));
        assertEquals("30", text(R.id.second_card_second));
        // Opening one card's panel closes the other one, and while a panel is open its modify
        // button shows the tuckle string.
        Ui.click(view.findViewById(R.id.first_modify));
        assertEquals(View.VISIBLE, visibility(R.id.first_wrapper));
        assertEquals(main.getString(R.string.tuckle), text(R.id.first_modify));
        Ui.click(view.findViewById(R.id.second_card)); // the ripple layout hands its taps to the card
        assertEquals(View.VISIBLE, visibility(R.id.second_wrapper));
        assertEquals(View.GONE, visibility(R.id.first_wrapper));
        Ui.click(view.findViewById(R.id.second_modify));
        assertEquals(View.GONE, visibility(R.id.second_wrapper));

        // Picker and bar changes reach the cards, the sets label and the total prompt at once,
        // without any save step.
        pick(R.id.pick_minute, 2);
        pick(R.id.pick_second_2, 45);
        view.<SeekBar>findViewById(R.id.sets_seeker).setProgress(4);
        assertEquals("2", text(R.id.first_card_minute));
        assertEquals("45", text(R.id.second_card_second));
        assertEquals("4", text(R.id.sets_shower));
        assertEquals(String.format(main.getString(R.string.showTotal), 4), text(R.id.times_picked_prompt));
    }

    @Test
    public void workoutCountsWorkThenRestForEachSetThenRestoresTheIdleScreen() {
        // Work 0:02, rest 0:01 and 2 sets. A set takes 3 s of work counting the begin second, then
        // 1 s of rest. Rest is showing at 4 s, one set is left at 6 s, and by 11 s the run has
        // ended.
        times(0, 2, 0, 1, 2);
        begin();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.mBottomNavigationView).getVisibility());
        // The set-as-preset button hides while a run is going, so no preset can be saved mid-run.
        assertEquals(View.INVISIBLE, visibility(R.id.hiit_set_as_preset_button));
        assertEquals(View.VISIBLE, visibility(R.id.cancel));
        Ui.wait(1);
        // work_left is shown as two-digit minutes, a spaced colon and two-digit seconds, such as
        // 00 : 02.
        assertTrue(text(R.id.work_left).matches("\\d\\d : \\d\\d"));
        ShadowSoundPool sounds = shadowOf(Ui.<SoundPool>field(screen, "mSoundPool"));
        assertTrue(sounds.wasResourcePlayed(R.raw.bird));
        assertTrue(sounds.wasResourcePlayed(R.raw.whistle_blow_1));

        Ui.wait(3); // work of 3 s including the begin second, then rest
        assertEquals(View.VISIBLE, visibility(R.id.rest_left));
        assertTrue(sounds.wasResourcePlayed(R.raw.wooden_decking));
        Ui.wait(2); // first set over: one left
        assertEquals("1", text(R.id.hint));
        Ui.wait(5);
        assertIdleScreen();
        // After the run the hint is GONE, while the total prompt still reports the 2 sets chosen.
        assertEquals(View.GONE, visibility(R.id.hint));
        assertEquals(String.format(main.getString(R.string.showTotal), 2), text(R.id.times_picked_prompt));
    }

    @Test
    public void workoutWithoutRestRepeatsWorkAndEndsOnTheIdleScreen() {
        // A rest of 0:00 is allowed. Sets repeat the work only and rest_left never shows; with 1 s
        // of work, one set is left after 3 s and the run is over 2 s later.
        times(0, 1, 0, 0, 2);
        begin();
        Ui.wait(3);
        assertEquals("1", text(R.id.hint));
        Ui.wait(2);
        assertIdleScreen();
        assertEquals(View.GONE, visibility(R.id.rest_left));
    }

    @Test
    public void cancelInWorkOrRestStopsTheCountdownAndTheNextRunBeginsAgain() {
        // Work and rest of 5 s over 3 sets, canceled 2 s into the work. Thirty seconds later, with
        // the record cleared, neither countdown is showing and no start sound has played.
        times(0, 5, 0, 5, 3);
        begin();
        Ui.wait(2);
        ShadowSoundPool sounds = shadowOf(Ui.<SoundPool>field(screen, "mSoundPool"));
        sounds.clearPlayed();
        Ui.click(view.findViewById(R.id.cancel));
        assertEquals(main.getString(R.string.canceled), ShadowToast.getTextOfLatestToast());
        assertIdleScreen();
        Ui.wait(30);
        assertEquals(View.GONE, visibility(R.id.work_left));
        assertEquals(View.GONE, visibility(R.id.rest_left));
        assertEquals(View.VISIBLE, visibility(R.id.go));
        assertFalse("no begin sound after cancel", sounds.wasResourcePlayed(R.raw.bird));

        ShadowChoreographer.setPaused(false); // a new run: frames show the countdown again
        // The next run still plays its start sound, so a cancel leaves the following run working.
        begin();
        Ui.wait(1);
        assertTrue("the next run begins with its sound", sounds.wasResourcePlayed(R.raw.bird));
        // Seven seconds in total pass the begin second and the 5 s of work, so this cancel happens
        // during the rest.
        Ui.wait(6); // into the rest
        assertEquals(View.VISIBLE, visibility(R.id.rest_left));
        Ui.click(view.findViewById(R.id.cancel));
        sounds.clearPlayed();
        Ui.wait(2);
        assertFalse(sounds.wasResourcePlayed(R.raw.bird));
    }

    @Test
    public void leavingTheScreenDuringAWorkoutStopsIt() {
        // Work and rest of 2 s over 2 sets, destroyed 1 s in. Ten seconds later the over sound has
        // still not played.
        times(0, 2, 0, 2, 2);
        begin();
        Ui.wait(1);
        ShadowSoundPool sounds = shadowOf(Ui.<SoundPool>field(screen, "mSoundPool"));
        controller.pause().stop().destroy(); // Back leaves the app
        sounds.clearPlayed();
        Ui.wait(10);
        assertFalse(sounds.wasResourcePlayed(R.raw.over));
    }

    @Test
    public void workOfNoTimeIsRefused() {
        // Work of 0:00 is refused even with a rest of 0:30: the toast appears and no countdown
        // opens.
        times(0, 0, 0, 30, 1);
        Ui.click(view.findViewById(R.id.go));
        assertEquals(main.getString(R.string.shouldBiggerThan0), ShadowToast.getTextOfLatestToast());
        assertNull(Ui.dialog(screen.getParentFragmentManager(), CountDownDialogFragment.class));
    }

    @Test
    public void presetsAreSavedListedUsedAndDeleted() {
        // Saves 0:40 work, 0:20 rest and 6 sets as one HiitPreset. The inputs are then changed to
        // 1:00, 1:00 and 1 so that using the preset visibly puts those values back.
        times(0, 40, 0, 20, 6);
        Ui.click(view.findViewById(R.id.hiit_set_as_preset_button));
        assertNotNull(Ui.withText(main.getWindow().getDecorView(), main.getString(R.string.preset_saved)));
        List<HiitPreset> saved = LitePal.findAll(HiitPreset.class);
        assertEquals(1, saved.size());
        assertEquals(40, saved.get(0).getMainIntervalSec());
        times(1, 0, 1, 0, 1);

        Ui.click(view.findViewById(R.id.hiit_use_preset_button));
        HiitBottomFragment sheet = Ui.dialog(screen.getParentFragmentManager(), HiitBottomFragment.class);
        RecyclerView list = sheet.requireView().findViewById(R.id.hiit_preset_recycler_view);
        View row = Ui.row(list, 0);
        // The row fills its placeholders with minute 0 and second 40 for work, and with 6 for
        // sets.
        assertEquals(String.format(main.getString(R.string.str_hiit_preset_main_interval_placeholder), 0, 40),
                row.<TextView>findViewById(R.id.hiit_main_interval_value).getText().toString());
        assertEquals(String.format(main.getString(R.string.str_hiit_preset_sets_placeholder), 6),
                row.<TextView>findViewById(R.id.hiit_sets_value).getText().toString());
        // Tapping the row restores the cards, the second picker and the sets bar, then dismisses
        // the sheet.
        Ui.click(row);
        assertEquals("0", text(R.id.first_card_minute));
        assertEquals("40", text(R.id.first_card_second));
        assertEquals("20", text(R.id.second_card_second));
        assertEquals(40, view.<NumberPicker>findViewById(R.id.pick_second).getValue());
        assertEquals(6, view.<SeekBar>findViewById(R.id.sets_seeker).getProgress());
        assertNull(Ui.dialog(screen.getParentFragmentManager(), HiitBottomFragment.class));

        Ui.click(view.findViewById(R.id.hiit_use_preset_button));
        sheet = Ui.dialog(screen.getParentFragmentManager(), HiitBottomFragment.class);
        list = sheet.requireView().findViewById(R.id.hiit_preset_recycler_view);
        // A long press and a confirm delete the only preset; the sheet stays open and shows its
        // empty-state container.
        Ui.longClick(Ui.row(list, 0));
        Ui.confirm();
        assertTrue(LitePal.findAll(HiitPreset.class).isEmpty());
        assertNotNull("the long press does not also pick the preset", Ui.dialog(screen.getParentFragmentManager(), HiitBottomFragment.class));
        assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.anchor_prompt_container).getVisibility());
    }

    @Test
    public void menuTogglesKeepingTheScreenOnAndTheSounds() {
        Toolbar bar = main.findViewById(androidx.appcompat.R.id.action_bar);
        // Toggling both items sets FLAG_KEEP_SCREEN_ON and flips their titles to light_on and
        // sound_off.
        shadowOf(main).clickMenuItem(R.id.light_on);
        shadowOf(main).clickMenuItem(R.id.play_sound);
        Ui.idle();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(main.getString(R.string.light_on), bar.getMenu().findItem(R.id.light_on).getTitle().toString());
        assertEquals(main.getString(R.string.sound_off), bar.getMenu().findItem(R.id.play_sound).getTitle().toString());

        // With sound off, two seconds of a 3 s work run play neither the whistle nor the countdown
        // sound.
        times(0, 3, 0, 1, 1);
        begin();
        Ui.wait(2);
        ShadowSoundPool sounds = shadowOf(Ui.<SoundPool>field(screen, "mSoundPool"));
        assertTrue(!sounds.wasResourcePlayed(R.raw.whistle_blow_1) && !sounds.wasResourcePlayed(R.raw.countdown));
    }
}
