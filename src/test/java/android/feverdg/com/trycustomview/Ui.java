package android.feverdg.com.trycustomview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.feverdg.com.trycustomview.Activities.MainActivity;
import android.feverdg.com.trycustomview.fragments.CountDownDialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the tests do as a user: start the app's screens, find views by their text, tap. */
final class Ui {
    private Ui() {
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets seconds pass on the main looper, in steps, so that timers started on the way run too. */
    static void wait(int seconds) {
        for (int step = 0; step < seconds * 10; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** A private field of the program's object, read to look at what it holds. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Presses view until the long press takes, then lifts the finger. */
    static void longClick(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The texts of the shown text views below root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, null, texts, new ArrayList<>());
        return texts;
    }

    /** The shown text view below root whose text is text, or null. */
    static <T extends TextView> T withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, new ArrayList<>(), found);
        @SuppressWarnings("unchecked") T view = found.isEmpty() ? null : (T) found.get(0);
        return view;
    }

    private static void collect(View view, String wanted, List<String> texts, List<TextView> found) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (!text.isEmpty()) texts.add(text);
            if (text.equals(wanted)) found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wanted, texts, found);
            }
        }
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Selects the bottom bar's item at index and returns the screen its tab shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity main, int index) {
        BottomNavigationView bar = main.findViewById(R.id.mBottomNavigationView);
        bar.setSelectedItemId(bar.getMenu().getItem(index).getItemId());
        idle();
        return (T) shown(main.getSupportFragmentManager());
    }

    /** The current screen of the selected tab's navigation host. */
    static Fragment shown(FragmentManager activityFragments) {
        return activityFragments.getPrimaryNavigationFragment().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Skips the countdown that a timer screen opens; from then on the clock moves only as the tests wait. */
    static void skipCountDown(Fragment timerScreen) {
        CountDownDialogFragment countDown = dialog(timerScreen.getParentFragmentManager(), CountDownDialogFragment.class);
        ShadowChoreographer.setPaused(true); // not with each frame of the animations
        click(((AlertDialog) countDown.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Confirms the latest alert dialog. */
    static void confirm() {
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The row of the list at position, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T extends Fragment> T dialog(FragmentManager fragments, Class<T> type) {
        for (Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }
}
