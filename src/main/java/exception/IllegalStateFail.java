/*
 * Unchecked, so callers can throw it without declaring it; it carries only a message.
 */
package exception;

/**
 * 不应出现的状态
 */
public class IllegalStateFail extends RuntimeException {
    public IllegalStateFail(String message) {
        super(message);
    }
}
