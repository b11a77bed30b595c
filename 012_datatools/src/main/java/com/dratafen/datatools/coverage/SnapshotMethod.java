package com.dratafen.datatools.coverage;

import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.ConditionData;
import com.dratafen.datasource.session.cov.MethodData;
import com.dratafen.datasource.session.cov.SwitchData;
import com.dratafen.datatools.coverage.merge.SnapshotCondition;
import com.dratafen.datatools.coverage.merge.SnapshotSwitch;

import java.util.ArrayList;
import java.util.List;

public class SnapshotMethod implements MethodData {
    private long methodId;
    private String methodName;
    private String signature;
    private int numLines;
    private int startingLine;
    private boolean hit;
    private boolean[] linesHit;
    private boolean[] linesInCatchBlock;
    private boolean[] lineHasCode;
    private boolean hasLineData;
    private int levelOfDetail;
    /**
     * Indexed by levelOfDetail, where a higher entry wins when merging. Level 1 ranks 2 and level
     * 2 ranks 1, so merging level 1 into level 2 changes it to 1, while merging level 2 into level
     * 1 keeps 1. Levels must stay below 5.
     */
    private int[] levelOfDetailMap = { 0, 2, 1, 3, 4 };     // this relates the values in the levelOfDetail variable to a useful order of numeric precedence
    private boolean hasConditions;
    private boolean hasSwitches;
    private ConditionData[] conditions;
    private SwitchData[] switches;
    private List duplicateMethods;
    private boolean discarded;
    private ClassData owningClass;
    private long methodChecksum;
    private long lineChecksum;

    private static long newId = 0;

    public SnapshotMethod(ClassData snapshotClass, MethodData methodDef)
    {
        // Ids come from a static counter starting at 1. The other constructor takes its id as
        // given and does not advance the counter.
        methodId = newMethodId();
        methodName = methodDef.getName();
        signature = methodDef.getSig();
        numLines = methodDef.getNumLines();
        startingLine = methodDef.getStartLine();
        hit = methodDef.wasHit();
        owningClass = snapshotClass;
        hasLineData = methodDef.hasLineData();
        hasConditions = methodDef.hasConditions();
        hasSwitches = methodDef.hasSwitches();
        levelOfDetail = methodDef.levelOfDetail();
        methodChecksum = methodDef.getMethodChecksum();
        lineChecksum = methodDef.getLineChecksum();

        // add line data
        addLineData(methodDef);
        // add conditional data
        addConditionData(methodDef);
        // add switch data
        addSwitchData(methodDef);

        duplicateMethods = new ArrayList();
        discarded = false;
    }

    public SnapshotMethod(long methodId, String methodName, String methodSig,
                          int numLines, int startLine, int levelOfDetail, long methodChecksum,
                          long lineChecksum)
    {
        this.methodId = methodId;
        this.methodName = methodName;
        this.signature = methodSig;
        this.numLines = numLines;
        this.startingLine = startLine;
        this.levelOfDetail = levelOfDetail;
        this.methodChecksum = methodChecksum;
        this.lineChecksum = lineChecksum;

        // Only level 1 counts as having line data here. lineHasCode is left null, so
        // setLineHasCode must be called before lineHasCode(int) or a merge that ORs line data.
        hasLineData = (levelOfDetail == 1);

        linesHit = new boolean[numLines];
        linesInCatchBlock = new boolean[numLines];
        for (int i=0; i < linesHit.length; i++) {
            linesHit[i] = false;
            linesInCatchBlock[i] = false;
        }

        duplicateMethods = new ArrayList();
        discarded = false;
    }

    public long getID()
    {
        return methodId;
    }

    public boolean wasHit()
    {
        return hit;
    }

    public boolean lineInCatchBlock(int lineNum)
    {
        // lineNum is zero-based, from 0 to numLines-1.
        return linesInCatchBlock[lineNum];
    }

    public ClassData getOwningClass()
    {
        return owningClass;
    }

    public int getNumLines()
    {
        return numLines;
    }

    public int getStartLine()
    {
        return startingLine;
    }

