/*
 * Sends one MessageBean to a socket server and returns the reply. The request XML is URL-encoded
 * as UTF-8 and followed by a line holding END. Reply lines are joined until a line equal to END,
 * then URL-decoded and parsed back into a MessageBean. A reply flagged as an error is rethrown,
 * and every failure is wrapped in an exception naming host and port.
 */
package kz.lordevia.commons.socket.client;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;

import kz.lordevia.commons.socket.server.MessageBean;
import kz.lordevia.commons.socket.server.SocketProcessorFactory;

public class AbstractClientSocket {
	private String host;
	private int port;
	public AbstractClientSocket(String host, int port){
		this.host = host;
		this.port = port;
	}
	
	public MessageBean sendMessageBean(MessageBean messageBean) throws Exception{
		Socket socket = null;
		InputStream sin = null;
		OutputStream sout = null;
		try {
			socket = new Socket(host, port);
			sin = socket.getInputStream();
			sout = socket.getOutputStream();

			sout.write(URLEncoder.encode(messageBean.toXML(),"UTF-8").getBytes());
			// URL encoding turns newlines inside the XML into %0A, so a bare END line can only be
			// this terminator.
			sout.write("\nEND".getBytes());
			sout.write("\n".getBytes());
			sout.flush();

			BufferedReader br=new BufferedReader(new InputStreamReader(sin));
			String ln;
			String xml = "";
			while(true){
				ln = br.readLine();
				if(ln.equals("END")){
					break;
				}
				xml += ln;
			}
			xml = URLDecoder.decode(xml,"UTF-8");
			MessageBean mbr = MessageBean.fromXML(xml);
			if(mbr.getError())
				throw new Exception(mbr.getMessage());
			return mbr;
		}catch(Exception ex){
			ex.printStackTrace();
			throw new Exception("Не удалось отправить сообщение на хост "+this.host+":"+this.port,ex);
		}finally{
			// If the Socket constructor failed, socket is still null and the resulting exception
			// is ignored here.
			try{ socket.close();}catch(Exception e1){}
		}
	}
	
	public SocketProcessorFactory getSocketProcessorFactory(){
		return SocketProcessorFactory.get();
	}
}
