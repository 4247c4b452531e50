package kz.lordevia.commons.socket.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;

import kz.lordevia.commons.socket.server.SocketServer;

public class TCPClientUpload {
	
	Socket socket;
	String host;
	public TCPClientUpload(String host) throws Exception {
		this.host = host;
	}
	
	/**
	 * Sends the local file to the socket server and returns the path it got there.
	 */
	public String sendFiles(String localPath) throws Exception {
		try {
			File file = new File(localPath);
			socket = new Socket(InetAddress.getByName(host), SocketServer.UPLOAD_PORT);
			DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
			dos.writeUTF(file.getName());
			Files.copy(file.toPath(), dos);
			dos.flush();
			socket.shutdownOutput();
			return new DataInputStream(socket.getInputStream()).readUTF();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Не удалось отправить файл "+localPath,e);
		} finally {
			try{socket.close();}catch(Exception e1){}
		}
	}
}
