package model;

/** The record BinderRecordCache keeps for a binder key. */
public record BinderRecord(Object key) {
}
