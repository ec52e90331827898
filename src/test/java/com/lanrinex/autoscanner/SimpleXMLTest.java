/*
 * Builds a two-level tree through backslash paths and checks lookups and the exact saved text,
 * including escaping in attributes and text.
 */
package com.lanrinex.autoscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SimpleXMLTest {
    @Test
    public void pathsFindOrMakeNodesAndValuesAreEscaped() {
        SimpleXML xml = new SimpleXML("Result");
        SimpleXML name = xml.getNodeByPath("Server\\Name", true);
        name.setAttr("type", "\"String\" & more");
        name.setText("<Service & Co>");
        xml.getNodeByPath("Server\\Version", true).setText("1.0.0");
        assertSame(name, xml.getNodeByPath("Server\\Name", false));
        // With create false, a missing last step and a missing first step both give null.
        assertNull(xml.getNodeByPath("Server\\Missing", false));
        assertNull(xml.getNodeByPath("Vehicle", false));
        // Leaves print on one line, while a parent puts its children two spaces deeper and its
        // closing tag at its own indent.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Result>\n"
                + "  <Server>\n"
                + "    <Name type=\"&quot;String&quot; &amp; more\">&lt;Service &amp; Co&gt;</Name>\n"
                + "    <Version>1.0.0</Version>\n"
                + "  </Server>\n"
                + "</Result>\n", SimpleXML.saveXml(xml));
    }
}
