package com.dratafen.util.licensing;

import com.dratafen.util.Version;
import com.sitraka.licensing.InvalidLicenseException;
import com.sitraka.licensing.LicenseProperties;
import com.sitraka.licensing.Licenses;
import com.sitraka.licensing.client.LicenseManager;
import com.sitraka.licensing.util.PropertyUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class handles the validation of all DrataFen types - Suite and Engine, and validates
 * Node-Locked and Floating Licenses.  
 */
  
public class LicenseValidator
{
	/************************************************************************/

	public static final String LICENSE_DIR             = "config";
	public static final String LICENSE_DB              = "dratafen.licenses";
	public static final String LICENSE_SERVER_FILE     = "server-config.dat";
	public static final String LICENSE_LOGFILE_PREFIX  = "jplic";
	public static final String LICENSE_LOGFILE_SUFFIX  = ".log";

	/**
	 * Only the first two version components are compared, so a license_version of "5.2" accepts
	 * any micro release 5.2.x; extra tokens in the license value are ignored.
	 */
	public static final short LICENSE_VERSION_TOKEN_COUNT = 2;		// usually NN.N but does not have to be specific

	public static final String VALUE_DRATAFEN_PREFIX		= "dratafen."; 
	public static final String VALUE_ENGINE_PREFIX	= "dratafen.engine."; 
	public static final String VALUE_PROD_SUITE	= "suite"; 
	public static final String VALUE_TYPE_DESKTOP	= "desktop"; 
	public static final String VALUE_TYPE_EVAL		= "evaluation"; 
	public static final String VALUE_TYPE_LEASE		= "lease"; 
	public static final String VALUE_TYPE_PURCHASE	= "purchase"; 

	public static final String VALUE_LOCALHOST = "localhost"; 
	public static final int HOSTNAME_DELIM_CHAR			= '.'; 

	public static final String DRATAFEN_VERSION_TOKEN_DELIM		= "."; 
	/**
	 * Order matters: the version check indexes this array by position, major first.
	 */
	public static final String[] DRATAFEN_VERSION = { Version.MAJOR, Version.MINOR, Version.MICRO };
	public static final String DRATAFEN_MAJOR_VERSION			= DRATAFEN_VERSION[0];
	public static final String DRATAFEN_MINOR_VERSION			= DRATAFEN_VERSION[1];
	public static final String DRATAFEN_MICRO_VERSION			= DRATAFEN_VERSION[2];
	public static final String DRATAFEN_VERSION_PRINTABLE		= DRATAFEN_MAJOR_VERSION + "." + DRATAFEN_MINOR_VERSION + "." + DRATAFEN_MICRO_VERSION;

   
	/************************************************************************/

  private LicenseManager theLicenseManager = null;
  private JPConnectionProgressLogger serverEventListener = null;   

	/*-----------------------------------------------------------------*/


  // VARIABLES THAT VARY BETWEEN AGENT & ENGINE

	private String productName;                   // specifies the product running JPServer
	private String productNameForServer;          // identifies the JPServer product so that a floating server license can be found
	private String[] productVersion;            // specifies the product version running JPServer
	private String productVersionPrintable;            // specifies the product version running JPServer

	private boolean osMustValidate;               // specifies whether the current OS must validate if found

  private String home;
  private boolean manageHeartBeat = true;
  private boolean logEvents = true;
	

	/*-----------------------------------------------------------------*/
	/**
	 * Creates a validator for the given product.
	 * 
	 * @param productName  the product name, without the "dratafen." prefix
	 * @param home         the DrataFen home directory
	 * @param tempDirName  the directory for the event log file, or null
	 */                                             


  public LicenseValidator (String productName, String home, String tempDirName)
  {
    this (productName, home, tempDirName, true, true, false);
  }


