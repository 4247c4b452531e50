package kz.lordevia.commons.socket.processor.java;

/**
 * Target of CallJavaSocketClient.main: answers its arguments joined.
 */
public class TesterClass {
	public static String calc(String a, String b, String c, String d) {
		return a + "," + b + "," + c + "," + d;
	}
}
