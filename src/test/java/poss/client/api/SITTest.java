/*
 * Tests SIT's routing between the main and clone portals, and the error codes BaseFun reports,
 * against the portal that PortalFixture starts on the MAIN and CLONE addresses. Local HttpServer
 * instances send canned replies. SIT is a shared singleton, so every test that repoints it with
 * setRealPortalURL or setClonePortalURL puts MAIN and CLONE back in a finally block, because later
 * tests expect those URLs. The last test calls SITAgent directly, with a key, against a
 * PortalStandIn on a free port.
 */
package poss.client.api;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import poss.PortalFixture;
import poss.address.api.POSSAddressSP;
import poss.client.common.POSSClientException;
import poss.client.fun.BaseFun;
import poss.net.SITAgent;
import poss.xml.XMLBuilder;
import poss.xml.XMLObject;
import poss.xml.XMLOutputter;
import portal.PortalStandIn;

public class SITTest {
	private static final String MAIN = "http://127.0.0.1:18080/poss/portal";
	private static final String CLONE = "http://127.0.0.1:18081/poss/portal";
	/**
	 * Port 1 on loopback has no listener, so calls to DEAD fail quickly.
	 */
	private static final String DEAD = "http://127.0.0.1:1/poss/portal";

	@BeforeAll
	static void portal() throws Exception {
		// Every test here reaches the portal, so it must be running before the first one.
		PortalFixture.start();
	}

	private static XMLObject request(String id) {
		// Builds an address query with id in the seventh argument and "List", "1", "10" as the
		// last three.
		return POSSAddressSP.packQuery("", "DatabaseAddress", "", "", "", "", id, "", "", "", "", "", "", "", "", "List", "1", "10");
	}

	/**
	 * A server that answers every call with the same text and counts the calls.
	 */
	private static HttpServer replying(String body, AtomicInteger calls) throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back from the bound address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			calls.incrementAndGet();
			byte[] bytes = body.getBytes("UTF-8");
			// In HttpServer a length of -1 means no body, while 0 would mean a chunked body of
			// unknown length, so an empty reply is sent as -1.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/**
	 * Points the main portal at a canned server and returns the code of the first
	 * POSSClientException, or "none" if both calls pass. Calling getResultXMLObject first means a
	 * reply that parses as XML but lacks the expected content still fails in getResultDataElement,
	 * as with "<reply/>" giving 406.
	 */
	private static String errorCode(String reply) throws Exception {
		AtomicInteger calls = new AtomicInteger();
		HttpServer server = replying(reply, calls);
		SIT.getInstance().setRealPortalURL(url(server));
		try {
			BaseFun.getResultXMLObject(request("CN"));
			BaseFun.getResultDataElement(request("CN"));
			return "none";
		} catch (POSSClientException ex) {
			return ex.getErrorCode();
		} finally {
			// The restore runs even when a call throws, so later tests see the fixture portal.
			SIT.getInstance().setRealPortalURL(MAIN);
			server.stop(0);
		}
	}

	@Test
	void mainPortalThenCloneWhenItIsDown() throws Throwable {
		assertTrue(SIT.getInstance().invokeService(request("CN:15")).contains("cn_name=\"内蒙古\""));
		// With the main URL dead, invokeService still answers from the clone, and the captured
		// console output carries the main-portal failure notice.
		SIT.getInstance().setRealPortalURL(DEAD);
		try {
			String reply = PortalFixture.capture(() -> assertTrue(SIT.getInstance().invokeService(request("CN:13")).contains("cn_name=\"河北\"")));
			assertTrue(reply.contains("主PortalServer访问失败"));
		} finally {
			SIT.getInstance().setRealPortalURL(MAIN);
		}
		// The overload that takes a URL does not fall back: DEAD throws and CLONE answers.
		assertThrows(Exception.class, () -> SIT.getInstance().invokeService(request("CN"), DEAD));
		assertTrue(SIT.getInstance().invokeService(request("CN"), CLONE).contains("result=\"success\""));
	}

