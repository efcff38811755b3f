/*
 * Recognizes standardizer files by MIME type and turns each one into a StandardizerDataObject,
 * which supplies the node and the editor. The display name comes from the resource bundle, and
 * context-menu actions come from a layer folder keyed by the same MIME type.
 */
package com.im.ijc.standardizer;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.util.NbBundle;

public class StandardizerDataLoader extends UniFileLoader {

    public static final String REQUIRED_MIME = "text/x-cxn-standardizer+xml";

    private static final long serialVersionUID = 1L;

    public StandardizerDataLoader() {
        super("com.im.ijc.standardizer.StandardizerDataObject");
    }

    @Override
    protected String defaultDisplayName() {
        return NbBundle.getMessage(StandardizerDataLoader.class, "StandardizerFiles");
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Files are matched only by this MIME type, since no filename extension is added.
        getExtensions().addMimeType(REQUIRED_MIME);
    }

    @Override
    protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException {
        return new StandardizerDataObject(primaryFile, this);
    }

    @Override
    protected String actionsContext() {
        // For example, this yields Loaders/text/x-cxn-standardizer+xml/Actions.
        return "Loaders/" + REQUIRED_MIME + "/Actions";
    }
}
