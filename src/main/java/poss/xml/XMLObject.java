package poss.xml;

/**
 * An XML document, held by its root element.
 */
public class XMLObject {
	private XMLElement root;

	public XMLObject(XMLElement root) {
		this.root = root;
	}

	public XMLElement getRootElement() {
		return root;
	}
}
