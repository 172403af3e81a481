package com.lantania.stub;

/** The side menu's column choices and the feedback. */
final class SettingsActions {

    private SettingsActions() {
    }

    static void register(StubServer server) {
    }
}