	public LicenseValidator (String productName, String home, String tempDirName, boolean manageHeartBeat, boolean logEvents, boolean isEngine)
  {
	
    // For example, "Memory" becomes "dratafen.memory", which is then matched as a substring against
    // each license's product value.
    this.productName = VALUE_DRATAFEN_PREFIX + productName.toLowerCase();
    // Engines ask the license server under the engine prefix, but node-locked entries are still
    // matched against productName.
    productNameForServer = isEngine ? VALUE_ENGINE_PREFIX + productName.toLowerCase() : this.productName;
		this.productVersion = DRATAFEN_VERSION;
		this.productVersionPrintable = DRATAFEN_VERSION_PRINTABLE;
		this.osMustValidate = isEngine;
		this.home = home;
    this.manageHeartBeat = manageHeartBeat;
    this.logEvents = logEvents;

    if (logEvents)
    {
      File tempDir = null;

      // A name that is not an existing directory falls back to null, which createTempFile treats
      // as the default temporary directory.
      if (tempDirName != null)
      {
        tempDir = new File (tempDirName);
        if (!tempDir.isDirectory())
          tempDir = null;
      }

      try
      {
		    File logFile = File.createTempFile (LICENSE_LOGFILE_PREFIX, LICENSE_LOGFILE_SUFFIX, tempDir);
        serverEventListener = new JPConnectionProgressLogger (logFile, isEngine);
      }
      catch (IOException ioe)
      {
        serverEventListener = null;
        // Logging is switched off so that every logEvent call, which is guarded only by logEvents,
        // never touches the null listener.
        this.logEvents = false;
      }
    }
  }

 

	/*-----------------------------------------------------------------*/
	/**
	 *  Check for either valid node-locked or floating licenses.                                                                  
	 * 
	 * @return the valid node-locked or floating license found,
	 *				 or null if none was found.
	 * 
	 */                                             


  public LicenseProperties checkForValidProduct ()
  {
    // A valid node-locked license wins outright; the license server is contacted only when none is
    // found.
    WeightedLicense nodeLicense = checkForNodeLockedLicense();
    LicenseProperties licenseFound;

    if (nodeLicense == null)
    {
      licenseFound = checkForFloatingLicense();
      if (licenseFound == null)
      {
	      return null;
      }
    } else
    {
      licenseFound = nodeLicense.getLicense();
    }
    return licenseFound;
  }

	/*-----------------------------------------------------------------*/
	/**
	 *
	 *        Tells whether the given LicenseProperties represents
	 *        a desktop license or not, i.e. whether its property
	 *        <tt>type</tt> has the value <tt>desktop</tt>.
	 *        <p>
	 *        License types like evaluation, lease or purchase are not
	 *        desktop licenses.
	 *             
	 * @return		<tt>true</tt> if the given license represents a desktop license,
	 *           <tt>false</tt> otherwise.
	 */

	public static boolean isDesktopLicense(LicenseProperties license) {
				   
		// sanity check
		if (license == null)
			throw new NullPointerException("license argument must not be null");
    
		String type = license.getType();
	
		// check type
		if (VALUE_TYPE_DESKTOP.equalsIgnoreCase(type))
			return true;
	   
		// return false
		return false;
	}


	/*-----------------------------------------------------------------*/
	/**
	 *
	 *        Checks whether the given LicenseProperties is near its
	 *        expiry threshold. If the threshold has been crossed, this 
	 *        method returns the number of days left before expiration,
	 *        otherwise, it returns <tt>-1</tt>.
	 *        <p>
	 *        Only lease and evaluation licenses have an expiry threshold.
	 *          
	 * @param		license An object containing license properties. Must not be <tt>null</tt>.
	 *       
	 *                                          
	 * @return	The number of days left before the license expires, once the
	 *          threshold has been crossed. Returns <tt>-1</tt> if <tt>license</tt>
	 *          is not a lease or evaluation license, does not have an expiry date,
	 *          or its threshold has not yet been reached.
	 */

