/*
 * Turns a flat set of execution-log properties into sorted name lists and display rows for a
 * table. The constructor runs classifyProperties once, sorting names into actual, requested and
 * JVM groups, with subclasses deciding extra names through classifyProperty. getGeneralProperties
 * builds labelled rows for version, program, dates, host and OS. getModelContent turns a chosen
 * name list into rows, folding numbered list keys such as jvm_args_1 and jvm_args_2 into
 * renumbered rows at the end. Every row value has its whitespace characters turned into plain
 * spaces.
 */
package com.dratafen.common.ui;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.datasource.util.MatcherElement;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ExecutionLog {

	protected Properties logProperties;
	protected String[] actualProperties;
	protected String[] requestedProperties;
	protected String[] jvmProperties;

    private static final Pattern[] LIST_KEY_PATTERNS = 
        new Pattern[] {Pattern.compile("jvm_args"), Pattern.compile("app_args"), Pattern.compile("arg")};

    // Keys in execution log properties element defining console configuration name
    public static final String MYCODE_CATEGORY_PROPERTY = "dratafen.jplauncher.jpl.console_configuration_name";

    // Keys in execution log properties element defining the whole myCode category
    public static final String MYCODE_CATEGORY_CONTENTS = "dratafen.jplauncher.jpl.console_mycode_category";

    public ExecutionLog(Properties log) {

        logProperties = log;
        // classifyProperty runs here during construction, before any subclass field initializers,
        // so an override cannot rely on the subclass's own instance fields yet.
        classifyProperties();

    }

    // Separates properties based on their names into categories
    public void classifyProperties() {

        List<String> actualPropertiesList = new ArrayList<String>();
        List<String> requestedPropertiesList = new ArrayList<String>();
        List<String> jvmPropertiesList = new ArrayList<String>();
        String name;

        for (Enumeration<?> propertyNames = logProperties.propertyNames(); propertyNames.hasMoreElements(); ) {

            name = (String)propertyNames.nextElement();
            if (name.startsWith("dratafen.actual")) {
                actualPropertiesList.add(name);
            } else if (name.startsWith("dratafen.jplauncher.requested")) {
                requestedPropertiesList.add(name);
            } else if (name.startsWith("dratafen.general") || name.startsWith("dratafen.")) {
                // Do nothing - properties in general category are shown separatelly and
            	// properties not in required formats are not getting into description
            } else if (!classifyProperty(name, actualPropertiesList, requestedPropertiesList)){
                // Reached only for names outside the dratafen. namespace for which
                // classifyProperty returns false; any other dratafen. name takes the empty branch
                // above and lands in no list.
                jvmPropertiesList.add(name);
            }

        }

        actualProperties = new String[actualPropertiesList.size()];
        actualProperties = actualPropertiesList.toArray(actualProperties);
        Arrays.sort(actualProperties);

        requestedProperties = new String[requestedPropertiesList.size()];
        requestedProperties = requestedPropertiesList.toArray(requestedProperties);
        Arrays.sort(requestedProperties);

        jvmProperties = new String[jvmPropertiesList.size()];
        jvmProperties = jvmPropertiesList.toArray(jvmProperties);
        Arrays.sort(jvmProperties);

    }

    protected abstract boolean classifyProperty(String propertyName, List<String> actualList, List<String> requestedList);

    public ExecutionLogRow[] getGeneralProperties() {

    	String value;
        List<ExecutionLogRow> content = new ArrayList<ExecutionLogRow>();
        ResourceManager mgr = ResourceManager.getInstance();
        DateFormat dtFormat = DateFormat.getDateTimeInstance();

        value = (String)logProperties.get("dratafen.general.version");
        if (value != null) { content.add(new ExecutionLogRow(mgr.getLabel("dratafenVMVersion"), value)); }

        value = (String)logProperties.get("dratafen.general.program");
        if (value != null) { content.add(new ExecutionLogRow(mgr.getLabel("ELprogram"), value)); }
        
        try {
            
        	// A missing or non-numeric start_time makes parsing throw, and the empty catch then
        	// leaves out both date rows; if only use_case_time is bad, the start row has already
        	// been added.
        	long startTime = Long.parseLong((String)logProperties.get("dratafen.general.start_time"));
            // Start time is in nanoseconds, java.util.Date works with milliseconds
            long startTimeMilli = startTime / 1000000L;
            // start_time is in nanoseconds, so 5000000000 becomes 5000 milliseconds for Date.
            content.add(new ExecutionLogRow(mgr.getLabel("programDate"), dtFormat.format(new Date(startTimeMilli))));
            
            if (logProperties.containsKey("dratafen.general.use_case_time")) {
                
            	long useCaseTime = Long.valueOf((String)logProperties.get("dratafen.general.use_case_time"));
                // use_case_time is a nanosecond offset from start_time, so the two are summed
                // before dividing; start 5000000000 plus offset 2000000000 gives 7000
                // milliseconds.
                long useCaseStartTime = (useCaseTime + startTime) / 1000000L;
                content.add(new ExecutionLogRow(mgr.getLabel("useCaseDate"), dtFormat.format(new Date(useCaseStartTime))));
            
            }
            
        } catch (Exception e) {}

        value = (String)logProperties.get("dratafen.general.hostname");
        if (value != null) { content.add(new ExecutionLogRow(mgr.getLabel("machineName"), value)); }

        value = (String)logProperties.get("os.name");
        if (value != null) { content.add(new ExecutionLogRow(mgr.getLabel("osName"), value)); }
    	
        value = (String)logProperties.get("os.version");
        if (value != null) { content.add(new ExecutionLogRow(mgr.getLabel("osVersion"), value)); }

        return content.toArray(new ExecutionLogRow[0]);

    }

    public String[] getActualProperties() {
    	
    	return actualProperties;

    }

    public String[] getRequestedProperties() {
    	
    	return requestedProperties;

    }

    public String[] getJVMProperties() {
    	
    	return jvmProperties;

    }
    
    public ExecutionLogRow[] getModelContent(String[] properties, boolean stripPropertyName) {

        String value, key;
        List<ExecutionLogRow> content = new ArrayList<ExecutionLogRow>();
        Pattern[] listKeyPatterns = getListKeyPatterns();

        // Holds one slot per list pattern: a growable vector of values indexed by sequence number
        // minus one, plus the matched prefix that is later used to rebuild the row names.
        Vector<String>[] multiListValues = (Vector<String>[])new Vector[listKeyPatterns.length];
        String[] multiListKeys = new String[listKeyPatterns.length];
        for (int i = 0; i < listKeyPatterns.length; ++i) {
    		multiListValues[i] = new Vector<String>();
        }

        for (int i = 0; i < properties.length; i++) {

        	key = properties[i];
            value = logProperties.getProperty(key);
            if (stripPropertyName) {
                // Keeps only the text after the last dot, so dratafen.actual.jvm_args_2 becomes
                // jvm_args_2; without stripping, a key is grouped only if its full name begins
                // with a list prefix.
                key = stripPropertyName(key);
            }

            int multiValuedKey = -1;
            String multiListKey = "";
            for (int j = 0; j < listKeyPatterns.length; ++j) {
	            Matcher matcher = listKeyPatterns[j].matcher(key);
                // lookingAt makes each pattern a prefix test, tried in array order, and the first
                // match wins.
                if (matcher.lookingAt()) {
                    multiValuedKey = j;
                    multiListKey = matcher.group();
                    break;
                }
            }

            if (multiValuedKey != -1) {
	            // The sequence number is the text after the last underscore, so jvm_args_2 gives
	            // 2; a non-numeric suffix throws NumberFormatException, and 0 makes the set below
	            // fail at index -1.
	            int sequenceNum = Integer.parseInt(key.substring(key.lastIndexOf('_') + 1));

                if (multiListValues[multiValuedKey].size() < sequenceNum) {
                    // setSize pads the vector with nulls so a number can arrive before its
                    // predecessors: jvm_args_3 seen first grows the vector to three slots.
                    multiListValues[multiValuedKey].setSize(sequenceNum); 
                }
	            multiListValues[multiValuedKey].set(sequenceNum - 1, value);
                multiListKeys[multiValuedKey] = multiListKey;

            } else {
                if (isFiltersProperty(key)) {
                    // The filter hooks work as a set: isFiltersProperty selects the key,
                    // createFilterVector parses its value and getFilterString renders one element
                    // by index.
                    Vector<MatcherElement> filters = createFilterVector(value);
                    // Complete property name will be empty for all filters elements but first
                    content.add(new ExecutionLogRow(key, getFilterString(filters, 0)));
                    for (int j = 1; j < filters.size(); ++j) {
                        content.add(new ExecutionLogRow("", getFilterString(filters, j)));
                    }
                } else {
                    content.add(new ExecutionLogRow(key, value));
                }
            }
    	}

        for (int i = 0; i < listKeyPatterns.length; ++i) {
            for (int j = 0; j < multiListValues[i].size(); ++j) {
                if (multiListValues[i].get(j) == null) {
                    // Gaps left by missing numbers are removed, and j-- rechecks the element that
                    // shifted into the freed index; with only 1 and 3 present, the rows become
                    // jvm_args_1 and jvm_args_2.
                    multiListValues[i].remove(j);
                    j--;
                }
            }
        }

        for (int i = 0; i < listKeyPatterns.length; ++i) {
    		if (multiListValues[i].size() > 0) {
                List<String> values = multiListValues[i];
    			for (int j = 0; j < values.size(); ++j) {
                    // List rows come after all single-valued and filter rows, grouped in pattern
                    // order and renumbered from 1 under the matched prefix.
                    content.add(new ExecutionLogRow(new StringBuffer(multiListKeys[i]).append('_').append(j + 1).toString(),
                                                 values.get(j)));
                }
			}

		}
    	
    	return content.toArray(new ExecutionLogRow[0]);

    }

    protected Pattern[] getListKeyPatterns() {

		// Subclasses may override this to change which prefixes are folded into lists; the array
		// length fixes the number of list groups.
		return LIST_KEY_PATTERNS;

    }

    protected boolean isFiltersProperty(String propertyName) {

		// The base class treats no property as a filter, so the other filter hooks are reached
		// only through an override of this method.
		return false;

    }

    protected Vector<MatcherElement> createFilterVector(String filterString) {

		return new Vector<MatcherElement>(0);

    }

    protected String getFilterString(Vector<MatcherElement> filters, int index) {

		return "";

    }

	private String stripPropertyName(String propertyName) {

		// With no dot, lastIndexOf gives -1 and the whole name is returned.
		int index = propertyName.lastIndexOf('.'); // name is divided from the property name by .
		return propertyName.substring(index + 1);

	}

    public static class ExecutionLogRow {

        private String name;
        private String value;

        public ExecutionLogRow(String name, String value) {

            this.name = name;
            // value must not be null; each whitespace character, including tabs and line breaks,
            // becomes one space, so a multi-line value shows on one line at the same length.
            StringBuffer sb = new StringBuffer(value.length());
            for(int i = 0; i < value.length(); i++){
                if(Character.isWhitespace(value.charAt(i)))
                    sb.append(' ');
                else
                    sb.append(value.charAt(i));
            }
            this.value = sb.toString();

        }

        public String getName() {

            return name;

        }

        public String getValue() {

            return value;

        }
    }

}
