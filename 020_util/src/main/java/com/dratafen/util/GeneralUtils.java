package com.dratafen.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;

public class GeneralUtils
{
	/**
	 * Read once when the class loads. If the property is unset this is null, and the derived paths
	 * start with the text "null".
	 */
	public static final String DRATAFEN_HOME = System.getProperty("dratafen.home");
	public static final String VALUE_LOCALHOST = "localhost";

	public static DecimalFormat longFormat;
	public static DecimalFormat decimalFormat;

	/**
	 * Both formats use the default locale's symbols. In an English locale longFormat gives 1234567
	 * as "1,234,567" and decimalFormat gives 12.34 as "12.3".
	 */
	static
	{
		longFormat = (DecimalFormat)DecimalFormat.getInstance();
		longFormat.setMinimumIntegerDigits(1);
		longFormat.setMinimumFractionDigits(0);
		longFormat.setMaximumFractionDigits(0);

		decimalFormat = (DecimalFormat)DecimalFormat.getInstance();
		decimalFormat.setMinimumFractionDigits(1);
		decimalFormat.setMaximumFractionDigits(1);
	}


	/**
	 * Load a JNI library.  The name of the library will be changed to
	 * accomodate the operating system, e.g. "libxx.so" on Linux.
	 *
	 * @param name the non-OS-specific name of the library
	 */
	public static void loadLibrary(String name)
	{
		// System.load needs a full path. The name "xx" becomes bin/libxx.so on Linux and
		// bin\xx.dll on Windows.
		String libName = getBinDirectory() + File.separator + getLibPrefix() + name + getLibSuffix();
		System.load(libName);
	}


	private static String getLibPrefix()
	{
		if(OSUtilities.isUnix)
			return "lib";
		else
			return "";
	}


	private static String getLibSuffix()
	{
		if(OSUtilities.isUnix)
		{
			// HP-UX on RISC and Mac OS X are checked before the generic ".so" case, because both
			// also count as Unix.
			if(OSUtilities.isHPUXOnRISC())
				return ".sl";
			else if(OSUtilities.isMacOSX())
				return ".dylib";
			else
				return ".so";
		}
		else
		{
			return ".dll";
		}
	}


	/**
	 * Return the path of DRATAFEN_HOME/bin.
	 *
	 * @return DRATAFEN_HOME/bin
	 */
	public static String getBinDirectory()
	{
		return DRATAFEN_HOME + OSUtilities.FILE_SEPARATOR + "bin";
	}


	/**
	 * Return the path of DRATAFEN_HOME/bin/support.
	 *
	 * @return DRATAFEN_HOME/bin/support
	 */
	public static String getSupportDirectory()
	{
		String binDir = getBinDirectory();
		return binDir + OSUtilities.FILE_SEPARATOR + "support";
	}


	/**
	 * Return the path of DRATAFEN_HOME/demos.
	 * @return DRATAFEN_HOME/demos
	 */
	public static String getDrataFenDemoDirectory()
	{
		return DRATAFEN_HOME + OSUtilities.FILE_SEPARATOR + "demos";
	}


	/**
	 * Return the user's location where .ini files may be saved, null if the
	 * user cannot be retrieved.
	 *
	 * @return a directory path, null if there is no directory for the user
	 */
	public static String getUserDirectory()
	{
		String iniDir = null;
		File dir = new File(System.getProperty("user.home"), ".dratafen");
		dir = new File(dir, Version.MAJOR + "." + Version.MINOR);

		// Names come back sorted, so the first non-localhost name in alphabetical order picks the
		// directory. The name is lower-cased. With no other name, the directory is named
		// "localhost".
		SortedSet names = getValidHostNames();
		String retrievedHost = VALUE_LOCALHOST;
		if(names.size() > 0)
		{
			for(Iterator namesIter = names.iterator(); namesIter.hasNext(); )
			{
				String host = (String)namesIter.next();
				host = host.toLowerCase();
				// Use the first available host that is not localhost
				if(!host.equals(VALUE_LOCALHOST))
				{
					retrievedHost = host;
					break;
				}
			}
		}
		dir = new File(dir, retrievedHost);
		
		if(!dir.exists())
		{
			try
			{
				if(!dir.mkdirs())
					return null;
			}
			catch (SecurityException e)
			{
				return null;
			}
			iniDir = dir.getPath();
		}
		else if(!dir.isDirectory())
		{
			return null;
		}
		else
		{
			boolean dirUseable = true;
			// Read and write access is tested only on Unix. Elsewhere any existing directory is
			// accepted.
			if(OSUtilities.isUnix)
				try
				{
					boolean readable = dir.canRead();
					boolean writeable = dir.canWrite();
					dirUseable = readable && writeable;
				}
				catch (SecurityException e1)
				{
					return null;
				}
			if(dirUseable)
				iniDir = dir.getPath();
		}
		
		return iniDir;
	}


