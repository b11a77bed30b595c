package com.dratafen.common.runtime.session;

import com.dratafen.util.connect.messages.SnapshotAvailableMessage;

import java.io.File;

/**
 * Holds an announced snapshot before download; the display name can be replaced when the local
 * file is renamed.
 */
public class QueuedSnapshot
{
  private final SnapshotAvailableMessage msgFromProxy;
  private Boolean checkedState;
  private String displayName;

  public QueuedSnapshot( SnapshotAvailableMessage spbm )
  {
    this.msgFromProxy = spbm;
    // Starts unchecked.
    checkedState      = Boolean.FALSE ;
    setDisplayVars(); // sets displayName.
  }

  public SnapshotAvailableMessage getSnapshotAvailableMsg()
  {
    return this.msgFromProxy;
  }
  public Boolean  getCheckedState()
  {
    return checkedState;
  }
  public void setCheckedState(Boolean  checkedState){
    this.checkedState=checkedState;
  }

  public String getDisplayName() {
      return this.displayName;
  }
  public void setDisplayName( String displayName ) {
	  this.displayName = displayName;
  }
  private void setDisplayVars()
  {
      // windows uses '\' but it can be '/' as well. Need to handle both types of separator chars
      char nativeChar = System.getProperty( "file.separator" ).charAt( 0 );
      char alienChar = ( nativeChar == '\\' ? '/' : '\\' ); // it's either '\' or '/'; the other is non-native

      // Mapping both separators lets getName work on either platform: "C:\\snaps\\a.dat" gives
      // "a.dat" on Unix too.
      File tmpFile = new File(msgFromProxy.getFilename().replace( alienChar, nativeChar) );
      this.displayName = tmpFile.getName();
  }


}
