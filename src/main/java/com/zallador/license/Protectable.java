/*
 * Settings and callbacks a protected product hands its protector. It names the licence source (a
 * file, raw XML bytes or a path), the section, proof node and value pairs to check, and the proof
 * classes. Four listeners receive warnings, violations, nearing expiry and metric overruns.
 */
package com.zallador.license;

import java.io.File;
import java.util.Calendar;

/**
 * A product that is protected by ProtectionAbstract: it names its licence and its checks, and takes
 * the reports of the licence check.
 */
public interface Protectable {
    String getProductCode();

    String getProductVersion();

    String getLicSectionName();

    String getLicProofNode();

    int getPeakValue(String metric);

    File getLicFile();

    byte[] getContentXML();

    String[][] getPrivateSectionCheckPairs();

    String[][] getLicPropertyPairs();

    String[] getLicProofClasses();

    void onWarning(ProtectionException e);

    void onViolation(ProtectionException e);

    void onExpiration(Calendar expirationDate, int numberOfDaysUntilExpiration);

    void onMetricViolation(String metric, int threshold, int exceededBy);

    String getPathToLicFile();
}
