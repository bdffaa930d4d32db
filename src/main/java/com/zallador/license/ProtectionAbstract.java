package com.zallador.license;

import com.zallador.common.lic.SagLic;
import com.zallador.common.lic.SagLicException;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Properties;

/**
 * Convenience class to allow for reusable wrapping of objects that are to be protected from illegal use.
 * This class implements licensing properties and can be used to protect product objects.
 * The implementation makes use of the Software AG license mechanism.
 */
public class ProtectionAbstract implements Protector {

    /**
     * Row indices of the check pairs in the layout main uses: row 0 product code, row 1 version,
     * which the OEM check reads.
     */
    public static final int PARAM_PRODUCT_CODE    = 0;
    public static final int PARAM_PRODUCT_VERSION = 1;

    /**
     * Charset for decoding the license content returned by getContentXML.
     */
    private static final String LICENSE_KEY_ENCODING = "US-ASCII";

    /**
     * Indices into a name/value pair: 0 name, 1 value.
     */
    public static final int PARAM_METRIC    = 0;
    public static final int PARAM_THRESHOLD = 1;

    // we have only one LIB with one instance
    private static SagLic theSagLic = new SagLic();

    private Protectable theProduct           = null;
    private String      licenseContextID     = null;

    private String      licenseFileInfo      = null;
    private String      licensePrivateSection = null;
    private boolean     OEMflag              = false;
    private String      oemPartner           = null;
    private String      packageType          = null;

    // Sales information
    private String      customerName         = null;
    private String      customerID           = null;
    private String      serialNumber         = null;
    private String      licenseKey           = null;

    // Product information
    private String      licenseMetric             = null;
    private String      productCode               = null;
    private String      productVersion            = null;
    private int         licenseThreshold          = -1;
    private int         licenseDaysUntilExpiration = -1;
    private Calendar    licenseExpirationDate      = null;
    private boolean     licenseUnlimitedFlag       = false;
    private boolean     licenseCappedFlag          = false;
    private int         licenseExceedance          = -1;

    private String[][]  licensePropertyPairs             = null;
    private String[][]  licensePrivateSectionCheckPairs  = null;

    // checking and update control
    private long        lastUpdateTime           = 0;
    /**
     * Milliseconds: 12 h * 3600 s * 1000 = 43200000.
     */
    private long        updateInterval           = 43200000; // 12 hours
    /**
     * Days, compared with licenseDaysUntilExpiration in isWithExpirationWarning.
     */
    private long        warningPeriod            = 30;       // 30 days
    private boolean     withChecking             = true;     // proof the licensed object
    private boolean     withUpdate               = true;
    private ProtectionException lastError        = null;

    /**
     * Only create builds instances, so every protector has run one full check through init before
     * it is handed out.
     */
    private ProtectionAbstract (String contextID, Protectable product) {
        licenseContextID = contextID;
        theProduct       = product;
    }

    private void resetLicenseInfo()
    {
        licenseFileInfo      = null;
        licensePrivateSection = null;
        OEMflag = false;
        oemPartner = null;

        packageType = null;
        // Sales information
        customerName = null;
        customerID = null;
        serialNumber = null;
        licenseKey = null;

        // Product information
        licenseMetric = null;

        licenseThreshold = -1;
        licenseDaysUntilExpiration = -1;
        licenseExpirationDate = null;
        licenseUnlimitedFlag = false;
        licenseCappedFlag = false;
        licenseExceedance = -1;
    }

    private void init() {
        checkLicense();
    }

    /**
     * Retrieves the license parameter value
     */
    private String LICgetParameterValue(String licFile, String section, String name)
    {
        String value = null;
        try {
            value = theSagLic.LICreadParameter(licFile, section, name);
        }
        catch(SagLicException e) {
            // Any SagLic error, not only a missing entry, becomes null here, and callers treat
            // null as absent.
            value = null; // suppress exceptions from not found values
        }
        return value;
    }

    /**
     * Retrieves the license parameter value
     */
    private String LICgetParameterValueSpaceInsensitive(String licFile, String section, String name)
    {
        String value = LICgetParameterValue(licFile, section, name);
        // without a private section there is nothing to retry
        if (value != null || section == null) return value;
        // try with no space allowed in section
        return LICgetParameterValue(licFile, section.replaceAll("\\s", ""), name);
    }

