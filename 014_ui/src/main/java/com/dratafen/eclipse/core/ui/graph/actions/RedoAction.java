/*
 * Declares a class with no fields, methods or supertype beyond Object.
 */
package com.dratafen.eclipse.core.ui.graph.actions;

public class RedoAction {
}
