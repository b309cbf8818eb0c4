/*
 * STAND-IN for the POSS portal, which cannot be had here. A small HTTP server on loopback that
 * answers the client's requests for the businesses the SP classes name (saaddressserv,
 * saweatherserv, sasyscodeserv) from tables held in memory, seeded from stubs/portal-data.xml.
 * Functions: query... (and syncWeatherInfo, which has no outside weather feed here and answers
 * what it holds for the address), add, addList, del and update. Nothing is stored on disk.
 */
package portal;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import poss.net.SITAgent;
import poss.util.Path;
import poss.xml.XMLBuilder;
import poss.xml.XMLElement;
import poss.xml.XMLObject;
import poss.xml.XMLOutputter;

public class PortalStandIn {
	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();

	private final HttpServer server;

	private final String dataKey;

	private final boolean decryptRequests;

	private final boolean encryptReplies;

	/**
	 * Mirrors the client: with encrypt on, requests come encrypted with dataKey; with decrypt on,
	 * replies go out encrypted.
	 */
	public PortalStandIn(int port, String dataKey, boolean encrypt, boolean decrypt) throws Exception {
		this.dataKey = dataKey;
		this.decryptRequests = encrypt;
		this.encryptReplies = decrypt;
		XMLElement data = XMLBuilder.getXMLByFile(Path.getPath() + "stubs/portal-data.xml").getRootElement();
		for (XMLElement table : data.getChildren("table")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (XMLElement row : table.getChildren("row")) {
				rows.add(new LinkedHashMap<String, String>(row.getAttributes()));
			}
			tables.put(table.getAttributeValue("business"), rows);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) {
		try {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String charset = (type != null && type.contains("charset=")) ? type.substring(type.indexOf("charset=") + 8).trim() : "UTF-8";
			String body;
			if ("GET".equals(exchange.getRequestMethod())) {
				String query = exchange.getRequestURI().getRawQuery();
				body = URLDecoder.decode(query.substring(query.indexOf("request=") + 8), charset);
			} else {
				body = new String(exchange.getRequestBody().readAllBytes(), charset);
			}
			String reply;
			try {
				if (decryptRequests)
					body = SITAgent.decrypt(body, dataKey, charset);
				reply = answer(body);
			} catch (Exception ex) {
				reply = result("failure", "500", "Bad request: " + ex, "", "", null);
			}
			if (encryptReplies)
				reply = SITAgent.encrypt(reply, dataKey, charset);
			byte[] bytes = reply.getBytes(charset);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + charset);
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			exchange.close();
		}
	}

	synchronized String answer(String body) throws Exception {
		XMLElement root = XMLBuilder.getXMLByString(body, "UTF-8").getRootElement();
		String business = root.getChild("service").getAttributeValue("business");
		String function = root.getChild("service").getAttributeValue("function");
		List<Map<String, String>> table = tables.get(business);
		if (table == null)
			return result("failure", "501", "Unknown business: " + business, business, function, null);
		List<XMLElement> infos = root.getChild("requestinfo").getChildren("information");
		XMLElement data = new XMLElement("resultdata");
		int sum = 0;
		if (function.startsWith("query") || function.equals("syncweatherinfo")) {
			XMLElement info = infos.get(0);
			List<Map<String, String>> rows = pick(table, info.getAttributes());
			String queryType = String.valueOf(info.getAttributeValue("query_type"));
			String page = String.valueOf(info.getAttributeValue("page"));
			String size = String.valueOf(info.getAttributeValue("size"));
			int total = rows.size();
			int pages = (total > 0) ? 1 : 0;
			if (queryType.equalsIgnoreCase("Single")) {
				rows = rows.subList(0, Math.min(1, total));
			} else if (queryType.equalsIgnoreCase("Pages")) {
				int p = Integer.parseInt(page), s = Integer.parseInt(size);
				pages = (total + s - 1) / s;
				rows = rows.subList(Math.min((p - 1) * s, total), Math.min(p * s, total));
			}
			data.addAttribute("query_type", queryType);
			data.addAttribute("page", page);
			data.addAttribute("pages", String.valueOf(pages));
			data.addAttribute("pagesize", size);
			data.addAttribute("total", String.valueOf(total));
			for (Map<String, String> row : rows) {
				XMLElement element = new XMLElement("row");
				element.getAttributes().putAll(row);
				data.addChild(element);
			}
			return result("success", "", "", business, function, data);
		} else if (function.equals("add") || function.equals("addlist")) {
			for (XMLElement info : infos) {
				table.add(new LinkedHashMap<String, String>(info.getAttributes()));
				sum++;
			}
		} else if (function.equals("del") || function.equals("update")) {
			for (XMLElement info : infos) {
				List<Map<String, String>> rows = pick(table, info.getAttributes());
				for (Map<String, String> row : rows) {
					if (function.equals("del")) {
						table.remove(row);
					} else {
						for (Map.Entry<String, String> entry : info.getAttributes().entrySet()) {
							if (entry.getKey().startsWith("new_") && entry.getValue().length() > 0)
								row.put(entry.getKey().substring(4), entry.getValue());
						}
					}
				}
				sum += rows.size();
			}
		} else {
			return result("failure", "502", "Unknown function: " + function, business, function, null);
		}
		XMLElement row = new XMLElement("row");
		row.addAttribute("sum", String.valueOf(sum));
		data.addChild(row);
		return result("success", "", "", business, function, data);
	}

