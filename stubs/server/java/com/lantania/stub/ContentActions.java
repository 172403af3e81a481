package com.lantania.stub;

/** Articles and wiki entries. */
final class ContentActions {

    private ContentActions() {
    }

    static void register(StubServer server) {
    }
}
