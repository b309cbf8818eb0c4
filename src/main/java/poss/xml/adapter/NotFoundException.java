package poss.xml.adapter;

/**
 * Thrown when a looked-up element or record does not exist.
 */
public class NotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotFoundException(String message) {
		super(message);
	}
}
