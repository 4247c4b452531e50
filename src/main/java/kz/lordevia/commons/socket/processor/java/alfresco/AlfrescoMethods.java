package kz.lordevia.commons.socket.processor.java.alfresco;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Alfresco work that AlfrescoClient asks the socket server to run, through Alfresco's public REST API v1.
 */
public class AlfrescoMethods {

	/**
	 * Runs all rules of the folder again and answers the id of that action execution.
	 */
	public static String reaplyRules(String host, String port, String user, String password, String folder) throws Exception {
		String api = "http://" + host + ":" + port + "/alfresco/api/-default-/public/alfresco/versions/1/";
		String auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8"));
		String nodeId = request(api + "nodes/-root-?relativePath=" + URLEncoder.encode(folder, "UTF-8"), auth, null).getString("id");
		JSONObject action = new JSONObject().put("actionDefinitionId", "execute-all-rules").put("targetId", nodeId);
		return request(api + "action-executions", auth, action.toString()).getString("id");
	}

	/** GET, or POST of a JSON body when one is given; answers the "entry" of the reply. */
	private static JSONObject request(String url, String auth, String body) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestProperty("Authorization", auth);
		con.setRequestProperty("Accept", "application/json");
		if (body != null) {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
		}
		int status = con.getResponseCode();
		if (status / 100 != 2)
			throw new Exception("Alfresco ответил " + status + " на " + con.getRequestMethod() + " " + url);
		try (InputStream in = con.getInputStream()) {
			return new JSONObject(new JSONTokener(in)).getJSONObject("entry");
		}
	}
}
