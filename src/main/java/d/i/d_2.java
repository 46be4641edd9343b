/*
 * Static entry points a through e each pass their arguments unchanged to the same-named method of
 * g and return its result.
 */
package d.i;

public final class d_2 extends g {
    public static int a(int x, int y) {
        return g.a(x, y);
    }

    public static int b(int x, int y) {
        return g.b(x, y);
    }

    public static int c(int x, int minimumValue, int maximumValue) {
        return g.c(x, minimumValue, maximumValue);
    }

    public static a_2 d(int from, int to) {
        return g.d(from, to);
    }

    public static c_2 e(int from, int to) {
        return g.e(from, to);
    }
}
