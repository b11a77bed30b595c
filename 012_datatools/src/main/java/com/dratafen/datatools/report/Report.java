package com.dratafen.datatools.report;

import com.dratafen.util.GeneralUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Base class for DrataFen(tm) report classes. Contains functionality to format and generate general
 * HTML data for reports. This class uses a list of IReportWriter objects to generate the
 * majority of the report output.
 * 
 */
public abstract class Report {

    /**
     * Open only between openOutputFile and closeOutputFile. writeLine and the row writers use it
     * directly, so calling them outside that window fails.
     */
    protected BufferedWriter outputWriter;

    protected int numRows;

    private String outputFileName;

    /**
     * Row shading parity. writeStartTable resets it to false, and plain and total rows flip it
     * too, so they count in the alternation.
     */
    private boolean evenRow;

    /**
     * Resolved once at class load from the message bundle; a missing key yields the key text
     * itself.
     */
    public static final String TRUE = ReportMessages.getString("True");

    public static final String FALSE = ReportMessages.getString("False");

    protected List<IReportWriter> writers;

    private String productName;

    public Report(int numRows, String outputFileName, List<IReportWriter> writers) {
        this(null, numRows, outputFileName, writers);
    }

    public Report(String productName, int numRows, String outputFileName, List<IReportWriter> writers) {
        this.productName = productName;
        this.numRows = numRows;
        this.outputFileName = outputFileName;
        this.writers = writers;
        evenRow = true;
    }

    /**
     * Formats a milisecond long to a date string.
     * 
     * @param time
     *            The time to be formatted.
     * @return time string in the form mm:ss:SSS or HH:mm:ss:SSS
     */
    public String getFormattedDate(long time) {
        // Times under 3,600,000 ms (one hour) omit the hour field; e.g. 90,500 ms formats as
        // 01:30:500.
        DateFormat df;
        // pattern for less than 1hr reports
        if (time < 3600000)
            df = new SimpleDateFormat("mm:ss:SSS");
        else
            // pattern for greater than 1hr reports
            df = new SimpleDateFormat("HH:mm:ss:SSS");

        // time is dependent on a timezone and need to be in GMT zone so the
        // beginning of the day is 00:00 and not the represent it in the current time zone
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String s = df.format(new Date(time));
        return s;
    }

    /**
     * Strip the package name from the fully qualified name (i.e. package.name.ClassName). If there
     * is no '.' in the name, ie the class is in the default package, then we return the whole string
     * without change.
     * 
     * @param fullyQualifiedName
     *            Fully qualified name of the class.
     * @return the name with everything up to and including the last '.' removed
     */
    public String stripPackageName(String fullyQualifiedName) {
        // Only the last dot counts, so "a.b.Outer$Inner" yields "Outer$Inner"; a name ending in a
        // dot yields an empty string.
        int index = fullyQualifiedName.lastIndexOf('.');
        if (index == -1)
            return fullyQualifiedName;
        else
            return fullyQualifiedName.substring(index + 1);
    }

    /**
     * Gets the number of rows to output.
     * 
     * @return The number of rows to output for this report.
     */
    public int getNumRowsToOutput() {
        return numRows;
    }

    /**
     * Process the actual generation of this report.
     * 
     * @exception Exception
     *                thrown if an error occured during processing of the report.
     */
    public void process() throws Exception {
        try {
            // The name with its extension replaces the field, so later reads see the name actually
            // written.
            outputFileName = verifyExtension(outputFileName);
            openOutputFile(outputFileName);
            generateReport();
        } finally {
            // Runs even when generation throws, so a failed report still releases the file.
            closeOutputFile();
        }
    }

