/*
 * Runs a body-weight interval workout: three seek bars set exercise seconds, break seconds and
 * sets, and a pattern string stored in SharedPreferences picks between a 2-1-2-1 and a 2-1-2
 * sequence. The begin button opens a countdown dialog that targets this fragment, and when it
 * reports "DONE" to onActivityResult, two CountDownTimers hand control back and forth while an
 * AnimatorSet replays line growth on an AnimatedLineView once per set. The timers and the cancel
 * button share the isCanceled flag and the exercise, break and sets counters; the animator
 * listener shares animatorSetCount and the static isAnimationCanceled. Preset bottom sheets also
 * report back through onActivityResult to fill the seek bars, and the options menu toggles
 * keep-screen-on and sound.
 */
package android.feverdg.com.trycustomview.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.feverdg.com.trycustomview.BodyWeightPreset;
import android.feverdg.com.trycustomview.Constants;
import android.feverdg.com.trycustomview.R;
import android.feverdg.com.trycustomview.Utilities;
import android.feverdg.com.trycustomview.custom_widgts.AnimatedLineView;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;

/**
 * Body weight exercise timer with pattern, interval and sets settings.
 */

public class BodyWeightFragment extends Fragment {
    /**
     * Request code handed to the countdown dialog through setTargetFragment; onActivityResult
     * starts a workout only for this code.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Fragment-manager tag under which the countdown dialog is shown.
     */
    private static final String DIALOG_COUNT_DOWN = "CountDownComingSoon";

    /**
     * Exercise and break bars run from 0 to 20 seconds; the sets bar starts at 0 to 60 and its
     * maximum is later replaced from max_times when the spinner selects an item.
     */
    private SeekBar exerciseIntervalSeeker, breakIntervalSeeker, setsSeeker;
    private TextView showChosenPattern, exerciseIntervalText, breakIntervalText, setsText, readExerciseInterval;
    private AnimatedLineView animatedLineView;
    private SharedPreferences spForCheckedPattern;
    private SharedPreferences.Editor spForClickingAdTimesEditor;
    private Button beginBn, cancelBn, setAsPresetButton, usePresetButton, mHidePresetPromptBtn;
    private AppCompatSpinner moreTimesSpinner;
    private ConstraintLayout seekBarsConstraintLayout;
    private TextView readBreakInterval, readSets, showRepetition, hintLeft;
    /**
     * Last non-zero values read from the three seek bars. They start at 0, so begin refuses to run
     * until each bar has been moved off 0 once; a later move back to 0 only changes the label and
     * leaves the previous value here.
     */
    private int breakValue, setsValue, exerciseValue;
    /**
     * The two phases of a workout; each timer's onFinish starts the other, so both fields must be
     * assigned before the first phase ends.
     */
    private CountDownTimer mExerciseTimer, mBreakTimer;
    /**
     * Count of phase changes used to derive the set number shown in hintLeft; reset to 0 when a
     * workout ends or is canceled.
     */
    private int setsCounter = 0;
    /**
     * Set by the cancel button and onDestroyView, cleared when a workout starts; the timers check
     * it on every tick and in onFinish, so a cancel takes effect within about one second.
     */
    private boolean isCanceled = false;
    /**
     * Finished exercise and break phases of the current workout, compared against setsValue * 2 or
     * setsValue to decide what runs next.
     */
    private int exerciseCounter, breakCounter;
    /**
     * Completed passes of the line animation; the listener restarts the set until this reaches
     * setsValue.
     */
    private int animatorSetCount = 0;
    /**
     * Line animation of the current workout, kept in a field so the cancel button can stop it;
     * each workout start replaces it.
     */
    private AnimatorSet animatorSet;
    /**
     * Sets-bar maximums read from R.array.int_more_times, indexed by the spinner position.
     */
    private int[] max_times;
    private String isDone, patternString;
    /**
     * Static, so shared by every instance. isAnimationCanceled is reset to false at each workout
     * start and flipped by the cancel button; animationIsDone is flipped each time a four-line run
     * completes.
     */
    public static boolean isAnimationCanceled, animationIsDone;
    private SharedPreferences spForUpdateInformation;

    // Sound pool and sound files
    private SoundPool mSoundPool;
    /**
     * Ids returned by SoundPool.load. During ticks the ids saved in "spForSoundEffect" replace the
     * whistle (exercise) and wooden decking (break) defaults.
     */
    private int whistleSoundId, woodenDeckingSoundId, waterDropSoundId, coinSoundId, doSoundId, reSoundId,
            miSoundId, faSoundId, SolSoundId, laSoundId, siSoundId, countDownId, trainingOverId;

    // Light
    private boolean isLightAlwaysOn = false;

    // Sound switch
    private boolean isSoundTriggered = true;

    // Choose preset prompt layout
    private LinearLayout mChoosePresetPromptLinear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called; the one-time update dialog is checked
        // here, once per fragment creation rather than on every view rebuild.
        setHasOptionsMenu(true);
        showUpdateInformation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the sound pool is rebuilt here because onDestroyView releases it, and the
        // views must be found before the pattern label is set and before listeners are attached.
        View view = inflater.inflate(R.layout.fragment_body_weight, container, false);

