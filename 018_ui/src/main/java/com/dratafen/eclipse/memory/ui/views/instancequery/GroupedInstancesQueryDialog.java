/*
 * Turns the user's input in the instance query dialog into a new query state. The freeform path
 * parses the panel's text, and the built path assembles an expression from the clause list. Both
 * wrap the expression in an InstanceQueryViewState derived from the dialog's current state and
 * store it in queryState. Parse errors propagate to the caller.
 */
package com.dratafen.eclipse.memory.ui.views.instancequery;

import com.dratafen.common.memory.ui.views.instancequery.InstanceQueryViewState;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.query.InstanceQueryClause;
import com.dratafen.datasource.session.md.query.InstanceQueryExpr;
import com.dratafen.eclipse.memory.ui.query.InstanceQueryDialog;

import org.eclipse.swt.widgets.Shell;

public class GroupedInstancesQueryDialog extends InstanceQueryDialog
{
    public GroupedInstancesQueryDialog(Shell parentShell, IViewState state)
    {
        super(parentShell, state);
    }

    protected void submitFreeformQuery() throws InstanceQueryExpr.ParseException
    {
        InstanceQueryExpr expr = InstanceQueryExpr.parse(freeformPanel.getQueryText());
        // The cast requires the dialog's state to be an InstanceQueryViewState; any other state
        // throws ClassCastException.
        queryState = new InstanceQueryViewState(
                (InstanceQueryViewState)state, expr);
    }

    protected void submitBuiltQuery() throws InstanceQueryExpr.ParseException
    {
        InstanceQueryExpr expr = InstanceQueryClause.makeExpr(clauseListContentProvider.getListElements());
        queryState = new InstanceQueryViewState(
                (InstanceQueryViewState)state, expr);
    }
}