    /**
     * Generate the report in the given order. Each section is delivered by an IReportWriter.
     * 
     * @exception Exception
     *                some problem with generating the report
     */
    protected void generateReport() throws Exception {

        // write the header
        writeCSSAndTitle();

        // write the execution logs
        writeExecutionLogs();

        // insert sections of the report into the file
        for (int i = 0; i < writers.size(); i++) {
            // Writers run in list order, each adding its section between the execution logs and
            // the closing tags; an exception from one stops the rest.
            IReportWriter writer = writers.get(i);
            writer.writeReport(this);
        }

        // end the report
        writeEndReport();
    }

    /**
     * Open the output file for the report.
     * 
     * @param outputFileName
     *            The filename of the output file.
     * @exception IOException
     *                Any exception thrown while attempting to open the file.
     */
    protected void openOutputFile(String outputFileName) throws IOException {
        File outputFile = new File(outputFileName);
        try {
            // UTF-8 matches the charset declared in the header's meta tag. The fallback uses the
            // platform default encoding, which may not match that declaration.
            outputWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                    outputFile), "UTF-8"));
        } catch (UnsupportedEncodingException uee) {
            outputWriter = new BufferedWriter(new FileWriter(outputFile));
        }
    }

    /**
     * Close the output file.
     * 
     * @return boolean is true if the close was successful, otherwise false.
     */
    protected boolean closeOutputFile() {
        // Returns false when nothing is open, so repeated calls are allowed.
        if (outputWriter == null)
            return false;
        try {
            outputWriter.close();
            outputWriter = null;
            return true;
        } catch (IOException e) {
            // The field is cleared even when close fails, so the writer is not reused after an
            // error.
            outputWriter = null;
            return false;
        }
    }

    /**
     * Verify that the file name has an extension, appending ".html" if it has none.
     * 
     * @param fileName
     *            The file name to check for the extension.
     * @return The file name with an extension.
     */
    protected String verifyExtension(String fileName) {
        // Only the final path component is checked, so a dot in a directory does not count:
        // "out.d/report" becomes "out.d/report.html", while "report.old" is kept as is.
        File outputFile = new File(fileName);
        String pathName = outputFile.getName();
        int pos = pathName.lastIndexOf('.');
        if (pos < 0) {
            pathName += ".html";
            // For a bare name the parent is null, and the file is built from the child name alone.
            File f = new File(outputFile.getParent(), pathName);
            fileName = f.getPath();
        }
        return fileName;
    }

    /**
     * Replaces <,> and & with their html equivalents of &lt;, &gt;, and &amp;.
     * 
     * @param inStr
     *            the string to check for the (<,>,&) characters
     * @return the escaped string, or "&nbsp;" if the input is null or empty
     */
    public String replaceChars(String inStr) {
        // Null or empty input yields a non-breaking space so the table cell still renders instead
        // of collapsing.
        if (inStr == null || inStr.length() == 0)
            return "&nbsp;";

        // The 20 extra chars leave room for a few entities before the builder grows; each escaped
        // character adds three or four chars.
        StringBuilder outBuffer = new StringBuilder(inStr.length() + 20);
        char[] chars = new char[inStr.length()];
        inStr.getChars(0, chars.length, chars, 0);

        char ch;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            ch = chars[i];
            if (ch == '<')
                outBuffer.append("&lt;");
            else if (ch == '>')
                outBuffer.append("&gt;");
            else if (ch == '&')
                outBuffer.append("&amp;");
            else
                outBuffer.append(ch);
        }
        return outBuffer.toString();
    }

    /**
     * Writes out the execution log section of the report.
     * 
     * @throws IOException
     *             there is a problem generating the section
     */
    abstract protected void writeExecutionLogs() throws IOException;

    /**
     * Returns the name of the profiled program.
     * 
     * @return name of the program
     */
    abstract protected String getProgramName();

    /**
     * Write a line to the output file.
     * 
     * @param buf
     *            The line to write to output.
     */
    public void writeLine(String buf) throws IOException {
        // Null lines are skipped; every other line ends with the platform line separator.
        if (buf != null) {
            outputWriter.write(buf, 0, buf.length());
            outputWriter.newLine();
        }
    }

    /**
     * Write out the XHTML header, CSS style sheet, and DrataFen(tm) header.
     */
    public void writeCSSAndTitle() throws IOException {
        writeLine("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">");
        writeLine("<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en\" lang=\"en\"><head>");
        writeLine("<meta http-equiv=\"content-type\"");
        writeLine("content=\"text/html; charset=utf-8\" />");
        // The product name is optional; null leaves it out of both the title and the page heading.
        if (productName == null) {
            writeLine("<title>DrataFen&#0174; Report of " + getProgramName() + "</title>");
        } else {
            writeLine("<title>DrataFen&#0174; " + productName + " Report of " + getProgramName()
                    + "</title>");
        }
        // The stylesheet sits inside an HTML comment that is closed only after any local CSS, so
        // everything written in between ends up inside that comment.
        writeLine("<style type=\"text/css\" title=\"Default DrataFen style\"><!--");
        writeLine("table.dratafen {");
        writeLine("\tborder: 1px inset #95AED5;");
        writeLine("}");
        writeLine("table.dratafen caption {");
        writeLine("\tfont-family: Tahoma, Arial, Helvetica, sans-serif;");
        writeLine("\tfont-weight: bold;");
        writeLine("}");
        writeLine("table.dratafen caption.big {");
        writeLine("\tfont-size: large;");
        writeLine("}");
        writeLine("table.dratafen th {");
        writeLine("\tfont-family: Tahoma, Arial, Helvetica, sans-serif;font-size: 80%;");
        writeLine("\tpadding: 0.1em 1ex 0.1em 1ex;");
        writeLine("\tbackground-color: #D2DEF1;");
        writeLine("\ttext-align: left;");
        writeLine("\tcolor: black;");
        writeLine("}");
        writeLine("table.dratafen td {");
        writeLine("\tfont-family: Tahoma, Arial, Helvetica, sans-serif;font-size: 75%;");
        writeLine("\tpadding: 0.1em 1ex 0.1em 1ex;");
        writeLine("\tcolor: #000066;");
        writeLine("}");
        writeLine("table.dratafen tr.total td {");
        writeLine("\tbackground-color: #EEEEEE;");
        writeLine("\tcolor: black;");
        writeLine("}");
        writeLine("table.dratafen tr.odd td {");
        writeLine("\tbackground-color: #FFFFFF;");
        writeLine("}");
        writeLine("table.dratafen tr.even td {");
        writeLine("\tbackground-color: #E4E4F2;");
        writeLine("}");
        writeLine("table.jplog {");
        writeLine("\tbackground-color: #E4E4F2;");
        writeLine("}");
        writeLine("table.jplog td {");
        writeLine("\twidth: 50%;");
        writeLine("\ttext-align: left;");
        writeLine("\tfont-weight: normal;");
        writeLine("\tpadding-right: 1em;");
        writeLine("}");
        writeLine("table.jpsource {");
        writeLine("\tborder: none;");
        writeLine("}");
        writeLine("table.jpsource td {");
        writeLine("\tfont-family: Tahoma, Arial, Helvetica, sans-serif;font-size: 75%;");
        writeLine("\tpadding: 0.1em 1ex 0.1em 1ex;");
        writeLine("\tcolor: #000066;");
        writeLine("}");
        writeLine("body { background: white; color: black; font-family: Arial, Helvetica, sans-serif }");
        writeLine("h3 {text-decoration: underline;}");
        writeLine("h4 {text-decoration: underline;}");
        writeLine(".borders {  border-bottom:1px solid #95AED5; border-top:1px solid #95AED5}");
        writeLine("a:link { color: blue }");
        writeLine("a:active { color: blue }");
        writeLine("a:visited { color: purple }");
        // This repeats the table.dratafen selector; its width is added to the border rule given
        // above.
        writeLine("table.dratafen {");
        writeLine("\twidth: 100%;");
        writeLine("}");
        // An optional report.css in the support directory is appended after the built-in rules. By
        // CSS cascade order, its rules override built-in ones of equal specificity.
        File localCSS = new File(GeneralUtils.getSupportDirectory(), "report.css");
        // Read failures are ignored so the report is still produced with the built-in style; lines
        // copied before the failure stay in the output.
        if (localCSS.canRead()) {
            FileInputStream fis = null;
            try {
                final StringBuilder comment = new StringBuilder();
                comment.append("/* Local style inserted from ");
                comment.append(localCSS.getCanonicalPath());
                comment.append(" */");
                writeLine(comment.toString());

                fis = new FileInputStream(localCSS);
                // The local file is read as UTF-8 whatever the platform encoding.
                final BufferedReader localReader = new BufferedReader(new InputStreamReader(fis,
                        "UTF-8"));
                String line = localReader.readLine();
                while (line != null) {
                    writeLine(line);
                    line = localReader.readLine();
                }
            } catch (IOException ioex) {
                // Empty catch block is here on purpose.
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException irrelevant) {
                        // intentionally empty
                    }
                }
            }
        }
        writeLine("--></style>");
        writeLine("</head><body>");

        if (productName == null) {
            writeLine("<h1>DrataFen<sup>&#0174;</sup> Report of " + getProgramName() + "</h1>");
        } else {
            writeLine("<h1>DrataFen<sup>&#0174;</sup> " + productName + " Report of "
                    + getProgramName() + "</h1>");
        }

    }

    /**
     * Write out the end of the HTML file.
     */
    protected void writeEndReport() throws IOException {
        writeLine("</body></html>");
    }

    public void writeStartLogTable() throws IOException {
        writeLine("<table class=\"jplog\">");
    }

    /**
     * Write out an HTML table with the given label as the header for the table.
     * 
     * @param label
     *            The label for the table.
     * @param bigFont
     *            if true the font of the label looks large, otherwise regular font.
     */
    public void writeStartTable(String label, boolean bigFont) throws IOException {
        // Resetting parity here makes each table's first shaded row use the odd class.
        evenRow = false;
        String line = "<p /><table class=\"dratafen\"><caption";
        if (bigFont)
            line += " class=\"big\"";
        // The label is inserted without escaping, so callers pass text that is already escaped,
        // e.g. through replaceChars.
        line += ">" + label + "</caption>";
        writeLine(line);
    }

    public void writeStartSourceTable() throws IOException {
        writeLine("<table class=\"jpsource\">");
    }

    /**
     * End an HTML table.
     */
    public void writeEndTable() throws IOException {
        writeLine("</table>");
    }

    /**
     * Write a new line into the report.
     */
    public void writeNewLine() throws IOException {
        // Unlike writeLine this adds no line separator, so the next output continues on the same
        // line of the file.
        outputWriter.write("<p />");
    }

    /**
     * Output the two elements to a row.
     * 
     * @param elem1
     *            The first element to write out in the row.
     * @param elem2
     *            The second element to write out in the row.
     */
    public void writeRow(String elem1, String elem2) throws IOException {
        // A plain row without shading; it still flips the parity for any shaded rows that follow.
        StringBuffer buf = new StringBuffer();
        writePlainStartRow(buf);
        writeField(buf, elem1);
        writeField(buf, elem2);
        writeEndRow(buf);
    }

    /**
     * Start an HTML table row without shading it.
     * 
     * @param buf
     *            A string buffer to build up a row element.
     */
    public void writePlainStartRow(StringBuffer buf) {
        buf.append("<tr>");
        evenRow = !evenRow;
    }

    /**
     * Start an HTML table row. The table row will contain heading elements with the content of the
     * fields constructed from each call to writeField.
     * 
     * @param buf
     *            A string buffer to build up a row element.
     */
    public void writeStartRow(StringBuffer buf) throws IOException {
        // The class alternates between even and odd. Parity starts at true on construction, so a
        // shaded row written before any writeStartTable is even.
        buf.append("<tr class=\"");
        if (evenRow)
            buf.append("even\">");
        else
            buf.append("odd\">");

        evenRow = !evenRow;
    }

    /**
     * Start an HTML table row. The table row will contain heading elements with the content of the
     * fields constructed from each call to writeField. This row usually denotes a total row in the
     * table.
     * 
     * @param buf
     *            A string buffer to build up a row element.
     */
    public void writeStartTotalRow(StringBuffer buf) throws IOException {
        // Total rows have their own class but still flip the parity.
        buf.append("<tr class=\"total\">");
        evenRow = !evenRow;
    }

    /**
     * Write a column header to an HTML table row.
     * 
     * @param buf
     *            A string buffer to build up a row element.
     * @param firstRow
     *            The first row of the heading.
     * @param secondRow
     *            The second row of the heading (if numTitleRows is 2 or 4).
     * @param numTitleRows
     *            Number of rows in the title (either 2 or 4 rows).
     */
    public void writeTitleField(StringBuffer buf, String firstRow, String secondRow,
            int numTitleRows) {
        // Values other than 2 or 4 drop secondRow; 4 puts two blank lines between the parts.
        buf.append("<th class=\"borders\">");
        buf.append(firstRow);
        if (numTitleRows == 4)
            buf.append("<br /><br /><br />").append(secondRow);
        else if (numTitleRows == 2)
            buf.append("<br />").append(secondRow);
        buf.append("</th>");
    }

    /**
     * Write a column data to an HTML table row.
     * 
     * @param buf
     *            A string buffer to build up a row element.
     * @param data
     *            The string contents of the column data.
     * @param width
     *            The width of the column.
     */
    public void writeField(StringBuffer buf, String data, int width) {
        // The width is a percentage of the table, e.g. 25 becomes WIDTH="25%".
        buf.append("<td WIDTH=\"").append(width).append("%\">");
        buf.append(data).append("</td>");
    }

    /**
     * Write a column data to an HTML table row.
     * 
     * @param buf
     *            A string buffer to build up a row element.
     * @param data
     *            The string contents of the column data.
     */
    public void writeField(StringBuffer buf, String data) {
        // The data is written as is, so callers escape it where needed; a null prints as "null".
        buf.append("<td>");
        buf.append(data).append("</td>");
    }

    /**
     * Finish constructing a row in the HTML table and write the row out.
     * 
     * @param buf
     *            A string buffer to build up a row element.
     */
    public void writeEndRow(StringBuffer buf) throws IOException {
        // Building the row in a buffer and writing it with one writeLine keeps each row on its own
        // line in the file.
        buf.append("</tr>");
        writeLine(buf.toString());
    }

    /**
     * Write a column data to an HTML table row with right justification.
     * 
     * @param buf
     *            A string buffer to build up a row element.
     * @param data
     *            The string contents of the column data.
     */
    public void writeRightAlignedField(StringBuffer buf, String data) {
        buf.append("<td align=\"right\">");
        buf.append(data).append("</td>");
    }

    public void writeRightAlignedField(StringBuffer buf, String data, int width) {
        buf.append("<td align=\"right\" WIDTH=\"").append(width).append("%\">");
        buf.append(data).append("</td>");
    }

    /**
     * Return a hyperlink to an HTML labeled table.
     * 
     * @param label
     *            The label to link to.
     * @param percentage
     *            The text to show as a link to the label.
     */
    public String makeLink(String label, String percentage) {
        // Pairs with makeLabel: a link to #label jumps to the anchor of that name.
        return new StringBuffer("<a href=\"#").append(label).append("\">").append(percentage)
                .append("</a>").toString();
    }

    /**
     * Make a label in HTML for an HTML table.
     * 
     * @param label
     *            The label to link to.
     */
    public String makeLabel(String label) {
        // An empty anchor used as a link target; the label should be unique within the report.
        return new StringBuffer("<a name=\"").append(label).append("\">").append("</a>").toString();
    }
}
