/*
 * Runs an interval-training screen: the user sets a work time and a rest time on two cards, each
 * with a minute and a second NumberPicker, and a set count on a SeekBar, then starts a run. The
 * begin button opens a countdown dialog, and its result reaches onActivityResult, which builds the
 * work CountDownTimer. Each work onFinish hands over to startSecondTimer for the rest, and each
 * rest onFinish restarts the same work timer until the set counter runs out. The fields sets,
 * constantSets, i, j and isCanceled are shared by both timers and the cancel button, while the
 * board helpers swap each card between its settings and a large countdown text. Sounds come from
 * one SoundPool built in findView and released in onDestroyView. Presets are saved through
 * HiitPreset and picked from a bottom sheet that also reports back to onActivityResult.
 */
package android.feverdg.com.trycustomview.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.feverdg.com.trycustomview.Constants;
import android.feverdg.com.trycustomview.HiitBottomFragment;
import android.feverdg.com.trycustomview.HiitPreset;
import android.feverdg.com.trycustomview.R;
import android.feverdg.com.trycustomview.Utilities;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;

public class HIITFragment extends Fragment {
    /**
     * Sets still to run in the current workout. The timers' onFinish counts it down, and it is
     * refilled from constantSets when a run ends or is cancelled. Below API 26 it stays 0 until
     * the seek bar moves, and the begin button refuses to start with 0.
     */
    int sets = 0;
    /**
     * Tick counter of the work timer, starting at 1. Ticks come every 500 ms, so even values fall
     * on whole seconds, and the display and most sounds act only on those.
     */
    int i = 1;
    /**
     * Tick counter of the rest timer, with the same 500 ms rhythm as i.
     */
    int j = 1;
    /**
     * Work interval minutes and seconds, copied from minPicker and secPicker. The defaults 1 and
     * 30 give a 1:30 work interval until a picker changes.
     */
    int firstMin = 1;
    int firstSec = 30;
    /**
     * Rest interval minutes and seconds, copied from minPicker2 and secPicker2. The defaults give
     * a 0:30 rest.
     */
    int secondMin = 0;
    int secondSec = 30;
    /**
     * Set at the start of each run to secondMin + secondSec and only ever compared with zero. A
     * rest of 0:00 makes the work timer repeat itself with no rest in between.
     */
    int interval;
    /**
     * Raised by the cancel button and onDestroyView, and cleared when a run starts. Both timers
     * poll it on every tick and again in onFinish.
     */
    boolean isCanceled;
    /**
     * Total sets picked on the seek bar. Finished or cancelled runs copy it back into sets, and
     * the prompt texts show it.
     */
    int constantSets;
    /**
     * Work timer, built anew each time the countdown dialog reports done. The rest timer's
     * onFinish restarts this same instance for the next set.
     */
    CountDownTimer firstTimer;
    /**
     * Rest timer, built anew by startSecondTimer each time a rest begins.
     */
    CountDownTimer secondTimer;
    MaterialRippleLayout firstRipple;
    private MaterialRippleLayout secondRipple;
    ConstraintLayout firstCardConstraint;
    ConstraintLayout secondCardConstraint;
    CardView firstCard;
    CardView secondCard;
    View view;
    private Resources resource;
    private LinearLayout firstLinear;
    private LinearLayout secondLinear;
    private TextView hint;
    Button firstModify;
    Button secondModify;
    ConstraintLayout secondWrapper;
    ConstraintLayout firstWrapper;
    CardView setsWrapper;
    NumberPicker minPicker;
    NumberPicker secPicker;
    NumberPicker minPicker2;
    NumberPicker secPicker2;
    private SeekBar setsSeeker;
    TextView setsShower;
    TextView firstCardMinute;
    TextView firstCardSec;
    TextView secondCardMinute;
    TextView secondCardSecond;
    Button beginBn;
    Button cancelBn;
    TextView workLeft;
    TextView restLeft;
    TextView set_picked_prompt;
    /**
     * Mirrors whether FLAG_KEEP_SCREEN_ON is set on the activity window. The options menu toggles
     * it and reads it for the item title.
     */
    private boolean isLightAlwaysOn = false;
    Button pickPreset;
    Button setAsPreset;
    /**
     * Sound switch from the options menu. It gates the countdown sound and the per-second sounds.
     * The begin and done sounds inside the timers play whatever its value.
     */
    private boolean isSoundTriggered = true;

