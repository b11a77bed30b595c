package com.dratafen.common.runtime.launcher;

/**
 * Names shared by the launcher and the process it starts. Changing a string changes the argument
 * or file format both sides must agree on.
 */
public interface ILaunchConstants 
{
	/** dratafen home environment variable **/
	public final static String DRATAFEN_HOME = "DRATAFEN_HOME";
	
	/** the name of the launcher **/
	public final static String JPLAUNCHER_NAME = "jplauncher";
	
	//
	// Argument list
	//
	
	/** The argument used by JPLauncher to run the desired task **/
	public final static String ANALYSIS_ARGUMENT = "-jp_function";
	
	/** return code when the connection file could not be created **/
	public final static int CONNECTION_FILE_CREATION_FAILED = 50;
	
	/** JPLAUNCHER: the prefix given to the connection file **/
	public final static String CONN_FILE_PREFIX = "jpcm";
	
	/** JPLAUNCHER: the suffix give to the connection file **/
	public final static String CONN_FILE_SUFFIX = ".properties";
	
	/** JPLAUNCHER: The argument used to notify the launcher of the connection type **/
	public final static String CONN_TYPE = "-jp_connection_type";
	
	
	/** DRATAFEN: the local connection type **/
	public final static String CONN_LOCAL = "local";
	
	/** JPLAUNCHER/DRATAFEN: argument used to send the temporary filename to DRATAFEN **/
	public final static String CONN_FILE = "-jp_connection_file";

	/**
	 * Keys and value looked up in the connection properties file. Writer and reader must spell
	 * them identically.
	 */
	public final static String CONNECTION_FILE_END = "Connection.File.End";
	public final static String CONNECTION_FILE_CLIENT_DATA = "Client.Port";
	public final static String CONNECTION_FILE_ERROR = "Connection.File.Error";
	public final static String CONNECTION_FILE_ERROR_VALUE = "LauncherError";
	
	/** a return code of zero **/
	public final static int OK = 0;
	
	/** a return code of non zero **/
	public final static int ERROR = 1;
	

}
