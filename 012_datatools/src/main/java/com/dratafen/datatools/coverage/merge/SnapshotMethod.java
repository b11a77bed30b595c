package com.dratafen.datatools.coverage.merge;

import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.ConditionData;
import com.dratafen.datasource.session.cov.MethodData;
import com.dratafen.datasource.session.cov.SwitchData;

import java.util.ArrayList;
import java.util.List;

/**
* Class that contains coverage data about a method.
*/
public class SnapshotMethod implements MethodData {
    /**
     * Counter shared by all instances. Ids are issued in creation order, starting at 1.
     */
    private static long newId = 0;
    
    private ClassData owningClass;  // Indicates which class this is a method of.
    private long methodChecksum;    // Checksum of method bytecodes.
    private long lineChecksum;      // Checksum of line number table.
    private long methodId;          // Method ID.
    private String methodName;      // Method name.
    private String signature;       // Method signature.
    private int numLines;           // Number of lines in method.
    private int startingLine;       // Starting line number.
    private boolean hit;	        // Has this method ever been executed?
    
    private boolean hasLineData;
    private int levelOfDetail;                  // Controls number of data tables
    /**
     * Maps a level of detail to its rank, so level 1 ranks 2 and level 2 ranks 1. Level 2
     * therefore counts as less detailed than level 1. Valid levels are 0 to 4.
     */
    private int[] levelOfDetailMap = {0,2,1,3,4}; //used to allow ordinal 2 to be looked upon as
                                                    //less than 1 - in detail level terms
    private boolean[] linesHit;			        // Has this line ever been executed?
    private boolean[] linesInCatchBlock;		    // Is this line handling an exception?
    private boolean[] lineHasCode;              // Does this line contain code?
    private boolean hasConditions;              // Flag for condition information
    private boolean hasSwitches;                // Flag for switch information
    private ConditionData[] conditions;         // Conditionality information
    private SwitchData[] switches;              // Switch method information.
    /**
     * Entries are cast to SnapshotMethod in findDuplicateMethod and getCompleteMethodList, so only
     * SnapshotMethod instances may be added.
     */
    private List duplicateMethods;              // Unrecognized methods have the same name, but not the same checksum.
    private boolean discarded;                  // Keeps track if element has been discarded
   
    public SnapshotMethod(ClassData snapshotClass, MethodData methodDef) {
        // This takes a fresh id from the shared counter rather than the id of methodDef.
        methodId = newMethodId();
        methodName = methodDef.getName();
        signature = methodDef.getSig();
        numLines = methodDef.getNumLines();
        startingLine = methodDef.getStartLine();
        hit = methodDef.wasHit();
        owningClass = snapshotClass;
    
        // Retrieve instrumentation info from the given method
        hasLineData = methodDef.hasLineData();
        hasConditions = methodDef.hasConditions();
        hasSwitches = methodDef.hasSwitches();
        levelOfDetail = methodDef.levelOfDetail();
        methodChecksum = methodDef.getMethodChecksum();
        lineChecksum = methodDef.getLineChecksum();
        
        // Add all of the snapshot info (if it exists) to this method
        addLineData(methodDef);
        addConditionData(methodDef);
        addSwitchData(methodDef);

        duplicateMethods = new ArrayList();
        discarded = false;
    }

    public SnapshotMethod(long methodId, String methodName, String methodSig, int numLines, int startLine,
                          int levelOfDetail, long methodChecksum, long lineChecksum){
        this.methodId = methodId;
        this.methodName = methodName;
        this.signature = methodSig;
        this.numLines = numLines;
        this.startingLine = startLine;
        this.levelOfDetail = levelOfDetail;
        this.methodChecksum = methodChecksum;
        this.lineChecksum = lineChecksum;
        
        // Only linesHit is allocated here. linesInCatchBlock and lineHasCode stay null until
        // setLineHasCode or addLineData, and hasLineData stays false.
        linesHit = new boolean[numLines];
        for (int i = 0; i < linesHit.length; i++) {
            linesHit[i] = false;
        }

        duplicateMethods = new ArrayList();
        discarded = false;
    }
        
    
    public long getID() {
        return methodId;
    }
    
