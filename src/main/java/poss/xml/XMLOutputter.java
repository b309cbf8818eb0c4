/*
 * Writes an XMLElement tree depth first into one StringBuilder, after a declaration line.
 * outputFile writes that same text through a writer in the charset the declaration names. No
 * indentation is added.
 */
package poss.xml;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

/**
 * Writes an XMLObject as XML text: a declaration naming the charset, then the elements, one per
 * line, with their attributes and text escaped.
 */
public class XMLOutputter {
	public static String outputString(XMLObject obj) {
		return outputString(obj, "UTF-8");
	}

	public static String outputString(XMLObject obj, String charset) {
		StringBuilder sb = new StringBuilder();
		// Here charset only fills in the declaration; the String returned is still characters, and
		// bytes come only from outputFile or the caller.
		sb.append("<?xml version=\"1.0\" encoding=\"").append(charset).append("\"?>\n");
		write(obj.getRootElement(), sb);
		return sb.toString();
	}

	public static void outputFile(XMLObject obj, String path, String charset) throws Exception {
		Writer out = new OutputStreamWriter(new FileOutputStream(path), charset);
		try {
			out.write(outputString(obj, charset));
		} finally {
			out.close();
		}
	}

	private static void write(XMLElement element, StringBuilder sb) {
		sb.append('<').append(element.getName());
		for (Map.Entry<String, String> attribute : element.getAttributes().entrySet()) {
			sb.append(' ').append(attribute.getKey()).append("=\"")
					.append(escape(attribute.getValue())).append('"');
		}
		// An element with no children and empty text is written self-closing, e.g. <a x="1"/>.
		if (element.getChildren().isEmpty() && element.getText().length() == 0) {
			sb.append("/>\n");
			return;
		}
		// Text is written right after the start tag and before every child, so text that lay
		// between child elements when parsed ends up in front of them.
		sb.append('>').append(escape(element.getText()));
		if (!element.getChildren().isEmpty()) {
			sb.append('\n');
			for (XMLElement child : element.getChildren()) {
				write(child, sb);
			}
		}
		sb.append("</").append(element.getName()).append(">\n");
	}

	private static String escape(String value) {
		if (value == null)
			return "";
		// & is replaced first so the & of the later entities is not escaped again; \r and \n
		// become character references, keeping multi-line values on one output line.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("\r", "&#13;").replace("\n", "&#10;");
	}
}
