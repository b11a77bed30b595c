package com.dratafen.common.utils;

import com.dratafen.util.GeneralUtils;
import com.klg.jclass.util.JCStringTokenizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class UIUtils {

    public static Insets defaultInsets = new Insets(2, 2, 2, 2);

    public static void centerWindowOnScreen(Window window) {
        centerAndSizeWindowOnScreen(window, 1, 1, true);
    }

    public static void centerAndSizeWindowOnScreen(Window window, double widthWeight, double heightWeight,
            boolean useWindowPreferredSize) {
        Rectangle desktopBounds = getDesktopBounds();

        // new bounds
        Rectangle windowBounds = new Rectangle(window.getPreferredSize());
        // With the preferred size, the weights only cap the size. Otherwise they set it outright
        // as a fraction of the desktop.
        if (useWindowPreferredSize) {
            windowBounds.width = Math.min(windowBounds.width, (int) ((double) desktopBounds.width * widthWeight));
            windowBounds.height = Math.min(windowBounds.height, (int) ((double) desktopBounds.height * heightWeight));
        } else {
            windowBounds.width = (int) ((double) desktopBounds.width * widthWeight);
            windowBounds.height = (int) ((double) desktopBounds.height * heightWeight);
        }
        // Math.max keeps the top-left corner on the desktop when the window is larger than it. For
        // example, a 1920 wide desktop with widthWeight 0.5 gives width 960 and x = 0 + (1920 -
        // 960) / 2 = 480.
        windowBounds.x = Math.max(desktopBounds.x, desktopBounds.x + (desktopBounds.width - windowBounds.width) / 2);
        windowBounds.y = Math.max(desktopBounds.y, desktopBounds.y + (desktopBounds.height - windowBounds.height) / 2);

        // set new bounds
        window.setBounds(windowBounds);
    }

    public static Rectangle getDesktopBounds() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }

    public static void setLocationRelativeTo(JDialog dialog, Component comp, int dx, int dy) {
        dialog.setLocationRelativeTo(comp);
        Point dialogLocation = dialog.getLocation();
        // comp must be showing on screen, or getLocationOnScreen throws
        // IllegalComponentStateException.
        Point compLocation = comp.getLocationOnScreen();
        Dimension size = comp.getSize();

        dx += dialogLocation.x - compLocation.x - size.width;
        dy += dialogLocation.y - compLocation.y - size.height;

        dialogLocation.x += dx;
        dialogLocation.y += dy;
        dialog.setLocation(dialogLocation);
    }

    /**
     * Takes a string which possibly contains an ampersand, returns the string
     * without the ampersand and sets the mnemonic for the specified button.
     */
    public static String removeMnemonic(String label, AbstractButton button) {
        // Only the first '&' counts. A lone trailing '&' is kept and no mnemonic is set. "&File"
        // becomes "File" with mnemonic 'F', and "&&" yields mnemonic '&'.
        int ampIndex = label.indexOf('&');
        if (ampIndex != -1 && ampIndex < label.length() - 1) {
            button.setMnemonic(label.charAt(ampIndex + 1));
            if (ampIndex > 0) {
                label = label.substring(0, ampIndex) + label.substring(ampIndex + 1, label.length());
            } else {
                label = label.substring(1, label.length());
            }
        }
        return label;
    }

    /**
     * Takes a string which possibly contains an ampersand and returns the modified
     * string without the ampersand.
     */
    public static String removeMnemonic(String label) {
        int ampIndex = label.indexOf('&');
        if (ampIndex != -1 && ampIndex < label.length() - 1) {
            if (ampIndex > 0) {
                label = label.substring(0, ampIndex) + label.substring(ampIndex + 1, label.length());
            } else {
                label = label.substring(1, label.length());
            }
        }
        return label;
    }

    /**
     * Returns the child of the specified component which is the specified instance.
     */
    public static Component getChild(Container parent, Class clazz) {
        if (parent == null) {
            return null;
        }

        if (clazz.isInstance(parent)) {
            return parent;
        }

        // Depth-first: each container child's descendants are searched before the child itself is
        // tested. A matching parent is returned before any child.
        Component[] child = parent.getComponents();
        for (int i = 0; i < child.length; i++) {
            if (child[i] instanceof Container) {
                Component l = getChild((Container) child[i], clazz);
                if (l != null) {
                    return l;
                }
            }
            if (clazz.isInstance(child[i])) {
                return child[i];
            }
        }

        return null;
    }

    /**
     * Returns all children of the specified component which have the specified instance.
     */
    public static Component[] getAllImplementors(Container parent, Class listener) {
        // Returns null for a null parent and an empty array when nothing matches.
        if (parent == null) {
            return null;
        }

        Vector list = new Vector();
        getAllImplementors(parent, parent, listener, list);

        Component[] components = new Component[list.size()];
        list.copyInto(components);
        return components;
    }

    /**
     * Returns the frame that contains the given component.
     */
    public static Frame getFrame(Component comp) {
        Window w = getWindow(comp);
        // Steps up only one owner level. A dialog owned by another dialog yields null.
        if (w instanceof Dialog && (w.getParent() instanceof Window)) {
            w = (Window) w.getParent();
        }
        return (w instanceof Frame) ? (Frame) w : null;
    }

    /**
     * Returns the window that contains the given component.
     */
    public static Window getWindow(Component comp) {
        Component tmp = comp;
        Component parent = comp;
        // parent trails tmp by one step. The result is comp itself if it is a Window, and null if
        // comp is null or has no Window ancestor.
        while (parent != null && (parent instanceof Window) == false) {
            parent = tmp;
            if (tmp == null) {
                return null;
            }
            tmp = tmp.getParent();
        }
        return (Window) parent;
    }

    /**
     * Returns a color whose brightness is moved by delta towards the middle:
     * bright colors get darker, dark colors get brighter.
     */
    public static Color adjustContrast(Color c, float delta) {
        float[] hsb = new float[3];
        Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), hsb);
        // Brightness of exactly 0.5 moves brighter. The result is clamped to [0, 1], so 0.8 with
        // delta 0.3 gives 0.5.
        if (hsb[2] > 0.5) {
            hsb[2] = Math.max(0.0F, hsb[2] - delta);
        } else {
            hsb[2] = Math.min(1.0F, hsb[2] + delta);
        }
        return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
    }

    /**
     * Add the specified component to the specified container using the specified GridBagConstraint values.
     */
    public static final void add(JComponent comp, JPanel panel, int x, int y, int width, int height, int fill,
            Insets insets, double weightx, double weighty, int anchor) {
        // The panel must use a GridBagLayout, or this cast throws ClassCastException.
        GridBagLayout layout = (GridBagLayout) panel.getLayout();
        // A null argument shares the public defaultInsets object, so changing its fields affects
        // every later call.
        Insets margin = (insets == null) ? defaultInsets : insets;
        GridBagConstraints constraints = new GridBagConstraints(x, y, width, height, weightx, weighty, anchor, fill,
                margin, 1, 1);
        layout.setConstraints(comp, constraints);
        panel.add(comp);
    }

    /**
     * Add the specified component to the specified container using the specified GridBagConstraint values.
     */
    public static final void add(JComponent comp, JPanel panel, int x, int y, int width, int height, int fill,
            Insets insets, double weightx, double weighty) {
        // Components added without an anchor are anchored EAST.
        add(comp, panel, x, y, width, height, fill, insets, weightx, weighty, GridBagConstraints.EAST);
    }

    /**
     * Collects into list all components below root which are instances of the specified class.
     */
    public static void getAllImplementors(Container root, Container parent, Class listener, Vector list) {
        // root itself is never collected. Containers are tested on entry to their own recursive
        // call, and other components are tested here in the loop.
        if (parent != root && listener.isInstance(parent)) {
            list.addElement(parent);
        }

        Component[] child = parent.getComponents();
        for (int i = 0; i < child.length; i++) {
            if (child[i] instanceof Container) {
                getAllImplementors(root, (Container) child[i], listener, list);
            } else if (listener.isInstance(child[i])) {
                list.addElement(child[i]);
            }
        }
    }

    /**
     * Return an int specifying the width of the 'n', useful for border layouts.
     */
    public static int enSpace(JComponent comp) {
        FontMetrics metrics = comp.getFontMetrics(comp.getFont());
        return metrics.charWidth('n');
    }

    /**
     * Call this method to get the full path name to the
     * file that we'll read and write user-defined categories to
     */
    public static String getSavedCategoriesPath() {
        return GeneralUtils.getUserDirectory() + File.separator + "UserDefinedCategories.properties";
    }

    // dratafen specific -----------------------------------------------
    /**
     * Translates any environment variables which are represented by two '%' around an identifier.
     * e.g. %PATH% will be translated to the value of System.getenv("PATH"). If no such variable exists,
     * %WORKING_DIR% is translated to the value of System.getProperty("user.dir").
     */
    public static String translate(String s) {
        // it is possible that % exists at the end of a string and not count it into the useful
        // ones. so, check.
        if (s.endsWith("%")) {
            s = s + " ";
        }

        // Counts every '%'. Later, when the token count reaches this total after a literal token,
        // the last '%' has no closing partner and is copied literally with the rest of the string.
        int percentCount = 0;
        int fromIndex = 0;
        while (true) {
            fromIndex = s.indexOf("%", fromIndex);
            if (fromIndex == -1) {
                break;
            }
            fromIndex++;
            percentCount++;
        }
        // get out now because no % exists
        if (percentCount == 0) {
            return s;
        }

        StringBuffer buf = new StringBuffer();
        JCStringTokenizer st = new JCStringTokenizer(s);
        st.setEscapeChar('\0');

        int tokenCount = 0;
        while (st.hasMoreTokens()) {
            String token = st.nextToken('%');
            tokenCount++;
            if (token != null) {
                buf.append(token);
            }
            if (!st.hasMoreTokens()) {
                if (percentCount == tokenCount) {
                    buf.append("%");
                }
                break;
            }
            if (percentCount == tokenCount) {
                buf.append("%");
                buf.append(st.nextToken('%'));
                break;
            }
            // Tokens alternate between literal text and a name between two '%'. An environment
            // variable takes precedence over WORKING_DIR. An unknown name is put back with its '%'
            // signs, so "%FOO%" stays "%FOO%".
            token = st.nextToken('%');
            tokenCount++;
            if (token != null) {
                String env = System.getenv(token);
                if (env == null) {
                    if (token.equals("WORKING_DIR")) {
                        buf.append(System.getProperty("user.dir"));
                    } else {
                        buf.append("%");
                        buf.append(token);
                        buf.append("%");
                    }
                } else {
                    buf.append(env);
                }
            }
        }
        return buf.toString();
    }

    /**
     * Checks to see if the given string is a directory. Parses string for any environment variables defined using '%'
     * notation.
     * 
     * @param s String to test
     * @param def Path tested instead if s is an empty string.
     */
    public static boolean isDirectory(String s, String def) {
        // An empty s is replaced by def, which is neither translated nor passed through
        // getDirectory.
        s = s.length() > 0 ? GeneralUtils.getDirectory(translate(s), false) : def;
        return new File(s).isDirectory();
    }

    /**
     * Adds HTML and BR tags to a string for use with the Tooltip system. This will properly handle multi-line
     * tooltips.
     * 
     * @param tip String containing newline characters
     * @return string with HTML format and BR tags instead of newline characters
     */
    public static String getHtmlTooltip(String tip) {
        if (tip == null) {
            return null;
        }

        // Drops only one trailing newline, so the tooltip does not end with an empty line.
        String htmlTip = tip;
        if (htmlTip.endsWith("\n")) {
            htmlTip = tip.substring(0, tip.length() - 1);
        }

        // Escaping comes before the newline replacement so the inserted <br> tags are not escaped.
        htmlTip = replaceSpecialHTMLchars(htmlTip);
        htmlTip = htmlTip.replaceAll("(\n)", "<br>");
        return "<html>" + htmlTip + "</html>";
    }

    public static String replaceSpecialHTMLchars(String text) {
        // The ampersand must be replaced first, otherwise the '&' of "&lt;" and "&gt;" would be
        // escaped again.
        return text.replaceAll("\\x26", "&amp;").replaceAll("\\x3c", "&lt;").replaceAll("\\x3e", "&gt;");
    }
}
