/*
 * Stand-in for the LitePal database library's application class (no registry serves LitePal):
 * registered in the manifest, it initialises the stand-in's storage at start.
 */
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }
}
