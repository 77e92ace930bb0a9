/*
 * Shows a dialog that counts down from 5 over about five seconds and then closes itself, reporting
 * completion to its target fragment through onActivityResult. The user can end it early with the
 * skip button. onStart starts a CountDownTimer that updates the text and a Timer that dismisses
 * the dialog, and onStop cancels both. isSkipPressed is shared by the button handler and onDismiss
 * so that a result is sent once on either path.
 */
package android.feverdg.com.trycustomview.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.feverdg.com.trycustomview.R;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownDialogFragment extends DialogFragment {

    /**
     * Key under which the result intent carries the string "DONE"; both the skip path and the
     * dismiss path send that same value with RESULT_OK.
     */
    public static final String ARG_IS_COUNT_DOWN_DONE = "if_head_count_down_is_done";
    View dialogView;
    TextView countDownText;
    int counter;
    boolean isSkipPressed;
    Timer dismissTimer;
    CountDownTimer countDownTimer;

    private void sendResult(int resultCode, String isDone) {
        // With no target fragment set, nothing is reported.
        if (getTargetFragment() == null) return;
        Intent intent = new Intent();
        intent.putExtra(ARG_IS_COUNT_DOWN_DONE, isDone);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.count_down_coming_soon, null);
        countDownText = dialogView.findViewById(R.id.count_down_text);

        return new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setPositiveButton(getResources().getString(R.string.skip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the dialog closes, because the button also dismisses it and
                        // onDismiss then runs; the flag stops a second result.
                        isSkipPressed = true;
                        sendResult(Activity.RESULT_OK, "DONE");


                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        startCountDown();
        // 5100 ms is just past the 5000 ms countdown, so the last tick can show before the dialog
        // closes. This Timer runs on its own thread; onStop cancels it with the countdown, and
        // onStart starts both again.
        dismissTimer = new Timer();
        dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5100);

    }

    @Override
    public void onStop() {
        super.onStop();
        dismissTimer.cancel();
        countDownTimer.cancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!isSkipPressed) sendResult(Activity.RESULT_OK, "DONE");
    }

    private void startCountDown() {
        // Starts at 6 because each tick decrements before displaying, so the first tick shows 5,
        // the next 4, and so on.
        counter = 6;
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                counter--;
                countDownText.setText(String.valueOf(counter));
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }


}
