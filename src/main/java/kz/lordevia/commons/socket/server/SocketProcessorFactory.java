package kz.lordevia.commons.socket.server;

/**
 * Gives the processor named in a message: the name is the processor's class name.
 */
public class SocketProcessorFactory {
	private static final SocketProcessorFactory instance = new SocketProcessorFactory();

	private SocketProcessorFactory() {
	}

	public static SocketProcessorFactory get() {
		return instance;
	}

	public ISocketProcessor getProcessor(String processorName) throws Exception {
		try {
			return Class.forName(processorName).asSubclass(ISocketProcessor.class).newInstance();
		} catch (ClassNotFoundException | ClassCastException e) {
			throw new Exception("Не найден обработчик сообщений " + processorName, e);
		}
	}
}
