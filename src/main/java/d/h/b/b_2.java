/*
 * Provides null checks that throw with stack traces trimmed of this class's own frames, plus a
 * null-safe equality test. c and b throw for a null value, and every throw goes through d, which
 * strips the b_2 frames so the trace starts at the caller.
 */
package d.h.b;

import java.util.Arrays;
import java.util.List;

public class b_2 {
    private b_2() {
    }

    public static boolean a(Object first, Object second) {
        // Two nulls are equal; otherwise the first argument's equals decides.
        return first == null ? second == null : first.equals(second);
    }

    public static void f() {
        throw d(new d.a_2());
    }

    private static void g(String parameterName) {
        // Index 3 skips the frames of getStackTrace, g and c, so it names the method that called
        // c.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        String className = caller.getClassName();
        String methodName = caller.getMethodName();
        throw d(new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + parameterName));
    }

    public static void c(Object value, String parameterName) {
        if (value == null) {
            g(parameterName);
        }

    }

    public static void b(Object value, String expression) {
        if (value == null) {
            throw d(new IllegalStateException(expression + " must not be null"));
        }
    }

    private static <T extends Throwable> T d(T throwable) {
        return e(throwable, b_2.class.getName());
    }

    // Drops every stack frame up to and including the last one of the given class.
    static <T extends Throwable> T e(T throwable, String className) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int length = stackTrace.length;
        int lastIndex = -1;

        for (int index = 0; index < length; ++index) {
            if (className.equals(stackTrace[index].getClassName())) {
                lastIndex = index;
            }
        }

        // With frames [b_2.g, b_2.c, A.run, Main.main], lastIndex ends at 1 and A.run and
        // Main.main remain; if no frame matches, lastIndex stays -1 and the whole trace is kept.
        List<StackTraceElement> remaining = Arrays.asList(stackTrace).subList(lastIndex + 1, length);
        throwable.setStackTrace(remaining.toArray(new StackTraceElement[remaining.size()]));
        return throwable;
    }
}
