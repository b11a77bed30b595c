/*
 * Serializes any ChartDataModel to a line-oriented text format and writes it to a file, byte
 * stream or character writer, and builds index-based x-series for sources that have none.
 * buildDataSourceString gathers series, labels, name and hole value from the source. It picks the
 * ARRAY layout when every series uses one x-array and the GENERAL layout otherwise, and it formats
 * each number through doubleToString. The three writeDataSource overloads all funnel into that
 * string builder and differ only in how the text reaches its destination. When doExpand is set,
 * label and name text passes through HTMLTextUtil.expandText.
 */
package com.raldaro.jclass.swt.chart.data;

import com.klg.jclass.util.io.HTMLTextUtil;
import com.raldaro.jclass.swt.chart.ChartDataModel;
import com.raldaro.jclass.swt.chart.HoleValueChartDataModel;
import com.raldaro.jclass.swt.chart.JCChartBundle;
import com.raldaro.jclass.swt.chart.LabelledChartDataModel;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class ChartDataSourceUtil
{
    private static final String QUOTE  = "'";

    private static final String NL     = "\n";

    private static final String BLANK  = " ";

    private static final String COMMENT  = "#";

    /**
     * Four header lines, each '# ' plus a bundle string and a newline; only the ARRAY layout
     * writes them.
     */
    private static final String commentLine1  = new StringBuffer(COMMENT+BLANK).append(JCChartBundle.string("com.klg.jclass.chart.Key167")).append(NL).toString();
    private static final String commentLine2  = new StringBuffer(COMMENT+BLANK).append(JCChartBundle.string("com.klg.jclass.chart.Key168")).append(NL).toString();
    private static final String commentLine3  = new StringBuffer(COMMENT+BLANK).append(JCChartBundle.string("com.klg.jclass.chart.Key169")).append(NL).toString();
    private static final String commentLine4  = new StringBuffer(COMMENT+BLANK).append(JCChartBundle.string("com.klg.jclass.chart.Key170")).append(NL).toString();

    /**
     * Passes straight through to HTMLTextUtil; this class keeps no bounds of its own.
     */
    public static void setCharacterBounds( int lower,
            int higher )
    {
        HTMLTextUtil.setCharacterBounds( lower, higher );
    }

    public static int getLowCharacterBound()
    {
        return HTMLTextUtil.getLowCharacterBound();
    }

    public static int getHighCharacterBound()
    {
        return HTMLTextUtil.getHighCharacterBound();
    }

    /**
     * Returns one row of x-values equal to the point index, e.g. length 3 gives {{0, 1, 2}};
     * length 0 gives one empty row.
     */
    public static double[][] generateSingleXSeries( int length )
    {
        double[][] x = new double[1][length];
        for( int i = 0; i < x[0].length; i++ )
            x[0][i] = i;
        return x;
    }

    /**
     * Builds one x-row per y-row, each as long as its y-row and counting from 0, e.g. y = {{5, 7,
     * 9}, {1}} gives {{0, 1, 2}, {0}}.
     */
    public static double[][] generateMultipleXSeries( double[][] y )
    {
        if( y == null || y.length < 0 ) {
            return null;
        }
        else {
            double[][] x = new double[y.length][];
            for( int i = 0; i < x.length; i++ ) {
                x[i] = new double[y[i].length];
                for( int j = 0; j < y[i].length; j++ ) {
                    x[i][j] = j; // generate the x-values
                }
            }
            return x;
        }
    }

    /**
     * With doHoles set, a value equal to hole becomes 'hole'. Otherwise Double.MAX_VALUE becomes
     * 'max' and Double.MIN_VALUE, the smallest positive double, becomes 'min'. The hole test comes
     * first, so with the default hole of Double.MAX_VALUE that value is written as 'hole', not
     * 'max'.
     */
    protected static String doubleToString( double d,
            double hole,
            boolean doHoles )
    {
        String doubleString = null;
        if( doHoles && d == hole ) {
            doubleString = "hole"; // this is the hole value
        }
        else if( d == Double.MAX_VALUE ) {
            doubleString = "max";
        }
        else if( d == Double.MIN_VALUE ) {
            doubleString = "min";
        }
        else {
            doubleString = String.valueOf( d );
        }
        return doubleString;
    }

    /**
     * Expands label and name text by default.
     */
    public static String buildDataSourceString( ChartDataModel src )
    {
        return buildDataSourceString( src, true );
    }

    public static String buildDataSourceString( ChartDataModel src,
            boolean doExpand )
    {
        // Null or series-free sources give an empty string; the writers make the same check before
        // calling.
        if( src == null || src.getNumSeries() <= 0 ) {
            return "";
        }
        else {
            int numSeries = src.getNumSeries();
            String[] pointLabels = null;
            String[] seriesLabels = null;
            String name = null;
            // For sources without labels, name and both label arrays stay null, and each is later
            // written as a '' placeholder.
            if( src instanceof LabelledChartDataModel ) {
                LabelledChartDataModel lsrc = (LabelledChartDataModel) src;
                pointLabels = lsrc.getPointLabels();
                seriesLabels = lsrc.getSeriesLabels();
                name = lsrc.getDataSourceName();
            }
            double holeValue = Double.MAX_VALUE;
            boolean cvtHoles = false;
            // Only a HoleValueChartDataModel turns on 'hole' output; for other sources cvtHoles
            // stays false and every value is written as a number or as 'max' or 'min'.
            if( src instanceof HoleValueChartDataModel ) {
                holeValue = ( (HoleValueChartDataModel) src ).getHoleValue();
                cvtHoles = true;
            }
            double[][] xvalues = new double[numSeries][];
            double[][] yvalues = new double[numSeries][];
            double[] temp;
            for( int i = 0; i < numSeries; i++ ) {
                temp = src.getXSeries( i );
                // Slot 0 always keeps its array; a later slot stays null when its x-array is the
                // very same object as series 0's. This is a reference test, so two separate arrays
                // with equal contents both stay.
                if( i == 0 || temp != xvalues[0] ) {
                    xvalues[i] = temp;
                }
                yvalues[i] = src.getYSeries( i );
            }

            // if all of the x-arrays are equal, condense to a single x-array.
            boolean shared = xvalues.length > 1;
            // Condensing needs at least two series and every slot after 0 to be null; a single
            // series already has one row and lands in ARRAY anyway.
            for( int i = 1; i < xvalues.length; i++ ) {
                if( xvalues[i] != null ) {
                    shared = false;
                }
            }
            if( shared ) {
                temp = xvalues[0];
                xvalues = new double[1][];
                xvalues[0] = temp;
            }
            // create the StringBuffer
            StringBuffer s = new StringBuffer();
            // ARRAY layout has the header comments, 'ARRAY name rows columns', optional HOLE and
            // point-label lines, one x line, then a label and values per series. E.g. no name and
            // y = {{1, 2}, {3, 4}} sharing x {0, 1} gives ARRAY '' 2 2, then 0.0 1.0, then '' 1.0
            // 2.0 and '' 3.0 4.0.
            if( xvalues.length == 1 ) // type ARRAY
            {
                int rows = yvalues.length;
                // The column count comes from the first series and bounds the x line and every
                // series row.
                int columns = yvalues[0].length;
                s.append( commentLine1 );
                s.append( commentLine2 );
                s.append( commentLine3 );
                s.append( commentLine4 );
                s.append( "ARRAY " );
                if( name != null ) {
                    String n = doExpand ? HTMLTextUtil.expandText( name )
                            : name;
                    s.append( new StringBuffer( QUOTE ).append( n ).append( QUOTE ).append( BLANK ).toString() );
                }
                else {
                    s.append( "'' " );
                }
                s.append( new StringBuffer(String.valueOf( rows )).append( BLANK ).append( columns ).append( BLANK ).append( NL ).toString() );
                // The HOLE line appears only when the hole differs from the Double.MAX_VALUE
                // default; doHoles is false here, so the value itself is printed, not the word
                // 'hole'.
                if( cvtHoles && holeValue != Double.MAX_VALUE ) {
                    s.append( new StringBuffer("HOLE ").append( doubleToString( holeValue,
                            holeValue, false ) ).append( NL ).toString() );
                }
                // ARRAY writes the label values bare, while GENERAL prefixes them with LABELS.
                writePointLabels( pointLabels, s, false, doExpand );
                for( int k = 0; k < columns; k++ ) {
                    s.append( new StringBuffer(String.valueOf( doubleToString( xvalues[0][k],
                            holeValue, cvtHoles ) )).append( BLANK ).toString() );
                }
                s.append( NL );
                for( int i = 0; i < rows; i++ ) {
                    // A missing, short or null label array entry becomes an empty quoted label, so
                    // each row still starts with a label field.
                    if( seriesLabels == null || i >= seriesLabels.length ||
                            seriesLabels[i] == null ) {
                        s.append( "'' " );
                    }
                    else {
                        String label = doExpand ? HTMLTextUtil.expandText( seriesLabels[i] )
                                : seriesLabels[i];
                        s.append( new StringBuffer(QUOTE).append( label ).append( QUOTE ).append( BLANK ).toString() );
                    }
                    for( int j = 0; j < columns; j++ ) {
                        s.append( new StringBuffer(String.valueOf( doubleToString( yvalues[i][j],
                        holeValue, cvtHoles ) )).append( BLANK ).toString() );
                    }
                    s.append( NL );
                }
            }
            else // type GENERAL
            {
                // GENERAL layout has 'GENERAL name numSeries maxPoints', optional HOLE and LABELS
                // lines, then for each series a label with its point count, an x line and a y
                // line.
                s.append( "GENERAL " );
                if( name != null ) {
                    String n = doExpand ? HTMLTextUtil.expandText( name )
                            : name;
                    s.append( new StringBuffer( QUOTE ).append( n ).append( QUOTE ).append( BLANK ).toString() );
                }
                else {
                    s.append( "'' " );
                }
                s.append( new StringBuffer(String.valueOf( yvalues.length )).append( BLANK ).toString() ); // # series
                int max = 0;
                // Null series are skipped; max stays 0 if every series is null or empty.
                for( int i = 0; i < yvalues.length; i++ ) {
                    if( yvalues[i] != null && yvalues[i].length > max )
                        max = yvalues[i].length;
                }
                s.append( new StringBuffer(String.valueOf( max )).append( NL ).toString() ); // # of points in the largest series
                if( cvtHoles && holeValue != Double.MAX_VALUE ) {
                    s.append( new StringBuffer("HOLE ").append( doubleToString( holeValue,
                            holeValue, false ) ).append( NL ).toString() );
                }
                writePointLabels( pointLabels, s, true, doExpand );
                for( int sr = 0; sr < yvalues.length; sr++ ) {
                    if( seriesLabels == null || sr >= seriesLabels.length ||
                            seriesLabels[sr] == null ) {
                        s.append( "'' " );
                    }
                    else {
                        String label = doExpand ? HTMLTextUtil.expandText( seriesLabels[sr] )
                                : seriesLabels[sr];
                        s.append( new StringBuffer(QUOTE).append( label ).append( QUOTE ).append( BLANK ).toString() );
                    }
                    // A null or empty series writes only a count of 0 and no x or y lines.
                    if( yvalues[sr] == null || yvalues[sr].length <= 0 ) {
                        s.append( "0\n" );
                    }
                    else {
                        s.append( new StringBuffer(String.valueOf( yvalues[sr].length )).append( NL ).toString() ); // # of data points in this series
                        // The x and y lines are collected separately so the whole x line comes
                        // before the y line.
                        StringBuffer x = new StringBuffer();
                        StringBuffer y = new StringBuffer();
                        for( int i = 0; i < yvalues[sr].length; i++ ) {
                            double[] xVals = ( xvalues[sr] != null ) ? xvalues[sr] : src.getXSeries( sr );
                            // A slot left null by the sharing check is read again from the source.
                            // A null x-array or a short one falls back to the point index, e.g.
                            // 0, 1, 2.
                            double xValue = ( ( xVals != null ) && ( i < xVals.length ) ) ? xVals[i] : (double) i;
                            x.append( new StringBuffer(String.valueOf( doubleToString( xValue, holeValue,
                            cvtHoles ) )).append( BLANK ).toString() );
                            y.append( new StringBuffer(String.valueOf( doubleToString( yvalues[sr][i], holeValue,
                            cvtHoles ) )).append( BLANK ).toString() );
                        }
                        s.append( new StringBuffer().append( x ).append( NL ).toString() );
                        s.append( new StringBuffer().append( y ).append( NL ).toString() );
                    }
                }
            }
            return s.toString();
        }
    }

    /**
     * True as soon as one entry is non-null and non-empty; null arrays and arrays holding only
     * nulls or empty strings give false, so no label line is written.
     */
    public static boolean checkPointLabels( String[] pointLabels )
    {
        boolean pointLabelFound = false;
        if( pointLabels != null ) {
            for( int i = 0; i < pointLabels.length; i++ ) {
                if( pointLabels[i] != null && pointLabels[i].length() > 0 ) {
                    pointLabelFound = true;
                    break;
                }
            }
        }
        return pointLabelFound;
    }

    private static void writePointLabels( String[] pointLabels,
            StringBuffer s,
            boolean writeLabelString,
            boolean doExpand )
    {
        // Null entries inside a kept array still write '', so labels stay aligned with point
        // positions.
        if( checkPointLabels( pointLabels ) )
        {
            if( writeLabelString )
                s.append( "LABELS " );
            for( int i = 0; i < pointLabels.length; i++ ) {
                if( pointLabels[i] == null ) {
                    s.append( "'' " );
                }
                else {
                    String label = doExpand ? HTMLTextUtil.expandText( pointLabels[i] )
                            : pointLabels[i];
                    s.append( new StringBuffer(QUOTE).append( label ).append( QUOTE ).append( BLANK ).toString() );
                }
            }
            s.append( NL );
        }
    }

    /**
     * Does nothing and creates no file for a null or empty source or a null name; otherwise the
     * file is closed even when writing throws.
     */
    public static void writeDataSource( ChartDataModel src,
            String fileName,
            boolean doExpand )
        throws IOException
    {
        if( src == null || src.getNumSeries() <= 0 || fileName == null ) {
            return;
        }
        else {
            FileOutputStream fos = new FileOutputStream( fileName );
            try {
                writeDataSource( src, fos, doExpand );
            }
            finally {
                fos.close();
            }
        }
    }

    /**
     * getBytes encodes the text with the platform default charset; this method neither flushes nor
     * closes the caller's stream.
     */
    public static void writeDataSource( ChartDataModel src,
            OutputStream os,
            boolean doExpand )
        throws IOException
    {
        if( src == null || src.getNumSeries() <= 0 || os == null )
            return;
        DataOutputStream out = null;
        if( os instanceof DataOutputStream ) {
            out = (DataOutputStream) os;
        }
        else {
            out = new DataOutputStream( os );
        }
        if( out == null ) {
            return;
        }
        else {
            String s = buildDataSourceString( src, doExpand );
            if( s != null ) {
                out.write( s.getBytes() );
            }
        }
    }

    /**
     * Flushes the writer after writing but leaves it open for the caller.
     */
    public static void writeDataSource( ChartDataModel src,
            OutputStreamWriter writer,
            boolean doExpand )
        throws IOException
    {
        if( src == null || src.getNumSeries() <= 0 || writer == null )
            return;
        String s = buildDataSourceString( src, doExpand );
        if( s != null ) {
            writer.write( s );
            writer.flush();
        }
    }

}