	public static String getDirectory(String path, boolean addQuotes)
	{
		// Drops one trailing backslash and adds quotes only when the path is longer than one
		// character and is not a drive root. "C:\tmp\" becomes "\"C:\tmp\"", while "C:\" is
		// returned unquoted.
		if (path.length()>1 && !path.endsWith(":\\"))
		{
			if (path.endsWith("\\"))
			{
				path = path.substring(0, path.length()-1);
			}
			if (addQuotes)
			{
				path = "\"" + path + "\"";
			}
		}
		return path;
	}

	public static void writeLine(BufferedWriter writer, String text)
	{
		try
		{
			// A null text writes only the line separator. IOException is discarded, so this never
			// reports a write failure.
			if (text != null)
			{
				writer.write(text, 0, text.length());
			}
			writer.newLine();
		}
		catch (IOException ie){}
	}

	/**
	 * Set by primitiveSignatureToString to the number of characters the last parsed element used.
	 * signatureToString reads it right after each call, so nothing may parse a signature in
	 * between.
	 */
	public static int consumedChars = 0;

	/**
	 * Break up a String into its parts.  If a parameter is quoted, no delimiters
	 * inside the quotes will cause the parameter to be tokenized.  If a backslash
	 * precedes a quote character, the quote will not delimit its parameter.  This
	 * algorithm make the following assumptions:
	 * <ul>
	 * <li>The delimiters do not include quotes or backslashes</li>
	 * <li>A legal Java identifier cannot contain a quote or backslash</li>
	 * </ul>
	 * @param input the String to break up
	 *
	 * @param delimiters characters that can not legally occur in a parameter value
	 *
	 * @return a list of parameters
	 */
	public static ArrayList<String> tokenize(String input, String delimiters)
		throws IllegalArgumentException
	{
		// Example with delimiters " ": the input a "b c" d\"e yields [a, "b c", d"e].
		final int DELIMITER_STATE = 0;
		final int CONSUME_STATE = 1;
		final int QUOTE_STATE = 2;
		final int BACKSLASH_STATE = 3;

		ArrayList<String> tokens = new ArrayList<String>();

		if ( input == null || input.length() == 0 )
			return tokens;

		// Each input character adds at most one output character, and escapes shrink the text, so
		// a buffer the size of the input is enough.
		char token[] = new char[input.length()];
		char chars[] = input.toCharArray();
		char ch = chars[0];
		int state = DELIMITER_STATE;
		int i = 0;
		int tokenIndex = 0;

		// The loop has no normal exit. It ends when reading past the last character throws
		// IndexOutOfBoundsException, and the handler below flushes the pending token. Input that
		// is only delimiters gives an empty list.
		try
		{
			while (true)
			{
				switch ( state )
				{
					// Skips delimiters, then flushes the token finished by the previous state.
					case DELIMITER_STATE:

						// Find a character that is not a delimiter.
						while ( delimiters.indexOf( ch ) != -1 )
							ch = chars[++i];

						state = CONSUME_STATE;

						if ( tokenIndex > 0 )
						{
							tokens.add( new String( token, 0, tokenIndex ) );
							tokenIndex = 0;
						}

						break;

					case CONSUME_STATE:

						state = DELIMITER_STATE;

						// Copies characters until a delimiter, a backslash or a quote. The last
						// two hand off to their own state without advancing.
						while ( delimiters.indexOf( ch ) == -1 )
						{
							if (ch == '\\')
							{
								state = BACKSLASH_STATE;
								break;
							}
							else if (ch == '"')
							{
								state = QUOTE_STATE;
								break;
							}
							// Somewhere down here is where we would put in translation of special characters
							// like \n and \t.
							token[tokenIndex++] = ch;
							ch = chars[++i];
						}

						break;

					case QUOTE_STATE:

						{
							// Include the quote in the parameter.
							int j = i+1;
							// If the first character is a quote put it in the token and look for the closing quote
							if (ch == '"')
							{
								// The quotes are kept in the token, and \" inside becomes a plain
								// quote. Text before the quote joins the same token, so x"a" stays
								// one token.
								token[tokenIndex++] = '"';
								// Start looking really fast by examining characters.  We don't bother checking that
								// a token is not too big, we trust that the data is valid.
								while (true)
								{
									// This exception is caught by the method's own handler, so an
									// unterminated quote returns the partial token with its
									// opening quote.
									if (j>=input.length())
										throw new IndexOutOfBoundsException("illegally quoted string ["
											+ input.substring(i) + "] in parameter ["
											+ input + "]");
									if (chars[j] == '\\' && (j+1 < chars.length) && chars[j+1] == '"')
									{
										// Turn escaped quotes into plain quotes, ignore escape character
										j++;
										token[tokenIndex++] = '"';
									}
									else if (chars[j] == '"')
									{
										// Include the closing quote and end the token.
										token[tokenIndex++] = '"';
										break;
									}
									else
									{
										token[tokenIndex++] = chars[j];
									}
									j++;
								}
							}

							// Even if the input is not quoted, all variants end up here
							// In case there was nothing quoted in the first place, supply the token so it can be
							// used.
							if ( tokenIndex > 0 )
							{
								tokens.add( new String( token, 0, tokenIndex ) );
								tokenIndex = 0;
							}

							// A closing quote always ends the token. "a"b yields "a" and b as two
							// tokens.
							i = j + 1;
							ch = chars[i];
							state = CONSUME_STATE;
							break;
						}
					// Outside quotes, \" becomes a quote. Any other backslash is kept, and the
					// next character is processed normally. A trailing backslash stays in the last
					// token.
					case BACKSLASH_STATE:
						// If the character after the backslash is a quote, convert it to a plain quote
						// Else keep the backslash as a backslash and don't consume any more chars.
						token[tokenIndex++] = '\\';
						ch = chars[++i];
						if (ch == '"')
						{
							token[tokenIndex - 1] = ch;
							ch = chars[++i];
						}

						state = CONSUME_STATE;
						break;
				}
			}
		}
		catch ( IndexOutOfBoundsException e )
		{
			if ( tokenIndex > 0 )
				tokens.add( new String( token, 0, tokenIndex ) );
		}

		return tokens;
	}


