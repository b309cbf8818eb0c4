package poss.log;

import poss.util.DATE;

/**
 * Writes debug and log lines to standard output and errors to standard error, each as its Config
 * says at the time of the call.
 */
public class Out {
	private Config conf;

	public Out(Config conf) {
		this.conf = conf;
	}

	public void outDebug(String message) {
		if (conf.debug_is_out)
			System.out.println("[DEBUG " + DATE.getLocaleString() + "] " + message);
	}

	public void outLog(String log) {
		if (conf.log_is_out)
			System.out.println("[LOG " + DATE.getLocaleString() + "] " + log);
	}

	public void outThrowable(String desc, Throwable throwable) {
		if (conf.throwable_is_out) {
			System.err.println("[ERROR " + DATE.getLocaleString() + "] " + desc);
			throwable.printStackTrace(System.err);
		}
	}
}
