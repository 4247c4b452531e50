package kz.lordevia.commons.socket.client.java.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import kz.lordevia.commons.socket.client.java.ServerSocketException;
import kz.lordevia.commons.socket.processor.java.ftp.FileRecord;
import kz.lordevia.commons.socket.server.SocketServerTest;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.FtpStub;

public class FtpClientTest {
	private static File home;
	private static File home2;
	private final FtpClient ftp = new FtpClient();

	@BeforeClass
	public static void start() throws Exception {
		home = Files.createTempDirectory("ftp").toFile();
		home2 = Files.createTempDirectory("ftp2").toFile();
		FtpStub.main(new String[] { "2121", "user", "secret", home.getPath(), "user2", "secret2", home2.getPath() });
		SocketServerTest.startServer();
	}

	private static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void listsFilesPageByPage() throws Exception {
		assertEquals("true", ftp.makeDirectory("localhost", "8888", "localhost", "2121", "user", "secret", "list"));
		for (String name : new String[] { "a.txt", "b.txt", "c.txt" })
			ftp.uploadFtpFile("localhost", "8888", "localhost", "2121", "user", "secret", "list/" + name, name);
		assertEquals("3", ftp.totalFilesCount("localhost", "8888", "localhost", "2121", "user", "secret", "list"));
		FileRecord[] page = FtpClient.unmarshallFilesList(ftp.listFiles("localhost", "8888", "localhost", "2121", "user", "secret", "list", "1", "5"));
		assertEquals(2, page.length);
		assertEquals(5, page[0].getSize());
		assertTrue(!page[0].isDirectory() && page[0].getName().matches("[bc]\\.txt"));
	}

	@Test
	public void uploadsReadsCopiesAndDeletes() throws Exception {
		assertEquals("true", ftp.uploadFtpFile("localhost", "8888", "localhost", "2121", "user", "secret", "text.txt", "Привет & <мир>"));
		assertEquals("Привет & <мир>", ftp.readFileText("localhost", "8888", "localhost", "2121", "user", "secret", "text.txt"));
		File local = File.createTempFile("local", ".txt");
		Files.write(local.toPath(), "из файла".getBytes("UTF-8"));
		ftp.makeDirectory("localhost", "8888", "localhost", "2121", "user", "secret", "docs");
		assertEquals("true", ftp.uploadFtpFile("localhost", "8888", "localhost", "2121", "user", "secret", "docs/", local));
		assertEquals("из файла", text(new File(home, "docs/" + local.getName())));
		assertEquals("true", ftp.fileExists("localhost", "8888", "localhost", "2121", "user", "secret", "docs", local.getName()));
		assertEquals("false", ftp.isFileSizeMBMoreThan("localhost", "8888", "localhost", "2121", "user", "secret", "text.txt", "1"));
		assertEquals("true", ftp.isFileSizeMBMoreThan("localhost", "8888", "localhost", "2121", "user", "secret", "text.txt", "0.00001"));

		ftp.makeDirectory("localhost", "8888", "localhost", "2121", "user", "secret", "copy");
		assertEquals("true", ftp.copyFile("localhost", "8888", "localhost", "2121", "user", "secret", "text.txt", "/", "copy"));
		assertEquals("Привет & <мир>", text(new File(home, "copy/text.txt")));
		assertEquals("true", ftp.deleteFile("localhost", "8888", "localhost", "2121", "user", "secret", "text.txt"));
		assertEquals("false", ftp.fileExists("localhost", "8888", "localhost", "2121", "user", "secret", "/", "text.txt"));
		assertEquals("true", ftp.deleteDirectory("localhost", "8888", "localhost", "2121", "user", "secret", "copy"));
		assertEquals("false", ftp.dirExists("localhost", "8888", "localhost", "2121", "user", "secret", "copy"));
		assertEquals("true", ftp.dirExists("localhost", "8888", "localhost", "2121", "user", "secret", "docs"));
	}

	@Test
	public void archivesWholeAndInParts() throws Exception {
		byte[] data = new byte[3000];
		new Random(1).nextBytes(data);
		Files.write(new File(home, "data.bin").toPath(), data);
		ftp.uploadFtpFile("localhost", "8888", "localhost", "2121", "user", "secret", "note.txt", "note");
		ftp.makeDirectory("localhost", "8888", "localhost", "2121", "user", "secret", "zip");
		assertEquals("zip/one.rar", ftp.archive("localhost", "8888", "localhost", "2121", "user", "secret", "zip", "one.rar", "data.bin;note.txt"));
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(home, "zip/one.rar")))) {
			assertEquals("data.bin", zip.getNextEntry().getName());
			assertEquals("note.txt", zip.getNextEntry().getName());
		}

		String[] parts = ftp.archive("localhost", "8888", "localhost", "2121", "user", "secret", "zip", "parts.zip", "data.bin", "0.001").split(";");
		assertEquals("zip/parts.zip.003", parts[parts.length - 1]);
		Vector<FileInputStream> streams = new Vector<>();
		for (String part : parts) {
			assertTrue(new File(home, part).length() <= 1048);
			streams.add(new FileInputStream(new File(home, part)));
		}
		try (ZipInputStream zip = new ZipInputStream(new SequenceInputStream(streams.elements()))) {
			zip.getNextEntry();
			byte[] unpacked = new byte[data.length];
			new java.io.DataInputStream(zip).readFully(unpacked);
			assertArrayEquals(data, unpacked);
		}
	}

	@Test
	public void downloadsToServerAndToLocal() throws Exception {
		ftp.uploadFtpFile("localhost", "8888", "localhost", "2121", "user", "secret", "down1.txt", "один");
		ftp.uploadFtpFile("localhost", "8888", "localhost", "2121", "user", "secret", "down2.txt", "два");
		File local = new File(home2, "local.txt");
		assertEquals("один", text(ftp.downloadFtpFileToLocal("localhost", "8888", "localhost", "2121", "user", "secret", "down1.txt", local.getPath())));
		File dir = Files.createTempDirectory("server").toFile();
		String[] paths = ftp.downloadFtpFiles("localhost", "8888", "localhost", "2121", "user", "secret", "down1.txt;down2.txt", dir.getPath()).split(";");
		assertEquals(new File(dir, "down2.txt").getAbsolutePath(), paths[1]);
		assertEquals("два", text(new File(paths[1])));
	}

	@Test
	public void transfersBetweenHosts() throws Exception {
		ftp.uploadFtpFile("localhost", "8888", "localhost", "2121", "user", "secret", "move.txt", "перенос");
		assertEquals("true", ftp.transferFile("localhost", "8888", "localhost", "2121", "user", "secret", "/", "move.txt",
				"localhost", "2121", "user2", "secret2", "/", "moved.txt"));
		assertEquals("перенос", text(new File(home2, "moved.txt")));
	}

	@Test(expected = ServerSocketException.class)
	public void wrongPasswordThrows() throws Exception {
		ftp.dirExists("localhost", "8888", "localhost", "2121", "user", "wrong", "/");
	}
}
