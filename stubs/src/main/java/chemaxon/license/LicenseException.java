/*
 * Stand-in for the chemistry library's licence exception.
 */
package chemaxon.license;

public class LicenseException extends Exception {

    private static final long serialVersionUID = 1L;

    public LicenseException(String message) {
        super(message);
    }
}
