/*
 * Looks up, creates and removes BinderRecord entries in a shared RecordMap whose buckets are lists
 * keyed by the key's hashCode and matched with keyMatcher. Code 1 adds a record built by
 * recordFactory when none matches, codes 23 and 24 remove the matching entry, and every call
 * returns the record found before any removal.
 */
package app.binder.cache;

import java.util.List;

import model.BinderRecord;
import model.BucketFactories;
import model.RecordMap;
import model.RecordMatchers;

import function.EnumAccessors;

public class BinderRecordCache {
    public static final RecordMap<BinderRecord> recordMap = new RecordMap<>(RecordMatchers.keyMatcher);

    public static BinderRecord lookupRecord(int transactionCode, Object valueKey){
        if (transactionCode == 1) {
            BinderRecord record;
            if ((record = recordMap.get(valueKey)) != null) {
                return record;
            }
            // 不存在时创建记录
            if (recordMap.get(valueKey) == null) {
                Object value = EnumAccessors.recordFactory.apply(valueKey);
                RecordMap.Entry entry = recordMap.new Entry();
                entry.key = valueKey;
                entry.value = value;
                ((List) recordMap.buckets.computeIfAbsent(valueKey.hashCode(), BucketFactories.newBucket)).add(entry);
            }
        }

        BinderRecord record = recordMap.get(valueKey);

        // 移除记录
        if (transactionCode == 23 || transactionCode == 24) {
            List bucket = (List) recordMap.buckets.get(valueKey.hashCode());
            if (bucket != null) {
                for (int i = 0; i < bucket.size(); i++) {
                    RecordMap.Entry entry = (RecordMap.Entry) bucket.get(i);
                    if (recordMap.keyMatcher.test(entry.key, valueKey)) {
                        bucket.remove(i);
                        return record;
                    }
                }
                return record;
            }
        }

        return record;
    }
}
