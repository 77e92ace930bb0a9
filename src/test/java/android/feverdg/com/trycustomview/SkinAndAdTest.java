/*
 * Tests the skin chooser and the ad dialog. Skins are opened from a fresh MainActivity by building
 * ChangeThemeActivity from its newIntent, and the chosen skin is read back from the images' source
 * drawables and from the SKIN_KEY preferences. Opening a second chooser checks that the choice
 * survives a new start. The ad test shows AskForClickingAdDialog by hand and checks what it puts
 * into its ad_container.
 */
package android.feverdg.com.trycustomview;

import android.feverdg.com.trycustomview.Activities.ChangeThemeActivity;
import android.feverdg.com.trycustomview.Activities.MainActivity;
import android.feverdg.com.trycustomview.fragments.AskForClickingAdDialog;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.e.ads.banner.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15, the skin choice screen, and J16, the ad dialog. */
@RunWith(RobolectricTestRunner.class)
public class SkinAndAdTest {

    /**
     * The intent is built from a MainActivity, then the chooser is built from it because
     * Robolectric does not launch it.
     */
    private static ChangeThemeActivity openSkins() {
        MainActivity main = Ui.main();
        return Robolectric.buildActivity(ChangeThemeActivity.class, ChangeThemeActivity.newIntent(main)).setup().get();
    }

    /**
     * Robolectric records which drawable resource each image was loaded from.
     */
    private static int image(ChangeThemeActivity skins, int id) {
        return shadowOf(skins.<ImageView>findViewById(id).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickedSkinIsShownStoredAndShownAgainOnTheNextStart() {
        ChangeThemeActivity skins = openSkins();
        // With nothing stored, the default skin shows its selected image and red its plain one.
        assertEquals(R.drawable.default_skin_selected, image(skins, R.id.default_skin_image));
        assertEquals(R.drawable.red_skin, image(skins, R.id.red_skin_image));

        // Picking red swaps both images, shows red_skin_selected_text, and stores a flag together
        // with Constants.RED_SKIN.
        Ui.click(skins.findViewById(R.id.red_skin_image));
        assertNotNull(Ui.withText(skins.getWindow().getDecorView(), skins.getString(R.string.red_skin_selected_text)));
        assertEquals(R.drawable.red_skin_selected, image(skins, R.id.red_skin_image));
        assertEquals(R.drawable.default_skin, image(skins, R.id.default_skin_image));
        SharedPreferences stored = skins.getSharedPreferences(ChangeThemeActivity.SKIN_KEY, 0);
        assertTrue(stored.getBoolean("is_red_skin_selected", false));
        assertEquals(Constants.RED_SKIN, stored.getString("skin_color", null));

        // A new chooser reads the stored choice, so red starts selected.
        ChangeThemeActivity again = openSkins();
        assertEquals(R.drawable.red_skin_selected, image(again, R.id.red_skin_image));
        Ui.click(again.findViewById(R.id.default_skin_image));
        assertEquals(R.drawable.default_skin_selected, image(again, R.id.default_skin_image));
        assertEquals(R.drawable.red_skin, image(again, R.id.red_skin_image));
        // Picking default again clears the stored flag; the default of true makes a missing key
        // fail.
        assertFalse(stored.getBoolean("is_red_skin_selected", true));
    }

    @Test
    public void adDialogPutsTheBannerInItsContainer() {
        MainActivity main = Ui.main();
        AskForClickingAdDialog dialog = new AskForClickingAdDialog();
        dialog.show(main.getSupportFragmentManager(), "ad");
        // show() only commits the transaction, so the looper must run before the dialog and its
        // view exist.
        Ui.idle();

        assertTrue(dialog.getDialog().isShowing());
        ViewGroup container = dialog.requireView().findViewById(R.id.ad_container);
        // The banner must be the container's first child.
        assertTrue(container.getChildAt(0) instanceof BannerView);
    }
}