	public static String createOneString(Vector tokens, String delimiters)
	{

		StringBuffer buff = new StringBuffer();
		// delimiters must not be empty. Tokens are trimmed and blank ones are dropped: [" a ", "",
		// "b"] with "," gives "a,b".
		char delimiter = delimiters.charAt(0);

		for (int i = 0; i < tokens.size(); i++)
		{
			String s = ((String)tokens.elementAt(i)).trim();

			if (s.length() > 0)
			{
				if (buff.length() > 0)
				{
					buff.append(delimiter);
				}
				buff.append(s);
			}
		}
		return buff.toString();
	}


	/**
	 * Get the extension portion of a file name or path.
	 *
	 * @param file a File object. <b>Cannot be null</b>
	 *
	 * @return the extension of the file, starting with '.'
	 */
	public static final String getExtension(File file)
	{
		String name = file.getName();
		int index = name.lastIndexOf( '.' );

		// Only the final name part is looked at, so dots in directory names are ignored.
		// "x.tar.gz" gives ".gz", ".profile" gives ".profile", and a name without a dot gives
		// null.
		return index == -1 ? null : name.substring(index);
	}


	/**
	 * Strip the extension portion of a file name or path.
	 *
	 * @param fileName the name or path of a file
	 *
	 * @return the input string without the file extension
	 */
	public static final String stripExtension(String fileName)
	{
		// "report.txt.bak" becomes "report.txt". A string without a dot is returned unchanged.
		int index = fileName.lastIndexOf( '.' );

		if(index == -1)
			return fileName;
		else
			return fileName.substring(0, index);
	}


