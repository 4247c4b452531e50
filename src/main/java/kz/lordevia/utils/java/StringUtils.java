package kz.lordevia.utils.java;

public class StringUtils {
	/**
	 * Joins a folder and a name with exactly one "/".
	 */
	public static String concatePath(String dir, String name) {
		return dir.replaceAll("/+$", "") + "/" + name.replaceAll("^/+", "");
	}
}
