/*
 * Plain stand-in for an Alfresco server: Alfresco is not rebuilt here. It answers only the two calls
 * of AlfrescoMethods: the node of a folder by its path, and a run of all rules on that folder.
 * Usage: AlfrescoStub port user password folder [folder ...]
 */
package stubs;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AlfrescoStub {
	/** Folder of each rule run, by the run's id. */
	public static final Map<String, String> RUNS = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		String auth = "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes("UTF-8"));
		Map<String, String> folders = new ConcurrentHashMap<>();
		for (int i = 3; i < args.length; i++)
			folders.put(UUID.randomUUID().toString(), args[i]);
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/alfresco/api/-default-/public/alfresco/versions/1/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String id = null;
			if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				// A missing or wrong Authorization header gets a bare {} body in this stub,
				// whereas Alfresco answers with an error object.
				reply(exchange, 401, null);
			} else if (path.endsWith("/nodes/-root-")) {
				String folder = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^relativePath=", ""), "UTF-8");
				for (Map.Entry<String, String> e : folders.entrySet())
					if (e.getValue().equals(folder))
						id = e.getKey();
				reply(exchange, id == null ? 404 : 200, new JSONObject().put("id", id).put("name", folder).put("isFolder", true));
			} else if (path.endsWith("/action-executions") && "POST".equals(exchange.getRequestMethod())) {
				// Only targetId is read, and the actionDefinitionId that Alfresco requires is
				// ignored here, so any action posted on a known folder counts as a rules run.
				String folder = folders.get(new JSONObject(new JSONTokener(exchange.getRequestBody())).optString("targetId"));
				if (folder != null) {
					id = UUID.randomUUID().toString();
					RUNS.put(id, folder);
					System.out.println("Rules run " + id + " on folder " + folder);
				}
				reply(exchange, id == null ? 404 : 202, new JSONObject().put("id", id));
			} else {
				reply(exchange, 404, null);
			}
		});
		server.start();
		System.out.println("Alfresco stand-in on port " + args[0]);
	}

	private static void reply(HttpExchange exchange, int status, JSONObject entry) throws java.io.IOException {
		byte[] body = (entry == null ? "{}" : new JSONObject().put("entry", entry).toString()).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
