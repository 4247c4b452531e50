/*
 * Downloads one file from the server's fixed download port. The remote name is sent with writeUTF.
 * The reply is read as a long size, a UTF file name and then raw bytes, which are written to the
 * given local path. Reading stops once the declared size is reached or the stream ends, and a byte
 * count that differs from the size raises an exception. Failures are wrapped with the remote name,
 * and the file stream, input stream and socket are closed in finally.
 */
package kz.lordevia.commons.socket.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

import kz.lordevia.commons.socket.server.SocketServer;

public class TCPClientDownload {
	
	Socket socket;
	String host;
	public TCPClientDownload(String host) throws Exception {
		this.host = host;
	}
	
	
	public File downloadFile(String localFileName, String remoteFileName) throws Exception {
		int port = SocketServer.DOWNLOAD_PORT;
		InetAddress ipAddress = null;
		InputStream in = null;
		FileOutputStream outF = null;
		try {
			ipAddress = InetAddress.getByName(host);
			socket = new Socket(ipAddress, port);
			DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
			dos.writeUTF(remoteFileName);
			dos.flush();
			in = socket.getInputStream();
			DataInputStream din = new DataInputStream(in);
			System.out.println("Прием файла: \n");
			// The size is read before the name, so the header is expected in that order.
			long fileSize = din.readLong();
			String fileName = din.readUTF();
			System.out.println("Имя файла: " + fileName + "\n");
			System.out.println("Размер файла: " + fileSize + " байт\n");
			final int BUFFER_SIZE = 64 * 1024;
			byte[] buffer = new byte[BUFFER_SIZE];
			int count = 0;
			
			File tempFile = new File(localFileName);
			outF = new FileOutputStream(tempFile);
			long total = 0;
			while ((count = din.read(buffer)) != -1) {
				total += count;
				outF.write(buffer, 0, count);
				// Breaking at the declared size avoids waiting for end of stream. If one read
				// carries bytes past the size, they are still written and the check below fails.
				if (total == fileSize){ // если все байты получены
					break; 
				}
			}
			if (total != fileSize) {
				throw new Exception("Получено " + total + " байт из " + fileSize);
			}
			outF.flush();
			din.close();
			System.out.println("Файл принят\n---------------------------------\n");
			return tempFile;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Не удалось скачать файл "+remoteFileName,e);
		} finally {
			try{outF.close();}catch (Exception e2) {}
			try{in.close();}catch(Exception e1){}
			try{socket.close();}catch(Exception e3){}
			
		}
	}
	
	
	public static  void main(String[] args) throws Exception {
	}
}
