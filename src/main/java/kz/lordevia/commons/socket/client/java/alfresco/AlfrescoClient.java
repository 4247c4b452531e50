/*
 * Invokes the server-side reaplyRules method through CallJavaSocketClient and returns the server's
 * reply text. Host, port, user, password and folder are passed as string arguments in that order.
 * The socket server port is parsed outside the try, so a non-numeric value throws
 * NumberFormatException before any connection is made. Failures of the call itself are wrapped in
 * ServerSocketException.
 */
package kz.lordevia.commons.socket.client.java.alfresco;

import kz.lordevia.commons.socket.client.java.CallJavaSocketClient;
import kz.lordevia.commons.socket.client.java.ServerSocketException;

public class AlfrescoClient {
	public String reaplyRules(String socketServerHost,String socketServerPort,String host, String port, String user, String password, String folder) throws ServerSocketException{
		CallJavaSocketClient client = new CallJavaSocketClient(socketServerHost,Integer.parseInt(socketServerPort));
		try {
			return client.callJavaMethod("kz.lordevia.commons.socket.processor.java.alfresco.AlfrescoMethods", "reaplyRules", new String[]{host,port,user,password,folder});
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServerSocketException("Не удалось вызвать JAVA метод.",e);
		}
	}
	
	public static void main(String[] args) throws Exception{
		String host = "192.168.0.12";
		String port = "8080";
		String user = "sysadmin";
		String password = "<PASSWORD>";
		AlfrescoClient client = new AlfrescoClient();
		String s = client.reaplyRules("192.168.0.162","8888", host, port, user, password,"Репозиторий2");
		 
		System.out.println(s);
	}
}
