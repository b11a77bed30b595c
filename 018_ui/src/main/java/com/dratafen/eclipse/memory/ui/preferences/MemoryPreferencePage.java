/*
 * Shows a workbench preference page whose one radio group saves the memory unit to "Memory.Units"
 * in the MemoryUI store. The constructor binds the page to that store before the field editors are
 * created, so loading, restoring defaults and saving all use it. Text comes from the shared
 * resource manager.
 */
package com.dratafen.eclipse.memory.ui.preferences;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.memory.ui.MemoryUI;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class MemoryPreferencePage extends FieldEditorPreferencePage implements
    IWorkbenchPreferencePage {

  public MemoryPreferencePage() {
    super(FieldEditorPreferencePage.GRID);
    setPreferenceStore(MemoryUI.getDefault().getPreferenceStore());

    setDescription(CommonUI.getDefault().getResourceManager().getString(
        "MemoryPreferences"));
  } // end MemoryPreferencePage()
  
  @Override
  public void performHelp() {
    // Get context string
    String context = "com.dratafen.eclipse.memory.doc."
      + CoreUtils.getHelpString("MemoryDisplayData");
    
    // Display help
    PlatformUI.getWorkbench().getHelpSystem().displayHelp(context);
  } // end performHelp()

  @Override
  public void createFieldEditors() {
    // Each row pairs a translated label with the value that is stored. The 1 gives a single column
    // of buttons, and true puts them inside a titled group box.
    addField(new RadioGroupFieldEditor(
        "Memory.Units",
        CommonUI.getDefault().getResourceManager().getString("MemoryUnitTitle"),
        1,
        new String[][]{
          { CommonUI.getDefault().getResourceManager().getString("EBytes"), "bytes" },
          { CommonUI.getDefault().getResourceManager().getString("EKiloBytes"), "kilobytes" },
          { CommonUI.getDefault().getResourceManager().getString("EMegaBytes"), "megabytes" } },
        getFieldEditorParent(), true));
  } // end createFieldEditors()

  @Override
  public void init(IWorkbench workbench) {
    // Nothing to do
  } // end init()
  
} // end MemoryPreferencePage