	/**
	 * Create an temporary file.  Behaves just like {@link File#createTempFile(String, String, File)
	 * File.createTempFile()}, except the caller can specify an absolute path for
	 * the resulting File object.
	 *
	 * @param prefix a prefix of the file
	 *
	 * @param suffix the filename suffix, null for ".tmp"
	 *
	 * @param directory the absolute path where the file should be created,
	 * null for the default temporary file directory
	 *
	 * @return the created file.
	 *
	 * @throws IOException if the file cannot be created
	 */
	public static File createTempFile(String prefix, String suffix, String directory)
		throws IOException
	{
		File tempDir = null;

		if ( directory != null )
		{
			tempDir = new File( directory );

			// A directory that does not exist, or is not a directory, falls back to the default
			// temporary directory instead of failing.
			if ( ! tempDir.isDirectory() )
				tempDir = null;
		}

		return File.createTempFile( prefix, suffix, tempDir );
	}


	/**
	 * This method looks in the JAVA_HOME environment variable and returns a
	 * reference to where the Java command executable can be found.
	 * @return fully qualified path to the java executable, null if JAVA_HOME is not set
	 */
	public static String getJavaHome()
	{
		String path = System.getenv("JAVA_HOME");

		if (path != null)
		{
			if (OSUtilities.isWindows)
			{
				// This is the executable's path, not the home directory. The file is not checked
				// for existence.
				path = path + File.separator + "bin" + File.separator + "java.exe";
			}
			else
			{
				path = path + File.separator + "bin" + File.separator + "java";
			}
		}
		return path;
	}


	/**
	 * Return a string containing a format number (corresponds to int)
	 *
	 * @param number a value
	 *
	 * @return the formatted number
	 */
	public static String formatNumericValue(long number)
	{
		return longFormat.format(number);
	}


	/**
	 * Return a formatted representation of a
	 * time.
	 *
	 * @param time
	 *            a Java timestamp
	 *
	 * @return a formatted date
	 */
	public static String getFormattedDate(long time)
	{
		// The time is treated as a duration. 61500 gives "01:01:500". HH wraps at 24 hours, so
		// 90061000 gives "01:01:01:000".
		DateFormat formatter;

		// If the duration is less than an hour, don't bother displaying the hours
		if(time < 3600000L)
			formatter = new SimpleDateFormat("mm:ss:SSS");
		else
			formatter = new SimpleDateFormat("HH:mm:ss:SSS");

		// GMT keeps a zero offset, so a zero duration prints as zeros in every time zone.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

		String date = formatter.format(new Date(time));

		return date;
	}


	public static double calculatePercentage(int value, int max, boolean emptyAsZero)
	{
		double percent;

		// max of zero or less gives 0 or 100 depending on emptyAsZero. value is not clamped, so
		// 150 of 100 gives 150.0.
		if (max > 0)
			percent = ((double)value / (double)max) * 100;
		else
			if(emptyAsZero)
				percent = 0.0;
			else
				percent = 100.00;

		return percent;
	}

	public static String formatPercentageAsDecimal(int value, int max, boolean emptyAsZero)
	{
		double percent;

		if (max > 0)
			percent = ((double)value / (double)max) * 100;
		else
			if(emptyAsZero)
				percent = 0.0;
			else
				percent = 100.00;

		String p = decimalFormat.format(percent);
		// 1 of 3 formats as "33.3" and is padded to "  33.3".
		return pad(p, 6);
	}

	public static final String[] spaces = { "", " ", "  ", "   ", "    ", "     " };

	public static String pad(String string, int size)
	{
		int length = string.length();

		// Pads only when the shortfall is below spaces.length. Longer strings, and shortfalls of
		// six or more, are returned unchanged.
		if((length < size) && ((size - length) < spaces.length) && (size > 0))
			return spaces[size - length] + string;
		else
			return string;
	}

