/*
 * An unchangeable name and value pair; only classes in this package can create one.
 */
package poss.xml.adapter;

/**
 * One attribute of an ElementData.
 */
public class AttributeData {
	private String name;

	private String value;

	AttributeData(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
