package com.zenbefen.android.factory;

import android.app.Activity;

import com.zenbefen.android.app.weinan.start.AppHost;

import org.junit.After;
import org.junit.Before;

import java.util.List;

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

    /** The texts the activity shows, in layout order. */
    protected static List<String> texts(Activity a) {
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }
}
