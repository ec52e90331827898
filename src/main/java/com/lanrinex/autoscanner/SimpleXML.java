/*
 * Keeps a tree of named nodes, each with ordered attributes, text and children. getNodeByPath
 * finds or grows the tree one backslash-separated step at a time, and setAttr and setText fill the
 * node it returns. saveXml writes the tree depth-first after an XML declaration, with two spaces
 * of indent per level.
 */
package com.lanrinex.autoscanner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small XML tree for the report: nodes found by backslash paths such as "Server\\Name",
 * attributes and text, written out as a document.
 */
public class SimpleXML {
	private final String name;
	private String text = "";
	private final Map<String, String> attrs = new LinkedHashMap<String, String>();
	private final List<SimpleXML> children = new ArrayList<SimpleXML>();

	public SimpleXML(String name) {
		this.name = name;
	}

	// Walks the path from this node; missing nodes are created when create is set, else null
	public SimpleXML getNodeByPath(String path, boolean create) {
		SimpleXML node = this;
		// The regex "\\\\" matches a single backslash, so the Java literal "Server\\Name" splits
		// into Server and Name.
		for (String part : path.split("\\\\")) {
			SimpleXML next = null;
			for (SimpleXML child : node.children) {
				// When several children share a name, the one added first is always the one found.
				if (child.name.equals(part)) {
					next = child;
					break;
				}
			}
			// Without create nothing is added on the way down, so a failed lookup leaves the tree
			// unchanged.
			if (next == null) {
				if (!create) {
					return null;
				}
				next = new SimpleXML(part);
				node.children.add(next);
			}
			node = next;
		}
		return node;
	}

	public void setAttr(String attrName, String value) {
		// An existing attribute keeps its place in the LinkedHashMap and only takes the new value.
		attrs.put(attrName, value);
	}

	public void setText(String value) {
		text = value;
	}

	public static String saveXml(SimpleXML root) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		root.write(sb, "");
		return sb.toString();
	}

	private void write(StringBuilder sb, String indent) {
		sb.append(indent).append('<').append(name);
		for (Map.Entry<String, String> attr : attrs.entrySet()) {
			sb.append(' ').append(attr.getKey()).append("=\"").append(escape(attr.getValue())).append('"');
		}
		sb.append('>');
		// Text is written only for a leaf, so a node with children loses its text; text must be
		// non-null by the time the tree is saved, because escape calls replace on it.
		if (children.isEmpty()) {
			sb.append(escape(text));
		} else {
			sb.append('\n');
			for (SimpleXML child : children) {
				child.write(sb, indent + "  ");
			}
			sb.append(indent);
		}
		sb.append("</").append(name).append(">\n");
	}

	private static String escape(String value) {
		// & is replaced first, so the ampersands of the entities added after it are not escaped a
		// second time.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
