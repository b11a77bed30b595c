package com.raldaro.jclass.swt.chart.model.impl;

import com.klg.jclass.util.ImageMapInfo;
import com.raldaro.jclass.swt.chart.model.DataModel;
import com.raldaro.jclass.swt.chart.model.DataSet;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * An implementation of the data model interface that can be used for a chart. 
 * If clients wish to customize their data model then they can do so by 
 * creating this object or a subclass for the chart to use. 
 */
public class DefaultDataModel implements DataModel, Serializable {

    /**
     * Starts with an empty data set list and no image maps; every image map getter returns null
     * until its setter is called.
     */
    public DefaultDataModel(){
    	// Vector synchronizes each single call, but iterating while another thread adds still
    	// needs a synchronized block on the vector.
    	dataSets = new Vector();
    	chartImageMap = null;
    	chartAreaImageMap = null;
    	plotAreaImageMap = null;
    	headerImageMap = null;
    	footerImageMap = null;
    	legendImageMap = null; 
    }
    
    /**
     * @see com.raldaro.jclass.swt.chart.model.DataModel#addDataSet(com.raldaro.jclass.swt.chart.model.DataSet)
     */
    public void addDataSet(DataSet set) {
        // Null and repeated sets are accepted and kept in insertion order.
        dataSets.add(set);
    }

    /**
     * @see com.raldaro.jclass.swt.chart.model.DataModel#addDataSets(java.util.List)
     */
    public void addDataSets(List sets) {
        // Appends in the given list's own order; a null list throws NullPointerException.
        dataSets.addAll(sets);
    }

    /**
     * @see com.raldaro.jclass.swt.chart.model.DataModel#getDataSets()
     */
    public List getDataSets() {
        // Returns the internal vector itself, not a copy, so changes made through it change the
        // model.
        return dataSets;
    }

    /**
     * Set the overall chart image map info.
     * @param imageMap The image map info for the chart. 
     */
    public void setChartImageMap(ImageMapInfo imageMap){
        // The image map setters only store the reference; passing null clears that map.
        chartImageMap = imageMap;
    }
    
    /**
     * Retrieve the overall chart image map info.
     * @return ImageMapInfo The image map info associated with the chart.
     */
    public ImageMapInfo getChartImageMap(){
        return chartImageMap;
    }
    
    /**
     * Set the image map info associated with the chart area.
     * @param areaImageMap An image map info that describes the area in the chart
     * that is associated with the chart area. 
     */
    public void setChartAreaImageMap(ImageMapInfo areaImageMap){
        chartAreaImageMap = areaImageMap;
    }
    
    /**
     * Get the image map info associated with the chart area.
     *
     * @return ImageMapInfo an image map info that describes the area in the chart
     * that is associated with the chart area.
     */
    public ImageMapInfo getChartAreaImageMap(){
        return chartAreaImageMap;
    }
    
    /**
     * Set the image map info associated with the plot area.
     * @param plotAreaImageMap An image map info that describes the area in the chart
     * that is associated with the plot area. 
     */
    public void setPlotAreaImageMap(ImageMapInfo plotAreaImageMap){
        this.plotAreaImageMap = plotAreaImageMap;
    }
    
    /**
     * Get the image map info associated with the plot area.
     *
     * @return ImageMapInfo an image map info that describes the area in the chart
     * that is associated with the plot area.
     */
    public ImageMapInfo getPlotAreaImageMap(){
        return plotAreaImageMap;
    }
    
    /**
     * Set the image map info associated with the header area.
     * @param areaImageMap An image map info that describes the area in the chart
     * that is associated with the header. 
     */
    public void setHeaderImageMap(ImageMapInfo areaImageMap){
        headerImageMap = areaImageMap;
    }
    
    /**
     * Get the image map info associated with the header area.
     *
     * @return ImageMapInfo an image map info that describes the area in the chart
     * that is associated with the header.
     */
    public ImageMapInfo getHeaderImageMap(){
        return headerImageMap;
    }
    
    /**
     * Set the image map info associated with the footer area.
     * @param areaImageMap An image map info that describes the area in the chart
     * that is associated with the footer. 
     */  
    public void setFooterImageMap(ImageMapInfo areaImageMap){
        footerImageMap = areaImageMap;
    }
    
    /**
     * Get the image map info associated with the footer area.
     *
     * @return ImageMapInfo an image map info that describes the area in the chart
     * that is associated with the footer.
     */
    public ImageMapInfo getFooterImageMap(){
        return footerImageMap;
    }
    
    /**
     * Set the image map info associated with the legend area.
     * @param legendImageMap An image map info that describes the area in the chart
     * that is associated with the legend. 
     */
    public void setLegendImageMap(ImageMapInfo legendImageMap){
        this.legendImageMap = legendImageMap;
    }
    
    /**
     * Get the image map info associated with the legend area.
     * @return ImageMapInfo an image map info that describes the area in the chart
     * that is associated with the legend.
     */
    public ImageMapInfo getLegendImageMap(){
        return legendImageMap;
    }
    //the list of data sets
    protected Vector dataSets = null;
    
    //image map related stuff
    protected ImageMapInfo chartImageMap;
    /**
     * These fields are protected, so subclasses can set them without going through the setters.
     */
    protected ImageMapInfo chartAreaImageMap;
    protected ImageMapInfo plotAreaImageMap;
    protected ImageMapInfo headerImageMap; 
    protected ImageMapInfo footerImageMap;
    protected ImageMapInfo legendImageMap;
}
