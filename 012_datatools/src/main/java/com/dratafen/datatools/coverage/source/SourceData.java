package com.dratafen.datatools.coverage.source;

import com.dratafen.datasource.model.coverage.MethodNode;

/**
 * One line of a source file and the method whose coverage data it shows.
 */
public class SourceData {

    private int line;
    private String source;
    private MethodNode node;

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @return the method of the line, or null if no method has data for it
     */
    public MethodNode getNode() {
        return node;
    }

    public void setNode(MethodNode node) {
        this.node = node;
    }
}
