package com.zallador.license;

/**
 * This exception is thrown in cases when there are license violations.
 */

@SuppressWarnings("serial")
public class ProtectionException extends Exception {
    /**
     * @param message the exception message
     */

    public ProtectionException (String message) {
        // Only a message is kept; callers fold any cause text into it.
        super(message);
    }
}
