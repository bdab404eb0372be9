/*
 * Connects the deactivate command's Java class to Clojure code in
 * backtype.storm.command.deactivate. Its static initializer creates five private vars: -main,
 * -equals, -toString, -hashCode and -clone. It then loads the namespace, whose definitions may
 * bind them. The instance methods check their var on every call and invoke the function it holds
 * with this, or with this and the other object for equals. They use Object's behavior when the var
 * is unbound or nil. main forwards the arguments to -main and throws when no such function exists.
 */
package backtype.storm.command;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class deactivate {
    private static final Var mainVar;
    private static final Var equalsVar;
    private static final Var toStringVar;
    private static final Var hashCodeVar;
    private static final Var cloneVar;

    static {
        // internPrivate creates the var if it is absent, so each field is non-null even before
        // load binds anything.
        mainVar = Var.internPrivate("backtype.storm.command.deactivate", "-main");
        equalsVar = Var.internPrivate("backtype.storm.command.deactivate",
                                      "-equals");
        toStringVar = Var.internPrivate("backtype.storm.command.deactivate",
                                        "-toString");
        hashCodeVar = Var.internPrivate("backtype.storm.command.deactivate",
                                        "-hashCode");
        cloneVar = Var.internPrivate("backtype.storm.command.deactivate",
                                     "-clone");

        RT.var("clojure.core", "load").invoke("/backtype/storm/command/deactivate");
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
            // The function's result is cast to String, so returning anything else raises
            // ClassCastException.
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

        // An unbound var and a var bound to nil both end in the same
        // UnsupportedOperationException.
        if (v.isBound()) {
            Object x = v.get();

            if (x != null)
                ((IFn) x).applyTo(RT.seq(args));
            else
                throw new UnsupportedOperationException("backtype.storm.command.deactivate/-main not defined");
        } else
            throw new UnsupportedOperationException("backtype.storm.command.deactivate/-main not defined");
    }
}
