package app.model;

/** A component of an app that keeps it resident while active. */
public record ComponentRecord(String name, boolean isActive) {
}
