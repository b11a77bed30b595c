/*
 * Holds one shared resource bundle of localized style strings, plus fixed English texts for fill,
 * line and symbol styles. The bundle is loaded once, when the class is first initialized, for the
 * JVM default locale. string(key) reads from that shared bundle, and setBundleLocale swaps it for
 * another locale. The three-argument string loads a bundle for an explicit language and territory
 * without touching the shared one. All three methods synchronize on the class, so a locale swap
 * and a lookup never interleave.
 */
package com.raldaro.jclass.swt.util.style.resources;

import java.util.Locale;
import java.util.ResourceBundle;

public class LocaleBundle{

	/**
	 * Base name given to every getBundle call here; ResourceBundle resolves locale-specific
	 * variants from it by appending suffixes such as _fr or _fr_CA.
	 */
	private static final String BUNDLE_PATH = "com.klg.jclass.util.style.resources.LocaleInfo";

	/**
	 * Runs during class initialization, so if no bundle exists for the base name, the
	 * MissingResourceException from getBundle surfaces as ExceptionInInitializerError on first use
	 * of the class.
	 */
	static private ResourceBundle bundle =  ResourceBundle.getBundle(BUNDLE_PATH,Locale.getDefault());

	//~ Error Messages ----------------------------------------


	public static final String NOT_FILLSTYLE_ENUM = "Not fillstyle enum";
	/**
	 * These constants hold fixed English text; nothing in this class ties them to bundle entries,
	 * so any localized form depends on a caller looking them up through string.
	 */
	public static final String NOT_LINESTYLE_ENUM = "Not linestyle enum";
	public static final String NOT_SYMBOLSTYLE_ENUM = "Not symbolstyle enum";
	public static final String ILLEGAL_JOIN_VALUE = "Illegal join value";
	public static final String ILLEGAL_CAP_VALUE = "Illegal cap value";
	public static final String ILLEGAL_GRADIENT_STYLE_VALUE = "Illegal Gradient Style Value";
	public static final String ILLEGAL_FILL_ORIENTATION_VALUE = "Illegal Fill Orientation Value";
	public static final String ILLEGAL_IMAGE_LAYOUT_HINT_VALUE = "Illegal Image Layout Hint Value";
	public static final String INVALID_LINE_WIDTH = "Invalid line width";
	public static final String INVALID_SYMBOL_SIZE = "Invalid symbol size";


	//~ Labels

	public static final String NONE = "None";
	public static final String SOLID = "Solid";
	public static final String PER_25 = "25 Percent";
	public static final String PER_50 = "50 Percent";
	public static final String PER_75 = "75 Percent";
	public static final String HORIZ_STRIPE = "Horizontal Stripe";
	public static final String VERT_STRIPE = "Vertical Stripe";
	public static final String STRIPE_45 = "45 Degree Stripe";
	public static final String STRIPE_135 = "135 Degree Stripe";
	public static final String DIAG_HATCHED = "Diagonal Hatched";
	public static final String CROSS_HATCHED = "Cross Hatched";
	public static final String IMAGE = "Image";
	public static final String CUSTOM_STACKED = "Custom Stacked";
	public static final String GRADIENT_PAINT = "Gradient Paint";
	public static final String HORIZONTAL = "Horizontal";
	public static final String VERTICAL = "Vertical";
	public static final String DIAGONAL_UP = "Diagonal Up";
	public static final String DIAGONAL_DOWN = "Diagonal Down";
	public static final String HORIZONTAL_CYLINDER = "Horizontal Cylinder";
	public static final String VERTICAL_CYLINDER = "Vertical Cylinder";
	public static final String DIAGONAL_UP_CYLINDER = "Diagonal Up Cylinder";
	public static final String DIAGONAL_DOWN_CYLINDER = "Diagonal Down Cylinder";
	public static final String HORIZONTAL_RIBBON = "Horizontal Ribbon";
	public static final String VERTICAL_RIBBON = "Vertical Ribbon";
	public static final String DIAGONAL_UP_RIBBON = "Diagonal Up Ribbon";
	public static final String DIAGONAL_DOWN_RIBBON = "Diagonal Down Ribbon";
	public static final String TOP = "Top";
	public static final String BOTTOM = "Bottom";
	public static final String LEFT = "Left";
	public static final String RIGHT = "Right";
	public static final String CENTER = "Center";
	public static final String BOTTOM_LEFT = "Bottom Left";
	public static final String TOP_LEFT = "Top Left";
	public static final String BOTTOM_RIGHT = "Bottom Right";
	public static final String TOP_RIGHT = "Top Right";
	public static final String USE_ACTUAL_SIZE = "Use Actual Size";
	public static final String TILE = "Tile";
	public static final String FIT_TO_RECT = "Fit To Rect";
	public static final String LINE_NONE = "Line None";
	public static final String LINE_SOLID = "Line Solid";
	public static final String LINE_LONG_DASH = "Line Long Dash";
	public static final String LINE_SHORT_DASH = "Line Short Dash";
	public static final String LINE_LSL_DASH = "Line LSL Dash";
	public static final String LINE_DASH_DOT = "Line Dash Dot";
	public static final String LINE_JOIN_MITER = "Join Miter";
	public static final String LINE_JOIN_BEVEL = "Join Bevel";
	public static final String LINE_JOIN_ROUND = "Join Round";
	public static final String LINE_CAP_BUTT = "Cap Butt";
	public static final String LINE_CAP_ROUND = "Cap Round";
	public static final String LINE_CAP_SQUARE = "Cap Square";
	public static final String SYMBOL_NONE = "Symbol None";
	public static final String SYMBOL_DOT = "Symbol Dot";
	public static final String SYMBOL_BOX = "Symbol Box";
	public static final String SYMBOL_TRIANGLE = "Symbol Triangle";
	public static final String SYMBOL_DIAMOND = "Symbol Diamond";
	public static final String SYMBOL_STAR = "Symbol Star";
	public static final String SYMBOL_VERT_LINE = "Symbol Vert Line";
	public static final String SYMBOL_HORIZ_LINE = "Symbol Horiz Line";
	public static final String SYMBOL_CROSS = "Symbol Cross";
	public static final String SYMBOL_CIRCLE = "Symbol Circle";
	public static final String SYMBOL_SQUARE = "Symbol Square";


	/**
	 * Builds a Locale from the two codes and loads a bundle for it, leaving the shared bundle as
	 * it was. For example, ("fr", "CA", key) tries fr_CA, then fr, then the default-locale
	 * candidates, then the base bundle. getString throws MissingResourceException if no candidate
	 * has the key.
	 */
	static synchronized String string(String language, String territory,String key){
		Locale l= new Locale(language,territory);
		return ResourceBundle.getBundle(BUNDLE_PATH, l).getString(key);

	}

	/**
	 * Answers from whichever bundle was last installed, either the default-locale one loaded at
	 * class initialization or one set by setBundleLocale. A missing key throws
	 * MissingResourceException.
	 */
	public static synchronized String string(String key){
		return bundle.getString(key);
	}

	/**
	 * The field is assigned only after getBundle returns, so a failed lookup throws and keeps the
	 * previous bundle in place.
	 */
	static synchronized void setBundleLocale(Locale loc){
		bundle = ResourceBundle.getBundle(BUNDLE_PATH,loc);
	}

}
