package com.lantania.stub;

/** Sign-in, registration, verification codes, passwords and bound accounts. */
final class AccountActions {

    private AccountActions() {
    }

    static void register(StubServer server) {
    }
}
