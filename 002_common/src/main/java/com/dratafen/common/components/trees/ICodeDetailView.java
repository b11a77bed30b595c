package com.dratafen.common.components.trees;

import com.dratafen.common.components.ICodeView;

/**
 * Interface for panels that represent details for jar files/classes etc
 *
 *
 */
public interface ICodeDetailView extends ICodeView {

	/**
	 * This interface must be able to maintain state. When provided with a null
	 * codeTreeModel, the component will display its default tree (usually an
	 * empty list or a message showing there are no classes to display.)
	 *
	 * @param codeTreeModel model to display
	 */
	void setCodeTreeModel(CodeTreeModel codeTreeModel);

	/**
	 * Get the current codeTreeModel being displayed
	 *
	 * @return the current model
	 */
	CodeTreeModel getCodeTreeModel();

	/**
	 * Determines whether this detail view can handle the particular
	 * codeTreeModel -- jar/war/class. Can be extended to determine whether it
	 * should handle methods, etc.
	 *
	 * @param codeTreeModel model to check
	 * @return true if this panel can display this tree
	 */
	boolean canView(CodeTreeModel codeTreeModel);

	/**
	 * True if the object is in a valid state. Objects that require users to 
	 * select elements to hold are valid only if the tree elements are 
	 * so-selected. 
	 * 
	 * @see #setCodeTreeModel(CodeTreeModel)
	 * @return true if the object is in a valid state. 
	 */
	public boolean isAcceptable(); 
}
