package poss;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import poss.client.api.ClientConfig;
import portal.PortalStandIn;

/**
 * Starts the portal stand-in once for all tests, on the main and the clone ports of
 * ClientConfig.xml, and captures what a program prints.
 */
public class PortalFixture {
	private static boolean started = false;

	public static synchronized void start() throws Exception {
		if (!started) {
			PortalStandIn.main(new String[0]);
			PortalStandIn.main(new String[] { ClientConfig.getInstance().getConfigFile().getRootElement()
					.getChild("SITConfig").getChild("PortalClone").getChild("Port").getTextTrim() });
			started = true;
		}
	}

	public interface Call {
		void run() throws Throwable;
	}

	/**
	 * Standard output and standard error of the call, one after the other.
	 */
	public static String capture(Call call) throws Throwable {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream into = new PrintStream(buffer, true, "UTF-8");
		System.setOut(into);
		System.setErr(into);
		try {
			call.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString("UTF-8");
	}
}
