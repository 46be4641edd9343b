/*
 * Exposes a static a that forwards the iterable to q.a and returns its result.
 */
package d.f;

public final class g extends q {
    public static <T> T a(Iterable<? extends T> iterable) {
        return q.a(iterable);
    }
}
