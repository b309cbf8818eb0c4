package poss.util;

import poss.xml.XMLBuilder;
import poss.xml.XMLElement;

/**
 * The client's language, read once from Path.getPath() + "Config/Lan/Lan.xml": Short is the
 * language sent to the portal ("CN", "EN" or another), Charset the charset of its texts. A
 * missing or unreadable setting keeps "CN" and "UTF-8".
 */
public class Lan {
	private static Lan instance = null;

	private String lanShort = "CN";

	private String lanCharset = "UTF-8";

	private Lan() {
		String path = Path.getPath() + "Config" + System.getProperty("file.separator") + "Lan"
				+ System.getProperty("file.separator") + "Lan.xml";
		try {
			XMLElement root = XMLBuilder.getXMLByFile(path).getRootElement();
			lanShort = root.getChild("Short").getTextTrim();
			lanCharset = root.getChild("Charset").getTextTrim();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static Lan getInstance() {
		if (instance == null)
			instance = new Lan();
		return instance;
	}

	public String getLanShort() {
		return lanShort;
	}

	public String getLanCharset() {
		return lanCharset;
	}
}
