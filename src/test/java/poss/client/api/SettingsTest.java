/*
 * Checks the client settings loaded for tests, RouteNote lookups, and the Transfer, Decoder and
 * Encoder text conversions.
 */
package poss.client.api;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import poss.PortalFixture;
import poss.client.test.TestSP;

public class SettingsTest {
	@Test
	void testSPMainPrintsTheImageServer() throws Throwable {
		assertEquals("http://127.0.0.1:18080/images/", PortalFixture.capture(() -> TestSP.main(new String[0])).trim());
	}

	@Test
	void clientConfigAndRouteNotes() {
		assertFalse(ClientConfig.getInstance().isUseSSL());
		assertEquals(8443, ClientConfig.getInstance().getSSLPort());
		assertEquals(20, ClientConfig.getInstance().getPerPageRecords());
		assertEquals("Address", RouteNote.getInstance().getRouteNote("databaseaddress"));
		assertEquals("", RouteNote.getInstance().getRouteNote("Nowhere"));
		// An unknown route gives "", but a null key throws.
		assertThrows(NullPointerException.class, () -> RouteNote.getInstance().getRouteNote(null));
	}

	@Test
	void transferDecoderAndEncoder() {
		assertEquals("a&lt;b&gt;&apos;&quot;&amp;c", Transfer.STB("a<b>'\"&c"));
		// BTS decodes the five entities and leaves the unknown "&x;" and the unterminated "&amp"
		// as they are. It decodes only once, so "&amp;lt;" becomes "&lt;".
		assertEquals("a<b>'\"&c&x;&amp", Transfer.BTS("a&lt;b&gt;&apos;&quot;&amp;c&x;&amp"));
		assertEquals("&lt;", Transfer.BTS("&amp;lt;"));
		assertNull(Transfer.BTS(null));
		assertEquals("", Transfer.STB(""));
		assertEquals("$$", Transfer.filterNew("$"));
		assertEquals("a$", Transfer.filterNew("a$"));
		// A leading "#" gains a backslash ("#50#66" to "\#50#66"), while "5#0" is left as it is.
		assertEquals("\\#50#66", Transfer.filterUE("#50#66"));
		assertEquals("5#0", Transfer.filterUE("5#0"));

		// Decoder reads each char as a byte and decodes the bytes as UTF-8, and Encoder
		// form-encodes, turning a space into "+".
		assertEquals("中", Decoder.getInstance().BTS("\u00e4\u00b8\u00ad"));
		assertNull(Decoder.getInstance().BTS(null));
		assertEquals("a+b%E4%B8%AD", Encoder.getInstance().STS("a b中"));
		assertNull(Encoder.getInstance().STS(null));
	}
}
