/*
 * Stand-in for the maker's licence library, which no registry serves: it reads plain XML licence
 * files and verifies no signature.
 *
 * licFile is a path to a licence file, or the licence text itself when it starts with '<'. The root
 * element holds one element per section; each parameter is a child element of its section, and its
 * value is that element's trimmed text. ExpirationDate is Unlimited or yyyy-MM-dd; OS is a
 * comma-separated list of operating-system names.
 */
package com.zallador.common.lic;

import java.io.File;
import java.io.StringReader;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class SagLic {

    public String LICreadParameter(String licFile, String section, String name) throws SagLicException {
        String value = find(licFile, section, name);
        if (value == null) {
            throw new SagLicException("No " + name + " found in section " + section + " of the license.");
        }
        return value;
    }

    public boolean isExpirationDateUnlimited(String licFile, String section) throws SagLicException {
        return "Unlimited".equalsIgnoreCase(find(licFile, section, "ExpirationDate"));
    }

    public Calendar getExpirationDate(String licFile, String section) throws SagLicException {
        return GregorianCalendar.from(expirationDay(licFile, section).atStartOfDay(ZoneId.systemDefault()));
    }

    public int getDaysUntilExpirationDate(String licFile, String section) throws SagLicException {
        return (int) ChronoUnit.DAYS.between(LocalDate.now(), expirationDay(licFile, section));
    }

    public void LICcheckOS(String licFile, String section) throws SagLicException {
        String licensed = find(licFile, section, "OS");
        if (licensed == null) return;
        String osName = System.getProperty("os.name", "").toLowerCase();
        for (String name : licensed.split(",")) {
            if (osName.startsWith(name.trim().toLowerCase())) return;
        }
        throw new SagLicException("Operating system " + System.getProperty("os.name") + " is not licensed.");
    }

    public void LICcheckExpiration(String licFile, String section) throws SagLicException {
        if (isExpirationDateUnlimited(licFile, section)) return;
        LocalDate day = expirationDay(licFile, section);
        if (day.isBefore(LocalDate.now())) {
            throw new SagLicException("License expired on " + day + ".");
        }
    }

    /**
     * The value, or null when the section or the parameter is missing; throws when the licence cannot be read.
     */
    private static String find(String licFile, String section, String name) throws SagLicException {
        Element root;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            root = (licFile.trim().startsWith("<")
                    ? builder.parse(new InputSource(new StringReader(licFile)))
                    : builder.parse(new File(licFile))).getDocumentElement();
        }
        catch (Exception e) {
            throw new SagLicException("License cannot be read: " + e.getMessage());
        }
        Element parameter = child(child(root, section), name);
        return parameter == null ? null : parameter.getTextContent().trim();
    }

    private static Element child(Element parent, String name) {
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) return (Element) node;
        }
        return null;
    }

    private LocalDate expirationDay(String licFile, String section) throws SagLicException {
        String date = LICreadParameter(licFile, section, "ExpirationDate");
        try {
            return LocalDate.parse(date);
        }
        catch (RuntimeException e) {
            throw new SagLicException("ExpirationDate " + date + " is not a date (yyyy-MM-dd).");
        }
    }
}
