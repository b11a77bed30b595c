/*
 * Builds the coverage launch tab. Three radio buttons choose the granularity, and three check
 * boxes choose how the use case is bounded. initializeFrom copies the CoverageGranularity and
 * UseCaseControl attributes into the widgets, and performApply maps the widget state back to the
 * same strings: method, condition and line, then end_to_end, start_entry and finish_exit. Both
 * methods must agree on these values. Each widget change calls updateLaunchConfigurationDialog,
 * and createControl must run first because the other methods use the button fields it fills.
 */
package com.dratafen.eclipse.coverage.ui.launcher;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.coverage.ui.CoverageUI;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Coverage analysis control settings tab
 */
public class CoverageTab extends AbstractLaunchConfigurationTab {

	/**
	 * Granularity radio buttons; they share one Group, so SWT lets the user select only one of
	 * them at a time.
	 */
	private Button methodLevelButton;
	private Button lineLevelButton;
	private Button lineWithConditionLevelButton;
	/**
	 * Use case check boxes; while end-to-end is checked, the start and finish boxes are forced on
	 * and disabled.
	 */
	private Button endToEndUseCaseButton;
	private Button startAtJVMLaunchButton;
	private Button finishAtJVMExitButton;
    /**
     * Created lazily by getImage and released in dispose.
     */
    private Image tabImage;

	/**
	 * A generic listener which updates the tab
	 */
	public class GenericListener implements SelectionListener {

		public void widgetDefaultSelected(SelectionEvent ev) {
		}

