package model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** newBucket: an empty bucket for a hash, for computeIfAbsent. */
public final class BucketFactories implements Function<Integer, List> {
    public static final BucketFactories newBucket = new BucketFactories();

    @Override
    public List apply(Integer hash) {
        // Ignores the hash and returns a fresh ArrayList on each call, so no two map entries share
        // a bucket list.
        return new ArrayList<>();
    }
}
