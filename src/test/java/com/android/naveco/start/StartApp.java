package com.android.naveco.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * "Starts" the app without a device: runs {@link StartScreen} (Robolectric) through JUnitCore.
 * Usage: mvn -q test-compile exec:exec@start [-Dstart.phone=... -Dstart.password=...]
 */
public final class StartApp {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.graphicsMode") == null) {
            // nativeruntime-dist-compat 1.0.19 has native graphics for linux/x86_64 (and mac), not aarch64
            String arch = System.getProperty("os.arch");
            boolean nativeOk = arch.equals("amd64") || arch.equals("x86_64") || System.getProperty("os.name").startsWith("Mac");
            System.setProperty("robolectric.graphicsMode", nativeOk ? "NATIVE" : "LEGACY");
        }
        Result r = new JUnitCore().run(StartScreen.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
