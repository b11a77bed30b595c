package com.dratafen.eclipse.coverage.ui.views.sourceview;

/**
 * One row of the source view: the line, its text and its method, as the report's source lines
 * hold them.
 */
public class SourceData extends com.dratafen.datatools.coverage.source.SourceData {
}
