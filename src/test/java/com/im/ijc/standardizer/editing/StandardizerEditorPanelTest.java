/*
 * Drives StandardizerEditorPanel through its buttons, found by their localized labels, while
 * Dialogs answers the Edit as XML dialog by rewriting the text in its JEditorPane. It checks that
 * OK replaces the panel's items and marks it modified while Cancel changes nothing. Save must
 * write the items through the cookie, Cancel Changes must reload them from the file, and a save
 * that fails on a locked file must leave the editor modified. It also checks the tab's close
 * prompt for each answer and the message label shown by a tab made without a cookie.
 */
package com.im.ijc.standardizer.editing;

import com.chemaxon.alchemist.configbuilder.ui.ConfigBuilderPanel;
import com.im.ijc.standardizer.TestServices;
import com.im.ijc.standardizer.TestServices.Dialogs;
import com.im.ijc.standardizer.api.StandardizerCookie;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.junit.Before;
import org.junit.Test;
import org.netbeans.junit.MockServices;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileLock;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;

import static com.im.ijc.standardizer.TestServices.CONFIGURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StandardizerEditorPanelTest {

    /**
     * One Neutralize element under the root, so loading it leaves one item, unlike CONFIGURATION's
     * two.
     */
    private static final String EDITED = "<StandardizerConfiguration><Neutralize/></StandardizerConfiguration>";
    private DataObject dobj;
    private StandardizerCookie cookie;
    private StandardizerEditorPanel panel;

    @Before
    public void setUp() throws Exception {
        MockServices.setServices(Dialogs.class);
        // SHOWN is static, so dialogs from earlier tests are cleared before counting.
        Dialogs.SHOWN.clear();
        dobj = TestServices.standardizerFile("example.xml", CONFIGURATION);
        cookie = dobj.getNodeDelegate().getLookup().lookup(StandardizerCookie.class);
        // The panel is built directly on the cookie, without a tab, so its buttons can be clicked
        // at once.
        panel = new StandardizerEditorPanel(cookie);
    }

    @Test
    public void editAsXmlShowsIndentedXmlAndOkReplacesItemsWhileCancelDoesNot() throws Exception {
        // A one-element array lets the lambda hand the dialog's text back to the test.
        String[] shown = new String[1];
        Dialogs.answer = d -> {
            shown[0] = xmlEditor(d).getText();
            xmlEditor(d).setText(EDITED);
            // The text is changed but Cancel is answered, so the change must be dropped.
            return NotifyDescriptor.CANCEL_OPTION;
        };
        click(panel, "LBL_EditAsXml");
        // The ClearStereo action must appear on its own line with four-space indentation; the
        // dialog text is the failure message.
        assertTrue(shown[0], shown[0].contains("\n    <Action name=\"ClearStereo\"/>"));
        assertEquals(2, items(panel).size());
        assertFalse(panel.isModified());

        // This time OK is answered, so EDITED's one item replaces the two.
        editAsXml(panel, EDITED);
        assertEquals(1, items(panel).size());
        assertTrue(panel.isModified());
    }

    @Test
    public void saveWritesItemsToFileAndCancelReloadsIt() throws Exception {
        editAsXml(panel, EDITED);
        // Only the ending is compared, so whatever the written file holds before the root element
        // does not matter.
        click(panel, "LBL_SaveChanges");
        assertFalse(panel.isModified());
        assertTrue(cookie.getStandardizerAsXml().endsWith(EDITED));

        editAsXml(panel, CONFIGURATION);
        // CONFIGURATION was loaded without saving, so Cancel Changes must bring back the one saved
        // item, not keep the two.
        click(panel, "LBL_CancelChanges");
        assertFalse(panel.isModified());
        assertEquals(1, items(panel).size());
    }

    @Test
    public void failedSaveLeavesEditorModified() throws Exception {
        editAsXml(panel, EDITED);
        // The lock is held here so that the save's write to the file is refused.
        FileLock lock = dobj.getPrimaryFile().lock();
        try {
            click(panel, "LBL_SaveChanges");
        } finally {
            // Released in finally, so a failing click does not leave the file locked for later
            // steps.
            lock.releaseLock();
        }
        assertTrue(panel.isModified());
        // The file must still hold the original text.
        assertEquals(CONFIGURATION, cookie.getStandardizerAsXml());
    }

    @Test
    public void closingModifiedEditorAsksToSave() throws Exception {
        // Built on the cookie; its panel appears later, so await is needed before editing.
        StandardizerEditorTopComponent tab = new StandardizerEditorTopComponent(cookie);
        StandardizerEditorPanel tabPanel = TestServices.await(tab, StandardizerEditorPanel.class, p -> true);
        editAsXml(tabPanel, EDITED);

        // Cancel in the save prompt must keep the tab open and the edits in place.
        Dialogs.answer = d -> NotifyDescriptor.CANCEL_OPTION;
        assertFalse(tab.canClose());
        assertTrue(tabPanel.isModified());

        // No discards the edits: the panel must reload the file's two items.
        Dialogs.answer = d -> NotifyDescriptor.NO_OPTION;
        tab.canClose();
        assertFalse(tabPanel.isModified());
        assertEquals(2, items(tabPanel).size());

        editAsXml(tabPanel, EDITED);
        // Yes must save before closing, clearing the modified state.
        Dialogs.answer = d -> NotifyDescriptor.YES_OPTION;
        tab.canClose();
        assertFalse(tabPanel.isModified());
        assertTrue(cookie.getStandardizerAsXml().endsWith(EDITED));

        // With nothing modified, canClose must ask nothing, so the dialog count stays the same.
        int asked = Dialogs.SHOWN.size();
        tab.canClose();
        assertEquals(asked, Dialogs.SHOWN.size());
    }

    @Test
    public void tabShowsMessageWhenEditorCannotBeBuilt() throws Exception {
        // A tab made without a cookie must show this bundle message in a label.
        String failed = NbBundle.getMessage(StandardizerEditorTopComponent.class, "EXC_initEditorFailed");
        assertNotNull(TestServices.await(new StandardizerEditorTopComponent(), JLabel.class, l -> failed.equals(l.getText())));
    }

    private static JEditorPane xmlEditor(NotifyDescriptor dialog) {
        // The dialog's message is a scroll pane around the XML editor; this cast chain follows
        // that layout.
        return (JEditorPane) ((JScrollPane) dialog.getMessage()).getViewport().getView();
    }

    /**
     * Answers every following dialog with OK after putting xml in its editor, until the answer is
     * replaced.
     */
    private static void editAsXml(StandardizerEditorPanel panel, String xml) {
        Dialogs.answer = d -> {
            xmlEditor(d).setText(xml);
            return NotifyDescriptor.OK_OPTION;
        };
        click(panel, "LBL_EditAsXml");
    }

    private static void click(StandardizerEditorPanel panel, String key) {
        // If no button has the label, find gives null and the click fails with
        // NullPointerException.
        String label = NbBundle.getMessage(StandardizerEditorPanel.class, key);
        TestServices.find(panel, JButton.class, b -> label.equals(b.getText())).doClick();
    }

    private static List<?> items(StandardizerEditorPanel panel) {
        // The items of the first ConfigBuilderPanel found inside the editor panel.
        return TestServices.find(panel, ConfigBuilderPanel.class, p -> true).getItemList();
    }
}
