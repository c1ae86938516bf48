/*
 * Sends a crash to the default uncaught exception handler, runs the application's onCreate again
 * as a new start would, then waits until the server's crash logs contain its message.
 */
package com.talnelio.shop.core;

import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.ShopTestBase;

import org.junit.Test;

import shopserver.ShopServer;

public class CrashLogTest extends ShopTestBase {

    @Test
    public void aCrashIsKeptAndSentToTheServerOnTheNextStart() {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("bamboo crash"));
        BaseApplication.getInstance().onCreate();
        waitFor(() -> ShopServer.crashLogs().toString().contains("bamboo crash"));
    }
}