	@Test
	void shareRuleSendsACallToTheClone() throws Throwable {
		AtomicInteger calls = new AtomicInteger();
		HttpServer clone = replying("clone", calls);
		// realRate and the count methods are private statics, reached by reflection with null as
		// the target.
		Field rate = SIT.class.getDeclaredField("realRate");
		rate.setAccessible(true);
		Method busy = SIT.class.getDeclaredMethod("setRealCountAdd");
		Method done = SIT.class.getDeclaredMethod("setRealCountDec");
		busy.setAccessible(true);
		done.setAccessible(true);
		// With realRate at 50 the first call still reaches the main portal. After setRealCountAdd
		// raises the count, the next call is answered by the clone server, exactly once.
		rate.setInt(null, 50);
		SIT.getInstance().setClonePortalURL(url(clone));
		try {
			assertTrue(SIT.getInstance().invokeService(request("CN")).contains("result=\"success\""));
			busy.invoke(null);
			assertEquals("clone", SIT.getInstance().invokeService(request("CN")));
			assertEquals(1, calls.get());
		} finally {
			// Undoes the count, the rate and the clone URL so the other tests route as before.
			done.invoke(null);
			rate.setInt(null, 100);
			SIT.getInstance().setClonePortalURL(CLONE);
			clone.stop(0);
		}
	}

	@Test
	void resultsAndTheirErrorCodes() throws Throwable {
		// The reply's root holds the result data as its second child.
		assertEquals("resultdata", BaseFun.getResultXMLObject(request("CN")).getRootElement().getChildren().get(1).getName());
		assertEquals("1", BaseFun.getResultDataElement(request("CN:15"), MAIN).getAttributeValue("total"));

		// An unknown function comes back as a portal error with code 502, the business name and a
		// message starting "Unknown function".
		POSSClientException failure = assertThrows(POSSClientException.class, () -> BaseFun.getResultDataElement(unknownFunction()));
		assertEquals("502", failure.getErrorCode());
		assertEquals("saaddressserv", failure.getBusiness());
		assertEquals("portal", failure.getErrorType());
		assertTrue(failure.getMessage().startsWith("Unknown function"));

		// With both portals dead, both BaseFun methods report 404. An explicit dead URL gives the
		// same code, an empty body gives 405, and text that is not XML, or XML without result
		// data, gives 406.
		SIT.getInstance().setRealPortalURL(DEAD);
		SIT.getInstance().setClonePortalURL(DEAD);
		try {
			assertEquals("404", assertThrows(POSSClientException.class, () -> BaseFun.getResultXMLObject(request("CN"))).getErrorCode());
			assertEquals("404", assertThrows(POSSClientException.class, () -> BaseFun.getResultDataElement(request("CN"))).getErrorCode());
		} finally {
			SIT.getInstance().setClonePortalURL(CLONE);
			SIT.getInstance().setRealPortalURL(MAIN);
		}
		assertEquals("404", assertThrows(POSSClientException.class, () -> BaseFun.getResultDataElement(request("CN"), DEAD)).getErrorCode());
		assertEquals("405", errorCode(""));
		assertEquals("406", errorCode("not xml"));
		assertEquals("406", errorCode("<reply/>"));
	}

	private static XMLObject unknownFunction() throws Exception {
		// Swaps the function on the serialized request by plain text replacement, which relies on
		// it being written exactly as function="query".
		String text = XMLOutputter.outputString(request("CN")).replace("function=\"query\"", "function=\"drop\"");
		return XMLBuilder.getXMLByString(text, "UTF-8");
	}

	@Test
	void encryptedRoundTrip() throws Throwable {
		int port;
		// Takes a free port from a throwaway socket, closes it and hands the number to the
		// PortalStandIn.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		PortalStandIn secure = new PortalStandIn(port, "k", true, true);
		String url = "http://127.0.0.1:" + port + "/";
		try {
			// The two calls differ in the third argument and in the reply charset (GBK or UTF-8),
			// and both decode the Wuhai record; a call with key "other" instead of "k" throws.
			String reply = SITAgent.invokeService(request("CN:15:3"), url, true, "UTF-8", "GBK", "k", true, true);
			assertTrue(reply.contains("cn_name=\"乌海\""), reply);
			assertTrue(SITAgent.invokeService(request("CN:15:3"), url, false, "UTF-8", "UTF-8", "k", true, true).contains("乌海"));
			assertThrows(Exception.class, () -> SITAgent.invokeService(request("CN"), url, true, "UTF-8", "UTF-8", "other", true, true));
		} finally {
			secure.stop();
		}
	}
}
