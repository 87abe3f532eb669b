package com.briberia.medit.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;

public class FileUtils {
	static Logger logger = Logger.getLogger(FileUtils.class);
	
	/**
	 * Writes the input string into a file.
	 * @param input the string to be written into the file.
	 * @param fileName the (absolute) path of the file to be written. 
	 * @throws IOException
	 */
	public static void write(String input, String  fileName) throws IOException {
		System.out.println("FileUtils.write to " + fileName);
		File file = new File(fileName);
		// createNewFile only creates a missing file. The FileWriter below truncates an existing
		// one, so any old content is replaced.
		file.createNewFile();
		FileWriter writer = new FileWriter(file);
		BufferedWriter bw = new BufferedWriter(writer);
		bw.write(input);
		
		bw.close();
	}
	
	/**
	 * Given a string, replaces its characters with the same character 
	 * followed by a space.
	 * Useful to be applied to strings containing invalid characters.	 
	 * 
	 * @param input string to be processed
	 * @return processed string
	 */
	public static String getInvalidCharactersString(String input) {
		// Null input gives an empty string. Otherwise the length doubles, e.g. "ab" becomes "a b
		// ".
		StringBuffer output = new StringBuffer();
		if (input != null) {
			for (int i=0; i < input.length(); i++) {
				output.append(input.charAt(i));
				output.append(' ');
			}			 
		}
		return output.toString();
	}
}
