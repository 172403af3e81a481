package com.lantania.stub;

/** Users' home pages, follows, posts, favourites and messages. */
final class PersonalActions {

    private PersonalActions() {
    }

    static void register(StubServer server) {
    }
}
