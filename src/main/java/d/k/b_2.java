/*
 * Static c and d forward every argument unchanged to f_2.c and f_2.d and return their results.
 */
package d.k;

public final class b_2 extends f_2 {
    public static String c(a_2 receiver, CharSequence regex, CharSequence replacement, CharSequence ignoreCase, int startIndex, CharSequence text, d.h.a.a_2 function, int flags, Object extra) {
        return f_2.c(receiver, regex, replacement, ignoreCase, startIndex, text, function, flags, extra);
    }

    public static <T, R> a_2<R> d(a_2<? extends T> receiver, d.h.a.a_2<? super T, ? extends R> transform) {
        return f_2.d(receiver, transform);
    }
}
