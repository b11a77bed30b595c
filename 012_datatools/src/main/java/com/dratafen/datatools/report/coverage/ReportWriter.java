package com.dratafen.datatools.report.coverage;

import com.dratafen.datasource.model.coverage.ClassNode;
import com.dratafen.datasource.model.coverage.CoverageNode;
import com.dratafen.datasource.model.coverage.GeneralCovUtils;
import com.dratafen.datasource.model.coverage.JPLineData;
import com.dratafen.datasource.model.coverage.MethodNode;
import com.dratafen.datasource.model.coverage.Model;
import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.MethodData;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datatools.coverage.source.CovSourceUtils;
import com.dratafen.datatools.coverage.source.SourceData;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.Report;
import com.dratafen.util.GeneralUtils;
import com.dratafen.util.SourceUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Coverage version of IReportWriter
 */
public class ReportWriter implements IReportWriter {
	
	/**
	 * Padded with spaces on both sides and passed to getConditionsString as the joining text
	 * between condition counts. Read from the bundle once, when the class loads.
	 */
	private static final String OF_TEXT = " " + /* of */ CoverageReportMessages.getString("OfText") + " " ;

	private Model model;

	private ClassMethodMatcher filters;

	private boolean hasLineData;

	private boolean hasConditionData;

	private boolean filterCatchBlocks;

	/**
	 * Missed-lines percentage. Class-table rows and method tables for methods missing less than
	 * this are dropped. For example, 50 keeps only methods that missed at least half their lines.
	 */
	private double threshold;

	/**
	 * Source of the numeric suffix for report labels. It is never reset, so labels stay unique
	 * across every table this writer writes, such as "Package3" or "Class12".
	 */
	private int nodeCount;

	private String classpath;

	private String sourcepath;
	
    /**
    * Constructor
    * @param model the coverage model whose root children we write
    * @param filters text filters used to filter classes and methods from the report
    * @param hasLineData true if the snapshot had line coverage data
    * @param hasConditionData true if the snapshot had condition coverage data
    * @param classpath string used to locate compiled class files
    * @param sourcepath string used to locate Java source (java files)
    * @param filterCatchBlocks flag, true if we should ignore catch block lines
    * @param threshold the % threshold to report on
    */
	public ReportWriter(Model model, ClassMethodMatcher filters, boolean hasLineData, boolean hasConditionData, String classpath, String sourcepath, boolean filterCatchBlocks, double threshold) {
		this.model = model;
		this.hasLineData = hasLineData;
		this.hasConditionData = hasConditionData;
		this.filterCatchBlocks = filterCatchBlocks;
		this.threshold = threshold;
		this.filters = filters;
		this.classpath = classpath;
		this.sourcepath = sourcepath;		
		this.nodeCount = 0;
	}
	
	/** 
	 * Returns the filter used for this session.
	 * @return the filter from the session
	 */
	@Override
	public ClassMethodMatcher getFilters() {
		return(filters);
	}
	