    /**
     * Retrieves the license parameter value. If no private value can be found. The shared value is returned,
     */
    private String LICreadSharedParameter(String licFile, String privateSection, String sharedSection, String name) throws ProtectionException
    {
        String value = LICgetParameterValueSpaceInsensitive(licFile, privateSection, name);
        // A private-section value wins over the shared ProductInfo value.
        if (value == null) value = LICgetParameterValue(licFile, sharedSection, name);
        return value;
    }


    /**
     * Retrieves the license file information
     */
    private String getInformation() throws ProtectionException
    {
        String information = null;
        File   fileXML = theProduct.getLicFile();
        if (fileXML != null) {
            information = fileXML.getPath();
        }
        else {
            // fall back to the license content itself; with none the information stays null
            byte[] content = theProduct.getContentXML();
            try {
                // Without a file, the decoded license text itself is passed to every SagLic call
                // in place of a path.
                if (content != null) information = new String(content, LICENSE_KEY_ENCODING);
            }
            catch(UnsupportedEncodingException e) {
                throw new ProtectionException("License file encoding cannot be handled.\n" + e.getMessage());
            }
        }
        return information;
    }

    /**
     * Read the licence information present in a license context. The definition of the license context is given by
     * a component in which properties are announced which are required for the feature to which this context belongs.
     */
    private void readLicenseContext (Protectable theProtectable) throws ProtectionException {

        // basic info
        licensePrivateSection = theProtectable.getLicSectionName();

        // Without a private section the proof node, check pairs and OEM checks are skipped, and
        // the license counts as non-OEM.
        if (licensePrivateSection != null) {
            String licProofNode = theProtectable.getLicProofNode();
            if (licProofNode != null) {
                // The proof node only has to exist; its value is not compared.
                if (LICgetParameterValueSpaceInsensitive(licenseFileInfo, licensePrivateSection, licProofNode) == null) {
                    throw new ProtectionException("LicProofNode <" + theProtectable.getLicProofNode() + "> cannot be found.");

                }
            }


            // check private section parameters if we have
            licensePrivateSectionCheckPairs = theProtectable.getPrivateSectionCheckPairs();
            if (licensePrivateSectionCheckPairs != null)
            {
                for(int i=0; i < licensePrivateSectionCheckPairs.length; i++) {
                    // Rows with a null name or expected value are skipped. The comparison is exact
                    // and case-sensitive, and a missing entry fails as "found: null".
                    if (licensePrivateSectionCheckPairs[i][0] != null &&
                        licensePrivateSectionCheckPairs[i][1] != null) {
                        String name = licensePrivateSectionCheckPairs[i][0];
                        String expectedValue = licensePrivateSectionCheckPairs[i][1];
                        String value = LICgetParameterValueSpaceInsensitive(licenseFileInfo, licensePrivateSection, name);
                        if (!expectedValue.equals(value)) {
                            throw new ProtectionException("Check for " + name + " failed, found: " + value);
                        }
                    }
                }
            }

            // OEM partner based on version - more details on partner
            oemPartner = LICgetParameterValueSpaceInsensitive(licenseFileInfo, licensePrivateSection, "OEM_Partner");
            if (oemPartner != null) {
                // The presence of OEM_Partner alone marks the license as OEM. SAGinternal is
                // checked by version, every other partner by product code.
                OEMflag = true;
                // check whether this is from the right partner, i.e. product code is listed in the license file
                String oemProductCodeInLic = LICgetParameterValue(licenseFileInfo, "ProductInfo", "ProductCode");
                // When OEM_Partner is set, row 1 of the check pairs must hold the version node
                // name and its expected value.
                String licVersion = licensePrivateSectionCheckPairs[1][0];
                String licVersionVal = licensePrivateSectionCheckPairs[1][1];
                String licVersionInLic = LICgetParameterValueSpaceInsensitive(licenseFileInfo, licensePrivateSection, licVersion);

                // we have an internal partnership which does not use ProductCode as indicator but uses product version
                // instead
                if (oemPartner.equals("SAGinternal")) {
                    // check the version node against the expected value
                    if (licVersionInLic == null || !licVersionInLic.equals(licVersionVal)) {
                        throw new ProtectionException("This is not a valid OEM constellation. Invalid product version, found: " + licVersionInLic);
                    }
                }
                // external partners
                else {
                    // check again against Product Code
                    if (!oemProductCodeInLic.equals(theProduct.getProductCode())) {
                        throw new ProtectionException("This is not a valid OEM constellation. License is not for product " + theProduct.getProductCode());
                    }
                }
            }
            else {
                OEMflag = false;
            }
        }
        else {
            OEMflag = false;
            licenseCappedFlag = false;
        }

        // Sales information
        customerName = LICgetParameterValue(licenseFileInfo, "SalesInfo", "CustomerName");
        customerID = LICgetParameterValue(licenseFileInfo, "SalesInfo", "CustomerID");
        serialNumber = LICgetParameterValue(licenseFileInfo, "SalesInfo", "SerialNumber");

        // Product information
        try {
            // For unlimited licenses the date stays null and the days stay -1 from
            // resetLicenseInfo.
            licenseUnlimitedFlag = theSagLic.isExpirationDateUnlimited(licenseFileInfo, "ProductInfo");
            if (! licenseUnlimitedFlag) {
                try {
                    licenseExpirationDate = theSagLic.getExpirationDate(licenseFileInfo, "ProductInfo");
                }
                catch(SagLicException e) {
                    // try checking in plug-in flavour
                    licenseFileInfo = theProduct.getPathToLicFile();
                    if ( licenseFileInfo == null ) {
                        throw e;
                    }
                    licenseExpirationDate = theSagLic.getExpirationDate(licenseFileInfo, "ProductInfo");
                }
                // Days are read from whichever source supplied the date.
                licenseDaysUntilExpiration = theSagLic.getDaysUntilExpirationDate(licenseFileInfo, "ProductInfo");
            }
        }
        catch(SagLicException e) {
            licenseExpirationDate = null;
            // Only the message of the SagLic error is kept.
            throw new ProtectionException(e.getMessage());
        }

        // get quotas
        licensePropertyPairs = theProtectable.getLicPropertyPairs();
        if (licensePropertyPairs != null)
        {
            for(int i=0; i < licensePropertyPairs.length; i++) {
                if (licensePropertyPairs[i][0] != null) {
                    String name = licensePropertyPairs[i][0];

                    // always check private section first for optional variations of
                    // threshold and metric, fall back to product section otherwise
                    licensePropertyPairs[i][1] = LICreadSharedParameter(licenseFileInfo, licensePrivateSection, "ProductInfo", name);

                    if (licensePropertyPairs[i][1] == null) {
                        // Every named quota must be present in the private section or in
                        // ProductInfo.
                        throw new ProtectionException("No value found for quota " + name);
                    }
                }
            }
        }

        packageType = LICreadSharedParameter(licenseFileInfo, licensePrivateSection, "ProductInfo", "Package");
        licenseMetric = LICreadSharedParameter(licenseFileInfo, licensePrivateSection, "ProductInfo", "Metric");


        productCode = LICgetParameterValue(licenseFileInfo, "ProductInfo", "ProductCode");

        productVersion = LICgetParameterValue(licenseFileInfo, "ProductInfo", "ProductVersion");

        // fall back to the private section if the shared product code does not match
        if ( !theProtectable.getProductCode().equalsIgnoreCase(productCode)) {
            productCode = LICgetParameterValueSpaceInsensitive(licenseFileInfo, theProtectable.getLicSectionName(), "ProductCode");
            if ( !theProtectable.getProductCode().equalsIgnoreCase(productCode)) {
                throw new ProtectionException("No Application Designer component found in license file ");
            }
            productVersion = LICgetParameterValueSpaceInsensitive(licenseFileInfo, theProtectable.getLicSectionName(), "ProductVersion");
        }

        // the installed product version must match the licensed version
        if ( !getProtectableProductVersion().equalsIgnoreCase( productVersion ) ) {
                throw new ProtectionException("Invalid Application Designer version in license file ");
        }

        String ThresholdInString = LICreadSharedParameter(licenseFileInfo, licensePrivateSection, "ProductInfo", "Threshold");

        /**
         * we don't handle "capped" as a parameter since its value always depends
         * on the values of threshold and metric
         */
        licenseCappedFlag = false;
        // 9999 is the threshold reported when the license is not capped. Capping needs both
        // Threshold and Metric.
        licenseThreshold  = 9999;
        if (ThresholdInString != null && licenseMetric != null)
        {
            // we should have a Integer here that can be switched on by Threshold only
            licenseThreshold = new Integer(ThresholdInString).intValue();
            licenseCappedFlag  = true;
        }
    }

