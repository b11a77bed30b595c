/*
 * Receiver for data read by JPStreamReader: the constant returned by getStorageMethod picks which
 * store overload is called, each with the source stream's index.
 */
package com.dratafen.util;

public interface JPStreamSink {
        
    public static final int STORE_CHARACTER = 0;

    public static final int STORE_CHARACTER_ARRAY = 1;    
        
    public static final int STORE_STRING = 2;

    public static final int PRINT_STRING = 3;

    public int getStorageMethod();
        
    public void store( char c, int streamIndex );
        
    public void store( char[] chars, int size, int streamIndex );

    public void store( String line, int streamIndex );
        
}
