/*
 * Callback for a selected index and for night-mode changes.
 */
package com.lantania.dialog;

public interface OnTextChanged {
    void onTextChanged(int index);
    void onNightModeChanged(boolean isNight);
}
