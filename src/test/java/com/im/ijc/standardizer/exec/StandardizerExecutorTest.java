/*
 * Runs StandardizerExecutor with the recording dialogs and the collecting output registered. One
 * test starts StandardizeAction on a node and answers the run panel with OK, first with an empty
 * input path and then with a missing file, expecting a message dialog after the panel each time.
 * Another writes a two-molecule SDF beside an existing two_standardized.sdf and expects the output
 * under the next free name, both paths on the output tab and a LicenseException on the error tab,
 * since the licence check stub always refuses. The last runs a StandardizerRunner directly on an
 * empty file.
 */
package com.im.ijc.standardizer.exec;

import com.im.ijc.standardizer.TestServices;
import com.im.ijc.standardizer.TestServices.Dialogs;
import com.im.ijc.standardizer.TestServices.Output;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

import static com.im.ijc.standardizer.TestServices.CONFIGURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StandardizerExecutorTest {

    /**
     * A molfile with two atoms, C and O, joined by one single bond, ended by M  END and the $$$$
     * separator; two copies make a two-molecule SDF.
     */
    private static final String MOLFILE = "\n  test\n\n"
            + "  2  1  0  0  0  0  0  0  0  0999 V2000\n"
            + "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "    1.2990    0.7500    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "  1  2  1  0  0  0  0\n"
            + "M  END\n$$$$\n";

    /**
     * A fresh folder per test, removed afterwards, so the files made do not leak between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        MockServices.setServices(Dialogs.class, Output.class);
        Dialogs.SHOWN.clear();
        // The output buffers are static, so they are emptied before each test.
        Output.OUT.getBuffer().setLength(0);
        Output.ERR.getBuffer().setLength(0);
    }

    @Test
    public void emptyOrMissingInputFileIsRefused() throws Exception {
        Node node = TestServices.standardizerFile("example.xml", CONFIGURATION).getNodeDelegate();
        // OK with the input field left empty.
        Dialogs.answer = d -> NotifyDescriptor.OK_OPTION;
        SystemAction.get(StandardizeAction.class).performAction(new Node[]{node});
        // Two dialogs are expected, the second holding the inputFileNeeded message.
        assertEquals(2, Dialogs.SHOWN.size());
        assertEquals(NbBundle.getMessage(StandardizerExecutor.class, "LBL_inputFileNeeded"),
                Dialogs.SHOWN.get(1).getMessage());

        // A path in the temporary folder that is never created.
        String missing = new File(tmp.getRoot(), "missing.sdf").getPath();
        typeInputFile(missing);
        SystemAction.get(StandardizeAction.class).performAction(new Node[]{node});
        // Two more dialogs, the last being the not-found message that names the path.
        assertEquals(4, Dialogs.SHOWN.size());
        assertEquals(NbBundle.getMessage(StandardizerExecutor.class, "LBL_inputFileNotFound", missing),
                Dialogs.SHOWN.get(3).getMessage());
    }

    @Test
    public void runOverMoleculesWritesToFreeNameAndEndsInLicenceRefusal() throws Exception {
        File in = tmp.newFile("two.sdf");
        // US-ASCII suffices, as the molfile text holds only ASCII characters.
        Files.write(in.toPath(), (MOLFILE + MOLFILE).getBytes(StandardCharsets.US_ASCII));
        // An empty file already holds the first output name, so the run must move on to
        // two_standardized_1.sdf.
        tmp.newFile("two_standardized.sdf");
        typeInputFile(in.getPath());
        // The run goes on in the background, so the test polls until two dialogs have been shown
        // or about ten seconds pass.
        StandardizerExecutor.execute(CONFIGURATION, null);
        for (int i = 0; i < 400 && Dialogs.SHOWN.size() < 2; i++) {
            Thread.sleep(25);
        }

        File out = new File(tmp.getRoot(), "two_standardized_1.sdf");
        // Two dialogs: the run panel and one more once the run has ended.
        assertEquals(2, Dialogs.SHOWN.size());
        assertTrue(out.isFile());
        // Both paths must appear as whole lines on the output tab; the whole output is the failure
        // message.
        assertTrue(Output.OUT.toString(), Output.OUT.toString().contains(in.getPath() + "\n"));
        assertTrue(Output.OUT.toString(), Output.OUT.toString().contains(out.getPath() + "\n"));
        // The error tab must get the LicenseException thrown by the Standardizer stub.
        assertTrue(Output.ERR.toString(), Output.ERR.toString().contains("LicenseException"));
    }

    @Test
    public void inputWithoutMoleculesCompletesWithEmptyOutput() throws Exception {
        File in = tmp.newFile("empty.sdf");
        File out = new File(tmp.getRoot(), "empty_standardized.smiles");
        // Runs on the calling thread with the output path and format given directly, without the
        // run panel, so no dialog may be shown.
        new StandardizerExecutor.StandardizerRunner(CONFIGURATION, in.getPath(), out.getPath(), "smiles").run();
        assertTrue(Dialogs.SHOWN.isEmpty());
        // An empty input must still create the output file, holding no bytes.
        assertEquals(0, out.length());
        assertTrue(out.isFile());
        // Completion is reported even though no molecule was read.
        assertTrue(Output.OUT.toString().contains(
                NbBundle.getMessage(StandardizerExecutor.class, "MSG_standardizationComplete")));
    }

    private static void typeInputFile(String path) {
        // Puts the path into the first text field of the run panel and answers OK; other dialogs
        // only get OK.
        Dialogs.answer = d -> {
            if (d.getMessage() instanceof RunStandardizerPanel) {
                TestServices.find((RunStandardizerPanel) d.getMessage(), JTextField.class, f -> true).setText(path);
            }
            return NotifyDescriptor.OK_OPTION;
        };
    }
}
