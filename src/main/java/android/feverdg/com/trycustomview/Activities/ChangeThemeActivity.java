/*
 * Shows two skin images and lets the user pick the red or the default skin, keeping the choice in
 * the private preferences file named by SKIN_KEY. onCreate reads two stored booleans to mark which
 * image starts selected, and each click handler swaps both images and writes the booleans plus a
 * "skin_color" string together.
 */
package android.feverdg.com.trycustomview.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.feverdg.com.trycustomview.Constants;
import android.feverdg.com.trycustomview.R;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

public class ChangeThemeActivity extends AppCompatActivity {
    ImageView redView, defaultView;
    /**
     * Local copies of the stored flags, read once in onCreate and used only to pick the starting
     * images.
     */
    boolean is_red_skin_selected;
    boolean is_default_skin_selected;
    /**
     * Used as the name of the preferences file itself, not as a key inside it.
     */
    public static final String SKIN_KEY = "present_color";
    SharedPreferences sp_skinColor;
    SharedPreferences.Editor skinColorEditor;
    /**
     * Builds an explicit Intent so callers can start this screen without naming the class.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context,ChangeThemeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        redView = findViewById(R.id.red_skin_image);
        defaultView = findViewById(R.id.default_skin_image);
        // Attaching the listeners before the editor is assigned is fine. The handlers only use
        // skinColorEditor when a click arrives, which happens after onCreate has finished.
        setChangeThemeListener();
        sp_skinColor = getSharedPreferences(SKIN_KEY,MODE_PRIVATE);
        skinColorEditor = sp_skinColor.edit();
        // On a first run nothing is stored, so red reads as false and default as true. The default
        // image then starts selected.
        is_red_skin_selected = sp_skinColor.getBoolean("is_red_skin_selected",false);
        is_default_skin_selected = sp_skinColor.getBoolean("is_default_skin_selected",true);
        // The two checks are independent. An image whose flag is false keeps the drawable set by
        // the layout.
        if (is_red_skin_selected) {
            setImageSelected(redView,R.drawable.red_skin_selected);
        }
        if (is_default_skin_selected) {
            setImageSelected(defaultView,R.drawable.default_skin_selected);
        }
    }

    private void setChangeThemeListener() {
        redView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MAG", "onClick: redTheme ");
                    Snackbar.make(redView,R.string.red_skin_selected_text, Snackbar.LENGTH_SHORT).show();
                    setImageSelected(redView,R.drawable.red_skin_selected);
                    setImageSelected(defaultView,R.drawable.default_skin);
                    // The three puts are batched in one editor. The commit() chained on the string
                    // put writes all three at once, synchronously, so the flags and skin_color
                    // never disagree on disk.
                    skinColorEditor.putBoolean("is_red_skin_selected",true);
                    skinColorEditor.putBoolean("is_default_skin_selected",false);
                    skinColorEditor.putString("skin_color",Constants.RED_SKIN).commit();
            }
        });
        defaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MAG", "onClick: defaultTheme ");
                    Snackbar.make(defaultView,R.string.default_skin_selected_text, Snackbar.LENGTH_SHORT).show();
                    setImageSelected(redView,R.drawable.red_skin);
                    setImageSelected(defaultView,R.drawable.default_skin_selected);
                    skinColorEditor.putBoolean("is_red_skin_selected",false);
                    skinColorEditor.putBoolean("is_default_skin_selected",true);
                    skinColorEditor.putString("skin_color",Constants.DEFAULT_SKIN).commit();
            }
        });
    }

    /**
     * Also used to deselect, by passing the plain drawable, since only the image content changes.
     */
    void setImageSelected(ImageView imageView, int drawableResId) {
        imageView.setImageDrawable(getResources().getDrawable(drawableResId));
    }
}
