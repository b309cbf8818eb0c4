package poss.xml.adapter;

import poss.xml.XMLElement;

/**
 * Turns ElementData into an XMLElement tree.
 */
public class Data2XML {
	/**
	 * Each value is passed through the charset, so a character it cannot hold becomes '?'; an
	 * unknown charset throws.
	 */
	public static XMLElement buildElement(ElementData data, String charset) {
		XMLElement element = new XMLElement(data.getName());
		try {
			for (AttributeData attribute : data.getAttributes()) {
				String value = attribute.getValue();
				if (value != null)
					value = new String(value.getBytes(charset), charset);
				element.addAttribute(attribute.getName(), value);
			}
		} catch (java.io.UnsupportedEncodingException ex) {
			throw new RuntimeException(ex);
		}
		for (ElementData child : data.getElementDatas()) {
			element.addChild(buildElement(child, charset));
		}
		return element;
	}
}
