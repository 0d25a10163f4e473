package com.zenbefen.android.factory;

import com.zenbefen.android.app.weinan.start.AppHost;

import org.junit.After;
import org.junit.Before;

import contentserver.ContentServer;

/** The factory screens' tests: the content server on loopback, then the app booted as Android starts it. */
public abstract class FactoryTestBase {
    protected ContentServer server;
    protected AppHost host;

    @Before
    public void startServerAndBoot() throws Exception {
        server = ContentServer.start();
        host = new AppHost().boot();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
