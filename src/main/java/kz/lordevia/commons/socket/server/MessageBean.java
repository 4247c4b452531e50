package kz.lordevia.commons.socket.server;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Message of the socket protocol: the name of the processor that must handle it, its text and the
 * error flag of an answer. Travels as XML.
 */
public class MessageBean implements Serializable {
	private String processorName;
	private String message;
	private boolean error;

	public String getProcessorName() {
		return processorName;
	}

	public void setProcessorName(String processorName) {
		this.processorName = processorName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean getError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String toXML() throws Exception {
		Document doc = newDocument();
		Element root = doc.createElement("message");
		doc.appendChild(root);
		root.setAttribute("error", String.valueOf(error));
		append(root, "processorName", processorName);
		append(root, "text", message);
		return toXML(doc);
	}

	private static void append(Element root, String name, String value) {
		if (value != null)
			root.appendChild(root.getOwnerDocument().createElement(name)).setTextContent(value);
	}

	public static MessageBean fromXML(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// a message never carries a DTD; refusing one blocks external entities
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		MessageBean bean = new MessageBean();
		bean.setError(Boolean.parseBoolean(root.getAttribute("error")));
		bean.setProcessorName(text(root, "processorName"));
		bean.setMessage(text(root, "text"));
		return bean;
	}

	private static String text(Element root, String name) {
		Node node = root.getElementsByTagName(name).item(0);
		return node == null ? null : node.getTextContent();
	}

	public static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * The document as text, without an XML declaration.
	 */
	public static String toXML(Document doc) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(writer));
		return writer.toString();
	}
}
