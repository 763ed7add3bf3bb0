package com.telmelix.android.user;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Each test's server replacement: started with its seed data before the test and stopped after
 * it (a test's own @After, such as closing the app, runs first).
 */
public class StubServerRule extends ExternalResource {
    @Override
    protected void before() {
        StubServer.start();
        StubServer.reset();
    }

    @Override
    protected void after() {
        StubServer.stop();
    }
}