    /**
     * Checks that all required sales fields were found
     */
    private boolean isValid() {
        // licenseKey is read in checkLicense after readLicenseContext, so this check only makes
        // sense after both.
        boolean valid = false;
        if (customerName!=null && customerID!=null && serialNumber!=null &&
            licenseKey!=null) {
            valid = true;
        }
        return valid;
    }

    @Override
    public boolean isOEM() {
        return OEMflag;
    }

    /**
     * Checks if the proof classes of the product exist
     * return: true
     *         throws Exception otherwise
     */
    private boolean isConsistencyCheckOk() throws ProtectionException {
        boolean ret = true;
        String[] classes = theProduct.getLicProofClasses();
        if ( classes != null ) {
            int i = 0;
            while( i < classes.length ) {
                try {
                    // Loads and initializes each class. The first missing one aborts with an
                    // exception, so this method never returns false.
                    Class.forName( classes[ i ] );
                    i += 1;
                }
                catch(ClassNotFoundException e)
                {
                    throw new ProtectionException("Consistency check failed. Software is corrupted.");
                }
            }
        }
        return ret;
    }

    /**
     * Checks if a number of objects has exceeded the threshold.
     */
    private boolean isCappingCheckOk(){
        String metric = null;
        boolean ok = true;
        if(licenseCappedFlag)
        {
            // Non-null here: licenseCappedFlag is set only when licenseMetric was found.
            metric = getMetric();

            // Check only supported metrics as we pull out from the product.
            if ( metric.equals("Seat") ||
                 metric.equals("User") ||
                 metric.equals("Session") ) {
                // Only these metrics are compared with the product's peak. With a peak of 30 and a
                // threshold of 25 the exceedance is 5; equal values pass.
                int value = theProduct.getPeakValue(metric);
                int threshold = getThreshold();
                if ( value > threshold ) {
                    licenseExceedance = value - threshold;
                    ok = false;
                }
                else {
                    licenseExceedance = 0;
                }
            }
            else {
                // Unsupported metrics count as not exceeded.
                licenseExceedance = 0;
            }
        }
    return ok;
    }

