package model;

import java.util.Objects;
import java.util.function.BiPredicate;

/** keyMatcher: two keys match when they are equal. */
public final class RecordMatchers implements BiPredicate<Object, Object> {
    public static final RecordMatchers keyMatcher = new RecordMatchers();

    @Override
    public boolean test(Object a, Object b) {
        // Objects.equals makes two null keys match and never matches a null key with a non-null
        // one.
        return Objects.equals(a, b);
    }
}
