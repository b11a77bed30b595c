package com.dratafen.eclipse.core.runtime.launcher;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jdt.internal.launching.StandardVMRunner;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.VMRunnerConfiguration;
import org.osgi.framework.FrameworkUtil;

/**
 * VM runner of the DrataFen launches. The JVM doesn't know the engine's -jp_* options, so they
 * are handed to the profiling engine instead, which this bundle ships as a Java agent:
 * -javaagent:&lt;engine jar&gt;=-jp_function=coverage,-jp_connection_file=...
 */
@SuppressWarnings("restriction")
public class JPVMRunner extends StandardVMRunner {

    /** The engine jar inside this bundle. */
    private static final String ENGINE_JAR = "engine/com.dratafen.engine.jar"; //$NON-NLS-1$

    public JPVMRunner(IVMInstall vmInstance) {
        super(vmInstance);
    }

    @Override
    public void run(VMRunnerConfiguration config, ILaunch launch, IProgressMonitor monitor) throws CoreException {
        List<String> vmArgs = new ArrayList<String>();
        List<String> engineArgs = new ArrayList<String>();
        for (String arg : config.getVMArguments()) {
            (arg.startsWith("-jp_") ? engineArgs : vmArgs).add(arg); //$NON-NLS-1$
        }
        vmArgs.add("-javaagent:" + getEngineJar() + '=' + String.join(",", engineArgs)); //$NON-NLS-1$ //$NON-NLS-2$
        config.setVMArguments(vmArgs.toArray(new String[vmArgs.size()]));
        super.run(config, launch, monitor);
    }

    private String getEngineJar() throws CoreException {
        URL url = FileLocator.find(FrameworkUtil.getBundle(JPVMRunner.class), new Path(ENGINE_JAR), null);
        try {
            if (url != null) {
                return new File(FileLocator.toFileURL(url).getPath()).getAbsolutePath();
            }
        }
        catch (IOException e) {
            abort("Profiling engine not found: " + e.getMessage(), e, 107); //$NON-NLS-1$
        }
        abort("Profiling engine not found: " + ENGINE_JAR, null, 107); //$NON-NLS-1$
        return null;
    }
}
