/*
 * Drives the body-weight tab under Robolectric to check how presets are stored with LitePal and
 * offered in two bottom sheets. Each test starts from the tab opened in openTab. Helpers move the
 * three seek bars, open the set-as-preset sheet or the use-preset sheet, and seed presets straight
 * into the database. Assertions read both the database rows and the views, so each check covers
 * what a sheet action writes and what the screen shows afterwards. The tests cover level
 * validation and trimming, cancel removing the just-saved preset, refusal of a zero value, pattern
 * filtering, group filtering, and long-press deletion of a preset or of a whole group.
 */
package android.feverdg.com.trycustomview;

import android.feverdg.com.trycustomview.Activities.MainActivity;
import android.feverdg.com.trycustomview.fragments.BodyWeightFragment;
import android.feverdg.com.trycustomview.fragments.BodyWeightPresetBottomSheet;
import android.feverdg.com.trycustomview.fragments.BodyWeightSetAsPresetBottomSheet;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J5: body-weight presets saved with their levels, then used, filtered and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class BodyWeightPresetsTest {
    /**
     * Set afresh before every test. The view field is the tab's root, so id lookups through it
     * reach the tab's seek bars and buttons, while lookups on a sheet's own view reach that
     * sheet's controls.
     */
    private MainActivity main;
    private BodyWeightFragment screen;
    private View view;

    @Before
    public void openTab() {
        main = Ui.main();
        screen = Ui.tab(main, 0);
        view = screen.requireView();
    }

    /**
     * Sets the exercise, break and sets bars in that order. SeekBar.setProgress reports the change
     * to the bar's listener, which is how the fragment receives the values without a real drag.
     */
    private void seek(int exercise, int rest, int sets) {
        view.<SeekBar>findViewById(R.id.exercise_interval_seeker).setProgress(exercise);
        view.<SeekBar>findViewById(R.id.break_interval_seeker).setProgress(rest);
        view.<SeekBar>findViewById(R.id.repetition_seeker).setProgress(sets);
    }

    /**
     * Returns the sheet found in the parent fragment manager after the click. The first test shows
     * that the preset row already exists in the database as soon as this sheet opens, before any
     * level is typed.
     */
    private BodyWeightSetAsPresetBottomSheet setAsPreset(int exercise, int rest, int sets) {
        seek(exercise, rest, sets);
        Ui.click(view.findViewById(R.id.set_as_preset_button));
        Ui.wait(1);
        return Ui.dialog(screen.getParentFragmentManager(), BodyWeightSetAsPresetBottomSheet.class);
    }

    private static void type(View sheet, int id, String text) {
        sheet.<EditText>findViewById(id).setText(text);
    }

    /**
     * Returns null when the layout shows no error, so a test can use assertNull to mean the input
     * was accepted.
     */
    private static String error(View sheet, int id) {
        CharSequence error = sheet.<TextInputLayout>findViewById(id).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Saves a preset directly, bypassing the UI, with break 2, sets 3 and level two "easy". A
     * LevelOneData row is added only when levelOne is non-null and no row with that name exists
     * yet. Two presets in group Pull therefore leave a single Pull group row, and a null levelOne
     * saves a preset that belongs to no group.
     */
    private static BodyWeightPreset preset(String pattern, int exercise, String levelOne) {
        BodyWeightPreset preset = new BodyWeightPreset();
        preset.setExerciseInterval(exercise);
        preset.setBreakInterval(2);
        preset.setSets(3);
        preset.setPattern(pattern);
        preset.setLevelOne(levelOne);
        preset.setLevelTwo("easy");
        preset.save();
        if (levelOne != null && LitePal.where("levelOne = ?", levelOne).find(LevelOneData.class).isEmpty()) {
            LevelOneData group = new LevelOneData();
            group.setLevelOne(levelOne);
            group.save();
        }
        return preset;
    }

    private BodyWeightPresetBottomSheet usePreset() {
        Ui.click(view.findViewById(R.id.use_preset_button));
        return Ui.dialog(screen.getParentFragmentManager(), BodyWeightPresetBottomSheet.class);
    }

    /**
     * Returns the row at the given position of the list that has id listId inside the sheet.
     */
    private static View row(View sheet, int listId, int position) {
        return Ui.row(sheet.findViewById(listId), position);
    }


    @Test
    public void savedPresetGetsItsLevelsAndLevelsSavedBeforeAreOffered() {
        // Values 5, 2 and 3 are saved under 2-1-2-1 because that pattern is checked when the tab
        // opens, and the sheet echoes the exercise and sets values back.
        View sheet = setAsPreset(5, 2, 3).requireView();
        BodyWeightPreset saved = LitePal.findLast(BodyWeightPreset.class);
        assertEquals("2-1-2-1", saved.getPattern());
        assertEquals("5", sheet.<TextView>findViewById(R.id.show_exercise_text).getText().toString());
        assertEquals("3", sheet.<TextView>findViewById(R.id.show_sets_text).getText().toString());
        // The spaces are typed on purpose: the preset is saved with "Push", so the input is
        // trimmed before it is stored.
        type(sheet, R.id.set_level_one_edit_text, " Push ");
        type(sheet, R.id.set_level_two_edit_text, "Easy");
        Ui.click(sheet.findViewById(R.id.save_levels_btn));

        saved = LitePal.find(BodyWeightPreset.class, saved.getId());
        assertEquals("Push", saved.getLevelOne());
        assertEquals("Easy", saved.getLevelTwo());
        assertNull(Ui.dialog(screen.getParentFragmentManager(), BodyWeightSetAsPresetBottomSheet.class));

        // A second preset in the same group. The level-one spinner offers the one group saved so
        // far, its name is prefilled, and "Easy" is offered for level two. Saving with these
        // prefilled values gives two Push presets but still only one LevelOneData row.
        View second = setAsPreset(6, 2, 3).requireView();
        Spinner levelOnes = second.findViewById(R.id.level_one_spinner);
        assertEquals(1, levelOnes.getAdapter().getCount());
        assertEquals("Push", second.<EditText>findViewById(R.id.set_level_one_edit_text).getText().toString());
        assertEquals("Easy", second.<Spinner>findViewById(R.id.level_two_spinner).getAdapter().getItem(0));
        Ui.click(second.findViewById(R.id.save_levels_btn));
        assertEquals(2, LitePal.where("levelOne = ?", "Push").find(BodyWeightPreset.class).size());
        assertEquals(1, LitePal.findAll(LevelOneData.class).size());
    }

    @Test
    public void levelsMustHoldOneToTwentyCharactersAndCancelDeletesThePreset() {
        // Level one must hold 1 to 20 characters after trimming. Three spaces count as empty, 21
        // characters are too long, and 20 digits padded with spaces pass.
        View sheet = setAsPreset(5, 2, 3).requireView();
        type(sheet, R.id.set_level_one_edit_text, "   ");
        assertEquals(main.getString(R.string.text_length_should_bigger_than_0), error(sheet, R.id.level_one_text_input_layout));
        type(sheet, R.id.set_level_one_edit_text, "123456789012345678901");
        assertEquals(main.getString(R.string.text_length_should_smaller_than_20), error(sheet, R.id.level_one_text_input_layout));
        // A save with an invalid level one must not store any level, as the later null check on
        // levelOne confirms.
        Ui.click(sheet.findViewById(R.id.save_levels_btn));
        type(sheet, R.id.set_level_one_edit_text, " 12345678901234567890 ");
        assertNull(error(sheet, R.id.level_one_text_input_layout));
        // Level two was never typed, so this save flags it as empty and still leaves the preset
        // without levels.
        Ui.click(sheet.findViewById(R.id.save_levels_btn));
        assertEquals(main.getString(R.string.text_length_should_bigger_than_0), error(sheet, R.id.level_two_text_input_layout));
        assertNull(LitePal.findLast(BodyWeightPreset.class).getLevelOne());

        // Dismissing the prompt here is remembered: when the sheet is opened again below,
        // prompt_wrapper is GONE.
        Ui.click(sheet.findViewById(R.id.got_it_btn));
        // Cancel deletes the preset that was saved when the sheet opened, leaving the table empty,
        // and shows the canceled toast.
        Ui.click(sheet.findViewById(R.id.cancel_levels_btn));
        assertTrue(LitePal.findAll(BodyWeightPreset.class).isEmpty());
        assertEquals(main.getString(R.string.canceled), ShadowToast.getTextOfLatestToast());

        View again = setAsPreset(5, 2, 3).requireView();
        assertEquals(View.GONE, again.findViewById(R.id.prompt_wrapper).getVisibility());
    }

    @Test
    public void anyZeroValueSavesNothing() {
        // A break of 0 is enough for a refusal even though exercise and sets are nonzero. The
        // refusal text appears in the window, no row is written and the sheet never opens.
        seek(5, 0, 3);
        Ui.click(view.findViewById(R.id.set_as_preset_button));
        assertNotNull(Ui.withText(main.getWindow().getDecorView(), main.getString(R.string.setsBiggerThan0)));
        assertTrue(LitePal.findAll(BodyWeightPreset.class).isEmpty());
        assertNull(Ui.dialog(screen.getParentFragmentManager(), BodyWeightSetAsPresetBottomSheet.class));
    }

    @Test
    public void usePresetListsThePatternsPresetsAndATapSetsTheSeekBars() {
        // Two presets with different patterns. Only the one matching the checked 2-1-2-1 pattern
        // is listed, and the helper text is filled with the all-presets string and a count of 1.
        preset("2-1-2-1", 7, "Push");
        preset("2-1-2", 9, null);
        View sheet = usePreset().requireView();
        assertTrue(sheet.<RadioButton>findViewById(R.id.pattern_2_1_2_1).isChecked());
        RecyclerView list = sheet.findViewById(R.id.preset_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(String.format(main.getString(R.string.body_weight_presets_selection_helper_text),
                main.getString(R.string.all_body_weight_presets_showed), 1),
                sheet.<TextView>findViewById(R.id.body_weight_presets_selection_helper_text).getText().toString());

        // Tapping a pattern stores it in the spForCheckedPattern preferences under patternString,
        // updates the tab's pattern label and relists the presets. Only the 2-1-2 preset is shown,
        // and its null group is displayed with the isNull string.
        Ui.click(sheet.findViewById(R.id.pattern_2_1_2));
        assertEquals("2-1-2", main.getSharedPreferences("spForCheckedPattern", 0).getString("patternString", null));
        assertEquals("2-1-2", view.<TextView>findViewById(R.id.show_chosen_pattern).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(sheet, R.id.preset_recycler_view, 0);
        assertEquals("9", row.<TextView>findViewById(R.id.exercise_interval_text).getText().toString());
        assertEquals(main.getString(R.string.isNull), row.<TextView>findViewById(R.id.level_one_text).getText().toString());

        // Tapping a row applies that preset: the exercise bar moves to 9, the sets label shows 3,
        // a success toast appears and the sheet is dismissed.
        Ui.click(row);
        assertEquals(9, view.<SeekBar>findViewById(R.id.exercise_interval_seeker).getProgress());
        assertEquals("3", view.<TextView>findViewById(R.id.read_sets).getText().toString());
        assertEquals(main.getString(R.string.set_successfully), ShadowToast.getTextOfLatestToast());
        assertNull(Ui.dialog(screen.getParentFragmentManager(), BodyWeightPresetBottomSheet.class));

        // The pattern choice outlives the sheet, so a reopened sheet starts with 2-1-2 checked.
        View reopened = usePreset().requireView();
        assertTrue(reopened.<RadioButton>findViewById(R.id.pattern_2_1_2).isChecked());
    }

    @Test
    public void groupTapFiltersAndLongPressesDeleteAPresetOrAGroupWithItsPresets() {
        // Three 2-1-2-1 presets (one Push and two Pull) and one 2-1-2 Pull preset. Only the three
        // presets of the checked pattern are listed. Position 1 of the group list is Pull, as the
        // helper text shows after it is tapped.
        preset("2-1-2-1", 7, "Push");
        preset("2-1-2-1", 8, "Pull");
        preset("2-1-2-1", 9, "Pull");
        preset("2-1-2", 10, "Pull");
        View sheet = usePreset().requireView();
        RecyclerView list = sheet.findViewById(R.id.preset_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        Ui.longClick(row(sheet, R.id.level_one_choice_recycler_view, 1));
        // Canceling the delete dialog shows that the long press by itself does not change the
        // filter.
        ShadowAlertDialog.getLatestDialog().cancel();
        assertEquals("the long press does not also filter", 3, list.getAdapter().getItemCount());

        // Pull filters the list to its two 2-1-2-1 presets. The 2-1-2 Pull preset stays out, so
        // the pattern and the group filters apply together.
        Ui.click(row(sheet, R.id.level_one_choice_recycler_view, 1));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2-1-2-1  group Pull shown: 2",
                sheet.<TextView>findViewById(R.id.body_weight_presets_selection_helper_text).getText().toString());

        // Deleting one listed preset keeps the sheet open, drops the list from 2 to 1 and the
        // table from 4 rows to 3.
        Ui.longClick(row(sheet, R.id.preset_recycler_view, 0));
        Ui.confirm();
        assertNotNull("the long press does not also use the preset", Ui.dialog(screen.getParentFragmentManager(), BodyWeightPresetBottomSheet.class));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(3, LitePal.findAll(BodyWeightPreset.class).size());

        // Deleting the Pull group removes every Pull preset, including the one saved under the
        // 2-1-2 pattern, so only Push is left. The group list falls to one entry and the preset
        // list shows the remaining Push preset.
        Ui.longClick(row(sheet, R.id.level_one_choice_recycler_view, 1));
        Ui.confirm();
        List<BodyWeightPreset> left = LitePal.findAll(BodyWeightPreset.class);
        assertEquals(1, left.size());
        assertEquals("Push", left.get(0).getLevelOne());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, sheet.<RecyclerView>findViewById(R.id.level_one_choice_recycler_view).getAdapter().getItemCount());

        // Deleting the last listed preset empties the list and shows the empty-state container
        // anchor_prompt_container.
        Ui.longClick(row(sheet, R.id.preset_recycler_view, 0));
        Ui.confirm();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.anchor_prompt_container).getVisibility());
    }
}
