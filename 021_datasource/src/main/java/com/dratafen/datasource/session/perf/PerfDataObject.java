package com.dratafen.datasource.session.perf;

import com.dratafen.datasource.session.view.DataObject;

/**
 * A row that stands for a method of a performance snapshot, such as a call graph node or a caller
 * or callee row of the method detail.
 */
public interface PerfDataObject extends DataObject {
}
