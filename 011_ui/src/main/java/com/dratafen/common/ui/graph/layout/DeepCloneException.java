package com.dratafen.common.ui.graph.layout;

/**
 * Used instead of the CloneNotSupportedException class, to indicate
 * that the class is not used in a deep cloning context, that can be
 * often recursive - the same object shoud not get cloned more than once.
 * 
 */
public class DeepCloneException extends Exception{
}
