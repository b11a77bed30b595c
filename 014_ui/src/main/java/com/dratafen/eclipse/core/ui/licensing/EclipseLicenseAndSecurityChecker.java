package com.dratafen.eclipse.core.ui.licensing;

import com.dratafen.util.GeneralUtils;
import com.dratafen.util.licensing.LicenseValidator;
import com.sitraka.licensing.LicenseProperties;

/**
 * This class is used to enable Eclipse to perform it's own licensing and security checks.
 *
 */
public class EclipseLicenseAndSecurityChecker 
{
	private static final String PRODUCT_NAME = "DrataFenConsole" ;

	/**
	 * The method that is used to perform the license validation
	 * @return whether a valid product license was discovered or not
	 */
	public static boolean validateProduct()
	{
		// The validator receives the system temporary directory from java.io.tmpdir along with the
		// DrataFen home directory.
		String tempDirName = System.getProperty("java.io.tmpdir") ;
		LicenseValidator validator = new LicenseValidator(PRODUCT_NAME,GeneralUtils.DRATAFEN_HOME,tempDirName) ;
		LicenseProperties props = validator.checkForValidProduct() ;
		
		// A null result means no valid product license was found; nothing is cleaned up and false
		// is returned.
		if(props!=null)
		{
			validator.clearErrorMessages() ;
			//If that all went well then return the license
			validator.queryLicenseManager().returnLicense() ;
			validator.deleteLogFile() ;		
			return true ;
		}
		
		
		return false ;
	}
}
