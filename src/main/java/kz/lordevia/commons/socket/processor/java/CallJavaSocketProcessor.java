package kz.lordevia.commons.socket.processor.java;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import kz.lordevia.commons.socket.server.ISocketProcessor;
import kz.lordevia.commons.socket.server.MessageBean;

/**
 * Runs the public method named in a message "className#methodName:arg1@@--@@arg2..." that takes
 * that many String arguments, and answers its result.
 */
public class CallJavaSocketProcessor implements ISocketProcessor {
	public MessageBean process(MessageBean message) throws Exception {
		String text = message.getMessage();
		int hash = text.indexOf('#');
		int colon = text.indexOf(':', hash);
		Class<?> cls = Class.forName(text.substring(0, hash));
		String[] args = text.substring(colon + 1).split("@@--@@", -1);
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method method = cls.getMethod(text.substring(hash + 1, colon), types);
		Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : cls.newInstance(), (Object[]) args);
		MessageBean answer = new MessageBean();
		answer.setProcessorName(message.getProcessorName());
		answer.setMessage(result == null ? null : String.valueOf(result));
		return answer;
	}
}
