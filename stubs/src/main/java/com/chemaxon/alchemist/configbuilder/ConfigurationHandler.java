/*
 * Stand-in for the chemistry library's configuration reader and writer: the items of a
 * configuration are the child elements of its root.
 */
package com.chemaxon.alchemist.configbuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ConfigurationHandler {

    private final String rootElement;

    public ConfigurationHandler(String rootElement) {
        this.rootElement = rootElement;
    }

    /**
     * Throws IllegalArgumentException when the XML is malformed or has another root.
     */
    public List<Item> readConfiguration(InputStream input) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
            if (!rootElement.equals(root.getTagName())) {
                throw new IllegalArgumentException("Root element " + root.getTagName() + " is not " + rootElement);
            }
            List<Item> items = new ArrayList<>();
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    items.add(new Item((Element) node));
                }
            }
            return items;
        } catch (ParserConfigurationException | SAXException | IOException exc) {
            throw new IllegalArgumentException(exc);
        }
    }

    public void writeConfiguration(List<Item> items, OutputStream output) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.setXmlStandalone(true);
            Element root = doc.createElement(rootElement);
            doc.appendChild(root);
            for (Item item : items) {
                root.appendChild(doc.importNode(item.getElement(), true));
            }
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(output));
        } catch (ParserConfigurationException | TransformerException exc) {
            throw new IOException(exc);
        }
    }
}