        // Sound pool
        prepareForSoundPool();

        // Find the view
        findViewById(view);

        // Show the checked pattern, or the default one when nothing is saved yet.
        spForCheckedPattern = getContext().getSharedPreferences("spForCheckedPattern",
                Context.MODE_PRIVATE);
        String mCheckedPattern = spForCheckedPattern.getString("patternString",
                "2-1-2-1");
        showChosenPattern.setText(mCheckedPattern);

        // SetListeners
        setListener();

        // Show choose preset prompt
        showChoosePresetPrompt();

        return view;
    }

    /**
     * Binds every widget field and fixes the seek bar limits; setListener and
     * showChoosePresetPrompt dereference these fields, so this must run first.
     */
    private void findViewById(View view) {
        // Find show chosen pattern TextView
        showChosenPattern = view.findViewById(R.id.show_chosen_pattern);

        // Choose preset prompt layout
        mChoosePresetPromptLinear = view.findViewById(R.id.show_choose_preset_prompt);
        mHidePresetPromptBtn = view.findViewById(R.id.hide_choose_preset_prompt_btn);

        // Find the animatedLinesView
        animatedLineView = view.findViewById(R.id.animatedLineView);

        // Get the max_times array
        max_times = getResources().getIntArray(R.array.int_more_times);

        // Find the seekBars
        exerciseIntervalSeeker = view.findViewById(R.id.exercise_interval_seeker);
        exerciseIntervalSeeker.setMax(20);
        breakIntervalSeeker = view.findViewById(R.id.break_interval_seeker);
        breakIntervalSeeker.setMax(20);
        setsSeeker = view.findViewById(R.id.repetition_seeker);
        setsSeeker.setMax(60);

        moreTimesSpinner = view.findViewById(R.id.more_times_spinner);

        // For animation
        exerciseIntervalText = view.findViewById(R.id.exercise_interval);
        breakIntervalText = view.findViewById(R.id.break_interval);
        readBreakInterval = view.findViewById(R.id.read_break_interval);
        setsText = view.findViewById(R.id.sets);
        readSets = view.findViewById(R.id.read_sets);
        showRepetition = view.findViewById(R.id.show_repetition);
        readExerciseInterval = view.findViewById(R.id.read_exercise_interval);
        hintLeft = view.findViewById(R.id.hint_left);
        // The set hint stays hidden until a workout starts; showHintLeftWithAni makes it visible
        // again.
        hintLeft.setVisibility(View.GONE);

        // Begin button
        beginBn = view.findViewById(R.id.begin_bn);

        // Cancel button
        cancelBn = view.findViewById(R.id.cancel_bn);

        // ConstraintLayout
        seekBarsConstraintLayout = view.findViewById(R.id.seekBars_constraint);

        // Set as preset / use preset button
        setAsPresetButton = view.findViewById(R.id.set_as_preset_button);
        usePresetButton = view.findViewById(R.id.use_preset_button);
    }

    /**
     * Builds a game-usage sonification SoundPool and loads every effect once per view, storing
     * each returned id in its field.
     */
    private void prepareForSoundPool() {
        AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // With one stream, at most one effect is audible at a time, so a tick sound and the end
        // sound never overlap.
        mSoundPool = new SoundPool.Builder()
                .setAudioAttributes(mAudioAttributes)
                .setMaxStreams(1)
                .build();
        // SoundPool.load returns an id at once and decodes in the background, so an effect played
        // right after the view is created may not be heard yet.
        whistleSoundId = mSoundPool.load(getActivity(), R.raw.whistle_blow_1, 1);
        woodenDeckingSoundId = mSoundPool.load(getActivity(), R.raw.wooden_decking, 1);
        waterDropSoundId = mSoundPool.load(getActivity(), R.raw.water_drop, 1);
        coinSoundId = mSoundPool.load(getActivity(), R.raw.coin, 1);
        doSoundId = mSoundPool.load(getActivity(), R.raw.note_do, 1);
        reSoundId = mSoundPool.load(getActivity(), R.raw.re, 1);
        miSoundId = mSoundPool.load(getActivity(), R.raw.mi, 1);
        faSoundId = mSoundPool.load(getActivity(), R.raw.fa, 1);
        SolSoundId = mSoundPool.load(getActivity(), R.raw.sol, 1);
        laSoundId = mSoundPool.load(getActivity(), R.raw.la, 1);
        siSoundId = mSoundPool.load(getActivity(), R.raw.si, 1);
        countDownId = mSoundPool.load(getActivity(), R.raw.countdown, 1);
        trainingOverId = mSoundPool.load(getActivity(), R.raw.trainover, 1);
    }

    /**
     * Plays the id at half volume on both channels, priority 1, no looping and normal rate.
     */
    private void playSound(int soundId) {
        mSoundPool.play(soundId, 0.5f, 0.5f, 1, 0, 1f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A running workout ends with its view: the timers see the cancel flag on their next tick,
        // cancel themselves and clear the counters. The sound pool is made again with the view.
        isCanceled = true;
        mSoundPool.release();
    }

    /**
     * Handles three request codes: the countdown dialog starts a workout, the preset bottom sheet
     * fills the seek bars, and the pattern-only sheet updates the pattern label. Any result other
     * than RESULT_OK is ignored before the code is checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        if (requestCode == REQUEST_CODE) {
            // Only the string "DONE" starts the workout; the counters and flags below are reset
            // first so a previous cancel does not stop the new run.
            isDone = data.getStringExtra(CountDownDialogFragment.ARG_IS_COUNT_DOWN_DONE);
            if (isDone.equals("DONE")) {
                // Animation start
                isCanceled = false;
                isAnimationCanceled = false;
                cancelBn.setVisibility(View.VISIBLE);

                // Animation
                showPanel(View.INVISIBLE); // Set the widgets invisible
                // Slides the break and sets labels into a row at the top so they stay visible
                // while the panel is hidden.
                handleParameterAnimation("play");

                // The pattern is read from preferences at start time, so a choice saved elsewhere
                // applies to the next workout; any other stored string starts neither timer.
                String mCheckedPattern = spForCheckedPattern.getString("patternString", "2-1-2-1");

                // Pattern 2-1-2-1
                if (mCheckedPattern.equals("2-1-2-1")) {
                    // One pass of the four-line animation lasts exercise + break + exercise +
                    // break, the same length as one set of the timers below, so the listener's
                    // setsValue repeats keep the lines in step with the timers.
                    generateFourAnimators(exerciseValue, breakValue, setsValue);
                    // Show hint left time
                    showHintLeftWithAni();
                    // The hint starts at set 1; later values are set when a break hands over to
                    // the next exercise.
                    hintLeft.setText("1");

                    // Break timer
                    mBreakTimer = new CountDownTimer(breakValue * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isCanceled){
                                if (isSoundTriggered) {
                                    int soundId = getActivity().getSharedPreferences("spForSoundEffect",
                                            Context.MODE_PRIVATE).getInt("checkedSoundIdRight",
                                            woodenDeckingSoundId);
                                    playSound(soundId);
                                }
                            } else {
                                // cancel() stops this timer without calling onFinish, so no
                                // further phase is started after a cancel.
                                cancel();
                                exerciseCounter = 0;
                                breakCounter = 0;
                                setsCounter = 0;
                            }

                        }

                        @Override
                        public void onFinish() {
                            if (!isCanceled){
                                breakCounter++;
                                // Each set has two exercises and two breaks
                                if (breakCounter < setsValue * 2) {
                                    // setsCounter counts breaks that led to another exercise, and
                                    // the formula maps 1→1, 2→2, 3→2, 4→3, so the label shows the
                                    // set now running. With setsValue 2 the hints read 1, 1, 2, 2
                                    // across the four exercise-break pairs.
                                    mExerciseTimer.start();
                                    setsCounter++;
                                    hintLeft.setText(setsCounter % 2 == 0 ?
                                            String.valueOf((setsCounter / 2 + 1)) : String.valueOf((setsCounter - 1) / 2 + 1));
                                } else {
                                    // Fourth break of the last set (breakCounter == setsValue *
                                    // 2): counters are cleared, the end sound plays, the panel and
                                    // navigation bar return and the labels slide back.
                                    breakCounter = 0;
                                    setsCounter = 0;
                                    if (isSoundTriggered) {
                                        mSoundPool.play(trainingOverId, 0.5f, 0.5f, 1, 0, 1f);
                                    }
                                    showPanel(View.VISIBLE);
                                    hintLeft.setVisibility(View.INVISIBLE);
                                    cancelBn.setVisibility(View.INVISIBLE);
                                    handleParameterAnimation("reverse");
                                    showNavBottomView(getActivity());
                                }
                            } else { // Call the cancelBn
                                // Canceled while finishing: counters are cleared and no next phase
                                // is started.
                                exerciseCounter = 0;
                                breakCounter = 0;
                                setsCounter = 0;
                            }
                        }
                    };

                    // Exercise timer
                    mExerciseTimer = new CountDownTimer(exerciseValue * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isCanceled) {
                                if (isSoundTriggered) {
                                    int soundId = getActivity().getSharedPreferences("spForSoundEffect",
                                            Context.MODE_PRIVATE).getInt("checkedSoundId", whistleSoundId);
                                    playSound(soundId);
                                }
                            } else { //cancelBn is clicked
                                cancel();
                                exerciseCounter = 0;
                                breakCounter = 0;
                                setsCounter = 0;
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (!isCanceled) {
                                // Both branches start the break, so every exercise is followed by
                                // one; at setsValue * 2 this counter returns to 0 and the final
                                // break's breakCounter decides the end.
                                exerciseCounter++;
                                if (exerciseCounter < setsValue * 2) {
                                    mBreakTimer.start();
                                } else {
                                    exerciseCounter = 0;
                                    // Here is the last break timer
                                    mBreakTimer.start();
                                }
                            } else { // Call cancelBn
                                exerciseCounter = 0;
                                breakCounter = 0;
                                setsCounter = 0;
                            }
                        }
                    }.start();
                } // End the calculation of pattern 2-1-2-1
                else if (mCheckedPattern.equals("2-1-2")) {

                    // One pass of the three-line animation lasts exercise + break + exercise,
                    // matching one set of this pattern's timers.
                    generateThreeAnimators(exerciseValue, breakValue, setsValue);
                    // Show hint left time
                    showHintLeftWithAni();
                    hintLeft.setText("1");
                    // Break timer
                    mBreakTimer = new CountDownTimer(breakValue * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isCanceled){
                                if (isSoundTriggered) {
                                    int soundId = getActivity().getSharedPreferences("spForSoundEffect",
                                            Context.MODE_PRIVATE).getInt("checkedSoundIdRight",
                                            woodenDeckingSoundId);
                                    playSound(soundId);
                                }
                            } else {
                                cancel();
                                exerciseCounter = 0;
                                breakCounter = 0;
                                setsCounter = 0;
                            }

                        }

                        @Override
                        public void onFinish() {
                            if (!isCanceled){
                                breakCounter++;
                               // One break per set: with setsValue 2, breaks 1 and 2 each start
                               // the second exercise of their set, and nothing follows a later
                               // break.
                               if (breakCounter <= setsValue) {
                                    mExerciseTimer.start();
                                }
                            } else { // Call the cancelBn
                                exerciseCounter = 0;
                                breakCounter = 0;
                                setsCounter = 0;
                            }
                        }
                    };

                    // Exercise timer
                    mExerciseTimer = new CountDownTimer(exerciseValue * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isCanceled) {
                                if (isSoundTriggered) {
                                    int soundId = getActivity().getSharedPreferences("spForSoundEffect",
                                            Context.MODE_PRIVATE).getInt("checkedSoundId", whistleSoundId);
                                    playSound(soundId);
                                }
                            } else { //cancelBn is clicked
                                cancel();
                                exerciseCounter = 0;
                                breakCounter = 0;
                                setsCounter = 0;
                            }

                        }

                        @Override
                        public void onFinish() {
                            if (!isCanceled) {
                                // Trace with setsValue 2: count 1 is odd, so a break follows;
                                // count 2 is even and below 4, so the next set's first exercise
                                // starts directly; count 3 starts a break; count 4 ends the
                                // workout. That gives four exercises and two breaks.
                                setsCounter++;
                                exerciseCounter++;
                                if (exerciseCounter % 2 != 0) {
                                    mBreakTimer.start();
                                } else if (exerciseCounter % 2 == 0
                                        && exerciseCounter < setsValue * 2) {

                                    mExerciseTimer.start();
                                    // setsCounter moves with exerciseCounter and is even here, so
                                    // setsCounter / 2 + 1 gives the set about to start: count 2
                                    // shows "2".
                                    hintLeft.setText(setsCounter % 2 == 0 ?
                                            String.valueOf((setsCounter / 2 + 1)) : String.valueOf((setsCounter + 1) / 2 + 1));
                                } else { // Now it is the end animation
                                    // Last exercise of the last set: the end sound plays, the
                                    // panel and navigation bar are restored, the labels slide back
                                    // and all counters are cleared for the next run.
                                    showPanel(View.VISIBLE);
                                    hintLeft.setVisibility(View.INVISIBLE);
                                    cancelBn.setVisibility(View.INVISIBLE);
                                    if (isSoundTriggered) {
                                        mSoundPool.play(trainingOverId, 0.5f, 0.5f, 1, 0, 1f);
                                    }
                                    handleParameterAnimation("reverse");
                                    showNavBottomView(getActivity());
                                    exerciseCounter = 0;
                                    breakCounter = 0;
                                    setsCounter = 0;
                                }
                            } else { // Call cancelBn
                                exerciseCounter = 0;
                                breakCounter = 0;
                                setsCounter = 0;
                            }
                        }
                    }.start();
                } // End the calculation of pattern 2-1-2

            }
        }
        // Preset sheet result: setProgress fires the seek bar listeners, so the labels and stored
        // values update as if the user had moved the bars. The pattern label is then re-read from
        // preferences.
        if (requestCode == Constants.BOTTOM_SHEET_FRAGMENT_2_EXERCISE_FRAGMENT_REQUEST_CODE && data != null) {
            int passedBackIntervalExercise = data.getExtras().getInt(Constants.KEY_EXERCISE_INTERVAL_BOTTOM_SHEET_TO_EXERCISE_FRAGMENT);
            int passedBackIntervalBreak = data.getExtras().getInt(Constants.KEY_BREAK_INTERVAL_BOTTOM_SHEET_TO_EXERCISE_FRAGMENT);
            int passedBackSets = data.getExtras().getInt(Constants.KEY_SETS_BOTTOM_SHEET_TO_EXERCISE_FRAGMENT);
            exerciseIntervalSeeker.setProgress(passedBackIntervalExercise);
            breakIntervalSeeker.setProgress(passedBackIntervalBreak);
            setsSeeker.setProgress(passedBackSets);

            String mCheckedPattern = spForCheckedPattern.getString("patternString", "2-1-2-1");
            showChosenPattern.setText(mCheckedPattern);
        }

        // This part calls the only bottom sheet which only chooses checked pattern
        if (requestCode == Constants.ONLY_FOR_CHECKED_PATTERN_BOTTOM_SHEET_FRAGMENT_TO_EXERCISE_FRAGMENT_REQUEST_CODE
                && data != null) {
            // Only the label changes here; a workout start reads the pattern from preferences, not
            // from this label.
            String passedCheckedPattern = data.getStringExtra("CheckedPatternAlone");
            showChosenPattern.setText(passedCheckedPattern);
        }

    }

    /**
     * Fades and scales the set hint in from nothing to full size over 500 ms, after a 500 ms
     * delay.
     */
    private void showHintLeftWithAni() {
        // Set the times
        hintLeft.setVisibility(View.VISIBLE);
        // Alpha is set to 0 before the delayed start so the label stays hidden during the delay.
        hintLeft.setAlpha(0f);
        float beginFloat = 0.0f;
        float endFloat = 1.0f;
        ObjectAnimator animFadeIn = ObjectAnimator.ofFloat(hintLeft, "alpha", beginFloat, endFloat);
        ObjectAnimator scaleXAni= ObjectAnimator.ofFloat(hintLeft, "scaleX", beginFloat, endFloat);
        ObjectAnimator scaleYAni= ObjectAnimator.ofFloat(hintLeft, "scaleY", beginFloat, endFloat);
        animFadeIn.setDuration(500);
        scaleXAni.setDuration(500);
        scaleYAni.setDuration(500);
        AnimatorSet mAnimFadeInSet = new AnimatorSet();
        mAnimFadeInSet.playTogether(animFadeIn, scaleXAni, scaleYAni);
        mAnimFadeInSet.setStartDelay(500);
        mAnimFadeInSet.start();
    }

    /**
     * Attaches the spinner, button and seek bar listeners that drive the workout and the presets;
     * called once per view after findViewById.
     */
    private void setListener() {
        // Set spinner's OnItemSelectedListener
        moreTimesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes max_times, so the spinner entries and
                // R.array.int_more_times must line up one to one.
                setsSeeker.setMax(max_times[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Show nothing
            }
        });

        beginBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three stored values must be non-zero; otherwise only a toast is shown and
                // nothing starts.
                if (breakValue != 0 && setsValue != 0 && exerciseValue != 0){
                    // Animation start
                    hideNavBottomView(getActivity());
                    FragmentManager fm = getFragmentManager();
                    CountDownDialogFragment countDownDialogFragment = new CountDownDialogFragment();
                    // The target fragment makes the dialog's result arrive in onActivityResult
                    // under REQUEST_CODE, which is where the timers start.
                    countDownDialogFragment.setTargetFragment(BodyWeightFragment.this, REQUEST_CODE);
                    countDownDialogFragment.show(fm, DIALOG_COUNT_DOWN);

                    if (isSoundTriggered) {
                        // The countdown sound plays alongside the dialog and respects the sound
                        // toggle.
                        mSoundPool.play(countDownId, 0.5f, 0.5f, 1, 0, 1f);
                    }
                    // Hide it while the workout runs
                    beginBn.setVisibility(View.GONE);

                } else {
                    Toast.makeText(getContext(), R.string.shouldBiggerThan0, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Cancel it
        cancelBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timers stop on their next tick or finish, when they see this flag.
                isCanceled = true;
                showPanel(View.VISIBLE); // Show widgets when cancelBn
                cancelBn.setVisibility(View.INVISIBLE);
                hintLeft.setVisibility(View.INVISIBLE);
                handleParameterAnimation("reverse");
                showNavBottomView(getActivity());

                // Cancel animations
                isAnimationCanceled = !isAnimationCanceled;
                // AnimatorSet.cancel() also dispatches onAnimationEnd, so listeners are removed
                // first; otherwise the end listener would count a pass and could restart the
                // animation or show the begin button.
                animatorSet.removeAllListeners();
                animatorSet.cancel();
                // Next workout counts its passes from 0 again.
                animatorSetCount = 0;
                hideLinesOnAnimationEnd(); // Remove the trace when it ends
            }
        });

        // Set seekBar listener
        exerciseIntervalSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A zero shows the label and a toast but leaves exerciseValue at its previous
                // value, so the begin check still sees the last non-zero interval.
                if (progress == 0) { // Show tip and do not set the progress
                    readExerciseInterval.setText("" + progress);
                    Toast.makeText(getContext(), R.string.shouldBiggerThan0, Toast.LENGTH_SHORT).show();
                } else {
                    readExerciseInterval.setText("" + progress);
                    exerciseValue = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Break exercise interval bar
        breakIntervalSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same rule as the exercise bar: zero updates only the label, and breakValue keeps
                // its last non-zero value.
                if (progress == 0) {
                    readBreakInterval.setText("" + progress);
                    Toast.makeText(getContext(), R.string.shouldBiggerThan0, Toast.LENGTH_SHORT).show();
                } else {
                    readBreakInterval.setText("" + progress);
                    breakValue = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Set sets interval bar
        setsSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same rule for sets: setsValue changes only on non-zero progress.
                if (progress == 0) {
                    readSets.setText("" + progress);
                    Toast.makeText(getContext(), R.string.shouldBiggerThan0, Toast.LENGTH_SHORT).show();
                } else {
                    readSets.setText("" + progress);
                    setsValue = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Set the button click listener
        setAsPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presets read the bars' current progress rather than the stored values, so a bar
                // showing 0 is caught by the check below.
                int exerciseInterval = exerciseIntervalSeeker.getProgress();
                int breakInterval = breakIntervalSeeker.getProgress();
                int sets = setsSeeker.getProgress();

                // Get the checked pattern
                if (spForCheckedPattern.getString("patternString", "2-1-2-1")
                        .equals("2-1-2-1")) {
                    patternString = "2-1-2-1";
                } else if (spForCheckedPattern.getString("patternString", "2-1-2")
                        .equals("2-1-2")) {
                    patternString = "2-1-2";
                }

                if (sets == 0 || exerciseInterval == 0 || breakInterval == 0) { // Any value is 0, show a tip
                    Snackbar.make(v, R.string.setsBiggerThan0, Snackbar.LENGTH_SHORT).show();
                } else {
                    // Save the preset and show the preset bottom sheet
                    BodyWeightPreset levelsInfo = new BodyWeightPreset();
                    levelsInfo.setExerciseInterval(exerciseInterval);
                    levelsInfo.setBreakInterval(breakInterval);
                    levelsInfo.setSets(sets);
                    levelsInfo.setPattern(patternString);
                    // Fills a BodyWeightPreset with the three values and the pattern and calls
                    // save() on it before the confirmation sheet opens.
                    levelsInfo.save();

                    BottomSheetDialogFragment setPresetBottomSheet = new BodyWeightSetAsPresetBottomSheet();
                    // The confirmation sheet cannot be dismissed by tapping outside or pressing
                    // back.
                    setPresetBottomSheet.setCancelable(false);
                    setPresetBottomSheet.show(getFragmentManager(), "setPresetLevelsBottomSheet");
                }
            }
        });

        // Set use preset button click listener
        usePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target fragment and request code route the chosen preset back to
                // onActivityResult, which sets the seek bars.
                BottomSheetDialogFragment presetDialogFragment = BodyWeightPresetBottomSheet.newInstance();
                // Set a targetFragment to invoke onActivityResult
                presetDialogFragment.setTargetFragment(BodyWeightFragment.this, Constants.
                        BOTTOM_SHEET_FRAGMENT_2_EXERCISE_FRAGMENT_REQUEST_CODE);
                presetDialogFragment.show(getFragmentManager(), "presetDialogFragment");
            }
        });
    }

    /**
     * "play" moves the break and sets labels into a top row over one second; "reverse" puts them
     * back in their column; any other string does nothing.
     */
    private void handleParameterAnimation (String playOrReverse) {
        if (playOrReverse.equals("play")) {
            ObjectAnimator animate1 = ObjectAnimator.ofFloat(readBreakInterval, "x",
                    Utilities.dpToPixel(130f));
            ObjectAnimator animate2 = ObjectAnimator.ofFloat(readBreakInterval, "y",
                    Utilities.dpToPixel(0f));

            ObjectAnimator animate3 = ObjectAnimator.ofFloat(breakIntervalText, "x",
                    Utilities.dpToPixel(80f));
            ObjectAnimator animate4 = ObjectAnimator.ofFloat(breakIntervalText, "y",
                    Utilities.dpToPixel(0f));

            ObjectAnimator animate5 = ObjectAnimator.ofFloat(readSets, "x",
                    Utilities.dpToPixel(202f));
            ObjectAnimator animate6 = ObjectAnimator.ofFloat(readSets, "y",
                    Utilities.dpToPixel(0f));

            ObjectAnimator animate7 = ObjectAnimator.ofFloat(setsText, "x",
                    Utilities.dpToPixel(152f));
            ObjectAnimator animate8 = ObjectAnimator.ofFloat(setsText, "y",
                    Utilities.dpToPixel(0f));

            animate1.setDuration(1000);
            animate2.setDuration(1000);
            animate3.setDuration(1000);
            animate4.setDuration(1000);
            animate5.setDuration(1000);
            animate6.setDuration(1000);
            animate7.setDuration(1000);
            animate8.setDuration(1000);
            // This local AnimatorSet is separate from the animatorSet field, so the cancel button
            // does not stop a label move in progress.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animate1, animate2, animate3, animate4, animate5,
                    animate6, animate7, animate8);
            animatorSet.start();
        } else if (playOrReverse.equals("reverse")) {
            // Reverse targets: values at x 60 dp, names at x 10 dp, break row at y 48 dp and sets
            // row at y 98 dp.
            ObjectAnimator animate1 = ObjectAnimator.ofFloat(readBreakInterval, "x",
                    Utilities.dpToPixel(60f));
            ObjectAnimator animate2 = ObjectAnimator.ofFloat(readBreakInterval, "y",
                    Utilities.dpToPixel(48f));

            ObjectAnimator animate3 = ObjectAnimator.ofFloat(breakIntervalText, "x",
                    Utilities.dpToPixel(10f));
            ObjectAnimator animate4 = ObjectAnimator.ofFloat(breakIntervalText, "y",
                    Utilities.dpToPixel(48f));

            ObjectAnimator animate5 = ObjectAnimator.ofFloat(readSets, "x",
                    Utilities.dpToPixel(60f));
            ObjectAnimator animate6 = ObjectAnimator.ofFloat(readSets, "y",
                    Utilities.dpToPixel(98f));

            ObjectAnimator animate7 = ObjectAnimator.ofFloat(setsText, "x",
                    Utilities.dpToPixel(10f));
            ObjectAnimator animate8 = ObjectAnimator.ofFloat(setsText, "y",
                    Utilities.dpToPixel(98f));

            animate1.setDuration(1000);
            animate2.setDuration(1000);
            animate3.setDuration(1000);
            animate4.setDuration(1000);
            animate5.setDuration(1000);
            animate6.setDuration(1000);
            animate7.setDuration(1000);
            animate8.setDuration(1000);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animate1, animate2, animate3, animate4, animate5,
                    animate6, animate7, animate8);
            animatorSet.start();
        }
    }

    /**
     * Hides or shows the controls that must not be touched during a workout: begin, both preset
     * buttons, the three seek bars and the spinner. The moved labels are not included.
     */
    private void showPanel(int panelStatus) { // Invisible or visible
        beginBn.setVisibility(panelStatus);
        usePresetButton.setVisibility(panelStatus);
        setAsPresetButton.setVisibility(panelStatus);
        exerciseIntervalSeeker.setVisibility(panelStatus);
        breakIntervalSeeker.setVisibility(panelStatus);
        setsSeeker.setVisibility(panelStatus);
        setAsPresetButton.setVisibility(panelStatus);
        moreTimesSpinner.setVisibility(panelStatus);
    }

    /**
     * Builds the line animation for the 2-1-2 pattern: the lines grow to 2/5, 1/5 and 2/5 of the
     * view width, one after another. For a width of 500 px they reach 200, 100 and 200 px, filling
     * the width once per set.
     */
    private void generateThreeAnimators(final int exerciseIntervalValue,
                                         final int breakIntervalValue,
                                         final int setsValue) {
        float canvasWidth = animatedLineView.getWidth();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(animatedLineView, "firstLineLength",
                0, 2 * canvasWidth / 5);
        animator1.setDuration(exerciseIntervalValue * 1000);
        animator1.setInterpolator(new LinearInterpolator());

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(animatedLineView, "secondLineLength",
                0, canvasWidth / 5);
        animator2.setDuration(breakIntervalValue * 1000);
        animator2.setInterpolator(new LinearInterpolator());

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(animatedLineView, "thirdLineLength",
                0, 2 * canvasWidth / 5);
        animator3.setDuration(exerciseIntervalValue * 1000);
        animator3.setInterpolator(new LinearInterpolator());

        animatorSet = new AnimatorSet();
        // Played one after another, so the pass takes exercise + break + exercise seconds in
        // total.
        animatorSet.playSequentially(animator1, animator2, animator3);
        animatorSet.start();

        // The listener is added after start() but still receives the end of every pass, because
        // each pass ends asynchronously.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stop repeating once the animation has been canceled
                if (isAnimationCanceled) {
                    return;
                }
                animatorSetCount++;
                // Restarts the whole set until setsValue passes are done: with setsValue 3, passes
                // end at counts 1 and 2 and restart, and count 3 finishes.
                if (animatorSetCount < setsValue) {
                    animation.start();
                } else {
                    // Reset the animatorSetCount and finish the animation, show the begin bn
                    animatorSetCount = 0;
                    // Redraws the view after the last pass, before the lines are reset to their
                    // resting lengths.
                    animatedLineView.invalidate();
                    beginBn.setVisibility(View.VISIBLE);
                    hideLinesOnAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Builds the line animation for the 2-1-2-1 pattern: 1/3, 1/6, 1/3 and 1/6 of the view width,
     * grown one after another. For a width of 600 px the lines reach 200, 100, 200 and 100 px,
     * filling the width once per set.
     */
    private void generateFourAnimators(final int exerciseIntervalValue,
                                       final int breakIntervalValue,
                                       final int setsValue) {
        int canvasWidth = animatedLineView.getWidth();
        // Both break lines share this duration, so each pass lasts two exercise intervals plus two
        // break intervals.
        int breakMillis = breakIntervalValue * 1000;

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(animatedLineView, "firstLineLength",
                0, canvasWidth / 3f);
        animator1.setDuration(exerciseIntervalValue * 1000);
        animator1.setInterpolator(new LinearInterpolator());

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(animatedLineView, "secondLineLength",
                0, canvasWidth / 6f);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.setDuration(breakMillis);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(animatedLineView, "thirdLineLength",
                0, canvasWidth / 3f);
        animator3.setInterpolator(new LinearInterpolator());
        animator3.setDuration(exerciseIntervalValue * 1000);

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(animatedLineView, "fourthLineLength",
                0, canvasWidth / 6f);
        animator4.setInterpolator(new LinearInterpolator());
        animator4.setDuration(breakMillis);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator1, animator2, animator3, animator4);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stop repeating once the animation has been canceled
                if (isAnimationCanceled) {
                    return;
                }
                // Same repeat rule as the three-line version: restart until setsValue passes have
                // ended, then finish.
                animatorSetCount++;
                if (animatorSetCount < setsValue) {
                    animation.start();
                } else {
                    // Reset the animatorSetCount and finish the animation, show the begin bn
                    animatorSetCount = 0;
                    // Flips the shared flag once per completed four-line run.
                    animationIsDone = !animationIsDone;
                    animatedLineView.invalidate();
                    beginBn.setVisibility(View.VISIBLE);
                    hideLinesOnAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Returns the view to its resting state: a 6 dp stub for the first line and zero length for
     * the other three.
     */
    private void hideLinesOnAnimationEnd() {
        animatedLineView.setFirstLineLength(Utilities.dpToPixel(6f));
        animatedLineView.setSecondLineLength(0);
        animatedLineView.setThirdLineLength(0);
        animatedLineView.setFourthLineLength(0);
    }

    /**
     * Create option menu contains:
     * 1. Keep light always on.
     * 2. Sound on or off.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Titles reflect the current state; each invalidateOptionsMenu call below rebuilds the
        // menu through this method, so the titles follow every toggle.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.choices_list, menu);

        MenuItem light = menu.findItem(R.id.light_on);
        if (!isLightAlwaysOn) {
           light.setTitle(R.string.light_off);
        } else {
            light.setTitle(R.string.light_on);
        }

        MenuItem sound = menu.findItem(R.id.play_sound);
        if (isSoundTriggered) {
            sound.setTitle(R.string.sound_on);
        } else {
            sound.setTitle(R.string.sound_off);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both toggles flip a field and rebuild the menu; the light toggle also sets or clears the
        // window's keep-screen-on flag.
        switch (item.getItemId()){
            case R.id.light_on:
                if (!isLightAlwaysOn) {
                    isLightAlwaysOn = true;
                    // The flag lives on the activity's window, so it stays set while this screen
                    // is shown until the item is selected again.
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    getActivity().invalidateOptionsMenu();
                } else {
                    isLightAlwaysOn = false;
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            case R.id.play_sound:
                // The timers read isSoundTriggered on every tick, so toggling during a workout
                // takes effect from the next tick.
                if (isSoundTriggered) {
                    isSoundTriggered = false;
                    getActivity().invalidateOptionsMenu();
                } else {
                    isSoundTriggered = true;
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            // Any other item falls through to the superclass handling.
            default:
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the activity's bottom navigation while a workout runs; INVISIBLE keeps its space in
     * the layout.
     */
    public void hideNavBottomView(Activity activity) {
        BottomNavigationView bottomNavigationView = activity.
                findViewById(R.id.mBottomNavigationView);
        bottomNavigationView.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the bottom navigation when a workout ends or is canceled.
     */
    public void showNavBottomView(Activity activity) {
        BottomNavigationView bottomNavigationView = activity.
                findViewById(R.id.mBottomNavigationView);
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the update dialog only while the stored number is 0, then writes 1, so later creations
     * skip it.
     */
    private void showUpdateInformation() {
        SharedPreferences spForUpdateInformation = getActivity().getSharedPreferences("spForUpdateInformation", Context.MODE_PRIVATE);
        int versionNum = spForUpdateInformation.getInt("updateInformationVersionNum", 0);
        if (versionNum == 0) {
            showUpdateInformationDialogFragment();
            spForUpdateInformation.edit().putInt("updateInformationVersionNum", 1).apply();
        }
    }

    /**
     * Shows the dialog through the activity's support fragment manager.
     */
    private void showUpdateInformationDialogFragment() {
        UpdateInformationDialogFragment dialogFragment = new UpdateInformationDialogFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        dialogFragment.show(fragmentManager, "updateInformationFragmentManager");
    }

    /**
     * Stored count 1 hides the preset prompt; count 0 wires the hide button to store 1 and hide
     * it. Any other value does neither, so the prompt keeps its layout visibility and the button
     * has no listener.
     */
    private void showChoosePresetPrompt() {
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                "spForChoosePresetPrompt",
                Context.MODE_PRIVATE);
        int choosePresetPromptCount = sharedPreferences.getInt("ChoosePresetPromptNum", 0);
        if (choosePresetPromptCount == 1) {
            mChoosePresetPromptLinear.setVisibility(View.INVISIBLE);
        } else if (choosePresetPromptCount == 0) {
            mHidePresetPromptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharedPreferences.edit().putInt("ChoosePresetPromptNum", 1)
                            .apply();
                    mChoosePresetPromptLinear.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
}
