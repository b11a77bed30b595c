/*
 * Copies several input streams into one JPStreamSink at once, with one reader thread per stream.
 * dumpStreamToSink tags each reader with its stream's array index and starts every thread. When
 * asked to wait, it joins them all and throws a RuntimeException wrapping the lowest-indexed
 * recorded error. Each thread asks the sink once for its storage method and reads its stream to
 * the end in that form, so the shared sink is called from all threads concurrently.
 */
package com.dratafen.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Redirect streams.
 *
 */
public class JPStreamReader implements Runnable {

    /**
     * Send all the data from <code>streams</code> to <code>sink</code>
     */
    public static void dumpStreamToSink( JPStreamSink sink, InputStream[] streams,
                                             boolean waitForEndOfStreams ) throws InterruptedException {
        int nr = streams.length;
        Thread[] ts = new Thread[nr];
        JPStreamReader[] rs = new JPStreamReader[nr];
    
        for ( int i = 0; i < nr; i++ ) {
            rs[i] = new JPStreamReader( sink, streams[i], i );
            ts[i] = new Thread( rs[i] );
        }
        
        for ( int i = 0; i < nr; i++ ) {
            ts[i].start();
        }
        
        // Without waiting, the call returns while threads still read, and any error they record is
        // never reported.
        if ( waitForEndOfStreams ) {
            for ( int i = 0; i < nr; i++ ) {
                ts[i].join();
            }
            // Errors are checked only after every join, so all streams are read to the end before
            // the first failure is thrown.
            for ( int i = 0; i < nr; i++ ) {
                if ( rs[i]._error != null ) {
                    throw new RuntimeException( "Error reading stream " + i, rs[i]._error );
                }
            }
        }
    }
    
    /**
     * Construct a new stream reader.
     */
    private JPStreamReader( JPStreamSink sink, InputStream stream, int streamIndex ) {
        _sink = sink;
        _streamIndex = streamIndex;
        _stream = stream;        
    }

    /**
     * Run the reader thread.
     */
    public void run() {
        // Any Throwable, whether from the stream or from the sink, ends this reader and is kept in
        // _error.
        try {
            Thread currentThread = Thread.currentThread();
            // A storage method outside the four constants matches no case, so the stream is left
            // unread.
            switch ( _sink.getStorageMethod() ) {
                case JPStreamSink.STORE_CHARACTER:
                    currentThread.setPriority( Thread.MAX_PRIORITY );
                
                    int c;
                    // Each byte is cast straight to a char with no charset decoding.
                    while( ( c = _stream.read() ) != -1 ) {
                        _sink.store( (char)c, _streamIndex );
                    }
                    break;
                                    
                case JPStreamSink.STORE_CHARACTER_ARRAY:
                    currentThread.setPriority( Thread.MAX_PRIORITY );
                        
                    InputStreamReader reader = new InputStreamReader( _stream );
                    
                    final int DSIZE = 1024;
                    char[] data = new char[DSIZE];
                        
                    int n;                            
                    // Only the first n chars of the reused 1024-char array are valid on each store
                    // call.
                    while ( ( n = reader.read( data, 0, DSIZE ) ) != -1 ) {
                        _sink.store( data, n, _streamIndex );
                    }                            
                    break;

                case JPStreamSink.STORE_STRING:
                    currentThread.setPriority( Thread.MAX_PRIORITY );

                    BufferedReader input = new BufferedReader( new InputStreamReader( _stream ) );
                    String line;
                    while ( ( line = input.readLine() ) != null ) {                            
                        // readLine drops the terminator, so a newline is added back; a final
                        // unterminated line also gets one, and "\r\n" becomes "\n".
                        _sink.store( line + '\n', _streamIndex );
                    }
                    break;
                        
                case JPStreamSink.PRINT_STRING:
                    currentThread.setPriority( Thread.MAX_PRIORITY );

                    // This mode prints to standard output and never calls the sink's store
                    // methods.
                    BufferedReader output = new BufferedReader( new InputStreamReader( _stream ) );
                    String otext;
                    while ( ( otext = output.readLine() ) != null ) {
                        System.out.println( otext );
                    }
                    break;

            }
        }
        catch( Throwable t ) {
            _error = t;
        }
    }

    /**
     * Sink.
     */
    private JPStreamSink _sink;
    
    /**
     * Input stream to read from.
     */
    private InputStream _stream;
    
    /**
     * Index of _stream in the array argument of the dumpStreamToSink
     * method
     */
    private int _streamIndex;
    
    /**
     * Error raised while reading _stream, if any.
     */
    private volatile Throwable _error;
    
}
