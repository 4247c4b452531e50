package kz.lordevia.commons.socket.processor.java.ftp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringJoiner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kz.lordevia.commons.socket.server.MessageBean;
import kz.lordevia.utils.java.StringUtils;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * FTP work that FtpClient asks the socket server to run. Each method connects to the FTP host,
 * logs in, does its work and disconnects; all arguments and answers are Strings.
 */
public class FtpMethods {

	interface FtpWork {
		Object run(FTPClient ftp) throws Exception;
	}

	private static String call(String host, String port, String user, String password, FtpWork work) throws Exception {
		FTPClient ftp = new FTPClient();
		ftp.setControlEncoding("UTF-8");
		try {
			ftp.connect(host, Integer.parseInt(port));
			if (!ftp.login(user, password))
				throw new Exception("Не удалось войти на FTP-сервер " + host + ":" + port + " как " + user);
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			return String.valueOf(work.run(ftp));
		} finally {
			if (ftp.isConnected()) {
				try { ftp.logout(); } catch (Exception e) {}
				ftp.disconnect();
			}
		}
	}

	/** The folder's entries, without "." and "..". */
	private static FTPFile[] list(FTPClient ftp, String path) throws Exception {
		return ftp.listFiles(path, f -> f != null && !f.getName().equals(".") && !f.getName().equals(".."));
	}

