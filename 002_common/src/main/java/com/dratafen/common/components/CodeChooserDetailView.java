/*
 * Works as a card-layout accessory panel with one tree view each for JAR, class and WAR code
 * models. setCodeTreeModel finds a registered view whose canView accepts the model, hands it the
 * model and brings its card to the front; getCodeTreeModel and getSelectedCode then forward to
 * that current view. Each tree draws CodeNode values and calls select() on a double click or
 * Enter, and select() sends a "dtSelect" property change to the listener given to the constructor.
 * The same listener is also registered on every tree.
 */
package com.dratafen.common.components;

import com.dratafen.common.components.trees.CodeNode;
import com.dratafen.common.components.trees.CodeTreeModel;
import com.dratafen.common.components.trees.ICodeDetailView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class CodeChooserDetailView extends JPanel implements ICodeDetailView {

    //--------------------------------------------------------------------------
    // data members
    //--------------------------------------------------------------------------

    private Map map;
    /**
     * The current view stays null until a model has been accepted, so getCodeTreeModel,
     * getSelectedCode and select need a successful setCodeTreeModel first.
     */
    private ICodeDetailView view;
    private PropertyChangeListener listener;
    public static final String DETAIL_TREE_NODE_SELECTED = "dtSelect";

    //--------------------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------------------

    public CodeChooserDetailView(PropertyChangeListener listener) {
        this.map = new HashMap();
        this.listener = listener;

        setLayout(new CardLayout());

        addView(new JarCodeDetailView());
        addView(new ClassCodeDetailView());
        addView(new WarCodeDetailView());
    }

    //--------------------------------------------------------------------------
    // utility methods
    //--------------------------------------------------------------------------

    public void addView(ICodeDetailView view) {
        // Keyed by getName, which is also the card name; a second view with the same name replaces
        // the map entry.
        map.put(view.getName(), view);
        add((JComponent)view, view.getName());

        // Removing the listener before adding it keeps it from being registered twice on the same
        // tree.
        if (view instanceof CodeTreeDetailView) {
            ((CodeTreeDetailView)view).tree.removePropertyChangeListener(listener);
            ((CodeTreeDetailView)view).tree.addPropertyChangeListener(listener);
        }
    }

    //--------------------------------------------------------------------------
    // ICodeDetailView interface
    //--------------------------------------------------------------------------

    /**
     * Return true if this viewer is able to provide a view for the incoming model.
     */
    public boolean canView(CodeTreeModel model) {
        return findViewerFor(model)!=null;
    }

    /**
     * Iterates HashMap values, so when several views accept a model, which one is returned is not
     * fixed; returns null if none accepts it.
     */
    private ICodeDetailView findViewerFor(CodeTreeModel model) {
        Iterator i = map.values().iterator();
        while (i.hasNext()) {
            ICodeDetailView view = (ICodeDetailView)i.next();
            if (view.canView(model)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Retrieve the model being viewed.
     */
    public CodeTreeModel getCodeTreeModel() {
        return view.getCodeTreeModel();
    }

    /**
     * Return the code which are in the current selection path.
     */
    public ICode[] getSelectedCode() {
        return view.getSelectedCode();
    }

    /**
     * True once any model has been shown.
     */
    public boolean isAcceptable() {
        if (view!=null)
            return true;
        else
            return false;
    }

    public void select() {
        // The event source is the current view and the new value is its selected code; the old
        // value is null.
        listener.propertyChange(new PropertyChangeEvent(view, DETAIL_TREE_NODE_SELECTED, null, view.getSelectedCode()));
    }

    /**
     * Associate a code tree model with the view and show the view based on the model.
     */
    public void setCodeTreeModel(CodeTreeModel model) {
        ICodeDetailView view = findViewerFor(model);
        // An unsupported model leaves the previous view, model and card in place.
        if (view!=null) {
            this.view = view;
            view.setCodeTreeModel(model);
            ((CardLayout)getLayout()).show(this, view.getName());
        }
    }

    //--------------------------------------------------------------------------
    // inner classes
    //--------------------------------------------------------------------------

    abstract class CodeTreeDetailView extends JPanel implements ICodeDetailView {

        //-------------------------------------------------------------
        // data members
        //-------------------------------------------------------------

        protected JTree tree;
        protected int mode;

        //-------------------------------------------------------------
        // constructor
        //-------------------------------------------------------------

        public CodeTreeDetailView() {

            super(new BorderLayout());

            tree = new JTree();

            tree.setEditable(false);
            tree.setCellRenderer(new CodeNodeRenderer());
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            // Registration with ToolTipManager is needed for the renderer's per-node tooltips to
            // appear.
            ToolTipManager.sharedInstance().registerComponent(tree);
            // With the root hidden, the root handles let the top-level nodes still be expanded.
            tree.setRootVisible(false);
            tree.setShowsRootHandles(true);
            tree.putClientProperty("JTree.lineStyle", "Angled");
            tree.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount()==2) {
                        CodeChooserDetailView.this.select();
                    }
                }});
            tree.setToggleClickCount(-1); // Clicks don't toggle; a double click selects

            JScrollPane pane = new JScrollPane(tree);
            pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            pane.setPreferredSize(new Dimension(230,200));
            // Enter's default tree binding is dropped so that Enter only triggers select().
            tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            tree.registerKeyboardAction(new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        CodeChooserDetailView.this.select();
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
            add("Center", pane);
        }

        //-------------------------------------------------------------
        // ICodeDetailView interface
        //-------------------------------------------------------------

        public CodeTreeModel getCodeTreeModel() {
            return (CodeTreeModel)tree.getModel();
        }

        public abstract boolean canView(CodeTreeModel model);

        /**
         * The runtime class name differs for each subclass, so each tree view gets its own map key
         * and card.
         */
        public String getName() {
            return getClass().getName();
        }

        public ICode[] getSelectedCode() {

            ArrayList nodes = new ArrayList();
            // getSelectionRows returns null when nothing is selected; with single selection there
            // is at most one row.
            int[] selectedRows = tree.getSelectionRows();

            if (selectedRows==null) {
                return null;
            }

            for (int i=0; i<selectedRows.length; i++) {
                TreePath path = tree.getPathForRow(selectedRows[i]);
                CodeNode node = (CodeNode)path.getLastPathComponent();
                nodes.add(node);
            }

            ICode[] code = new ICode[nodes.size()];
            // Copying into ICode[] requires every CodeNode in the tree to be an ICode, or
            // arraycopy throws ArrayStoreException.
            System.arraycopy(nodes.toArray(), 0, code, 0, code.length);

            return code;
        }

        public boolean isAcceptable() {
            return true;
        }

        public void setCodeTreeModel(CodeTreeModel model) {
            tree.setModel(model);
            // With the root hidden, row 0 is the first top-level node: it is collapsed and
            // selected so that a selection exists right after the model is set.
            tree.collapseRow(0);
            tree.setSelectionInterval(0,0);
        }
    }

    class WarCodeDetailView extends CodeTreeDetailView {
        public WarCodeDetailView() {
            super();
        }

        public boolean canView(CodeTreeModel model) {
            // Each subclass claims exactly one CodeTreeModel subtype through its instanceof test.
            return (model instanceof CodeTreeModel.WarTreeModel);
        }

    }

    class ClassCodeDetailView extends CodeTreeDetailView {

        public ClassCodeDetailView() {
            super();
        }

        public CodeTreeModel getCodeTreeModel() {
            return (CodeTreeModel)tree.getModel();
        }

        public boolean canView(CodeTreeModel model) {
            return (model instanceof CodeTreeModel.ClassTreeModel);
        }
    }

    class JarCodeDetailView extends CodeTreeDetailView {

        public JarCodeDetailView() {
            super();
        }

        public boolean canView(CodeTreeModel model) {
            return (model instanceof CodeTreeModel.JarTreeModel);
        }
    }

    /**
     * One label is reused for every cell, so each call resets colours, border, text and tooltip.
     */
    static class CodeNodeRenderer extends JLabel implements TreeCellRenderer {

        //---------------------------------------------------------------------
        // Attributes
        //---------------------------------------------------------------------

        private final Border focusBorder;
        private final Border noFocusBorder;

        //---------------------------------------------------------------------
        // Constructor
        //---------------------------------------------------------------------

        public CodeNodeRenderer() {
            // The focus border comes from the table look-and-feel key; unfocused cells get an
            // empty 2-pixel border.
            focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
            noFocusBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
        }

        //---------------------------------------------------------------------
        // TreeCellRenderer
        //---------------------------------------------------------------------

        public Component getTreeCellRendererComponent(  JTree tree,
                                                        Object value,
                                                        boolean isSelected,
                                                        boolean expanded,
                                                        boolean leaf,
                                                        int row,
                                                        boolean hasFocus) {
            // Colors
            setForeground(isSelected ? UIManager.getColor("Tree.selectionForeground") : UIManager.getColor("Tree.textForeground"));
            // Needs to be opaque, otherwise a JLabel does not paint the selection background.
            setOpaque(true);
            setBackground(isSelected ? UIManager.getColor("Tree.selectionBackground") : UIManager.getColor("Tree.textBackground"));

            // Focus
            setBorder(hasFocus ? focusBorder : noFocusBorder);

            // Text and tooltip are set only for CodeNode values.
            if (value instanceof CodeNode) {
                CodeNode node = (CodeNode)value;
                setToolTipText(node.getToolTip());

                setText(node.getDisplayString());
            }

            return this;
        }
    }
}
