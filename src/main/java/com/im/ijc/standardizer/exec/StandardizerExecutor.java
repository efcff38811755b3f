/*
 * Asks the user for an input structure file and an output format in a modal dialog, builds an
 * output file name that does not collide with existing files, and then runs the standardization on
 * a background RequestProcessor thread. execute checks the dialog values on the calling thread and
 * reports problems in error dialogs. StandardizerRunner reads each molecule, standardizes it with
 * the configuration XML, writes it in the chosen format and logs to an output tab. A progress
 * handle follows the read position in kilobytes, and cancelling through it stops the run before
 * the next molecule.
 */
package com.im.ijc.standardizer.exec;

import chemaxon.formats.MolExporter;
import chemaxon.formats.MolImporter;
import chemaxon.license.LicenseException;
import chemaxon.standardizer.Standardizer;
import chemaxon.struc.Molecule;

import com.im.ijc.core.api.util.IJCCoreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Cancellable;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.OutputWriter;

final class StandardizerExecutor {
    private static final String NEW_LINE = "\n";
    
    private StandardizerExecutor() {
    }
    
    public static void execute(String standardizerAsXml, FileObject projectDestFolder) {
        RunStandardizerPanel rsp = new RunStandardizerPanel();
        String title = NbBundle.getMessage(StandardizerExecutor.class, "LBL_runStandardizer");
        DialogDescriptor dd = new DialogDescriptor(rsp, title, true, DialogDescriptor.OK_CANCEL_OPTION,
                DialogDescriptor.OK_OPTION, null);
        dd.setLeaf(true);
        Object dlgCloseOption = DialogDisplayer.getDefault().notify(dd);
        // Cancel, Escape or closing the window all return something other than OK_OPTION, so
        // nothing runs.
        if (dlgCloseOption != DialogDescriptor.OK_OPTION) {
            return;
        }
        
        String inputFileName = rsp.getInputFile();
        if (inputFileName == null || inputFileName.length() == 0) {
            showError(NbBundle.getMessage(StandardizerExecutor.class, "LBL_inputFileNeeded"));
            return;
        }

        String format = rsp.getOutputFormat();
        // toFileObject returns null when the path has no matching file object, for example when
        // the file does not exist, and that is reported as not found.
        FileObject in = FileUtil.toFileObject(new File(inputFileName));
        if (in == null) {
            showError(NbBundle.getMessage(StandardizerExecutor.class, "LBL_inputFileNotFound", inputFileName));
            return;
        }
        // The project folder is used only when the user chose to add the result to the project and
        // the action found a folder; otherwise the output goes next to the input file.
        FileObject folder = rsp.isAddToProject() && projectDestFolder != null ? projectDestFolder : in.getParent();
        // This returns a base name without extension that is free in the folder: for input
        // data.sdf it starts from data_standardized and, if that name is taken with this
        // extension, returns a numbered variant.
        String outputFileName = FileUtil.findFreeFileName(folder, in.getName() + "_standardized", format);
        // The format string is also used as the file extension, so the path has the form
        // folder/base.format.
        String outputFile = FileUtil.toFile(folder).getPath() + File.separator+outputFileName+"."+format;

        if (outputFile == null || outputFile.length() == 0) {
            showError(NbBundle.getMessage(StandardizerExecutor.class, "LBL_outputFileNeeded"));
            return;
        }
        
        StandardizerRunner runner = new StandardizerRunner(standardizerAsXml, inputFileName, outputFile, format);
        // It is posted with no delay, so the UI thread returns at once while the file is processed
        // in the background.
        RequestProcessor.getDefault().post(runner, 0, Thread.NORM_PRIORITY);
    }
    
    private static void showError(String msg) {
        NotifyDescriptor nd = new NotifyDescriptor.Message(msg, NotifyDescriptor.ERROR_MESSAGE);
        DialogDisplayer.getDefault().notify(nd);        
    }
    
    static class StandardizerRunner implements Runnable, Cancellable {
        private final String standardizerAsXml;
        private final String inFile;
        private final String outFile;
        private final String format;
        
        /**
         * It is created lazily by getInOut and then reused, so the out and err writers belong to
         * the same tab.
         */
        private InputOutput inOut;
        
        /**
         * cancel sets this from the progress UI's thread and the loop in run reads it, so volatile
         * is needed for the change to be seen across threads.
         */
        private volatile boolean cancelled = false;

