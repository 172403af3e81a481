// Small replacement for the photo-picker library's Application base class, which is not available here.
package com.lling.photopicker;

/**
 * Base Application of the app. It needs no setup of its own; onCreate only calls the framework.
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
