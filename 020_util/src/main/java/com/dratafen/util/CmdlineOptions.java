package com.dratafen.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class extends {@link java.util.Properties} to provide more
 * powerful options for handling command-line options.
 *
 */
public class CmdlineOptions extends Properties
{
	private static final String[] HELP =
	{
		"-jp_help", "-help", "--help", "-?", "/?"
	};

	private static final String PREFIX = "-jp_";
	private static final String TRUE = "true";
	private static final String FALSE = "false";
	private static final String OPT_PARAM_FILE = "-jp_param_file";

	private HashSet<String> mHelp;
	private String mPrefix = PREFIX;

	public CmdlineOptions()
	{
		this((Properties)null);
	}

	public CmdlineOptions(String[] defaults)
	{
		this(makeProperties(defaults));
	}


	public CmdlineOptions(Properties defaults)
	{
		super(defaults);
		mHelp = new HashSet<String>(Arrays.asList(HELP));
	}


	/**
	 * Each entry must contain '='. The key is the text before the first '=' and the value is
	 * everything after it, so "a=b=c" gives key "a" and value "b=c".
	 */
	private static Properties makeProperties(String[] pairs)
	{
		Properties props = new Properties();

		for(String option: pairs)
		{
			int split = option.indexOf('=');
			String key = option.substring(0, split);
			String value = option.substring(split + 1);
			props.setProperty(key, value);
		}

		return props;
	}


	/**
	 * Return true if the given string is an property option.
	 *
	 * @param option a command-line parameter
	 *
	 * @return true if the command-line parameter is an property option
	 */
	public boolean isOption(String option)
	{
		return option.startsWith(mPrefix);
	}


	/**
	 * Expand and return the supplied command-line options,
	 * using the default option to indicate
	 * parameter files.
	 *
	 * @see #expandArgs(String[],String)
	 *
	 * @param args a set of command-line options and parameters
	 *
	 * @return the contents of the command-line and any files
	 * specified in the command-line options
	 *
	 * @throws IOException if a parameter file cannot be read
	 */
	public String[] expandArgs(String[] args) throws IOException
	{
		return expandArgs(args, OPT_PARAM_FILE);
	}


	/**
	 * Expand and return the supplied command-line options,
	 * using the supplied option to indicate
	 * parameter files.  Only the first sequence of options
	 * is expanded, options that appear after parameters will not
	 * be expanded.  For example:
	 *
	 * <pre>
	 * -jp_threshold=10.0
	 * paramFile
	 * -jp_param_file=expandedFile
	 * </pre>
	 *
	 * @param args a set of command-line options and parameters
	 *
	 * @param option a prefix that indicates parameter files
	 *
	 * @return the contents of the command-line and any files
	 * specified in the command-line options
	 *
	 * @throws IOException if a parameter file cannot be read
	 */
	public String[] expandArgs(String[] args, String option) throws IOException
	{
		ArrayList<String> expanded = new ArrayList<String>(args.length);
		String prefix = option + '=';
		int i;

		// Expansion stops at the first argument without the prefix. Everything after it is copied
		// unchanged, even arguments that look like options.
		for(i = 0; i < args.length && isOption(args[i]); i++)
		{
			String curr = args[i];

			// Lines read from a parameter file are added as they are. They are not tested for the
			// option prefix and not expanded again, even if a line names another parameter file.
			if(curr.startsWith(prefix))
				expandFile(expanded, curr.substring(prefix.length()));
			else
				expanded.add(curr);
		}

		// Add any non-option arguments, and do not apply option
		// expansion to them.
		for(; i < args.length; i++)
			expanded.add(args[i]);

		return (String[])expanded.toArray(new String[expanded.size()]);
	}


	// Helper for expandArgs
	private void expandFile(List<String> list, String filename)
		throws IOException
	{
		// Any readable file works. Each line becomes one argument, including blank lines.
		BufferedReader in = new BufferedReader(new FileReader(filename));

		for(String line = in.readLine(); line != null; line = in.readLine())
			list.add(line);

		in.close();
	}


	/**
	 * Add a command-line option to the configuration.  The caller should
	 * add the command-line options in the order they appeared on the command line,
	 * and stop processing when this method returns false.
	 *
	 * @param option a property option
	 *
	 * @return true if the option and value are added to the configuration
	 *
	 * @throws OptionException if the option is known to be invalid
	 */
	public boolean addOption(String option) throws OptionException
	{
		// The help check runs before the prefix check, so "-jp_help" raises HelpException instead
		// of being stored as a property, and the non-prefixed spellings ("-?", "/?") are caught as
		// well.
		if(mHelp.contains(option))
			throw new HelpException(option);

		boolean added = false;

		if(option.startsWith(mPrefix))
		{
			int split = option.indexOf('=');

			if(split < 0)
				throw new MissingValueException(option);

			// The key keeps the prefix: "-jp_threshold=10.0" is stored under "-jp_threshold" with
			// value "10.0". Only the first '=' splits, so "-jp_a=b=c" stores "b=c". "-jp_x="
			// stores an empty value, which emptyOptionValues reports.
			String key = option.substring(0, split);
			String value = option.substring(split + 1);

			setProperty(key, value);
			added = true;
		}

		return added;
	}


	/**
	 * Add a set of command-line options to the configuration.
	 *
	 * @param args a set of property options
	 *
	 * @return the index of the first argument not added
	 *
	 * @throws OptionException if any options are known to be invalid
	 */
	public int addOptions(String[] args) throws OptionException
	{
		for(int i = 0; i < args.length; i++)
		{
			// addOption returns false for the first argument without the prefix, so that index is
			// where positional parameters begin. If every argument is an option, the result is
			// args.length.
			if(!addOption(args[i]))
				return i;
		}

		return args.length;
	}


