/*
 * Holds one profiling trigger and writes it out as a trigger string. A trigger has a class.method
 * pattern with "*" wildcards, an entry or exit event, an action index, an optional parameter and a
 * fire schedule. Concrete subclasses supply create(), whose result clone fills field by field.
 * They also supply getActions(), whose array is indexed by the action field when the string is
 * built. getTriggerString gives name:event(first;frequency;count):action[:parameter], and toString
 * appends ":disable" for a disabled trigger.
 */
package com.dratafen.common.settings;

/**
 * Base description of a profiling trigger: a class/method pattern, the method
 * event that fires it, the action it runs and its firing schedule
 * (first fire, fire frequency and number of fires).
 * <p/>
 * Time triggers mark their schedule values with 'm' in the trigger string;
 * a fire count of -1 is written as "all".
 */
public abstract class Trigger {
    /**
     * The frequency codes and TIME_TRIGGER_DEFAULT, which equals FREQUENCY_TRIGGER_DEFAULT, get no
     * 'm' markers; codes 5 to 7 are the time types checked in getTriggerString.
     */
    public static final Integer FREQUENCY_TRIGGER_DEFAULT = 1;
    public static final Integer FREQUENCY_TRIGGER_FIRE_ONCE = 2;
    public static final Integer FREQUENCY_TRIGGER_START_HERE = 3;
    public static final Integer FREQUENCY_TRIGGER_CUSTOM = 4;
    public static final Integer TIME_TRIGGER_DEFAULT = FREQUENCY_TRIGGER_DEFAULT;
    public static final Integer TIME_TRIGGER_FIRE_ONCE = 5;
    public static final Integer TIME_TRIGGER_START_HERE = 6;
    public static final Integer TIME_TRIGGER_CUSTOM = 7;
    public static final Integer DEFAULT_FIRST_FIRE = 1;
    public static final Integer DEFAULT_FIRE_FREQUENCY = DEFAULT_FIRST_FIRE;
    /**
     * -1 places no limit on the number of fires and is written as "all".
     */
    public static final Integer DEFAULT_FIRE_NUM = -1;
    public static final Integer DEFAULT_TRIGGER_TYPE = FREQUENCY_TRIGGER_DEFAULT;
    /**
     * ENTRY and EXIT index the events array below, so they must stay 0 and 1.
     */
    public static final byte ENTRY = 0;
    public static final byte EXIT = 1;
    public static final String METHOD_ENTRY = "entry";
    public static final String METHOD_EXIT = "exit";
    public static final String METHOD_ENTRY_ABBREVIATION = "en";
    public static final String METHOD_EXIT_ABBREVIATION = "ex";
    public static final String[] events = {
            METHOD_ENTRY,
            METHOD_EXIT
    };
    public static final String CLEAR_ACTION = "clear";
    public static final String SNAPSHOT_ACTION = "take_snapshot";
    public static final String EXIT_RUN_ACTION = "end";
    public static final String START_USE_CASE_ACTION = "start_use_case";
    public static final String FINISH_USE_CASE_ACTION = "finish_use_case";
    public static final String PAUSE_ACTION = "pause";
    public static final String RESUME_ACTION = "resume";
    // Numeric action keys
    public static final byte START_USE_CASE = 0;
    public static final byte FINISH_USE_CASE = 1;
    public static final byte SNAPSHOT = 2;
    public static final byte CLEAR = 3;
    /**
     * Stored as class.method and split at the last '.', as in "com.x.Foo.run"; "*" stands for any
     * class or method.
     */
    public String pattern;
    public boolean enabled = true;
    public byte event = ENTRY;
    /**
     * Index into the array returned by getActions().
     */
    public byte action;
    public String parameter = "";
    public Integer firstFire = DEFAULT_FIRST_FIRE;
    public Integer fireFrequency = DEFAULT_FIRE_FREQUENCY;
    public Integer fireNum = DEFAULT_FIRE_NUM;
    public Integer triggerType = DEFAULT_TRIGGER_TYPE;

    /**
     * Creates an empty profiling trigger.
     */
    public Trigger() {
    }

    /**
     * Creates a new trigger for profiling data collection.
     */
    public Trigger(String clazz, String method, byte event, byte action, String parameter, Integer firstFire, Integer fireFrequency, Integer fireNum, Integer type) {
        // A null method means clazz holds the whole pattern, which setPattern(String) parses; its
        // wildcard result is not used here.
        if (method == null) {
            setPattern(clazz);
        } else {
            setPattern(clazz, method);
        }

        this.event = event;
        this.action = action;
        this.parameter = parameter;
        this.firstFire = firstFire;
        this.fireFrequency = fireFrequency;
        this.fireNum = fireNum;
        this.triggerType = type;
    }

    public abstract Trigger create();

    public abstract String[] getActions();

