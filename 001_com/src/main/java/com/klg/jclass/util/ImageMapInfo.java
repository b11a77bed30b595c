package com.klg.jclass.util;

import java.io.Serializable;

/**
 * A Bean designed to hold the most common information 
 * associated with an HTML client-side image map: a url
 * and an "extra" string.
 */
public class ImageMapInfo implements Serializable {

  /**
   * The tags for <code>getString</code>
   */
  public static final int URL   = 0;
  /**
   * URL and EXTRA are the only tags getString recognizes; any other value yields null.
   */
  public static final int EXTRA = 1;

  /**
   * Constructor
   */
  public ImageMapInfo() {
    url   = null;
    extra = null;
  }

  /**
   * Constructor
   */
  public ImageMapInfo(String url, String extra) {
    this.url   = url;
    this.extra = extra;
  }

  /**
   * Get the url.
   * @return The url String.
   */
  public String getUrl() {
    return url;
  }

  /**
   * Set the url.
   * @param s The url String.
   */
  public void setUrl(String s) {
    url = s;
  }

  /**
   * Get the "extra" string.
   * @return The extra String.
   */
  public String getExtra() {
    return extra;
  }

  /**
   * Set the "extra" string.
   * @param s The extra String.
   */
  public void setExtra(String s) {
    extra = s;
  }

  /**
   * Return the string for the associated tag.
   */
  public String getString(int tag) {
    // An unknown tag returns null, the same as an unset field, so callers cannot tell the two
    // apart.
    String result = null;
    if (tag == URL) {
      result = url;
    } else if (tag == EXTRA) {
      result = extra;
    }
    return result;
  }

  /**
   * Returns true if the content of this bean is, or is
   * equivalent to, an empty String.
   */
  public boolean isEmpty() {
    // Null and zero-length strings count alike, but a string of spaces counts as content.
    if ( (url == null || url.length() == 0) && 
         (extra == null || extra.length() == 0) ) {
      return true; 
    }
    return false;
  }

  /**
   * Returns true if the passed in array is empty.
   */
  public static boolean isEmpty(ImageMapInfo[] obj) {
    // A null array and a zero-length array are both empty. Null elements are skipped rather than
    // failing.
    if (obj != null) {
      for (int i=0; i<obj.length; i++) {
        if (obj[i] != null && !obj[i].isEmpty()) { 
          return false;
        }
      } 
      return true;   
    }
    return true;  
  }

  /**
   * Returns true if the passed in array is empty.
   */
  public static boolean isEmpty(ImageMapInfo[][] obj) {
    if (obj != null) {
      for (int i=0; i<obj.length; i++) {
        // One non-empty leaf anywhere makes the whole array non-empty.
        if (obj[i] != null && !isEmpty(obj[i])) { 
          return false;
        }
      } 
      return true;   
    }
    return true;  
  }

  /**
   * Returns true if the passed in array is empty.
   */
  public static boolean isEmpty(ImageMapInfo[][][] obj) {
    if (obj != null) {
      for (int i=0; i<obj.length; i++) {
        if (obj[i] != null && !isEmpty(obj[i])) { 
          return false;
        }        
      } 
      return true;   
    }
    return true;  
  }

  /**
   * Returns true if the passed in array(s) is empty.
   */
  public static boolean isEmpty(Object obj) {
    // Null returns true. Any other type, including plain String arrays, throws.
    if (obj instanceof ImageMapInfo) {
      return ((ImageMapInfo)obj).isEmpty();
    } else if (obj instanceof ImageMapInfo[]) {
      return isEmpty((ImageMapInfo[])obj);
    } else if (obj instanceof ImageMapInfo[][]) {
      return isEmpty((ImageMapInfo[][])obj);
    } else if (obj instanceof ImageMapInfo[][][]) {
      return isEmpty((ImageMapInfo[][][])obj);
    } else if (obj != null) {
      throw new IllegalArgumentException("Argument must be of type "+
        "ImageMapInfo or an array of ImageMapInfo objects of dimension "+
        "one, two, or three."); 
    }
    return true;
  }

  /**
   * Creates an <code>ImageMapInfo</code> array for the
   * passed in args.
   */
  public static ImageMapInfo[] createImageMapInfoArray(String[] urls, String[] extras) {
    // Both null gives null, not a zero-length array. If only one is null, that side is null in
    // every entry.
    if (urls == null && extras == null) {
      return null;
    }    
    int sizeURLs   = (urls   == null) ? 0 : urls.length;
    int sizeExtras = (extras ==  null) ? 0 : extras.length;
    // The result takes the longer length. For example, three urls and null extras give three
    // entries whose extra is null.
    int maxSize    = Math.max(sizeURLs, sizeExtras);
    ImageMapInfo[] imageMapInfoArray;
    imageMapInfoArray = new ImageMapInfo[maxSize];
    for (int i=0; i<maxSize; i++) {
      String URL   = (urls != null && sizeURLs >= maxSize)     ? urls[i]   : null;
      String extra = (extras != null && sizeExtras >= maxSize) ? extras[i] : null;
      imageMapInfoArray[i] = new ImageMapInfo(URL, extra);
    }
    return imageMapInfoArray;
  }   

