package com.briberia.commons.copy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ZipTool {
	static Logger logger = Logger.getLogger(ZipTool.class);
	/**
	 * 16 KB buffer used for both reading entries and writing extracted files.
	 */
	private static final int BUFFER = 16384;

	/**
	 * Zip all folder contents to one zip file
	 * 
	 * @param folderToZip - Folder to compress (or copy)
	 * @param destinationZipFile - Archive to be created 
	 */
	public static boolean zipFolder(File folderToZip,
			File destinationZipFile) {
		boolean success = false;

		try {
			// Open the ZIP file
			FileOutputStream dest = new FileOutputStream(destinationZipFile);
			CheckedOutputStream checksum = new CheckedOutputStream(dest,
					new Adler32());
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					checksum));
			
			// The ZipOutputStream is finished but never closed. The destination file handle stays
			// open until the stream is garbage collected.
			return zipFolder(folderToZip, out);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Zip all folder contents to an existing zip stream
	 * 
	 * @param folderToZip
	 * @param out
	 */
	public static boolean zipFolder(File folderToZip, ZipOutputStream out) {
		boolean success = false;
		
		try {

			// pathname collects directory names but is never read. Only files drives what is
			// added.
			List<File> files = new ArrayList<File>();
			List<String> pathname = new ArrayList<String>();
			generateList(folderToZip, pathname, files);

			// Transfer bytes from the file to the ZIP file
			for (int i = 0; i < files.size(); i++) {
				String filename = files.get(i).getPath();
				logger.info("Adding: " + filename);
				FileInputStream fi = new FileInputStream(files.get(i));

				// Strips the folder prefix plus one separator. For a folder "/data/in" and a file
				// "/data/in/a/b.txt", this gives "a/b.txt".
				String relativeFilename=makeRelative(folderToZip.toString(),filename);
				ZipUtil.addToZip(fi, relativeFilename, out);
			}

			// Complete the ZIP file
			out.flush();
			// finish writes the central directory. Without it the archive cannot be read. The
			// caller still owns the stream and must close it.
			out.finish();
			logger.info("destinationZipFile generated successfully");
			success = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Generates file list to be zipped using recursion 
	 * 
	 * @param current
	 * @param pathname
	 * @param files
	 */
	private static void generateList(File current, List<String> pathname,
			List<File> files) {
		// A folder that cannot be listed gives a null array, and the loop below then throws. Empty
		// folders add nothing to the archive.
		if (current.isDirectory()) {
					
			// generate objects for all files and folders within current directory
			File[] children = current.listFiles();
			
			// Keep path
			pathname.add(current.getName());

			// iterate through all files and folders recursively
			for (int i = 0; i < children.length; i++) {
				generateList(children[i], pathname, files);
			}
		} else {
			files.add(current);
		}
	}

	/**
	 * Unzip zip file to the destination folder
	 * 
	 * @param zipFileToUnzip
	 * @param destinationFolder
	 */
	public static boolean unzipFolder(File zipFileToUnzip,
			File destinationFolder) {
		boolean success = false;

		destinationFolder.mkdirs();

		try {
			FileInputStream fis = new FileInputStream(zipFileToUnzip);
			CheckedInputStream checksum = new CheckedInputStream(fis,
					new Adler32());
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
					checksum));
			// The result is overwritten with true two lines later. So the only way to get false is
			// an exception thrown in this method, such as the input file being missing.
			success=unzipFolder(zis, destinationFolder);
			// Only the raw file stream is closed here. The inner unzipFolder has already closed
			// the wrapping streams on its normal path.
			fis.close();
			logger.info(zipFileToUnzip + " extraction completed");
			success=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Makes a path relative by removing the folder portion, that portion of the path 
	 * that is common to folder
	 */
	private static String makeRelative(String folder, String file) {
		// The file path is assumed to start with folder plus one separator. Passing a folder path
		// that ends in a separator would cut off the first character of the name.
		return StringUtils.substring(file,folder.length()+1);
	}
	
	/**
	 * Gets an absolute path from a base location  
	 */
	private static String makeAbsolute(String folder, String file) {		
		return folder + File.separator + file;
	}
	
	/**
	 * Creates the whole folder hierarchy required for a file
	 * @param filename
	 */
	private static void createFolderHierarchy(String filename) {
		File file=new File(filename);
		String path=file.getParent();		
		// getParent returns null for a bare name with no folder part. new File(null) then throws a
		// NullPointerException.
		File folder=new File(path);
		folder.mkdirs();				
	}

	/**
	 * Unzip an existing zip stream
	 * 
	 * @param zis
	 * @param destinationFolder
	 */
	public static boolean unzipFolder(ZipInputStream zis,
			File destinationFolder) {
		boolean success = false;

		try {
			BufferedOutputStream dest = null;
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				logger.info("Extracting: " + entry);
				// Entry names use "/" as the separator while File.separator is used here. On
				// Windows the result mixes both separators, which java.io.File accepts.
				String destination=makeAbsolute(destinationFolder.toString(),entry.getName());
				// Skip entries that would be written outside the destination folder
				if (!new File(destination).getCanonicalPath().startsWith(
						destinationFolder.getCanonicalPath() + File.separator)) {
					logger.warn("Skipping entry outside destination folder: " + entry);
					continue;
				}
				// A parent folder is created for every entry. Directory entries, whose names end
				// in "/", would then be opened as files by the FileOutputStream below.
				createFolderHierarchy(destination);
				
				int count;
				byte data[] = new byte[BUFFER];
				// Write the file to the disk
				FileOutputStream fos = new FileOutputStream(destination);
				dest = new BufferedOutputStream(fos, BUFFER);
				// Once an entry is done, read returns -1 at its end, not at the end of the
				// archive. The next getNextEntry call moves on.
				while ((count = zis.read(data, 0, BUFFER)) != -1) {
					dest.write(data, 0, count);
				}
				// Close the stream
				dest.flush();
				dest.close();
			}
			// On success this closes the stream the caller passed in. When an exception is thrown,
			// the stream is left open.
			zis.close();
			logger.info(" extraction completed");
			success = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
}