    public boolean wasHit() {
        return hit;
    }
    
    public boolean lineInCatchBlock(int lineNum)
    {
        // Line numbers index 0 to numLines - 1 within the method, the same indexes addLineData
        // fills.
        return linesInCatchBlock[lineNum];
    }
    
    public ClassData getOwningClass(){
        return owningClass;
    }
    
    public int getNumLines(){
        return numLines;
    }
    
    public int getStartLine(){
        return startingLine;
    }
    
    public SwitchData[] getSwitchData()
    {
        return switches;
    }
    
    public boolean hasLineData() {
        return hasLineData;
    }
    
    public boolean hasConditions() {
        return hasConditions;
    }
    
    public boolean hasSwitches() {
        return hasSwitches;
    }
    
    public String getSig(){
        return signature;
    }
    
    public boolean lineHit(int lineNum)
    {
        return linesHit[lineNum];
    }
    
    public int levelOfDetail(){
        return levelOfDetail;
    }
    
    public String getName(){
        return methodName;
    }
        
    public long getMethodChecksum(){
        return methodChecksum;
    }
    
    public long getLineChecksum(){
        return lineChecksum;
    }
    
    public boolean lineHasCode(int lineNum){
        return lineHasCode[lineNum];
    }
    
    public void setLineHasCode(boolean[] lhc){
        // The given array itself is stored and later or-ed into by merge().
        lineHasCode = lhc;
    }
    
    public ConditionData[] getConditions(){
        return conditions;
    }
    
    public boolean isDiscarded(){
        return discarded;
    }
    
    public void setDiscarded(boolean b){
        discarded = b;
    }
    
    public void addDuplicateMethod(MethodData method){
        duplicateMethods.add(method);
    }
    
    //Return the method with this checksum in the duplicate methods list
    public SnapshotMethod findDuplicateMethod(long checksum){
        for (int i = 0; i < duplicateMethods.size(); i++){
            SnapshotMethod duplicate = (SnapshotMethod)duplicateMethods.get(i);
            if (duplicate.getMethodChecksum() == checksum) return duplicate;
        }
        
        // If we got here, it wasn't found in the list.
        return null;
    }

    /**
     * A discarded method yields an empty list, which drops its duplicates as well.
     */
    public List getCompleteMethodList(){
        List completeList = new ArrayList();
        if (!isDiscarded()){
            completeList.add(this);
            for (int i = 0; i < duplicateMethods.size(); i++){
                SnapshotMethod m = (SnapshotMethod)duplicateMethods.get(i);
                completeList.add(m);
            }
        }
        return completeList;
    }
    
    //First, this method creates the data structures to hold
    //the information. Then it sets values to the passed in argument.
    public void addLineData(MethodData methodDef){
        if (methodDef.hasLineData()){
            // The arrays are sized by this method's numLines, and methodDef is queried for each of
            // those indexes.
            linesHit = new boolean[numLines];
            linesInCatchBlock = new boolean[numLines];
            lineHasCode = new boolean[numLines];
            
            for (int i = 0; i < numLines; i++){
                linesHit[i] = methodDef.lineHit(i);
                linesInCatchBlock[i] = methodDef.lineInCatchBlock(i);
                lineHasCode[i] = methodDef.lineHasCode(i);
            }
        }
    }
    
    //First, this method creates the data structures to hold
    //the information. Then it makes a copy of the information
    //passed in.
    public void addConditionData(MethodData methodDef){
        if (methodDef.hasConditions()){
            ConditionData[] conditionData = methodDef.getConditions();
            conditions = new ConditionData[conditionData.length];
            
            for (int i = 0; i < conditionData.length; i++){
                // Null entries in the source stay null here. merge() skips an index only where
                // both sides are null.
                if (conditionData[i] != null)
                    conditions[i] = new SnapshotCondition(this,conditionData[i]);
            }
        }
    }
    