	public static int isSoonToExpire(LicenseProperties license) {
		// The license must not be null, or this throws NullPointerException.
		String licenseType = license.getType(); 

		// set properties that depend on the type of license
		int dayIncrement;
		if (VALUE_TYPE_LEASE.equalsIgnoreCase(licenseType)) {
			dayIncrement = THRESHOLD_LEASE_EXPIRY;
		} else if (VALUE_TYPE_EVAL.equalsIgnoreCase(licenseType)) {
			dayIncrement = THRESHOLD_EVAL_EXPIRY;
		} else {
			// Neither eval or lease, return -1
			return (int) -1;
		}

		
		// Check for an expiry date, should be one for eval or lease
		String expiryDate = license.getExpiryDate();
		
		if (expiryDate != null) {
			long dateInMillis = PropertyUtils.parseShortDate(expiryDate);

			// Create a Calendar pointing to expiry date
			Calendar expiryCal = GregorianCalendar.getInstance();
			expiryCal.setTime(new Date (dateInMillis));

			// Move dayIncrement number of days past today
			Calendar expireThreshold = GregorianCalendar.getInstance();
			// The threshold counts from the current time of day, not midnight. With a 5-day
			// threshold, an expiry less than 5 days from now triggers the count.
			expireThreshold.add(Calendar.DAY_OF_MONTH, dayIncrement);

			// Do we have to display?
			if (expiryCal.before(expireThreshold)) {
				// Find out the number of days left
				Calendar currCal = GregorianCalendar.getInstance();
				// Days left are measured from today's midnight (milliseconds are not cleared). An
				// expiry three days past that midnight gives 259,200,000 ms, which rounds to 3. An
				// expiry of today gives 0.
				currCal.set(Calendar.HOUR_OF_DAY, 0);
				currCal.set(Calendar.MINUTE, 0);
				currCal.set(Calendar.SECOND, 0);
				Date currDate = currCal.getTime();

				long timeDiff = dateInMillis - currDate.getTime();
				return (int) Math.round((timeDiff / ((float)1000 * 60 * 60 * 24)));
			} else {
				// Has not yet crossed threshold
				return (int) -1;
			}
		} else {
			// No expiry date, non-expiring license, return -1
			return (int) -1;
		} 
	}

	/*-----------------------------------------------------------------*/
	/**
	 * Look for a valid node-locked license                                                                 
	 * 
	 * @return 		the best valid WeightedLicense, or null if none was found
	 * 
	 */                                             


	private WeightedLicense checkForNodeLockedLicense() {
		// An unreadable database is treated like an empty one, so the caller still falls back to a
		// floating license.
		WeightedLicense licenseFound = null;
		try {
			// try to get the tested license
			licenseFound = validateLicenseFiles(queryLicenseDB());
			if (licenseFound != null) {
				// found a valid license, so return it
				return licenseFound;
			} else {
				// no valid license was found
				return null;
			}
		} catch (InvalidLicenseException e) {
			// the license database could not be read
			return null;
		}
	}

	/*-----------------------------------------------------------------*/
	/**
	 * Get path of dratafen.licenses file
	 * 
	 * @return license path
	 * 
	 */		

	private String getLicenseDBPath() {
		return home + File.separator + LICENSE_DIR + File.separator + LICENSE_DB;
	}

	/*-----------------------------------------------------------------*/
	/**
	 * Query the dratafen.licenses file.
	 * 
	 * @return the licenses found in the db. The result could be empty.
	 * @exception InvalidLicenseException if the db could not be read
	 */                                             

	public Licenses queryLicenseDB() throws InvalidLicenseException {
		File licenseDatabase = new File (getLicenseDBPath());

		try {
			Licenses licenseDB = new Licenses(licenseDatabase);
			// An empty database is still returned; validateLicenseFiles then yields null. The
			// message explains why.
			if (licenseDB.size() == 0) {
				addErrorMessage (DrataFenLicensingResource.getString("licDBNotFound"));
			}
			return licenseDB;
		} catch(IOException e) {
			// the db file could not be read
			addErrorMessage (DrataFenLicensingResource.getMessage("licDBError", licenseDatabase.getPath()));
			addErrorMessage (DrataFenLicensingResource.getMessage("licDBErrorMsg", e.getMessage()));
			addErrorMessage (DrataFenLicensingResource.getString("licDBErrorTip"));

			throw new com.sitraka.licensing.InvalidLicenseException();
		}
	}

