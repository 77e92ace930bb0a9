/*
 * Static helpers that convert dp to pixels using the system display density, and format a Date in
 * the default locale's short style.
 */
package android.feverdg.com.trycustomview;

import android.content.res.Resources;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {

    public static float dpToPixel(float dp) {
        // The density comes from the system Resources. For example, 8 dp at density 2.0 gives 16.0
        // px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
    public static String dateToString(Date date, boolean dateOnly) {
        // When dateOnly is false, the result is a short date plus a short time. When it is true,
        // the result is the short date alone.
        if (!dateOnly){
            DateFormat dateInstance = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                    DateFormat.SHORT, Locale.getDefault());
            return dateInstance.format(date);

        }else {
            DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            return dateInstance.format(date);
        }
    }
}
