/*
 * Edits one standardizer configuration in a ConfigBuilderPanel that is loaded from, and saved to,
 * a StandardizerCookie as XML text. The save and cancel buttons are enabled only while there are
 * unsaved edits, and that enabled state is the modified flag the top component checks on close.
 * Cancel reloads from the cookie, save writes the serialized items back, and the XML dialog lets
 * the user edit the current items as text and parse them back in.
 */
package com.im.ijc.standardizer.editing;

import com.chemaxon.alchemist.configbuilder.Item;
import com.chemaxon.alchemist.configbuilder.ui.ConfigBuilderPanel;
import com.chemaxon.df.ui.util.SlowJChemInstancesProvider;
import com.im.df.api.util.xml.XMLUtils;
import com.im.ijc.standardizer.api.StandardizerCookie;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.util.NbBundle;

@SuppressWarnings("serial")
public class StandardizerEditorPanel extends JPanel {

    private static final Logger LOG = Logger.getLogger(StandardizerEditorPanel.class.getName());
    private StandardizerCookie cookie;
    private ConfigBuilderPanel configBuilderPanel;
    private JPanel buttonsPanel;
    private JButton cancelButton;
    private JButton editAsXmlButton;
    private JButton saveButton;
    private JPanel standardizerEditorArea;

    /**
     * Throws if the config builder panel cannot be created. initComponents must run first because
     * readFromCookie toggles the buttons it builds. The builder panel joins the layout only after
     * its items are loaded.
     */
    public StandardizerEditorPanel(StandardizerCookie cookie) throws Exception {
        this.cookie = cookie;
        initComponents();
        configBuilderPanel = (ConfigBuilderPanel) SlowJChemInstancesProvider.getStandardizerProvider().getNew();
        // Any change to the item list marks the editor modified and enables save and cancel.
        configBuilderPanel.addPropertyChangeListener("itemsChanged",
                new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        setModified(true);
                    }
                });
        readFromCookie();
        standardizerEditorArea.add(configBuilderPanel, BorderLayout.CENTER);
    }

    private void setModified(boolean modif) {
        saveButton.setEnabled(modif);
        cancelButton.setEnabled(modif);
    }

    /**
     * The save button's enabled state is the only record of unsaved edits, and only setModified
     * changes it.
     */
    boolean isModified() {
        return saveButton.isEnabled();
    }

    /**
     * Final because the constructor calls it. Modified is cleared after the items load, so any
     * item-change events fired while loading do not leave the editor dirty. On a read error the
     * current items and the modified state stay as they were, and the error is shown to the user.
     */
    final void readFromCookie() {
        try {
            String xml = cookie.getStandardizerAsXml();
            setXMLToEditor(xml);
            setModified(false);
        } catch (IOException exc) {
            ErrorManager.getDefault().notify(ErrorManager.ERROR,
                    ErrorManager.getDefault().annotate(exc,
                            NbBundle.getMessage(StandardizerEditorPanel.class, "EXC_ErrorReading")));
        }
    }

    /**
     * Modified is cleared only after the write succeeds. On an IOException, save and cancel stay
     * enabled so the user can try again.
     */
    void saveToCookie() {
        try {
            String xml = getXMLFromEditor();
            cookie.setStandardizerAsXml(xml);
            setModified(false);
        } catch (IOException exc) {
            ErrorManager.getDefault().notify(ErrorManager.ERROR,
                    ErrorManager.getDefault().annotate(exc,
                            NbBundle.getMessage(StandardizerEditorPanel.class, "EXC_ErrorSaving")));
        }
    }

    /**
     * Serializes the builder's current items, not the file. toString decodes with the platform
     * default charset, the same charset getBytes uses in setXMLToEditor.
     */
    private String getXMLFromEditor() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        configBuilderPanel.getConfigurationHandler().writeConfiguration(configBuilderPanel.getItemList(), outputStream);
        return outputStream.toString();
    }

    /**
     * Parses before clearing, so the old items are dropped only after readConfiguration has
     * returned.
     */
    private void setXMLToEditor(String xml) {
        InputStream input = new ByteArrayInputStream(xml.getBytes());
        List<Item> items = configBuilderPanel.getConfigurationHandler().readConfiguration(input);
        configBuilderPanel.clear();
        configBuilderPanel.addItems(items);
    }

    /**
     * Shows the current items, not the saved file, as indented XML in a modal 750 by 400 dialog.
     * OK parses the text back into the builder and marks it modified without saving; Cancel or
     * closing the dialog discards the text. If serialization fails, the error is logged and no
     * dialog appears.
     */
    private void openTextEditor() {
        String xml;
        try {
            xml = getXMLFromEditor();
        } catch (IOException ioe) {
            LOG.log(Level.INFO, null, ioe);
            return;
        }
        String prettyXML = XMLUtils.makeXmlPretty(xml);
        JEditorPane editor = new JEditorPane("text/xml", prettyXML);
        JScrollPane scrollPane = new JScrollPane(editor);
        scrollPane.setPreferredSize(new Dimension(750, 400));
        DialogDescriptor dd = new DialogDescriptor(scrollPane,
                NbBundle.getMessage(StandardizerEditorPanel.class, "TIT_EditAsXml"),
                true,
                DialogDescriptor.OK_CANCEL_OPTION,
                DialogDescriptor.OK_OPTION,
                null);
        Object retValue = DialogDisplayer.getDefault().notify(dd);
        if (retValue == DialogDescriptor.OK_OPTION) {
            setXMLToEditor(editor.getText());
            setModified(true);
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        standardizerEditorArea = new JPanel();
        buttonsPanel = new JPanel();
        editAsXmlButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();

        setLayout(new BorderLayout());

        standardizerEditorArea.setLayout(new BorderLayout());
        add(standardizerEditorArea, BorderLayout.CENTER);

        editAsXmlButton.setText(NbBundle.getMessage(StandardizerEditorPanel.class, "LBL_EditAsXml"));
        editAsXmlButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                editAsXmlButtonActionPerformed(evt);
            }
        });

        saveButton.setText(NbBundle.getMessage(StandardizerEditorPanel.class, "LBL_SaveChanges"));
        saveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(NbBundle.getMessage(StandardizerEditorPanel.class, "LBL_CancelChanges"));
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout buttonsPanelLayout = new GroupLayout(buttonsPanel);
        buttonsPanel.setLayout(buttonsPanelLayout);
        // Edit-as-XML sits on the left and save and cancel sit on the right. The gap between them
        // is at least 159 pixels and grows to take any extra width.
        buttonsPanelLayout.setHorizontalGroup(buttonsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                buttonsPanelLayout.createSequentialGroup().addContainerGap().addComponent(editAsXmlButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 159, Short.MAX_VALUE).addComponent(saveButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cancelButton).addContainerGap()));

        // A top gap of at least 62 pixels that can grow keeps the three baseline-aligned buttons
        // at the bottom of the button panel.
        buttonsPanelLayout.setVerticalGroup(buttonsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                GroupLayout.Alignment.TRAILING, buttonsPanelLayout.createSequentialGroup().addContainerGap(62, Short.MAX_VALUE).addGroup(buttonsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(editAsXmlButton).addComponent(cancelButton).addComponent(saveButton))
                .addContainerGap()));

        add(buttonsPanel, BorderLayout.SOUTH);
    }

    /**
     * Discards edits by reloading the items from the cookie, which also disables save and cancel.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        readFromCookie();
    }

    private void saveButtonActionPerformed(ActionEvent evt) {
        saveToCookie();
    }

    private void editAsXmlButtonActionPerformed(ActionEvent evt) {
        openTextEditor();
    }
}
