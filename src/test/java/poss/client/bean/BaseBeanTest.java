/*
 * Exercises BaseBean: HTML select lists built from portal codes, the redirect helpers and the
 * fields they set, the maps of request data kept per page, and client IP, login and privilege
 * state. SysCode.main prints lists built the same way. The portal must be running for the code
 * lookups.
 */
package poss.client.bean;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import poss.PortalFixture;
import poss.client.common.ParaMap;
import poss.xml.adapter.ElementData;

public class BaseBeanTest {
	@BeforeAll
	static void portal() throws Exception {
		PortalFixture.start();
	}

	@Test
	void sysCodeMainPrintsTheSelectLists() throws Throwable {
		String out = PortalFixture.capture(() -> SysCode.main(new String[0]));
		// The lists use CRLF line ends and start with an empty option.
		assertTrue(out.contains("<select size=\"1\" name=\"sql_type\">\r\n<option value=\"\"></option>\r\n<option value=\"INSERT\">新增</option>"), out);
		assertTrue(out.contains("<option  selected value=\"INSERT\">新增</option>"));
		assertTrue(out.contains("<select size=\"1\" name=\"new_sql_type\">"));
		assertTrue(out.contains("<option value=\"SELECT\">查询</option>\r\n</select>"));
		assertFalse(out.contains("在岗"));
		assertTrue(out.trim().endsWith("新增"));
	}

	@Test
	void selectListsFromThePortalCodes() throws Throwable {
		BaseBean bean = new BaseBean();
		// A null or empty system and a type in another case still find SQL_TYPE. The query and
		// update lists mark the given value selected, and the update list prefixes the name with
		// "new_".
		assertTrue(bean.getSelectListForAdd("", "sql_type").contains("<option value=\"UPDATE\">修改</option>"));
		assertTrue(bean.getSelectListForQuery(null, "SQL_TYPE", "DELETE").contains("<option  selected value=\"DELETE\">删除</option>"));
		assertTrue(bean.getSelectListForUpdate("BSS", "OP_STATUS", "1").startsWith("<select size=\"1\" name=\"new_op_status\">"));
		assertEquals("修改", bean.getSubName("BSS", "SQL_TYPE", "UPDATE"));
		// A sub code with no entry comes back unchanged.
		assertEquals("MERGE", bean.getSubName("BSS", "SQL_TYPE", "MERGE"));
		String[] out = new String[3];
		// Unknown types fall back to a text input with the name lower-cased. The add form has no
		// value attribute, a quote in the value becomes &quot;, and a null value is written empty.
		// Console output from these calls is captured so it stays off the test log.
		PortalFixture.capture(() -> {
			out[0] = bean.getSelectListForAdd("BSS", "NO_SUCH_TYPE");
			out[1] = bean.getSelectListForQuery("BSS", "NO_SUCH_TYPE", "a\"b");
			out[2] = bean.getSelectListForUpdate("CRM", "OTHER_TYPE", null);
		});
		assertEquals("<input type=\"text\" name=\"no_such_type\" size=\"40\">", out[0]);
		assertEquals("<input type=\"text\" name=\"no_such_type\" value=\"a&quot;b\" size=\"40\">", out[1]);
		assertEquals("<input type=\"text\" name=\"new_other_type\" value=\"\" size=\"40\">", out[2]);
		// A blank type name is rejected when the SysCode is built.
		assertThrows(RuntimeException.class, () -> new SysCode("BSS", " "));
	}

