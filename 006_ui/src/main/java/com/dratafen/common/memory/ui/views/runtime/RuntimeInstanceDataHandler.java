/*
 * Keeps per-class instance counts for a running process, built from class-info and instance-data
 * messages, and passes every data entry to a runtime session as well. processClass registers a
 * class by ID. updateData then applies either a full message, which first clears everything, or an
 * incremental one. Only registered classes with a nonzero live, cumulative or heap count get a
 * local row, and a running total stays in step with the rows. The public methods synchronize on
 * the handler, so message threads and readers share the tables under one lock.
 */
package com.dratafen.common.memory.ui.views.runtime;

import com.dratafen.datasource.session.md.InstanceViewBuilder;
import com.dratafen.datasource.session.md.InstanceViewConfig;
import com.dratafen.datasource.session.md.InstanceViewData;
import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.session.md.MDRuntimeSession;
import com.dratafen.datasource.session.md.MDRuntimeSessionFactory;
import com.dratafen.datasource.util.Categories;
import com.dratafen.util.connect.messages.MDClassInfoMessage;
import com.dratafen.util.connect.messages.MDInstanceDataMessage;

import java.util.Hashtable;

public class RuntimeInstanceDataHandler {

    private MDRuntimeSession session;
    private Categories cats;

    public RuntimeInstanceDataHandler(Categories cats) {
        session = MDRuntimeSessionFactory.createSession();
        this.cats = cats;
    }

    /**
     * Class info by class ID, filled only by processClass. A data entry whose ID is absent here
     * still reaches the session but never gets a local row.
     */
    private Hashtable<Long, MDClassInfoMessage> classes = new Hashtable<Long, MDClassInfoMessage>();
    /**
     * Rows currently tracked, keyed by class ID. Each row keeps the class info that was looked up
     * when it was inserted.
     */
    private Hashtable<Long, MDClassData> data = new Hashtable<Long, MDClassData>();
    /**
     * Sum over all rows in data. It has no class info and is cleared only by a full message.
     */
    private MDClassData totalData = new MDClassData(null);

    public synchronized void processClass(MDClassInfoMessage cMsg) {
        classes.put(cMsg.getClassID(), cMsg);
        session.addClassInfo(cMsg.getClassID(), cMsg.getClassName(), cMsg.getSourceFile());
    }

