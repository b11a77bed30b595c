package com.raldaro.jclass.swt.util;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A Label subclass with no added state or behavior. Parent and style pass unchanged to Label, so
 * Label's style rules, null-parent check and thread checks all apply.
 */
public class TextRenderer extends Label {

    /**
     * Constructs a new instance of this class given its parent and a style
     * value describing its behavior and appearance.
     * <p>
     * The style value is either one of the style constants defined in class
     * <code>SWT</code> which is applicable to instances of this class, or
     * must be built by <em>bitwise OR</em>'ing together (that is, using the
     * <code>int</code> "|" operator) two or more of those
     * <code>SWT</code> style constants. The class description lists the
     * style constants that are applicable to the class. Style bits are also
     * inherited from superclasses.
     * </p>
     * 
     * @param parent
     *            a widget which will be the parent of the new instance (cannot
     *            be null)
     * @param style
     *            the style of widget to construct
     * 
     * @exception IllegalArgumentException
     *                <ul>
     *                <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
     *                </ul>
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if called from the wrong
     *                thread</li>
     *                <li>ERROR_INVALID_SUBCLASS - if this class is not an
     *                allowed subclass</li>
     *                </ul>
     * 
     * @see SWT#SEPARATOR
     * @see SWT#HORIZONTAL
     * @see SWT#VERTICAL
     * @see SWT#SHADOW_IN
     * @see SWT#SHADOW_OUT
     * @see SWT#SHADOW_NONE
     * @see #getStyle
     */
    public TextRenderer(Composite parent, int style) {
        // All construction is delegated to Label, including its checks on the parent and the
        // calling thread.
        super(parent, style);
    }

    /**
     * Permits subclassing of Label from outside the toolkit package.
     */
    @Override
    protected void checkSubclass() {
    }

}