    public SwitchData[] getSwitchData()
    {
        return switches;
    }

    public boolean hasLineData()
    {
        return hasLineData;
    }

    public boolean hasConditions()
    {
        return hasConditions;
    }

    public boolean hasSwitches()
    {
        return hasSwitches;
    }

    public String getSig()
    {
        return signature;
    }

    public boolean lineHit(int lineNum)
    {
        return linesHit[lineNum];
    }

    public int levelOfDetail()
    {
        return levelOfDetail;
    }

    public String getName()
    {
        return methodName;
    }

    public long getMethodChecksum()
    {
        return methodChecksum;
    }

    public long getLineChecksum()
    {
        return lineChecksum;
    }

    public boolean lineHasCode(int lineNum)
    {
        return lineHasCode[lineNum];
    }

    public void setLineHasCode(boolean[] lineHasCode)
    {
        this.lineHasCode = lineHasCode;
    }

    public ConditionData[] getConditions()
    {
        return conditions;
    }

    public boolean isDiscarded()
    {
        return discarded;
    }

    public void setDiscarded(boolean discard)
    {
        discarded = discard;
    }

    public void addDuplicateMethod(MethodData method)
    {
        duplicateMethods.add(method);
    }

    public SnapshotMethod findDuplicateMethod(long checksum)
    {
        for (int i = 0; i < duplicateMethods.size(); i++) {
            SnapshotMethod duplicate = (SnapshotMethod)duplicateMethods.get(i);
            // Only the method checksum is compared; a duplicate's line checksum is not checked.
            if (duplicate.getMethodChecksum() == checksum) {
                return duplicate;
            }
        }
        return null;
    }

    public List getCompleteMethodList()
    {
        List completeList = new ArrayList();
        // add the method to the list if it hasn't been discarded
        if (!isDiscarded()) {
            // A discarded method also hides all its duplicates; the list is then empty.
            completeList.add(this);
            // add any duplicate methods as well
            for (int i = 0; i < duplicateMethods.size(); i++) {
                SnapshotMethod m = (SnapshotMethod)duplicateMethods.get(i);
                completeList.add(m);
            }
        }
        return completeList;
    }

    public void addLineData(MethodData methodDef)
    {
        if (methodDef.hasLineData())
        {
            // The arrays are sized from this method's numLines, not methodDef's, and methodDef is
            // read for indices 0 to numLines-1.
            linesHit = new boolean[numLines];
            linesInCatchBlock = new boolean[numLines];
            lineHasCode = new boolean[numLines];
            for (int i=0; i < numLines; i++)
            {
                linesHit[i] = methodDef.lineHit(i);
                linesInCatchBlock[i] = methodDef.lineInCatchBlock(i);
                lineHasCode[i] = methodDef.lineHasCode(i);
            }
        }
    }

    public void addConditionData(MethodData methodDef)
    {
        if (methodDef.hasConditions()) {
            // get the conditions and wrap them in the snapshot wrappers
            ConditionData [] conditionData = methodDef.getConditions();
            conditions = new ConditionData[conditionData.length];
            for (int i=0; i < conditionData.length; i++) {
                if (conditionData[i] != null) {
                    // Null slots stay null, so positions keep matching the source array, which
                    // merge relies on when pairing by index.
                    conditions[i] = new SnapshotCondition(this, conditionData[i]);
                }
            }
        }
    }

    public void addSwitchData(MethodData methodDef)
    {
        if (methodDef.hasSwitches()) {
            // get the switches and wrap them in the snapshot wrappers
            SwitchData [] switchData = methodDef.getSwitchData();
            switches = new SwitchData[switchData.length];
            for (int i=0; i < switchData.length; i++) {
                if (switchData[i] != null) {
                    switches[i] = new SnapshotSwitch(this, switchData[i]);
                }
            }
        }
    }

