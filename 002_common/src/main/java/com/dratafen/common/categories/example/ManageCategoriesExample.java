package com.dratafen.common.categories.example;

import com.dratafen.common.categories.CategoryModel;
import com.dratafen.common.categories.ManageCategoriesDialog;
import com.dratafen.common.help.JPJavaHelp;
import com.dratafen.common.resources.ResourceManager;
import com.dratafen.datasource.util.Category;

import java.awt.Image;
import java.io.File;

import javax.swing.JFrame;

/**
 * Example: opens the Manage Categories dialog on the category model, which starts from the
 * built-in categories (or the file given as argument) and saves to that file on OK, then prints
 * the categories the dialog leaves.
 * Run with <code>java com.dratafen.common.categories.example.ManageCategoriesExample [file]</code>.
 */
public class ManageCategoriesExample {

	public static void main(String[] args) throws Exception {
		ResourceManager.getInstance().readProperties("com.dratafen.common.ui.SystemMessages"); //$NON-NLS-1$
		String file = args.length > 0 ? args[0] : new File(System.getProperty("java.io.tmpdir"), CategoryModel.USER_DEFINED_PROPERTIES_FILE).getPath(); //$NON-NLS-1$
		CategoryModel.createCategoryModel(file);
		// no help set here: every help key is reported as bad and the help buttons stay inert
		JPJavaHelp help = new JPJavaHelp() {
			public String getHelpString(String key) { return null; }
			public void reportBadID(String topic, String fullTopic, String id) { }
			public int[] getIniBounds(int[] bounds) { return bounds; }
			public JFrame getFrame() { return null; }
			public Image getIcon() { return null; }
			public String getTitle() { return null; }
		};
		ManageCategoriesDialog dialog = new ManageCategoriesDialog(null, help);
		dialog.pack();
		dialog.setVisible(true); // modal: returns once OK or Cancel closes the dialog
		print(CategoryModel.getInstance().getRootCategory(), ""); //$NON-NLS-1$
		System.exit(0);
	}

	private static void print(Category category, String indent) {
		System.out.println(indent + category.getName() + (category.isFolder() ? "/" : "  " + category.getMatcher())); //$NON-NLS-1$ //$NON-NLS-2$
		for (Category child : category.getChildren()) {
			print(child, indent + "\t"); //$NON-NLS-1$
		}
	}
}