	/** Copies the FTP file into the server's temp folder, or into toLocalDir when given, and answers that path. */
	private static String retrieve(FTPClient ftp, String fileName, String toLocalDir) throws Exception {
		String name = new File(fileName).getName();
		File file = toLocalDir == null ? File.createTempFile("ftp", "_" + name) : new File(toLocalDir, name);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			retrieveTo(ftp, fileName, out);
		}
		return file.getAbsolutePath();
	}

	/** Writes the FTP file to out; a failed transfer throws. */
	private static void retrieveTo(FTPClient ftp, String fileName, OutputStream out) throws Exception {
		if (!ftp.retrieveFile(fileName, out))
			throw new Exception("Не удалось скачать файл " + fileName + ": " + ftp.getReplyString());
	}

	private static boolean store(FTPClient ftp, String fileName, File file) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			return ftp.storeFile(fileName, in);
		}
	}

	private static boolean removeTree(FTPClient ftp, String path) throws Exception {
		for (FTPFile f : list(ftp, path)) {
			String child = StringUtils.concatePath(path, f.getName());
			if (!(f.isDirectory() ? removeTree(ftp, child) : ftp.deleteFile(child)))
				return false;
		}
		return ftp.removeDirectory(path);
	}

	public static String listFiles(String host, String port, String user, String password, String path, String first, String count) throws Exception {
		return call(host, port, user, password, ftp -> {
			Document doc = MessageBean.newDocument();
			Element root = (Element) doc.appendChild(doc.createElement("files"));
			FTPFile[] files = list(ftp, path);
			int from = Integer.parseInt(first);
			for (int i = from; i < files.length && i < from + Integer.parseInt(count); i++) {
				FTPFile f = files[i];
				long time = f.getTimestamp() == null ? 0 : f.getTimestamp().getTimeInMillis();
				root.appendChild(new FileRecord(f.getName(), f.getSize(), f.isDirectory(), time).toElement(doc));
			}
			return MessageBean.toXML(doc);
		});
	}

	public static String totalFilesCount(String host, String port, String user, String password, String path) throws Exception {
		return call(host, port, user, password, ftp -> list(ftp, path).length);
	}

	public static String uploadFtpFile(String host, String port, String user, String password, String fileName, String content) throws Exception {
		return call(host, port, user, password, ftp -> ftp.storeFile(fileName, new ByteArrayInputStream(content.getBytes("UTF-8"))));
	}

	public static String uploadServerFileToFtp(String host, String port, String user, String password, String ftpPath, String serverFileName) throws Exception {
		return call(host, port, user, password, ftp -> store(ftp, ftpPath, new File(serverFileName)));
	}

	public static String deleteFile(String host, String port, String user, String password, String fileName) throws Exception {
		return call(host, port, user, password, ftp -> ftp.deleteFile(fileName));
	}

	public static String deleteDirectory(String host, String port, String user, String password, String path) throws Exception {
		return call(host, port, user, password, ftp -> removeTree(ftp, path));
	}

	public static String makeDirectory(String host, String port, String user, String password, String path) throws Exception {
		return call(host, port, user, password, ftp -> ftp.makeDirectory(path));
	}

	public static String copyFile(String host, String port, String user, String password, String fileName, String srcDir, String destDir) throws Exception {
		return call(host, port, user, password, ftp -> {
			File copy = new File(retrieve(ftp, StringUtils.concatePath(srcDir, fileName), null));
			try {
				return store(ftp, StringUtils.concatePath(destDir, fileName), copy);
			} finally {
				copy.delete();
			}
		});
	}

	public static String transferFile(String srcHost, String srcPort, String srcUser, String srcPassword, String srcPath, String srcFileName,
			String destHost, String destPort, String destUser, String destPassword, String destPath, String destFileName) throws Exception {
		return call(srcHost, srcPort, srcUser, srcPassword, src -> call(destHost, destPort, destUser, destPassword, dest -> {
			InputStream in = src.retrieveFileStream(StringUtils.concatePath(srcPath, srcFileName));
			if (in == null)
				return false;
			boolean stored = dest.storeFile(StringUtils.concatePath(destPath, destFileName), in);
			in.close();
			return src.completePendingCommand() && stored;
		}));
	}

	public static String dirExists(String host, String port, String user, String password, String path) throws Exception {
		return call(host, port, user, password, ftp -> ftp.changeWorkingDirectory(path));
	}

	public static String fileExists(String host, String port, String user, String password, String path, String fileName) throws Exception {
		return call(host, port, user, password, ftp -> {
			for (FTPFile f : list(ftp, path))
				if (f.isFile() && f.getName().equals(fileName))
					return true;
			return false;
		});
	}

	public static String isFileSizeMBMoreThan(String host, String port, String user, String password, String fileName, String maxSizeMB) throws Exception {
		return call(host, port, user, password, ftp -> {
			FTPFile[] files = ftp.listFiles(fileName);
			if (files.length != 1 || !files[0].isFile())
				throw new Exception("Файл не найден: " + fileName);
			return files[0].getSize() > Double.parseDouble(maxSizeMB) * 1024 * 1024;
		});
	}

	public static String readFileText(String host, String port, String user, String password, String fileName) throws Exception {
		return call(host, port, user, password, ftp -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			retrieveTo(ftp, fileName, out);
			return new String(out.toByteArray(), "UTF-8");
		});
	}

	public static String archive(String host, String port, String user, String password, String destPath, String zipName, String files) throws Exception {
		return archive(host, port, user, password, destPath, zipName, files, null);
	}

	/**
	 * Packs the FTP files (separated by ";") into one ZIP stored at destPath/zipName. When
	 * maxRarSizeMB is given and the archive is larger, it is stored as parts zipName.001,
	 * zipName.002, ... of at most that size. Answers the stored paths, separated by ";".
	 */
	public static String archive(String host, String port, String user, String password, String destPath, String zipName, String files, String maxRarSizeMB) throws Exception {
		return call(host, port, user, password, ftp -> {
			File zip = File.createTempFile("archive", ".zip");
			try {
				try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
					for (String file : files.split(";")) {
						out.putNextEntry(new ZipEntry(new File(file).getName()));
						retrieveTo(ftp, file, out);
						out.closeEntry();
					}
				}
				long size = zip.length();
				long partSize = maxRarSizeMB == null ? size : (long) (Double.parseDouble(maxRarSizeMB) * 1024 * 1024);
				long parts = size <= partSize ? 1 : (size + partSize - 1) / partSize;
				String path = StringUtils.concatePath(destPath, zipName);
				StringJoiner paths = new StringJoiner(";");
				byte[] buffer = new byte[64 * 1024];
				try (InputStream in = new FileInputStream(zip)) {
					for (int part = 1; part <= parts; part++) {
						String name = parts == 1 ? path : String.format("%s.%03d", path, part);
						OutputStream out = ftp.storeFileStream(name);
						if (out == null)
							throw new Exception("Не удалось сохранить файл " + name + ": " + ftp.getReplyString());
						int count;
						for (long left = partSize; left > 0 && (count = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1; left -= count)
							out.write(buffer, 0, count);
						out.close();
						if (!ftp.completePendingCommand())
							throw new Exception("Не удалось сохранить файл " + name + ": " + ftp.getReplyString());
						paths.add(name);
					}
				}
				return paths.toString();
			} finally {
				zip.delete();
			}
		});
	}

	public static String downloadFtpFile(String host, String port, String user, String password, String fileName) throws Exception {
		return downloadFtpFile(host, port, user, password, fileName, null);
	}

	public static String downloadFtpFile(String host, String port, String user, String password, String fileName, String toLocalDir) throws Exception {
		return call(host, port, user, password, ftp -> retrieve(ftp, fileName, toLocalDir));
	}

	public static String downloadFtpFiles(String host, String port, String user, String password, String fileNames) throws Exception {
		return downloadFtpFiles(host, port, user, password, fileNames, null);
	}

	public static String downloadFtpFiles(String host, String port, String user, String password, String fileNames, String toLocalDir) throws Exception {
		return call(host, port, user, password, ftp -> {
			StringJoiner paths = new StringJoiner(";");
			for (String fileName : fileNames.split(";"))
				paths.add(retrieve(ftp, fileName, toLocalDir));
			return paths.toString();
		});
	}
}
