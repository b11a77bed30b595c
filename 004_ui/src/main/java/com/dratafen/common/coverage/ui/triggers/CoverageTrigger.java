/*
 * Defines coverage triggers, which differ from the base trigger only in their action names, and
 * parses a comma-separated trigger string into them. Each entry has colon-separated parts: a class
 * and method pattern, an event optionally followed by a parenthesised firing control, an action,
 * and an optional disable flag. Missing or malformed parts keep default values rather than failing
 * the whole string.
 */
package com.dratafen.common.coverage.ui.triggers;

import com.dratafen.common.settings.Trigger;

import java.util.NoSuchElementException;
import java.util.Vector;

public class CoverageTrigger extends Trigger {
  
  /**
   * Each name's index equals the byte action code chosen in getTriggerVector: 0 start, 1 finish, 2
   * snapshot, 3 clear.
   */
  public static final String[] actions = new String[]{"start_use_case",
                                                      "finish_use_case",                       
                                                      "take_snapshot",
                                                      "clear"};

  public CoverageTrigger() {
    super();
  }
  
  public CoverageTrigger(String clazz, 
                 String method,
                 byte event,
                 byte action,
                 String snapshot,
                 Integer firstFire,
                 Integer fireFrequency,
                 Integer fireNum,
                 Integer triggerType) {
    
    super(clazz, method, event, action, snapshot, 
          firstFire, fireFrequency, fireNum, triggerType);
    
  }

  public Trigger create() {
    return new CoverageTrigger();
  }
  
  public String[] getActions() {
    return actions;
  }

