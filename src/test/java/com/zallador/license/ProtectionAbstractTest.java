/*
 * JUnit 5 tests drive ProtectionAbstract.create through Product, a Protectable that records what
 * it is told. Its licence comes from an XML file in a temporary directory, from raw bytes, or from
 * a path. Most tests take the passing licence from licence(), break one check with a string
 * replacement, then compare Product's recorded lists or the returned Protector's answers. Dates
 * are built relative to today by in(), so the expected day counts hold on any run day. The sample
 * test runs main instead, reading the licence named by a system property and capturing standard
 * output.
 */
package com.zallador.license;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProtectionAbstractTest {

    /**
     * JUnit injects a fresh directory per test, and write always overwrites licence.xml in it, so
     * a later write changes the very file an existing Protector points at.
     */
    @TempDir
    Path dir;

    /** A product as main's, whose licence and checks a test sets, recording what it is told. */
    static class Product implements Protectable {
        /**
         * Null makes create fall back to content, then to pathToLicFile, and with neither to the
         * proof-class check alone, as the file-less tests show.
         */
        File licFile;
        byte[] content;
        String pathToLicFile;
        /**
         * Matches the private section of licence(). Null makes the protector read ProductInfo, and
         * "Bo lero" is expected to match with its space removed.
         */
        String section = "Bolero";
        /**
         * Each {node, expected} pair is compared in the private section, so ProductVersion must be
         * 3.2.1 from Bolero, not 2.2 from ProductInfo; the OEM test nulls one expected value.
         */
        String[][] checkPairs = {{"ProductCode", "BOL"}, {"ProductVersion", "3.2.1"}};
        /**
         * Quota names with empty values. getProperties is expected to fill them: ProductName
         * becomes Tester from Bolero, and Usage becomes Test from ProductInfo, because Bolero has
         * none.
         */
        String[][] quotas = {{"ProductName", null}, {"Usage", null}};
        /**
         * Must be loadable. A missing class is reported as corrupted software, and a JDK class
         * such as java.lang.String is rejected.
         */
        String[] proofClasses = {"com.zallador.license.Protectable"};
        /**
         * Returned for any metric; 30 against the licence threshold of 25 gives exceededBy 5.
         */
        int peak = 10;
        List<String> violations = new ArrayList<>();
        List<Integer> expirations = new ArrayList<>();
        List<String> metricViolations = new ArrayList<>();

        Product(File licFile) { this.licFile = licFile; }

        public String getProductCode() { return "BOL"; }
        public String getProductVersion() { return "2.2"; }
        public String getLicSectionName() { return section; }
        public String getLicProofNode() { return "Version"; }
        public int getPeakValue(String metric) { return peak; }
        public File getLicFile() { return licFile; }
        public byte[] getContentXML() { return content; }
        public String[][] getPrivateSectionCheckPairs() { return checkPairs; }
        public String[][] getLicPropertyPairs() { return quotas; }
        public String[] getLicProofClasses() { return proofClasses; }
        /**
         * Warnings are dropped, so no test can observe them.
         */
        public void onWarning(ProtectionException e) { }
        public void onViolation(ProtectionException e) { violations.add(e.getMessage()); }
        /**
         * Only the day count is kept; 30 days out records 30.
         */
        public void onExpiration(Calendar date, int days) { expirations.add(days); }
        public void onMetricViolation(String metric, int threshold, int exceededBy) {
            metricViolations.add(metric + " " + threshold + " " + exceededBy);
        }
        public String getPathToLicFile() { return pathToLicFile; }
    }

    /**
     * ISO yyyy-MM-dd, the form the licence reader parses; a negative count gives a past day.
     */
    static String in(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    /** A licence that passes every check of Product, expiring in the given number of days. */
    static String licence(int daysLeft) {
        // ProductInfo and Bolero deliberately differ (version 2.2 against 3.2.1, Basic against
        // Standard, Shared against Tester), so each assertion shows which section a value came
        // from. ProductInfo's code and version match getProductCode and getProductVersion.
        return "<License><SalesInfo><CustomerName>C</CustomerName><CustomerID>1</CustomerID>"
                + "<SerialNumber>2</SerialNumber><LicenseKey>K</LicenseKey></SalesInfo>"
                + "<ProductInfo><ProductCode>BOL</ProductCode><ProductVersion>2.2</ProductVersion>"
                + "<ExpirationDate>" + in(daysLeft) + "</ExpirationDate><Metric>Seat</Metric><Threshold>25</Threshold>"
                + "<Package>Basic</Package><ProductName>Shared</ProductName><Usage>Test</Usage></ProductInfo>"
                + "<Bolero><Version>3.2.1</Version><ProductCode>BOL</ProductCode><ProductVersion>3.2.1</ProductVersion>"
                + "<Package>Standard</Package><ProductName>Tester</ProductName></Bolero></License>";
    }

    /**
     * Every call replaces the same file, licence.xml.
     */
    File write(String licence) throws Exception {
        return Files.writeString(dir.resolve("licence.xml"), licence).toFile();
    }

    /**
     * A failed check must not throw from create. It must reach onViolation exactly once, with
     * exactly this message.
     */
    static void assertViolation(Product product, String message) throws Exception {
        ProtectionAbstract.create("Test", product);
        assertEquals(List.of(message), product.violations);
    }

    @Test
    void sampleRunPrintsQuotasAndPackage() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The property is set before main runs and cleared in finally together with the restored
        // stdout, so a throwing main cannot leak either into other tests.
        System.setProperty("com.zallador.license.file", "stubs/BOL321_XP.xml");
        System.setOut(new PrintStream(printed));
        try {
            ProtectionAbstract.main(new String[0]);
        }
        finally {
            System.setOut(out);
            System.clearProperty("com.zallador.license.file");
        }
        // Expected output: a peak 5 above the 25 allowed Seats, both quotas, then the package.
        assertEquals(List.of("Limitation: system exceeds the maximum number of Seat(s) by 5 where 25 are allowed.",
                "ProductName = Sample Product", "Usage = Development", "License value for parameter <Package>:Standard"),
                printed.toString().lines().toList());
    }

    @Test
    void passingLicenceFileIsReported() throws Exception {
        Product product = new Product(write(licence(100)));
        Protector protector = ProtectionAbstract.create("Test", product);
        assertEquals(List.of(), product.violations);
        // Compared as a local date, because the expiration Calendar is midnight in the system
        // zone.
        assertEquals(in(100), LocalDate.ofInstant(protector.getExpirationDate().toInstant(), ZoneId.systemDefault()).toString());
        assertEquals(100, protector.getDaysUntilExpirationDate());
        assertEquals("Standard", protector.getPackageType());
        assertEquals("Seat", protector.getMetric());
        assertEquals(25, protector.getThreshold());
        // Capped because the licence has a Threshold; Standard comes from Bolero, not
        // ProductInfo's Basic.
        assertTrue(protector.isCapped());
        assertFalse(protector.isUnlimited());
        assertFalse(protector.isOEM());
        assertArrayEquals(new String[][] {{"ProductName", "Tester"}, {"Usage", "Test"}}, protector.getProperties());
        // getProperty reads any node of the private section, here the proof node.
        assertEquals("3.2.1", protector.getProperty("Version"));
    }

    @Test
    void licenceContentIsReadWithoutAFile() throws Exception {
        Product product = new Product(null);
        // With licFile null, the licence is taken from these bytes.
        product.content = licence(100).getBytes(StandardCharsets.US_ASCII);
        Protector protector = ProtectionAbstract.create("Test", product);
        assertEquals(List.of(), product.violations);
        assertEquals(100, protector.getDaysUntilExpirationDate());
        assertEquals("Standard", protector.getProperty("Package"));
    }

    @Test
    void plugInTakesTheExpirationFromItsLicenceFile() throws Exception {
        Product product = new Product(null);
        // The content lacks ExpirationDate, so the 200 days must come from the file at
        // pathToLicFile, not from the content's 100.
        product.content = licence(100).replaceAll("<ExpirationDate>[^<]*</ExpirationDate>", "").getBytes(StandardCharsets.US_ASCII);
        product.pathToLicFile = write(licence(200)).getPath();
        Protector protector = ProtectionAbstract.create("Test", product);
        assertEquals(List.of(), product.violations);
        assertEquals(in(200), LocalDate.ofInstant(protector.getExpirationDate().toInstant(), ZoneId.systemDefault()).toString());
        assertEquals(200, protector.getDaysUntilExpirationDate());
    }

    @Test
    void eachFailedCheckIsAViolation() throws Exception {
        // Removing the proof node Version from Bolero.
        assertViolation(new Product(write(licence(100).replace("<Version>3.2.1</Version>", ""))),
                "LicProofNode <Version> cannot be found.");
        // Only Bolero holds 3.2.1</ProductVersion>, so only the private check pair fails.
        assertViolation(new Product(write(licence(100).replace("3.2.1</ProductVersion>", "3.2.2</ProductVersion>"))),
                "Check for ProductVersion failed, found: 3.2.2");
        // Usage is dropped from ProductInfo, and Bolero has none either, so the quota stays empty.
        assertViolation(new Product(write(licence(100).replace("<Usage>Test</Usage>", ""))),
                "No value found for quota Usage");
        // Both sections get code XYZ. The check pairs are nulled so the ProductCode pair cannot
        // fail first, which leaves the component check to report.
        Product otherCode = new Product(write(licence(100).replace("BOL</ProductCode>", "XYZ</ProductCode>")));
        otherCode.checkPairs = null;
        assertViolation(otherCode, "No Application Designer component found in license file ");
        // Only ProductInfo's 2.2 changes; Bolero's 3.2.1 does not end in 2.2.
        assertViolation(new Product(write(licence(100).replace("2.2</ProductVersion>", "2.3</ProductVersion>"))),
                "Invalid Application Designer version in license file ");
        assertViolation(new Product(write(licence(100).replace("<CustomerName>C</CustomerName>", ""))),
                "License information incomplete.");
        // The stub reader accepts an OS list only when os.name starts with one of its names, which
        // NoSuchOS never matches.
        assertViolation(new Product(write(licence(100).replace("<Metric>", "<OS>NoSuchOS</OS><Metric>"))),
                "Operating system " + System.getProperty("os.name") + " is not licensed.");
        assertViolation(new Product(write(licence(-1))), "License expired on " + in(-1) + ".");
        // A passing licence still fails when a proof class cannot be loaded.
        Product corrupted = new Product(write(licence(100)));
        corrupted.proofClasses = new String[] {"com.zallador.license.Missing"};
        assertViolation(corrupted, "Consistency check failed. Software is corrupted.");
    }

    @Test
    void oemPartnersAreCheckedByVersionOrProductCode() throws Exception {
        // Only Bolero's Package is Standard, so OEM_Partner is inserted into the private section.
        String internalLicence = licence(100).replace("<Package>Standard", "<OEM_Partner>SAGinternal</OEM_Partner><Package>Standard");
        Product internal = new Product(write(internalLicence));
        assertTrue(ProtectionAbstract.create("Test", internal).isOEM());
        assertEquals(List.of(), internal.violations);
        // This edits this Product's own array, making the ProductVersion pair expect null, so the
        // internal-partner version check fails and reports the 3.2.1 it found.
        internal.checkPairs[1][1] = null;
        assertViolation(internal, "This is not a valid OEM constellation. Invalid product version, found: 3.2.1");
        // A partner other than the internal one, whose ProductInfo code XYZ is not BOL, fails the
        // product-code check instead.
        assertViolation(new Product(write(internalLicence.replace("SAGinternal", "Partner")
                        .replace("<ProductCode>BOL</ProductCode><ProductVersion>2.2", "<ProductCode>XYZ</ProductCode><ProductVersion>2.2"))),
                "This is not a valid OEM constellation. License is not for product BOL");
    }

    @Test
    void expirationIsAnnouncedFromThirtyDaysAhead() throws Exception {
        // Thirty days ahead is announced, thirty-one is not; Unlimited is neither announced nor a
        // violation.
        Product product = new Product(write(licence(30)));
        ProtectionAbstract.create("Test", product);
        assertEquals(List.of(30), product.expirations);
        product = new Product(write(licence(31)));
        ProtectionAbstract.create("Test", product);
        assertEquals(List.of(), product.expirations);
        product = new Product(write(licence(30).replaceAll("<ExpirationDate>[^<]*", "<ExpirationDate>Unlimited")));
        Protector protector = ProtectionAbstract.create("Test", product);
        assertTrue(protector.isUnlimited());
        assertEquals(List.of(), product.expirations);
        assertEquals(List.of(), product.violations);
    }

    @Test
    void peakAboveThresholdIsAMetricViolation() throws Exception {
        Product product = new Product(write(licence(100)));
        // Peak 30 over threshold 25 goes to onMetricViolation as "Seat 25 5", never to
        // onViolation.
        product.peak = 30;
        ProtectionAbstract.create("Test", product);
        assertEquals(List.of("Seat 25 5"), product.metricViolations);
        assertEquals(List.of(), product.violations);
        // Without a Threshold, the protector reports 9999 and uncapped, so even peak 30 is not
        // reported.
        Product uncapped = new Product(write(licence(100).replace("<Threshold>25</Threshold>", "")));
        uncapped.peak = 30;
        Protector protector = ProtectionAbstract.create("Test", uncapped);
        assertFalse(protector.isCapped());
        assertEquals(9999, protector.getThreshold());
        assertEquals(List.of(), uncapped.metricViolations);
    }

    @Test
    void checkLicenseRereadsOnlyAfterAFailure() throws Exception {
        Product passed = new Product(write(licence(100)));
        Protector protector = ProtectionAbstract.create("Test", passed);
        // After a pass, checkLicense ignores the now expired file, so no violation appears.
        write(licence(-1));
        protector.checkLicense();
        assertEquals(List.of(), passed.violations);
        Product failed = new Product(write(licence(-1)));
        protector = ProtectionAbstract.create("Test", failed);
        // After a failure, checkLicense rereads and finds the valid licence, so the first
        // violation stays the only one.
        write(licence(100));
        protector.checkLicense();
        assertEquals(List.of("License expired on " + in(-1) + "."), failed.violations);
    }

    @Test
    void withoutLicenceTheProofClassesAreChecked() throws Exception {
        Product internal = new Product(null);
        Protector protector = ProtectionAbstract.create("Test", internal);
        // With no licence at first, a licence file set later is never read by checkLicense.
        internal.licFile = write(licence(-1));
        protector.checkLicense();
        assertEquals(List.of(), internal.violations);
        Product foreign = new Product(null);
        foreign.proofClasses = new String[] {"java.lang.String"};
        assertViolation(foreign, "Given proof class is not from Software AG.");
        Product none = new Product(null);
        // An empty proof-class array has its own violation.
        none.proofClasses = new String[0];
        assertViolation(none, "No proof class given for Software AG product internal usage.");
        Product corrupted = new Product(null);
        corrupted.proofClasses = new String[] {"com.zallador.license.Missing"};
        assertViolation(corrupted, "Consistency check failed. Software is corrupted.");
    }

    @Test
    void withoutPrivateSectionProductInfoIsRead() throws Exception {
        Product product = new Product(write(licence(100)));
        // Without a private section, values come from ProductInfo (Basic, Shared), and getProperty
        // finds no Package.
        product.section = null;
        Protector protector = ProtectionAbstract.create("Test", product);
        assertEquals(List.of(), product.violations);
        assertEquals("Basic", protector.getPackageType());
        assertEquals(25, protector.getThreshold());
        assertArrayEquals(new String[][] {{"ProductName", "Shared"}, {"Usage", "Test"}}, protector.getProperties());
        assertNull(protector.getProperty("Package"));
    }

    @Test
    void spacedSectionNameIsReadWithoutSpaces() throws Exception {
        Product product = new Product(write(licence(100)));
        product.section = "Bo lero";
        Protector protector = ProtectionAbstract.create("Test", product);
        assertEquals(List.of(), product.violations);
        assertEquals("Standard", protector.getProperty("Package"));
    }
}
