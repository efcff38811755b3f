/*
 * Stand-in for the chemistry library's configuration builder panel: it lists the items of one
 * configuration and fires "itemsChanged" whenever they are replaced.
 */
package com.chemaxon.alchemist.configbuilder.ui;

import com.chemaxon.alchemist.configbuilder.ConfigurationHandler;
import com.chemaxon.alchemist.configbuilder.Item;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ConfigBuilderPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private final ConfigurationHandler configurationHandler;
    private final DefaultListModel<Item> items = new DefaultListModel<>();

    public ConfigBuilderPanel(ConfigurationHandler configurationHandler) {
        super(new BorderLayout());
        this.configurationHandler = configurationHandler;
        add(new JScrollPane(new JList<>(items)), BorderLayout.CENTER);
    }

    public ConfigurationHandler getConfigurationHandler() {
        return configurationHandler;
    }

    public List<Item> getItemList() {
        return Collections.list(items.elements());
    }

    public void clear() {
        items.clear();
        firePropertyChange("itemsChanged", null, null);
    }

    public void addItems(List<Item> newItems) {
        items.addAll(newItems);
        firePropertyChange("itemsChanged", null, null);
    }
}
