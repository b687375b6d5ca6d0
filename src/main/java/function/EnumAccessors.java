/*
 * A raw Function whose apply switches on kind at every call, so callers cast the result to a
 * BinderRecord or a List.
 */
package function;

import java.util.ArrayList;
import java.util.function.Function;

import model.BinderRecord;

/** Factories of the caches, chosen by kind. */
public final class EnumAccessors implements Function {
    /**
     * Kind 0 makes a BinderRecord for a key; any other kind an empty process list for a uid.
     */
    public static final EnumAccessors recordFactory = new EnumAccessors(0);
    public static final EnumAccessors processListFactory = new EnumAccessors(1);

    public final int kind;

    public EnumAccessors(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object arg) {
        // Kind 0 wraps the argument in a new BinderRecord. Every other kind ignores the argument
        // and returns a fresh ArrayList, so no two callers share a list.
        switch (this.kind) {
            case 0:
                return new BinderRecord(arg);
            default:
                return new ArrayList<>();
        }
    }
}
