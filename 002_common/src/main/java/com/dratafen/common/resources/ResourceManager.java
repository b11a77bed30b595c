/*
 * Looks up localized strings, numbers, URLs and icons by key across a stack of resource bundles
 * held by one shared instance. Bundles loaded later are inserted at the front, so their keys
 * override those of earlier ones. Most getters build the key by appending a fixed suffix to a base
 * name. When no bundle has the key, they fall back to the name, the key or null. Icons are cached
 * per key, and static tables map integer file types to the extensions and icons registered at run
 * time.
 */
package com.dratafen.common.resources;

import java.awt.Image;
import java.net.URL;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceManager {

    private static ResourceManager instance;
    /**
     * Shared by all instances and keyed by the type number passed to registerExtension.
     */
    private static Hashtable<Integer, String> extensions = new Hashtable<Integer, String>();
    private static Hashtable<Integer, Icon> icons = new Hashtable<Integer, Icon>();

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    protected ResourceManager() {
        resources = new Vector<ResourceBundle>();
        loadedResources = new Hashtable<String, String>();
    }

    public boolean readProperties(String propertyFileName) {
        try {
            // A name that is already loaded is not read again and still reports success.
            if (loadedResources.containsKey(propertyFileName)) {
                return true;
            }

            // The bundle for the default locale goes to the front of the search list, ahead of all
            // earlier bundles.
            ResourceBundle bundle = ResourceBundle.getBundle(propertyFileName, Locale.getDefault());
            resources.add(0, bundle);
            loadedResources.put(propertyFileName, propertyFileName);

            return true;
        } catch (NullPointerException e) {
            // A null name ends here and is reported as failure.
            return false;
        } catch (MissingResourceException e) {
            // Ignore: this is pretty normal!
            return false;
        }
    }

    /**
     * Adds a bundle built by the caller with the same front-of-list priority, but without the
     * duplicate-name check of readProperties.
     */
    public void addPropertiesFile(ResourceBundle bundle, String propertyFileName) {
        resources.add(0, bundle);
        loadedResources.put(propertyFileName, propertyFileName);
    }

    public final void registerExtension(int type, String extension, String key) {
        extensions.put(new Integer(type), extension);
        // The icon comes from the resource named key + "Image"; if there is none, only the
        // extension is recorded.
        Icon icon = getIcon(key);
        if (icon != null) {
            icons.put(new Integer(type), icon);
        }
    }

    public static final String getSuffixForType(int type) {
        String extension = getExtensionForType(type);
        // Prepends a dot, so "txt" gives ".txt"; an unregistered type gives null.
        return extension != null ? '.' + extension : null;
    }

    public static final String getExtensionForType(int type) {
        return extensions.get(new Integer(type));
    }

    public String getResourceString(String key) {
        int size = resources.size();
        // Searches front to back, so the most recently added bundle that defines the key wins; the
        // result is null when no bundle does.
        for (int i = 0; i < size; i++) {
            try {
                return resources.get(i).getString(key);
            } catch (MissingResourceException e) {
                // not in this bundle, try the next one
            }
        }
        return null;
    }

    public String getResourceString(String key, String defaultValue) {
        String value = getResourceString(key);
        return (value == null) ? defaultValue : value;
    }

    public String getString(String key) {
        String s = getResourceString(key);
        return (s != null) ? s : key;
    }

    public String getLabel(String name) {
        String s = getResourceString(name + labelSuffix);
        return (s != null) ? s : name;
    }

    public String getLabelWithoutShortcut(String name) {
        String label = getResourceString(name + labelSuffix);
        if (label == null) {
            label = name;
        }

        // Only the first '&' is removed, and only when a character follows it: "&Open" gives
        // "Open", "Save &As" gives "Save As", and "Save&" is returned unchanged.
        int k = label.indexOf('&');
        if (k != - 1 && k < label.length() - 1) {
            if (k > 0) {
                label = label.substring(0, k) + label.substring(k + 1, label.length());
            } else {
                label = label.substring(1, label.length());
            }
        }
        return label;
    }

    public String[] getLabels(String[] names) {
        String[] labels = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            labels[i] = getLabel(names[i]);
        }
        return labels;
    }

    public URL getURL(String key) {
        String name = getResourceString(key);
        // The value is a resource path resolved through Class.getResource, relative to this
        // class's package unless it starts with '/'; a missing or empty value gives null.
        return (name != null && name.length() > 0) ? getClass().getResource(name) : null;
    }

    public String getMessage(String key, Object[] args) {
        String s = getLabel(key);
        // The pattern is read from key + "Label", falling back to the key; with null args it is
        // returned unformatted, braces included.
        return (args == null || s == null) ? s : MessageFormat.format(s, args);
    }

    public String getMessage(String key, Object arg) {
        String s = getLabel(key);
        return (arg == null || s == null) ? s : MessageFormat.format(s, new Object[]{arg});
    }

    /**
     * Preferred way to format a message, especially when arguments
     * must be formatted.
     *
     * @param patternName the name of the resource pattern string
     * @param formats     the formats
     * @param args        the values substituted in the pattern
     * @return the string
     */
    public String getMessage(String patternName, Format[] formats, Object[] args) {
        // setFormats assigns the formats in the order the format elements appear in the pattern.
        MessageFormat msgFormat = new MessageFormat(getLabel(patternName));
        msgFormat.setFormats(formats);
        return msgFormat.format(args);
    }

    public String getTitle(String name) {
        String s = getResourceString(name + titleSuffix);
        return (s != null) ? s : name;
    }

    public String getAction(String name) {
        String s = getResourceString(name + actionSuffix);
        return (s != null) ? s : name;
    }

    public String getTooltip(String name) {
        String s = getResourceString(name + tooltipSuffix);
        return (s != null) ? s : name;
    }

    public String getHelp(String name) {
        String s = getResourceString(name + helpSuffix);
        return (s != null) ? s : name;
    }

    public String getPopup(String name) {
        return getResourceString(name + popupSuffix);
    }

    public Image getImage(String name) {
        ImageIcon icon = getIcon(name);
        return (icon != null) ? icon.getImage() : null;
    }

    public String getHelpMappingString(String topic, String mapping) {
        // The key joins topic and mapping with an underscore, so "intro" and "ref" give
        // "intro_ref".
        String s = getResourceString(topic + '_' + mapping);
        return (s != null) ? s : topic;
    }

    public String getMenu(String name) {
        // getString falls back to the full key, so a missing "file" + "Menu" yields "fileMenu",
        // not "file".
        String s = getString(name + menuSuffix);
        return (s != null) ? s : name;
    }

    public String getMenuBar(String name) {
        return getResourceString(name + menuBarSuffix);
    }

    public String getMenuButton(String name) {
        String s = getResourceString(name + menuButtonSuffix);
        return (s != null) ? s : name;
    }

    public int getResourceValue(String name) {
        String s = getResourceString(name + valueSuffix);
        // A missing key gives 0; a value that is not an integer after trimming makes parseInt
        // throw NumberFormatException.
        return (s != null) ? Integer.parseInt(s.trim()) : 0;
    }

    public String getToolBar(String name) {
        return getResourceString(name + toolBarSuffix);
    }

    public ImageIcon getIcon(String key) {
        ImageIcon found = null;
        if (key != null) {
            // The cache is made on first use and stores only icons that were found, so a missing
            // icon is looked up again on every call.
            if (imageCache == null) {
                imageCache = new Hashtable<String, ImageIcon>();
            }
            found = imageCache.get(key);
            if (found == null) {
                URL url = getURL(key + imageSuffix);
                if (url != null) {
                    found = new ImageIcon(url);
                    imageCache.put(key, found);
                }
            }
        }
        return found;
    }

    public int getState(String name) {
        // getString never returns null here: a missing key comes back as name + "State", which
        // fails to parse and yields 0.
        String s = getString(name + stateSuffix);
        if (s == null) {
            return 0;
        } else if (s.equalsIgnoreCase("on")) {
            return 1;
        } else {
            try {
                // Values other than "on" (in any case) must be decimal integers, so "2" gives 2;
                // anything else gives 0.
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
    /**
     * Suffixes appended to a base name to form bundle keys, so "open" + labelSuffix gives
     * "openLabel".
     */
    public static final String imageSuffix = "Image";
    public static final String labelSuffix = "Label";
    public static final String titleSuffix = "Title";
    public static final String actionSuffix = "Action";
    public static final String tooltipSuffix = "Tooltip";
    public static final String colorSuffix = "Color";
    public static final String helpSuffix = "Help";
    public static final String menuButtonSuffix = "MenuButton";
    public static final String fontSuffix = "Font";
    public static final String popupSuffix = "Popup";
    public static final String menuSuffix = "Menu";
    public static final String toolBarSuffix = "Toolbar";
    public static final String valueSuffix = "Value";
    public static final String shortcutSuffix = "Shortcut";
    public static final String userDataSuffix = "UserData";
    public static final String stateSuffix = "State";
    public static final String menuItemSuffix = "MenuItem";
    public static final String menuBarSuffix = "Menubar";
    /**
     * Bundle search order; index 0 is checked first.
     */
    private Vector<ResourceBundle> resources;
    /**
     * Names of the bundles already added, used as a set in which each key and its value are the
     * same string.
     */
    private Hashtable<String, String> loadedResources;
    private Hashtable<String, ImageIcon> imageCache = null;
}
