/*
 * Static helpers for the UI. They find projects with the plugin's nature, refresh the snapshot
 * project, locate a Java type by name through a workspace-wide JDT declaration search, and open or
 * read its source. They also read display preferences, build category trees and recognize
 * popup-menu mouse buttons. getSource is the shared entry for the openSource variants and
 * readSourceFile. Both loadCategories overloads end in setRootName and fall back to
 * setDefaultCategories when the stored log cannot be parsed. CoreUI supplies the preferences and
 * the project name, so the plugin must be running.
 */
package com.dratafen.eclipse.core.ui;

import com.dratafen.common.categories.InvalidSavedCategoriesException;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.utils.UIUtils;
import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.CircularCategoryRefException;
import com.dratafen.datasource.util.InvalidCategoryException;
import com.dratafen.util.connect.messages.ExecutionLogMessage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchMatch;
import org.eclipse.jdt.core.search.SearchParticipant;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jdt.core.search.SearchRequestor;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.statushandlers.StatusManager;

public class Utils
{
	// Mouse button number that opens a popup menu
	private final static int POPUP_TRIGGER = 3;

	/**
	 * A project whose hasNature call throws, for example a closed project, is skipped silently
	 * rather than failing the whole scan.
	 */
	public static List<IProject> getDrataFenProjects()
	{
		IProject[] projects = ResourcesPlugin.getWorkspace ().getRoot().getProjects();
		List<IProject> ourProjects = new ArrayList<IProject>();
		for (int i = 0; i < projects.length; i++)
		{
			try 
			{
				if (projects[i].hasNature(ICoreUIConstants.DRATAFEN_PROJECT_NATURE_ID))
				{
					ourProjects.add(projects[i]);
				}
			} 
			catch (Exception e) {}
		}
		return ourProjects;
	}

	/**
	 * Looks up the project named by the snapshot project preference and schedules a refresh of it
	 * on the UI thread; a blank name is logged and nothing is scheduled.
	 */
	public static void importSnapshotFile(Snapshot snap)
	{
		final String projectName = CoreUI.getSnapshotProjectName();

		if (projectName.length() == 0)
		{
			IStatus status = new Status(Status.ERROR, CoreUI.PLUGIN_ID, "Project name cannot be blank.");
			StatusManager.getManager().handle(status, StatusManager.LOG);
			return;
		}

		// getProject returns a handle without checking that the project exists.
		final IProject project = ResourcesPlugin.getWorkspace ().getRoot().getProject(projectName);

		// asyncExec returns at once and the refresh runs later on the display thread, so callers
		// cannot assume it has finished.
		Display.getDefault().asyncExec(new Runnable() 
		{

			public void run() 
			{
				try 
				{
					// DEPTH_ONE refreshes the project and its immediate members only, so files
					// inside subfolders are not picked up.
					project.refreshLocal(IProject.DEPTH_ONE, null);
				} 
				catch (CoreException e) 
				{
					IStatus status = new Status(Status.ERROR, CoreUI.PLUGIN_ID, 0, "Project refresh failed.", e);
					StatusManager.getManager().handle(status, StatusManager.LOG);
				}
			}
		});		
	}

	/**
	 * Searches the whole workspace for class or interface declarations matching sourceFile
	 * case-sensitively. It returns the first match, or null when nothing matched or the search
	 * threw before adding any.
	 */
	public static IJavaElement getSource(String sourceFile)
	{
		List<IType> matches = new ArrayList<IType>();
		IJavaSearchScope scope = SearchEngine.createWorkspaceScope();
		SearchRequestor requestor = new SourceSearchRequestor(matches);
		SearchEngine searchEngine = new SearchEngine();
		SearchPattern pattern = SearchPattern.createPattern(sourceFile, IJavaSearchConstants.CLASS_AND_INTERFACE,	IJavaSearchConstants.DECLARATIONS, SearchPattern.R_CASE_SENSITIVE);

		try 
		{
			// Runs synchronously with no progress monitor, so matches is complete when the call
			// returns; a CoreException keeps whatever was collected so far.
			searchEngine.search(pattern, new SearchParticipant[] { SearchEngine.getDefaultSearchParticipant() }, 
					scope, requestor, null);
		} 
		catch (CoreException e) {}

		if (matches.size() == 0)
		{
			return null;
		}
		
		// When several types match, for example two projects that declare the same name, the
		// search order decides which one is returned.
		return (IJavaElement) matches.get(0);
	}
	
	public static void openSource(String sourceFile)
	{
		IJavaElement source = getSource(sourceFile);

		openSource(source);
	}
	
