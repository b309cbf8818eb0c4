/*
 * Tests ParaMap built from a mocked servlet request and from a jspsmart upload Request: entity
 * decoding, array access, the errors raised on bad keys or value types, and browser and OS types
 * from the user agent. Also checks the text of POSSClientException, and Debug/Out output switched
 * by a Debug XML file, including reConfig re-reading that file.
 */
package poss.client.common;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import poss.PortalFixture;
import poss.log.Config;
import poss.log.Out;

public class CommonTest {
	/**
	 * One Android and one iPhone user agent drive the type checks.
	 */
	private static final String ANDROID = "Mozilla/5.0 (Linux; Android 13; Pixel 7) Mobile Safari/537.36";
	private static final String IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) Mobile/15E148";

	private static ParaMap paraMap(String userAgent) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getHeader("user-agent")).thenReturn(userAgent);
		when(request.getParameterNames()).thenReturn(Collections.enumeration(List.of("name", "tags")));
		// "中" as a container reads UTF-8 bytes with ISO-8859-1, followed by an escaped tag
		when(request.getParameterValues("name")).thenReturn(new String[] { "x" });
		when(request.getParameter("name")).thenReturn("\u00e4\u00b8\u00ad&lt;b&gt;");
		// A null inside a value array becomes "".
		when(request.getParameterValues("tags")).thenReturn(new String[] { "a&amp;b", null });
		return new ParaMap(request);
	}

	@Test
	void paraMapFromAServletRequest() {
		// A missing user agent gives the web browser and Windows types and a null getUserAgent,
		// while a given one is stored lower-cased.
		ParaMap para = paraMap(null);
		assertEquals("中<b>", para.getPara("name"));
		assertArrayEquals(new String[] { "a&b", "" }, para.getArrayString("tags"));
		assertArrayEquals(new String[] { "中<b>" }, para.getArrayString("name"));
		assertEquals(ParaMap.BROWSER_TYPE_WEB, para.getBrowserType());
		assertEquals(ParaMap.OS_TYPE_WIN, para.getOSType());
		assertNull(para.getUserAgent());

		para = paraMap(ANDROID);
		assertEquals(ParaMap.BROWSER_TYPE_ANDROID, para.getBrowserType());
		assertEquals(ParaMap.OS_TYPE_ANDROID, para.getOSType());
		assertEquals(ANDROID.toLowerCase(), para.getUserAgent());
		para = paraMap(IPHONE);
		assertEquals(ParaMap.BROWSER_TYPE_IOS, para.getBrowserType());
		assertEquals(ParaMap.OS_TYPE_IOS, para.getOSType());
		// The MicroMessenger token changes the browser type, but the OS stays iOS.
		para = paraMap(IPHONE + " MicroMessenger/8.0.40");
		assertEquals(ParaMap.BROWSER_TYPE_WEIXIN, para.getBrowserType());
		assertEquals(ParaMap.OS_TYPE_IOS, para.getOSType());
	}

	@Test
	void paraMapFromAnUploadRequestAndItsErrors() throws Throwable {
		com.jspsmart.upload.Request upload = new com.jspsmart.upload.Request();
		// Upload values have their entities decoded but no charset conversion, so the Latin-1
		// chars of the title remain, and the user agent reads "web".
		upload.putParameter("title", "\u00e4\u00b8\u00ad&quot;");
		upload.putParameter("empty", null);
		upload.putParameter("files", "a.txt");
		upload.putParameter("files", "b&gt;.txt");
		ParaMap para = new ParaMap(upload);
		assertEquals("\u00e4\u00b8\u00ad\"", para.getPara("title"));
		assertEquals("web", para.getUserAgent());
		assertArrayEquals(new String[] { "a.txt", "b>.txt" }, para.getArrayString("files"));
		assertEquals("", para.getPara("missing"));
		// getPara throws for a value with several entries or one that is not a string. An empty
		// key throws, and a missing key gives "" or an empty array.
		assertThrows(RuntimeException.class, () -> para.getPara("files"));
		para.put("number", 1);
		assertThrows(RuntimeException.class, () -> para.getPara("number"));
		assertThrows(RuntimeException.class, () -> para.getArrayString("number"));
		assertThrows(RuntimeException.class, () -> para.getArrayString(""));
		assertEquals(0, para.getArrayString("missing").length);
		// A key stored with a null value still exists.
		assertTrue(para.isExist("empty"));
		assertFalse(para.isExist("missing"));
		assertThrows(RuntimeException.class, () -> para.isExist(null));
		// isNull throws with the given message when the value is null or the key is missing, and
		// passes for a multi-valued key.
		assertEquals("no title", assertThrows(Throwable.class, () -> para.isNull("empty", "no title")).getMessage());
		assertThrows(Throwable.class, () -> para.isNull("missing", "no title"));
		para.isNull("files", "no files");
		assertThrows(RuntimeException.class, () -> para.isNull("", "x"));
		assertEquals(0, new ParaMap(new com.jspsmart.upload.Request()).getArrayString("files").length);
	}

	@Test
	void exceptionMessages() {
		// The message joins "Error ", the code, ":" and the reason, and a blank code becomes
		// "undefine".
		POSSClientException ex = new POSSClientException("E01", "timeout");
		assertEquals("Error E01:timeout", ex.getMuxMessage());
		assertEquals("undefine", new POSSClientException(" ", "x").getErrorCode());
		ex = new POSSClientException(null, "EN", "E02", "refused", " ", "saaddressserv", "query");
		// A blank error type is written as an empty attribute.
		assertEquals("resultinfo version=\"2.0\" language=\"EN\" result=\"failure\" error_code=\"E02\" error_reason=\"refused\""
				+ " error_type=\"\" business=\"saaddressserv\" function=\"query\"", ex.toString());
	}

	@Test
	void debugGoesOutAsDebugXmlSays() throws Throwable {
		String out = PortalFixture.capture(() -> {
			Debug.getInstance().outDebug("a debug line");
			Debug.getInstance().outLog("a log line");
			Debug.getInstance().outThrowable("it failed", new IllegalStateException("boom"));
			Debug.getInstance().reConfig();
		});
		// The test Debug.xml turns debug output off. Log and error lines carry a bracketed tag and
		// timestamp, and the stack trace follows the error line.
		assertFalse(Debug.getInstance().getConfig().debug_is_out);
		assertFalse(out.contains("a debug line"));
		assertTrue(out.matches("(?s)\\[LOG \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\] a log line\\R\\[ERROR .*\\] it failed\\R"
				+ "java.lang.IllegalStateException: boom.*"), out);

		File file = File.createTempFile("Debug", ".xml");
		file.deleteOnExit();
		// "TRUE" turns debug output on, while "false" and "no" leave log and throwable output off.
		Files.writeString(file.toPath(), "<Debug><DebugOut>TRUE</DebugOut><LogOut>false</LogOut><ThrowableOut>no</ThrowableOut></Debug>");
		Config conf = new Config(file.getPath());
		Out log = new Out(conf);
		out = PortalFixture.capture(() -> {
			log.outDebug("first");
			log.outLog("hidden");
			log.outThrowable("hidden", new RuntimeException());
			// Rewriting the file and calling reConfig swaps which outputs are shown.
			Files.writeString(file.toPath(), "<Debug><DebugOut>false</DebugOut><LogOut>true</LogOut><ThrowableOut>true</ThrowableOut></Debug>");
			conf.reConfig();
			log.outDebug("second");
			log.outLog("logged");
		});
		assertTrue(out.contains("first"));
		assertFalse(out.contains("hidden"));
		assertFalse(out.contains("second"));
		assertTrue(out.contains("logged"));
	}
}
