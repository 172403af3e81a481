package com.lantania.stub;

/** The home columns' lists. */
final class FeedActions {

    private FeedActions() {
    }

    static void register(StubServer server) {
    }
}