    /**
     * Single-stream pool built by prepareForSoundPool. Each id below is returned by a load call on
     * it and only means something to that pool.
     */
    SoundPool mSoundPool;
    int whistleSoundId;
    int waterDropSoundId;
    int woodenDeckingSoundId;
    int coinSoundId;
    int doSoundId;
    int reSoundId;
    int miSoundId;
    int faSoundId;
    int SolSoundId;
    int laSoundId;
    int siSoundId;
    int beginSoundId;
    int overSoundId;
    int countDownId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hiit, container, false);
        // findView fills resource and every view field from view. It must run before the picker
        // and listener setup below, since all of them dereference those fields.
        findView();
        initFirstMinPicker();
        initFirstSecPicker();
        init2ndMinPicker();
        init2ndSecPicker();
        setCardListener();
        setButtonListener();
        setSeekerListener();
        setBeginListener();
        setCancelListener();
        return view;
    }

    /**
     * Starts one rest after a work interval. The timer lasts the picked rest plus one extra
     * second, so the first shown value equals the picked time: 0:30 gives 31000 ms, and the second
     * tick, at about 30500 ms left, shows 00 : 30. Its onFinish either restarts the work timer for
     * the next set or ends the run and restores the setup screen.
     */
    private void startSecondTimer() {
        secondBoardOutNumberIn();
        //休息倒计时，每500毫秒一次
        secondTimer = new CountDownTimer(secondMin * 60 * 1000 + 1000 + secondSec * 1000, 500) {
            public void onTick(long millisUntilFinished) {
                if (isCanceled) {
                    cancel();
                    secondBoardInNumberOut();
                    return;
                }

                if (j == 1) {
                    restLeft.setText(resource.getString(R.string.begin));
                    playSound(beginSoundId);
                }
                // Plays a sound on ticks 2, 4, 6, 8 and 10, which is one per second over about the
                // first five seconds of the rest. It reads a different preference key from the
                // work timer and falls back to the wooden decking id.
                if (j % 2 == 0 & j >= 2 & j <= 10 & isSoundTriggered == true) {
                    playSound(getActivity().getSharedPreferences("spForSoundEffect", Context.MODE_PRIVATE)
                            .getInt("checkedSoundIdRight", woodenDeckingSoundId));
                }

                // Only even ticks rewrite the text, which at 500 ms per tick means once per
                // second.
                if (j % 2 == 0) {
                    //把millisUntilFinished由毫秒转化成秒、分钟
                    int mins = (int) (millisUntilFinished / (60 * 1000));
                    int secs = (int) (millisUntilFinished % (60 * 1000) / 1000);
                    //把秒数和分钟数转化成相同长度的String
                    String timeShow = String.format("%02d : %02d", mins, secs);
                    restLeft.setText(timeShow);
                    //最后五秒叫五声
                    if (isSoundTriggered == true & millisUntilFinished < 6000)
                        playSound(getActivity().getSharedPreferences("spForSoundEffect", Context.MODE_PRIVATE)
                                .getInt("checkedSoundIdRight", woodenDeckingSoundId));
                }
                //最后一秒叫
                if ((secondMin + secondSec) > 0) {
                    // On the tick that arrives with under a second left, the text switches to the
                    // done string and the over sound plays.
                    if (millisUntilFinished < 1000) {
                        restLeft.setText(resource.getString(R.string.done));
                        playSound(overSoundId);
                    }
                }

                // j advances after all the checks, so the first tick of every rest sees j == 1 and
                // shows the begin text.
                j++;
            }

            public void onFinish() {
                //初始化secondCardConstraint
                secondBoardInNumberOut();
                //初始化休息的计数器
                j = 1;
                // A cancel pressed after the last tick ends the run here; the cancel button has
                // already restored the sets and the screen.
                if (isCanceled) return;
                //设置休息次数减1
                sets--;
                //如果没被打断，将次数显示
                hintShowLeft();
                //如果次数大于0，则继续设置倒计时
                if (sets > 0) {
                    // Another set remains, so the work card returns to countdown mode and the same
                    // firstTimer is restarted. Its onFinish has already put i back to 1, so the
                    // begin text and sound come again.
                    firstBoardOutNumberIN();
                    firstTimer.start();
                    //否则初始化次数
                } else {
                    // The last rest has ended. sets is refilled and the begin button, preset
                    // buttons, seek bar, navigation bar and modify buttons come back, the same
                    // restore the cancel button does.
                    sets = constantSets;
                    promptShowTotal();
                    hideHint();

                    beginBn.setVisibility(View.VISIBLE);
                    showPresetButtons();
                    cancelBn.setVisibility(View.GONE);
                    setsWrapper.setVisibility(View.VISIBLE);
                    showNavBottomView(getActivity());
                    modifyShowUp();
                    linearShowUp();
                }
            }
        };
        // The rest starts for any sets value of zero or above, and at exactly zero the
        // remaining-sets hint is refreshed as well.
        if (sets > 0) {
            secondTimer.start();
        } else if (sets == 0) {
            secondTimer.start();
            hintShowLeft();
        } else {
            hint.setText("else");
        }
    }
    private void showPresetButtons() {
        setAsPreset.setVisibility(View.VISIBLE);
        pickPreset.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift while a
     * run hides them.
     */
    private void hidePresetButtons() {
        setAsPreset.setVisibility(View.INVISIBLE);
        pickPreset.setVisibility(View.INVISIBLE);
    }

    private void hideHint() {
        hint.setText("");
        hint.setVisibility(View.GONE);
    }

    /**
     * Formats the showTotal string resource with constantSets into set_picked_prompt. It is called
     * whenever constantSets changes and whenever a run ends.
     */
    private void promptShowTotal() {
        String s = String.format(resource.getString(R.string.showTotal), constantSets);
        set_picked_prompt.setText(s);
    }

    /**
     * Shapes the hint as a small 12 sp label 80 dp wide and fills it with the showTotal text
     * formatted with constantSets.
     */
    private void hintShowTotal() {
        hint.setTextSize(12f);
        hint.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        hint.setWidth((int)Utilities.dpToPixel(80));
        hint.setText(R.string.showTotal);
        String s = String.format(resource.getString(R.string.showTotal), constantSets);
        hint.setText(s);
    }

    /**
     * Turns the hint into a large counter of the sets left, as wide as the first card. getWidth
     * returns 0 before layout, so this depends on the card having been laid out, which holds once
     * a run is under way.
     */
    private void hintShowLeft() {
        hint.setVisibility(View.VISIBLE);
        hint.setTextSize(80);
        //设置取得最大宽度
        hint.setWidth(firstCard.getWidth());
        hint.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        hint.setText(String.valueOf(sets));
    }

    /**
     * Checks the input before a run. A 0:00 work time or zero sets only shows a toast. Both picker
     * values are non-negative, so the sum is 0 only for 0:00. Otherwise it hides the navigation
     * and setup controls and opens CountDownDialogFragment with this fragment as target. The run
     * itself starts only when that dialog answers onActivityResult with REQUEST_CODE.
     */
    private void setBeginListener() {
        beginBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((firstMin + firstSec) != 0) {
                    if (sets != 0) {
                        hideNavBottomView(getActivity());
                        hidePresetButtons();
                        firstLinear.setVisibility(View.GONE);
                        secondLinear.setVisibility(View.GONE);
                        FragmentManager fm = getFragmentManager();
                        CountDownDialogFragment dialog = new CountDownDialogFragment();
                        //设置目标Fragment，requstCode = 1
                        dialog.setTargetFragment(HIITFragment.this, REQUEST_CODE);
                        //弹出dilog
                        dialog.show(fm, DIALOG_COUNT_DOWN);
                        // The countdown sound goes straight to the pool while the dialog shows,
                        // and only when sound is on.
                        if (isSoundTriggered == true)
                            mSoundPool.play(countDownId, 0.5f, 0.5f, 1, 0, 1f);
                    } else {
                        Toast.makeText(getContext(), resource.getString(R.string.setsBiggerThan0), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.shouldBiggerThan0, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Cancel only raises isCanceled, and the running timer sees it on its next tick and stops.
     * Because a cancelled CountDownTimer never calls onFinish, this listener itself restores sets,
     * both tick counters, the texts and the whole setup screen right away.
     */
    private void setCancelListener() {
        cancelBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sets = constantSets;
                isCanceled = true;
                showNavBottomView(getActivity());
                firstLinear.setVisibility(View.VISIBLE);
                secondLinear.setVisibility(View.VISIBLE);
                //重置可能已经改变的值
                i = 1;
                j = 1;
                Toast.makeText(getActivity(), resource.getString(R.string.canceled), Toast.LENGTH_SHORT).show();
                cancelBn.setVisibility(View.GONE);
                beginBn.setVisibility(View.VISIBLE);
                showPresetButtons();
                setsWrapper.setVisibility(View.VISIBLE);
                modifyShowUp();
                linearShowUp();
                workLeft.setText("");
                restLeft.setText("");
                promptShowTotal();
                hideHint();
            }
        });
    }

    /**
     * SeekBar.setMin exists only from API 26, so only there are the range 1 to 60 and a starting
     * count of 1 set up. On older versions the minimum is 0, and sets and constantSets keep their
     * field values until the bar moves.
     */
    private void setSeekerListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setsSeeker.setMin(1);
            constantSets = 1;
            sets = 1;
        }
        setsSeeker.setMax(60);
        setsSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called for user drags and also for setProgress from a picked preset. In both
                // cases constantSets, sets, the shown number and the prompt stay in step.
                constantSets = progress;
                sets = progress;
                setsShower.setTextColor(resource.getColor(R.color.colorAccent));
                setsShower.setText(String.valueOf(progress));
                promptShowTotal();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setsShower.setTextColor(resource.getColor(R.color.colorAccent));
            }
        });
    }

    /**
     * Each modify button toggles its own picker panel and closes the other one, so at most one
     * panel is open. A label shows the tuckle string while its panel is open and the modify string
     * otherwise. The two preset buttons either save the current settings or open the preset sheet.
     */
    private void setButtonListener() {
        firstModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstWrapper.getVisibility() == View.GONE) {
                    firstWrapper.setVisibility(View.VISIBLE);
                    firstModify.setText(resource.getString(R.string.tuckle));
                } else {
                    firstWrapper.setVisibility(View.GONE);
                    firstModify.setText(resource.getString(R.string.modify));
                }

                if (secondWrapper.getVisibility() == View.VISIBLE) {
                    secondWrapper.setVisibility(View.GONE);
                    secondModify.setText(resource.getString(R.string.modify));
                }
            }
        });

        secondModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondWrapper.getVisibility() == View.GONE) {
                    secondWrapper.setVisibility(View.VISIBLE);
                    secondModify.setText(resource.getString(R.string.tuckle));
                } else {
                    secondWrapper.setVisibility(View.GONE);
                    secondModify.setText(resource.getString(R.string.modify));
                }

                if (firstWrapper.getVisibility() == View.VISIBLE) {
                    firstWrapper.setVisibility(View.GONE);
                    firstModify.setText(resource.getString(R.string.modify));
                }
            }
        });

        pickPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet gets this fragment as target with the shared request code from
                // Constants, and the values picked there come back to onActivityResult.
                BottomSheetDialogFragment bottomSheetDialogFragment = HiitBottomFragment.newInstance();
                bottomSheetDialogFragment.setTargetFragment(HIITFragment.this, Constants.HIIT_BOTTOM_FRAGMENT_2_HIIT_FRAGMENT_REQUEST_CODE);
                bottomSheetDialogFragment.show(getFragmentManager(), "hiitBottomFragment");
            }
        });

        setAsPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mainMin = minPicker.getValue();
                int mainSec = secPicker.getValue();
                int breakMin = minPicker2.getValue();
                int breakSec = secPicker2.getValue();
                // This local sets shadows the field, so saving a preset never touches the run
                // counters. Progress 0 can only occur where the seek bar has no minimum of 1, and
                // then the Snackbar replaces the save.
                int sets = setsSeeker.getProgress();
                if (sets == 0) {
                    Snackbar.make(v,R.string.setsBiggerThan0,Snackbar.LENGTH_SHORT).show();
                } else {
                    HiitPreset hiitPreset = new HiitPreset();
                    hiitPreset.setMainIntervalMin(mainMin);
                    hiitPreset.setMainIntervalSec(mainSec);
                    hiitPreset.setBreakIntervalMin(breakMin);
                    hiitPreset.setBreakIntervalSec(breakSec);
                    hiitPreset.setSets(sets);
                    // Stores the values read straight from the pickers and seek bar through
                    // HiitPreset's own save, and then confirms with a Snackbar.
                    hiitPreset.save();
                    Snackbar.make(v,R.string.preset_saved, Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Tapping a card does the same as its modify button, but opens the panel with the fade-in
     * animation. Closing a panel is immediate.
     */
    private void setCardListener() {
        firstRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstWrapper.getVisibility() == View.GONE) {
                    firstWrapperFadeIn();
                    firstModify.setText(resource.getString(R.string.tuckle));
                } else {
                    firstWrapperFadeOut();
                    firstModify.setText(resource.getString(R.string.modify));
                }

                if (secondWrapper.getVisibility() == View.VISIBLE) {
                    secondWrapper.setVisibility(View.GONE);
                    secondModify.setText(resource.getString(R.string.modify));
                }
            }
        });

        secondRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondWrapper.getVisibility() == View.GONE) {
                    secondWrapperFadeIn();
                    secondModify.setText(resource.getString(R.string.tuckle));
                } else {
                    secondWrapper.setVisibility(View.GONE);
                    secondModify.setText(resource.getString(R.string.modify));
                }
                if (firstWrapper.getVisibility() == View.VISIBLE) {
                    firstWrapper.setVisibility(View.GONE);
                }
                firstModify.setText(resource.getString(R.string.modify));
            }
        });
    }

    private void firstWrapperFadeIn() {
        //显示时，firstWrapper从透明、纵向缩为0展开
        firstWrapper.setVisibility(View.VISIBLE);
        firstWrapper.setAlpha(0);
        // scaleX is reset to 1 because only alpha and scaleY are animated, and the board helpers
        // scale other views on both axes.
        firstWrapper.setScaleX(1);
        firstWrapper.setScaleY(0);
        firstWrapper.animate().alpha(1).scaleY(1);
    }

    private void secondWrapperFadeIn() {
        //显示时，secondWrapper从透明、纵向缩为0展开
        secondWrapper.setVisibility(View.VISIBLE);
        secondWrapper.setAlpha(0);
        secondWrapper.setScaleX(1);
        secondWrapper.setScaleY(0);
        secondWrapper.animate().alpha(1).scaleY(1);
    }

    private void firstWrapperFadeOut() {
        firstWrapper.setVisibility(View.GONE);

    }

    /**
     * Minutes range from 0, the picker's default minimum, to 59. Each change is copied into
     * firstMin and the card text, and the card digit takes the accent colour while the picker
     * scrolls.
     */
    private void initFirstMinPicker() {
        minPicker.setMaxValue(59);
        minPicker.setValue(firstMin);
        minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                firstMin = newVal;
                firstCardMinute.setText(String.valueOf(newVal));
            }
        });

        minPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // The card digit is highlighted while the picker moves and returns to the normal
                // colour when it stops.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        firstCardMinute.setTextColor(resource.getColor(android.R.color.tab_indicator_text));
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        firstCardMinute.setTextColor(resource.getColor(R.color.colorAccent));
                        break;
                    case SCROLL_STATE_FLING:
                        firstCardMinute.setTextColor(resource.getColor(R.color.colorAccent));
                        break;

                }
            }
        });

    }

    /**
     * Seconds range from 0 to 60. A change is copied into firstSec and the card text, which the
     * work timer length then uses as plain seconds.
     */
    private void initFirstSecPicker() {
        secPicker.setMaxValue(60);
        secPicker.setValue(firstSec);
        secPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                firstSec = newVal;
                firstCardSec.setText(String.valueOf(newVal));
            }
        });

        secPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        firstCardSec.setTextColor(resource.getColor(android.R.color.tab_indicator_text));
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        firstCardSec.setTextColor(resource.getColor(R.color.colorAccent));
                        break;
                    case SCROLL_STATE_FLING:
                        firstCardSec.setTextColor(resource.getColor(R.color.colorAccent));
                        break;

                }
            }
        });

    }

    /**
     * Rest minutes, 0 to 59, kept in secondMin and mirrored on the rest card.
     */
    private void init2ndMinPicker() {
        minPicker2.setMaxValue(59);
        minPicker2.setValue(secondMin);
        minPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                secondMin = newVal;
                secondCardMinute.setText(String.valueOf(newVal));
            }
        });

        minPicker2.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        secondCardMinute.setTextColor(resource.getColor(android.R.color.tab_indicator_text));
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        secondCardMinute.setTextColor(resource.getColor(R.color.colorAccent));
                        break;
                    case SCROLL_STATE_FLING:
                        secondCardMinute.setTextColor(resource.getColor(R.color.colorAccent));
                        break;

                }
            }
        });

    }

    /**
     * Rest seconds, 0 to 60, kept in secondSec and mirrored on the rest card.
     */
    private void init2ndSecPicker() {
        secPicker2.setMaxValue(60);
        secPicker2.setValue(secondSec);
        secPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                secondSec = newVal;
                secondCardSecond.setText(String.valueOf(newVal));
            }
        });

        secPicker2.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        secondCardSecond.setTextColor(resource.getColor(android.R.color.tab_indicator_text));
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        secondCardSecond.setTextColor(resource.getColor(R.color.colorAccent));
                        break;
                    case SCROLL_STATE_FLING:
                        secondCardSecond.setTextColor(resource.getColor(R.color.colorAccent));
                        break;

                }

            }
        });

    }

    /**
     * Puts the work card in countdown mode. The settings content goes INVISIBLE, so the card keeps
     * its size, workLeft grows in from scale 0 and alpha 0, and the work picker panel is closed
     * for the run.
     */
    private void firstBoardOutNumberIN() {
        firstCardConstraint.setVisibility(View.INVISIBLE);
        workLeft.setVisibility(View.VISIBLE);
        workLeft.setAlpha(0);
        workLeft.setScaleX(0);
        workLeft.setScaleY(0);
        workLeft.animate().alpha(1).scaleX(1).scaleY(1);
        firstWrapper.setVisibility(View.GONE);
    }

    /**
     * Puts the work card back to its settings. workLeft is set GONE right after its shrink is
     * requested, so it disappears at once, and its text is cleared for the next run.
     */
    private void firstBoardInNumberOut() {
        firstCardConstraint.setVisibility(View.VISIBLE);
        workLeft.setText("");
        workLeft.animate().scaleY(0).scaleX(0).alpha(0);
        workLeft.setVisibility(View.GONE);
    }

    /**
     * Puts the rest card back to its settings, the rest counterpart of firstBoardInNumberOut.
     */
    private void secondBoardInNumberOut() {
        secondCardConstraint.setVisibility(View.VISIBLE);
        restLeft.setText("");
        restLeft.animate().scaleY(0).scaleX(0).alpha(0);
        restLeft.setVisibility(View.GONE);
    }

    /**
     * Puts the rest card in countdown mode, growing restLeft in from scale 0 while the card
     * content goes INVISIBLE and keeps its space.
     */
    private void secondBoardOutNumberIn() {
        secondCardConstraint.setVisibility(View.INVISIBLE);
        restLeft.setVisibility(View.VISIBLE);
        restLeft.setAlpha(0);
        restLeft.setScaleX(0);
        restLeft.setScaleY(0);
        restLeft.animate().alpha(1).scaleX(1).scaleY(1);
    }

    /**
     * Besides looking up views, it caches the Resources and builds the sound pool. It also starts
     * both picker panels and both countdown texts hidden, which is the setup state the finish and
     * cancel paths return to.
     */
    private void findView() {
        resource = getResources();
        prepareForSoundPool();
        firstCard = view.findViewById(R.id.first_card);
        secondCard = view.findViewById(R.id.second_card);
        firstWrapper = view.findViewById(R.id.first_wrapper);
        secondWrapper = view.findViewById(R.id.second_wrapper);
        firstWrapper.setVisibility(View.GONE);
        secondWrapper.setVisibility(View.GONE);
        minPicker = view.findViewById(R.id.pick_minute);
        secPicker = view.findViewById(R.id.pick_second);
        minPicker2 = view.findViewById(R.id.pick_minute_2);
        secPicker2 = view.findViewById(R.id.pick_second_2);
        firstModify = view.findViewById(R.id.first_modify);
        secondModify = view.findViewById(R.id.second_modify);
        firstCardMinute = view.findViewById(R.id.first_card_minute);
        firstCardSec = view.findViewById(R.id.first_card_second);
        secondCardMinute = view.findViewById(R.id.second_card_minute);
        secondCardSecond = view.findViewById(R.id.second_card_second);
        setsSeeker = view.findViewById(R.id.sets_seeker);
        setsShower = view.findViewById(R.id.sets_shower);
        firstRipple = view.findViewById(R.id.first_ripple_layout);
        secondRipple = view.findViewById(R.id.second_ripple);
        setsWrapper = view.findViewById(R.id.sets_wrapper);
        hint = view.findViewById(R.id.hint);
        beginBn = view.findViewById(R.id.go);
        cancelBn = view.findViewById(R.id.cancel);
        pickPreset = view.findViewById(R.id.hiit_use_preset_button);
        setAsPreset = view.findViewById(R.id.hiit_set_as_preset_button);
        workLeft = view.findViewById(R.id.work_left);
        restLeft = view.findViewById(R.id.rest_left);
        workLeft.setVisibility(View.GONE);
        restLeft.setVisibility(View.GONE);
        set_picked_prompt = view.findViewById(R.id.times_picked_prompt);
        firstCardConstraint = view.findViewById(R.id.first_card_constraint_layout);
        secondCardConstraint = view.findViewById(R.id.second_card_constraint_layout);
        firstLinear = view.findViewById(R.id.first_linear);
        secondLinear = view.findViewById(R.id.second_linear);
        prepareForSoundPool();
        whistleSoundId = mSoundPool.load(getActivity(), R.raw.whistle_blow_1, 1);
        woodenDeckingSoundId = mSoundPool.load(getActivity(), R.raw.wooden_decking, 1);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.choices_list,menu);
        MenuItem lightOnOff = menu.findItem(R.id.light_on);
        if (isLightAlwaysOn == false){
            lightOnOff.setTitle(R.string.light_off);
        }else {
            lightOnOff.setTitle(R.string.light_on);
        }
        MenuItem sound_on_off = menu.findItem(R.id.play_sound);
        if (isSoundTriggered == true) {
            sound_on_off.setTitle(R.string.sound_on);
        }else {
            sound_on_off.setTitle(R.string.sound_off);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.light_on:
                if (isLightAlwaysOn == false){
                    isLightAlwaysOn = true;
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    getActivity().invalidateOptionsMenu();
                }else {
                    isLightAlwaysOn = false;
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            case R.id.play_sound:
                if (isSoundTriggered == true) {
                    isSoundTriggered = false;
                    getActivity().invalidateOptionsMenu();
                }else {
                    isSoundTriggered = true;
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the pool with game usage and sonification content and loads every sound at priority
     * 1. SoundPool loads asynchronously, so a play issued before its sound has finished loading
     * makes no sound.
     */
    private void prepareForSoundPool() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // With one stream, sounds never mix. A new play competes with the one still sounding.
        // A pool made before, by an earlier call or view, is released first.
        if (mSoundPool != null) mSoundPool.release();
        mSoundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(1)
                .build();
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
        beginSoundId = mSoundPool.load(getActivity(), R.raw.bird, 1);
        overSoundId = mSoundPool.load(getActivity(), R.raw.over, 1);
        countDownId = mSoundPool.load(getActivity(), R.raw.countdown, 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A running workout ends with its view, through the flag and counters the cancel button
        // uses, so no tick or finish reaches the gone activity.
        isCanceled = true;
        i = 1;
        j = 1;
        // The pool is released with the view, and findView builds a new one when the view is
        // created again.
        mSoundPool.release();
    }

    /**
     * Tag under which the countdown dialog is shown, and the request code that dialog answers
     * with.
     */
    private static final String DIALOG_COUNT_DOWN = "AnotherCountDownComingSoon";
    private static final int REQUEST_CODE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE){
            //从intent取得： 是否需要显示在界面上的提示的额外信息信息。
            String ifHeadCountDownFinished = data.getStringExtra(CountDownDialogFragment.ARG_IS_COUNT_DOWN_DONE);
            if (ifHeadCountDownFinished.equals("DONE")){
                //根据初始参数设置一次休息的间隔时间
                interval = secondMin + secondSec;
                firstBoardOutNumberIN();
                //点击后，隐藏“开始”按钮
                beginBn.setVisibility(View.GONE);
                hidePresetButtons();
                //点击后，隐藏休息次数
                setsWrapper.setVisibility(View.GONE);
                //点击后，隐藏修改按钮
                modifyGone();
                //cancel按钮显示
                cancelBn.setVisibility(View.VISIBLE);
                //定义取消状态为未取消
                isCanceled = false;
                //运动倒计时，每500毫秒一次
                firstTimer = new CountDownTimer(firstMin * 60 * 1000 + 1000 + firstSec * 1000, 500) {
                    // The timer ticks every 500 ms over the work time plus one second. For the
                    // default 1:30 that is 60000 + 1000 + 30000 = 91000 ms, and the first
                    // whole-second display, at about 90500 ms left, reads 01 : 30.
                    public void onTick(long millisUntilFinished) {
                        // The cancel button only sets isCanceled, so a cancel takes effect here on
                        // the next tick, at most 500 ms later. CountDownTimer.cancel stops further
                        // ticks and onFinish, which is why the cancel button restores the screen
                        // itself. The tick ends there, leaving i as the cancel button set it.
                        if (isCanceled) {
                            cancel();
                            //初始化firstCardConstraint
                            firstBoardInNumberOut();
                            return;

                        }
                        //最开始叫一声
                        if (i == 1) {
                            workLeft.setText(resource.getString(R.string.begin));
                            playSound(beginSoundId);
                        }
                        // Ticks 2, 4, 6, 8 and 10 fall about 0.5 to 4.5 s after the start, giving
                        // five sounds in the first five seconds. The sound id comes from the
                        // checkedSoundId preference, with the whistle id as fallback.
                        if (i % 2 == 0 & i >= 2 & i <= 10) {
                            if (isSoundTriggered == true) {
                                playSound(getActivity().getSharedPreferences("spForSoundEffect", Context.MODE_PRIVATE)
                                        .getInt("checkedSoundId", whistleSoundId));
                            }
                        }
                        if (i % 2 == 0) {
                            //把millisUntilFinished由毫秒转化成秒、分钟
                            int mins = (int) (millisUntilFinished / (60 * 1000));
                            // Example: with 75400 ms left, 75400 / 60000 gives 1 minute and 75400
                            // % 60000 / 1000 gives 15 seconds, shown as 01 : 15.
                            int secs = (int) (millisUntilFinished % (60 * 1000) / 1000);
                            //把秒数和分钟数转化成相同长度的String
                            String timeShow = String.format("%02d : %02d", mins, secs);
                            workLeft.setText(timeShow);
                            //最后五秒叫五声
                            if (isSoundTriggered == true & millisUntilFinished < 6000)
                                playSound(
                                        getActivity().getSharedPreferences("spForSoundEffect", Context.MODE_PRIVATE)
                                                .getInt("checkedSoundId", whistleSoundId)
                                );
                        }

                        i++;
                        //倒数最后一秒显示DONE
                        if (millisUntilFinished < 1000) {
                            workLeft.setText(resource.getString(R.string.done));
                            playSound(overSoundId);
                        }
                    }

                    //计时器完成后，判断
                    public void onFinish() {
                        // i goes back to 1 before any branch, so a restarted firstTimer shows the
                        // begin text again on its first tick.
                        i = 1;
                        // Same as the rest timer: a cancel after the last tick ends the run here.
                        if (isCanceled) {
                            firstBoardInNumberOut();
                            return;
                        }
                        // With a rest, meaning interval above 0, every set runs work and then
                        // rest, and the rest's onFinish counts the set down. Without a rest the
                        // work timer restarts itself and counts down here: sets 3 runs work three
                        // times, 3 to 2 to 1, and ends on the branch for 1.
                        if (sets > 0 & interval > 0) {
                            firstBoardInNumberOut();
                            startSecondTimer();
                        } else if (sets == 0 & interval > 0) {
                            firstBoardInNumberOut();
                            startSecondTimer();
                        } else if (sets > 1 & interval == 0) {
                            // start is called on the very timer whose onFinish is running.
                            // CountDownTimer allows such a restart, and the hint then shows the
                            // decremented count.
                            firstTimer.start();
                            sets--;
                            hintShowLeft();
                        } else if (sets == 1 & interval == 0) {
                            firstBoardInNumberOut();
                            sets = constantSets;
                            promptShowTotal();
                            hideHint();
                            //重新显示出“开始”按钮
                            beginBn.setVisibility(View.VISIBLE);
                            showPresetButtons();
                            //隐藏取消按钮
                            cancelBn.setVisibility(View.GONE);
                            showNavBottomView(getActivity());
                            //重新在画面上显示提示的剩余次数信息
                            setsWrapper.setVisibility(View.VISIBLE);
                            //根据情况修改按钮显示“修改”按钮
                            modifyShowUp();
                            linearShowUp();
                        } else {
                            firstBoardInNumberOut();
                            showNavBottomView(getActivity());
                            if(setsWrapper.getVisibility()==View.GONE) {
                                setsWrapper.setVisibility(View.VISIBLE);
                                modifyShowUp();
                                linearShowUp();
                            }
                            sets = constantSets;
                            //重新显示出“开始”按钮
                            beginBn.setVisibility(View.VISIBLE);
                            showPresetButtons();
                            //隐藏取消按钮
                            cancelBn.setVisibility(View.GONE);
                        }
                    }
                };
                firstTimer.start();
            }
        }

        // A preset result supplies five values by extra name, and it is checked separately from
        // the countdown branch above.
        if(requestCode== Constants.HIIT_BOTTOM_FRAGMENT_2_HIIT_FRAGMENT_REQUEST_CODE && data!= null){
            int mainIntervalMin = data.getExtras().getInt("mainIntervalMin");
            int mainIntervalSec = data.getExtras().getInt("mainIntervalSec");
            int breakIntervalMin = data.getExtras().getInt("breakIntervalMin");
            int breakIntervalSec = data.getExtras().getInt("breakIntervalSec");
            int sets = data.getExtras().getInt("sets");
            // NumberPicker.setValue does not call the value-change listener, so the fields and
            // card texts are set by hand below. setProgress does reach the seek bar listener,
            // which updates sets, constantSets and the prompt.
            minPicker.setValue(mainIntervalMin);
            secPicker.setValue(mainIntervalSec);
            minPicker2.setValue(breakIntervalMin);
            secPicker2.setValue(breakIntervalSec);
            setsSeeker.setProgress(sets);

            firstCardMinute.setText(String.valueOf(mainIntervalMin));
            firstCardSec.setText(String.valueOf(mainIntervalSec));
            secondCardMinute.setText(String.valueOf(breakIntervalMin));
            secondCardSecond.setText(String.valueOf(breakIntervalSec));
            firstMin = mainIntervalMin;
            firstSec = mainIntervalSec;
            secondMin = breakIntervalMin;
            secondSec = breakIntervalSec;
        }
    }

    private void linearShowUp() {
        firstLinear.setVisibility(View.VISIBLE);
        secondLinear.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the modify buttons' space while they are hidden during a run.
     */
    private void modifyGone() {
        firstModify.setVisibility(View.INVISIBLE);
        secondModify.setVisibility(View.INVISIBLE);
    }

    private void modifyShowUp() {
        firstModify.setVisibility(View.VISIBLE);
        secondModify.setVisibility(View.VISIBLE);
    }

    /**
     * Plays a sound once at half volume on both channels, priority 1, no loop and normal rate. Ids
     * that are not loaded in the current pool make no sound.
     */
    private void playSound(int soundId) {
        mSoundPool.play(soundId, 0.5f, 0.5f, 1, 0, 1f);
    }
    /**
     * Looks up the bottom navigation in the host activity by id. A null activity, or a layout
     * without mBottomNavigationView, makes this throw. INVISIBLE keeps its space so the fragment
     * does not resize.
     */
    public void hideNavBottomView(Activity activity){
        BottomNavigationView bottomNavigationView = activity.findViewById(R.id.mBottomNavigationView);
        bottomNavigationView.setVisibility(View.INVISIBLE);
    }
    public void showNavBottomView(Activity activity){
        BottomNavigationView bottomNavigationView = activity.findViewById(R.id.mBottomNavigationView);
        bottomNavigationView.setVisibility(View.VISIBLE);
    }
}