    private boolean isWithExpirationWarning()
    {
        boolean warning = false;
        if (! licenseUnlimitedFlag ) {
            // Warns when days minus 30 is below 1, i.e. at 30 days or fewer, and also once
            // expired. With 31 days left, 31 - 30 = 1 gives no warning; with 30 left, 0 gives one.
            warning = (((licenseDaysUntilExpiration - warningPeriod) < 1) ? true : false);
        }
        return warning;
    }

    private boolean isWithCappingWarning()
    {
        boolean warning = false;
        // -1 from a reset and 0 both mean no warning.
        if (licenseExceedance > 0) {
            warning = true;
        }
        return warning;
    }

    // decide whether to recalculate license if requested
    private void calculateNextUpdate()
    {
        long timeNow = System.currentTimeMillis();
        // withUpdate is cleared after each refresh and set again only once more than
        // updateInterval has passed since lastUpdateTime. lastUpdateTime moves only on a fully
        // passed check, so while it is still 0 the next call reloads at once.
        if (!withUpdate && (timeNow - lastUpdateTime) > updateInterval) {
            withUpdate = true;
        }
    }

    // end of private methods

    /**
     * Gets the number of days left until expiration date
     */
    @Override
    public int getDaysUntilExpirationDate() {
        // Stays -1 for unlimited licenses or when no date was read.
        return licenseDaysUntilExpiration;
    }

    /**
     * Gets the expiration date of the license
     *
     * @return a Calendar object representing the expiration date
     */
    @Override
    public Calendar getExpirationDate() {
        return licenseExpirationDate;
    }

    /**
     * Gets the package type of the license
     */
    @Override
    public String getPackageType() {
        return packageType;
    }

    /**
     * Gets the metric of the license
     */
    @Override
    public String getMetric() {
        return licenseMetric;
    }

    /**
     * Gets the threshold of the license
     */
    @Override
    public int getThreshold() {
        return licenseThreshold;
    }

    /**
     * Gets the product version
     */
    public String getProductVersion() {
        return productVersion;
    }
    /**
     * Gets the ProductCode of the license
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * Capped-parameter flag
     *
     * @return true if capped
     *         false otherwise
     */
    @Override
    public boolean isCapped() {
        return licenseCappedFlag;
    }

