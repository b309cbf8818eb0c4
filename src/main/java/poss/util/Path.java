package poss.util;

/**
 * The base folder of the client, the one that holds Config/: the folder the program was started
 * from.
 */
public class Path {
	public static String getPath() {
		return System.getProperty("user.dir") + System.getProperty("file.separator");
	}
}