	@Test
	void redirects() throws Exception {
		BaseBean bean = new BaseBean();
		HttpServletResponse response = mock(HttpServletResponse.class);
		// A null error reason is stored as "", and the page station is kept for the error page.
		bean.sendRedirectToErrorPage(response, "add.jsp", null, "list.jsp");
		verify(response).sendRedirect("error.jsp");
		assertEquals("add.jsp", bean.page_Station);
		assertEquals("", bean.error_Reason);
		// The success redirect clears page_Station.
		bean.sendRedirectToSuccessPage(response, null, "list.jsp");
		verify(response).sendRedirect("success.jsp");
		assertEquals("", bean.page_Station);

		ElementData result = new ElementData("resultdata");
		// Result data with no row, or with a row that lacks "sum", still goes to success.jsp. Only
		// a sum sends the user to result.jsp and copies the sum into operate_Sum, and null result
		// data throws.
		bean.sendRedirectToResultPage(response, "a", "b", result);
		verify(response, times(2)).sendRedirect("success.jsp");
		ElementData row = new ElementData("row");
		result.addElementData(row);
		bean.sendRedirectToResultPage(response, "a", "b", result);
		verify(response, times(3)).sendRedirect("success.jsp");
		row.addAttribute("sum", "7");
		bean.sendRedirectToResultPage(response, "a", "b", result);
		verify(response).sendRedirect("result.jsp");
		assertEquals("7", bean.operate_Sum);
		assertThrows(RuntimeException.class, () -> bean.sendRedirectToResultPage(response, "a", "b", null));

		// When sendRedirect throws, the error reason is still recorded and nothing escapes.
		doThrow(new IllegalStateException("committed")).when(response).sendRedirect(anyString());
		bean.sendRedirectToErrorPage(response, "p", "e", "b");
		assertEquals("e", bean.error_Reason);
	}

	@Test
	void stationKeyedData() throws Exception {
		BaseBean bean = new BaseBean();
		// An unknown station throws for request parameters and for result maps. Condition
		// parameters return null when unset, their station key is trimmed (" query.jsp " matches
		// "query.jsp"), and a blank key is rejected.
		ParaMap para = new ParaMap(new com.jspsmart.upload.Request());
		bean.setRequestPara(para, "add.jsp");
		assertSame(para, bean.getRequestPara("add.jsp"));
		assertThrows(Exception.class, () -> bean.getRequestPara("other.jsp"));
		HashMap<String, String> map = new HashMap<String, String>();
		bean.setResultHashMap(map, "list.jsp");
		assertSame(map, bean.getResultHashMap("list.jsp"));
		assertThrows(Exception.class, () -> bean.getResultHashMap(null));
		assertNull(bean.getConditionPara("query.jsp"));
		bean.setConditionPara(para, " query.jsp ");
		assertSame(para, bean.getConditionPara("query.jsp"));
		assertThrows(RuntimeException.class, () -> bean.setConditionPara(para, " "));
	}

	@Test
	void clientIpLoginPrivilegesAndProvider() {
		BaseBean bean = new BaseBean();
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getRemoteAddr()).thenReturn("0:0:0:0:0:0:0:1");
		bean.defineIP(request);
		assertEquals("127.0.0.1", bean.getIP());
		when(request.getRemoteAddr()).thenReturn(null);
		bean.defineIP(request);
		assertEquals("unknow", bean.getIP());

		assertEquals("", bean.getLogin_time());
		bean.setLogin_success(true);
		assertTrue(bean.isLogin_success());
		assertTrue(bean.getLogin_time().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// An empty operator does not replace the one already set.
		bean.setOp("op1");
		bean.setOp("");
		assertEquals("op1", bean.getOp());
		bean.setPrivilege("P1", "add");
		assertTrue(bean.checkPrivilege("P1"));
		assertFalse(bean.checkPrivilege("P2"));
		// Logout clears login and privileges, but operator "root" passes any privilege check.
		bean.setLogout();
		assertFalse(bean.isLogin_success());
		assertFalse(bean.checkPrivilege("P1"));
		bean.setOp("root");
		assertTrue(bean.checkPrivilege("P2"));

		assertEquals("POSS软件平台", bean.getProviderName());
		bean.setProviderName("Acme");
		assertEquals("Acme", bean.getProviderName());
	}
}
