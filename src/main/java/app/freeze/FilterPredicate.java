/*
 * One Predicate class in which a type code picks the test. It checks for a non-null AppRecord, a
 * File that is a directory, a non-null HookTarget, or a non-null HookItem whose target is also
 * non-null.
 */
package app.freeze;

import java.io.File;
import java.util.Objects;
import java.util.function.Predicate;

import app.hook.HookItem;
import model.HookTarget;
import app.model.AppRecord;

/** Predicates for non-null records, directories and hook entries. */
public final class FilterPredicate implements Predicate {
    public static final FilterPredicate NON_NULL_RECORD = new FilterPredicate(0);
    public static final FilterPredicate IS_DIRECTORY = new FilterPredicate(1);
    public static final FilterPredicate NON_NULL_HOOK = new FilterPredicate(2);
    public static final FilterPredicate HAS_GROUP = new FilterPredicate(3);

    public final int type;

    public FilterPredicate(int type) {
        this.type = type;
    }

    @Override
    public boolean test(Object arg) {
        // The argument is cast before it is tested, so a wrong type throws ClassCastException;
        // type 3 and any unknown code use the HookItem test.
        return switch (type) {
            case 0 -> Objects.nonNull((AppRecord) arg);
            case 1 -> ((File) arg).isDirectory();
            case 2 -> Objects.nonNull((HookTarget) arg);
            default -> { var item = (HookItem) arg; yield Objects.nonNull(item) && Objects.nonNull(item.target); }
        };
    }
}
