/*
 * Shows a modal JFace dialog for editing how one trigger row fires, then writes the user's picks
 * back into that same TriggerRow object. createDialogArea builds the widgets. It then calls
 * initData, which maps the row's first fire, frequency, count and type onto one of four policy
 * radios and their spinners. Only after that does it attach the listeners that keep those radios
 * exclusive and enable the matching spinners. A separate frequency/time radio pair only swaps the
 * explanation texts under each policy, and okPressed stores four values from the selected policy
 * into the row before closing.
 */
package com.dratafen.eclipse.core.ui.dialogs;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.common.settings.Trigger;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.launcher.TriggerRow;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * The JFace Dialog base supplies the modal shell and the OK and Cancel buttons; this class
 * overrides the body, the title and the OK handling.
 */
public class TriggerControlDialog extends Dialog {
    /**
     * Shows the row as spec:event:action; initData fills it.
     */
    private Label trigger;
    /**
     * Frequency and time radios share one composite, so SWT keeps them mutually exclusive when the
     * user clicks.
     */
    private Button frequencyTrigger;
    private Button timeTrigger;

    /**
     * Each of the four policy radios below sits in its own composite, so SWT does not group them;
     * the selection listeners in createDialogArea clear the others by hand.
     */
    private Button defaultChoice;

    private Button fireOnceChoice;
    private Button startHereChoice;
    private Button customizeChoice;
    private Button allXChoice;

    /**
     * Read-only explanation texts whose contents switch between the frequency and time strings
     * below whenever the trigger type changes.
     */
    private Text fireOnceTextArea;
    private Text startHereTextArea;
    private Text customizeTextArea;

    /**
     * Whole-number spinners capped at Integer.MAX_VALUE; each is meant to be enabled only while
     * its own policy radio is selected.
     */
    private Spinner fireOnceSpin;
    private Spinner startHereSpin;
    private Spinner customizeStartSpin;
    private Spinner customizeFrequencySpin;
    private Spinner customizeNumberSpin;

    /**
     * Frequency and time text pairs loaded once in createDialogArea, so the type listener and
     * initData can swap them without looking them up again.
     */
    private String fireOnceFrequencyExplanation;
    private String fireOnceTimeExplanation;
    private String startHereFrequencyExplanation;
    private String startHereTimeExplanation;
    private String customizeFrequencyExplanation, customizeTimeExplanation;
    private TriggerRow row;  // Trigger parameters obtained by user's choices