    public synchronized void updateData(MDInstanceDataMessage msg) {
        // A status of 0 marks a full message, so the session and the local rows are emptied before
        // the new values go in. Any other status, 2 included, is handled as incremental.
        if (msg.getStatus() == 0) {
            session.resetClassData();
            receiveFullMessage(msg);
        } else {
            // update using incremental messages
            receiveIncrementalMessage(msg);
        }
        // Status 2 closes the batch. The session is told the data is complete, then a view with
        // criteria 1 over the default matcher is built, and the heap counts of its total and of
        // its first row are printed to standard output.
        if (msg.getStatus() == 2) {
            session.finishedClassData();
            try {

                InstanceViewConfig cfg = session.getInstanceViewConfig(
                        session.getDefaultMatcher(), 1, cats);

                InstanceViewBuilder builder = session.getInstanceViewBuilder(cfg);
                builder.process();

                InstanceViewData data = builder.getData();
                InstanceViewDataObject row = (InstanceViewDataObject) data.getTotals();
                System.out.println("Total: " + row.getHeapCount());


                InstanceViewDataObject[] rows = (InstanceViewDataObject[]) data.getRows(2);
                row = rows[0];
                System.out.println(row.getName() + ": " + row.getHeapCount());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns a new array holding the row objects themselves, in Hashtable order, so later updates
     * change their fields in place.
     */
    public synchronized MDClassData[] getRows() {
        return data.values().toArray(new MDClassData[0]);
    }

    /**
     * Returns the same object on every call; later messages update it in place.
     */
    public synchronized MDClassData getTotalRow() {
        return totalData;
    }

    private void addClassData(MDInstanceDataMessage.ClassData classData) {
        // Callers check containsKey before calling here, so the class info found is non-null.
        MDClassData cData = new MDClassData(classes.get(classData.getID()));
        setValues(cData, classData);
        data.put(classData.getID(), cData);
        addToTotal(cData);
    }

    private void setValues(MDClassData cData, MDInstanceDataMessage.ClassData data) {
        cData.nbrLiveInstances = data.getLiveUCCount();
        cData.nbrHeapInstances = data.getLiveHeapCount();
        cData.sizeLiveInstances = data.getLiveUCSize();
        cData.sizeHeapInstances = data.getLiveHeapSize();
        // Dead values are cumulative minus live. For example, a cumulative count of 8 with 3 live
        // gives 5 dead, and sizes follow the same rule.
        cData.nbrDeadInstances = data.getCumulUCCount() - cData.nbrLiveInstances;
        cData.sizeDeadInstances = data.getCumulUCSize() - cData.sizeLiveInstances;
    }

    private void receiveFullMessage(MDInstanceDataMessage msg) {
        data.clear();
        // The total must be cleared along with the rows, or addClassData would add on top of the
        // sums left from the previous full message.
        totalData.clear();
        MDInstanceDataMessage.ClassData[] classData = msg.getClassData();
        for (int i = 0; i < msg.getNumClasses(); i++) {
            // Every entry goes to the session, including those skipped below for being
            // unregistered or empty.
            session.addClassData(classData[i].getID(), classData[i].getLiveUCCount(),
                    classData[i].getLiveUCSize(),
                    classData[i].getCumulUCCount(),
                    classData[i].getCumulUCSize(),
                    classData[i].getLiveHeapCount(),
                    classData[i].getLiveHeapSize());

            if (!classes.containsKey(classData[i].getID())) {
                continue;
            }
            // Only the three counts are tested, so an entry whose counts are all zero is dropped
            // even if its sizes are not.
            if (classData[i].getLiveUCCount() == 0 &&
                    classData[i].getCumulUCCount() == 0 &&
                    classData[i].getLiveHeapCount() == 0) {
                continue;
            }
            addClassData(classData[i]);
        }
    }

    private void receiveIncrementalMessage(MDInstanceDataMessage msg) {
        MDInstanceDataMessage.ClassData[] classData = msg.getClassData();
        for (int i = 0; i < msg.getNumClasses(); i++) {
            session.addClassData(classData[i].getID(), classData[i].getLiveUCCount(),
                    classData[i].getLiveUCSize(),
                    classData[i].getCumulUCCount(),
                    classData[i].getCumulUCSize(),
                    classData[i].getLiveHeapCount(),
                    classData[i].getLiveHeapSize());
            if (!classes.containsKey(classData[i].getID())) {
                continue;
            }
            MDClassData cData = data.get(classData[i].getID());
            // A class with no row yet is added, unless all its counts are zero.
            if (cData == null) {
                if (classData[i].getLiveUCCount() == 0 &&
                        classData[i].getCumulUCCount() == 0 &&
                        classData[i].getLiveHeapCount() == 0) {
                    continue;
                }
                addClassData(classData[i]);
            } else {
                // An existing row whose counts have all dropped to zero is removed, and its last
                // values are taken off the total.
                if (classData[i].getLiveUCCount() == 0 &&
                        classData[i].getCumulUCCount() == 0 &&
                        classData[i].getLiveHeapCount() == 0) {
                    cData = data.remove(classData[i].getID());
                    removeFromTotal(cData);
                    continue;
                } else {
                    cData = data.get(classData[i].getID());
                    // The old values are subtracted before setValues and the new ones added after,
                    // which keeps the total exact. For example, a live total of 10 with this row
                    // at 3 becomes 7, then 12 if the row now has 5.
                    removeFromTotal(cData);
                    setValues(cData, classData[i]);
                    addToTotal(cData);
                }
            }

        }
    }

    private void removeFromTotal(MDClassData cData) {
        totalData.nbrLiveInstances = totalData.nbrLiveInstances - cData.nbrLiveInstances;
        totalData.nbrHeapInstances = totalData.nbrHeapInstances - cData.nbrHeapInstances;
        totalData.nbrDeadInstances = totalData.nbrDeadInstances - cData.nbrDeadInstances;
        totalData.sizeLiveInstances = totalData.sizeLiveInstances - cData.sizeLiveInstances;
        totalData.sizeHeapInstances = totalData.sizeHeapInstances - cData.sizeHeapInstances;
        totalData.sizeDeadInstances = totalData.sizeDeadInstances - cData.sizeDeadInstances;
    }

    private void addToTotal(MDClassData cData) {
        totalData.nbrLiveInstances = totalData.nbrLiveInstances + cData.nbrLiveInstances;
        totalData.nbrHeapInstances = totalData.nbrHeapInstances + cData.nbrHeapInstances;
        totalData.sizeLiveInstances = totalData.sizeLiveInstances + cData.sizeLiveInstances;
        totalData.sizeHeapInstances = totalData.sizeHeapInstances + cData.sizeHeapInstances;
        totalData.nbrDeadInstances = totalData.nbrDeadInstances + cData.nbrDeadInstances;
        totalData.sizeDeadInstances = totalData.sizeDeadInstances + cData.sizeDeadInstances;
    }

    /**
     * One row of values for a class, filled by setValues from the message's live, heap and
     * cumulative figures. It serves as the total row when cMsg is null.
     */
    public static class MDClassData {

        public long nbrLiveInstances;
        public long nbrHeapInstances;
        public long nbrDeadInstances;
        public long sizeLiveInstances;
        public long sizeHeapInstances;
        public long sizeDeadInstances;
        public MDClassInfoMessage cMsg;

        public MDClassData(MDClassInfoMessage msg) {
            cMsg = msg;
        }

        /**
         * Zeroes the six numbers but keeps cMsg.
         */
        public void clear() {
            nbrLiveInstances = 0;
            nbrHeapInstances = 0;
            nbrDeadInstances = 0;
            sizeLiveInstances = 0;
            sizeHeapInstances = 0;
            sizeDeadInstances = 0;
        }
    }
}
