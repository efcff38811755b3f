/*
 * Stand-in for the larger program's XML utilities.
 */
package com.im.df.api.util.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public final class XMLUtils {

    // Copies the document without the whitespace between elements, which would otherwise be
    // kept beside the new indentation.
    private static final String STRIP_SPACE = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:strip-space elements=\"*\"/>"
            + "<xsl:template match=\"@*|node()\"><xsl:copy><xsl:apply-templates select=\"@*|node()\"/></xsl:copy></xsl:template>"
            + "</xsl:stylesheet>";

    private XMLUtils() {
    }

    public static String makeXmlPretty(String xml) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer(
                    new StreamSource(new StringReader(STRIP_SPACE)));
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            StringWriter out = new StringWriter();
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
            return out.toString();
        } catch (TransformerException exc) {
            throw new IllegalArgumentException(exc);
        }
    }
}
