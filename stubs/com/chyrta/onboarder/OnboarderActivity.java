/*
 * Stand-in for the onboarding library's activity (no registry serves that library): shows the
 * pages it is given one at a time, with skip and next buttons; on the last page the next button
 * becomes the finish button and calls onFinishButtonPressed.
 */
package com.chyrta.onboarder;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Pages change only through the skip and next buttons here, whereas the library's activity holds
 * its pages in a ViewPager that can also be swiped.
 */
public abstract class OnboarderActivity extends AppCompatActivity {
    private List<OnboarderPage> pages;
    private int current;
    private CharSequence finishTitle = "Finish";
    private LinearLayout page;
    private ImageView image;
    private TextView title, description;
    private Button skipButton, nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(this);
        title = new TextView(this);
        title.setTextSize(24);
        description = new TextView(this);
        description.setTextSize(16);
        description.setGravity(Gravity.CENTER);
        skipButton = new Button(this);
        skipButton.setText("Skip");
        skipButton.setOnClickListener(v -> onSkipButtonPressed());
        nextButton = new Button(this);
        nextButton.setOnClickListener(v -> {
            if (current == pages.size() - 1) onFinishButtonPressed();
            else showPage(current + 1);
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(skipButton);
        buttons.addView(nextButton);
        page.addView(image, new LinearLayout.LayoutParams(-2, 0, 1));
        page.addView(title);
        page.addView(description);
        page.addView(buttons);
        setContentView(page);
    }

    public void setOnboardPagesReady(List<OnboarderPage> pages) {
        this.pages = pages;
        showPage(0);
    }

    public void setSkipButtonHidden() {
        skipButton.setVisibility(View.GONE);
    }

    public void setFinishButtonTitle(int titleResId) {
        finishTitle = getText(titleResId);
    }

    public void onSkipButtonPressed() {
        showPage(pages.size() - 1);
    }

    public abstract void onFinishButtonPressed();

    private void showPage(int index) {
        current = index;
        OnboarderPage shown = pages.get(index);
        page.setBackgroundColor(ContextCompat.getColor(this, shown.backgroundColor));
        image.setImageResource(shown.imageResId);
        title.setText(shown.titleResId);
        title.setTextColor(ContextCompat.getColor(this, shown.titleColor));
        description.setText(shown.descriptionResId);
        description.setTextColor(ContextCompat.getColor(this, shown.descriptionColor));
        nextButton.setText(index == pages.size() - 1 ? finishTitle : "Next");
    }
}
