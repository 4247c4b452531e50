/*
 * A checked exception with the four usual Exception constructors, thrown here when a call to the
 * socket server fails.
 */
package kz.lordevia.commons.socket.client.java;

public class ServerSocketException extends Exception {
	public ServerSocketException() {

	}

	public ServerSocketException(String message, Throwable cause) {
		super(message, cause);

	}

	public ServerSocketException(String message) {
		super(message);
	}

	public ServerSocketException(Throwable cause) {
		super(cause);
	}
}
