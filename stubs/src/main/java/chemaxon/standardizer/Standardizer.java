/*
 * Stand-in for the chemistry library's standardizer. It checks the licence for the environment
 * set on it before it would change a molecule; the licence stand-in always refuses, so no
 * standardization is written behind it.
 */
package chemaxon.standardizer;

import chemaxon.license.LicenseException;
import chemaxon.license.LicenseChecker;
import chemaxon.struc.Molecule;

public class Standardizer {

    private String licenseEnvironment;

    /**
     * Ignores the XML, which the library's Standardizer builds its actions from.
     */
    public Standardizer(String configurationXml) {
    }

    public void setLicenseEnvironment(String licenseEnvironment) {
        this.licenseEnvironment = licenseEnvironment;
    }

    public void standardize(Molecule mol) throws LicenseException {
        LicenseChecker.checkLicense(licenseEnvironment);
    }
}
