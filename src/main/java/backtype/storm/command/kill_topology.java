/*
 * Starts the kill-topology command from Java by delegating to functions in the Clojure namespace
 * backtype.storm.command.kill-topology. The static block interns private vars for -main, -equals,
 * -toString, -hashCode and -clone before loading the namespace, so the loaded definitions bind
 * exactly these vars. Every call reads the current var value. A non-nil function receives this
 * (plus obj in equals), and its result is cast to the Java return type. A missing function falls
 * back to Object, except in main, which throws.
 */
package backtype.storm.command;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class kill_topology {
    private static final Var mainVar;
    private static final Var equalsVar;
    private static final Var toStringVar;
    private static final Var hashCodeVar;
    private static final Var cloneVar;

    static {
        mainVar = Var.internPrivate("backtype.storm.command.kill-topology",
                                    "-main");
        equalsVar = Var.internPrivate("backtype.storm.command.kill-topology",
                                      "-equals");
        toStringVar = Var.internPrivate("backtype.storm.command.kill-topology",
                                        "-toString");
        hashCodeVar = Var.internPrivate("backtype.storm.command.kill-topology",
                                        "-hashCode");
        cloneVar = Var.internPrivate("backtype.storm.command.kill-topology",
                                     "-clone");

        // The resource path swaps the namespace's dash for an underscore and omits the file
        // extension.
        RT.var("clojure.core", "load").invoke("/backtype/storm/command/kill_topology");
    }

    public Object clone() throws CloneNotSupportedException {
        Var v = cloneVar;

        if (v.isBound()) {
            Object x = v.get();
            // Whatever -clone returns is passed back unchanged. Without a function, super.clone
            // runs, and it throws CloneNotSupportedException here because the class does not
            // implement Cloneable.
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
            return x != null ? (String) ((IFn) x).invoke(this) : super.toString();
        }

        return super.toString();
    }

    public boolean equals(Object obj) {
        Var v = equalsVar;

        if (v.isBound()) {
            Object x = v.get();
            // A nil result from -equals unboxes to null, so booleanValue throws
            // NullPointerException.
            return x != null ? ((Boolean) ((IFn) x).invoke(this, obj)).booleanValue()
                             : super.equals(obj);
        }

        return super.equals(obj);
    }

    public static void main(String[] args) {
        Var v = mainVar;

        // Both the unbound case and the bound-to-nil case throw, because main has no Object
        // behavior to fall back on.
        if (v.isBound()) {
            Object x = v.get();

            if (x != null)
                ((IFn) x).applyTo(RT.seq(args));
            else
                throw new UnsupportedOperationException("backtype.storm.command.kill-topology/-main not defined");
        } else
            throw new UnsupportedOperationException("backtype.storm.command.kill-topology/-main not defined");
    }
}
