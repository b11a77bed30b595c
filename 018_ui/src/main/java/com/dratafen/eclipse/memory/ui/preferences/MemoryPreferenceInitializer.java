/*
 * Registers "bytes" as the default for the "Memory.Units" key in the MemoryUI preference store, so
 * any reader that finds no stored value gets bytes.
 */
package com.dratafen.eclipse.memory.ui.preferences;

import com.dratafen.eclipse.memory.ui.MemoryUI;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class MemoryPreferenceInitializer extends AbstractPreferenceInitializer {

  public MemoryPreferenceInitializer() {
    // Nothing to do
  } // end MemoryPreferenceInitializer()
  
  @Override
  public void initializeDefaultPreferences() {
    IPreferenceStore store = MemoryUI.getDefault().getPreferenceStore();

    // The key and value match the first radio entry on the memory preference page, so that button
    // starts selected.
    store.setDefault("Memory.Units", "bytes");
  } // end initializeDefaultPreferences()

} // end MemoryPreferenceInitializer
