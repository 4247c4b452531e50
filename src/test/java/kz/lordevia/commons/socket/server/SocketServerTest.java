/*
 * Runs a SocketServer end to end through its client classes: a Java method call by class and
 * method name on port 8888, an error for an unknown processor, an upload followed by a download,
 * and a download the server cuts short. All tests share the one server that startServer launches
 * before any test runs.
 */
package kz.lordevia.commons.socket.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import kz.lordevia.commons.socket.client.AbstractClientSocket;
import kz.lordevia.commons.socket.client.TCPClientDownload;
import kz.lordevia.commons.socket.client.TCPClientUpload;
import kz.lordevia.commons.socket.client.java.CallJavaSocketClient;

import org.junit.BeforeClass;
import org.junit.Test;

public class SocketServerTest {
	/**
	 * Being static and checked under synchronized, the flag lets other callers of startServer in
	 * the same JVM skip starting the server a second time.
	 */
	private static boolean started;

	/** Starts the socket server on 8888 once for all test classes. */
	@BeforeClass
	public static synchronized void startServer() throws Exception {
		if (!started)
			SocketServer.main(new String[0]);
		started = true;
	}

	@Test
	public void callsJavaMethodWithArgumentsUnchanged() throws Exception {
		// The arguments mix markup characters, Cyrillic text with CRLF, an empty string, and the
		// colon and hash signs, so they only pass if each one arrives exactly as sent.
		String[] args = { "<a & \"b\">", "строка\r\nвторая", "", "x:y#z" };
		String result = new CallJavaSocketClient("localhost", 8888).callJavaMethod("kz.lordevia.commons.socket.processor.java.TesterClass", "calc", args);
		// The expected result is the arguments joined with commas; for example, {"a", "", "b"}
		// gives "a,,b", so the empty argument must survive as an empty field.
		assertEquals(String.join(",", args), result);
	}

	@Test
	public void unknownProcessorThrowsWithServersReason() {
		MessageBean request = new MessageBean();
		request.setProcessorName("kz.lordevia.NoSuchProcessor");
		try {
			new AbstractClientSocket("localhost", 8888).sendMessageBean(request);
			fail();
		} catch (Exception e) {
			// The server's reason reaches the test as the cause of the thrown exception, and its
			// message must name the missing processor class.
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("kz.lordevia.NoSuchProcessor"));
		}
	}

	@Test
	public void uploadedFileComesBackThroughDownload() throws Exception {
		byte[] data = new byte[200000];
		// Seed 1 makes the 200000 bytes the same on every run.
		new Random(1).nextBytes(data);
		File local = File.createTempFile("local", ".bin");
		Files.write(local.toPath(), data);
		// The path that sendFiles returns is then used as the source of the download, so the round
		// trip only passes if that path points at the stored copy.
		String remote = new TCPClientUpload("localhost").sendFiles(local.getPath());
		File back = new TCPClientDownload("localhost").downloadFile(local.getPath() + ".back", remote);
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
	}

	@Test
	public void downloadCutShortThrows() throws Exception {
		File folder = Files.createTempDirectory("folder").toFile();
		new File(folder, "a").createNewFile();
		try {
			// the server announces the folder's size, then fails to read it and closes the connection
			new TCPClientDownload("localhost").downloadFile(folder.getPath() + ".back", folder.getPath());
			fail();
		} catch (Exception e) {
			// The short transfer surfaces as a cause whose message starts with the count of bytes
			// received, which is zero here.
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith("Получено 0 байт"));
		}
	}
}
