/*
 * Stand-in for the onboarding library's page (no registry serves that library): a title, a
 * description and an image, each given as a resource id, with the page's colours.
 */
package com.chyrta.onboarder;

public class OnboarderPage {
    final int titleResId;
    final int descriptionResId;
    final int imageResId;
    int backgroundColor = android.R.color.white;
    int titleColor = android.R.color.black;
    int descriptionColor = android.R.color.black;

    public OnboarderPage(int titleResId, int descriptionResId, int imageResId) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.imageResId = imageResId;
    }

    public void setBackgroundColor(int colorResId) {
        backgroundColor = colorResId;
    }

    public void setTitleColor(int colorResId) {
        titleColor = colorResId;
    }

    public void setDescriptionColor(int colorResId) {
        descriptionColor = colorResId;
    }
}