	/**
	 * Validate the option names in this object against the supplied list
	 * of valid options.
	 *
	 * @param valid a list of valid options
	 *
	 * @return a set of invalid option names, null if all the
	 * option names are valid
	 */
	public Set<String> validateOptionNames(String[] valid)
	{
		// stringPropertyNames includes names that come only from the defaults, so defaults are
		// validated as well.
		HashSet<String> names = new HashSet<String>(stringPropertyNames());
		names.removeAll(Arrays.asList(valid));
		return names.isEmpty() ? null : names;
	}


	/**
	 * Return a set of the names of options that do not have values.
	 *
	 * @return the names of options with empty values, null if there are none
	 */
	public Set<String> emptyOptionValues()
	{
		HashSet<String> empty = new HashSet<String>();

		// entrySet covers only options set on this object. Empty values held only in the defaults
		// are not reported.
		for(Map.Entry<Object, Object> entry: entrySet())
		{
			String value = (String)entry.getValue();

			if(value == null || value.length() == 0)
				empty.add((String)entry.getKey());
		}

		return empty.isEmpty() ? null : empty;
	}


	/**
	 * Validate the given string against an array of valid values, doing
	 * a case-insensitive match.  The supplied string can be an abbreviation of a valid
	 * value, except when that abbreviation is ambiguous.
	 *
	 * @param entered the input string to check against a list of valid values
	 *
	 * @param valid an array of Strings of valid values
	 *
	 * @return the matching valid value
	 *
	 * @throws InvalidValueException if the given string does not
	 * match any valid strings
	 */
	public static String validateEnum(String entered, String ... valid)
		throws InvalidValueException
	{
		String value = null;
		int len = entered.length();

		for(String curr: valid)
		{
			String cmp = curr;

			// A valid value is cut to the entered length, so any prefix matches. An entered string
			// longer than a valid value must equal it exactly. An empty string matches every
			// value.
			if(len < cmp.length())
				cmp = cmp.substring(0, len);

			if(cmp.equalsIgnoreCase(entered))
			{
				// A second match is ambiguous even when one match is exact. With valid values "in"
				// and "int", entering "in" throws.
				if(value != null)
					throw new AmbiguousValueException(entered);
				else
					value = curr;
			}
		}

		if(value == null)
			throw new InvalidValueException(entered);

		return value;
	}


	/**
	 * Return a parameter value that matches one of the values in the
	 * supplied array of Strings.
	 *
	 * @param option the name of the option
	 *
	 * @param def the default value for the option
	 *
	 * @param valid an array of String valid values for the
	 * option
	 *
	 * @return a valid value for the option
	 *
	 * @throws InvalidValueException if the option's value is not valid
	 */
	public String getEnumValue(String option, String def, String ... valid)
		throws InvalidValueException
	{
		return validateEnum(getProperty(option, def), valid);
	}


	/**
	 * Return a parameter for the specified option, assuming
	 * the value can be converted to an integer within the specified range.
	 *
	 * @param option the name of the option
	 *
	 * @param def the default value for the option
	 *
	 * @param min the minimum valid value of the option
	 *
	 * @param max the maximum valid value of the option
	 *
	 * @return the value of the option
	 *
	 * @throws InvalidValueException if the option's
	 * value can not be converted to an integer in the specified range
	 */
	public int getRangedIntValue(String option, int def, int min, int max)
		throws InvalidValueException
	{
		int value = def;
		String entered = getProperty(option);

		if(entered != null)
		{
			try
			{
				value = Integer.parseInt(entered);
			}
			catch(NumberFormatException nfe)
			{
				throw new InvalidValueException(option + '=' + entered);
			}
		}

		// The default is range-checked too. If the option is unset and def lies outside [min,
		// max], this throws with the value text "null".
		if(value >= min && value <= max)
			return value;

		throw new InvalidValueException(option + '=' + entered);
	}


	/**
	 * Return a parameter for the specified option, assuming
	 * the option value can be converted to a boolean.  The false
	 * value can be abbreviated to 'f' and the true value
	 * can be abbreviated by 't'.
	 *
	 * @param option the name of the option
	 *
	 * @param def the default value for the option
	 *
	 * @return the value of the option
	 *
	 * @throws InvalidValueException if the option value is not a
	 * valid boolean value
	 */
	public boolean getBooleanValue(String option, boolean def)
		throws InvalidValueException
	{
		// Values go through prefix matching, so "t", "TR" and "F" are accepted without regard to
		// case. An empty value matches both and raises AmbiguousValueException.
		String value = getEnumValue(option, def ? TRUE : FALSE, TRUE, FALSE);
		return value.equals(TRUE);
	}


	/**
	 * The base class for exceptions thrown due to problems with
	 * configuration options.
	 */
	static public class OptionException extends Exception
	{
		/**
		 * Holds the command-line text that caused the error. It is null when the no-argument
		 * constructor is used.
		 */
		private String option;

		OptionException()
		{
		}


		OptionException(String option)
		{
			this.option = option;
		}


		public String getOption()
		{
			return option;
		}
	}


	static public class HelpException extends OptionException
	{
		HelpException()
		{
		}


		HelpException(String option)
		{
			super(option);
		}
	}


	static public class MissingValueException extends OptionException
	{
		MissingValueException()
		{
		}


		MissingValueException(String option)
		{
			super(option);
		}
	}


	static public class InvalidValueException extends OptionException
	{
		InvalidValueException()
		{
		}


		InvalidValueException(String option)
		{
			super(option);
		}
	}


	static public class AmbiguousValueException extends InvalidValueException
	{
		AmbiguousValueException()
		{
		}


		AmbiguousValueException(String option)
		{
			super(option);
		}
	}
}
