/*
 * Stand-in for the chemistry library's licence check. No licence can be had here, so it always
 * refuses.
 */
package chemaxon.license;

public final class LicenseChecker {

    private LicenseChecker() {
    }

    public static void checkLicense(String licenseEnvironment) throws LicenseException {
        throw new LicenseException("No valid licence for the standardizer in environment " + licenseEnvironment);
    }
}
