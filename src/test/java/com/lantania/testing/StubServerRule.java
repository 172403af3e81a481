package com.lantania.testing;

import com.lantania.stub.StubServer;

import org.junit.rules.ExternalResource;

/** Starts a fresh stub API server for a test and points the app's requests at it. */
public class StubServerRule extends ExternalResource {

    private StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty("lantania.server", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("lantania.server");
        server.stop();
    }

    public String url() {
        return server.url();
    }
}
