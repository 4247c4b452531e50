package kz.lordevia.commons.socket.client.java.alfresco;

import static org.junit.Assert.assertEquals;

import kz.lordevia.commons.socket.client.java.ServerSocketException;
import kz.lordevia.commons.socket.server.SocketServerTest;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.AlfrescoStub;

public class AlfrescoClientTest {
	@BeforeClass
	public static void start() throws Exception {
		AlfrescoStub.main(new String[] { "18080", "sysadmin", "secret", "Репозиторий 2" });
		SocketServerTest.startServer();
	}

	@Test
	public void reappliesRulesOnKnownFolder() throws Exception {
		String id = new AlfrescoClient().reaplyRules("localhost", "8888", "localhost", "18080", "sysadmin", "secret", "Репозиторий 2");
		assertEquals("Репозиторий 2", AlfrescoStub.RUNS.get(id));
	}

	@Test(expected = ServerSocketException.class)
	public void unknownFolderThrows() throws Exception {
		new AlfrescoClient().reaplyRules("localhost", "8888", "localhost", "18080", "sysadmin", "secret", "Нет такой");
	}
}