	/** Remove the package part of the supplied fully-qualified class
		* name.
		*
		* @param name a String containing a fully-qualified class name
		*
		* @return a String containing just a class name, with no
		* package information
		*/
	public static String stripPackageName(String name)
	{
		int index = name.lastIndexOf('.');

		if(index == -1)
			return name;
		else
			return name.substring(index + 1);
	}


	public static String stripMethodSignature(String name)
	{
		int index = name.indexOf('(');

		if(index == -1)
			return name;
		else
			return name.substring(0, index);
	}


	public static String getPackageName(String name)
	{
		int index = name.lastIndexOf('.');

		if(index == -1)
			return "";
		else
			return name.substring(0, index);
	}


	public static String appendToPath(String path1, String path2)
	{
		if(path2 != null && path2.length() > 0)
		{
			// Joins with path.separator (':' or ';'). If path2 is null or empty, path1 is returned
			// as it was, even when null.
			if(path1 != null && path1.length() > 0)
				path1 += System.getProperty("path.separator") + path2;
			else
				path1 = "" + path2;
		}

		return path1;
	}


	/**
	 * Return a "pretty" version of a method signature's parameter list.
	 *
	 * @param signature a method signature
	 *
	 * @return a cleaner parameter list
	 */
	public static final String signatureToString( String signature )
	{
		StringBuffer buf = new StringBuffer();

		if ( signature.charAt(0) != '(' )
			throw new ClassFormatError( "Invalid method signature: " + signature );

		// Expects a JVM descriptor. "(I[Ljava/lang/String;)V" gives "int, java.lang.String[ ]".
		// The return type after ')' is ignored, and input must contain ')'.
		for( int index = 1; signature.charAt( index ) != ')'; index += consumedChars )
		{
			if ( index > 1 )
				buf.append( ", " );

			buf.append( primitiveSignatureToString( signature.substring(index) ) );
		}

		return buf.toString();
	}


	public static final String primitiveSignatureToString ( String signature )
	{
		// Reset first, since only 'L' and '[' consume more than one character.
		consumedChars = 1;

		switch ( signature.charAt(0) )
		{
			case 'B':
				return "byte";

			case 'C':
				return "char";

			case 'D':
				return "double";

			case 'F':
				return "float";

			case 'I':
				return "int";

			case 'J':
				return "long";

			case 'S':
				return "short";

		 	case 'V':
				return "void";

			case 'Z':
				return "boolean";

			case 'L':
				{
					int index = signature.indexOf( ';' );

					if ( index < 0 )
						throw new InternalError( "Invalid signature: " + signature );

					// 'L' through ';' is consumed. "Ljava/lang/String;" uses 18 characters.
					consumedChars = index + 1;
					return signature.substring(1, index).replace('/', '.');
				}

			case '[':
				{
					int		n;
					char	ch;
					StringBuffer brackets = new StringBuffer();

					// Each '[' adds a bracket pair. Digits after '[' go inside it, so "[3I" gives
					// "int[3]". n-- makes the loop's n++ land on the unread character.
					for ( n = 0; n < signature.length(); n++ )
					{
						ch = signature.charAt(n);

						if ( ch != '[' )
							break;

						brackets.append('[');

						ch = signature.charAt(++n);

						if ( Character.isDigit(ch) )
						{
							StringBuffer	buf = new StringBuffer();
							while ( Character.isDigit(ch) )
							{
								buf.append( ch );
								ch = signature.charAt(++n);
							}
							brackets.append( buf );
						}
						else
							brackets.append( ' ' );

						// Step back so the loop increment lands on the next unread character
						n--;
						brackets.append( ']' );
					}

					int savedN = n;
					String type = primitiveSignatureToString( signature.substring(n) );

					// The recursive call overwrites consumedChars with the element's length, so
					// the bracket characters are added only afterwards.
					consumedChars += savedN;
					return type + brackets;
				}

			default:
				throw new ClassFormatError( "Invalid signature: " + signature );
		}
	}