	/*-----------------------------------------------------------------*/
	/**
	 * test whether the licenses are valid for this Product. also tests whether the 
	 * Operating systems and hosts match.
	 *                                                                  
	 * 
	 * @param licenseDB
	 * @return		 the valid license with the highest weight, or null           
	 *
	 */                                             

	private WeightedLicense validateLicenseFiles(Licenses licenseDB) {

		List weightedLicenses = new ArrayList();

		Iterator licenseDBIter = licenseDB.iterator();
		while (licenseDBIter.hasNext()) {      
			WeightedLicense validatedLicense = validateLicenseProperties((LicenseProperties)licenseDBIter.next());
			if (validatedLicense != null) {
				weightedLicenses.add(validatedLicense);
			}
		}

		if (weightedLicenses.size() == 0) {
			return null;
		} else {
			// get the license with the highest weight and return this
			Object[] licenseArray = weightedLicenses.toArray();
			// Sorts ascending by weight, so the last element is the heaviest. Arrays.sort is
			// stable for objects, so among equal weights the entry listed last in the database
			// wins.
			Arrays.sort(licenseArray);
			return ((WeightedLicense)licenseArray[licenseArray.length - 1]);
		}
	}
	/*-----------------------------------------------------------------*/
	/**
	 * Check if  LicenseProperties is valid for this product/host. start with the maximal weight
	 * and reduce weight for license types and a license that does not match the OS.                                                                     
	 * 
	 * @param props the current dratafen.licenses entry                                                 
	 * @return the weighted license, or null if it is not valid                                             
	 * 
	 */

