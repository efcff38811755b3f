/*
 * Checks that a standardizer configuration file in a memory filesystem becomes a
 * StandardizerDataObject with a leaf node that offers StandardizeAction, while an XML file with
 * another root does not. It also checks that the node's StandardizerCookie reads and writes the
 * file's text. The cookie must fire change events both on its own writes and on direct writes to
 * the file, and must stop once the listener is removed. Opening the node must show a tab named
 * after the file whose title follows a rename. Each test first registers the recording dialog
 * service.
 */
package com.im.ijc.standardizer;

import com.chemaxon.alchemist.configbuilder.ui.ConfigBuilderPanel;
import com.im.ijc.standardizer.api.StandardizerCookie;
import com.im.ijc.standardizer.exec.StandardizeAction;

import java.awt.EventQueue;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.ChangeListener;

import org.junit.Before;
import org.junit.Test;
import org.netbeans.junit.MockServices;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

import static com.im.ijc.standardizer.TestServices.CONFIGURATION;
import static com.im.ijc.standardizer.TestServices.standardizerFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StandardizerDataObjectTest {

    @Before
    public void setUp() {
        // Replaces the default lookup's DialogDisplayer with the recording one, so dialogs are
        // answered in code instead of blocking.
        MockServices.setServices(TestServices.Dialogs.class);
    }

    @Test
    public void standardizerXmlBecomesLeafNodeWithModuleActionsAndOtherXmlDoesNot() throws Exception {
        DataObject dobj = standardizerFile("example.xml", CONFIGURATION);
        // The registered resolver must give the file the MIME type the loader requires before the
        // object type is checked.
        assertEquals(StandardizerDataLoader.REQUIRED_MIME, dobj.getPrimaryFile().getMIMEType());
        assertTrue(dobj instanceof StandardizerDataObject);
        Node node = dobj.getNodeDelegate();
        assertTrue(node.isLeaf());
        assertTrue(Arrays.stream(node.getActions(false)).anyMatch(a -> a instanceof StandardizeAction));

        // Also an .xml file, but its root element is not StandardizerConfiguration, and it must
        // not become a standardizer object.
        DataObject other = standardizerFile("other.xml", "<?xml version=\"1.0\"?>\n<Other/>\n");
        assertFalse(other instanceof StandardizerDataObject);
    }

    @Test
    public void cookieReadsAndWritesXmlAndTellsListenersOfFileChanges() throws Exception {
        DataObject dobj = standardizerFile("example.xml", CONFIGURATION);
        StandardizerCookie cookie = dobj.getNodeDelegate().getLookup().lookup(StandardizerCookie.class);
        assertEquals(CONFIGURATION, cookie.getStandardizerAsXml());

        AtomicInteger changes = new AtomicInteger();
        ChangeListener listener = e -> changes.incrementAndGet();
        cookie.addChangeListener(listener);
        cookie.setStandardizerAsXml("<StandardizerConfiguration/>");
        assertEquals("<StandardizerConfiguration/>", cookie.getStandardizerAsXml());
        // Only checks that some event came, so any number of events per write passes.
        assertTrue(changes.get() > 0);

        changes.set(0);
        // Writes to the file directly, bypassing the cookie, so listeners must also hear of
        // changes made outside it.
        try (OutputStream out = dobj.getPrimaryFile().getOutputStream()) {
            out.write(CONFIGURATION.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(changes.get() > 0);

        changes.set(0);
        // Once the listener is removed, the same kind of write must reach it no more.
        cookie.removeChangeListener(listener);
        cookie.setStandardizerAsXml(CONFIGURATION);
        assertEquals(0, changes.get());
    }

    @Test
    public void openShowsItemsInTabNamedAfterFileAndRenameFollows() throws Exception {
        DataObject dobj = standardizerFile("example.xml", CONFIGURATION);
        // Opening is expected to activate the new tab, and the next line relies on that.
        dobj.getNodeDelegate().getLookup().lookup(OpenCookie.class).open();
        TopComponent tab = TopComponent.getRegistry().getActivated();
        // The tab's name is the file name without its extension.
        assertEquals("example", tab.getName());
        // The panel is built in the background, so await polls for it; the two items match
        // CONFIGURATION's two Action elements.
        assertEquals(2, TestServices.await(tab, ConfigBuilderPanel.class, p -> true).getItemList().size());

        dobj.rename("renamed");
        // An empty task run with invokeAndWait lets queued event-thread work, such as renaming the
        // tab, finish before the name is checked.
        EventQueue.invokeAndWait(() -> { });
        assertEquals("renamed", tab.getName());
    }
}