    public TriggerControlDialog(Shell parentShell, TriggerRow row) {
        super(parentShell);
        this.row = row;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // Reuses the parent's dialog area composite and gives it a single-column layout, so each
        // section below is stacked as one row.
        Composite area = (Composite) super.createDialogArea(parent);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        area.setLayout(gridLayout);

        // One resource manager supplies every label and explanation string by key.
        ResourceManager mgr = CommonUI.getDefault().getResourceManager();

        // Trigger row.
        Composite triggerArea = new Composite(area, SWT.NONE);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        triggerArea.setLayout(gridLayout);
        Label workingTrigger = new Label(triggerArea, SWT.NONE);
        workingTrigger.setText(mgr.getString("SpecificTrigger"));
        trigger = new Label(triggerArea, SWT.NONE);
        // Fills the second column, so long spec:event:action strings get the spare width.
        trigger.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Trigger type control row.
        Composite tfControl = new Composite(area, SWT.NONE);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        tfControl.setLayout(gridLayout);
        frequencyTrigger = new Button(tfControl, SWT.RADIO);
        frequencyTrigger.setText(mgr.getString("FrequencyTrigger"));
        timeTrigger = new Button(tfControl, SWT.RADIO);
        timeTrigger.setText(mgr.getString("TimeTrigger"));
        // Frequency is preselected here; initData may switch it to time a few steps later.
        frequencyTrigger.setSelection(true);
        timeTrigger.setSelection(false);

        // Trigger policy choice panel.
        Composite choicesPanel = new Group(area, SWT.NONE);
        choicesPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
        gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        choicesPanel.setLayout(gridLayout);

        // Choice 1.
        Label explanationText = new Label(choicesPanel, SWT.NONE);
        explanationText.setText(mgr.getString("TriggerControlExplanation"));

        // Each choice gets its own composite, which also places its radio in a separate SWT radio
        // group; this is why the listeners later clear the other choices explicitly.
        Composite defaultPanel = new Composite(choicesPanel, SWT.NONE);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        defaultPanel.setLayout(gridLayout);
        defaultChoice = new Button(defaultPanel, SWT.RADIO);
        defaultChoice.setText(mgr.getString("TriggerDefaultChoice"));

        Label text = new Label(defaultPanel, SWT.NONE);
        GridData gridData = new GridData();
        gridData.horizontalIndent = 20;
        text.setLayoutData(gridData);
        text.setText(mgr.getString("TriggerDefaultExplanation"));

        // Choice 2.
        Composite fireOncePanel = new Composite(choicesPanel, SWT.NONE);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        fireOncePanel.setLayout(gridLayout);
        fireOnceChoice = new Button(fireOncePanel, SWT.RADIO);
        fireOnceChoice.setText(mgr.getString("TriggerFireOnceChoice"));

        fireOnceFrequencyExplanation = mgr.getString("TriggerFireOnceExplanation");
        fireOnceTimeExplanation = mgr.getString("TriggerFireOnceTimeExplanation");
        // Read-only and wrapping: it only displays the explanation for the current trigger type,
        // starting with the frequency text.
        fireOnceTextArea = new Text(fireOncePanel, SWT.READ_ONLY | SWT.WRAP);
        fireOnceTextArea.setText(fireOnceFrequencyExplanation);

        gridData = new GridData();
        gridData.horizontalIndent = 20;
        fireOnceTextArea.setLayoutData(gridData);

        Composite nPanel = new Composite(fireOncePanel, SWT.NONE);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        nPanel.setLayout(gridLayout);
        Label nLabel = new Label(nPanel, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalIndent = 20;
        nLabel.setLayoutData(gridData);
        nLabel.setText(mgr.getString("nLabel"));
        fireOnceSpin = new Spinner(nPanel, SWT.BORDER);
        fireOnceSpin.setDigits(0);
        fireOnceSpin.setIncrement(1);
        // Fire once accepts a position of 1 or more.
        fireOnceSpin.setMinimum(1);
        fireOnceSpin.setMaximum(Integer.MAX_VALUE);

        // Choice 3.
        Composite delayFiringPanel = new Composite(choicesPanel, SWT.NONE);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        delayFiringPanel.setLayout(gridLayout);
        gridData = new GridData();
        // A 700-pixel width hint gives the wrapping explanation below a bounded width to break
        // lines against.
        gridData.widthHint = 700;
        delayFiringPanel.setLayoutData(gridData);
        startHereChoice = new Button(delayFiringPanel, SWT.RADIO);
        startHereChoice.setText(mgr.getString("TriggerStartHereChoice"));

        startHereFrequencyExplanation = mgr.getString("TriggerStartHereExplanation");
        startHereTimeExplanation = mgr.getString("TriggerStartHereTimeExplanation");
        Composite textPanel = new Composite(delayFiringPanel, SWT.NONE);
        // FillLayout makes the text take the whole indented panel width, so SWT.WRAP can break
        // lines.
        textPanel.setLayout(new FillLayout());
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalIndent = 20;
        textPanel.setLayoutData(data);

        startHereTextArea = new Text(textPanel, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
        startHereTextArea.setText(startHereFrequencyExplanation);
        nPanel = new Composite(delayFiringPanel, SWT.NONE);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        nPanel.setLayout(gridLayout);
        nLabel = new Label(nPanel, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalIndent = 20;
        nLabel.setLayoutData(gridData);
        nLabel.setText(mgr.getString("nLabel"));
        startHereSpin = new Spinner(nPanel, SWT.BORDER);
        startHereSpin.setDigits(0);
        startHereSpin.setIncrement(1);
        // Minimum is 2 here, while the fire-once and custom start spinners accept 1.
        startHereSpin.setMinimum(2);
        startHereSpin.setMaximum(Integer.MAX_VALUE);

        // Choice 4.
        Composite customizePanel = new Composite(choicesPanel, SWT.NONE);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        customizePanel.setLayout(gridLayout);
        gridData = new GridData();
        gridData.widthHint = 700;
        customizePanel.setLayoutData(gridData);
        customizeChoice = new Button(customizePanel, SWT.RADIO);
        customizeChoice.setText(mgr.getString("TriggerCustomizeChoice"));

        customizeFrequencyExplanation = mgr.getString("TriggerCustomizeExplanation");
        customizeTimeExplanation = mgr.getString("TriggerCustomizeTimeExplanation");
        textPanel = new Composite(customizePanel, SWT.NONE);
        textPanel.setLayout(new FillLayout());
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalIndent = 20;
        // A fixed 70-pixel height leaves room for a multi-line explanation.
        data.heightHint = 70;
        textPanel.setLayoutData(data);
        customizeTextArea = new Text(textPanel, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
        customizeTextArea.setText(customizeFrequencyExplanation);

        Composite settingsPanel = new Composite(customizePanel, SWT.NONE);
        gridLayout = new GridLayout();
        // Seven columns hold, on one line, the n label, start spinner, m label, frequency spinner,
        // x label, count spinner and the all checkbox.
        gridLayout.numColumns = 7;
        settingsPanel.setLayout(gridLayout);

        nLabel = new Label(settingsPanel, SWT.NONE);
        nLabel.setText(mgr.getString("nLabel"));
        gridData = new GridData();
        gridData.horizontalIndent = 20;
        nLabel.setLayoutData(gridData);
        customizeStartSpin = new Spinner(settingsPanel, SWT.BORDER);
        customizeStartSpin.setDigits(0);
        customizeStartSpin.setIncrement(1);
        customizeStartSpin.setMinimum(1);
        customizeStartSpin.setMaximum(Integer.MAX_VALUE);

        Label mLabel = new Label(settingsPanel, SWT.NONE);
        mLabel.setText(mgr.getString("mLabel"));
        customizeFrequencySpin = new Spinner(settingsPanel, SWT.BORDER);
        customizeFrequencySpin.setDigits(0);
        customizeFrequencySpin.setIncrement(1);
        customizeFrequencySpin.setMinimum(1);
        customizeFrequencySpin.setMaximum(Integer.MAX_VALUE);

        Label xLabel = new Label(settingsPanel, SWT.NONE);
        xLabel.setText(mgr.getString("xLabel"));
        customizeNumberSpin = new Spinner(settingsPanel, SWT.BORDER);
        customizeNumberSpin.setDigits(0);
        // Arrow clicks step the count by 2 from 2; a count of 1 is not offered because initData
        // reads any row with count 1 back as the fire-once choice.
        customizeNumberSpin.setIncrement(2);
        customizeNumberSpin.setMinimum(2);
        customizeNumberSpin.setMaximum(Integer.MAX_VALUE);

        // When checked there is no count limit: okPressed stores DEFAULT_FIRE_NUM and the count
        // spinner is disabled.
        allXChoice = new Button(settingsPanel, SWT.CHECK);
        allXChoice.setText(mgr.getString("allXChoice"));

        // Must run after every widget above exists, since it writes into them, and before the
        // listeners are attached, so the starting state comes entirely from the row.
        initData(row);

        // Each policy listener acts only when its own radio becomes selected. It clears the other
        // three radios and enables only its own spinners, calling disableCustomizeChoice for the
        // custom controls.
        defaultChoice.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent ev) {
                if (defaultChoice.getSelection()) {
                    fireOnceChoice.setSelection(false);
                    startHereChoice.setSelection(false);
                    customizeChoice.setSelection(false);
                    fireOnceSpin.setEnabled(false);
                    startHereSpin.setEnabled(false);
                    disableCustomizeChoice();
                }
            }

            public void widgetDefaultSelected(SelectionEvent ev) {
            }
        });

        fireOnceChoice.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent ev) {
                if (fireOnceChoice.getSelection()) {
                    defaultChoice.setSelection(false);
                    startHereChoice.setSelection(false);
                    customizeChoice.setSelection(false);
                    fireOnceSpin.setEnabled(true);
                    startHereSpin.setEnabled(false);
                    disableCustomizeChoice();
                }
            }

            public void widgetDefaultSelected(SelectionEvent ev) {
            }
        });

        startHereChoice.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent ev) {
                if (startHereChoice.getSelection()) {
                    fireOnceChoice.setSelection(false);
                    defaultChoice.setSelection(false);
                    customizeChoice.setSelection(false);
                    fireOnceSpin.setEnabled(false);
                    startHereSpin.setEnabled(true);
                    disableCustomizeChoice();
                }
            }

            public void widgetDefaultSelected(SelectionEvent ev) {
            }
        });

        customizeChoice.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent ev) {
                if (customizeChoice.getSelection()) {
                    fireOnceChoice.setSelection(false);
                    startHereChoice.setSelection(false);
                    defaultChoice.setSelection(false);
                    fireOnceSpin.setEnabled(false);
                    startHereSpin.setEnabled(false);
                    allXChoice.setEnabled(true);
                    customizeStartSpin.setEnabled(true);
                    customizeFrequencySpin.setEnabled(true);
                    // The count spinner stays disabled while all is checked; for example, choosing
                    // custom with all checked enables start, frequency and the checkbox but not
                    // the count.
                    customizeNumberSpin.setEnabled(!allXChoice.getSelection());
                } else
                    disableCustomizeChoice();
            }

            public void widgetDefaultSelected(SelectionEvent ev) {
            }
        });

        allXChoice.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent ev) {
                // Start and frequency are editable while custom is chosen; the count spinner also
                // needs "all" unchecked.
                customizeStartSpin.setEnabled(customizeChoice.getSelection());
                customizeFrequencySpin.setEnabled(customizeChoice.getSelection());
                // For example, with custom selected and all unchecked, the count spinner becomes
                // editable; checking all again disables it.
                customizeNumberSpin.setEnabled(!allXChoice.getSelection() && customizeChoice.getSelection());
            }

            public void widgetDefaultSelected(SelectionEvent ev) {
            }
        });

        // Both type radios share this listener, and SWT notifies both the button losing and the
        // one gaining selection; reading frequencyTrigger each time gives the same texts either
        // way.
        SelectionListener typeListener = new SelectionListener() {  // modify texts in labels
            public void widgetSelected(SelectionEvent ev) {
                if (frequencyTrigger.getSelection()) {
                    fireOnceTextArea.setText(fireOnceFrequencyExplanation);
                    startHereTextArea.setText(startHereFrequencyExplanation);
                    customizeTextArea.setText(customizeFrequencyExplanation);
                } else {
                    fireOnceTextArea.setText(fireOnceTimeExplanation);
                    startHereTextArea.setText(startHereTimeExplanation);
                    customizeTextArea.setText(customizeTimeExplanation);
                }
            }

            public void widgetDefaultSelected(SelectionEvent ev) {
            }
        };

        frequencyTrigger.addSelectionListener(typeListener);
        timeTrigger.addSelectionListener(typeListener);

        return area;
    }

    /**
     * Turns off every custom-only control, including the all checkbox; the callers set the
     * fire-once and start-here spinners themselves.
     */
    private void disableCustomizeChoice() {
        customizeStartSpin.setEnabled(false);
        customizeFrequencySpin.setEnabled(false);
        customizeNumberSpin.setEnabled(false);
        allXChoice.setEnabled(false);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // The title comes from the same resource bundle as the dialog's other strings.
        newShell.setText(CommonUI.getDefault().getResourceManager().getString("TriggerControlTitle"));
    }

    /**
     * Writes into the widgets, so createDialogArea must already have run; it also replaces the row
     * that okPressed will write to.
     */
    public void initData(TriggerRow row) {
        this.row = row;
        StringBuffer triggerText = new StringBuffer(row.getSpec());
        triggerText.append(':');
        triggerText.append(row.getEvent());
        triggerText.append(':');
        triggerText.append(row.getAction());
        trigger.setText(triggerText.toString());

        // Any type other than the three time constants, including unknown ones, is treated as a
        // frequency trigger.
        if (!row.getTriggerType().equals(Trigger.TIME_TRIGGER_FIRE_ONCE)
                && !row.getTriggerType().equals(Trigger.TIME_TRIGGER_START_HERE)
                && !row.getTriggerType().equals(Trigger.TIME_TRIGGER_CUSTOM)) {
            frequencyTrigger.setSelection(true);
            timeTrigger.setSelection(false);
            fireOnceTextArea.setText(fireOnceFrequencyExplanation);
            startHereTextArea.setText(startHereFrequencyExplanation);
            customizeTextArea.setText(customizeFrequencyExplanation);
        } else {  // time trigger
            timeTrigger.setSelection(true);
            // setSelection does not clear the other radio button of the group
            frequencyTrigger.setSelection(false);
            fireOnceTextArea.setText(fireOnceTimeExplanation);
            startHereTextArea.setText(startHereTimeExplanation);
            customizeTextArea.setText(customizeTimeExplanation);
        }

        // The three values pick the policy in this order. (1,1,-1) is default for frequency
        // triggers but start-here at DEFAULT_FIRST_FIRE for time triggers. A count of 1 is fire
        // once at any start, frequency 1 with count -1 is start-here, and anything else is custom.
        // For example, start 4, frequency 1, count -1 selects start-here with 4, while start 5,
        // frequency 3, count -1 selects custom with all checked.
        int firstFire = row.getFirstFire();
        int fireFrequency = row.getFireFrequency();
        int fireNum = row.getFireNum();
        boolean enableCustomizeNumber = false;
        boolean enableAllXChoice = false;
        if (firstFire == 1 && fireFrequency == 1 && fireNum == -1) {
            if (timeTrigger.getSelection()) {  // special condition for time trigger
                startHereChoice.setSelection(true);
                startHereSpin.setSelection(Trigger.DEFAULT_FIRST_FIRE);
                fireOnceSpin.setEnabled(false);
                disableCustomizeChoice();
            } else {  // general frequency trigger
                defaultChoice.setSelection(true);
                fireOnceSpin.setEnabled(false);
                startHereSpin.setEnabled(false);
                disableCustomizeChoice();
            }
        } else if (fireNum == 1) {  // fire once trigger
            fireOnceChoice.setSelection(true);
            fireOnceSpin.setSelection(row.getFirstFire());
            startHereSpin.setEnabled(false);
            disableCustomizeChoice();
        } else if (fireFrequency == 1 && fireNum == -1) {  // fired from the given start onwards
            startHereChoice.setSelection(true);
            startHereSpin.setSelection(row.getFirstFire());
            fireOnceSpin.setEnabled(false);
            disableCustomizeChoice();
        } else {  // custom
            customizeChoice.setSelection(true);
            customizeStartSpin.setSelection(row.getFirstFire());
            customizeFrequencySpin.setSelection(row.getFireFrequency());
            // A count of -1 is shown as the all checkbox; the count spinner then keeps its current
            // value and stays disabled.
            if (fireNum == -1)
                allXChoice.setSelection(true);
            else {
                customizeNumberSpin.setSelection(row.getFireNum());
                allXChoice.setSelection(false);
                enableCustomizeNumber = true;
            }
            enableAllXChoice = true;
            fireOnceSpin.setEnabled(false);
            startHereSpin.setEnabled(false);
        }

        // Applied once after the branches; only the custom branch sets these flags, so every other
        // policy leaves the checkbox and count spinner disabled.
        allXChoice.setEnabled(enableAllXChoice);
        customizeNumberSpin.setEnabled(enableCustomizeNumber);
    }

    /**
     * Writes the selected policy into the row in place, with the final branch covering custom.
     * This is the only place the dialog changes the row's fields, so closing with Cancel leaves
     * them as they were.
     */
    @Override
    protected void okPressed() {
        if (defaultChoice.getSelection()) {
            row.setFirstFire(Trigger.DEFAULT_FIRST_FIRE);
            row.setFireFrequency(Trigger.DEFAULT_FIRE_FREQUENCY);
            row.setFireNum(Trigger.DEFAULT_FIRE_NUM);
            // Default always stores the frequency default type, whichever type radio is set.
            row.setTriggerType(Trigger.FREQUENCY_TRIGGER_DEFAULT);
        } else if (fireOnceChoice.getSelection()) {
            row.setFirstFire(fireOnceSpin.getSelection());
            row.setFireFrequency(Trigger.DEFAULT_FIRE_FREQUENCY);
            // A count of 1 is what initData later reads back as fire once.
            row.setFireNum(1);
            row.setTriggerType(frequencyTrigger.getSelection() ?
                    Trigger.FREQUENCY_TRIGGER_FIRE_ONCE :
                    Trigger.TIME_TRIGGER_FIRE_ONCE);
        } else if (startHereChoice.getSelection()) {
            // Start-here keeps the default frequency and count and only moves the first firing.
            row.setFirstFire(startHereSpin.getSelection());
            row.setFireFrequency(Trigger.DEFAULT_FIRE_FREQUENCY);
            row.setFireNum(Trigger.DEFAULT_FIRE_NUM);
            row.setTriggerType(frequencyTrigger.getSelection() ?
                    Trigger.FREQUENCY_TRIGGER_START_HERE :
                    Trigger.TIME_TRIGGER_START_HERE);
        } else {
            row.setFirstFire(customizeStartSpin.getSelection());
            row.setFireFrequency(customizeFrequencySpin.getSelection());
            // A checked all box overrides whatever the count spinner holds.
            if (allXChoice.getSelection())
                row.setFireNum(Trigger.DEFAULT_FIRE_NUM);  // fire infinity times
            else
                row.setFireNum(customizeNumberSpin.getSelection());
            row.setTriggerType(frequencyTrigger.getSelection() ?
                    Trigger.FREQUENCY_TRIGGER_CUSTOM :
                    Trigger.TIME_TRIGGER_CUSTOM);
        }

        // Called last, so the dialog only closes with OK after the row is updated.
        super.okPressed();
    }
}
