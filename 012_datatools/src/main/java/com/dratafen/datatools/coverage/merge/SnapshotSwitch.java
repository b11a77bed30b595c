package com.dratafen.datatools.coverage.merge;

import com.dratafen.datasource.session.cov.MethodData;
import com.dratafen.datasource.session.cov.SwitchData;

/**
* Class that contains coverage data about switches
*/
public class SnapshotSwitch implements SwitchData {

    private boolean[] caseHits;     // array identifying whether a case has been hit
    private int[] caseValues;       // values for the switch statement
    private int numCases;           // number of values for a variable
        
    private SwitchData next;            // Use a linked structure for multiple switches
    private int lineNumber;

    /**
     * Counts this switch plus every switch reachable through next.
     */
    private int remaining;          // Number of switches remaining including this one
    private MethodData owningMethod; // Method to which this belongs
    private boolean defaultHit;
 
    public SnapshotSwitch(MethodData snapMethod, SwitchData switchRecord) {

        // Take over the switch information passed in.
        caseHits = switchRecord.getCaseHits();
        caseValues = switchRecord.getCaseValues();
        numCases = switchRecord.numCases();
        next = switchRecord.next();
        lineNumber = switchRecord.getLineNumber();
        remaining = switchRecord.remaining();
        owningMethod = snapMethod;
        defaultHit = switchRecord.wasDefaultHit();
    
    }

    /**
     * @return the caseHits
     */
    public boolean[] getCaseHits()
    {
        return caseHits;
    }

    /**
     * @return the numcases
     */
    public int numCases()
    {
        return numCases;
    }
    
    /**
     * @return the caseValues
     */
    public int[] getCaseValues()
    {
        return caseValues;
    }

    /**
     * @return the next
     */
    public SwitchData next()
    {
        return next;
    }

    /**
     * @return the lineNumber
     */
    public int getLineNumber()
    {
        return lineNumber;
    }

    /**
     * @return the remaining
     */
    public int remaining()
    {
        return remaining;
    }

    /**
     * @return the owningMethod
     */
    public MethodData getMethod()
    {
        return owningMethod;
    }

    /**
     * @return the defaultHit
     */
    public boolean wasDefaultHit()
    {
        return defaultHit;
    }    
    
    //Merge two switch records: the default hits are or-ed, and the
    //case hits of matching case values are or-ed together.
    public void merge(SnapshotSwitch counterpartSwitchRec) {
        // Both records must have the same number of cases, with the same case values in the same
        // order. Case hits are matched by position, not by value.
        defaultHit = defaultHit || counterpartSwitchRec.wasDefaultHit();
        boolean [] otherCaseHits = counterpartSwitchRec.getCaseHits();
        int [] otherCaseValues = counterpartSwitchRec.getCaseValues();
        assert (otherCaseHits.length == caseHits.length) && (otherCaseValues.length == caseValues.length);
        for (int i = 0; i < caseHits.length; i++){
            assert (caseValues[i] == otherCaseValues[i]);
            // For example, hits {true, false} merged with {false, true} give {true, true}.
            caseHits[i] = caseHits[i] || otherCaseHits[i]; 
        }
    }
}
