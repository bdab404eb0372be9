/*
 * Gives the list command a Java main and Object methods that defer to Clojure functions in
 * backtype.storm.command.list. When the class loads, private vars -main, -equals, -toString,
 * -hashCode and -clone are interned and the namespace is loaded to define them. Each method checks
 * at call time whether its var is bound to a non-nil function and, if so, calls it with this or
 * with the command-line arguments. Without one, the Object implementation is used, and main throws
 * UnsupportedOperationException.
 */
package backtype.storm.command;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class list {
    private static final Var mainVar;
    private static final Var equalsVar;
    private static final Var toStringVar;
    private static final Var hashCodeVar;
    private static final Var cloneVar;

    static {
        // Interning creates each var even when the namespace never defines it, which is why every
        // method checks isBound.
        mainVar = Var.internPrivate("backtype.storm.command.list", "-main");
        equalsVar = Var.internPrivate("backtype.storm.command.list", "-equals");
        toStringVar = Var.internPrivate("backtype.storm.command.list",
                                        "-toString");
        hashCodeVar = Var.internPrivate("backtype.storm.command.list",
                                        "-hashCode");
        cloneVar = Var.internPrivate("backtype.storm.command.list", "-clone");

        // Loading comes after the vars exist, so definitions in the namespace attach to the vars
        // these fields hold.
        RT.var("clojure.core", "load").invoke("/backtype/storm/command/list");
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
            return x != null ? ((Number) ((IFn) x).invoke(this)).intValue()
                             : super.hashCode();
        }

        return super.hashCode();
    }

    public String toString() {
        Var v = toStringVar;

        if (v.isBound()) {
            Object x = v.get();
            // A non-String result from -toString fails this cast with ClassCastException.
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

            if (x != null)
                ((IFn) x).applyTo(RT.seq(args));
            else
                throw new UnsupportedOperationException("backtype.storm.command.list/-main not defined");
        } else
            throw new UnsupportedOperationException("backtype.storm.command.list/-main not defined");
    }
}
