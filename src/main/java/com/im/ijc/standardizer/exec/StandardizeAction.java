/*
 * An action that is enabled only when exactly one selected node offers a StandardizerCookie. It
 * reads that node's standardizer configuration as XML and takes the folder holding the node's data
 * file as an optional destination. It passes both to StandardizerExecutor.execute, which opens the
 * run dialog. If reading the configuration fails, an error dialog is shown and no exception is
 * thrown.
 */
package com.im.ijc.standardizer.exec;

import com.im.ijc.standardizer.api.StandardizerCookie;

import java.io.IOException;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

public final class StandardizeAction extends CookieAction {

    protected void performAction(Node[] activatedNodes) {
        // mode() allows exactly one node carrying this cookie, so index 0 exists and the cookie is
        // not null here.
        StandardizerCookie cookie = activatedNodes[0].getCookie(StandardizerCookie.class);
        try {
            String text = cookie.getStandardizerAsXml();
            // This stays null when the node has no DataObject, and the executor then writes next
            // to the input file.
            FileObject projectDestFolder = null;
            DataObject dobj = activatedNodes[0].getCookie(DataObject.class);
            if (dobj != null) {
                projectDestFolder = dobj.getPrimaryFile().getParent();
            }
            StandardizerExecutor.execute(text, projectDestFolder);
        } catch (IOException exc) {
            NotifyDescriptor nd = new NotifyDescriptor.Message(
                    NbBundle.getMessage(StandardizeAction.class, "EXC_ErrorReadingStandardizer"),
                    NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(nd);
        }
    }

    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    public String getName() {
        return NbBundle.getMessage(StandardizeAction.class, "CTL_StandardizeAction");
    }

    protected Class[] cookieClasses() {
        return new Class[]{StandardizerCookie.class};
    }

    @Override
    protected String iconResource() {
        return "com/im/ijc/standardizer/resources/executeStandardizer.png";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * With false, performAction runs on the caller's thread, and the modal dialog opened by
     * execute blocks that thread until it closes.
     */
    protected boolean asynchronous() {
        return false;
    }
}