	/** Converts a signature in full name (qualified) form to a short name
	  * form (all class/package names are turned into their simple base
	  * names) <BR>
	  * E.g. <BR>
	  * (int, boolean, java.lang.Object) <BR>
	  * --> <BR>
	  * (int, boolean, Object)
	  *
	  * @param q_signature The signature in qualified form
	  *
	  * @return The same signature in unqualified form
	  *
	  **/
	public static final String getShortSignature(String q_signature)
	{
		if (q_signature == null)
			return "";

		if (q_signature.length() == 0)
			return "";

		StringBuffer result = new StringBuffer();
		Vector arguments = null;
		Vector arg_parts = null;

		// Splits on ", " and keeps the text after each argument's last '.'. "(int,
		// java.lang.Object)" gives "(int, Object)".
		arguments = stringTokens(q_signature, ", ", arguments);
		int arg_count = arguments.size();

		for (int	i = 0; i < arg_count; i++)
		{
			String argument = ((String)arguments.elementAt(i));
			arg_parts = stringTokens(argument, ".", arg_parts);
			int part_count = arg_parts.size();

			if (part_count > 0)
			{
				result.append((String)arg_parts.elementAt(part_count - 1));

				if (i != (arg_count - 1))
					result.append(", ");
			}
		}

		//Just in case we have an improper signature string (missing the (),
		//we prepend an open paren to the front if necessary

		if (result.charAt(0) != '(')
			result.insert(0, '(');

		return result.toString();
	}

	/** Breaks a string into tokens, using the specified delimiter string. Similar to StringTokenizer, but
	  * we use a string as a delimiter, rather than just a set of characters. <BR>
	  * E.g. <BR>
	  * thisIsATestStringTest
	  *
	  *      s:
	  *      delimiter: "Test"
	  *
	  * returns a vector containing: <One Of > <BR>
	  * [this, AstringTest]     [0] = this
	  *                         [1] = AstringTest
	  * [this, A, ]             [0] = this
	  *                         [1] = A
	  *                         [2] = Empty String //remember,
	  *                         delimiter is a string - must trim!
	  * [thisIsATestString]     [0] = thisIsATestString
	  *
	  **/
	private static Vector stringTokens(String s, String delimiter, Vector token_list)
	{
		if (s == null)
			return new Vector();

		if (delimiter == null)
			return new Vector();

		if (s.length() == 0)
			return new Vector();

		if (delimiter.length() == 0)
			return new Vector();

		// A passed vector is cleared and filled. For null or empty input a new Vector is returned
		// instead.
		if (token_list == null)
			token_list = new Vector();
		else
			token_list.removeAllElements();

		int index = 0;

		while (true)
		{
			int prev_index = index;
			// Empty tokens between adjacent delimiters are kept, but not after a trailing one.
			// "a,,b," with "," gives [a, "", b].
			index = s.indexOf(delimiter, index);

			if (index == -1)
			{
				if (prev_index < s.length())
					token_list.addElement( s.substring(prev_index) );

				return token_list;
			}

			token_list.addElement( s.substring(prev_index, index) );
			index += delimiter.length();
		}
	}


