/*
 * Provides a Java main for backtype.storm.command.shell-submission and routes Object's methods to
 * that namespace's Clojure functions. The static initializer interns private vars for -main,
 * -equals, -toString, -hashCode and -clone, then loads the namespace so its definitions can bind
 * them. Each method fetches its var at call time and invokes the function it holds when that
 * function is bound and non-nil. Otherwise it returns Object's result. main throws
 * UnsupportedOperationException instead, since it has no default behavior.
 */
package backtype.storm.command;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class shell_submission {
    private static final Var mainVar;
    private static final Var equalsVar;
    private static final Var toStringVar;
    private static final Var hashCodeVar;
    private static final Var cloneVar;

    static {
        mainVar = Var.internPrivate("backtype.storm.command.shell-submission",
                                    "-main");
        equalsVar = Var.internPrivate("backtype.storm.command.shell-submission",
                                      "-equals");
        toStringVar = Var.internPrivate("backtype.storm.command.shell-submission",
                                        "-toString");
        hashCodeVar = Var.internPrivate("backtype.storm.command.shell-submission",
                                        "-hashCode");
        cloneVar = Var.internPrivate("backtype.storm.command.shell-submission",
                                     "-clone");

        // The dash in shell-submission becomes an underscore in the resource path, and the path
        // carries no file extension.
        RT.var("clojure.core", "load").invoke("/backtype/storm/command/shell_submission");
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
            // The result must be a Number, and intValue keeps its low 32 bits, so a Long of
            // 4294967297 yields 1.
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
            // equals passes both this and obj, and a nil return makes the unboxing throw
            // NullPointerException.
            return x != null ? ((Boolean) ((IFn) x).invoke(this, obj)).booleanValue()
                             : super.equals(obj);
        }

        return super.equals(obj);
    }

    public static void main(String[] args) {
        Var v = mainVar;

        if (v.isBound()) {
            Object x = v.get();

            // When args is empty, RT.seq gives null and -main is applied to zero arguments.
            if (x != null)
                ((IFn) x).applyTo(RT.seq(args));
            else
                throw new UnsupportedOperationException("backtype.storm.command.shell-submission/-main not defined");
        } else
            throw new UnsupportedOperationException("backtype.storm.command.shell-submission/-main not defined");
    }
}
