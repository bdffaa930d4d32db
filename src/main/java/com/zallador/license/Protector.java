/*
 * Read-only answers about a product's checked licence. checkLicense repeats the check, and the
 * tests expect a reread only after an earlier failure.
 */
package com.zallador.license;

import java.util.Calendar;

/**
 * What a protected product asks of its protector, as ProtectionAbstract answers it.
 */
public interface Protector {
    int getDaysUntilExpirationDate();

    Calendar getExpirationDate();

    String getPackageType();

    String getMetric();

    int getThreshold();

    boolean isCapped();

    boolean isUnlimited();

    String[][] getProperties();

    String getProperty(String name);

    boolean isOEM();

    void checkLicense();
}
