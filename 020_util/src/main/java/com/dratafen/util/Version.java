/*
 * Loads product version data from the com.dratafen.util.version resource bundle for the default
 * locale when the class initializes. Each key is exposed as a string, and the numeric parts also
 * as ints.
 */
package com.dratafen.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Version {

    public static final String FULL;
    public static final int FULL_VALUE;
    public static final String MAJOR;
    public static final int MAJOR_VALUE;
    public static final String MINOR;
    public static final int MINOR_VALUE;
    public static final String MICRO;
    public static final int MICRO_VALUE;
    public static final String YEAR;
    public static final int YEAR_VALUE;
    public static final String VENDOR;
    public static final String PRODUCT;
    public static final String BUILD;

    static {
        ResourceBundle b = null;
        try {
            // The bundle must supply the dratafen.version, year, vendor, product and build keys;
            // getString throws for a missing one, and the class then fails to initialize.
            b = ResourceBundle.getBundle( "com.dratafen.util.version", Locale.getDefault() );
        } catch( MissingResourceException e ) {
            assert false;
        }
        FULL = b.getString( "dratafen.version" );
        // dratafen.version must be three dot-separated integers, such as "4.2.1".
        String[] parts = FULL.split( "\\." );
        // split takes a regular expression, hence the escaped dot; this assertion checks for three
        // parts only when assertions are enabled.
        assert parts.length == 3;
        MAJOR = parts[ 0 ];
        MINOR = parts[ 1 ];
        MICRO = parts[ 2 ];
        YEAR = b.getString( "dratafen.year" );
        VENDOR = b.getString( "dratafen.vendor" );
        PRODUCT = b.getString( "dratafen.product" );
        BUILD = b.getString( "dratafen.build" );
        // A non-numeric part throws NumberFormatException here, which also fails class
        // initialization.
        MAJOR_VALUE = Integer.parseInt( MAJOR );
        MINOR_VALUE = Integer.parseInt( MINOR );
        MICRO_VALUE = Integer.parseInt( MICRO );
        // Packs the three parts into one number: 4.2.1 gives 4*100 + 2*10 + 1 = 421.
        FULL_VALUE = ( MAJOR_VALUE * 100 ) + ( MINOR_VALUE * 10 ) + MICRO_VALUE;
        YEAR_VALUE = Integer.parseInt( YEAR );
    }
}
