package com.dratafen.eclipse.coverage.ui.views.runtimebrowser;

import com.dratafen.common.runtime.messages.ConsoleMessage;
import com.dratafen.common.runtime.session.MessageBroker;
import com.dratafen.common.runtime.session.Session;
import com.dratafen.datasource.model.coverage.RuntimeClassNode;
import com.dratafen.datasource.model.coverage.RuntimeMethodNode;
import com.dratafen.util.connect.messages.CovClassInfoMessage;
import com.dratafen.util.connect.messages.CovHitDataMessage;
import com.dratafen.util.connect.messages.CovMethodInfoMessage;
import com.dratafen.util.connect.messages.Message;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * Class for getting and retrieving data from
 * the dratafen agent.
 *
 */
public class RuntimeDataHandler implements MessageBroker.MessageListener {
    /* The complete class data */
    private List<RuntimeClassNode> classes;
    
    /* Class data for joining methods and hit data */
    private Hashtable<Long, RuntimeClassNode> classNodes;
    
    /* Method data for joining hit data */
    private Hashtable<Long, RuntimeMethodNode> methodNodes;
    
    /* The viewers to be updated through the listener */
    private Viewer classesViewer;
    private Viewer methodsViewer;
    
    /**
     * Joins three message streams. Class info creates class nodes keyed by class ID, method info
     * attaches method nodes to an already known class, and hit data updates those methods. Viewers
     * are touched only through Display.asyncExec.
     */
    public RuntimeDataHandler(Viewer classesViewer, Viewer methodsViewer) {
        this.classesViewer = classesViewer;
        this.methodsViewer = methodsViewer;
        
        classes = new CopyOnWriteArrayList<RuntimeClassNode>();
        classNodes = new Hashtable<Long, RuntimeClassNode>();
        methodNodes = new Hashtable<Long, RuntimeMethodNode>();
    }
    
    /**
     * Add all the necessary listeners to the specified session.
     * 
     * @param session the session to be listened to.
     */
    public void addMessageListener(Session session) {
        // These IDs match the cases in receiveMessage, and removeMessageListener must remove
        // exactly the same set.
        session.addMessageListener(this, CovClassInfoMessage.COV_CLASS_INFO_ID);
        session.addMessageListener(this, CovMethodInfoMessage.COV_METHOD_INFO_ID);
        session.addMessageListener(this, CovHitDataMessage.COV_HIT_DATA_ID);
        session.addMessageListener(this, ConsoleMessage.START_USE_CASE_REPLY);
    }
    
    /**
     * Remove all the necessary listeners to the specified session.
     * 
     * @param session the session not to be listened to.
     */
    public void removeMessageListener(Session session) {
        session.removeMessageListener(this, CovClassInfoMessage.COV_CLASS_INFO_ID);
        session.removeMessageListener(this, CovMethodInfoMessage.COV_METHOD_INFO_ID);
        session.removeMessageListener(this, CovHitDataMessage.COV_HIT_DATA_ID);
        session.removeMessageListener(this, ConsoleMessage.START_USE_CASE_REPLY);
    }
    
    /**
     * Returns true for the three data messages. The clear message breaks out and returns false, as
     * do unknown IDs.
     */
    public boolean receiveMessage(Message msg) {
        switch (msg.msgID()) {
            case ConsoleMessage.START_USE_CASE_REPLY : {
                // clear data
                clearViewers();
                break;
            }
            case CovClassInfoMessage.COV_CLASS_INFO_ID : {
                // class info
                RuntimeClassNode cNode = new RuntimeClassNode((CovClassInfoMessage)msg);

                classNodes.put(((CovClassInfoMessage)msg).getClassID(), cNode);
                // classes is the list handed to the class viewer as input; classNodes only indexes
                // the same nodes by ID.
                classes.add(cNode);
                refreshViewers();
                return true;
            }
            case CovMethodInfoMessage.COV_METHOD_INFO_ID : {
                // method info
                CovMethodInfoMessage mMsg = (CovMethodInfoMessage)msg;
                RuntimeClassNode cnode = classNodes.get(mMsg.getClassID());
                
                // A method whose class has not arrived yet is dropped, and any later hit data for
                // it is ignored.
                if (cnode != null) {
                    RuntimeMethodNode mnode = new RuntimeMethodNode(cnode, mMsg);
                    
                    methodNodes.put(mMsg.getMethodID(), mnode);
                }
                
                refreshViewers();
                return true;
            }
            case CovHitDataMessage.COV_HIT_DATA_ID : {
                // hit data
                updateHitData((CovHitDataMessage)msg);
                refreshViewers();
                return true;
            }
        }

        return false;
    }
    
    /**
     * Update the coverage data.
     * 
     * @param msg a hit data message
     */
    public void updateHitData(CovHitDataMessage msg) {
        boolean dataUpdated = false;
        RuntimeClassNode cNode = null;
        CovHitDataMessage.MethodHitData data[] = msg.getMethodHitData();
        
        // The loop is bounded by getNumMethods, not data.length, so the message must carry at
        // least that many entries.
        for (int i = 0; i < msg.getNumMethods(); ++i) {
            RuntimeMethodNode method = methodNodes.get(data[i].getid());
            
            if (method != null) {
                cNode = (RuntimeClassNode)method.getParent();
                
                if (cNode != null) {
                    method.update(cNode, data[i].gethitLines(), data[i].gethitCatchLines());
                    dataUpdated = true;
                }
            }
        }
        
        // Refreshes only when at least one known method was updated.
        if (dataUpdated) refreshViewers();
    }
    
    /**
     * Refresh the viewers asynchronously, alter the
     * class viewer's input to force a refresh and
     * update the method viewer so the total and hit
     * lines is correct.
     */
    private void refreshViewers() {
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                // Setting the same list again makes the class viewer rebuild its rows. Refreshing
                // the method viewer recomputes the line counts for the current class.
                classesViewer.setInput(classes);
                methodsViewer.refresh();
            } 
        });
    }
    
    /**
     * Remove all the nodes cached locally and set the
     * viewers' inputs to null.
     */
    public void clearViewers() {
        // The caches are emptied at once, but the viewer inputs are cleared later on the UI
        // thread.
        classes.clear();
        classNodes.clear();
        methodNodes.clear();
        
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                classesViewer.setInput(null);
                methodsViewer.setInput(null);
            } 
        });
    }
}
