/*
 * Tests BaseFun's static helpers without the portal: cookies, page numbers and the paging HTML,
 * settings and links, file times, ping, charset and escaping helpers, the email-style check,
 * line-break conversion, and text cut to a pixel width.
 */
package poss.client.fun;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.awt.Font;
import java.util.HashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import poss.xml.adapter.ElementData;

public class BaseFunTest {
	/**
	 * Builds result data carrying only the paging attributes that getPageTable reads.
	 */
	private static ElementData paging(String type, String page, String pages, String size, String total) {
		ElementData data = new ElementData("resultdata");
		data.addAttribute("query_type", type);
		data.addAttribute("page", page);
		data.addAttribute("pages", pages);
		data.addAttribute("pagesize", size);
		data.addAttribute("total", total);
		return data;
	}

	@Test
	void cookies() throws Throwable {
		HttpServletRequest request = mock(HttpServletRequest.class);
		// An unstubbed mock returns null cookies, which yields null. With duplicate names the
		// first cookie wins.
		assertNull(BaseFun.getCookieValue(request, "op"));
		when(request.getCookies()).thenReturn(new Cookie[] { new Cookie("lan", "CN"), new Cookie("op", "1"), new Cookie("op", "2") });
		assertEquals("1", BaseFun.getCookieValue(request, "op"));
		assertNull(BaseFun.getCookieValue(request, "none"));
		HttpServletResponse response = mock(HttpServletResponse.class);
		BaseFun.setCookieValue(response, "op", "3");
		ArgumentCaptor<Cookie> cookie = ArgumentCaptor.forClass(Cookie.class);
		verify(response).addCookie(cookie.capture());
		assertEquals("3", cookie.getValue().getValue());
		assertEquals(7905600, cookie.getValue().getMaxAge());
	}

	@Test
	void thePageAndThePageTable() {
		HttpServletRequest request = mock(HttpServletRequest.class);
		// The stub returns these values in turn; "0", text and null all fall back to page "1".
		when(request.getParameter("_cpage")).thenReturn("3", "0", "x", null);
		assertEquals("3", BaseFun.getThePage(request));
		assertEquals("1", BaseFun.getThePage(request));
		assertEquals("1", BaseFun.getThePage(request));
		assertEquals("1", BaseFun.getThePage(request));

		// The query type matches "Pages" in any case, and the page links join _cpage with "?" or
		// "&" depending on whether the link already has a query.
		String table = BaseFun.getPageTable(paging("Pages", "2", "3", "10", "25"), "list.jsp");
		assertTrue(table.contains("href=\"list.jsp?_cpage=1\""), table);
		assertTrue(table.contains("href=\"list.jsp?_cpage=3\""));
		assertTrue(table.contains("共25条记录&nbsp;第2/3页"));
		table = BaseFun.getPageTable(paging("pages", "1", "3", "10", "25"), "list.do?a=1");
		assertTrue(table.contains("<a \"list.do?a=1&_cpage=1\"><img src=\"/ui/common_images/buttons/first.gif\""), table);
		assertTrue(table.contains("filter:alpha(opacity=30)"));
		// No table is built for a single page, for a "List" query or for a page that is not a
		// number. A page past the last is still shown, and missing attributes or null data throw.
		assertEquals("", BaseFun.getPageTable(paging("Pages", "1", "1", "10", "5"), "list.jsp"));
		assertEquals("", BaseFun.getPageTable(paging("List", "2", "3", "10", "25"), "list.jsp"));
		assertEquals("", BaseFun.getPageTable(paging("Pages", "a", "3", "10", "25"), "list.jsp"));
		assertTrue(BaseFun.getPageTable(paging("Pages", "4", "3", "10", "25"), "list.jsp").contains("第4/3页"));
		assertThrows(RuntimeException.class, () -> BaseFun.getPageTable(new ElementData("resultdata"), "list.jsp"));
		assertThrows(RuntimeException.class, () -> BaseFun.getPageTable(null, "list.jsp"));
	}

	@Test
	void settingsLinksAndFiles() {
		// 0 gives the configured 20 records, and 3 gives 60.
		assertEquals("20", BaseFun.getPerPageRecords(0));
		assertEquals("60", BaseFun.getPerPageRecords(3));
		assertFalse(BaseFun.isUseSSL());
		assertEquals(8443, BaseFun.getSSLPort());
		// A link starting with "/" gets the context prefix, a relative link is left as it is, and
		// null gives "".
		assertEquals("/ctx/a.jsp", BaseFun.getLink("/a.jsp", "/ctx"));
		assertEquals("a.jsp", BaseFun.getLink("a.jsp", "/ctx"));
		assertEquals("", BaseFun.getLink(null, "/ctx"));
		assertTrue(BaseFun.getFileTime("pom.xml").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("unknow", BaseFun.getFileTime("no-such-file"));
		assertTrue(BaseFun.isPingSuccess("127.0.0.1"));
	}

	@Test
	void textConversions() throws Throwable {
		// Only characters outside ASCII are percent-encoded as UTF-8; the space stays.
		assertEquals("a %C3%A9%E4%B8%AD", BaseFun.toUtf8String("a é中"));
		assertEquals("中", BaseFun.transCharset("\u00e4\u00b8\u00ad", "ISO-8859-1", "UTF-8"));
		ElementData data = new ElementData("resultdata");
		ElementData row = new ElementData("row");
		row.addAttribute("name", "<a href='x'>");
		data.addElementData(row);
		// The escaped copy has markup characters and quotes as entities. The map version returns a
		// new map and leaves the original value untouched.
		assertEquals("&lt;a href=&apos;x&apos;&gt;", BaseFun.codingTransSpecialChar(data).getElementDatas("row").get(0).getAttributeValue("name"));
		assertNull(BaseFun.codingTransSpecialChar((ElementData) null));
		assertEquals("a&amp;b", BaseFun.codingTransSpecialChar("a&b"));
		HashMap<Object, String> map = new HashMap<Object, String>();
		map.put("k", "\"");
		assertEquals("&quot;", BaseFun.codingTransSpecialChar(map).get("k"));
		assertEquals("\"", map.get("k"));
		assertTrue(BaseFun.isEmailStyle("ab@c"));
		assertFalse(BaseFun.isEmailStyle("a@b"));
		assertFalse(BaseFun.isEmailStyle("abcd"));
		assertFalse(BaseFun.isEmailStyle("abc@"));
		// CRLF, LFCR and LF each become <br>, while a lone CR is kept.
		assertEquals("a<br>b<br>c<br>d\re", BaseFun.SwitchEnter("a\r\nb\n\rc\nd\re"));
		assertEquals("a&nbsp;&nbsp;b<br>", BaseFun.SwitchEnterWithSpace("a  b\n"));
		assertNull(BaseFun.SwitchEnter(null));
	}

	@Test
	void tableStringCutsToTheWidth() {
		Font font = new Font("Serif", Font.PLAIN, 12);
		// Text that fits comes back whole, and a long text is cut and ends in "...". A width too
		// small for anything gives "", and so does null text, while a width of 0 throws. The
		// second call passes a font size instead of a Font.
		assertEquals("short", BaseFun.getTableString("short", 500, font));
		String cut = BaseFun.getTableString("a rather long text that cannot fit in the cell", 80, 12);
		assertTrue(cut.endsWith("...") && cut.length() > 3 && cut.length() < 30, cut);
		assertEquals("", BaseFun.getTableString("abcdef", 2, font));
		assertEquals("", BaseFun.getTableString(null, 80, font));
		assertThrows(RuntimeException.class, () -> BaseFun.getTableString("a", 0, font));
	}
}
