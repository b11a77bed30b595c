/*
 * Base class for loading JavaHelp help sets and attaching context help to Swing components. The
 * array constructor merges the named help sets into one HelpSet, then builds a broker, sizes and
 * places its window through loadBounds, sets its frame icon and marks help as available.
 * Subclasses supply the title, icon, activation frame, stored window bounds and bad-ID reporting.
 * Both the enable methods and displayHelpTopic turn a resource key into a map ID through two
 * ResourceManager lookups before passing it to the broker.
 */
package com.dratafen.common.help;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.util.logging.CommonLogger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.help.BadIDException;
import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

public abstract class JPJavaHelp {
    protected HelpSet hs;
    protected HelpBroker hb;

    /**
     * Set to true only as the final step of the array constructor.
     */
    protected boolean helpAvailable = false;

    protected JPJavaHelp() {
    }

    /**
     * Calls abstract methods from the constructor, so subclass fields are not yet initialised when
     * they run. If no help set loads, hb stays null and helpAvailable stays false; the enable
     * methods then only report bad keys, while loadBounds uses hb unchecked.
     */
    protected JPJavaHelp(String helpSets[]) {
        setHelpSets(helpSets);

        if (hs == null) {
            return;
        }

        hs.setTitle(getTitle());

        hb = hs.createHelpBroker();
        hb.initPresentation();

        loadBounds();

        Image icon = getIcon();
        Window helpWindow = ((DefaultHelpBroker)hb).getWindowPresentation().getHelpWindow();
        if (helpWindow instanceof JFrame) {
            ((JFrame)helpWindow).setIconImage(icon);
        }
        
        helpAvailable = true;
    }

    /**
     * The first help set that loads becomes hs, and each later one is merged into it with add, so
     * hs acts as the master set. A set that throws HelpSetException is logged and skipped, and if
     * every set fails, hs stays null.
     */
    protected void setHelpSets(String helpSets[]) {
        String help;
        URL hsURL;
        ClassLoader cl;
        cl = getClass().getClassLoader();

        for (int i = 0; i < helpSets.length; i++) {
            help = helpSets[i];

            try {
                hsURL = HelpSet.findHelpSet(cl, help);
                if (hs == null) {
                    hs = new HelpSet(null, hsURL);
                }
                else {
                    hs.add(new HelpSet(null, hsURL));
                }
            }
            catch (HelpSetException e) {
                CommonLogger.getInstance().logException(e);
            }
        }
    }

    public boolean isHelpAvailable() {
        return helpAvailable;
    }

    public HelpSet getHelpSet() {
        return hs;
    }

    public void addCSHManager(CSH.Manager manager) {
        CSH.addManager(manager);
    }

    public void removeCSHManager(CSH.Manager manager) {
        CSH.removeManager(manager);
    }

    /**
     * A missing or empty mapping is reported even when there is no broker; with a mapping but no
     * broker the call does nothing.
     */
    public void enableButtonHelp(String key, JButton button) {
        String helpString = getHelpString(key);
        if (helpString == null || helpString.length() == 0) {
            reportBadID(key, null, null);
            return;
        }
        if (hb == null) {
            return;
        }

        hb.enableHelpOnButton(button, helpString, hs);
    }

    public void enableDialogHelp(String key, JDialog dialog) {
        String helpString = getHelpString(key);
        if (helpString == null || helpString.length() == 0) {
            reportBadID(key, null, null);
            return;
        }
        if (hb == null) {
            return;
        }

        // enableHelp gives the root pane its help ID, and enableHelpKey binds the help key on it,
        // so the dialog responds to both.
        hb.enableHelp(dialog.getRootPane(), helpString, hs);
        hb.enableHelpKey(dialog.getRootPane(), helpString, hs);
    }

    public void enableHelpKey(String key, Component comp) {
        String helpString = getHelpString(key);
        if (helpString == null || helpString.length() == 0) {
            reportBadID(key, null, null);
            return;
        }
        if (hb == null) {
            return;
        }
        
        hb.enableHelpKey(comp, helpString, hs);
    }

    /**
     * Two-step lookup: the key maps to a help key, and that key's "ID" entry is the map ID the
     * broker understands.
     */
    public String getHelpString(String key) {
        String helpKey = ResourceManager.getInstance().getHelp(key);
        return ResourceManager.getInstance().getHelpMappingString(helpKey, "ID");
    }

    /**
     * The subclass frame is set as the activation window before the topic is shown. An unknown ID
     * calls reportBadID with all three stages of the lookup; any other exception, including one
     * from a null broker, is swallowed and nothing is shown.
     */
    public void displayHelpTopic(String topic) {
        String full_topic = ResourceManager.getInstance().getHelp(topic);
        String id = ResourceManager.getInstance().getHelpMappingString(full_topic, "ID");
        try {
            ((DefaultHelpBroker)hb).setActivationWindow(getFrame());
            hb.setCurrentID(id);
            hb.setDisplayed(true);
        }
        catch (BadIDException e1) {
            reportBadID(topic, full_topic, id);
        }
        catch (Exception e) {
        }
    }

    public abstract void reportBadID(String topic, String full_topic, String id);

    /**
     * Computed on the first loadBounds call and reused on every later one.
     */
    protected Rectangle helpBounds;
    public static final double HELP_WIDTH = 0.60D;
    public static final double HELP_HEIGHT = 0.80D;
    public static final double HELP_TOP = 0.09999999999999998D;
    public static final double HELP_LEFT = 0.4D;

    /**
     * Defaults are fractions of the screen size, and getIniBounds may replace them but must return
     * x, y, width and height in that order. Example: a 1000 by 800 screen gives width 600, height
     * 640, x 400 and y 79, the last truncated from just under 80.
     */
    public void loadBounds() {
        if (helpBounds == null) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            int width = (int)(screenSize.width * HELP_WIDTH);
            int height = (int)(screenSize.height * HELP_HEIGHT);
            int x = (int)(screenSize.width * HELP_LEFT);
            int y = (int)(screenSize.height * HELP_TOP);
            int[] bounds = getIniBounds(new int[]{x, y, width, height});
            helpBounds = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
        }

        hb.setSize(helpBounds.getSize());
        hb.setLocation(helpBounds.getLocation());
    }

    public abstract int[] getIniBounds(int[] bounds);

    public abstract JFrame getFrame();

    public abstract Image getIcon();

    public abstract String getTitle();
}
