/*
 * Provides one process-wide logger over java.util.logging. A create overload builds the shared
 * instance, either by writing a named logger to a file through a FileHandler with SimpleFormatter,
 * or by wrapping a given Logger. Before any create call, getInstance returns a NullLogger that
 * discards everything, so code can log before setup. Each log method forwards to the wrapped
 * Logger at a fixed level.
 */
package com.dratafen.util.logging;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class CommonLogger {

	private static CommonLogger instance;
	
	private static NullLogger nullLogger = new NullLogger();
	
    private Logger logger;
    
    private FileHandler fileHandler;

    public static CommonLogger create(String loggerName, String loggerFileName, Level level) {
    	instance =  new CommonLogger(loggerName, loggerFileName, level);
    	nullLogger = null;
    	return instance;
    }
    
    public static CommonLogger create(Logger logger) {
    	instance =  new CommonLogger(logger);
    	nullLogger = null;
    	return instance;
    }
    
    public static CommonLogger getInstance() {
    	if(instance == null) {
    		return nullLogger;
    	}
    	return instance;
    }
    
    public void logSevere(String message) {
    	logger.log(Level.SEVERE, message);
    }
    
    public void logWarning(String message) {
    	logger.log(Level.WARNING, message);
    }

    public void logInfo(String message) {
    	logger.log(Level.INFO, message);
    }
    
    public void logFine(String message) {
    	logger.log(Level.FINE, message);
    }
    
    /**
     * Records at SEVERE with the whole chain attached but uses the deepest cause's text: an
     * exception wrapping one with message "disk full" logs "disk full", or null if that cause has
     * no message.
     */
    public void logException(Throwable e) {
		if(e == null) {
			return;
		}
		// use the message of the innermost cause
		String message = null;
		Throwable cause = e;
		while(cause != null) {
			message = cause.getMessage();
			cause = cause.getCause();
		}
    	logger.log(Level.SEVERE, message, e);
    }

    private CommonLogger(String loggerName, String logFileName, Level level) {
        logger = Logger.getLogger(loggerName);
        try {
            fileHandler = new FileHandler(logFileName);
            logger.addHandler(fileHandler);
            logger.setLevel(level);
            // Keeps records out of the parent handlers, so they reach only the file.
            logger.setUseParentHandlers(false);
            fileHandler.setFormatter(new SimpleFormatter());
        }
        catch (IOException e) {
        	System.out.println("Creation of console logger failed: " + e.getMessage());
        	instance = new NullLogger();
        }
    }

    private CommonLogger(Logger logger) {
        this.logger = logger;
    }
    
    public CommonLogger() {
    	
    }
    
  
    /**
     * Overrides all five log methods, so its never-set logger field is not read.
     */
    static class NullLogger extends CommonLogger{
    	
    	public NullLogger() {}
    	
    	public void logSevere(String message) {
    	}
    	
    	public void logWarning(String message) {
    	}
    	
    	public void logInfo(String message) {
    	}
    	
    	public void logFine(String message) {
    	}
        
        public void logException(Throwable e) {
        }
    }
}
