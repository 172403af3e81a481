package com.lantania.base;

import android.support.v4.app.Fragment;

import com.lantania.utils.SkinBuilder;

/**
 * Base of the column fragments; the skin is applied again each time the fragment comes back, so a
 * night-mode change made elsewhere shows at once.
 */
public class BaseFragment extends Fragment {

    /**
     * Subclasses skin their own views and call super first; it only runs once the view exists.
     */
    public void setNight() {
        SkinBuilder.setBackGround(getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, when getView() is already set, so the background always matches
        // the current mode.
        setNight();
    }
}