  /**
   * Converts a trigger string into a vector with triggers. 
   */
  public static Vector getTriggerVector(String triggerString) {
    // A string of only commas yields no entries, and an entry that is a lone colon splits into no
    // parts and is dropped below.
    String[] st = triggerString.split(","); //$NON-NLS-1$
    Vector triggers = new Vector(st.length);
    for (int i = 0; i < st.length; i++) {
      String[] triggerSt = st[i].split(":"); //$NON-NLS-1$
      
      String classMethod = null;
      boolean enabled = true;
      // take snapshot on entry by default
      byte action = 2;
      byte event = 0;
      Integer firstFire = Trigger.DEFAULT_FIRST_FIRE;
      Integer fireFrequency = Trigger.DEFAULT_FIRE_FREQUENCY;
      Integer fireNum = Trigger.DEFAULT_FIRE_NUM;
      Integer triggerType = Trigger.DEFAULT_TRIGGER_TYPE;
      
      try {
        classMethod = triggerSt[0];
        
        // process optional time or frequency control
        String eventString = triggerSt[1];
        int controlIndex = eventString.indexOf('(');
        if(controlIndex != -1) {
          boolean firstParmTime = false;
          boolean secondParmTime = false;
          String controlString = eventString.substring(controlIndex + 1,
              Math.max(controlIndex + 1, eventString.length() - 1));
          eventString = eventString.substring(0, controlIndex);
          String[] controlSt = controlString.split(";"); //$NON-NLS-1$
          // Any token count other than three leaves the control values and trigger type at their
          // defaults.
          if(controlSt.length == 3) {
            try {
              String token = controlSt[0];
              // A trailing m marks a value as time-based rather than counted; only the first two
              // markers affect the type, while the third is merely stripped.
              if(token.endsWith("m")) { //$NON-NLS-1$
                firstParmTime = true;
                token = token.substring(0, token.length() - 1);
              }
              firstFire = Integer.valueOf(token);
              
              token = controlSt[1];
              if(token.endsWith("m")) { //$NON-NLS-1$
                secondParmTime = true;
                token = token.substring(0, token.length() - 1);
              }
              fireFrequency = Integer.valueOf(token);
              
              token = controlSt[2];
              if(token.endsWith("m")) { //$NON-NLS-1$
                token = token.substring(0, token.length() - 1);
              }
              if(token.equals("all")) { //$NON-NLS-1$
                // convert all to default value
                fireNum = Trigger.DEFAULT_FIRE_NUM;
              }
              else {
                fireNum = Integer.valueOf(token);
              }

              // Examples: (2m;5m;3) gives TIME_TRIGGER_CUSTOM; counted (1;1;-1) gives
              // FREQUENCY_TRIGGER_DEFAULT, (5;1;1) gives FREQUENCY_TRIGGER_FIRE_ONCE and (5;1;-1)
              // gives FREQUENCY_TRIGGER_START_HERE.
              if(firstParmTime) {
                if(secondParmTime) {
                  triggerType = Trigger.TIME_TRIGGER_CUSTOM;
                } else {
                  if(fireNum.equals(Trigger.DEFAULT_FIRE_NUM)) {
                    triggerType = Trigger.TIME_TRIGGER_START_HERE;
                  } else {
                    triggerType = Trigger.TIME_TRIGGER_FIRE_ONCE;
                  }
                }
              } else {
                // has to be counted
                if(firstFire.intValue() == 1 && 
                    fireFrequency.intValue() == 1 && 
                    fireNum.intValue() == -1) {
                  triggerType = Trigger.FREQUENCY_TRIGGER_DEFAULT;
                } else if(fireNum.intValue() == 1){
                  triggerType = Trigger.FREQUENCY_TRIGGER_FIRE_ONCE;
                } else if(fireFrequency.intValue() == 1 && fireNum.intValue() == -1) {
                  triggerType = Trigger.FREQUENCY_TRIGGER_START_HERE;
                } else {
                  triggerType = Trigger.FREQUENCY_TRIGGER_CUSTOM;
                }
              }
            } catch (NumberFormatException e) {
              // can't convert to numbers, fall back to defaults
              firstFire = Trigger.DEFAULT_FIRST_FIRE;
              // triggerType is assigned only after all three tokens parse, so here it still holds
              // its default.
              fireFrequency = Trigger.DEFAULT_FIRE_FREQUENCY;
              fireNum = Trigger.DEFAULT_FIRE_NUM;
            }
          }
        }
        
        // 0 = entry, 1 = exit
        if(eventString.startsWith("en")) { //$NON-NLS-1$
          event = 0;
        } else if(eventString.startsWith("ex")) { //$NON-NLS-1$
          event = 1;
        }
        String actionString = triggerSt[2];
        // The action text is matched as a prefix of each name in turn, so c selects clear, s
        // selects start_use_case and an empty action matches take_snapshot first; text matching no
        // name disables the trigger.
        if("take_snapshot".startsWith(actionString)) {//$NON-NLS-1$
          action = 2;
        } else if("clear".startsWith(actionString)) {//$NON-NLS-1$
          action = 3;
        } else if("start_use_case".startsWith(actionString)) {//$NON-NLS-1$
          action = 0;
        } else if("finish_use_case".startsWith(actionString)) {//$NON-NLS-1$
          action = 1;
        } else {
          enabled = false;
        }
        // The flag is checked only when there are exactly four parts, so a disable followed by a
        // fifth part is ignored.
        if(triggerSt.length == 4) {
          String dis = triggerSt[3];
          if(dis.equals("disable")) { //$NON-NLS-1$
            enabled = false;
          }
        }
      } catch (NoSuchElementException | ArrayIndexOutOfBoundsException e) {
        // missing trailing parts keep their defaults
      }
      // Later parts that are missing keep their defaults, so an entry with just a pattern still
      // becomes a trigger; only entries for which setPattern returns false are added.
      if(classMethod != null) {
        CoverageTrigger covTrigger = new CoverageTrigger();
        covTrigger.enabled = enabled;
        if(!covTrigger.setPattern(classMethod)) {
          covTrigger.setAction(action);
          covTrigger.setEvent(event);
          covTrigger.setFirstFire(firstFire);
          covTrigger.setFireFrequency(fireFrequency);
          covTrigger.setFireNum(fireNum);
          covTrigger.setTriggerType(triggerType);
          triggers.add(covTrigger);
        }
      }
    }    
    return triggers;
  }

}
