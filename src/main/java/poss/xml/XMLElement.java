package poss.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of an XML document: its name, its attributes in the order they were added, its
 * child elements and its text.
 */
public class XMLElement {
	private String name;

	private Map<String, String> attributes = new LinkedHashMap<String, String>();

	private List<XMLElement> children = new ArrayList<XMLElement>();

	String text = "";

	public XMLElement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * A second value for the same name replaces the first.
	 */
	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * Null when the element has no such attribute.
	 */
	public String getAttributeValue(String name) {
		return attributes.get(name);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void addChild(XMLElement child) {
		children.add(child);
	}

	/**
	 * The first child of that name, or null.
	 */
	public XMLElement getChild(String name) {
		for (XMLElement child : children) {
			if (child.name.equals(name))
				return child;
		}
		return null;
	}

	public List<XMLElement> getChildren() {
		return children;
	}

	public List<XMLElement> getChildren(String name) {
		List<XMLElement> result = new ArrayList<XMLElement>();
		for (XMLElement child : children) {
			if (child.name.equals(name))
				result.add(child);
		}
		return result;
	}

	public String getText() {
		return text;
	}

	public String getTextTrim() {
		return text.trim();
	}
}
