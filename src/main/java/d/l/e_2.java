/*
 * Static forwarders spread over several classes: a goes to j.a, d to m.d and g to n.g, each with
 * its arguments unchanged; a passes on any IOException from j.a.
 */
package d.l;

import java.io.IOException;

public final class e_2 extends p {
    public static <T> void a(Appendable receiver, T element, d.h.a.a_2<? super T, ? extends CharSequence> transform) throws IOException {
        j.a(receiver, element, transform);
    }

    public static String d(String receiver, String old, String replace, boolean ignoreCase, int startIndex, Object extra) {
        return m.d(receiver, old, replace, ignoreCase, startIndex, extra);
    }

    public static boolean g(CharSequence receiver, CharSequence other, boolean ignoreCase, int startIndex, Object extra) {
        return n.g(receiver, other, ignoreCase, startIndex, extra);
    }
}
