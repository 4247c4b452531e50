package kz.lordevia.commons.socket.server;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * The socket server: answers AbstractClientSocket's messages on the given port (8888 when none),
 * sends files to TCPClientDownload on DOWNLOAD_PORT and takes files from TCPClientUpload on
 * UPLOAD_PORT.
 */
public class SocketServer {
	public static final int DOWNLOAD_PORT = 7899;
	public static final int UPLOAD_PORT = 7898;

	interface Handler {
		void handle(Socket socket) throws Exception;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
		listen(new ServerSocket(DOWNLOAD_PORT), SocketServer::sendFile);
		listen(new ServerSocket(UPLOAD_PORT), SocketServer::receiveFile);
		listen(new ServerSocket(port), SocketServer::answer);
		System.out.println("Сервер запущен на порту " + port);
	}

	private static void listen(ServerSocket server, Handler handler) {
		new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					new Thread(() -> {
						try {
							handler.handle(socket);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							try { socket.close(); } catch (Exception e1) {}
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static void answer(Socket socket) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		StringBuilder xml = new StringBuilder();
		for (String ln = br.readLine(); !ln.equals("END"); ln = br.readLine())
			xml.append(ln);
		MessageBean answer;
		try {
			MessageBean request = MessageBean.fromXML(URLDecoder.decode(xml.toString(), "UTF-8"));
			answer = SocketProcessorFactory.get().getProcessor(request.getProcessorName()).process(request);
		} catch (Exception e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			answer = new MessageBean();
			answer.setError(true);
			answer.setMessage(cause.getMessage() != null ? cause.getMessage() : cause.toString());
		}
		socket.getOutputStream().write((URLEncoder.encode(answer.toXML(), "UTF-8") + "\nEND\n").getBytes("UTF-8"));
		socket.getOutputStream().flush();
	}

	private static void sendFile(Socket socket) throws Exception {
		Path path = new File(new DataInputStream(socket.getInputStream()).readUTF()).toPath();
		DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
		dos.writeLong(Files.size(path));
		dos.writeUTF(path.getFileName().toString());
		Files.copy(path, dos);
		dos.flush();
	}

	private static void receiveFile(Socket socket) throws Exception {
		DataInputStream din = new DataInputStream(socket.getInputStream());
		File file = File.createTempFile("upload", "_" + new File(din.readUTF()).getName());
		Files.copy(din, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		new DataOutputStream(socket.getOutputStream()).writeUTF(file.getAbsolutePath());
	}
}
