/*
 * Tests the more tab's donate sheet, daily check-in dialog, sound-effect sheet and web pages.
 * Before each test a fresh MainActivity is opened at tab 3. The sheets and dialogs it opens are
 * found among the fragments of its parent FragmentManager. Persistence is checked through
 * SharedPreferences and through a second MainActivity built in the same test. Private SoundPool
 * fields are read by reflection, so Robolectric's shadow can report which raw resources were
 * played.
 */
package android.feverdg.com.trycustomview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.feverdg.com.trycustomview.Activities.MainActivity;
import android.feverdg.com.trycustomview.fragments.BodyWeightFragment;
import android.feverdg.com.trycustomview.fragments.ChangeSoundEffectBottomSheet;
import android.feverdg.com.trycustomview.fragments.CheckInDialogFragment;
import android.feverdg.com.trycustomview.fragments.DonateFragment;
import android.feverdg.com.trycustomview.fragments.LoadWebFragment;
import android.feverdg.com.trycustomview.fragments.MoreFragment;
import android.feverdg.com.trycustomview.fragments.QAFragment;
import android.graphics.Color;
import android.media.SoundPool;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 to J14 on the more tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class MoreTest {
    /**
     * Set before each test by openTab: the activity, its more screen and that screen's root view.
     */
    private MainActivity main;
    private MoreFragment screen;
    private View view;

    @Before
    public void openTab() {
        main = Ui.main();
        screen = Ui.tab(main, 3);
        view = screen.requireView();
    }

    /**
     * Robolectric records the resource a drawable was loaded from, so the image can be compared
     * with an R.drawable id.
     */
    private int imageOf(View root, int id) {
        return shadowOf(root.<ImageView>findViewById(id).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void donateSheetHighlightsThePickedAmountAndShowsItsCode() {
        Ui.click(view.findViewById(R.id.card_for_donate));
        View sheet = Ui.dialog(screen.getParentFragmentManager(), DonateFragment.class).requireView();
        // Before any pick, the 1-yuan option is red and its code image is shown.
        assertEquals(Color.RED, sheet.<TextView>findViewById(R.id.option_1_yuan).getCurrentTextColor());
        assertEquals(R.drawable.yuan_1, imageOf(sheet, R.id.donate_QR_code_image));

        Ui.click(sheet.findViewById(R.id.option_5_yuan));
        // After picking 5 yuan, that option takes the accent colour, the previous one goes back to
        // default_gray, and the image switches.
        assertEquals(main.getColor(R.color.colorAccent), sheet.<TextView>findViewById(R.id.option_5_yuan).getCurrentTextColor());
        assertEquals(main.getColor(R.color.default_gray), sheet.<TextView>findViewById(R.id.option_1_yuan).getCurrentTextColor());
        assertEquals(R.drawable.yuan_5, imageOf(sheet, R.id.donate_QR_code_image));

        // Dismissing the donate prompt hides it, and a newly built MainActivity must still show it
        // GONE, so the choice is stored.
        Ui.click(view.findViewById(R.id.donatePromptTextButton));
        assertEquals(View.GONE, view.findViewById(R.id.donatePromptLayout).getVisibility());
        MoreFragment later = Ui.tab(Ui.main(), 3);
        assertEquals(View.GONE, later.requireView().findViewById(R.id.donatePromptLayout).getVisibility());
    }

    private CheckInDialogFragment openCheckIn() {
        Ui.click(view.findViewById(R.id.reminder_text));
        return Ui.dialog(screen.getParentFragmentManager(), CheckInDialogFragment.class);
    }

    @Test
    public void oneCheckInACalendarDayIsCountedAndShown() {
        CheckInDialogFragment dialog = openCheckIn();
        View thumb = dialog.getDialog().findViewById(R.id.sign_in_button);
        // Before any check-in today, the thumb shows the gray image.
        assertEquals(R.drawable.ic_thumb_up_gray_96dp, imageOf(dialog.getDialog().getWindow().getDecorView(), R.id.sign_in_button));
        Ui.click(thumb);
        TextView hint = dialog.getDialog().findViewById(R.id.reminder_hint_text);
        // The hint is reminder_hint_text formatted with the new count, here 1.
        assertEquals(String.format(main.getString(R.string.reminder_hint_text), 1), hint.getText().toString());
        Ui.click(((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // The count lives in preferences under Constants.NAME_FOR_SP_IN_SIGN_IN_DIALOG, and the
        // tab's check-in number becomes VISIBLE with the same count.
        assertEquals(1, main.getSharedPreferences(Constants.NAME_FOR_SP_IN_SIGN_IN_DIALOG, 0).getInt(Constants.NUMBER_OF_SIGN_IN, 0));
        TextView count = view.findViewById(R.id.show_check_in_num);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals(String.format(main.getString(R.string.check_in_num), 1), count.getText().toString());

        // A second check-in on the same day shows come_tomorrow and leaves the stored count at 1;
        // a new MainActivity reads that 1 back.
        CheckInDialogFragment again = openCheckIn();
        Ui.click(again.getDialog().findViewById(R.id.sign_in_button));
        assertNotNull(Ui.withText(again.getDialog().getWindow().getDecorView(), main.getString(R.string.come_tomorrow)));
        Ui.click(((AlertDialog) again.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, main.getSharedPreferences(Constants.NAME_FOR_SP_IN_SIGN_IN_DIALOG, 0).getInt(Constants.NUMBER_OF_SIGN_IN, 0));
        MoreFragment later = Ui.tab(Ui.main(), 3);
        assertEquals(String.format(main.getString(R.string.check_in_num), 1),
                later.requireView().<TextView>findViewById(R.id.show_check_in_num).getText().toString());
    }

    private View openSoundEffects() {
        Ui.click(view.findViewById(R.id.change_sound_effect_text));
        return Ui.dialog(screen.getParentFragmentManager(), ChangeSoundEffectBottomSheet.class).requireView();
    }

    @Test
    public void chosenSoundEffectsArePlayedStoredRestoredAndUsedByTheTimers() {
        View sheet = openSoundEffects();
        ChangeSoundEffectBottomSheet effects = Ui.dialog(screen.getParentFragmentManager(), ChangeSoundEffectBottomSheet.class);
        // Both picks stay checked when the sheet reopens, so they belong to separate choices.
        Ui.click(sheet.findViewById(R.id.sound_coin));
        Ui.click(sheet.findViewById(R.id.sound_note_la_right));
        // Ui.field reads the sheet's private SoundPool; its shadow records every resource played,
        // so both picks were heard.
        ShadowSoundPool played = shadowOf(Ui.<SoundPool>field(effects, "mSoundPool"));
        assertTrue(played.wasResourcePlayed(R.raw.coin));
        assertTrue(played.wasResourcePlayed(R.raw.la));
        int coin = Ui.field(effects, "coinSoundId");
        // The stored checkedSoundId equals the sheet's private coinSoundId.
        assertEquals(coin, main.getSharedPreferences("spForSoundEffect", 0).getInt("checkedSoundId", 0));
        effects.dismiss();
        // Idle lets the dismiss post its toast before the toast text is read.
        Ui.idle();
        assertEquals(main.getString(R.string.sound_effect_saved), ShadowToast.getTextOfLatestToast());

        View reopened = openSoundEffects();
        assertTrue(reopened.<RadioButton>findViewById(R.id.sound_coin).isChecked());
        assertTrue(reopened.<RadioButton>findViewById(R.id.sound_note_la_right).isChecked());

        BodyWeightFragment bodyWeight = Ui.tab(main, 0);
        View panel = bodyWeight.requireView();
        // The seekers are set so that, once the countdown is skipped, both chosen sounds play
        // within the three seconds waited.
        panel.<SeekBar>findViewById(R.id.exercise_interval_seeker).setProgress(2);
        panel.<SeekBar>findViewById(R.id.break_interval_seeker).setProgress(2);
        panel.<SeekBar>findViewById(R.id.repetition_seeker).setProgress(1);
        Ui.click(panel.findViewById(R.id.begin_bn));
        // Ui.skipCountDown confirms the countdown dialog and pauses the choreographer, so time
        // moves only through Ui.wait.
        Ui.skipCountDown(bodyWeight);
        Ui.wait(3);
        ShadowSoundPool timer = shadowOf(Ui.<SoundPool>field(bodyWeight, "mSoundPool"));
        assertTrue(timer.wasResourcePlayed(R.raw.coin));
        assertTrue(timer.wasResourcePlayed(R.raw.la));
        // The timer's own SoundPool played coin and la, but not whistle_blow_1.
        assertFalse(timer.wasResourcePlayed(R.raw.whistle_blow_1));
    }

    /**
     * The shadow WebView loads nothing, so the client's start and finish callbacks are called by
     * hand. The progress view must be VISIBLE between them and INVISIBLE after them.
     */
    private static ShadowWebView shownPage(View root, int webViewId, int progressId) {
        WebView page = root.findViewById(webViewId);
        ShadowWebView web = shadowOf(page);
        // Each page must be loaded over https.
        assertTrue(web.getLastLoadedUrl().startsWith("https://"));
        web.getWebViewClient().onPageStarted(page, web.getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, root.findViewById(progressId).getVisibility());
        web.getWebViewClient().onPageFinished(page, web.getLastLoadedUrl());
        assertEquals(View.INVISIBLE, root.findViewById(progressId).getVisibility());
        return web;
    }

    @Test
    public void instructionAndQuestionPagesLoadInAWebViewAndReturn() {
        Ui.click(view.findViewById(R.id.load_web_text));
        // The instruction page goes into the activity's more_fragment_container, not into the
        // tab's navigation host.
        LoadWebFragment instruction = (LoadWebFragment) main.getSupportFragmentManager().findFragmentById(R.id.more_fragment_container);
        View page = instruction.requireView();
        assertTrue(page.isShown());
        ShadowWebView web = shownPage(page, R.id.load_app_instruction, R.id.load_web_progress_bar);
        WebView webView = page.findViewById(R.id.load_app_instruction);
        // A non-web scheme is taken over by the client and sent out as an ACTION_VIEW intent
        // carrying the same URI.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "yuque://doc/1"));
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("yuque://doc/1", link.getDataString());
        main.onBackPressed();
        Ui.idle();
        // Back removes the instruction fragment once the looper has run.
        assertFalse(instruction.isAdded());

        Ui.click(view.findViewById(R.id.question_and_answer_text));
        // The question page, unlike the instruction page, becomes the current screen of the tab's
        // host, so up returns to MoreFragment.
        QAFragment questions = (QAFragment) Ui.shown(main.getSupportFragmentManager());
        shownPage(questions.requireView(), R.id.load_qa_website, R.id.progressBar);
        // The two screens load different addresses.
        assertNotEquals(web.getLastLoadedUrl(), shadowOf(questions.requireView().<WebView>findViewById(R.id.load_qa_website)).getLastLoadedUrl());
        assertTrue(main.onSupportNavigateUp());
        Ui.idle();
        assertTrue(Ui.shown(main.getSupportFragmentManager()) instanceof MoreFragment);
    }
}
