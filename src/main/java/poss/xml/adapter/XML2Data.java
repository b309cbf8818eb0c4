package poss.xml.adapter;

import java.util.Map;

import poss.xml.XMLBuilder;
import poss.xml.XMLElement;

/**
 * Turns XML text into ElementData; texts of elements are dropped.
 */
public class XML2Data {
	/**
	 * The root element of the text as ElementData; text that is not well formed throws.
	 */
	public static ElementData decodeXMLObject(String xml) throws Exception {
		return toData(XMLBuilder.getXMLByString(xml, "UTF-8").getRootElement());
	}

	private static ElementData toData(XMLElement element) {
		ElementData data = new ElementData(element.getName());
		for (Map.Entry<String, String> attribute : element.getAttributes().entrySet()) {
			data.addAttribute(attribute.getKey(), attribute.getValue());
		}
		for (XMLElement child : element.getChildren()) {
			data.addElementData(toData(child));
		}
		return data;
	}
}
