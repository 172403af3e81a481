package com.lantania.stub;

/** Questions and answers. */
final class AskActions {

    private AskActions() {
    }

    static void register(StubServer server) {
    }
}
