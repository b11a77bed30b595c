/*
 * Sink that appends everything it receives to one StringBuffer, whose text toString returns.
 */
package com.dratafen.util;

/**
 * Collect all the data in a string buffer.
 *
 */
public class JPStringBufferStreamSink implements JPStreamSink {
                
    public int getStorageMethod() {
        return _storageMethod;
    }
    
    public void setStorageMethod( int storageMethod ) {
        _storageMethod = storageMethod;
    }
    
    /**
     * The stream index is ignored, so output from several streams is merged into one buffer in
     * arrival order.
     */
    public void store( char c, int streamIndex ) {
        _buffer.append( c );
    }
                
    public void store( char[] chars, int size, int streamIndex ) {
        _buffer.append( chars, 0, size );
    }
    
    public void store( String line, int streamIndex ) {
        _buffer.append( line );
    }

    public String toString() {
        return _buffer.toString();
    }
           
    protected StringBuffer _buffer = new StringBuffer();

    /**
     * Readers query this once when their thread starts, so a change takes effect only for later
     * calls to dumpStreamToSink.
     */
    private int _storageMethod = JPStreamSink.STORE_STRING;
    
}