    /**
     * Unlimited-parameter flag
     *
     * @return true if unlimited
     *         false otherwise
     */
    @Override
    public boolean isUnlimited() {
        return licenseUnlimitedFlag;
    }

    /**
     * @return array with property pairs from constructor
     */
    @Override
    public String[][] getProperties() {
        return licensePropertyPairs;
    }

    /**
     * @return The value of a license key
     */
    @Override
    public String getProperty(String name) {
        // Read live from the current license source and private section on every call, not from
        // cached fields.
        return LICgetParameterValueSpaceInsensitive(licenseFileInfo, theProduct.getLicSectionName(), name);
    }

    /**
     * Checks the license
     * Update of license file will be done here
     */
    @Override
    public void checkLicense(){
        // Once withChecking is false, every later call returns here. It is cleared only on the
        // proof-class path below.
        if (!withChecking) return;

        if (withUpdate) {
            // Clears the fields of the previous read so that a failed reload cannot report old
            // sales or expiry data.
            resetLicenseInfo();
            try {
                licenseFileInfo = getInformation();

                if (licenseFileInfo == null) {
                    // check the proof classes
                    String[] classes = theProduct.getLicProofClasses();
                    if ( classes != null && classes.length > 0) {
                        // Only the first proof class needs the com.zallador prefix.
                        // isConsistencyCheckOk still loads all of them.
                        if (classes[0].startsWith("com.zallador")) {
                            if ( isConsistencyCheckOk() == true ) {
                                withChecking = false; // Disable the next calls
                            }
                        }
                        else {
                            throw new ProtectionException("Given proof class is not from Software AG.");
                        }
                    }
                    else {
                        throw new ProtectionException("No proof class given for Software AG product internal usage.");
                    }
                }
                else {
                    // Must run before LicenseKey and the OS and expiry checks are read. It may
                    // replace licenseFileInfo with the plug-in path, and those reads then use that
                    // source.
                    readLicenseContext(theProduct);

                    int debugLIC = 0;
                    try {
                        licenseKey = theSagLic.LICreadParameter(licenseFileInfo, "SalesInfo", "LicenseKey");
                        if (debugLIC != 0) {
                            String osName    = System.getProperty ("os.name", "UNASSIGNED");
                            String osVersion = System.getProperty ("os.version", "UNASSIGNED");
                            String osArch    = System.getProperty ("os.arch", "UNASSIGNED");
                            System.out.println ("osName=" + osName);
                            System.out.println ("osVersion=" + osVersion);
                            System.out.println ("osArch=" + osArch);
                        }
                        // Runs after the sales fields are read. A failure here is reported as a
                        // violation.
                        theSagLic.LICcheckOS(licenseFileInfo, "ProductInfo");
                        theSagLic.LICcheckExpiration(licenseFileInfo, "ProductInfo");
                    }
                    catch (SagLicException e) {
                        throw new ProtectionException(e.getMessage());
                    }

                    if (! isValid()) {
                        throw new ProtectionException("License information incomplete.");
                    }

                    // Capping failure is not an error. lastError keeps its value, and the excess
                    // is reported through onMetricViolation below. isConsistencyCheckOk throws
                    // rather than returning false.
                    if (isConsistencyCheckOk() && isCappingCheckOk()) {

                        lastError = null;
                        // the time when all was checked to update license info
                        lastUpdateTime = System.currentTimeMillis();
                    }
                }
            }
            catch (ProtectionException e) {
                lastError = e;
            }
            catch (Exception e) {
                // Other runtime failures, such as a non-numeric Threshold, end up here as a
                // generic license-check error.
                lastError = new ProtectionException("Error in license check mechanism.\n" + e.getMessage());
            }
            // Cleared on success and on failure alike. calculateNextUpdate decides when the next
            // reload happens.
            withUpdate = false;
        }
        // These callbacks run on every call, also those that do not reload, and use the cached
        // results. A violation therefore keeps being reported until a reload succeeds.
        if ((lastError != null)){
                    theProduct.onViolation(lastError);
        }
        // The date stays null for unlimited licenses and after a failed date read, so no
        // expiration callback fires then.
        if (licenseExpirationDate != null){
            if (isWithExpirationWarning()){
                    theProduct.onExpiration(licenseExpirationDate, licenseDaysUntilExpiration);
            }
        }
        if (isWithCappingWarning())
        {
            theProduct.onMetricViolation(licenseMetric, licenseThreshold, licenseExceedance);
        }
        calculateNextUpdate();

    } // checkLicense

