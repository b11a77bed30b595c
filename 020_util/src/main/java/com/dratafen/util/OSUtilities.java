/*
 * Static tests of the os.name and os.arch system properties, with the NT, Windows and Unix flags
 * computed once when the class loads.
 */
package com.dratafen.util;

public class OSUtilities {

    public static boolean isWindowsNT( ) {
        // Only the exact names "Windows NT" and "Windows 2000" match.
        if( System.getProperty( "os.name" ).equals( "Windows NT" ) || System.getProperty( "os.name" ).equals( "Windows 2000" ) ) {
            return true;
        }

        return false;
    }

    public static boolean isHPUXOnRISC( ) {
        String os = System.getProperty( "os.name" );
        String arch = System.getProperty( "os.arch" );
        return os.toUpperCase().startsWith( "HP" ) && arch.toUpperCase().startsWith( "PA_RISC" );
    }

    public static boolean isMacOSX( ) {
        String os = System.getProperty( "os.name" );
        return os.equals( "Mac OS X" );
    }
    
    public static boolean isMotif( ) {
        String osName = System.getProperty( "os.name" );
        String sysName = osName.toLowerCase( );
        // Any name not starting with win, mac or apple counts, so "Linux" or "SunOS" give true
        // while "Mac OS X" gives false.
        if( sysName.startsWith( "win" ) || sysName.startsWith( "mac" ) || sysName.startsWith( "apple" ) ) {
            return false;
        } else {
            return true;
        }
    }

    public final static String FILE_SEPARATOR = System.getProperty( "file.separator" );
    public final static boolean isNT = isWindowsNT( );
    public final static boolean isWindows = System.getProperty( "os.name" ).startsWith( "Windows" );
    /**
     * True for Mac OS X through isMacOSX and for any non-Windows, non-Mac name through isMotif.
     */
    public final static boolean isUnix = isMotif( ) || isMacOSX( );

}
