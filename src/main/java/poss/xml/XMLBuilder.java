/*
 * Parses a file or a string with the JDK's DOM parser, then copies the DOM tree into XMLElement
 * nodes from the root down, so callers never handle DOM types. Both entry points share one build
 * step and differ only in how the bytes and their charset reach the parser.
 */
package poss.xml;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses XML text with the JDK's parser into an XMLObject. A document that is not well formed
 * throws.
 */
public class XMLBuilder {
	public static XMLObject getXMLByFile(String path) throws Exception {
		// The file's URI is passed as the system id, so the parser opens the file itself and takes
		// the charset from the file's own XML declaration.
		return build(new InputSource(new File(path).toURI().toString()));
	}

	/**
	 * The text is read in the given charset, whatever its XML declaration names.
	 */
	public static XMLObject getXMLByString(String text, String charset) throws Exception {
		InputSource source = new InputSource(new ByteArrayInputStream(text.getBytes(charset)));
		source.setEncoding(charset);
		return build(source);
	}

	private static XMLObject build(InputSource source) throws Exception {
		// The factory is left at its defaults, which are not namespace aware, so getTagName and
		// getNodeName return prefixed names such as "a:b" as written.
		return new XMLObject(toElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(source).getDocumentElement()));
	}

	private static XMLElement toElement(Element node) {
		XMLElement element = new XMLElement(node.getTagName());
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			element.addAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				element.addChild(toElement((Element) child));
			} else if (child.getNodeType() == Node.TEXT_NODE
					|| child.getNodeType() == Node.CDATA_SECTION_NODE) {
				// Direct text and CDATA children are joined in document order, whitespace
				// included, so <a>x<b/>y</a> gets the text "xy"; comments and processing
				// instructions are dropped.
				text.append(child.getNodeValue());
			}
		}
		element.text = text.toString();
		return element;
	}
}
