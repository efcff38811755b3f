/*
 * Contract for reading and replacing a standardizer's XML as one string and for hearing about
 * changes to it; StandardizerProvider implements it over a file.
 */
package com.im.ijc.standardizer.api;

import java.io.IOException;

import javax.swing.event.ChangeListener;

import org.openide.nodes.Node;

public interface StandardizerCookie extends Node.Cookie {

    public String getStandardizerAsXml() throws IOException;

    public void setStandardizerAsXml(String text) throws IOException;

    public void addChangeListener(ChangeListener listener);

    public void removeChangeListener(ChangeListener listener);
}
