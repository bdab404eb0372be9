/*
 * Exposes backtype.storm.command.dev-zookeeper as a runnable Java class by forwarding main and the
 * Object methods to that namespace's Clojure functions. At class load, a private var is interned
 * for each of -main, -equals, -toString, -hashCode and -clone. The namespace is then loaded so
 * those names can receive definitions. Each method looks up its var when it runs and calls the
 * bound function if it is non-nil. Otherwise it uses Object's result, while main throws
 * UnsupportedOperationException.
 */
package backtype.storm.command;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class dev_zookeeper {
    private static final Var mainVar;
    private static final Var equalsVar;
    private static final Var toStringVar;
    private static final Var hashCodeVar;
    private static final Var cloneVar;

    static {
        mainVar = Var.internPrivate("backtype.storm.command.dev-zookeeper",
                                    "-main");
        equalsVar = Var.internPrivate("backtype.storm.command.dev-zookeeper",
                                      "-equals");
        toStringVar = Var.internPrivate("backtype.storm.command.dev-zookeeper",
                                        "-toString");
        hashCodeVar = Var.internPrivate("backtype.storm.command.dev-zookeeper",
                                        "-hashCode");
        cloneVar = Var.internPrivate("backtype.storm.command.dev-zookeeper",
                                     "-clone");

        // The namespace's dash becomes an underscore in this resource path, so dev-zookeeper loads
        // dev_zookeeper.
        RT.var("clojure.core", "load").invoke("/backtype/storm/command/dev_zookeeper");
    }

    public Object clone() throws CloneNotSupportedException {
        Var v = cloneVar;

        if (v.isBound()) {
            Object x = v.get();
            return x != null ? ((IFn) x).invoke(this) : super.clone();
        }

        return super.clone();
    }

    public int hashCode() {
        Var v = hashCodeVar;

        if (v.isBound()) {
            Object x = v.get();
            // The returned Number is narrowed by intValue, so a Long of 4294967297 becomes 1.
            return x != null ? ((Number) ((IFn) x).invoke(this)).intValue()
                             : super.hashCode();
        }

        return super.hashCode();
    }

    public String toString() {
        Var v = toStringVar;

        if (v.isBound()) {
            Object x = v.get();
            return x != null ? (String) ((IFn) x).invoke(this) : super.toString();
        }

        return super.toString();
    }

    public boolean equals(Object obj) {
        Var v = equalsVar;

        if (v.isBound()) {
            Object x = v.get();
            return x != null ? ((Boolean) ((IFn) x).invoke(this, obj)).booleanValue()
                             : super.equals(obj);
        }

        return super.equals(obj);
    }

    public static void main(String[] args) {
        Var v = mainVar;

        if (v.isBound()) {
            Object x = v.get();

            // For an empty args array, RT.seq returns null, and applyTo then calls -main with no
            // arguments.
            if (x != null)
                ((IFn) x).applyTo(RT.seq(args));
            else
                throw new UnsupportedOperationException("backtype.storm.command.dev-zookeeper/-main not defined");
        } else
            throw new UnsupportedOperationException("backtype.storm.command.dev-zookeeper/-main not defined");
    }
}
