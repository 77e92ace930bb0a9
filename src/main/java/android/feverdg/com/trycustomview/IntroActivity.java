/*
 * Decides at launch whether to show a two-page onboarding intro or go straight to MainActivity,
 * based on two entries in the default shared preferences. onCreate reads the installed version
 * name and the stored "isFirstRun" flag and "versionName". It then either builds the pages and
 * saves both entries, or opens MainActivity and finishes.
 */
package android.feverdg.com.trycustomview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.feverdg.com.trycustomview.Activities.MainActivity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.chyrta.onboarder.OnboarderActivity;
import com.chyrta.onboarder.OnboarderPage;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends OnboarderActivity {
    /**
     * Handed to the onboarder; filled only when the intro is shown.
     */
    List<OnboarderPage> pages;
    String versionName;
    PackageManager packageManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       packageManager=getPackageManager();
        // If the lookup fails, versionName stays null and that null is what gets saved below.
        try {
            PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
           versionName= info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirstRun = settings.getBoolean("isFirstRun", false);
        // A missing flag reads as false and a missing version as "1", so a fresh install gets the
        // intro. The next launch reads true and the saved name, say "2.3", and skips to
        // MainActivity. If the saved name is itself "1", the intro shows on every launch.
        String currentVersionName = settings.getString("versionName", "1");

        // Show the intro pages unless they were already shown and a version was stored
        if (!isFirstRun || currentVersionName.equals("1")) {

            pages = new ArrayList<>();

            OnboarderPage onboarderPage1 = new OnboarderPage(R.string.count_intervally,
                    R.string.count_intervally_description,
                    R.drawable.intro1);
            OnboarderPage onboarderPage2 = new OnboarderPage(R.string.training_log,
                    R.string.training_log_description,
                    R.drawable.intro2);

            onboarderPage1.setBackgroundColor(R.color.bottom_bar_google_green);
            onboarderPage1.setDescriptionColor(R.color.white);

            onboarderPage2.setBackgroundColor(R.color.second_intro_red);
            onboarderPage2.setTitleColor(R.color.white);
            onboarderPage2.setDescriptionColor(R.color.white);

            pages.add(onboarderPage1);
            pages.add(onboarderPage2);

            // With only a finish button, the user pages through both screens to reach
            // onFinishButtonPressed.
            setSkipButtonHidden();
            setFinishButtonTitle(R.string.get_in);
            setOnboardPagesReady(pages);

            // Saved as soon as the pages are set up, so leaving the intro midway still skips it
            // next launch.
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isFirstRun", true);
            editor.putString("versionName", versionName);
            editor.apply();
        }else{
            startActivity(new Intent(IntroActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onFinishButtonPressed() {
        // Reached only after the pages were shown; otherwise the else branch above opens
        // MainActivity directly. Either way the intro finishes, so Back leaves the app.
        startActivity(new Intent(IntroActivity.this, MainActivity.class));
        finish();
    }


}
