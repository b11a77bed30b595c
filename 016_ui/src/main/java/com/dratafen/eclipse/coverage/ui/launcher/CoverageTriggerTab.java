/*
 * Edits coverage triggers as table rows and stores them in the launch configuration as one string
 * under -jp_trigger. initializeFrom parses that string into TriggerRow objects and pads them with
 * blank rows for editing. performApply turns the non-blank rows back into CoverageTrigger objects
 * and joins their toString forms with commas. The inherited triggerEvent and triggerAction objects
 * convert between the stored numeric values and the event and action objects the rows hold.
 */
package com.dratafen.eclipse.coverage.ui.launcher;

import com.dratafen.common.coverage.ICommonCoverageConstants;
import com.dratafen.common.coverage.ui.triggers.CoverageTrigger;
import com.dratafen.common.settings.Trigger;
import com.dratafen.eclipse.core.ui.launcher.AbstractTriggerTab;
import com.dratafen.eclipse.core.ui.launcher.TriggerRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Coverage trigger settings tab
 */
public class CoverageTriggerTab extends AbstractTriggerTab {

	public CoverageTriggerTab() {
		super(new CoverageTriggerAction());
	}
	
    /**
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
     */
    public void initializeFrom(ILaunchConfiguration configuration) {
    	// A read failure leaves the viewer input as it is; an empty "-jp_trigger" value shows only
    	// blank rows.
    	try {
    		String triggerString = configuration.getAttribute("-jp_trigger", ""); 
    		if(triggerString.length() != 0) {
				Vector<CoverageTrigger> triggers = CoverageTrigger.getTriggerVector(triggerString);
				List<TriggerRow> triggerList = new ArrayList<TriggerRow>(triggers.size());
				for (int i = 0; i < triggers.size(); i++) {
					CoverageTrigger trigger = triggers.get(i);
					triggerList.add(new TriggerRow(trigger.enabled,trigger.getName(), triggerEvent.toEvent(trigger.event),
							triggerAction.toAction(trigger.action), 
							trigger.parameter,trigger.firstFire,
							trigger.fireFrequency,trigger.fireNum,ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE));
				}
				
				// pad with empty rows for editing
				for(int i = triggerList.size(); i < 100; i++) {
					// Rows are added until the list holds 100; a list that already has 100 or more
					// rows gets no padding.
					triggerList.add(new TriggerRow());
				}
				
				triggersViewer.setInput(triggerList);
				return;
    		} else {
    			// An empty attribute leaves the table to the inherited initData.
    			initData();
    		}
    	} catch (CoreException e) {
    		
    	}
    }

    /**
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(ILaunchConfigurationWorkingCopy)
     */
    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
    	TriggerRow[] triggers = (TriggerRow[])contentProvider.getElements(null);
    	// Only the first row is tested here: if its spec is blank, an empty string is stored even
    	// when later rows hold specs.
    	if(triggers.length == 0 || 
    			triggers[0].getSpec().trim().length() == 0) {
    		configuration.setAttribute("-jp_trigger", "");
    		return;
    	}
    	
    	StringBuffer sb = new StringBuffer(convertRowToTrigger(triggers[0]).toString());
    	
    	// Later blank rows are skipped. For example, specs in rows 0 and 2 with row 1 blank give
    	// two comma-separated triggers.
    	for(int i = 1; i < triggers.length; i++) {
    		if(triggers[i].getSpec().trim().length() != 0) {
    			sb.append(',');
    			sb.append(convertRowToTrigger(triggers[i]).toString());
    		}
    	}
    	
    	configuration.setAttribute("-jp_trigger", sb.toString());
    }
    
    private Trigger convertRowToTrigger(TriggerRow row) {
		if (row.getSpec().trim().length() == 0) {
			return null;
		}

		String spec = row.getSpec();
		String method = spec;
		String pack = null;

		// The spec is split at its last dot, so a.b.C.run() gives package a.b.C and method run. A
		// spec with no dot keeps pack null and uses the whole spec, unchanged, as the method.
		int lastDot = spec.lastIndexOf('.');
		if (lastDot >= 0) {
			method = spec.substring(lastDot + 1);
			if (method.endsWith("()")) {
				method = method.substring(0, method.length() - 2);
			}
			pack = spec.substring(0, lastDot);
		}

		// The event and action values are narrowed to byte for the trigger.
		Trigger trigger = new CoverageTrigger(pack, method, (byte) row.getEvent().getValue(), (byte) row
				.getAction().getValue(), row.getParameter(), 
				row.getFirstFire(), row.getFireFrequency(), row
				.getFireNum(),row.getTriggerType());
		trigger.enabled = row.isEnabled();
		return trigger;

	}   
}
