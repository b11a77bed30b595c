package com.dratafen.common.components;

/**
 * Named source of selected code. Implementations here return null when nothing is selected.
 */
public interface ICodeView {

    /**
     * Return the name of this view.
     */
    String getName();

    /**
     * Return the code which is in the selection.
     */
    ICode[] getSelectedCode();
}
