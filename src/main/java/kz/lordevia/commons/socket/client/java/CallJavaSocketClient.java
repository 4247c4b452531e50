/*
 * Asks the server to run a named Java method. The text className#methodName:values is sent as the
 * message of a MessageBean addressed to CallJavaSocketProcessor, and the reply's message text is
 * returned.
 */
package kz.lordevia.commons.socket.client.java;

import kz.lordevia.commons.socket.client.AbstractClientSocket;
import kz.lordevia.commons.socket.processor.java.CallJavaSocketProcessor;
import kz.lordevia.commons.socket.server.MessageBean;

public class CallJavaSocketClient extends AbstractClientSocket {
	public CallJavaSocketClient(String host, int port) {
		super(host, port);
	}
	

	public String callJavaMethod(String className,String methodName,Object[] args) throws Exception {
		String values = "";
		int i = 0;
		for(Object arg:args){
			// For {"a","b",""} this gives a@@--@@b@@--@@. An empty argument leaves an empty slot,
			// and a null one becomes the text null.
			values += (i==0?"":"@@--@@")+arg; i++;
		}
		String s = className+"#"+methodName+":"+values;
		MessageBean request = new MessageBean();
		request.setProcessorName(CallJavaSocketProcessor.class.getName());
		request.setMessage(s);
		MessageBean responce = sendMessageBean(request);
		return responce.getMessage();
	}
	

	public static void main(String[] args) throws Exception{
		CallJavaSocketClient c = new CallJavaSocketClient("localhost", 8888);
		c.callJavaMethod("kz.lordevia.commons.socket.processor.java.TesterClass", "calc",new String[]{"a","b","","c"});
	}
}