    public void setPattern(String clazz, String method) {
        // Null or empty parts become "*": (null, "run") gives "*.run" and ("com.x.Foo", "") gives
        // "com.x.Foo.*".
        if (clazz == null || clazz.length() == 0) {
            clazz = "*";
        }

        if (method == null || method.length() == 0) {
            method = "*";
        }

        pattern = clazz + '.' + method;
    }

    public boolean setPattern(String p) {
        if (p == null) {
            p = "*";
        }

        String clazz = p;
        String method = "*";
        // Only a string ending in "()" names a method, split at the last '.'. "com.x.Foo.run()"
        // gives class "com.x.Foo" and method "run", while "com.x.Foo" gives "com.x.Foo.*". A
        // string ending in "()" must contain a '.'.
        if (p.endsWith("()")) {
            clazz = p.substring(0, p.lastIndexOf("."));
            method = p.substring(p.lastIndexOf(".") + 1, p.length() - 2);
        }

        pattern = clazz + '.' + method;

        // True when the pattern covers every method of the class.
        return method.equals("*");
    }

    /**
     * Returns the pattern in the form class.method().
     */
    public String getName() {
        return getPatternClass() + '.' + getPatternMethod() + "()";
    }

    public void setFirstFire(Integer i) {
        firstFire = i;
    }

    public void setFireFrequency(Integer i) {
        fireFrequency = i;
    }

    public void setFireNum(Integer i) {
        fireNum = i;
    }

    public void setTriggerType(Integer i) {
        triggerType = i;
    }

    public void setEvent(byte event) {
        this.event = event;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getPatternClass() {
        if (pattern == null) {
            return "";
        }
        // Splits at the last '.', so the class part may contain dots and the method part may not.
        return pattern.substring(0, pattern.lastIndexOf("."));
    }

    public String getPatternMethod() {
        if (pattern == null) {
            return "";
        }
        return pattern.substring(pattern.lastIndexOf(".") + 1);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public StringBuffer getTriggerString() {
        StringBuffer sb = new StringBuffer(100);

        sb.append(getName());
        sb.append(':');

        // The event byte indexes the events array, so only ENTRY or EXIT are valid here.
        sb.append(events[(int) event]);
        sb.append('(');

        sb.append(firstFire);

        // As a worked example, TIME_TRIGGER_CUSTOM with 5, 10 and 3 writes "(5m;10m;3m)", and
        // TIME_TRIGGER_START_HERE with 5, 1 and -1 writes "(5m;1;all)". A frequency type writes
        // bare numbers.
        if (triggerType.equals(TIME_TRIGGER_START_HERE) || triggerType.equals(TIME_TRIGGER_FIRE_ONCE) || triggerType.equals(TIME_TRIGGER_CUSTOM)) {
            sb.append('m');
        }

        sb.append(';');
        sb.append(fireFrequency);
        if (triggerType.equals(TIME_TRIGGER_CUSTOM)) {
            sb.append('m');
        }
        sb.append(';');

        if (fireNum.intValue() == -1) {
            sb.append("all");
        } else {
            sb.append(fireNum);
        }

        // if it's custom timer trigger we add 'm' here
        if (triggerType.equals(TIME_TRIGGER_CUSTOM) && fireNum.intValue() != -1) {
            sb.append('m');
        }

        sb.append(')');
        sb.append(':');

        // The action index must lie within the subclass's getActions() array.
        sb.append(getActions()[action]);

        // A null or empty parameter adds no trailing ':' part.
        if (parameter != null && parameter.length() != 0) {
            sb.append(':');
            sb.append(parameter);
        }

        return sb;
    }

    @Override
    public synchronized Object clone() {
        // The subclass supplies the new object; every field is then copied, sharing the immutable
        // String and Integer values.
        Trigger t = create();

        t.pattern = pattern;
        t.action = action;
        t.event = event;
        t.parameter = parameter;
        t.enabled = enabled;
        t.fireFrequency = fireFrequency;
        t.fireNum = fireNum;
        t.firstFire = firstFire;
        t.triggerType = triggerType;

        return t;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Trigger)) {
            return false;
        }

        Trigger t = (Trigger) o;
        // Compares the pattern through getName and allows a null parameter. The Integer schedule
        // fields are compared with equals, so equal values held in different Integer objects still
        // match.
        return (t.getName().equals(getName())
                && (t.action == action)
                && (t.event == event)
                && (t.parameter == null ? parameter == null : t.parameter.equals(parameter))
                && (t.enabled == enabled)
                && (t.fireFrequency.equals(fireFrequency))
                && (t.fireNum.equals(fireNum))
                && (t.firstFire.equals(firstFire))
                && (t.triggerType.equals(triggerType)));
    }

    @Override
    public String toString() {
        StringBuffer triggerString = getTriggerString();
        // A disabled trigger keeps its full string, with ":disable" appended after the action or
        // parameter.
        if (!enabled) {
            triggerString.append(":disable");
        }
        return triggerString.toString();
    }
}