	/**
	 * Null is ignored; open failures only print the exception message to standard output.
	 */
	public static void openSource(IJavaElement sourceFile)
	{
		if (sourceFile != null)
		{
			try 
			{
				JavaUI.openInEditor(sourceFile);
			} 
			catch (JavaModelException e) 
			{
				System.out.println(e.getMessage());
			} 
			catch (PartInitException e) 
			{
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Works like openSource(IJavaElement), but returns quietly if the editor cannot be opened and
	 * then positions the opened editor at lineNumber.
	 */
	public static void openSource(String sourceFile, final int lineNumber)
	{
		IJavaElement source = getSource(sourceFile);

		if (source != null)
		{
			IEditorPart		editor = null;

			try 
			{
				editor = JavaUI.openInEditor(source);
			} 
			catch (JavaModelException e) 
			{
				System.out.println(e.getMessage());
				
				return;
			} 
			catch (PartInitException e) 
			{
				System.out.println(e.getMessage());
				
				return;
			}

			final IEditorPart destinationEditor = editor;
			final IEditorInput input = destinationEditor.getEditorInput();

			// Only file-backed inputs have an IFile that can carry a marker; for other inputs,
			// such as a class file from a jar, the editor opens but is not moved.
			if (input instanceof IFileEditorInput)
			{
				WorkspaceModifyOperation op = new WorkspaceModifyOperation()
				{
					@Override
					protected void execute(IProgressMonitor monitor) throws CoreException
					{
						IMarker marker = null;
						try
						{
							// A temporary marker is used to move the editor to the requested line
							marker = ((IFileEditorInput)input).getFile().createMarker(IMarker.TEXT);
							
							marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
							IDE.gotoMarker(destinationEditor, marker);
						}
						finally
						{
							// Deleting in finally removes the marker even if gotoMarker throws, so
							// no stray markers build up on the file.
							if (marker != null)
							{
								marker.delete();
							}
						}
					}
				};
	
				try
				{
					// A null monitor runs the operation in the calling thread as a workspace
					// operation; failures and interruption are ignored.
					op.run(null);
				}
				catch (InvocationTargetException e) {}
				catch (InterruptedException e) {}
			}
		}
	}

	/**
	 * Adds the Java element of each match to the caller's list; getSource casts the entries back
	 * to IJavaElement.
	 */
	static class SourceSearchRequestor extends SearchRequestor {
		List mMatches;

		public SourceSearchRequestor(List matches) {
			mMatches = matches;
		}

		public void acceptSearchMatch(SearchMatch match) 
		{
			mMatches.add(match.getElement());	
		}
	}
	
	/**
	 * Returns the lines of the source for sourceName, or null after an error dialog or when the
	 * user cancels. A type found in the workspace is resolved to its compilation unit's file;
	 * otherwise the user picks a .java file.
	 */
	public static List<String> readSourceFile(String sourceName, Shell shell)
	{
		IJavaElement source = Utils.getSource(sourceName);
		String filename;

		if (source != null)
		{
			IResource resource = null;
			
			// Walks up the parent chain until it reaches a compilation unit whose primary copy is
			// backed by an IFile. If no compilation unit is met, as for a type from a class file,
			// resource stays null and the error dialog follows.
			while (source != null)
			{
				if (source instanceof ICompilationUnit)
				{
					ICompilationUnit unit =	((ICompilationUnit) source).getPrimary();
					resource = unit.getResource();
					
					if (resource instanceof IFile)
					{
						break;
					}
				}
				
				source = source.getParent();
			}
			
			if (resource == null)
			{
				MessageDialog.openError(shell, CommonUI.getDefault().getResourceManager().getString("Error"), CommonUI.getDefault().getResourceManager().getString("SourceResourceNull"));
				
				return null;
			}
			
			// getRawLocation gives a file-system path, which FileReader below needs instead of a
			// workspace-relative path.
			filename = resource.getRawLocation().toString();
		}
		else
		{
			FileDialog	dialog = new FileDialog(shell);
			
			dialog.setFilterExtensions(new String[] { "*.java" });
			
			filename = dialog.open();
			
			// open returns null when the dialog is cancelled.
			if (filename == null || filename.length() == 0)
			{
				return null;
			}
		}
		
		// try-with-resources closes the reader on every exit, including the exception paths below.
		try (BufferedReader reader = new BufferedReader(new FileReader(filename)))
		{
			List<String> lines = new ArrayList<String>();
			
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				lines.add(line);
			}

			return lines;
		}
		catch (FileNotFoundException e)
		{
			// The exception message itself is used as the resource key for the dialog text.
			MessageDialog.openError(shell, CommonUI.getDefault().getResourceManager().getString("Error"), CommonUI.getDefault().getResourceManager().getString(e.getMessage()));
		}
		catch (IOException e)
		{
			MessageDialog.openError(shell, CommonUI.getDefault().getResourceManager().getString("Error"), CommonUI.getDefault().getResourceManager().getString(e.getMessage()));
		}

		return null;
	}
	
	/**
	 * Reads the plugin's Preferences object; the result is false when the key was never set.
	 */
	public static boolean getShowPackageNames()
	{
		Preferences prefs = CoreUI.getDefault().getPluginPreferences();
		
		return prefs.getBoolean("showPackageNames");
	}

	public static boolean getShowMethodSignatures()
	{
		Preferences prefs = CoreUI.getDefault().getPluginPreferences();
		
		return prefs.getBoolean("showMethodSignatures");
	}
	
	/**
	 * Writes the session's execution log into memory and parses it as categories. If either step
	 * throws IOException, or the session throws, setDefaultCategories fills the categories
	 * instead. On every normal return the root has been renamed and frozen by setRootName.
	 */
	public static Categories loadCategories(SnapshotSession session) throws IOException, InvalidSavedCategoriesException
	{
		Categories categories = new Categories();
		
		try
		{
			ByteArrayOutputStream log = new ByteArrayOutputStream();
			// store writes to an output stream and load reads from an input stream, so the bytes
			// are buffered in memory between the two.
			session.getExecutionLog().store(log, null);
			categories.load(new ByteArrayInputStream(log.toByteArray()));
		}
		catch(IOException e)
		{
			// default categories go here
			setDefaultCategories(categories); 
		}
		catch(SnapshotSessionException e)
		{
			// default categories go here
			setDefaultCategories(categories);
		}

		setRootName(categories);
		
		return categories;
	}
	
	/**
	 * Same flow as the session overload, but it parses the raw bytes carried by the message, and
	 * only an IOException leads to the defaults.
	 */
	public static Categories loadCategories(ExecutionLogMessage msg) throws IOException, InvalidSavedCategoriesException
	{
		Categories categories = new Categories();
		InputStream istrm = new ByteArrayInputStream(msg.getLog());
		
		try
		{
			categories.load(istrm);
		}
		catch(IOException e)
		{
			// default categories go here
			setDefaultCategories(categories); 
		}
		
		setRootName(categories);
		
		return categories;
	}
	
	/**
	 * Renames the root to the localized RootCategoryName and then freezes the categories. If
	 * rename throws, freeze is skipped; either failure is only printed.
	 */
	private static void setRootName(Categories categories)
	{
		try
		{
			categories.getRoot().rename(CommonUI.getDefault().getResourceManager().getString("RootCategoryName"));
			categories.freeze();
		}
		catch (InvalidCategoryException e)
		{
			System.out.println(e);
		}
		catch (CircularCategoryRefException e)
		{
			System.out.println("Utils.setRootName: " + e.getMessage());
		}
	}
	
	/**
	 * Prefers the saved modified-categories file when it exists. If that file fails to parse, the
	 * built-in defaults are loaded first and InvalidSavedCategoriesException is then thrown, so
	 * categories holds the defaults when the exception leaves. Other IOExceptions from reading
	 * propagate without any defaults.
	 */
	private static void setDefaultCategories(Categories categories) throws IOException, InvalidSavedCategoriesException
	{
		// load modified default categories from disk if they have been saved
		File modCategories = new File( UIUtils.getSavedCategoriesPath());
		if( modCategories.exists()) {
		    try {
		        final InputStream in = new FileInputStream( modCategories);
		        try {
		            categories.load( in);
		        } finally {
		            // Closed in finally so the stream is released on parse failures too.
		            in.close();
		        }
		    } catch( final Categories.CategoriesFormatException ex) {
		        categories.loadDefaults();
		        throw new InvalidSavedCategoriesException( ex);
		    }
		} else {
		    // use default categories, saved modified default Categories not found
		    categories.loadDefaults();
		}
	}
	
	/**
	 * Compares the draw2d event's button number with POPUP_TRIGGER; the overload below does the
	 * same for SWT mouse events.
	 */
	public static boolean isPopupTrigger(MouseEvent e)
	{
		if (e.button == POPUP_TRIGGER)
		{
			return true;
		}

		return false;
	}	

	public static boolean isPopupTrigger(org.eclipse.swt.events.MouseEvent e)
	{
		if (e.button == POPUP_TRIGGER)
		{
			return true;
		}

		return false;
	}	
}
