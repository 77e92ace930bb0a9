/*
 * Shows a daily check-in dialog that displays the stored check-in count and lets the user add one
 * per calendar day. The count and the last check-in time live in the
 * Constants.NAME_FOR_SP_IN_SIGN_IN_DIALOG preferences. isSameDay compares that saved time with now
 * and gates both the image button preview and the Yes button save. A successful Yes increments the
 * count, saves the count and time, and passes the new count to the target fragment through
 * sendResult.
 */
package android.feverdg.com.trycustomview.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.feverdg.com.trycustomview.Constants;
import android.feverdg.com.trycustomview.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.Date;

public class CheckInDialogFragment extends DialogFragment {


    ImageButton sign_in_btn;
    TextView sign_in_hint_text;
    SharedPreferences.Editor sp_sign_dialog_editor;
    /**
     * isSameDay and the yes button read and write the time under the same key,
     * Constants.LAST_CLICK_TIME.
     */
    SharedPreferences sp_for_sign_dialog; // to save the long value of system time in milliseconds, when a user clicks the "yes" button
            // and check whether the user clicks or not at the same day
    View view;
    /**
     * Count loaded from preferences when the dialog is built. Only the Yes button increments it,
     * so the image button's preview shows basicNum + 1 without changing it.
     */
    int basicNum;
    String totalNum;


    /**
     * Intent extra key for the new count, which the receiving fragment has to read with this same
     * constant.
     */
    static final String SAVED_CHECK_IN_NUM = "the saved check-in num to be sent to the target fragment, which is moreFragment";


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_check_in, null);
        sign_in_btn = view.findViewById(R.id.sign_in_button);
        sign_in_hint_text = view.findViewById(R.id.reminder_hint_text);
        sp_for_sign_dialog = getActivity().getSharedPreferences
                (Constants.NAME_FOR_SP_IN_SIGN_IN_DIALOG, Context.MODE_PRIVATE);
        sp_sign_dialog_editor = sp_for_sign_dialog.edit();
        basicNum = sp_for_sign_dialog.getInt
                (Constants.NUMBER_OF_SIGN_IN, 0);

        // Formats the resource string with the count, then turns each two-character sequence
        // backslash-n into a real line break.
        totalNum = String.format(getResources().getString(R.string.reminder_hint_text),
                basicNum).replace("\\n", "\n");
        sign_in_hint_text.setText(totalNum);
        sign_in_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview only: with a saved count of 4, every tap shows 5, never 6, and nothing
                // is saved until Yes is pressed.
                if (isSameDay(new Date())) {
                    Snackbar.make(sign_in_btn, R.string.come_tomorrow, Snackbar.LENGTH_SHORT).show();
                } else {
                    sign_in_btn.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumb_up_accent_96dp));
                    totalNum = String.format(getResources().getString(R.string.reminder_hint_text),
                            basicNum + 1).replace("\\n", "\n");
                    sign_in_hint_text.setText(totalNum);
                }
            }
        });
        // The dialog is marked non-cancelable and ignores outside taps, which leaves the Yes
        // button as its visible way to close.
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(R.string.sign_in)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Already checked in today, so it returns without saving; the dialog still
                        // closes, as AlertDialog positive buttons do.
                        if (isSameDay(new Date())) {
                            return;
                        }
                        // For example, a count of 4 becomes 5 and is saved together with the
                        // current time, so isSameDay returns true for the rest of that day.
                        basicNum++;

                        //record the time the user clicks
                        long nowInMillis = new Date().getTime();
                        //save the long value of system time in milliseconds, when a user clicks the "yes" button
                        // and check whether the user clicks or not at the same day
                        sp_sign_dialog_editor.putLong
                                (Constants.LAST_CLICK_TIME
                                        , nowInMillis);
                        sp_sign_dialog_editor.putInt(Constants.NUMBER_OF_SIGN_IN, basicNum);
                        sp_sign_dialog_editor.apply();

                        sendResult(Activity.RESULT_OK, basicNum);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    // checks whether the last saved check-in happened on the same day as the given date
    boolean isSameDay(Date nowDate) {
        long lastClickLong = sp_for_sign_dialog.getLong(
                Constants.LAST_CLICK_TIME
                , 0);
        Date lastClickDate = new Date(lastClickLong);
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTime(lastClickDate);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(nowDate);
        boolean isSameYear = lastCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR);
        boolean isSameMonth = lastCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH);
        boolean isSameDay = lastCalendar.get(Calendar.DAY_OF_MONTH) ==
                nowCalendar.get(Calendar.DAY_OF_MONTH);
        return isSameYear & isSameMonth & isSameDay;

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateDialog, so sign_in_btn is already bound here. The accent icon
        // marks a check-in already made today, and the gray icon marks one still open.
        if (isSameDay(new Date())) {
            sign_in_btn.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumb_up_accent_96dp));
        } else {
            sign_in_btn.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumb_up_gray_96dp));
        }
    }


    /**
     * Does nothing when there is no target fragment. Otherwise it calls the target's
     * onActivityResult directly, with the target request code and an intent holding the count.
     */
    void sendResult(int resultCode, int basicNum) {
        if (getTargetFragment() == null) {
            return;
        }
        Intent i = new Intent();
        i.putExtra(SAVED_CHECK_IN_NUM, basicNum);

        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }

}