    /**
     * Protector API
     * @param licenseContextID A name identifying the current license context.
     * @param theProtectable   A class descendant from Protectable class
     */
    protected static Protector create(String licenseContextID, Protectable theProtectable) throws ProtectionException {
        // License failures during init do not leave this method as exceptions; checkLicense
        // catches them and passes them to theProtectable.onViolation.
        ProtectionAbstract protector = new ProtectionAbstract (licenseContextID, theProtectable);
        protector.init();
        return protector;

    }

    /**
     * Sample run that prints the quota pairs and the Package value.
     */
    public static void main(String[] args) {

        try {
            Protector protector = create("TestApp", new Protectable() {

                    private String [][] propertyPair = new String[][] {
                            { "ProductName", "unknown" },
                            { "Usage",       "unknown"  }
                    };
                    @Override
                    public String getProductCode() {
                        return "BOL";
                    }

                    @Override
                    public String getProductVersion(){
                        return "2.2";
                    }

                    @Override
                    public String getLicSectionName() {
                        return "Bolero";
                    }

                    @Override
                    public String getLicProofNode() {
                        return "Version";
                    }

                    @Override
                    public int getPeakValue(String metric) {
                        int peakValue;
                        if ( metric.equals("Seat") ) {
                            peakValue = 30;
                        }
                        else if ( metric.equals("User") ) {
                            peakValue = 5;
                        }
                        else { // session
                            peakValue = 4;
                        }
                        return peakValue;
                    }

                    @Override
                    public File getLicFile() {
                        Properties sys_p = System.getProperties();
                        if ( sys_p.get("com.zallador.license.file") == null ) {
                            // Written to the system properties, so getContentXML and later calls
                            // use the same file.
                            sys_p.put("com.zallador.license.file", "C:/temp/BOL321_XP.xml");
                        }
                        return new File( (String)sys_p.get("com.zallador.license.file") );
                    }

                    @Override
                    public byte[] getContentXML() {
                        byte encodedContent[] = null;

                        try {
                            File file = this.getLicFile();
                            FileInputStream fis = new FileInputStream(file);
                            encodedContent = new byte[(int)file.length()];

                            fis.read(encodedContent);
                            fis.close();
                        }
                        catch (Exception e) { }
                        return encodedContent;
                    }

                    @Override
                    public String[][] getPrivateSectionCheckPairs() {
                        String [][] checkPairs = new String[2][2];
                        checkPairs[0][0]  = "ProductCode";
                        checkPairs[0][1]  = "BOL";
                        checkPairs[1][0]  = "ProductVersion";
                        checkPairs[1][1]  = "3.2.1";
                        return checkPairs;
                    }

                    @Override
                    public String[][] getLicPropertyPairs() {
                        return propertyPair;
                    }

                    @Override
                    public String[] getLicProofClasses() {
                        return new String[]{
                            "com.zallador.license.Protectable"
                        };
                    }
                    @Override
                    public void onWarning(ProtectionException e) {
                        System.out.println("Warning: "+e.getMessage());
                    }
                    @Override
                    public void onViolation(ProtectionException e) {
                        System.out.println("Violation: "+e.getMessage());
                    }

                    @Override
                    public void onExpiration(Calendar expirationDate, int numberOfDaysUntilExpiration) {
                        System.out.println("Limitation: license will expire in "+numberOfDaysUntilExpiration+" days on "+expirationDate.toString());
                    }
                    @Override
                    public void onMetricViolation(String metric, int threshold, int exceededBy) {
                        System.out.println("Limitation: system exceeds the maximum number of " + metric + "(s) by " + exceededBy + " where " + threshold + " are allowed.");
                    }

                    @Override
                    public String getPathToLicFile() {
                        return null;
                    }

              }
            );

              String[][] pp = protector.getProperties();
               if (pp != null)
                   {
                       for(int i=0; i < pp.length; i++) {
                           System.out.println(pp[i][0] + " = " + pp[i][1]);
                       }
                   }

               System.out.println("License value for parameter <Package>:" + protector.getProperty("Package"));
        }
        catch(ProtectionException e){
              e.printStackTrace();
        }

    }

    private String getProtectableProductVersion() {
        return theProduct.getProductVersion();
    }
}