	/**
	 * Convert a class format String.  This method is useful for
	 * handling a text field where the user can enter a class name
	 * and wants the class name to be in the format "package.class".
	 *
	 * @param value a possible package or class name
	 *
	 * @return the value converted to the "package.class" format
	 */
	public static String convertClassFormat(String value)
	{
		String val = trimNonJavaIdentifierChars(value);
		if(val == null || val.length() == 0)
			return value;
		if(val.endsWith(")"))
		{
			// If there is method information in this string, just remove the
			// last method identifier
			int parenIndex = val.lastIndexOf('(');
			int startIndex = parenIndex == -1 ? val.lastIndexOf('.') : val.lastIndexOf('.', parenIndex);
			// Removes the last dot-separated part, so "foo.Bar.baz()" is reduced to "foo.Bar". A
			// name without a package becomes "*.Name".
			val = startIndex == -1 ? "" : val.substring(0, startIndex);
		}
		int index;
		String pkg;
		String clazz;
		
		if(val.length() == 0)
		{
			// If this String was "" or (), then convert it to *.*
			pkg = "*";
			clazz = "*";
		}
		else
		{
			index = val.lastIndexOf('.');
	
			if (index == -1)
			{
				// No package given
				pkg = "*";
				clazz = val;
			}
			else
				if (val.length() == 1)
				{
					// Just a period, ignore and change 
					clazz = "*";
					// A lone "." becomes ".*".
					pkg = "";
				}
				else
				{
					clazz = val.substring(index + 1);
					pkg = val.substring(0, index);
				}
		}
		
		StringBuffer sb = new StringBuffer();

		sb.append(pkg);
		sb.append(".");
		sb.append(clazz);

		return sb.toString();
	}
	
	
	/**
	 * Converts a user string to a full package.class.method string.
	 * If the user didn't supply method information, then the method
	 * information added is "*()".  Examples:
	 * <p>
	 * java.lang.String.equals(java.lang.Object) ==> java.lang.String.equals()
	 * <br>
	 * java.lang.equals.*() ==> java.lang.equals.*()
	 * <br>
	 * String ==> *.String.*()
	 * <br>
	 * *.String ==> *.String.*()
	 * 
	 * @param value the value to be converted
	 * 
	 * @return the converted String
	 */
	public static String convertFormat(String value)
	{
		String val = trimNonJavaIdentifierChars(value);
		if(val == null || val.length() == 0)
			return value;

		String method;
		
		// Check if this String contains any method information at all
		if (val.endsWith(")")) //is there any method information?
		{
			
			// Drop any parameters between the parentheses
			int startIndex = val.lastIndexOf('(');
			// Parameters are dropped unless the parentheses are already empty.
			// "java.lang.String.equals(java.lang.Object)" gives "java.lang.String.equals()", and
			// "foo()" gives "*.*.foo()".
			if(startIndex != val.length() - 2)
				val = val.substring(0, startIndex + 1) + ')';
			
			// Check to see if this string even contains a period
			int index = val.lastIndexOf('.');
	
			if (index == -1)
			{
				method = val;
				val = "";
			}
			else
			{
				method = val.substring(index + 1);
				val = val.substring(0, index); // Now contains just the package and class
			}
		}
		else
		{
			method = "*()"; //place in a wildcard for the nonexisting method
		}
		int index;
		String pkg;
		String clazz;
		
		if(val.length() == 0)
		{
			// If this String was "" or (), then convert it to *.*
			pkg = "*";
			clazz = "*";
		}
		else
		{
			index = val.lastIndexOf('.');
	
			if (index == -1)
			{
				// No package given
				clazz = val;
				pkg = "*";
			}
			else
				if (val.length() == 1)
				{
					// Just a period, ignore and change 
					clazz = "*";
					pkg = "";
				}
				else
				{
					clazz = val.substring(index + 1);
					pkg = val.substring(0, index);
				}
		}
		
		StringBuffer sb = new StringBuffer();

		sb.append(pkg);
		sb.append(".");
		sb.append(clazz);
		sb.append(".");

		sb.append(method);

		return sb.toString();
	}
	

	/**
	 * Remove any invalid characters at the end of a java String.  
	 * A valid identifier will contain a '(', ')', '.', '*', or Java
	 * identifier, otherwise it is considered invalid and will
	 * be removed.
	 * @param identifier the String to remove the invalid chars from
	 * 
	 * @return the stripped String
	 */
	public static String trimNonJavaIdentifierChars(String identifier)
	{
		if (identifier == null)
			return identifier;
			
		
		String result = identifier.trim();

		int length = result.length();
		int endIndex = length - 1;
		
		// Move backwards until we find a valid char, either '(', ')', '*', '.', or
		// a Java identifier char. 
		for (; endIndex >= 0; endIndex--)
		{
			char endChar = result.charAt(endIndex);
			
			// Only trailing characters are removed. "Foo.bar();" becomes "Foo.bar()". Input with
			// no valid character becomes "".
			if (endChar == ')' || endChar == '(' || endChar == '*' || endChar == '.' 
				|| Character.isJavaIdentifierPart(endChar))
					break;
		}
		
		return result.substring(0, endIndex + 1);
	}
	

