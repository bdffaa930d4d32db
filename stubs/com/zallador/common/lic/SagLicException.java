/*
 * Stand-in for the maker's licence library, which no registry serves: it reads plain XML licence
 * files and verifies no signature.
 */
package com.zallador.common.lic;

@SuppressWarnings("serial")
public class SagLicException extends Exception {
    public SagLicException(String message) {
        super(message);
    }
}
