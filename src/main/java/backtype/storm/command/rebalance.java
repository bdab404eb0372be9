/*
 * Forwards the rebalance command's Java entry point and its Object methods to Clojure functions in
 * backtype.storm.command.rebalance. Static initialization interns a private var for each of -main,
 * -equals, -toString, -hashCode and -clone, then loads the namespace source so those vars can be
 * bound. Each method reads its var per call. It invokes a bound, non-nil function with this and
 * any argument, and casts the result. Otherwise it falls back to Object, except main, which throws
 * when -main is absent.
 */
package backtype.storm.command;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class rebalance {
    private static final Var mainVar;
    private static final Var equalsVar;
    private static final Var toStringVar;
    private static final Var hashCodeVar;
    private static final Var cloneVar;

    static {
        mainVar = Var.internPrivate("backtype.storm.command.rebalance", "-main");
        equalsVar = Var.internPrivate("backtype.storm.command.rebalance",
                                      "-equals");
        toStringVar = Var.internPrivate("backtype.storm.command.rebalance",
                                        "-toString");
        hashCodeVar = Var.internPrivate("backtype.storm.command.rebalance",
                                        "-hashCode");
        cloneVar = Var.internPrivate("backtype.storm.command.rebalance",
                                     "-clone");

        // This loads the resource /backtype/storm/command/rebalance, and the functions defined
        // there bind the vars interned above.
        RT.var("clojure.core", "load").invoke("/backtype/storm/command/rebalance");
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
            // intValue truncates to 32 bits, so a function returning the Long 4294967297 gives a
            // hash code of 1.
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

            // applyTo passes each element of args as a separate parameter to -main.
            if (x != null)
                ((IFn) x).applyTo(RT.seq(args));
            else
                throw new UnsupportedOperationException("backtype.storm.command.rebalance/-main not defined");
        } else
            throw new UnsupportedOperationException("backtype.storm.command.rebalance/-main not defined");
    }
}