	/**
	 * The rows that match every non-empty attribute of the information, other than the paging
	 * ones and the new_ values, as SQL LIKE with "%" matches, ignoring case.
	 */
	private static List<Map<String, String>> pick(List<Map<String, String>> table, Map<String, String> info) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table) {
			boolean match = true;
			for (Map.Entry<String, String> filter : info.entrySet()) {
				String key = filter.getKey();
				if (filter.getValue().length() == 0 || key.startsWith("new_") || key.equals("query_type")
						|| key.equals("page") || key.equals("size"))
					continue;
				StringBuilder pattern = new StringBuilder();
				for (String part : filter.getValue().split("%", -1))
					pattern.append(pattern.length() == 0 ? "" : ".*").append(Pattern.quote(part));
				String value = row.get(key);
				if (value == null || !Pattern.compile(pattern.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches())
					match = false;
			}
			if (match)
				rows.add(row);
		}
		return rows;
	}

	private static String result(String result, String code, String reason, String business, String function, XMLElement data) {
		XMLElement root = new XMLElement("serverresponse");
		XMLElement info = new XMLElement("resultinfo");
		info.addAttribute("version", "2.0");
		info.addAttribute("language", "CN");
		info.addAttribute("result", result);
		info.addAttribute("error_code", code);
		info.addAttribute("error_reason", reason);
		info.addAttribute("error_type", result.equals("success") ? "" : "portal");
		info.addAttribute("business", business);
		info.addAttribute("function", function);
		root.addChild(info);
		if (data != null)
			root.addChild(data);
		return XMLOutputter.outputString(new XMLObject(root), "UTF-8");
	}

	/**
	 * Starts on the port, DataKey and Security of Config/Client/ClientConfig.xml's PortalServer;
	 * a port given as the first argument replaces that port (the clone's, say).
	 */
	public static void main(String[] args) throws Exception {
		XMLElement conf = XMLBuilder.getXMLByFile(Path.getPath() + "Config/Client/ClientConfig.xml")
				.getRootElement().getChild("SITConfig");
		XMLElement portal = conf.getChild("PortalServer");
		int port = Integer.parseInt(args.length > 0 ? args[0] : portal.getChild("Port").getTextTrim());
		new PortalStandIn(port, portal.getChild("DataKey").getTextTrim(),
				conf.getChild("Security").getChild("Encrypt").getTextTrim().equalsIgnoreCase("true"),
				conf.getChild("Security").getChild("Decrypt").getTextTrim().equalsIgnoreCase("true"));
		System.out.println("POSS portal stand-in on http://127.0.0.1:" + port + "/ (Ctrl-C stops it)");
	}
}