    public void merge(MethodData method)
    {
        // The assert only checks this side. The other method's level also indexes the map and
        // throws if it is 5 or more.
        assert (levelOfDetail < levelOfDetailMap.length);
        // set the level of detail for the method to be the maximum value of the two methods, by converting to the index
        // used in our detail level map, and then back again
        if (levelOfDetailMap[levelOfDetail] < levelOfDetailMap[method.levelOfDetail()]) {
            levelOfDetail = method.levelOfDetail();
        }

        // logical OR the hit data together
        hit = hit || method.wasHit();

        // merge the line data (iff it has it)
        if (method.hasLineData())
        {
            if (!hasLineData) {
                hasLineData = true;
                // need to add the line data in to the new node. It will have been set up just with a numLines
                addLineData(method);
            } else {
                // logical OR the line hit data together
                for (int i=0; i < linesHit.length; i++) {
                    // This loops over this method's line count, so the other method must cover at
                    // least as many lines. ORing keeps a line marked hit once any merged run hit
                    // it.
                    linesHit[i] = linesHit[i] || method.lineHit(i);
                    linesInCatchBlock[i] = linesInCatchBlock[i] || method.lineInCatchBlock(i);
                    lineHasCode[i] = lineHasCode[i] || method.lineHasCode(i);
                }
            }
        }

        // merge the condition data (iff it has it)
        if (method.hasConditions()) {
            // merge the conditional data iff it exists
            if (!hasConditions) // we don't have the cond data yet, just copy it over
            {
                // With no conditions of our own, the other's are wrapped afresh with this method
                // as owner rather than shared.
                hasConditions = true;
                // copy the data into our structures (need to create wrappers for type information)
                addConditionData(method);
            } else {
                // we have to merge the data that exists in both nodes
                ConditionData [] thisMethod = getConditions();
                ConditionData [] otherMethod = method.getConditions();
                // Conditions are paired by array index, so both methods must list them in the same
                // order, and the other array must be at least as long. The assert requires paired
                // entries to share an opcode.
                for (int i=0; i < thisMethod.length; i++) {
                    SnapshotCondition thisCondition = (SnapshotCondition)thisMethod[i];
                    SnapshotCondition otherCondition = (SnapshotCondition)otherMethod[i];
                    assert (thisCondition == null || otherCondition == null || thisCondition.getOpcode() == otherCondition.getOpcode());
                    if (thisCondition != null || otherCondition != null) {
                        // When only the other side has an entry, that same wrapper object is
                        // placed here, so both methods then share it.
                        if (thisCondition == null)
                            thisMethod[i] = otherCondition;
                        else {
                            // merge the data
                            thisCondition.setTrueHit(thisCondition.wasTrueHit() || (otherCondition != null && otherCondition.wasTrueHit()));
                            thisCondition.setFalseHit(thisCondition.wasFalseHit() || (otherCondition != null && otherCondition.wasFalseHit()));
                        }
                    }
                }
            }
        }

        // merge the switch data (iff it has it)
        if (method.hasSwitches()) {
            // merge the switch data iff it exists
            if (!hasSwitches) // we don't have the switch data yet, just copy it over
            {
                hasSwitches = true;
                // copy the data into our structures
                addSwitchData(method);
            } else {
                // we have to merge the data that exists in both nodes
                SwitchData [] thisMethod = getSwitchData();
                SwitchData [] otherMethod = method.getSwitchData();
                // Switches are paired by index like conditions, and the other array must be at
                // least as long.
                for (int i=0; i < thisMethod.length; i++) {
                    SnapshotSwitch thisSwitch = (SnapshotSwitch)thisMethod[i];
                    SnapshotSwitch otherSwitch = (SnapshotSwitch)otherMethod[i];
                    if (thisSwitch != null || otherSwitch != null) {
                        // A null on the other side leaves this switch as it is. An entry that
                        // exists only on the other side is shared by reference, not copied.
                        if (otherSwitch != null) {
                            if (thisSwitch == null)
                                thisMethod[i] = otherSwitch;
                            else {
                                // merge the data
                                thisSwitch.merge(otherSwitch);
                            }
                        }
                    }
                }
            }
        }
    }

    private static long newMethodId()
    {
        return ++ newId;
    }
}
