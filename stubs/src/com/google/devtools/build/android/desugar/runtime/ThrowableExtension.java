/*
 * Stand-in for the desugar runtime's ThrowableExtension, which a desugared vendor class calls.
 */
package com.google.devtools.build.android.desugar.runtime;

public class ThrowableExtension {
    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
