/*
 * Holds a mutable ICode spec string, such as a fully qualified class name or a package name;
 * CodeChooser wraps each class or package it derives in one of these.
 */
package com.dratafen.common.components;

public class CodeAdapter implements ICode {

    //-----------------------------------------------------------------------
    // data members
    //-----------------------------------------------------------------------

    private String spec;

    //-----------------------------------------------------------------------
    // constructor
    //-----------------------------------------------------------------------

    public CodeAdapter(String spec) {
        // The spec is stored as given, and null is not rejected.
        this.spec = spec;
    }

    //-----------------------------------------------------------------------
    // inspectors and accesors
    //-----------------------------------------------------------------------

    public String getSpec() {
        return spec;
    }

    public void setSpec(String s) {
        spec = s;
    }

}
