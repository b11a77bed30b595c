package com.dratafen.common.components;

/**
 * A piece of code identified by its spec, such as a class or a package.
 * For example,
 * java.lang.Object
 * java.lang.String
 * java.lang.reflect.*
 * com.borland.jbuilder.nodes.JBReflecter
 * */
public interface ICode {

    /**
     * Return the code.
     * For example,
     * java.lang.Object
     * java.lang.String
     * java.lang.reflect.*
     * com.borland.jbuilder.nodes.JBReflecter
     * */
    String getSpec();

    /**
     * Sets the code
     */
    void setSpec(String spec);
}
