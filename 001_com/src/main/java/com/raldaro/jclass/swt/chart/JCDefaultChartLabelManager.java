package com.raldaro.jclass.swt.chart;

import com.raldaro.jclass.swt.util.Disposable;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SimpleRaisedBorder;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.GC;

/**
 * <CODE>JCDefaultChartLabelManager</CODE> is a particular implementation of
 * <CODE>JCChartLabelManager</CODE>.
 * It keeps the user-defined labels, the dwell labels and the auto-labels
 * generated for each data view.
 *
 * @see JCChartLabelManager
 * @see ChartDataView
 * @see ChartDataViewSeries
 */
public class JCDefaultChartLabelManager 
	implements JCChartLabelManager, Serializable, Disposable 
{    	
	/** 
	 * Error message indicating that an invalid index has been supplied to the
	 * manager.
	 */
	public static final String ERRMSG_INVALID_LABEL_INDEX = "Invalid ChartLabel index";
	/** List of chart labels. */
	protected Vector labels = new Vector ();
	/** 
	 * Subset of chart labels that have their <CODE>dwell</CODE> flag set.  If
	 * no labels have the dwell flag set, this vector will be null.
	 */
	protected Vector dwellLabels = null;
	/** Chart label capable of displaying its contents on mouse hover. */
	protected JCChartLabel currentDwellLabel = null;
	/**
	 * Auto-labels of each data view, keyed by the data view.
	 */
	protected Hashtable autoLabelListHashtable = new Hashtable ();
	/** The chart that uses this manager. */
	protected JCChart parentChart = null;

	/**
	 * Attached to the parent chart.
	 *
	 * @param chart         The parent chart.
	 */
	public void setParentChart(JCChart chart) {
		parentChart = chart;
	}

	/**
	 * Returns the parent chart that is using this manager.
	 *
	 * @return  The parent chart that is using this manager.
	 */
	public JCChart getParentChart() {
		return parentChart;
	}

	/* Public interface for labeling */
	
	/** 
	 * Paints any connector line visible for the labels.
	 *
	 * @param gc      The graphics context of the current chart.
	 */
	public void paintConnectors(GC gc) {
		JCChartLabel l;
		for (Iterator iterator = labels.iterator(); iterator
				.hasNext();) {
			l = (JCChartLabel) iterator.next();
			if (l != null && l.component != null && l.component.isVisible()) {
				if (l.isConnected() && l.isDwellLabel()) {
					l.drawConnector(gc);
				}
			}
		}
	}

	/**
	 * Adds a chart label.
	 *
	 * @param label                  The new chart label.
	 */
	public void addChartLabel(JCChartLabel label) {
		// A null label is ignored, and nothing is marked changed.
		if (label == null) {
			return;
		}
		
		appendChartLabel(label);
		/* mark the label changed so it gets laid out */
		label.setChanged(true, 2);
	}

	/**
	 * Appends the given chart label to the list of chart labels.
	 * Appends the associated connector line and assigns <CODE>this</CODE> as
	 * the label's parent.
	 *
	 * @param label                  The chart label to add.
	 */
	protected void appendChartLabel(JCChartLabel label) {	
		/* don't re-add the label if it is already present */
		JCChartLabel curLabel;
		for (Iterator iterator = labels.iterator(); iterator
				.hasNext();) {
			curLabel = (JCChartLabel) iterator.next();
			// Identity comparison, not equals(): an equal but distinct label is still appended.
			// Re-adding the same instance does nothing, so it cannot appear twice in the chart or
			// in dwellLabels.
			if (curLabel != null && curLabel == label) {
				return;
			}
		}

		labels.addElement(label);

		JCChart chart = getParentChart();
		/* Check if label is dwell or not */
		if (!label.isDwellLabel() && (chart != null)) {
			if (label.isConnected() && (label.line != null)) {
				chart.add(label.line, -1);
			}
			chart.add(label.component, -1);
		} else {
			addToDwellLabels(label);
		}
		
		// The parent manager is assigned only after the label has been listed and placed.
		label.setParentManager(this);

		/* set the dataview if one has not been defined */
		JCDataIndex di = label.getDataIndex();
		// A label with a data index but no data view defaults to the chart's first data view.
		if ((di != null) && (di.getDataView() == null) && (chart != null)) {
			di.setDataView(chart.getDataView(0));
		}
	}

	/** 
	 * Adds the chart label to the internal list tracking the labels with the
	 * <CODE>dwell</CODE> flag set.
	 *
	 * @param label      An unattached, non-<I>NULL</I> chart label.
	 */
	public void addToDwellLabels(JCChartLabel label) {
		/* don't re-add the label */
		if (dwellLabels != null && dwellLabels.contains(label)) {
			return;
		}
		// Labels without the dwell flag are silently ignored here.
		if (label.isDwellLabel()) {
			// dwellLabels is null exactly when no dwell labels exist. The first dwell label
			// registers the chart as its own mouse motion listener, and removeFromDwellLabels
			// unregisters it when the last one goes.
			if (dwellLabels == null) {
				dwellLabels = new Vector();
				JCChart chart = getParentChart();
				if (chart != null) {
					chart.addMouseMotionListener(chart);
				}
			}
			dwellLabels.addElement(label);
		}
	}
	
	/**
	 * Returns TRUE if the mouse is currently over a chart label. 
	 * Finds the dwell label whose picked data point is nearest to the
	 * mouse position and stores it so that you can easily get the
	 * location or content later.
	 *
	 * @param mx                   The x coordinate of the mouse event.
	 * @param my                   The y coordinate of the mouse event.    
	 * @return                     TRUE if there is currently a chart label underneath the mouse.
	 * @see                        #getCurrentDwellLabel()
	 * @see                        #getCurrentDwellLabelAttachPoint()
	 * @see                        #getCurrentDwellLabelComponent()
	 */
	public boolean locateCurrentDwellLabel(int mx, int my) {

		JCChart chart = getParentChart();
		// Every early exit also clears currentDwellLabel, so the getters never report a stale
		// label.
		if (chart == null || (dwellLabels == null) || (dwellLabels.size() == 0)) {
			currentDwellLabel = null;
			return false;
		}

		List cdvList = chart.getDataView();
		if (cdvList == null || cdvList.size() <= 0) {
			currentDwellLabel = null;
			return false;
		}

		/* Since the labels could be related to a different dataview from the mouse location, 
		pick the best point on each dataview */
		JCDataIndex[] diList = new JCDataIndex[cdvList.size()];
		Iterator iter = cdvList.iterator();
		int i=0;
		while (iter.hasNext()) {
			diList[i] = chart.pick(new Point(mx, my), (ChartDataView)iter.next());
			i++;
		}

		JCChartLabel potentialDwellLabel = null;
		JCChartLabel cl;
		int shortestDistance = Integer.MAX_VALUE;
		for (Iterator iterator = dwellLabels.iterator(); iterator.hasNext();) {
			cl = (JCChartLabel) iterator.next();
			if (cl == null) {
				continue;	
			} 
			JCDataIndex thisDI = null;
			int dvIndex = cdvList.indexOf(cl.getDataView());
			// Labels whose data view is not one of the chart's views are skipped.
			if (dvIndex >= 0) {
				thisDI = diList[dvIndex];
			}
			if (thisDI == null) {
				continue;	
			} 
		
			if (cl.shouldPopupHere(thisDI)) {
				/* If the sphere of influence is the smallest, then this one wins */
				if (thisDI.getDistance() <= shortestDistance) {
					potentialDwellLabel = cl;
					shortestDistance = thisDI.getDistance();
				}
			}
		}
		if (potentialDwellLabel != null) {
			currentDwellLabel = potentialDwellLabel;
			return true;
		} else {
			currentDwellLabel = null;
			return false;
		}
	}
	
	/** 
	 * Allows the parent chart to know where to refresh if the currently
	 * selected <I>DwellLabel</I> has a connector line.
	 *
	 * @return            The attach point of the <I>DwellLabel</I>, <I>NULL</I> if invalid.
	 */
	public Point getCurrentDwellLabelAttachPoint() {
		if (currentDwellLabel != null) {
			return currentDwellLabel.getAttachPoint();
		}
		return null;
	}
	
	/** 
	 * Returns the figure of the current dwell label.
	 *
	 * @return            The component of the <I>DwellLabel</I>, <I>NULL</I> if there is none.
	 */
	public IFigure getCurrentDwellLabelComponent() {
		if (currentDwellLabel != null) {
			return currentDwellLabel.getComponent();
		}
		return null;
	}
		
	/** 
	 * Returns the current mouse dwell label.
	 * @return                       The currently pointed chart label.
	 */
	public JCChartLabel getCurrentDwellLabel() {
		return currentDwellLabel;
	}
    
	/**
	 * Removes a chart label. Removes the label and its associated connector
	 * line from internal lists and removes them from the parent chart.
	 *
	 * @param label                  The chart label to remove.
	 */
	public void removeChartLabel(JCChartLabel label) {
		if (label == null) {
			return;
		}

		deleteChartLabel(label);	
		JCChart chart = getParentChart();
		if (chart != null)	{
		    chart.setChanged(true, 2);
		}
	}


	/* Removes the label without marking the chart changed, so other routines
	can use it during batch updates */
	protected void deleteChartLabel(JCChartLabel label) {

		if (label == null) {
			return;
		}

		JCChart chart = getParentChart();
		// The removal path is chosen by the label's current dwell flag, so it should still match
		// the flag it had when it was added. Otherwise the figure or the dwell entry is left
		// behind.
		if (!label.isDwellLabel() && (chart != null)) {
			/* remove from the parent chart */ 
			if (label.isConnected() && (label.line != null)) {
				chart.remove(label.line);
			}
			chart.remove(label.component);
		} else {
			removeFromDwellLabels(label);
		}

		// Unlike removeChartLabel, this neither marks the chart changed nor clears any auto-label
		// table entry that refers to the label.
		labels.removeElement(label);
	}

	/** 
	 * Removes the chart label from the internal list tracking the labels with the
	 * <CODE>dwell</CODE> flag set.
	 *
	 * @param label       A chart label with its <CODE>dwell</CODE> flag set.
	 */
	public void removeFromDwellLabels(JCChartLabel label) {
		if (dwellLabels != null && dwellLabels.contains(label)) {
			dwellLabels.removeElement(label);
			// Removing the last dwell label restores the null state: the listener is removed, the
			// vector is dropped and the current dwell label is cleared.
			if (dwellLabels.size() == 0) {
				JCChart chart = getParentChart();
				if (chart != null) {
					chart.removeMouseMotionListener(chart);
				}
				dwellLabels = null;
				currentDwellLabel = null;
			}
		}
	}
    
	/** 
	 * Returns the number of labels.  This might include user-defined and
	 * auto-labels.
	 *
	 * @return            The number of labels visible in this manager.
	 */
	public int getNumChartLabels() {
		int rval = 0;
		if (labels != null)	{
			rval = labels.size();
		}
		return rval;
	}
   
	/** 
	 * Removes all chart labels. Cycles through the list of labels and removes
	 * each from the chart. Iterates through the set of data views and
	 * deactivates any pending auto-labeling.
	 */
	public void removeAllChartLabels() {
		/* remove each label and its line */
		JCChart chart = getParentChart();
		if (chart != null) {
			JCChartLabel label;
			for (Iterator iterator = labels.iterator(); iterator
					.hasNext();) {
				label = (JCChartLabel) iterator.next();
				if (label.isDwellLabel()) {
					continue;
				}
				if (label.isConnected() && (label.line != null)) {
					chart.remove(label.line);
				}	
				chart.remove(label.component);
			}
		}
		labels.removeAllElements();
		if (dwellLabels != null) {
			dwellLabels.removeAllElements();
			dwellLabels = null;
			if (chart != null) {
				chart.removeMouseMotionListener(chart);
			}
		}
		currentDwellLabel = null;
		if (chart != null) {
			List data = chart.getDataView();
			ChartDataView cdv;
			// Each data view loses its auto-label table and has auto-labeling switched off, so the
			// cleared labels are not regenerated.
			for (Iterator i = data.iterator(); i.hasNext();) {
				cdv = (ChartDataView) i.next();
				autoLabelListHashtable.remove(cdv);
				cdv.setAutoLabel(false);
			}
			chart.setChanged(true, 1);  
		}
	}

	/** 
	 * Returns the chart label at the given Index.
	 *
	 * @param index                  Chart label Index(Label's order in collection).
	 * @return                       Chart label at the given Index.
	 */
	public JCChartLabel getChartLabels(int index) {
		// Valid indices are 0 to size-1 here, while setChartLabels(int, JCChartLabel) also accepts
		// index == size.
		if (index < 0 || index >= labels.size()) { 
			throw new IllegalArgumentException(ERRMSG_INVALID_LABEL_INDEX);
		}
		return (JCChartLabel) labels.elementAt(index);
	}

	/**
	 * Sets the chart label at the given Index.
	 *
	 * @param index                  Chart label Index, the replacement label.
	 * @param lbl                    Chart label object.
	 */
	public void setChartLabels(int index, JCChartLabel lbl) {
		// index == size appends through addChartLabel. Any larger or negative index throws.
		if (index < 0 || index > labels.size()) { 
			throw new IllegalArgumentException(ERRMSG_INVALID_LABEL_INDEX);
		} 

		JCChart chart = getParentChart();	

		if (index < labels.size()) {
			JCChartLabel jcChartLabel = (JCChartLabel) labels.elementAt(index);
			// Setting null removes the existing label, so later labels shift down by one.
			if (lbl == null) {
				removeChartLabel(jcChartLabel);
			} else {
				// If lbl is already in the list, nothing moves; only its parent manager is set
				// again.
				if (!labels.contains(lbl)) {
					removeFromDwellLabels(jcChartLabel);	
					if ((chart != null) && (jcChartLabel != null) && !jcChartLabel.isDwellLabel()) {
						if (jcChartLabel.isConnected() && (jcChartLabel.line != null)) {
							chart.remove(jcChartLabel.line);
						}
						chart.remove(jcChartLabel.component);
					}
					labels.setElementAt(lbl, index);
					if ((!lbl.isDwellLabel() && (chart != null))) {
						if (lbl.isConnected() && (lbl.line != null)) { 
							chart.add(lbl.line, -1);
						}
						chart.add(lbl.component, -1);
					} else {
						addToDwellLabels(lbl); 
					}
				}
				lbl.setParentManager(this);   
			}
		} else {
			addChartLabel(lbl);
		} 

		if (chart != null)	{
			chart.setChanged(true, 2);  
		}
	}

	/**
	 * Returns the <CODE>List</CODE> that
	 * contains all chart labels in this chart.
	 * If no chart labels exist, this method will return <I>NULL</I>.
	 *
     * @return                       A clone <CODE>Vector</CODE>
     * 									 of chart labels in the chart, or <I>NULL</I> if no labels exist.
	 * @see List
	 */
	public List getChartLabels() {
		// An empty manager yields null rather than an empty list. A non-empty one yields a copy,
		// so changes to the result do not affect the manager.
		if (labels == null || labels.size() == 0) {
			return null;
		} else {
			/* don't export our actual datastructure */
			return new Vector(labels);
		}
	}

	/**
	 * Gives the chart a new set of chart labels. The previous labels are
	 * removed from the chart and the new ones are added and attached to
	 * this manager.
	 * 
	 * @param s                      A <CODE>List</CODE> object
	 * containing JCChartLabel objects. 
	 * @see  List
	 */
	public void setChartLabels(List s) {
		/* remove each label */
		JCChart chart = getParentChart();
		// The old labels are removed from the chart and from the dwell list here.
		if (labels != null && chart != null) {
			JCChartLabel jcChartLabel;
			for (Iterator iterator = labels.iterator(); iterator
					.hasNext();) {
				jcChartLabel = (JCChartLabel) iterator.next();
				if (jcChartLabel != null) {
					removeFromDwellLabels(jcChartLabel);
					if (!jcChartLabel.isDwellLabel()) {
						if (jcChartLabel.isConnected() && (jcChartLabel.line != null)) {
							chart.remove(jcChartLabel.line);
						}
						chart.remove(jcChartLabel.component);
					}
				}
			}
		}

		labels = new Vector();
		boolean isb = false;
		if (chart != null) {
			// Batching is switched off while the new labels are added and restored to its previous
			// state at the end.
			isb = chart.isBatched();
			chart.setBatched(false);
		}
		JCChartLabel thisLabel;
		Iterator iter;
		if ((s != null) && (s.size() > 0)) {
 			for (iter = s.iterator();iter.hasNext(); ) {
				thisLabel = (JCChartLabel) iter.next();
				if (thisLabel == null) {
					continue;	
				}
				labels.addElement(thisLabel);
				if ((!thisLabel.isDwellLabel()) && (chart != null)) {
					if (thisLabel.isConnected() && (thisLabel.line != null)) { 
						chart.add(thisLabel.line, -1);
					}
					chart.add(thisLabel.component, -1);
				} else {
					addToDwellLabels(thisLabel);
				}
			}
			/* Do the parent thing after all components are added */
			for (iter = s.iterator();iter.hasNext(); ) {
				thisLabel = (JCChartLabel) iter.next();
				if (thisLabel != null) {
					thisLabel.setParentManager(this);
				}
			}
		}
		/* mark the chart changed and restore its batched state */
		if (chart != null)	{
			chart.setChanged(true, 2);
			chart.setBatched(isb);
		}
	}

	/** 
	 * Notifies all labels that they should recalculate their attach points.
	 * Indirectly, the label's position is also recalculated.
	 */
	public void markAllChartLabelsForRecalc() {
		Iterator iterator = labels.iterator();
		while (iterator.hasNext()) {
			JCChartLabel lbl = (JCChartLabel)iterator.next();
			if (lbl != null) {
				lbl.setChanged(true, 2, false);
			}
		}
	}

	/** 
	 * Recalculates position of all chart labels marked for recalculation.
	 */
	public void recalcChangedChartLabels() {
		Iterator iterator = labels.iterator();
		while (iterator.hasNext()) {
			JCChartLabel lbl = (JCChartLabel)iterator.next();
			// Only labels carrying change flag 2 are recalculated; the others keep their current
			// position.
			if (lbl != null && lbl.getChanged(2)) {
				lbl.recalc();
			}
		}
	}
    
	/** 
	 * Returns the list of auto-labels for the dataview.  This method is primarily
	 * for internal use and won't be needed in the general event.
	 *
	 * @param cdv             The <CODE>ChartDataView</CODE> in question.
	 * @return                The list of labels.
	 * @see  			       ChartDataView
	 * @see  			       JCChartLabelManager
	 */
	public JCChartLabel[][] getAutoLabelList(ChartDataView cdv) {
		if (cdv == null) {
			return null;
		} else {
			return (JCChartLabel[][])autoLabelListHashtable.get(cdv);
		}
	}
   
	/**
	 * Auto labels every point in the given dataview.  If there is
	 * an existing set of auto-labels those labels are removed.
	 *
	 * @param cdv                 A auto-labelable data view.
	 * @see  			           ChartDataView
	 */
	public void generateAutoLabels(ChartDataView cdv) {		
		JCChartLabel[][] oldAutoList = (JCChartLabel[][])autoLabelListHashtable.get(cdv);
		
		List series = cdv.getSeries();
		int maxi = series.size();
		// The table is indexed [series][point], with maxIndex()+1 points per series. A series
		// missing its X or Y data gets a zero-length row rather than null.
		JCChartLabel autoLabelList[][] = new JCChartLabel[maxi][];
		ChartDataViewSeries s;
		
		for (int i=0; i<maxi; i++) {  /* series */
			s = (ChartDataViewSeries)series.get(i);
			int maxj = s.maxIndex()+1;
			if (s.getX() == null || s.getY() == null) {
				maxj = 0;  /* no data for this series */
			}
			autoLabelList[i] = new JCChartLabel[maxj];
			for (int j=0; j<maxj; j++) {  /* points in series */
				// An old label at the same [series][point] position is deleted just before its
				// replacement is created.
				if (oldAutoList != null && i < oldAutoList.length && oldAutoList[i] != null && j < oldAutoList[i].length) {
					deleteChartLabel(oldAutoList[i][j]);
				}
				autoLabelList[i][j] = createAutoLabel(createAutoLabelText(cdv, i, j), s, j);
				appendChartLabel(autoLabelList[i][j]);
			}
		}   
		if (oldAutoList != null) {
			for (int i=0; i<oldAutoList.length; i++) {
				if (oldAutoList[i] == null) {
					continue;
				}
				for (int j=0; j<oldAutoList[i].length; j++) {
					if (i >= maxi || j >= autoLabelList[i].length) {
						deleteChartLabel(oldAutoList[i][j]);
					}
				}
			}
		}
		// The new table replaces the old one for this data view.
		autoLabelListHashtable.put(cdv, autoLabelList);
	}

	/** Creates a dwell auto-label attached to the given point. */	
	protected JCChartLabel createAutoLabel(String label, ChartDataViewSeries srs, int point) {
		JCChartLabel cl = new JCChartLabel(label);
		cl.setDataIndex(new JCDataIndex(point, srs));
		cl.setAttachMethod(3);
		cl.setAnchor(10);
		cl.component.setBorder(new SimpleRaisedBorder());
		cl.setDataView(srs.getParent());
		cl.setOffset(new Point(0, -1));
		// Auto-labels are always dwell labels, so appendChartLabel puts them in dwellLabels and
		// not into the chart as figures.
		cl.setDwellLabel(true);
		return(cl);
	}
   
	/**
	 * Returns the text displayed by a single auto-label.  You can quite
	 * easily overload this method to get the caption you desire, you'll need
	 * to do this by extending the <CODE>JCDefaultChartLabelManager</CODE>.
	 *
	 * @param cdv              The dataview which the auto label will be a part.
	 * @param series           The row index of the requested auto label.
	 * @param point            The col index of the requested auto label.
	 * @return                 The text for the requested auto label. 
	 */
	public String createAutoLabelText(ChartDataView cdv, int series, int point) {
		ChartDataViewSeries s = null;
		/* get the series and bounds-check the point */
		if (series >= 0) {
			s = cdv.getSeries(series);
			// The point must lie below both maxXIndex() and maxYIndex(). A negative series skips
			// this check and leaves s null, so x and y stay 0.
			if (point < 0 || point >= s.maxXIndex() || point >= s.maxYIndex()) {
				return " ";  /* nulls not allowed for this! */
			}
		}

		StringBuffer sb = new StringBuffer();

		double xv = 0;
		double yv = 0;
		String ylabel = "";	                  // the last label generated

		JCAxis yAxis = cdv.getYAxis();
		// Series -10 with chart type 11 takes its text from the pie format's other label, with no
		// point value.
		if ((series == -10) && (cdv.getChartType() == JCChart.PIE)) {
            /* special handling for OTHER slice */
			ylabel = ((JCPieChartFormat)cdv.getChartFormat()).getOtherLabel();
		} else if (s != null) {
			xv = s.getX(point);
			yv = s.getY(point);
			// The y value is localized through the y axis number formatter. The x value in the (x,
			// y) case uses the x axis formatter.
			ylabel = yAxis.getNumberFormatter().localize(new StringBuffer().append(yv).toString());
		}

		/* use y axis label generator, if there is one */
		if (yAxis.getLabelGenerator() != null) {
			// A y axis label generator overrides the formatted text and receives yv, which is 0
			// when no series was resolved.
			Object genlabel = yAxis.getLabelGenerator().makeLabel(yv, yAxis.getPrecision());
			if (genlabel instanceof String) {
				ylabel = (String) genlabel;
			} else {
				ylabel = genlabel.toString();
			}
		}

		// Types 0 and 1 produce " (x,y) ", for example " (2.0,5.0) " before any formatting. Types
		// 2 to 12 produce " y ", and any other type produces a single space.
		switch (cdv.getChartType()) {	// ...add a "case" statement here to support new chart types
			case JCChart.PLOT :	
			case JCChart.SCATTER_PLOT :	{
                /* (x, y) style */
				String xlabel = cdv.getXAxis().getNumberFormatter().localize(new StringBuffer().append(xv).toString());
				/* use x axis label generator, if there is one */
				JCAxis xAxis = cdv.getXAxis();
				JCLabelGenerator labelGenerator = xAxis.getLabelGenerator();
		        if (labelGenerator != null) {
					xlabel = String.valueOf(labelGenerator.makeLabel(xv,xAxis.getPrecision()));
				}
				sb.append(" (");
				sb.append(xlabel);
				sb.append(",");
				sb.append(ylabel);
				sb.append(") ");
				break;
			}
			case JCChart.POLAR :
			case JCChart.RADAR :
			case JCChart.AREA_RADAR :
			case JCChart.HILO :
			case JCChart.HILO_OPEN_CLOSE :
			case JCChart.CANDLE :
			case JCChart.AREA :
			case JCChart.BAR :
			case JCChart.STACKING_BAR :
			case JCChart.PIE :
			case JCChart.STACKING_AREA : {
                /* all other chart types have a y label */	
				sb.append(" ");
				sb.append(ylabel);
                sb.append(" ");
				break;
			}
			default : {
                sb.append(" ");	 // default behavior is to put nothing
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Resets the contents of a specified auto-label.
	 *
	 * @param cdv                The source dataview of the auto label.
	 * @param series             The row of the target autolabel.
	 * @param point              The column of the target autolabel.
	 */
	public void setAutoLabelText(ChartDataView cdv, int series, int point) {		
		JCChartLabel autoLabelList[][] = (JCChartLabel[][])autoLabelListHashtable.get(cdv);
		// The data view must already have a table and both indices must be in range. Otherwise
		// this throws a NullPointerException or an ArrayIndexOutOfBoundsException.
		JCChartLabel jcChartLabel = autoLabelList[series][point];
		if (jcChartLabel != null) {
			jcChartLabel.createLabel(createAutoLabelText(cdv, series, point));
		}
	}		
   
	/**
	 * Generate labels for a newly added point or series in a dataview.  Parameters
	 * either indicate the entire series that should be added or a single point
	 * that should be added.  
	 *
	 * @param cdv                  An source dataview containing auto-labelable data.
	 * @param addSeries            The added series index, <CODE>-1</CODE> if all series should be updated.
	 * @param addPoint             The added point index, <CODE>-1</CODE> if no point should be added.
	 */
	public void addAutoLabels(ChartDataView cdv, int addSeries, int addPoint) {
		JCChartLabel autoLabelList[][] = (JCChartLabel[][])autoLabelListHashtable.get(cdv);
		// Only data views that already have an auto-label table are updated.
		if (autoLabelList == null) {
			return;		/* this routine wasn't meant to kick off autolabeling */
		}
		
		List series = cdv.getSeries();
	    int maxi = series.size();
		ChartDataViewSeries s;

		if (addSeries != -1 && addPoint == -1) {
			/* shift series autolabels over 1 slot and create a new series.  addPoint=-1 means no insert position */		
			/* first append any auto labels that might exist above the insertion point */
			
			JCChartLabel tmpArr[][] = autoLabelList;
			// The new table is sized to the current series count, which already includes the added
			// series.
			autoLabelList = new JCChartLabel[maxi][];
			System.arraycopy(tmpArr, 0, autoLabelList, 0, addSeries);

			/* now we've saved off a temp copy.  That way we haven't had to do the delete/re-add routine. */
			if (tmpArr.length > addSeries) {
				System.arraycopy(tmpArr, addSeries, autoLabelList, addSeries+1, maxi-addSeries-1);
			}

			s = (ChartDataViewSeries)series.get(addSeries);
			int maxj = s.maxIndex()+1;
			autoLabelList[addSeries] = new JCChartLabel[maxj];

			for (int j=0; j<maxj; j++) { /* points */
				autoLabelList[addSeries][j] = createAutoLabel(createAutoLabelText(cdv, addSeries, j), s, j);
				appendChartLabel(autoLabelList[addSeries][j]);
			}
			autoLabelListHashtable.put(cdv, autoLabelList);
		} else if (addPoint != -1) {	
			int starti=0;
			// A series index together with a point limits the insert to that one series. With -1,
			// the point is inserted into every series.
			if (addSeries != -1) {
				maxi = addSeries+1;
				starti = addSeries;
			}
			/* insert a new point into existing series.  addPoint = specific location */
		    for (int i=starti; i<maxi; i++) {  /* series */
				s = (ChartDataViewSeries)series.get(i);
				// Each row grows by one. For example, a row of 4 with addPoint 2 becomes 5 long:
				// old entries 0 and 1 stay, old 2 and 3 move to 3 and 4, and a new label fills
				// slot 2.
				int maxj = autoLabelList[i].length+1;

				/* now that maxj is correct, set up tmpArr to make insertion easy */
				JCChartLabel tmpArr[] = autoLabelList[i];
				autoLabelList[i] = new JCChartLabel[maxj];
	            /* add existing labels left of insertion point over */
				if (addPoint != 0) {
					System.arraycopy(tmpArr, 0, autoLabelList[i], 0, addPoint);
				}
				/* add existing labels to the right of insertion point */    	
				if (addPoint != maxj-1) {
					System.arraycopy(tmpArr, addPoint, autoLabelList[i], addPoint+1, maxj-addPoint-1);
				}
				autoLabelList[i][addPoint] = createAutoLabel(createAutoLabelText(cdv, i, addPoint), s, addPoint);
				appendChartLabel(autoLabelList[i][addPoint]);
			}
			autoLabelListHashtable.put(cdv, autoLabelList);
		}
	}

	/**
	 * This removes the auto labels of a particular series, point, or both.
     * <P>
     * remPoint = -1 with a series index removes all the labels of <I>remSeries</I>.
     * <P>
     * A point index removes the labels of that point from <I>remSeries</I>,
     * or from every series if <I>remSeries</I> is -1.
	 * 
	 * @param cdv                   The source dataview that the auto labels come from.
	 * @param remSeries             The row of the autolabel to remove.
	 * @param remPoint              The column of the autolabel to remove.
	 */
	public void removeAutoLabels(ChartDataView cdv, int remSeries, int remPoint) {
		JCChartLabel autoLabelList[][] = (JCChartLabel[][])autoLabelListHashtable.get(cdv);
		if (autoLabelList == null) {
			return;		/* this routine wasn't meant to kick off autolabeling */
		}

		List series = cdv.getSeries();
		int maxi = series.size();
		int j, maxj;

		if (remSeries != -1 && remPoint == -1) {
			/* first delete the labels of the removed series */
			if (autoLabelList[remSeries] != null) {
				maxj = autoLabelList[remSeries].length;
				for (j=0; j<maxj; j++) {
					deleteChartLabel(autoLabelList[remSeries][j]);
				}	
			}
            
			/* now shift the remaining series down */
			JCChartLabel tmpArr[][] = autoLabelList;
			// maxi is the series count after the removal. For example, with 4 old rows and
			// remSeries 1, maxi is 3: row 0 is kept and old rows 2 and 3 move to 1 and 2.
			autoLabelList = new JCChartLabel[maxi][];
			System.arraycopy(tmpArr, 0, autoLabelList, 0, remSeries);
	
			if (tmpArr.length > remSeries) {
				System.arraycopy(tmpArr, remSeries+1, autoLabelList, remSeries, maxi-remSeries-1);
			}

			autoLabelListHashtable.put(cdv, autoLabelList);
		} else if (remPoint != -1) {
			/* set iterators to the entire set unless a series row is provided */	
			int starti=0;
			if (remSeries != -1) {
				maxi = remSeries+1;
				starti = remSeries;
			}

			/* remove a specific point (that happens to be the same in multiple series) */	
			for (int i=starti; i<maxi; i++) {  
				// For example, a row of 5 with remPoint 1 becomes 4 long: entry 0 stays and old
				// entries 2 to 4 move to 1 to 3. remPoint must be inside every affected row.
				maxj = autoLabelList[i].length;
				deleteChartLabel(autoLabelList[i][remPoint]);	
				JCChartLabel tmpArr[] = autoLabelList[i];
				/* create a new array one element smaller */
				autoLabelList[i] = new JCChartLabel[maxj-1];
				/* add labels to the left */
				System.arraycopy(tmpArr, 0, autoLabelList[i], 0, remPoint);
				/* add labels to right */
				System.arraycopy(tmpArr, remPoint+1, autoLabelList[i], remPoint, maxj-remPoint-1);
			}
			autoLabelListHashtable.put(cdv, autoLabelList);		/* not really necessary */
	    }
	}

	/**
	 * Removes the auto labels generated for dataview series.
	 *
	 * @param cdv                The <CODE>ChartDataView</CODE> in question.
	 */
	public void removeAutoLabels(ChartDataView cdv) {		
		JCChartLabel autoLabelList[][] = (JCChartLabel[][])autoLabelListHashtable.get(cdv);
		if (autoLabelList == null) {
			return;		
		}
		// The table entry is dropped first, then each remaining label is deleted from the chart
		// and the manager.
		autoLabelListHashtable.remove(cdv);
		
		for (int i=0; i<autoLabelList.length; i++) {  /* series */
			if (autoLabelList[i] != null) {
				for (int j=0; j<autoLabelList[i].length; j++) { /* points */
					deleteChartLabel(autoLabelList[i][j]);
				}
			}
		}
	}	

	/**
	 * Clears the internal hashtable of the removed auto labels without
	 * destroying each label that is affected.
	 *
	 * @param cdv               The <CODE>ChartDataView</CODE> in question.
	 * @see                     ChartDataView
	 */
	public void clearAutoLabels(ChartDataView cdv) {
		// The labels themselves stay in the manager and in the chart.
		autoLabelListHashtable.remove(cdv);
	}

	/** Disposes the labels. */
	public void dispose() {
		Object obj;
		for(Iterator iterator = labels.iterator(); iterator.hasNext();) {
			obj = iterator.next();
			// Only labels implementing Disposable are disposed. The label lists and the chart
			// figures are left untouched.
			if(obj != null && obj instanceof Disposable) {
				((Disposable)obj).dispose();
			}
		}
	}
    
    /**
     *
     * Notify the parent chart that the labels layout, or anything else changed.
     */
    public void updateParent(int cf) {
	JCChart p = getParentChart();
	    if (p != null) {
	    	// Flags 2 or 8 force a layout: the chart is invalidated, then validated and repainted
	    	// unless batched. Flag 1 alone only repaints, and again not while batched.
	    	if ((cf & 2) > 0 || (cf & 8) > 0) {
			p.invalidate();
			if (!p.isBatched()) {
			  p.validate();
			  p.repaint();
			}
	    	}
	    	else if (((cf & 1) > 0) && !p.isBatched()) {
				p.repaint();
	    	}
	    }
	}

}