		public void widgetSelected(SelectionEvent ev) {
			// Shared by the three granularity buttons, so any change asks the launch dialog to
			// refresh.
			updateLaunchConfigurationDialog();
		}
	}

	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		setControl(comp);
		GridLayout topLayout = new GridLayout();
		topLayout.verticalSpacing = 0;
		comp.setLayout(topLayout);
		Font font = parent.getFont();
		comp.setFont(font);
		Group group = new Group(comp, SWT.NONE);
		group.setText("Coverage Level");
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gd);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		group.setLayout(layout);
		group.setFont(font);

        GenericListener listener = new GenericListener();

		methodLevelButton = new Button(group, SWT.RADIO);
		methodLevelButton.setText("Method");
        methodLevelButton.addSelectionListener(listener);

        lineLevelButton = new Button(group, SWT.RADIO);
        lineLevelButton.setText("Line");
        lineLevelButton.addSelectionListener(listener);

		lineWithConditionLevelButton = new Button(group, SWT.RADIO);
		lineWithConditionLevelButton.setText("Line with Condition");
        lineWithConditionLevelButton.addSelectionListener(listener);

		group = new Group(comp, SWT.NONE);
		group.setText("Use Case Control");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalIndent = 10;
		group.setLayoutData(gd);
		layout = new GridLayout();
		layout.numColumns = 1;
		group.setLayout(layout);
		group.setFont(font);

		// selection event is fired also for deselection
		endToEndUseCaseButton = new Button(group, SWT.CHECK);
		endToEndUseCaseButton.setText("End-to-end (entire session is a use case)");
		endToEndUseCaseButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent ev) {
			}

			public void widgetSelected(SelectionEvent ev) {
				// Checking end-to-end ticks and locks both boxes; unchecking it clears and unlocks
				// them, so all three boxes stay consistent.
				boolean selected = endToEndUseCaseButton.getSelection();
				startAtJVMLaunchButton.setSelection(selected);
				finishAtJVMExitButton.setSelection(selected);
				startAtJVMLaunchButton.setEnabled(!selected);
				finishAtJVMExitButton.setEnabled(!selected);
				updateLaunchConfigurationDialog();
			}
		});

		startAtJVMLaunchButton = new Button(group, SWT.CHECK);
		startAtJVMLaunchButton.setText("Start Use Case at JVM Launch");
		startAtJVMLaunchButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent ev) {
			}

			// When both boxes end up checked, the state is folded into end-to-end mode and both
			// boxes are locked.
			public void widgetSelected(SelectionEvent ev) {
				if (startAtJVMLaunchButton.getSelection() && finishAtJVMExitButton.getSelection()) {
					startAtJVMLaunchButton.setEnabled(false);
					finishAtJVMExitButton.setEnabled(false);
					endToEndUseCaseButton.setSelection(true);
				}
				updateLaunchConfigurationDialog();
			}
		});
		gd = new GridData(GridData.FILL_HORIZONTAL);
		// Indents the start box 30 pixels beneath the end-to-end box; the finish box gets the same
		// indent below.
		gd.horizontalIndent = 30;
		startAtJVMLaunchButton.setLayoutData(gd);

		finishAtJVMExitButton = new Button(group, SWT.CHECK);
		finishAtJVMExitButton.setText("Finish Use Case at JVM Exit");
		finishAtJVMExitButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent ev) {
			}

			public void widgetSelected(SelectionEvent ev) {
				// Same folding rule as the start box, so the order in which the two boxes are
				// checked does not matter.
				if (startAtJVMLaunchButton.getSelection() && finishAtJVMExitButton.getSelection()) {
					startAtJVMLaunchButton.setEnabled(false);
					finishAtJVMExitButton.setEnabled(false);
					endToEndUseCaseButton.setSelection(true);
				}
				updateLaunchConfigurationDialog();
			}
		});
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 30;
		finishAtJVMExitButton.setLayoutData(gd);
	}

	public String getName() {
		// The tab label is read from the shared resource manager under the CoverageAnalysisName
		// key.
		return CommonUI.getDefault().getResourceManager().getString("CoverageAnalysisName");
	}

	public void initializeFrom(ILaunchConfiguration configuration) {

		String covLevel = null;
		String useCaseControl = null;

		try
		{
			// Missing attributes default to line and end_to_end, and a CoreException falls back to
			// the same pair.
			covLevel = configuration.getAttribute("CoverageGranularity", "line");
			useCaseControl = configuration.getAttribute("UseCaseControl","end_to_end");
		}
		catch(CoreException ce)
		{
			covLevel = "line";
			useCaseControl = "end_to_end";
		}

		// Any granularity value other than method or condition, including an unknown string,
		// selects Line.
		if (covLevel.equals("method")) {
			methodLevelButton.setSelection(true);
			lineWithConditionLevelButton.setSelection(false);
			lineLevelButton.setSelection(false);
		} else if (covLevel.equals("condition")) {
			lineWithConditionLevelButton.setSelection(true);
			methodLevelButton.setSelection(false);
			lineLevelButton.setSelection(false);
		} else {
			lineLevelButton.setSelection(true);
			lineWithConditionLevelButton.setSelection(false);
			methodLevelButton.setSelection(false);
		}

		// For example, start_entry gives end-to-end off, start checked and finish unchecked; an
		// unknown value leaves both boxes unchecked.
		boolean endToEndAnalysis = useCaseControl.equals("end_to_end");
		endToEndUseCaseButton.setSelection(endToEndAnalysis);
		if (endToEndAnalysis) {
			startAtJVMLaunchButton.setSelection(true);
			startAtJVMLaunchButton.setEnabled(false);
			finishAtJVMExitButton.setSelection(true);
			finishAtJVMExitButton.setEnabled(false);
		} else {
			startAtJVMLaunchButton.setSelection(useCaseControl.equals("start_entry"));
			finishAtJVMExitButton.setSelection(useCaseControl.equals("finish_exit"));
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {

        // Condition is tested first, then method, and line is the fallback, so a state with no
        // radio selected is stored as line.
        if(lineWithConditionLevelButton.getSelection()){
            configuration.setAttribute("CoverageGranularity","condition");
        }
        else{
            if (methodLevelButton.getSelection()) {
                configuration.setAttribute("CoverageGranularity","method");
            } else{
                configuration.setAttribute("CoverageGranularity","line");
            }
        }

        // End-to-end wins over the other boxes. Otherwise start_entry is stored if the start box
        // is checked, and finish_exit in every remaining case, including when neither box is
        // checked.
        if(endToEndUseCaseButton.getSelection()){
            configuration.setAttribute("UseCaseControl",
                        "end_to_end");
        }else if(startAtJVMLaunchButton.getSelection()){
            configuration.setAttribute("UseCaseControl",
                              "start_entry");
        }else{
            configuration.setAttribute("UseCaseControl",
                                      "finish_exit");
        }

	}

	/**
	 * New configurations get line granularity with an end-to-end use case.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("CoverageGranularity","line");
		configuration.setAttribute("UseCaseControl","end_to_end");
	}

    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.AbstractLaunchConfigurationTab#dispose()
     */
    public void dispose() {
        super.dispose();
        // tabImage is still null if getImage was never called.
        if (tabImage != null) {
        	tabImage.dispose();
        }
    }

    public Image getImage() {
        // The Image is created on the first call and kept in tabImage so dispose can release it.
        if (tabImage == null) {
            tabImage= CoverageUI.imageDescriptorFromPlugin("com.dratafen.eclipse.coverage.ui","icons/coverage.gif").createImage();
        }
        return tabImage;
    }
}
