/*
 * Wraps one standardizer file. The constructor pairs a StandardizerProvider, which reads and
 * writes the file's XML, with an editor support that opens it in a window, and publishes both in
 * the cookie set. Deleting the file closes that editor, and renaming the file retitles the editor
 * tab.
 */
package com.im.ijc.standardizer;

import com.im.ijc.standardizer.api.StandardizerCookie;
import com.im.ijc.standardizer.editing.StandardizerEditorSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.openide.cookies.CloseCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;

public class StandardizerDataObject extends MultiDataObject {

    public StandardizerDataObject(FileObject pf, StandardizerDataLoader loader)
            throws DataObjectExistsException, IOException {
        super(pf, loader);

        // Both cookies share one provider, so the editor edits exactly the text this object
        // exposes through StandardizerCookie. Lookups for StandardizerCookie, OpenCookie and
        // CloseCookie all find them here.
        CookieSet cookies = getCookieSet();
        StandardizerProvider standardizerCookieImpl = new StandardizerProvider(this);
        StandardizerEditorSupport editorSupport = new SEditorSupport(this, standardizerCookieImpl);
        cookies.add(standardizerCookieImpl);
        cookies.add(editorSupport);
    }

    @Override
    protected Node createNodeDelegate() {
        return new StandardizerDataNode(this);
    }

    @Override
    protected void handleDelete() throws IOException {
        // The editor support registered in the constructor implements CloseCookie. Its close is
        // queued on the event thread, and the delete goes ahead at once without waiting for it.
        final CloseCookie c = getCookie(CloseCookie.class);
        if (c != null) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    c.close();
                }
            });
        }
        super.handleDelete();
    }

    /**
     * Editor support that also keeps the window title equal to the data object's current name.
     */
    private static class SEditorSupport extends StandardizerEditorSupport {

        StandardizerDataObject dobj;

        public SEditorSupport(StandardizerDataObject dobj, StandardizerCookie cookie) {
            super(cookie);
            this.dobj = dobj;
            dobj.addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (MultiDataObject.PROP_NAME.equals(evt.getPropertyName())) {
                        // Keeps the editor tab title in step when the file is renamed. The rename
                        // may run off the event thread, where the window system must not be called.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                updateName();
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void open() {
            super.open();
            // Named after opening, because the first call to super.open is what creates the top
            // component.
            updateName();
        }

        protected void updateName() {
            if (topComponent != null) {
                topComponent.setName(dobj.getName());
            }
        }
    }
}
