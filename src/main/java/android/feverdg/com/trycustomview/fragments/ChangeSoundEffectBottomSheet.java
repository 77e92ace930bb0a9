/*
 * Lets the user pick two sound effects in a bottom sheet, one from a left radio group and one from
 * a right group. onCreateView restores each group's last checked button from the
 * "spForSavingCheckedBtn" preferences, builds a fresh SoundPool with every sample loaded, and then
 * attaches the listeners. Each check plays the chosen sample once and stores its pool sample ID
 * under "checkedSoundId" or "checkedSoundIdRight" in "spForSoundEffect". It also stores the
 * checked radio ID under "leftCheckedId" or "rightCheckedId". Choices are saved as soon as they
 * are checked, so dismissing the sheet only shows a toast, and onDestroyView releases the pool
 * built with the view.
 */
package android.feverdg.com.trycustomview.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.feverdg.com.trycustomview.R;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ChangeSoundEffectBottomSheet extends BottomSheetDialogFragment {

    /**
     * Built again on every onCreateView and released in onDestroyView.
     */
    SoundPool mSoundPool;
    /**
     * Sample IDs returned by SoundPool.load for the current view's pool, not raw resource IDs.
     * These are the values persisted as the chosen sound, and they stay 0 until
     * prepareForSoundPool runs.
     */
    int whistleSoundId;
    int woodenDeckingSoundId;
    int waterDropSoundId;
    int coinSoundId;
    int doSoundId;
    int reSoundId;
    int miSoundId;
    int faSoundId;
    int SolSoundId;
    int laSoundId;
    int siSoundId;
    /**
     * The two groups are independent and choose from the same eleven samples. The left one writes
     * the "checkedSoundId" and "leftCheckedId" pair, and the right one writes the
     * "checkedSoundIdRight" and "rightCheckedId" pair.
     */
    RadioGroup ChangeSoundEffectRadioGroup;
    RadioGroup ChangeSoundEffectRadioGroupRight;
    RadioButton sound_note_si_right;

    /**
     * Two preference files are used: "spForSoundEffect" holds the chosen sample IDs, and
     * "spForSavingCheckedBtn" holds the radio button IDs that restore the selection when the sheet
     * reopens.
     */
    SharedPreferences.Editor spEditorSoundEffect;
    SharedPreferences spForSoundEffect;
    SharedPreferences.Editor spEditorForSavingCheckedBtn;
    SharedPreferences spForSavingCheckedBtn;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if called before the dialog is created, which is why it sits
        // in onCreate rather than in a later callback.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bottom_sheet_change_sound_effect, container
                , false);
        sound_note_si_right = view.findViewById(R.id.sound_note_si_right);
        ChangeSoundEffectRadioGroup = view.findViewById(R.id.change_sound_effect_radio_group);
        // Reads the saved left radio ID, or -10 when nothing has been stored yet.
        int leftCheckedId = getContext().getSharedPreferences("spForSavingCheckedBtn"
                , Context.MODE_PRIVATE)
                .getInt("leftCheckedId", -10);
        //set the left button checked
        ChangeSoundEffectRadioGroup.check(leftCheckedId);

        ChangeSoundEffectRadioGroupRight = view.findViewById(R.id.change_sound_effect_radio_group_right);
        int rightCheckedId = getContext().getSharedPreferences("spForSavingCheckedBtn"
                        , Context.MODE_PRIVATE)
                .getInt("rightCheckedId", -10);
        //set the right button checked
        ChangeSoundEffectRadioGroupRight.check(rightCheckedId);
        // Builds the pool and queues every sample for loading before any listener exists that
        // could call play on it.
        prepareForSoundPool();
        spForSoundEffect = getActivity().getSharedPreferences("spForSoundEffect", Context.MODE_PRIVATE);
        spEditorSoundEffect = spForSoundEffect.edit();

        //the following sharedPreference is prepared to save the checked button when the bottom sheet
        //opens again
        spForSavingCheckedBtn = getContext().getSharedPreferences("spForSavingCheckedBtn"
                , Context.MODE_PRIVATE);
        spEditorForSavingCheckedBtn = spForSavingCheckedBtn.edit();


        // Listeners are attached only after the restoring check calls above. Restoring the saved
        // buttons therefore neither plays a sound nor rewrites the preferences, and only user
        // checks do.
        ChangeSoundEffectRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 /*the id of the radio chosen,*/ int checkedId) {
                        // Each case plays the sample at half volume on both channels, priority 1,
                        // no loop (0) and normal rate (1.0), then stores its sample ID and applies
                        // the edit asynchronously. Because load works in the background, a sample
                        // checked before it has finished loading is not heard, though its ID is
                        // still saved.
                        switch (checkedId) {
                            case R.id.sound_coin:
                                mSoundPool.play(coinSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundId", coinSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_note_do:
                                mSoundPool.play(doSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundId", doSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_note_re:
                                mSoundPool.play(reSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundId", reSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_note_mi:
                                mSoundPool.play(miSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundId", miSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_note_fa:
                                mSoundPool.play(faSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundId", faSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            // The sound_note_suo button maps to SolSoundId, which is loaded from
                            // R.raw.sol.
                            case R.id.sound_note_suo:
                                mSoundPool.play(SolSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundId", SolSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_note_la:
                                mSoundPool.play(laSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundId", laSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_note_si:
                                mSoundPool.play(siSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundId", siSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_wooden:
                                mSoundPool.play(woodenDeckingSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundId", woodenDeckingSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_water_drop:
                                mSoundPool.play(waterDropSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundId", waterDropSoundId);
                                spEditorSoundEffect.apply();

                                break;
                            case R.id.sound_whistle:
                                mSoundPool.play(whistleSoundId, 0.5f, 0.5f,
                                        1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundId",/*the following is
                                 the sound wanted, returned when loading it into the
                                  SoundPool*/whistleSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            // An ID that matches no case, such as -1 when the group is cleared,
                            // plays and stores no sound. It still reaches the checked-ID save
                            // below.
                            default:
                                break;
                        }
                        // save the radioBtn checked here
                        spEditorForSavingCheckedBtn.putInt("leftCheckedId", checkedId);
                        spEditorForSavingCheckedBtn.apply();
                    }
                });
        ChangeSoundEffectRadioGroupRight
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Mirrors the left listener but matches the _right button IDs and writes
                        // "checkedSoundIdRight" and "rightCheckedId". Both groups play from the
                        // same pool and store the same sample IDs, so left and right can hold the
                        // same sound.
                        switch (checkedId) {
                            case R.id.sound_coin_right:
                                mSoundPool.play(coinSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundIdRight", coinSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_note_do_right:
                                mSoundPool.play(doSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundIdRight", doSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_note_re_right:
                                mSoundPool.play(reSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundIdRight", reSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_note_mi_right:
                                mSoundPool.play(miSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundIdRight", miSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_note_fa_right:
                                mSoundPool.play(faSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundIdRight", faSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_note_suo_right:
                                mSoundPool.play(SolSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundIdRight", SolSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_note_la_right:
                                mSoundPool.play(laSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundIdRight", laSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_note_si_right:
                                mSoundPool.play(siSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundIdRight", siSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_wooden_right:
                                mSoundPool.play(woodenDeckingSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundIdRight", woodenDeckingSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_water_drop_right:
                                mSoundPool.play(waterDropSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundIdRight", waterDropSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            case R.id.sound_whistle_right:
                                mSoundPool.play(whistleSoundId, 0.5f,
                                        0.5f, 1, 0, 1.0f);
                                spEditorSoundEffect.putInt("checkedSoundIdRight", whistleSoundId);
                                spEditorSoundEffect.apply();
                                break;
                            // As on the left, an unmatched ID still gets saved as rightCheckedId.
                            default:
                                break;
                        }
                        // save the radioBtn checked here
                        spEditorForSavingCheckedBtn.putInt("rightCheckedId", checkedId);
                        spEditorForSavingCheckedBtn.apply();
                    }
                });
        return view;
    }

    /**
     * Creates a new SoundPool tagged as game sonification audio and queues all eleven raw
     * resources for loading, keeping each returned sample ID in the fields the listeners use. Each
     * call replaces the previous pool reference, so it has to stay paired with the release in
     * onDestroyView.
     */
    private void prepareForSoundPool() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // to initialize the SoundPool
        mSoundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(2).build();


        // Logged before the loads below, so it shows the ID left over from the previous pool, or 0
        // on first creation.
        Log.d("TAG", "prepareForSoundPool:whistleSoundId " + whistleSoundId);
        // load returns a sample ID at once and decodes the file in the background. The IDs are
        // kept in these fields for the listeners to use.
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pool is made with the view in onCreateView, so it is released with it.
        mSoundPool.release();
    }

    /**
     * Shows the toast on every dismissal, whether or not a choice changed, since each choice was
     * already written when it was checked.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        //a toast to indicate the change is saved
        Toast.makeText(getContext(), R.string.sound_effect_saved, Toast.LENGTH_SHORT).show();
    }
}