	private WeightedLicense validateLicenseProperties(LicenseProperties props) {

		// Resulting weights: purchase 90, desktop 70, lease 60, evaluation 30, each less 10 on an
		// OS mismatch. The lowest possible is 20 (evaluation on a mismatched OS).
		int weight = MAX_WEIGHT;		// weight of this license. reduce from max
		
		// Every message for this entry starts with its serial number, so entries can be told apart
		// in the combined error text.
		String errMsg = props.getSerialNumber();     
		errMsg = errMsg == null ? DrataFenLicensingResource.getString("licSerNoMissing") : errMsg;

		if (logEvents) {
			serverEventListener.logEvent("SN:" + errMsg);
		}

		errMsg += ": ";

		if (!props.isValid())     {  
			errMsg += DrataFenLicensingResource.getString("licInvalid");
			addErrorMessage (errMsg);
			return null;	// Bad License
		}

		// test 1 - check if license is targeted for this product

		String value = props.getProduct();
		if (value != null) {
			if (logEvents) {
				serverEventListener.logEvent("(" + productName + "): " + value.toString());
			}

			// This is a substring test. A suite license is accepted for every product; otherwise
			// the value must contain this product's prefixed name.
			if (value.indexOf(VALUE_DRATAFEN_PREFIX + VALUE_PROD_SUITE) == -1 && value.indexOf(productName) == -1) {
				errMsg += DrataFenLicensingResource.getString("licInvalidProduct");
				addErrorMessage (errMsg);
				return null;	// Bad License
			}
		} else {
			errMsg += DrataFenLicensingResource.getString("licInvalidProduct");
			addErrorMessage (errMsg);
			return null;	// Bad License
		}

		// test 2 - Check if the OS for this license matches.
		//          Using a valid license on a mismatched OS is permitted
		//          unless the OS must validate, only lowering its weight.

		int osValid = props.validateOperatingSystem("os");

		// Any status other than 1 counts as a mismatch.
		if (osValid != 1) {
			if (osMustValidate) {
				errMsg += DrataFenLicensingResource.getString("licInvalidOS");
				addErrorMessage (errMsg);
				return null;	// Bad License
			}

			// Non-engine products accept the license but rank it below one matching the OS.
			weight -= PENALTY_ENGINE_INELIGIBLE;
		}

		// Test 3 - Quick check if the license is for this version of program

		value = props.getProperty("license_version");
		if (value != null) {
			if (logEvents) {
				serverEventListener.logEvent(value);
			}

			// Components are compared as strings, so "5.02" does not match "5.2".
			StringTokenizer strTok = new StringTokenizer(value, DRATAFEN_VERSION_TOKEN_DELIM);  

			if (strTok.countTokens() < LICENSE_VERSION_TOKEN_COUNT) {
				errMsg += DrataFenLicensingResource.getString("licInvalidVersion");
				addErrorMessage (errMsg);
				return null;
			}

			for (short i = 0; i < LICENSE_VERSION_TOKEN_COUNT; i++) {
				if (!productVersion[i].equals(strTok.nextToken())) {
					errMsg += DrataFenLicensingResource.getString("licInvalidVersion");
					addErrorMessage (errMsg);
					return null;	// Bad License
				}
			}
		} else         {
			errMsg += DrataFenLicensingResource.getString("licInvalidVersion");
			addErrorMessage (errMsg);
			return null;	// Bad License
		}

		// Test 4 - Check general expiration
		if (props.isDateExpired("expiry")) {
			errMsg += DrataFenLicensingResource.getString("licExpired");
			addErrorMessage (errMsg);
			return null;	// Bad License
		}

		// Test 5 - Check license type
		// get the license type.
		value = props.getType();
		if (value != null) {
			if (logEvents) {
				serverEventListener.logEvent("LT:" + value);
			}

			if (value.equalsIgnoreCase(VALUE_TYPE_LEASE))        {    
				// check lease expiry
				weight -= PENALTY_LEASE;

				if (props.getProperty("expiry") == null) {
					errMsg += DrataFenLicensingResource.getString("licExpiryMissing");
					addErrorMessage (errMsg);
					return null;	// Bad License
				}

				if (!props.isIssueDateValid("issued")) {
					errMsg += DrataFenLicensingResource.getString("licAlreadyExpired");
					addErrorMessage (errMsg);
					return null;	// Bad License
				}
			}             
			else if (value.equalsIgnoreCase(VALUE_TYPE_EVAL))        {    
				// check evaluation expiry
				weight -= PENALTY_EVAL;

				if (props.getProperty("expiry") == null) {
					errMsg += DrataFenLicensingResource.getString("licExpiryMissing");
					addErrorMessage (errMsg);
					return null;	// Bad License
				}

				if (!props.isIssueDateValid("issued")) {
					errMsg += DrataFenLicensingResource.getString("licAlreadyExpired");
					addErrorMessage (errMsg);
					return null;	// Bad License
				}
			}
			else if (value.equalsIgnoreCase(VALUE_TYPE_DESKTOP)) {
				// don't check date for this license
				weight -= PENALTY_DESKTOP;
			}
			else if (value.equalsIgnoreCase(VALUE_TYPE_PURCHASE)) {
				// don't check date for a purchase
			}
			else                {    
				errMsg += DrataFenLicensingResource.getString("licTypeInvalid");
				addErrorMessage (errMsg);
				return null;	// Bad License
			}
		}     
		else         {
			errMsg += DrataFenLicensingResource.getString("licTypeMissing");
			addErrorMessage (errMsg);
			return null;	// Bad License
		}

		// test 6 - check whether the host matches
		int status = props.validateHost("hosts");

		if (status != 1) {
			errMsg += props.getValidationMessage(status, "hosts");
			addErrorMessage (errMsg);
			return null; // host isn't right
		}

		// Only entries that passed every test reach here. Rejected entries leave messages behind
		// even when another entry succeeds.
		return (new WeightedLicense(props, weight));
	}

	/*-----------------------------------------------------------------*/
	/**
	 * check for if floating license is correctly set up,
	 * and if so whether a license can be obtained from the Sitraka Server.
	 * return the current floating LicenseProperties if a floating license can be obtained
	 *     otherwise return null.                                                                
	 * 
	 * @return		 LicenseProperties 
	 *          
	 */                                             


	private LicenseProperties checkForFloatingLicense() {

		LicenseManager licMgr = queryLicenseManager();
		// An unconfigured server is silently skipped and adds no error message.
		if ((licMgr != null) && licMgr.isConfigured()) {

			if (licMgr.getNewServerLicense()) {
				// have a valid license from sitraka server, so return it
				if (licMgr.hasValidLicense()) {
					return (licMgr.getLicenseProperties());
				}
			}
			// This is reached when no server license could be obtained or the obtained one is not
			// valid.
			addErrorMessage (DrataFenLicensingResource.getMessage("licFloatErr", licMgr.getErrorMessage()));
		}
		return null;
	}

