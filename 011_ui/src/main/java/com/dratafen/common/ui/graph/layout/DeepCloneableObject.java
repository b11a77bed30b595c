package com.dratafen.common.ui.graph.layout;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This class is the parent of the other objects
 * that need to be deep cloned. We want deep cloning to happen only
 * once; we introduced the "shadow" cloned object to prevent
 * multiple deep cloning, for the same object. The same object
 * that gets deep cloned twice (for example), will have the same "shadow".
 *
 */
public class DeepCloneableObject implements IDeepCloneable {

    /**
     * Shared by all instances. It records each object that has been given a shadow so
     * invalidateAllShadow can clear them all. It grows until that method is called.
     */
    static Vector clonedBuffer = new Vector(5000);
    
    /**
     * Caches this object's clone. While set, deepClone returns the same copy, so shared references
     * map to one clone.
     */
    DeepCloneableObject shadow=null;
    
    /**
     * Returns a deep cloned object. 
     */
    public IDeepCloneable deepClone() throws DeepCloneException{
        if (shadow == null) {
            // Object not cloned yet
            try {
                // The shadow is assigned before deepCloneInternal runs. A cycle that reaches this
                // object again gets the partly built shadow instead of recursing.
                shadow = createNewInstance();
                deepCloneInternal(shadow);
            } catch(DeepCloneException dce) {
                // Deep cloning is not possible for this object;
                // invalidate all changes that took place up to this moment.
                invalidateAllShadow();
                invalidateShadow();
                // Shadows recorded so far are cleared, and a new exception without the original
                // one is thrown.
                throw new DeepCloneException();
            }
            // Shadows persist after the call returns. A later deep clone reuses the old copies
            // unless invalidateAllShadow is called between cloning passes.
            clonedBuffer.add(this); // Add to clonedBuffer, to invalidate this changes, if necessary
        }
        return shadow;
    }

    
    /**
     * This is the implementation of the deep clone; here we assume
     * that a shadow object has been created; but not cloned yet.
     * Subclasses copy their state into the shadow object here.
     *
     * @param cloneInstance The new instance shadow object; it needs to
     * become a deep clone of this object.
     * 
     */
    protected void deepCloneInternal(DeepCloneableObject cloneInstance) throws DeepCloneException{
    }
    
    
    /**
     * Concrete classes implementing this methods have the responsability
     * to make sure that the new instance is of the correct type, Example:
     * 
     * ex: public Class A extends DeepCloneableObject  
     * 
     *   public DeepCloneableObject createNewInstance() {
     *          A a = A();
     *          return a;
     *   }
     *
     */
    public DeepCloneableObject createNewInstance() {
        // Subclasses must override this to return their own type. The base class creates a plain
        // DeepCloneableObject.
        return new DeepCloneableObject();
    }
    
    
    public void invalidateShadow() {
        shadow = null;
    }
    
    /**
     * Removes the shadow objects from all deep cloneable objects
     * that have been cloned in a deep cloning context.
     *
     */
    public static void invalidateAllShadow() {
        for (int i=0;i<clonedBuffer.size();i++) {
            ((DeepCloneableObject)clonedBuffer.elementAt(i)).invalidateShadow();
        }
        // Clears every recorded shadow first, then empties the buffer.
        clonedBuffer.removeAllElements();
    }
    
    /**
     * Deep clones the vector containing elements that implement IDeepCloneable.
     * @param v A vector containing IDeepCloneable objects
     * @return A new vector contating deep cloned IDeepCloneable objects.
     */
    public static Vector deepClone(Vector v) throws DeepCloneException{
        // Every element must implement IDeepCloneable, otherwise the cast throws
        // ClassCastException. Order is kept, and repeated elements share one clone.
        Vector clone = new Vector(v.size());
        for (int i=0;i<v.size();i++) {
            clone.add(((IDeepCloneable)v.elementAt(i)).deepClone());
        }
        return clone;
    }
    
    /**
     * Deep clones the Hashtable from a Hashtable that contains IDeepCloneable objects.
     * @param h The Hashtable contaning IDeepCloneable objects.
     * @param cloneKey Whether the keys are deep cloned as well.
     * @return A Hashtable with the deep cloned IDeepCloneable objects.
     */
    public static Hashtable deepClone(Hashtable h, boolean cloneKey) throws DeepCloneException{
        Hashtable clone = new Hashtable(h.size());
        
        Iterator iter = h.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            // With cloneKey false, the new table keeps the original key objects and only the
            // values are copied.
            if (cloneKey) {
                clone.put(((IDeepCloneable)entry.getKey()).deepClone(),((IDeepCloneable)entry.getValue()).deepClone());
            } else {
                clone.put(entry.getKey(),((IDeepCloneable)entry.getValue()).deepClone());
            }
        }
        return clone;
    }
}
