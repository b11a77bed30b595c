/*
 * Integer keys, numbered 1 through 8, that name property kinds such as a name, an execution-log
 * setting and value, a method, class, line and source.
 */
package com.dratafen.util;

public interface IModelConstants {

    static final int PROPERTY_NAME = 1;
    static final int PROPERTY_EXECUTIONLOG_SETTING = 2;
    static final int PROPERTY_EXECUTIONLOG_VALUE = 3;

    static final int PROPERTY_METHOD_NAME = 4;
    static final int PROPERTY_CLASS_NAME = 5;
    static final int PROPERTY_LINE = 6;
    static final int PROPERTY_SOURCE = 7;
    static final int PROPERTY_CLASS_NOPKG_NAME = 8;
}
