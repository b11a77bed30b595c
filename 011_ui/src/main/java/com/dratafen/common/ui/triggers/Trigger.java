/*
 * Describes a trigger: a class/method pattern, an entry or exit event, an action index, an
 * optional parameter and a firing schedule (first fire, frequency, count and type). The pattern is
 * stored as "class.method" with "*" as a wildcard and is read back through getName.
 * getTriggerString serializes all of this into one text line, and subclasses supply create() for
 * clone and getActions() for action names.
 */
package com.dratafen.common.ui.triggers;

abstract public class Trigger {

    //=====================FireTrigger=====================//
    public static final Integer
    FREQUENCY_TRIGGER_DEFAULT = 1,
    FREQUENCY_TRIGGER_FIRE_ONCE = 2,
    FREQUENCY_TRIGGER_START_HERE = 3,
    FREQUENCY_TRIGGER_CUSTOM = 4;
    
    /**
     * TIME_TRIGGER_DEFAULT shares the value 1 with FREQUENCY_TRIGGER_DEFAULT, so a default type
     * never adds the 'm' suffixes that types 5 to 7 add in getTriggerString.
     */
    public static final Integer
    TIME_TRIGGER_DEFAULT = FREQUENCY_TRIGGER_DEFAULT,
    TIME_TRIGGER_FIRE_ONCE = 5,
    TIME_TRIGGER_START_HERE = 6,
    TIME_TRIGGER_CUSTOM = 7;
    
    //default values
    public static final Integer
    DEFAULT_FIRST_FIRE = 1,
    DEFAULT_FIRE_FREQUENCY = DEFAULT_FIRST_FIRE,
    DEFAULT_FIRE_NUM = -1,
    DEFAULT_TRIGGER_TYPE = FREQUENCY_TRIGGER_DEFAULT;
    
    //events
    public static final byte ENTRY = 0;
    /**
     * ENTRY and EXIT double as indexes into events, which getTriggerString uses to write "entry"
     * or "exit".
     */
    public static final byte EXIT = 1;
    
    public static final String METHOD_ENTRY = "entry";
    public static final String METHOD_EXIT = "exit";
    
    public static final String METHOD_ENTRY_ABBREVIATION = "en";
    public static final String METHOD_EXIT_ABBREVIATION = "ex";
    
    //event names, indexed by event
    public static final String events[] = {
        METHOD_ENTRY,METHOD_EXIT
    };
    
    //actions
    public static final String CLEAR_ACTION = "clear";
    public static final String SNAPSHOT_ACTION = "take_snapshot";
    public static final String EXIT_RUN_ACTION = "end";
    public static final String START_USE_CASE_ACTION = "start_use_case";
    public static final String FINISH_USE_CASE_ACTION = "finish_use_case";
    public static final String PAUSE_ACTION = "pause";
    public static final String RESUME_ACTION = "resume";
    
    /**
     * The action field holds one of these codes, and getTriggerString uses it as an index into
     * getActions().
     */
    public static final byte START_USE_CASE = 0;
    public static final byte FINISH_USE_CASE = 1;
    public static final byte SNAPSHOT = 2;
    public static final byte CLEAR = 3;
    
    public boolean enabled = true;
    
    //trigger data
    public String pattern;
    public byte event = ENTRY;
    public byte action;
    
    /**
     * An empty parameter means no ":parameter" segment is written in the trigger string.
     */
    public String parameter = "";
    
    public Integer
    firstFire = DEFAULT_FIRST_FIRE,
    fireFrequency = DEFAULT_FIRE_FREQUENCY,
    fireNum = DEFAULT_FIRE_NUM,
    triggerType = DEFAULT_TRIGGER_TYPE;
    
    //======FireTrigger's methods=======//
    
    public abstract Trigger create();

    public Trigger(String clazz,String method,byte event,byte action,String parameter,
    		Integer firstFire,Integer fireFrequency,Integer fireNum,Integer type) {
        // With no method, the class argument is parsed as a full pattern such as "a.B.run()".
        if (method==null) setPattern(clazz);
        else setPattern(clazz,method);
        this.event = event;
        this.action = action;
        this.parameter = parameter;
        
        this.firstFire = firstFire;
        this.fireFrequency = fireFrequency;
        this.fireNum = fireNum;
        this.triggerType = type;
    }
    
    public Trigger(){}
    
    public abstract String[] getActions();
    
    /**
     * Sets trigger's pattern.
     * <p>
     * A <code>null</code> or empty class or method name is replaced
     * with <code>"*"</code>.
     * 
     * @param clazz either full class name or just the class name {@link String}
     * @param method method name
     */    
    public void setPattern(String clazz,String method) {
        if (clazz==null || clazz.length()==0) {
            clazz="*";
        }
        if (method==null || method.length()==0) {
            method="*";
        }
        // For example, "a.B" and "run" give the pattern "a.B.run".
        pattern=clazz+'.'+method;
    }
    