	/** 
	 * Specialise filter for this report by setting new instance.
	 */
	public void setFilters(ClassMethodMatcher filters) {
		this.filters = filters;
	}
	
	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}
	
	public void setSourcepath(String sourcepath) {
		this.sourcepath = sourcepath;
	}
	
	/**
	 * Indicates if filters are reported
	 * @return always true
	 */
	@Override
	public boolean reportFilters() {
		return(true);
	}
	
	/**
	 * write the data into the supplied Report instance
	 * @param report the report writer to use
	 * @throws Exception if an error occurs
	 */
	@Override
	public void writeReport(Report report) throws Exception {
		// The attributes table is written even when the model is empty.
		writeReportAttributes(report);
		
		// An empty model yields only the attributes table.
		if (!model.getClasses().hasNext()) { /* return if no data */
			return;
		}
		
		// This must come before the package tables. writeData labels each package here, and
		// writePackageDetails then uses that label as the anchor the summary rows link to.
		writeApplicationTable(report);

		// Requires the report to be a CoverageHTMLReport; any other Report fails this cast.
		if( ((CoverageHTMLReport)report).getReportLevel() != ICoverageReportConstants.APPLICATION_LEVEL ) {
			/* Iterate through the root nodes/packages instead of using iterator by class
			 * to ensure that packages with no matching classes are not written out 
			 */
			List<CoverageNode> children = model.getRoot().getChildren();
			Iterator<CoverageNode> iter = children.iterator();
			while(iter.hasNext()) {
				writePackageDetails(report, iter.next());
			}
		}
		
	}
	
	/** Writes the report attributes table (the properties).
	*/
	private void writeReportAttributes(Report report) throws IOException {		
	    
		report.writeStartLogTable();			
	    	
	    /* Whether line info was gathered */
	    if(hasLineData) {
	    	report.writeRow(CoverageReportMessages.getString("LineInfoCaption"),  /* Line Coverage data was available for  methods in this snapshot */
	    		          CoverageReportMessages.getString("LineInfoAvailable")); 
	    } else {
	    	report.writeRow(CoverageReportMessages.getString("LineInfoCaption"),  /* Line Coverage data not available for methods in this snapshot */
					  CoverageReportMessages.getString("LineInfoNotAvailable")); 
	    }
		  
	    // The catch-block filter row is only written when tables below the application summary
	    // follow.
	    if( ((CoverageHTMLReport)report).getReportLevel() != ICoverageReportConstants.APPLICATION_LEVEL ) {
			/* whether line info was filtered out or not */
		    if(filterCatchBlocks) {
		    	/* Coverage Analysis was configured to filter out "Catch block" lines of source code
		         so the output does not contain these lines */
		    	report.writeRow(CoverageReportMessages.getString("ReportCatchFilter"), /* Filter exception handler-only (catch block) lines:*/
		                      CoverageReportMessages.getString("YesString")); /* Yes */
		    } else {
		    	report.writeRow(CoverageReportMessages.getString("ReportCatchFilter"), /* Filter exception handler-only (catch block) lines:*/ 
	                      CoverageReportMessages.getString("NoString")); /* No */
		    }
	    }
	    
	    report.writeEndTable();

	}
	
	/** Writes the application table, one row per package.
	*/
	private void writeApplicationTable(Report report) throws IOException {
		CoverageHTMLReport covReport = (CoverageHTMLReport) report;

		report.writeStartTable(CoverageReportMessages.getString("PackageSummary"), true); /* Package Summary */
		
		StringBuffer sb = new StringBuffer();
		report.writeStartRow(sb);
		report.writeTitleField(sb, CoverageReportMessages.getString("NameColumn"), null, 1); 
		report.writeTitleField(sb, CoverageReportMessages.getString("ClassesMissedColumn"), null, 1); 
		report.writeTitleField(sb, CoverageReportMessages.getString("ClassesTotalColumn"), null, 1); 
		report.writeTitleField(sb, CoverageReportMessages.getString("MethodsMissedColumn"), null, 1); 
		report.writeTitleField(sb, CoverageReportMessages.getString("MethodsTotalColumn"), null, 1); 
		  
		if(hasLineData) {
			report.writeTitleField(sb, CoverageReportMessages.getString("LinesMissedColumn"), null, 1);  /* Lines Missed  */
			report.writeTitleField(sb, CoverageReportMessages.getString("LinesTotalColumn"), null, 1);  /* Lines Total  */
			if (hasConditionData) {
				report.writeTitleField(sb, CoverageReportMessages.getString("ConditionsMissedColumn"), null, 1); /* Conditions Missed  */
				report.writeTitleField(sb, CoverageReportMessages.getString("ConditionsTotalColumn"), null, 1); /* Conditions Total  */
			}
		}
		  
		report.writeEndRow(sb);
		// The total row's fields follow the header order: name, then classes, methods, lines and
		// conditions.
		writeTotalRow(report, true, true, model.getRoot());
		// Package names become links only when package tables will be written to link to.
		writeData(report, ICoverageReportConstants.APPLICATION_LEVEL, model.getRoot(), false, "PackageSummary", covReport.getReportLevel() != ICoverageReportConstants.APPLICATION_LEVEL, true, true, "Application");
		report.writeEndTable();
	}

	/** Writes the table for one package and, below package level, the details of its classes.
	*/
	private void writePackageDetails(Report report, CoverageNode packageNode) throws IOException {
		// Packages failing the filter get no table, and neither do their classes.
		if(!matchesPackage(report, packageNode)) {
			return;
		}
		
		CoverageHTMLReport covReport = (CoverageHTMLReport) report;

		report.writeStartTable(
			report.replaceChars(CoverageReportMessages.getString("PackageTableTitle") + ' ' + packageNode.getName())
				+ report.makeLabel(packageNode.getReportLabel()), 
			true); 
		StringBuffer sb = new StringBuffer();
		report.writeStartRow(sb);
		report.writeTitleField(sb, CoverageReportMessages.getString("NameColumn"), null, 1); 
				  
		report.writeTitleField(sb, CoverageReportMessages.getString("MethodsMissedColumn"), null, 1); 
		report.writeTitleField(sb, CoverageReportMessages.getString("MethodsTotalColumn"), null, 1); 
		  
		if(hasLineData) {
			report.writeTitleField(sb, CoverageReportMessages.getString("LinesMissedColumn"), null, 1);  /* Lines Missed  */
			report.writeTitleField(sb, CoverageReportMessages.getString("LinesTotalColumn"), null, 1);  /* Lines Total  */
			if (hasConditionData) {
				report.writeTitleField(sb, CoverageReportMessages.getString("ConditionsMissedColumn"), null, 1); /* Conditions Missed  */
				report.writeTitleField(sb, CoverageReportMessages.getString("ConditionsTotalColumn"), null, 1); /* Conditions Total  */
			}
		}
		  
		report.writeEndRow(sb);
		// The total row has no class columns here, matching this table's header.
		writeTotalRow(report, false, true, packageNode);
		// The composed title is looked up as a bundle key, so it normally shows unchanged through
		// the key fallback.
		writeData(report, ICoverageReportConstants.PACKAGE_LEVEL, packageNode,
				  false, CoverageReportMessages.getString("PackageTableTitle") + packageNode.getName(),
				  covReport.getReportLevel() != ICoverageReportConstants.PACKAGE_LEVEL, false, true, "Package" );
		report.writeEndTable();

		// Below package level, each class gets its own table. Classes failing matchesClass are
		// skipped inside writeClassDetails.
		if(((CoverageHTMLReport) report).getReportLevel() != ICoverageReportConstants.PACKAGE_LEVEL ) {		
			/* Iterate through the children/classes instead of using the model class iterator
			 * to ensure that classes with no matching methods are not written out 
			 */
			List<CoverageNode> children = packageNode.getChildren();
			Iterator<CoverageNode> iter = children.iterator();
			while(iter.hasNext()) {
				writeClassDetails(report, iter.next());				
			}
		}
	}
	
	/** 
	 * Whether a node falls into the scope of that which is included in the report
	 * according to the filter
	 */
	private boolean matchesFilter(Report report, int tableLevel, CoverageNode node) {
		// tableLevel is the level of the table being filled, so the node is one tier below it.
		// Application rows are packages, package rows are classes, and class rows are methods.
		switch(tableLevel) {
			case ICoverageReportConstants.APPLICATION_LEVEL:
				return(matchesPackage(report, node));
			case ICoverageReportConstants.PACKAGE_LEVEL:
				return(matchesClass(report, node));
			default:
				// Methods are matched on their own filter only; they have no children to consult.
				return(filters.matches(node.getClassFilter(), node.getMethodFilter()));
		}
		
	}
	
	private boolean matchesPackage(Report report, CoverageNode packageNode) {
		// A package is kept if it matches itself, or if any class in it matches directly or
		// through one of its methods.
		if(filters.matches(packageNode.getClassFilter(), packageNode.getMethodFilter())) {
			return(true);
		}
		
		/* Check if any of this package's classes match */
		List<CoverageNode> classes = packageNode.getChildren();
		for(int i = 0; i < classes.size(); i++) {
			if(matchesClass(report, classes.get(i))) {
				return(true);
			}
		}
		
		return(false);
	}
	
	private boolean matchesClass(Report report, CoverageNode classNode) {
		if(filters.matches(classNode.getClassFilter(), classNode.getMethodFilter())){
			return(true);
		}
		
		/* Check if any of this class's methods match */
		List<CoverageNode> methods = classNode.getChildren();
		for(int i = 0; i < methods.size(); i++) {
			if(filters.matches(methods.get(i).getClassFilter(), methods.get(i).getMethodFilter())) {
				return(true);
			}
		}
		
		return(false);
	}
	
	/** Writes the section for one class, from the total line down to the method lines and source list if requested.
	 */
	private void writeClassDetails(Report report, CoverageNode classNode) throws IOException {
		// Classes with no matching methods produce no table.
		if(!matchesClass(report, classNode)) {
			return;
		}
		
		CoverageHTMLReport covReport = (CoverageHTMLReport) report;		
		report.writeStartTable(report.replaceChars(
			CoverageReportMessages.getString("ClassTableTitle") + ' ' + classNode.getName()) + 
			report.makeLabel( classNode.getReportLabel() ), true);

		StringBuffer sb = new StringBuffer();
		report.writeStartRow(sb);
		report.writeTitleField(sb, CoverageReportMessages.getString("NameColumn"), null, 1); 
		if(hasLineData) {
			report.writeTitleField(sb, CoverageReportMessages.getString("LinesMissedColumn"), null, 1);  /* Lines Missed  */
			report.writeTitleField(sb, CoverageReportMessages.getString("LinesTotalColumn"), null, 1);  /* Lines Total  */
			if (hasConditionData) {
				report.writeTitleField(sb, CoverageReportMessages.getString("ConditionsMissedColumn"), null, 1); /* Conditions Missed  */
				report.writeTitleField(sb, CoverageReportMessages.getString("ConditionsTotalColumn"), null, 1); /* Conditions Total  */
			}
		} else {
			report.writeTitleField(sb, CoverageReportMessages.getString("MissedColumn"), null, 1); /* Missed */
		}
		
		report.writeEndRow(sb);

		// Without line data the class table has a single Missed column, so there is no total row
		// to write.
		if(hasLineData) {
			writeTotalRow(report, false, false, classNode);
		}
		// Only the class table applies the threshold to its rows, mirroring the check in
		// writeMethodDetails.
		writeData(report, ICoverageReportConstants.CLASS_LEVEL, classNode, true, CoverageReportMessages.getString("ClassTableTitle") + classNode.getName(),
				covReport.getReportLevel() != ICoverageReportConstants.CLASS_LEVEL, 
				false, false, "Class");

		report.writeEndTable();
		
		if( ((CoverageHTMLReport)report).getReportLevel() == ICoverageReportConstants.METHOD_LEVEL ) {
			// These stay empty, and no listing is written, when the class has no source or no file
			// is found.
			Object[] lines = new Object[0];
			boolean reportSource = false;
			if(classNode.hasSource()) {
				// Requires the node to carry ClassData as user data; the cast below also requires
				// it to be a ClassNode.
				File sourceFile = SourceUtils.getSourceFile(((ClassData)classNode.getUserData()).getSrcFile(), classNode.getName(), sourcepath, classpath);
				if(sourceFile != null) {
					lines = CovSourceUtils.readSourceFile(sourceFile);
					// Each source line is escaped once here, so the method listings can write it
					// as it is.
					for(int i = 0; i < lines.length; i++) {
						((SourceData)lines[i]).setSource(report.replaceChars(((SourceData)lines[i]).getSource()));
					}
					CovSourceUtils.loadClassData(((ClassNode) classNode), lines);
					
					reportSource = true;
				}
			}
			List<CoverageNode> children = classNode.getChildren();
			Iterator<CoverageNode> iter = children.iterator();
			while(iter.hasNext()) {
				// Every method shares the one read of the class's source file.
				writeMethodDetails(report, iter.next(), lines, reportSource);
			}
		}
	}
	
	
	private void writeMethodDetails(Report report, CoverageNode methodNode, Object[] lines, boolean reportSource) throws IOException {
		// This is checked before the filter, so a matching method under the threshold still gets
		// no table.
		if(methodNode.getPercentageMissedLines(filterCatchBlocks) < threshold) {
			return;
		}
		
		if( filters.matches(methodNode.getClassFilter(), methodNode.getMethodFilter()) ) {
		 
			report.writeStartTable(
				  report.replaceChars(CoverageReportMessages.getString("MethodTableTitle")  + ' ' + methodNode.getName(true)  /* Method Table */
				) + 
					report.makeLabel(methodNode.getReportLabel()),
				  false); 
					
			/* Write the column titles */
			
			StringBuffer sb = new StringBuffer();
			report.writeStartRow(sb);
			
			if(hasLineData) {
			
		  		report.writeTitleField(sb, CoverageReportMessages.getString("LinesMissedColumn"), null, 1);  /* Lines Missed  */
		  		report.writeTitleField(sb, CoverageReportMessages.getString("LinesTotalColumn"), null, 1);  /* Lines Total  */
				if (hasConditionData) {
					report.writeTitleField(sb, CoverageReportMessages.getString("ConditionsMissedColumn"), null, 1); /* Conditions Missed  */
					report.writeTitleField(sb, CoverageReportMessages.getString("ConditionsTotalColumn"), null, 1); /* Conditions Total  */
				}
			}
			
			report.writeEndRow(sb);
			/* Write the information from the node */
			sb = new StringBuffer();
			report.writeStartTotalRow(sb);
		
			// The fields come after the header row, whose columns depend on hasLineData and
			// hasConditionData.
			writeLineData(report, methodNode, sb);

			report.writeEndRow(sb);
			report.writeEndTable();

			if(reportSource) {
				writeSourceListing(report, methodNode, lines);
			}
		}
	}
	
	private void writeSourceListing(Report report, CoverageNode methodNode, Object[] lines) throws IOException {
		// An empty array means no source was read.
		if(lines.length == 0) {
			return;
		}

		MethodNode method = (MethodNode) methodNode; 
		
		int startline = ((MethodData)method.getUserData()).getStartLine();
		// The range is inclusive of both ends. A method starting at 10 with 5 lines spans lines 10
		// to 15, and the last one is written only if it holds a '}'.
		int endline = startline + method.getNumLines();


		report.writeStartSourceTable();

		/* Write titles. The columns are Line#, Not exec'd, Conditions not exec'd, Source*/ 
		StringBuffer sb = new StringBuffer();
		report.writePlainStartRow(sb);
		report.writeField(sb, CoverageReportMessages.getString("LineNumberColumn")); 
		report.writeField(sb, CoverageReportMessages.getString("MissedColumn")); 
		if(hasConditionData) {
			report.writeField(sb, CoverageReportMessages.getString("ConditionsMissedColumn"));
		}
		report.writeField(sb, CoverageReportMessages.getString("SourceColumn")); 
		report.writeEndRow(sb);

		// JVM special method names such as <init> start with '<'.
		boolean isConstructor = (method.getName().charAt(0) == '<');

		/* write out the source lines covered by this method */
		for(int i = startline; i <= endline; i++) {
			// Source lines are 1-based while the array is 0-based. Line 0 and lines past the end
			// of the file are skipped.
			if(i == 0 || i - 1 >= lines.length || lines[i-1] == null) {
				continue;
			}
					
			/* if we have come to the end line of this method and we find
			*  that the line does not contain a '}' (ie not the closing brace)
			*  then break - this means we have got into a new method
			*/
			if(i == endline) {
				if(lines[i-1] == null) {
					break;
				}
				else if(((SourceData)lines[i-1]).getSource().indexOf('}')==-1){
					break;
				}
			}

			// Null when the line has no coverage data. Such lines get blank Missed and condition
			// fields.
			JPLineData line_data = method.getLineData(i);
			/* for constructors only lines with coverage data are written */
			if(line_data != null || !isConstructor) {
				/* Write the line data row */
				sb = new StringBuffer();
				report.writePlainStartRow(sb);
				report.writeField(sb, "" + i); /* line number */
		
				if(line_data == null) {
					report.writeField(sb, "");
					if(hasConditionData) {
						report.writeField(sb, "");
					}
				}
				else {
					// The field shows "true" when the line was missed.
					report.writeField(sb, Boolean.toString(!(line_data.wasHit()))); /* whether line hit or not */
				
					if(hasConditionData) {
						report.writeField(sb, GeneralCovUtils.getConditionsString(method.getConditionData(i), OF_TEXT));
					}
				}
	  
				report.writeField(sb, ((SourceData)lines[i-1]).getSource()); /* source line    */	        
				report.writeEndRow(sb);
			}    
		}

		report.writeEndTable();
	}

	private void writeTotalRow(Report report, boolean wantClasses, boolean wantMethods, CoverageNode node) throws IOException {
		StringBuffer sb = new StringBuffer();
		report.writeStartTotalRow(sb);

		// HTML markup is written directly into the field text.
		report.writeField(sb, "<b>" + CoverageReportMessages.getString("TableTotal") + "</b>"); /* Total */
				
		if(wantClasses) {
			// Missed percentage of classes. For example, 7 hit out of 10 gives 3 of 10, shown as
			// 30%.
			double percentage = GeneralUtils.calculatePercentage(node.getTotalClasses() - node.getHitClasses(), 
																 node.getTotalClasses(), true);
			report.writeRightAlignedField(sb, GeneralUtils.decimalFormat.format(percentage) + "%"); 
			report.writeRightAlignedField(sb, GeneralUtils.longFormat.format(node.getTotalClasses())); 
		}
		  
		if(wantMethods) {
			double percentage = GeneralUtils.calculatePercentage(node.getTotalMethods() - node.getHitMethods(), 
																 node.getTotalMethods(), true);
			report.writeRightAlignedField(sb, GeneralUtils.decimalFormat.format(percentage) + "%"); 
			report.writeRightAlignedField(sb, GeneralUtils.longFormat.format(node.getTotalMethods()));
		}

		if(hasLineData) {
			/* 604: line coverage value */
			if(node.getValueFromID(604, filterCatchBlocks) == "-") {
				report.writeRightAlignedField(sb, "-");
				report.writeRightAlignedField(sb, "-");
			} else {
				report.writeRightAlignedField(sb, GeneralUtils.decimalFormat.format(node.getPercentageMissedLines(filterCatchBlocks)) + "%");
				report.writeRightAlignedField(sb, GeneralUtils.longFormat.format(filterCatchBlocks?(long)node.getFilteredTotalLines():node.getTotalLines()));
			}	      	
		}

		if(hasConditionData) {
			/* 607: condition coverage value */
			if(node.getValueFromID(607, filterCatchBlocks) == "-") {
				report.writeRightAlignedField(sb, "-");
				report.writeRightAlignedField(sb, "-");
			} else {
				report.writeRightAlignedField(sb, GeneralUtils.decimalFormat.format(node.getPercentageMissedConditions(filterCatchBlocks)) + "%");
				report.writeRightAlignedField(sb, GeneralUtils.longFormat.format(filterCatchBlocks?(long)node.getFilteredTotalConditions():node.getTotalConditions()));
			}	      	
		}

		report.writeEndRow(sb);		
	}
	
	private void writeData(Report report, int tableLevel, CoverageNode node, boolean checkThreshold, String continuationTitleKey, boolean wantLinks, boolean wantClasses, boolean wantMethods, String labelPrefix) throws IOException {
		/* Method: write out the node's children, eg for the application, write out data for each package,
		   starting a continuation table after every 250 rows
		*/			
		List<CoverageNode> children = node.getChildren();
		Iterator<CoverageNode> iter = children.iterator();				
		CoverageNode child;
		int rowCount=0;			
		while(iter.hasNext()) {	
			child = iter.next();
			if(matchesFilter(report, tableLevel, child))  {
				// Before a row that follows every 250 matching rows the table is closed and a
				// continuation table opened. Rows dropped by the threshold still count.
				if(rowCount++ == 250)
				{
					rowCount=1; 				
					// Raw HTML is written here rather than going through the Report table methods.
					report.writeLine("</table>");							
					report.writeLine("<p /><table class=\"dratafen\">"); 
					report.writeLine(
									 "<caption>Continuation of " + CoverageReportMessages.getString(continuationTitleKey) + "</caption>");					
				}			
				// The label is set even if writeRow later drops the row under the threshold.
				child.setReportLabel(labelPrefix + (nodeCount++));
				writeRow(report, child, checkThreshold, wantLinks, wantClasses, wantMethods);
			}
		}
	}
									

	private void writeRow(Report report, CoverageNode node, boolean checkThreshold, boolean wantLinks, boolean wantClasses, boolean wantMethods) throws IOException {
		// The threshold applies only when asked, which is only for the class table.
		if(checkThreshold && node.getPercentageMissedLines(filterCatchBlocks) < threshold) {
			return;
		}
		
		String name;
		// Nodes never hit are written as plain names, without links.
		if(wantLinks && node.wasHit()) {
			name = report.makeLink(node.getReportLabel(), report.replaceChars(node.getName(true)));
		} else {
			name = report.replaceChars(node.getName(true));
		}
		
		/* Write out the node */
		StringBuffer sb = new StringBuffer();
		/* Write the start of the row */
		report.writeStartRow(sb);
		
		report.writeField(sb, name);
		
		if(wantClasses) {
			double percentage = GeneralUtils.calculatePercentage(node.getTotalClasses() - node.getHitClasses(), 
																 node.getTotalClasses(), true);
			report.writeRightAlignedField(sb, GeneralUtils.decimalFormat.format(percentage) + "%"); 
			report.writeRightAlignedField(sb, GeneralUtils.longFormat.format(node.getTotalClasses())); 
		}
		  
		if(wantMethods) {
			double percentage = GeneralUtils.calculatePercentage(node.getTotalMethods() - node.getHitMethods(), 
																 node.getTotalMethods(), true);
			report.writeRightAlignedField(sb, GeneralUtils.decimalFormat.format(percentage) + "%"); 
			report.writeRightAlignedField(sb, GeneralUtils.longFormat.format(node.getTotalMethods()));
		}

		// This holds only for a class table without line data, which has a single Missed column.
		if(!(wantClasses || wantMethods || hasLineData)) {
			// The value is inverted because the column reports "missed": a hit node writes FALSE.
			report.writeField(sb, node.wasHit() ? Report.FALSE : Report.TRUE);
			report.writeEndRow(sb);
			return;
		}

		writeLineData(report, node, sb);				
		
		report.writeEndRow(sb);		
	}
	
	/**
	 * Two fields are written for each enabled data kind, percentage missed and total, or a pair of
	 * dashes when there is no value. The caller's header must contain the same columns.
	 */
	private void writeLineData(Report report, CoverageNode node, StringBuffer sb) {
		if(hasLineData) {
			/* 604: line coverage value */
			if(node.getValueFromID(604, filterCatchBlocks) == "-") {
				report.writeRightAlignedField(sb, "-");
				report.writeRightAlignedField(sb, "-");
			} else {
				report.writeRightAlignedField(sb, GeneralUtils.decimalFormat.format(node.getPercentageMissedLines(filterCatchBlocks)) + "%");
				report.writeRightAlignedField(sb, GeneralUtils.longFormat.format(filterCatchBlocks?(long)node.getFilteredTotalLines():node.getTotalLines()));
			}	      	
		}

		if(hasConditionData) {
			/* 607: condition coverage value */
			if(node.getValueFromID(607, filterCatchBlocks) == "-") {
				report.writeRightAlignedField(sb, "-");
				report.writeRightAlignedField(sb, "-");
			} else {
				report.writeRightAlignedField(sb, GeneralUtils.decimalFormat.format(node.getPercentageMissedConditions(filterCatchBlocks)) + "%");
				report.writeRightAlignedField(sb, GeneralUtils.longFormat.format(filterCatchBlocks?(long)node.getFilteredTotalConditions():node.getTotalConditions()));
			}	      	
		}		
	}	
	
}