  /**
   * Creates an <code>ImageMapInfo</code> array for the
   * passed in args.
   */
  public static ImageMapInfo[][] createImageMapInfoArray(String[][] urls, String[][] extras) {
    if (urls == null && extras == null) {
      return null;
    }    
    int sizeURLs   = (urls == null)   ? 0 : urls.length;
    int sizeExtras = (extras == null) ? 0 : extras.length;
    int maxSize    = Math.max(sizeURLs, sizeExtras);
    ImageMapInfo[][] imageMapInfoArray;
    imageMapInfoArray = new ImageMapInfo[maxSize][];
    for (int i=0; i<maxSize; i++) {
      String[] URL   = (urls != null && sizeURLs >= maxSize)     ? urls[i]   : null;
      String[] extra = (extras != null && sizeExtras >= maxSize) ? extras[i] : null;
      // A row becomes null when both inner arrays are null, as the one-dimension version returns.
      imageMapInfoArray[i] = createImageMapInfoArray(URL, extra);
    }
    return imageMapInfoArray;
  }

  /**
   * Creates an <code>ImageMapInfo</code> array for the
   * passed in args.
   */
  public static ImageMapInfo[][][] createImageMapInfoArray(String[][][] urls, String[][][] extras) {
    if (urls == null && extras == null) {
      return null;
    }    
    int sizeURLs   = (urls == null)   ? 0 : urls.length;
    int sizeExtras = (extras == null) ? 0 : extras.length;
    int maxSize    = Math.max(sizeURLs, sizeExtras);
    ImageMapInfo[][][] imageMapInfoArray;
    imageMapInfoArray = new ImageMapInfo[maxSize][][];
    for (int i=0; i<maxSize; i++) {
      String[][] URL   = (urls != null && sizeURLs >= maxSize)     ? urls[i]   : null;
      String[][] extra = (extras != null && sizeExtras >= maxSize) ? extras[i] : null;
      imageMapInfoArray[i] = createImageMapInfoArray(URL, extra);
    }
    return imageMapInfoArray;
  }

  /**
   * Creates an <code>ImageMapInfo</code> array for the
   * passed in args.
   */
  public static Object createImageMapInfoArray(Object urls, Object extras) {
    Object imageMapInfoArray = null;
    if (urls == null && extras == null) {
      return imageMapInfoArray;
    }
    // Both arguments must be the same String array dimension, or null. For example, a String[]
    // with a String[][] falls through every inner check, and the result stays null.
    if (urls instanceof String[][][] || extras instanceof String[][][]) {
      if (urls instanceof String[][][] || urls == null) {
        if (extras instanceof String[][][] || extras == null) {
          imageMapInfoArray = createImageMapInfoArray((String[][][])urls, (String[][][])extras);
        }
      }
    } else if (urls instanceof String[][] || extras instanceof String[][]) {
      if (urls instanceof String[][] || urls == null) {
        if (extras instanceof String[][] || extras == null) {
          imageMapInfoArray = createImageMapInfoArray((String[][])urls, (String[][])extras);
        }
      }
    } else if (urls instanceof String[] || extras instanceof String[]) {
      if (urls instanceof String[] || urls == null) {
        if (extras instanceof String[] || extras == null) {
          imageMapInfoArray = createImageMapInfoArray((String[])urls, (String[])extras);
        }
      }
    } else {
      // Non-array arguments are wrapped through toString. For example, two Strings give a single
      // ImageMapInfo, not an array.
      imageMapInfoArray = new ImageMapInfo((urls != null ? urls.toString() : null), 
                                           (extras != null ? extras.toString() : null));
    }
    // Reaching here with null means the dimensions did not match, since both-null has already
    // returned.
    if (imageMapInfoArray == null) {
      throw new IllegalArgumentException("Passed in arrays must be of equal dimension.");
    }
    return imageMapInfoArray;
  }   

  /**
   * Outputs the <code>ImageMapInfo</code> as a string.
   */
  public String toString() {
    // A null field is appended as "null", giving "Url:null Extra:null" for an empty bean.
    return  new StringBuffer("Url:").append(url).
                            append(" Extra:").append(extra).
            toString();
  }

  // Save the url...
  protected String url;

  // Save the "extra" stuff...
  protected String extra;

}