    //First, this method creates the data structures to hold
    //the information. Then it makes a copy of the information
    //passed in.
    public void addSwitchData(MethodData methodDef){
        if (methodDef.hasSwitches())
        {
            SwitchData [] switchData = methodDef.getSwitchData();
            switches = new SwitchData[switchData.length];
            
            for (int i = 0; i < switchData.length; i++){
                if (switchData[i] != null){
                    switches[i] = new SnapshotSwitch(this,switchData[i]);
                }
            }
        }
    }
    
    //Or the hit flag of this method with that of the other method.
    //Line data, conditions and switches missing here are taken over from
    //the other method; otherwise their values are or-ed together.
    public void merge(MethodData method) {
        assert(levelOfDetail < levelOfDetailMap.length);
        // Compares ranks, not raw levels. Current 1 with other 2 keeps 1, since rank 2 beats rank
        // 1. Current 2 with other 1 becomes 1.
        if (levelOfDetailMap[levelOfDetail] < levelOfDetailMap[method.levelOfDetail()])
                levelOfDetail = method.levelOfDetail();
        // Hit flags only ever go from false to true, so merging in any order gives the same
        // result.
        hit = hit || method.wasHit();
        
        if (method.hasLineData()){
            if (!hasLineData){
                hasLineData = true;
                // The first line data seen is copied whole. Later data is or-ed in line by line.
                addLineData(method);
            }
            else {
                //Merge the two sets
                for (int i = 0; i < linesHit.length; i++){
                    // The other method is read at every index of this one, so it needs at least as
                    // many lines.
                    linesHit[i] = linesHit[i] || method.lineHit(i);
                    linesInCatchBlock[i] = linesInCatchBlock[i] || method.lineInCatchBlock(i);
                    lineHasCode[i] = lineHasCode[i] || method.lineHasCode(i);
                }
            }
        }
        
        if (method.hasConditions()){
            if (!hasConditions){
                hasConditions = true;
                addConditionData(method);
            }
            else {
                ConditionData[] thisMethod = getConditions();
                ConditionData[] otherMethod = method.getConditions();
                
                // Conditions are matched by array index. Where both exist at an index, they are
                // expected to share an opcode.
                for (int i = 0; i < thisMethod.length; i++){
                    SnapshotCondition thisCondition = (SnapshotCondition)thisMethod[i];
                    SnapshotCondition otherCondition = (SnapshotCondition)otherMethod[i];
                    assert(!(thisCondition != null && otherCondition != null) || thisCondition.getOpcode() == otherCondition.getOpcode());
                    if (thisCondition != null || otherCondition != null){
                        if (thisCondition == null) thisMethod[i] = new SnapshotCondition(this, otherCondition);
                        else {
                            //Now we just have to set the true/false values
                            thisCondition.setTrueHit(thisCondition.wasTrueHit() || ((otherCondition != null) && otherCondition.wasTrueHit()));
                            thisCondition.setFalseHit(thisCondition.wasFalseHit() || ((otherCondition != null) && otherCondition.wasFalseHit()));
                        }
                    }
                }
            }
        }
        
        if (method.hasSwitches()){
            if (!hasSwitches){
                hasSwitches = true;
                addSwitchData(method);
            }
            else {
                SwitchData[] thisMethod = getSwitchData();
                SwitchData[] otherMethod = method.getSwitchData();
                
                for (int i = 0; i < thisMethod.length; i++){
                    SnapshotSwitch thisSwitch = (SnapshotSwitch)thisMethod[i];
                    SnapshotSwitch otherSwitch = (SnapshotSwitch) otherMethod[i];
                    if (thisSwitch != null || otherSwitch != null){
                        // An index with no switch in the other method is left unchanged.
                        if (otherSwitch == null) continue;
                        if (thisSwitch == null) thisMethod[i] = new SnapshotSwitch(this, otherSwitch);
                        else {
                            // Matched switches are combined in place inside this method's array.
                            thisSwitch.merge(otherSwitch);
                        }
                    }
                }
            }
        }
    }
    
    private static long newMethodId() {
        return ++newId;
    }
}