	/**
	 * Query for valid host names. It is possible to have one initial host attached to
	 * multiple IP addresses in a multi-homed environment. In this case we generally get the
	 * same host name with different IP addresses. Each address is also resolved again
	 * from its IP address.
	 * @return SortedSet containing valid host names as String values, sorted alphabetically
	 */
	public static SortedSet getValidHostNames()
	{
		SortedSet hostNames = new TreeSet();
		Iterator i = null;
		try
		{
			i = getValidInetAddresses().iterator();
		}
		catch(UnknownHostException uhe)
		{
			// Ignore exceptions. Our caller pays attention to the number of items in the collection rather than null.
		}
		for (; (i != null) && i.hasNext(); )
		{
			InetAddress ia = (InetAddress)i.next();
			String before = ia.getHostName().toLowerCase();
			String after = reresolveIPAddress(ia);
					
			// If the re-resolved name extends the original ("alpha" to "alpha.lan"), only the
			// longer name is kept. Otherwise both names are added.
			if (!after.startsWith(before))
			{
				// The re-resolved name differs, so keep the original host name as well.
				hostNames.add(before);
			}
			hostNames.add(after);
		}
		return hostNames;
	}
	
	/**
	 * Retrieve InetAddresses we can associate with a host name.
	 * @return Set of InetAddress
	 * @throws UnknownHostException if the local host cannot be resolved
	 */
	public static Set getValidInetAddresses() throws UnknownHostException
	{
		// A HashSet, so the local host is listed once even though the name lookup returns its
		// address again.
		Set addresses = new HashSet();
		InetAddress localhost = InetAddress.getLocalHost();
		String name = localhost.getHostName();

		if(name != null)
		{
			if(isValidIPAddress(localhost))
			{
				addresses.add(localhost);
			}

			InetAddress[] allnames = InetAddress.getAllByName(name);

			int size = allnames == null ? 0: allnames.length;
			for(int i = 0; i < size; i++)
			{
				if(isValidIPAddress(allnames[i]))
					addresses.add(allnames[i]);
			}
		}
		return addresses;
	}
	
	/**
	 * Validate InetAddress. False if host name is empty or "0.0.0.0", or the
	 * IP address starts with 0 or 127.
	 * @param address the address to check
	 * @return True if name is OK
	 */
	public static boolean isValidIPAddress(InetAddress address)
	{
		// Only the first address byte is tested. Loopback 127.x is rejected, and so is IPv6 ::1,
		// whose first byte is zero. getHostName may do a reverse lookup.
		boolean result = true;
		if(address.getHostName().trim().length() == 0)
		{
			result = false;
		}
		else if(address.getHostName().equals("0.0.0.0"))
		{
			result = false;
		}
		else if(address.getAddress()[0] == 0)
		{
			result = false;
		}
		else if( address.getAddress()[0] == 127)
		{
			result = false;
		}
		return result;
	}
	
	/**
	 * Resolves host name using IP address of InetAddress.  If the host name cannot be resolved 
	 * by either lookup, returns the original host name retrieved from the InetAddress.
	 * The result is returned all lower case.
	 * @param ia the address to resolve again
	 * @return the resolved host name
	 */
	public static String reresolveIPAddress(InetAddress ia)
	{	
		// Attempt to re-resolve the IPAddress for each of the host names we get for this 
		// localhost.  However, if we can't locate a instance, the best we can do is not impact 
		// the user by adding the host name when they don't actually have a host name.
		String before = ia.getHostName().toLowerCase();
		String after = before;

		try
		{
			// Looking up the literal address gives an InetAddress whose host name comes from a
			// reverse lookup. If it fails the filter, the original lower-cased name is kept.
			InetAddress afterIA = InetAddress.getByName(ia.getHostAddress()); 
			if(isValidIPAddress(afterIA))
			{
				after = afterIA.getHostName().toLowerCase();
			}
		}
		catch(UnknownHostException uhe)
		{
			// Ignore as there is not much more we can do.
		}
		return after;
	}
	
	public static String createTempFile(String directory, String suffix)
	{
		try
		{
			// Unlike the three-argument overload, a directory that does not exist is not replaced
			// with the default one. The IOException that follows yields null.
			File temp = File.createTempFile("dratafen", suffix,directory == null ? null : new File(directory));
			return temp.getAbsolutePath();
		}
		catch(IOException ioe)
		{
			return null;
		}
	}


}
