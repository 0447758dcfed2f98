/*
 * Runs StartApp through JUnitCore, prints each failure's header and trace to standard error, and
 * exits with status 0 on success or 1 otherwise.
 */
package com.cydedex.istock;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command's main: runs StartApp under Robolectric through JUnitCore. */
public class Launch {
    public static void main(String[] args) throws Exception {
        // Turns preinstrumented jars off only when the property was not already set, e.g. with -D.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result r = new JUnitCore().run(StartApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