    /**
     * Only input ending in "()" is split at its last dot: "a.B.run()" gives class "a.B" and method
     * "run" and returns false, while "a.B" gives "a.B.*" and returns true. The result tells
     * whether the method part is the wildcard.
     */
    public boolean setPattern(String p) {
        if (p==null) {
            p="*";
        }
        String clazz = p,method="*";
        //divide class from method names
        if (p.endsWith("()")) {
            clazz = p.substring(0,p.lastIndexOf("."));
            method = p.substring(p.lastIndexOf(".")+1,p.length()-2);
        }
        pattern=clazz+'.'+method;
        return  method.equals("*");
    }
    
    //==========SettersGetters============//
    
    public String getName() {
        // Pattern "a.B.run" gives "a.B.run()", which setPattern(String) parses back to the same
        // pattern.
        return getPatternClass()+'.'+getPatternMethod()+"()"; 
    }
    
    public void setFirstFire(Integer i) {
        this.firstFire = i;
    }
    
    public void setFireFrequency(Integer i) {
        this.fireFrequency = i;
    }
    
    public void setFireNum(Integer i) {
        this.fireNum = i;
    }
    
    public void setTriggerType(Integer i) {
        this.triggerType = i;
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
        if (pattern==null) return "";
        // Splitting at the last dot keeps package dots in the class part: "a.B.run" gives "a.B".
        return pattern.substring(0,pattern.lastIndexOf("."));
    }
    
    public String getPatternMethod() {
        if (pattern==null) return "";
        return pattern.substring(pattern.lastIndexOf(".")+1);
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    //============================================//
    
    public StringBuffer getTriggerString() {
        // Builds "name:event(first;frequency;count):action" plus ":parameter" when one is set.
        // Defaults with event EXIT give "a.B.run():exit(1;1;all):" followed by the action name.
        StringBuffer sb = new StringBuffer(100);
        
        sb.append(getName()).append(':').append(events[event]);
        //adding args
        sb.append('(').append(firstFire);
        // Every time-based type except the default marks the first fire with 'm'; only
        // TIME_TRIGGER_CUSTOM also marks frequency and count, e.g. first 5, frequency 2, count 3
        // gives "(5m;2m;3m)".
        if (triggerType.equals(TIME_TRIGGER_START_HERE) ||
        		triggerType.equals(TIME_TRIGGER_FIRE_ONCE) || triggerType.equals(TIME_TRIGGER_CUSTOM)) {
        	sb.append('m');
        }
        
        sb.append(';').append(fireFrequency);
        if (triggerType.equals(TIME_TRIGGER_CUSTOM)) {
        	sb.append('m');
        }
        
        sb.append(';');
        // A count of -1 means unlimited; it is written as "all" and never gets the 'm' suffix.
        if (fireNum.intValue()==-1) {
        	sb.append("all");
        } else {
        	sb.append(fireNum);
        }
        
        if (triggerType.equals(TIME_TRIGGER_CUSTOM) && fireNum.intValue()!=-1) {
        	sb.append('m');
        }
        
        sb.append(')');
        //end of arguments adding
        
        sb.append(':').append(getActions()[action]);
        if (parameter!=null && parameter.length()!=0) {
        	sb.append(':');
        	sb.append(parameter);
        }
        
        return sb;
    }
    
    /**
     * create() supplies an instance of the concrete subclass, and every field is then copied; the
     * String and Integer values are immutable, so sharing the references keeps the copies
     * independent.
     */
    public synchronized Object clone() {
        Trigger t = create();
        t.pattern = this.pattern;
        t.action = this.action;
        t.event = this.event;
        t.parameter = this.parameter;
        t.enabled = this.enabled;
        t.fireFrequency = this.fireFrequency;
        t.fireNum = this.fireNum;
        t.firstFire = this.firstFire;
        t.triggerType = this.triggerType;
        
        return t;
    }
    
    public boolean equals(Object o) {
        if (!(o instanceof Trigger))
            return false;
        Trigger t = (Trigger)o;
        
        // The pattern is compared through getName, which rebuilds it from the class and method
        // parts.
        if (!t.getName().equals(getName())) return false;
        if (t.action!=action) return false;
        if (t.event!=event) return false;
        if (!t.parameter.equals(parameter)) return false;
        if (t.enabled!=enabled) return false;
        // The schedule fields are boxed Integers, so they are compared with equals; != would
        // compare references.
        if (!t.fireFrequency.equals(fireFrequency)) return false;
        if (!t.fireNum.equals(fireNum)) return false;
        if (!t.firstFire.equals(firstFire)) return false;
        if (!t.triggerType.equals(triggerType)) return false;
        
        return true;
    }
    
    public String toString() {
        StringBuffer triggerString = getTriggerString();
        // A disabled trigger gets ":disable" appended after the normal trigger string.
        if (!enabled) triggerString.append(":disable");
        return triggerString.toString();
    }
}
