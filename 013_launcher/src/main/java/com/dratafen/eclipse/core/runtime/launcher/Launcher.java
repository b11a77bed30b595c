/*
 * Launches a Java program with extra VM arguments, then waits in the background for that program
 * to fill in a temporary properties file and connects to it. `launch` collects the main type,
 * runner, working directory, environment, arguments, classpath and boot path into a
 * `VMRunnerConfiguration`. It then creates the temporary file and adds the analysis arguments from
 * the subclass, plus the connection type and file path, after the user's VM arguments. After the
 * run it schedules `WaitForConnectionFileJob` on that file. If cancellation is seen at any of the
 * three checks, the method returns without scheduling the job.
 */
package com.dratafen.eclipse.core.runtime.launcher;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMRunner;
import org.eclipse.jdt.launching.VMRunnerConfiguration;

/**
 * DrataFen specific launch delegate
 * 
 */

@SuppressWarnings("restriction")
public abstract class Launcher extends AbstractJavaLaunchConfigurationDelegate
        implements ILaunchConfigurationDelegate {

    /**
     * Launches a java application and connects to it through a connection
     * file.
     * 
     * @see org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org.eclipse.debug.core.ILaunchConfiguration,
     *      java.lang.String,
     *      org.eclipse.debug.core.ILaunch,
     *      org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void launch(ILaunchConfiguration configuration,
            String mode,
            ILaunch launch,
            IProgressMonitor monitor) throws CoreException {

        // A null monitor is replaced so that later calls need no null checks.
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }

        // Three units of work are declared, and this method reports one of them after
        // verification.
        monitor.beginTask(MessageFormat.format("{0}...",
                new String[] { configuration.getName() }), 3);
        // check for cancellation
        if (monitor.isCanceled()) {
            return;
        }

        monitor.subTask("Verifying Configuration");
        String mainTypeName = verifyMainTypeName(configuration);
        // This resolves to the override below, so the runner is a `JPVMRunner` whatever the mode.
        IVMRunner runner = getVMRunner(configuration, mode);

        File workingDir = verifyWorkingDirectory(configuration);
        // Stays null when no working directory is configured.
        String workingDirName = null;
        if (workingDir != null) {
            workingDirName = workingDir.getAbsolutePath();
        }

        // Environment variables
        String[] envp = getEnvironment(configuration);

        // Program & VM arguments
        String pgmArgs = getProgramArguments(configuration);
        String vmArgs = getVMArguments(configuration);
        // Splits the raw argument strings into arrays, and the VM array is only used once the
        // connection file path is known.
        ExecutionArguments execArgs = new ExecutionArguments(vmArgs, pgmArgs);

        // VM-specific attributes
        Map vmAttributesMap = getVMSpecificAttributesMap(configuration);

        // Classpath
        String[] classpath = getClasspath(configuration);

        // Create VM config
        VMRunnerConfiguration runConfig = new VMRunnerConfiguration(
                mainTypeName, classpath);
        // VM arguments are set later, because they need the connection file name.
        runConfig.setProgramArguments(execArgs.getProgramArgumentsArray());
        runConfig.setEnvironment(envp);
        runConfig.setWorkingDirectory(workingDirName);
        runConfig.setVMSpecificAttributesMap(vmAttributesMap);
        runConfig.setBootClassPath(getBootpath(configuration));

        // check for cancellation
        if (monitor.isCanceled()) {
            return;
        }

        prepareStopInMain(configuration);

        // done the verification phase
        monitor.worked(1);

        // The launched VM gets this path and the wait job polls the same path, so both sides share
        // one file.
        String connectionFileName = createConnectionFile();
        if (connectionFileName == null) {
            // `abort` throws a `CoreException` with code 50, so the run and the connection job are
            // skipped.
            abort("Unable to create connection file", null, 50);
        } else {
            runConfig.setVMArguments(getVMArgumentsArray(configuration,
                    execArgs, connectionFileName));
        }

        // The program must be started before `connect`, since the job polls for data that the
        // launched program writes.
        runner.run(runConfig, launch, monitor);

        // check for cancellation
        if (monitor.isCanceled()) {
            // Returning here skips `monitor.done()` and never schedules the connection job.
            return;
        }

        monitor.done();

        // Returns at once, and the waiting happens on the job's own thread.
        connect(connectionFileName);
    }

    /**
     * Creates an empty temporary file with prefix `jpcm` and suffix `.properties`, marked for
     * deletion when this JVM exits. An `IOException` gives null, which `launch` turns into an
     * abort.
     */
    private String createConnectionFile() {
        try {
            File file = File.createTempFile("jpcm", ".properties");
            file.deleteOnExit();

            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns a DrataFen VM runner for the VM install of the specified
     * configuration.
     * 
     * @param configuration
     *            the configuration to run
     * @param mode
     *            the mode in which to run
     * @return A JPVMRunner for the configuration's VM install
     * @exception CoreException
     *                if unable to retrieve the associated launch configuration
     *                attribute
     */
    @Override
    public IVMRunner getVMRunner(ILaunchConfiguration configuration, String mode)
            throws CoreException {
        // get the VM install
        IVMRunner runner = null;
        // Aborts the launch when the configuration resolves to no VM install.
        IVMInstall vm = verifyVMInstall(configuration);

        JPVMRunner jpRunner = new JPVMRunner(vm);
        runner = vm.getVMRunner(mode);

        if (jpRunner == null) {
            abort("VM Runner does not exist", null, 106);
        }

        // The `JPVMRunner` is returned for every mode.
        return (IVMRunner)jpRunner;
    }

    /**
     * Returns the VM Arguments
     * 
     * @param configuration
     *            The current launch attributes
     * @throws CoreException
     * @return The VM arguments for this launch configuration
     */
    public String[] getVMArgumentsArray(ILaunchConfiguration configuration,
            ExecutionArguments execArgs,
            String connectionFileName) throws CoreException {

        // The result holds the user VM arguments, then the analysis arguments, then the two
        // connection arguments. For example, two VM arguments and one analysis argument give
        // length 5: indices 0 to 1, then 2, then 3 and 4.
        String[] vmArguments = execArgs.getVMArgumentsArray();
        String[] analysisArgs = getAnalysisArgs(configuration);
        String[] modifiedArgs = new String[vmArguments.length
                + analysisArgs.length + 2];
        // `i` is declared outside the loop so that it carries on as the write index for the later
        // entries.
        int i = 0;
        for (i = 0; i < vmArguments.length; i++) {
            modifiedArgs[i] = vmArguments[i];
        }

        for (int j = 0; j < analysisArgs.length; j++) {
            modifiedArgs[i++] = analysisArgs[j];
        }

        modifiedArgs[i++] = "-jp_connection_type=local";
        // The launched program is told where to write its connection data.
        modifiedArgs[i++] = "-jp_connection_file=" + connectionFileName;
        return modifiedArgs;
    }
    
    /**
     * Schedules the job and returns, and the job then runs on its own.
     */
    private void connect(String connectionFileName) {
        WaitForConnectionFileJob job = new WaitForConnectionFileJob(
                connectionFileName);
        job.schedule();
    }
    
    /**
     * Subclasses return the analysis VM arguments that go before the connection arguments. The
     * result must not be null, because its length is read.
     */
    public abstract String[] getAnalysisArgs(ILaunchConfiguration configuration);
}
