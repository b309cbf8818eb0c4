package poss.log;

import poss.xml.XMLBuilder;
import poss.xml.XMLElement;

/**
 * The output switches of Debug.xml: DebugOut for debug lines, LogOut for log lines, ThrowableOut
 * for errors; only the text "true", in any case, turns one on. If the file cannot be read, debug
 * lines stay off and the others on.
 */
public class Config {
	public boolean debug_is_out = false;

	boolean log_is_out = true;

	boolean throwable_is_out = true;

	private String path;

	public Config(String path) {
		this.path = path;
		reConfig();
	}

	/**
	 * Reads the file again, so a changed switch takes effect on the next line written.
	 */
	public void reConfig() {
		try {
			XMLElement root = XMLBuilder.getXMLByFile(path).getRootElement();
			debug_is_out = root.getChild("DebugOut").getTextTrim().equalsIgnoreCase("true");
			log_is_out = root.getChild("LogOut").getTextTrim().equalsIgnoreCase("true");
			throwable_is_out = root.getChild("ThrowableOut").getTextTrim().equalsIgnoreCase("true");
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
