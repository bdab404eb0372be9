/*
 * Lets the config-value command start from Java by handing main and the Object methods to Clojure
 * functions in backtype.storm.command.config-value. Class loading first interns one private var
 * per method and then loads the namespace source, which can bind those vars. At each call the
 * method fetches its var. A bound, non-nil function is invoked with this (and obj for equals), and
 * its result is cast to the Java return type. Otherwise the Object implementation answers, except
 * in main, which throws UnsupportedOperationException.
 */
package backtype.storm.command;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class config_value {
    private static final Var mainVar;
    private static final Var equalsVar;
    private static final Var toStringVar;
    private static final Var hashCodeVar;
    private static final Var cloneVar;

    static {
        mainVar = Var.internPrivate("backtype.storm.command.config-value", "-main");
        equalsVar = Var.internPrivate("backtype.storm.command.config-value",
                                      "-equals");
        toStringVar = Var.internPrivate("backtype.storm.command.config-value",
                                        "-toString");
        hashCodeVar = Var.internPrivate("backtype.storm.command.config-value",
                                        "-hashCode");
        cloneVar = Var.internPrivate("backtype.storm.command.config-value",
                                     "-clone");

        // Dashes in the namespace name become underscores in the resource path, so config-value
        // loads /backtype/storm/command/config_value.
        RT.var("clojure.core", "load").invoke("/backtype/storm/command/config_value");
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
            return x != null ? (String) ((IFn) x).invoke(this) : super.toString();
        }

        return super.toString();
    }

    public boolean equals(Object obj) {
        Var v = equalsVar;

        if (v.isBound()) {
            Object x = v.get();
            // If -equals returns nil, the Boolean cast yields null and booleanValue throws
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

            // applyTo spreads the array, so -main receives one parameter per command-line string.
            if (x != null)
                ((IFn) x).applyTo(RT.seq(args));
            else
                throw new UnsupportedOperationException("backtype.storm.command.config-value/-main not defined");
        } else
            throw new UnsupportedOperationException("backtype.storm.command.config-value/-main not defined");
    }
}
