package poss.xml.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of an XML element without its text: its name, its attributes in order and its child
 * elements.
 */
public class ElementData {
	private String name;

	private List<AttributeData> attributes = new ArrayList<AttributeData>();

	private List<ElementData> elementDatas = new ArrayList<ElementData>();

	public ElementData(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * A second value for the same name replaces the first.
	 */
	public void addAttribute(String name, String value) {
		AttributeData attribute = getAttribute(name);
		if (attribute != null)
			attributes.remove(attribute);
		attributes.add(new AttributeData(name, value));
	}

	/**
	 * Null when there is no such attribute.
	 */
	public AttributeData getAttribute(String name) {
		for (AttributeData attribute : attributes) {
			if (attribute.getName().equals(name))
				return attribute;
		}
		return null;
	}

	/**
	 * Null when there is no such attribute.
	 */
	public String getAttributeValue(String name) {
		AttributeData attribute = getAttribute(name);
		return attribute == null ? null : attribute.getValue();
	}

	public List<AttributeData> getAttributes() {
		return attributes;
	}

	public void addElementData(ElementData elementData) {
		elementDatas.add(elementData);
	}

	public List<ElementData> getElementDatas() {
		return elementDatas;
	}

	public List<ElementData> getElementDatas(String name) {
		List<ElementData> result = new ArrayList<ElementData>();
		for (ElementData elementData : elementDatas) {
			if (elementData.name.equals(name))
				result.add(elementData);
		}
		return result;
	}

	/**
	 * The first child of that name; NotFoundException when there is none.
	 */
	public ElementData getElementData(String name) throws NotFoundException {
		for (ElementData elementData : elementDatas) {
			if (elementData.name.equals(name))
				return elementData;
		}
		throw new NotFoundException("No element " + name + " in " + this.name);
	}
}
