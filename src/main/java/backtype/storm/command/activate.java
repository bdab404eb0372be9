/*
 * Sends the activate command's Java entry point and its Object methods to Clojure functions in the
 * namespace backtype.storm.command.activate. The static block interns private vars named -main,
 * -equals, -toString, -hashCode and -clone, then loads that namespace so its definitions can bind
 * them. Each method reads its var when called. If the var holds a non-nil function, that function
 * runs with this and any argument; otherwise Object's own behavior is used. main is the exception:
 * it throws instead of falling back.
 */
package backtype.storm.command;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class activate {
    private static final Var mainVar;
    private static final Var equalsVar;
    private static final Var toStringVar;
    private static final Var hashCodeVar;
    private static final Var cloneVar;

    static {
        mainVar = Var.internPrivate("backtype.storm.command.activate", "-main");
        equalsVar = Var.internPrivate("backtype.storm.command.activate", "-equals");
        toStringVar = Var.internPrivate("backtype.storm.command.activate", "-toString");
        hashCodeVar = Var.internPrivate("backtype.storm.command.activate", "-hashCode");
        cloneVar = Var.internPrivate("backtype.storm.command.activate", "-clone");

        // This runs after interning, so the definitions it loads bind the same vars the fields
        // already hold. The path is a classpath resource given without a file extension.
        RT.var("clojure.core", "load").invoke("/backtype/storm/command/activate");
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
            // The function must return a Number. intValue keeps only the low 32 bits, so a Long of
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
                throw new UnsupportedOperationException("backtype.storm.command.activate/-main not defined");
        } else
            throw new UnsupportedOperationException("backtype.storm.command.activate/-main not defined");
    }
}
