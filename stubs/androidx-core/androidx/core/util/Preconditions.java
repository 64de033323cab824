// Stand-in for androidx.core's Preconditions: argument and state checks that throw on failure.
package androidx.core.util;

public final class Preconditions {
    private Preconditions() {
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
