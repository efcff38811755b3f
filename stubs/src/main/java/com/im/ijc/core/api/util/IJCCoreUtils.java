/*
 * Stand-in for the larger program's core utilities.
 */
package com.im.ijc.core.api.util;

import chemaxon.license.LicenseException;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public final class IJCCoreUtils {

    private IJCCoreUtils() {
    }

    public static void showLicenseExpiredDialog(LicenseException exc) {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(exc.getMessage(), NotifyDescriptor.ERROR_MESSAGE));
    }
}