	/*-----------------------------------------------------------------*/
	/**
	 *
	 * Get the current <code>LicenseManager</code>
	 *          
	 */                                                                

  public LicenseManager queryLicenseManager()
  {
    // Created once and reused. On IOException the field stays null, so the next call tries again.
    if (theLicenseManager == null)
    {
      try
      {
        File serverConfFile = new File(home + File.separator + LICENSE_DIR + File.separator + LICENSE_SERVER_FILE);
        // The property is set only after construction succeeds, and it applies to the whole JVM.
        theLicenseManager = new LicenseManager(productNameForServer, productVersionPrintable, serverConfFile, manageHeartBeat, serverEventListener);
        // turn off the automatic cpu count
        System.setProperty("sitraka.req.cpu_count", "false");
  	  }
      catch (IOException ioe)
      {
        return null;
      }
    }
    return theLicenseManager;
  }


  /*-----------------------------------------------------------------*/


  public void deleteLogFile()
  {
    if (serverEventListener != null)
    {
      try
      {
        // Failure to delete is ignored; the log file is simply left behind.
        serverEventListener.deleteLogFile();
      }
      catch (Exception e)
      {}
    }
  }

  /*-----------------------------------------------------------------*/
  /**
	 *
	 * Keeps a listing of messages for a unified DrataFen error message
   *          
	 */                                                                

  private List errorMsgList = null;

  /**
   * Returns the live list, so changes by the caller affect later calls.
   */
  public List getErrorMessages()
  {
    if (errorMsgList == null)
      errorMsgList = new ArrayList();

    return errorMsgList;
  }


 public boolean hasErrorMessage()
 {
   // Does not create the list, unlike the other accessors.
   return errorMsgList != null && errorMsgList.size() > 0;
 }


  public void clearErrorMessages()
  {
    if (errorMsgList == null)
      errorMsgList = new ArrayList();
    else
      errorMsgList.clear();
  }


  /**
   * Each message is followed by a newline; an empty list gives "".
   */
  public String getFullErrorMessage()
  {
    if (errorMsgList == null)
      errorMsgList = new ArrayList();
  
    StringBuffer msg = new StringBuffer();
    for (int i = 0; i < errorMsgList.size(); i++)
    {
      msg.append(errorMsgList.get(i));
      msg.append('\n');
    }
    return msg.toString();
  }


  /**
   * Messages accumulate across validations until clearErrorMessages is called.
   */
  private void addErrorMessage (String msg)
  {
    if (errorMsgList == null)
      errorMsgList = new ArrayList();      

    errorMsgList.add (msg);
  }


	/*-----------------------------------------------------------------*/

  /**
	 * The maximal weight assigned to a license.
	 */
	private static final int MAX_WEIGHT						= 90;
	
	/**
	 * The penalty that the license weight incurs if the current OS does not match
   * the license's intended OS. In non-engine products, the license is still
   * accepted; in engines, it is rejected.
	 */
	private static final int PENALTY_ENGINE_INELIGIBLE	= 10;
	
  /**
	 * The penalty that the license weight incurs if the license is of type desktop
	 */
	private static final int PENALTY_DESKTOP						= 20;

  /**
	 * The penalty that the license weight incurs if the license is of type lease
	 */
	private static final int PENALTY_LEASE							= 30;
	
  /**
	 * The penalty that the license weight incurs if the license is of type evaluation
	 */
	private static final int PENALTY_EVAL								= 60;

	/**
	 * The number of days before lease licence expiry where a warning may be displayed
	 */ 
	public static final int THRESHOLD_LEASE_EXPIRY					= 5;
	
	/**
	 * The number of days before trial licence expiry where a warning may be displayed
	 */ 
	public static final int THRESHOLD_EVAL_EXPIRY				= 5;

}
