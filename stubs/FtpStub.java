/*
 * Stand-in for the FTP host: starts Apache FtpServer (not a server of our own) on this machine.
 * Usage: FtpStub port user password home [user password home ...]; each user may write in its home.
 */
package stubs;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class FtpStub {
	public static void main(String[] args) throws Exception {
		FtpServerFactory server = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(Integer.parseInt(args[0]));
		server.addListener("default", listener.createListener());
		for (int i = 1; i + 2 < args.length; i += 3) {
			BaseUser user = new BaseUser();
			user.setName(args[i]);
			user.setPassword(args[i + 1]);
			new File(args[i + 2]).mkdirs();
			user.setHomeDirectory(args[i + 2]);
			user.setAuthorities(Collections.singletonList(new WritePermission()));
			server.getUserManager().save(user);
		}
		server.createServer().start();
		System.out.println("FTP stand-in on port " + args[0]);
	}
}
