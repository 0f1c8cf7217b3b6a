package com.google.devtools.build.android.desugar.runtime;

// Stands in for com.google.devtools.build.android.desugar.runtime.ThrowableExtension (the desugar
// runtime of the Android build tools): prints a Throwable's stack trace.
public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
