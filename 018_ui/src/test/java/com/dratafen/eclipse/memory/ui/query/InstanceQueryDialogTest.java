package com.dratafen.eclipse.memory.ui.query;

import static org.junit.Assert.assertArrayEquals;

import com.dratafen.datasource.session.md.query.InstanceQueryClause;
import com.dratafen.datasource.session.md.query.InstanceQueryCountExpr;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The clause list of the query dialog, as the user reorders it by drag and drop.
 */
public class InstanceQueryDialogTest {

	@Test
	public void aClauseDroppedBelowTheLastRowStaysInTheList() {
		InstanceQueryClause first = InstanceQueryClause.create(null, InstanceQueryCountExpr.Type.REF_COUNT, InstanceQueryCountExpr.Op.GT, 1);
		InstanceQueryClause second = InstanceQueryClause.create(InstanceQueryClause.JoinOp.AND, InstanceQueryCountExpr.Type.RFR_COUNT, InstanceQueryCountExpr.Op.EQ, 0);
		List<InstanceQueryClause> clauses = new ArrayList<InstanceQueryClause>();
		clauses.add(first);
		clauses.add(second);
		InstanceQueryDialog.ClauseListContentProvider provider = new InstanceQueryDialog.ClauseListContentProvider();
		provider.inputChanged(null, null, clauses);

		// a drop on the empty space under the rows has no target row
		provider.moveItems(second, null);
		assertArrayEquals(new InstanceQueryClause[] { first, second }, provider.getListElements());
	}
}
