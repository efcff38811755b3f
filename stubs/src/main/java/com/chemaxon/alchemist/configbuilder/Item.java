/*
 * Stand-in for the chemistry library's configuration item: one child element of a
 * configuration's root, kept whole so that it is written back as it was read.
 */
package com.chemaxon.alchemist.configbuilder;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class Item {

    private final Element element;

    public Item(Element element) {
        this.element = element;
    }

    Element getElement() {
        return element;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            text.append(' ').append(attributes.item(i).getNodeName()).append('=').append(attributes.item(i).getNodeValue());
        }
        return text.toString();
    }
}
