package com.lantania.stub;

/** Search and its hot keywords. */
final class SearchActions {

    private SearchActions() {
    }

    static void register(StubServer server) {
    }
}
