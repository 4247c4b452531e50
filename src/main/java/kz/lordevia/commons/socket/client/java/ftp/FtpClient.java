/*
 * Forwards FTP operations to a separate socket server, which runs them by name on a remote Java
 * class and returns a string result. Each instance method opens a fresh CallJavaSocketClient for
 * the given socket server host and port. It packs the FTP connection details and the operation
 * arguments into a string array in a fixed order and returns whatever the remote call sends back.
 * Two methods also move file bytes between this machine and the socket server through
 * TCPClientUpload or TCPClientDownload, chaining that transfer with a remote call. A static helper
 * turns an XML file list into FileRecord objects.
 */
package kz.lordevia.commons.socket.client.java.ftp;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kz.lordevia.commons.socket.client.TCPClientDownload;
import kz.lordevia.commons.socket.client.TCPClientUpload;
import kz.lordevia.commons.socket.client.java.CallJavaSocketClient;
import kz.lordevia.commons.socket.client.java.ServerSocketException;
import kz.lordevia.commons.socket.processor.java.ftp.FileRecord;
import kz.lordevia.utils.java.StringUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The class has no fields, so instances share no state and calls can come in any order. Each call
 * carries every connection detail it needs, socket server and FTP alike.
 */
public class FtpClient {
	/**
	 * Sends host, port, user, password, path, first and count to the remote listFiles as seven
	 * strings. first and count are passed through unparsed and unchecked here.
	 */
	public String listFiles( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String path, String first, String count )
			throws ServerSocketException
	{
	  // The port is parsed before the try block, so a non-numeric value such as "88a" reaches the
	  // caller as a NumberFormatException rather than a ServerSocketException. The same holds in
	  // every method below that builds a client this way.
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    // Only the array position links a value to the remote parameter it fills, so reordering
	    // elements silently changes which argument the server receives. The target class and
	    // method travel as plain strings, so the compiler cannot check them.
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "listFiles", new String[] {  host, port, user, password, path, first, count } );
	  } catch (Exception e) {
	  	// The trace is printed locally, and the original exception is kept as the cause of the
	  	// wrapper so callers can still inspect it.
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	  
	}
	
	/**
	 * The file body goes inline as the sixth array element, so the whole text travels inside the
	 * call itself; fileName is the target on the FTP server.
	 */
	public String uploadFtpFile( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String fileName, String content )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "uploadFtpFile", new String[] {  host, port, user, password, fileName, content } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * Unlike the String overload, this one moves the bytes in two steps: it first copies the local
	 * file to the socket server, then asks that server to push the copy to FTP.
	 */
	public String uploadFtpFile( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String dir, File file )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	  	// The upload must finish first, because the name it returns for the server-side copy
	  	// becomes the sixth argument of the next call. TCPClientUpload receives only the host, not
	  	// socketServerPort.
	  	String serverFileName = new TCPClientUpload( socketServerHost ).sendFiles( file.getAbsolutePath() );
	  	// The FTP target joins dir with file.getName(), which keeps only the last path element.
	  	// For a local /tmp/in/report.txt and dir "out", only "report.txt" is joined to "out" and
	  	// the local directories are dropped.
	  	return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "uploadServerFileToFtp", new String[] {  host, port, user, password, StringUtils.concatePath( dir, file.getName() ), serverFileName } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * Five elements go out: the four connection strings followed by fileName.
	 */
	public String deleteFile( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String fileName )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "deleteFile", new String[] {  host, port, user, password, fileName } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * Same five-element shape as deleteFile, with a directory path in the last slot.
	 */
	public String deleteDirectory( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String path )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "deleteDirectory", new String[] {  host, port, user, password, path } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	public String makeDirectory( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String path )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "makeDirectory", new String[] {  host, port, user, password, path } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * One set of credentials serves both srcDir and destDir, so the copy stays on a single FTP
	 * server; transferFile handles two servers.
	 */
	public String copyFile( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String fileName, String srcDir, String destDir )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "copyFile", new String[] {  host, port, user, password, fileName, srcDir, destDir } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * Carries two full connection sets in a twelve-element array. Indexes 0 to 5 describe the
	 * source and 6 to 11 the destination, each as host, port, user, password, path, file name.
	 */
	public String transferFile( String socketServerHost, String socketServerPort, 
															String srcHost, String srcPort, String srcUser, String srcPassword, String srcPath, String srcFileName, 
															String destHost, String destPort, String destUser, String destPassword, String destPath, String destFileName )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "transferFile", 
	    			new String[] {  srcHost, srcPort, srcUser, srcPassword, srcPath, srcFileName, 
	    											destHost, destPort, destUser, destPassword, destPath, destFileName } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * The answer comes back as a String, not a boolean, so the caller must interpret the returned
	 * text.
	 */
	public String dirExists( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String path )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "dirExists", new String[] {  host, port, user, password, path } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * The file is named by path and fileName in separate elements, giving six in all.
	 */
	public String fileExists( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String path, String fileName )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "fileExists", new String[] {  host, port, user, password, path, fileName } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	public String readFileText( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String fileName )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "readFileText", new String[] {  host, port, user, password, fileName } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * maxRarSizeMB travels as the eighth element, while the overload below sends seven. Both call
	 * the same remote name "archive", and only the array length tells them apart. files is a
	 * single string; the manual run below passes one path in it.
	 */
	public String archive( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String destPath, String zipName, String files, String maxRarSizeMB )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "archive", new String[] {  host, port, user, password, destPath, zipName, files, maxRarSizeMB } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	public String archive( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String destPath, String zipName, String files )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "archive", new String[] {  host, port, user, password, destPath, zipName, files } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * Returns whatever string the server reports for the download. downloadFtpFileToLocal treats
	 * that string as the name of a copy kept on the socket server.
	 */
	public String downloadFtpFile( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String fileName )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "downloadFtpFile", new String[] {  host, port, user, password, fileName } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * Adds toLocalDir as a sixth element; the directory is named as a string and handed to the
	 * server.
	 */
	public String downloadFtpFile( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String fileName, String toLocalDir )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "downloadFtpFile", new String[] {  host, port, user, password, fileName, toLocalDir } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * Chains two steps: the socket server fetches the file from FTP, then its copy is pulled to
	 * localFileName on this machine.
	 */
	public File downloadFtpFileToLocal( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String ftpFileName, String localFileName )
			throws ServerSocketException
	{
	  // Called outside the try block, so a ServerSocketException from the first step passes
	  // straight through, and only the transfer below is wrapped here.
	  String remoteFileName = downloadFtpFile( socketServerHost, socketServerPort, host, port, user, password, ftpFileName );
	  try {
			// The string returned by the first step is used as the source name on the socket
			// server. As in the upload, TCPClientDownload receives only the host.
			return new TCPClientDownload( socketServerHost ).downloadFile( localFileName, remoteFileName );
		} catch (Exception e) {
			e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
		}
	}
	
	/**
	 * fileNames is one string for several files, passed as a single element; this method does no
	 * splitting.
	 */
	public String downloadFtpFiles( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String fileNames )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "downloadFtpFiles", new String[] {  host, port, user, password, fileNames } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * Same as the five-element overload, plus toLocalDir as the sixth element.
	 */
	public String downloadFtpFiles( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String fileNames, String toLocalDir )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "downloadFtpFiles", new String[] {  host, port, user, password, fileNames, toLocalDir } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * The count comes back as text, so callers parse it themselves.
	 */
	public String totalFilesCount( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String path )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "totalFilesCount", new String[] {  host, port, user, password, path } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * maxSizeMB is sent as a string, as in "8", and the result is text as well.
	 */
	public String isFileSizeMBMoreThan( String socketServerHost, String socketServerPort, String host, String port, String user, String password, String fileName, String maxSizeMB )
			throws ServerSocketException
	{
	  CallJavaSocketClient client = new CallJavaSocketClient( socketServerHost, Integer.parseInt( socketServerPort ) );
	  try {
	    return client.callJavaMethod( "kz.lordevia.commons.socket.processor.java.ftp.FtpMethods", "isFileSizeMBMoreThan", new String[] {  host, port, user, password, fileName, maxSizeMB } );
	  } catch (Exception e) {
	  	e.printStackTrace();
	    throw new ServerSocketException( "Не удалось вызвать JAVA метод.", e );
	  }
	}
	
	/**
	 * Parses a list held in a string with no XML declaration of its own. It returns one FileRecord
	 * per file element, in document order.
	 */
	public static FileRecord[] unmarshallFilesList( String xml )
			throws Exception 
	{
	  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// the file list never carries a DTD; refusing one blocks external entities
		factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringBuilder xmlStringBuilder = new StringBuilder();				
		// A declaration is prepended, so input that already starts with one fails to parse,
		// because XML allows a declaration only at the very start.
		xmlStringBuilder.append( "<?xml version=\"1.0\"?>" + xml );
		// The bytes are encoded as UTF-8, which matches the parser default for a declaration
		// without an encoding attribute, so non-ASCII names survive.
		ByteArrayInputStream input = new ByteArrayInputStream(xmlStringBuilder.toString().getBytes("UTF-8")); 
		Document doc = builder.parse( input );
		Element root = doc.getDocumentElement();
		// getElementsByTagName matches file elements at any depth below the root, not just direct
		// children, and never includes the root itself.
		NodeList nodes = root.getElementsByTagName("file");
		// A list with no file elements yields a zero-length array rather than null.
		FileRecord[] recs = new FileRecord[ nodes.getLength() ];
		for ( int i = 0; i < nodes.getLength(); i++ ) {
			// The cast holds because getElementsByTagName returns only element nodes.
			Element e = (Element)nodes.item( i );
			recs[ i ] = FileRecord.toFileRecord( e );
		}
		return recs;
	}
	
	/**
	 * Manual run that makes one archive call with a size limit of "8" and prints the raw reply.
	 */
	public static void main( String[] args )
			throws Exception 
	{
		// These properties are set, but the archive call below passes the socket server host and
		// port explicitly.
		System.setProperty( "socket-server.host", "192.168.0.10" );
		System.setProperty( "socket-server.port", "8888" );
		FtpClient ftp = new FtpClient();
		String s2 = ftp.archive( "192.168.0.10", "8888", "192.168.0.213", "21", "admin", "<password>", "test", "Tenders&Results press&web_2016-05-21-23.rar", "test/Tenders&Results press&web_2016-05-21-23.doc", "8" );
		System.out.println( s2 );
	}
	
	
	
}
