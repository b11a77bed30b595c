package com.dratafen.common.components.tables;

/**
 * TableRowHeader can drag rows only when the table model implements this.
 */
public interface IRowMovable {

    /**
    * Move from row with index = from to row with index = to
    */
    public void moveRow(int from, int to);

    public void insertRow(int row);

    public void deleteRow(int row);

}
