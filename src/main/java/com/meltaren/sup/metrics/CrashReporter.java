/*
 * Declares one method that receives a Context to check for crashes.
 */
package com.meltaren.sup.metrics;

import android.content.Context;

public interface CrashReporter {
    public void checkForCrashes(final Context context);
}
