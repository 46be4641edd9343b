/*
 * Holds one shared factory chosen once in the static initializer; a passes its argument to that
 * factory's a.
 */
package d.h.b;

public class d_2 {
    private static final e_2 a;
    private static final d.j.a_2[] b;

    // Uses the full reflection implementation when it is on the classpath.
    static {
        e_2 factory = null;

        try {
            Object instance = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
            factory = e_2.class.cast(instance);
        } catch (ClassCastException ignored) {
        } catch (ClassNotFoundException ignored) {
        } catch (InstantiationException ignored) {
        } catch (IllegalAccessException ignored) {
        }

        // If the class is missing, is not an e_2, or cannot be instantiated, the catches leave
        // factory null and a plain e_2 is used.
        if (factory == null) {
            factory = new e_2();
        }

        a = factory;
        b = new d.j.a_2[0];
    }

    public static String a(c_2 type) {
        return a.a(type);
    }
}