        StandardizerRunner(String standardizerAsXml, String inFile, String outFile, String format) {
            this.standardizerAsXml = standardizerAsXml;
            this.inFile = inFile;
            this.outFile = outFile;
            this.format = format;
        }
        
        private InputOutput getInOut() {
            if (inOut == null) {
                // true requests a new tab instead of reusing an existing one with the same name.
                inOut = IOProvider.getDefault().getIO(
                        NbBundle.getMessage(StandardizerExecutor.class, "NAME_standardization"), true);
                inOut.setInputVisible(false);
                inOut.select();
            }
            return inOut;
        }
        
        @Override
        public boolean cancel() {
            cancelled = true;
            // Returning true accepts the request at once, but the loop stops only at its next
            // check, after the current molecule has been written.
            return true;
        }        

        @Override
        public void run() {
            File file = new File(inFile);
            ProgressHandle progress = ProgressHandleFactory.createHandle(
                    NbBundle.getMessage(StandardizerExecutor.class, "MSG_standardizing", file.getName()),
                    this);
            long bytes = file.length();
            // Work units are kilobytes of input, the same scale as importer.tell() divided by 1000
            // below; for example, a 2,500,000-byte file gives 2500 units.
            progress.start((int) (bytes / 1000));
            
            OutputWriter out = getInOut().getOut();
            OutputWriter err = getInOut().getErr();
            PrintWriter perr = new PrintWriter(err);
            
            out.print(NbBundle.getMessage(StandardizerExecutor.class, "MSG_input")+": "+inFile+NEW_LINE);
            out.print(NbBundle.getMessage(StandardizerExecutor.class, "MSG_output")+": "+outFile+NEW_LINE);

            out.print(NbBundle.getMessage(StandardizerExecutor.class, "MSG_settingUpStndzr")+NEW_LINE);
            Standardizer stndzr = new Standardizer(standardizerAsXml);
            stndzr.setLicenseEnvironment("InstantJChemLicenseEnvironment");

            out.print(NbBundle.getMessage(StandardizerExecutor.class, "MSG_settingUpMolImporter")+NEW_LINE);
            out.print(NbBundle.getMessage(StandardizerExecutor.class, "MSG_settingUpMolExporter")+NEW_LINE);
            out.print(NbBundle.getMessage(StandardizerExecutor.class, "MSG_startingStandardization")+NEW_LINE);

            int count = 0;
            try (MolImporter importer = new MolImporter(file, "");
                    FileOutputStream fos = new FileOutputStream(outFile);
                    MolExporter exporter = new MolExporter(fos, format)) {
                // Reads one molecule ahead: isEndReached is checked after each read, so the read
                // that reaches the end is never standardized or written.
                Molecule mol = importer.read();
                while (!importer.isEndReached()) {
                    if (cancelled) {
                        out.print(NbBundle.getMessage(StandardizerExecutor.class, "MSG_cancelled"));
                        // Returning inside try still closes the importer, stream and exporter and
                        // runs finally, and the partly written output file stays on disk.
                        return;
                    }
                    stndzr.standardize(mol);
                    exporter.write(mol);
                    out.print(".");
                    // tell() gives the importer's byte position, so the bar moves in the same
                    // kilobyte units it was started with.
                    long position = importer.tell();
                    progress.progress((int) (position / 1000));
                    count++;
                    // The log prints a dot per molecule and the running count every 100 molecules;
                    // for example, after the 200th molecule the line ends with " 200".
                    if (count % 100 == 0) {
                        out.print(" "+count+NEW_LINE);
                    }
                    mol = importer.read();
                }
                out.print(NEW_LINE+NbBundle.getMessage(StandardizerExecutor.class, "MSG_standardizationComplete")+NEW_LINE);
            } catch (IOException ioe) {
                perr.print(NEW_LINE);
                ioe.printStackTrace(perr);
            } catch (LicenseException le) {
                perr.print(NEW_LINE);
                // The license dialog is shown first, and the stack trace is written to the tab's
                // error writer afterwards.
                IJCCoreUtils.showLicenseExpiredDialog(le);
                le.printStackTrace(perr);
            } finally {
                // Runs on every path, so the progress bar is always closed. Closing perr also
                // closes the tab's error writer; closing both marks the tab finished.
                perr.close();
                out.close();
                progress.finish();
            }
        }        
    }
}
