/*
 * Hosts the standardizer editor panel in a window. Because the panel is slow to build, the window
 * first shows a placeholder label and a progress indicator, builds the panel on the default
 * request processor, and then swaps it in on the event thread. On close, the user can save unsaved
 * edits, discard them, or keep the window open.
 */
package com.im.ijc.standardizer.editing;

import com.im.ijc.standardizer.api.StandardizerCookie;

import java.awt.BorderLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.windows.TopComponent;

/**
 * Top component hosting the standardizer editor panel.
 */
public class StandardizerEditorTopComponent extends TopComponent {

    private static final Logger LOG = Logger.getLogger(StandardizerEditorTopComponent.class.getName());
    private static final String PREFERRED_ID = "IJC_StandardizerEditor";
    private static final long serialVersionUID = 687431446438644075L;
    private StandardizerCookie cookie;
    private StandardizerEditorPanel editorPanel;

    public StandardizerEditorTopComponent() {
        this(null);
    }

    public StandardizerEditorTopComponent(StandardizerCookie cookie) {
        this.cookie = cookie;
        initialize();
    }

    private void initialize() {
        setLayout(new BorderLayout());
        // This label stays in place until the panel is ready; if building the panel fails, it
        // shows an error message instead.
        final JLabel label = new JLabel(NbBundle.getMessage(StandardizerEditorTopComponent.class,
                "MSG_readingCustomizerInComponent"));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        add(label, BorderLayout.CENTER);
        setIcon(ImageUtilities.loadImage("com/im/ijc/standardizer/resources/standardizer.png"));
        final ProgressHandle progress = ProgressHandleFactory.createHandle(
                NbBundle.getMessage(StandardizerEditorTopComponent.class,
                "MSG_readingCustomizerInProgress"));
        progress.start();
        // the editor panel is slow to create, so build it off the event thread
        RequestProcessor.getDefault().post(new Runnable() {

            @Override
            public void run() {
                try {
                    // editorPanel stays null until this returns, so canClose during loading closes
                    // without asking.
                    editorPanel = new StandardizerEditorPanel(cookie);
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            // Drops the placeholder label before adding the panel; revalidate then
                            // lays out the new child.
                            removeAll();
                            add(editorPanel, BorderLayout.CENTER);
                            revalidate();
                        }
                    });
                } catch (Exception ex) {
                    label.setText(NbBundle.getMessage(StandardizerEditorTopComponent.class,
                            "EXC_initEditorFailed"));
                    // Logged at INFO only; the user sees just the label text.
                    LOG.log(Level.INFO, null, ex);
                } finally {
                    // Runs on both success and failure, so the progress indicator always stops.
                    progress.finish();
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPersistenceType() {
        // We don't want to restore editors when NetBeans is restarted
        return TopComponent.PERSISTENCE_NEVER;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canClose() {
        // YES saves and then closes. NO reloads the saved text and then closes, so no edits
        // remain. CANCEL, or dismissing the dialog, returns false and the window stays open.
        if (editorPanel != null && editorPanel.isModified()) {
            NotifyDescriptor.Confirmation descriptor = new NotifyDescriptor.Confirmation(
                    NbBundle.getMessage(StandardizerEditorTopComponent.class,
                    "MSG_AskToSaveModified"),
                    NotifyDescriptor.YES_NO_CANCEL_OPTION);
            descriptor.setTitle(NbBundle.getMessage(StandardizerEditorTopComponent.class, "TIT_SaveModified"));
            DialogDisplayer.getDefault().notify(descriptor);
            if (descriptor.getValue().equals(NotifyDescriptor.YES_OPTION)) {
                editorPanel.saveToCookie();
                return super.canClose();
            } else if (descriptor.getValue().equals(NotifyDescriptor.NO_OPTION)) {
                editorPanel.readFromCookie();
                return super.canClose();
            } else {
                return false;
            }
        } else {
            return super.canClose();
        }
    }
}
