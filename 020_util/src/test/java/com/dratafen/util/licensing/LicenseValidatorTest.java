/*
 * Runs the licence check for the console product with no licence available and expects no product.
 */
package com.dratafen.util.licensing;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratafen.util.GeneralUtils;

import java.util.List;

import org.junit.Test;

public class LicenseValidatorTest {

    /** The console's check (EclipseLicenseAndSecurityChecker.validateProduct): the stand-in server refuses. */
    @Test
    public void consoleCheckFindsNoLicence() {
        LicenseValidator validator = new LicenseValidator("DrataFenConsole", GeneralUtils.DRATAFEN_HOME,
                System.getProperty("java.io.tmpdir"));
        // checkForValidProduct returns null on failure; the reasons gather in getErrorMessages().
        assertNull(validator.checkForValidProduct());
        List messages = validator.getErrorMessages();
        assertTrue(messages.contains(DrataFenLicensingResource.getString("licDBNotFound")));
        // The floating error text embeds the licence manager's own error message.
        assertTrue(messages.contains(DrataFenLicensingResource.getMessage("licFloatErr",
                validator.queryLicenseManager().getErrorMessage())));
    }
}
