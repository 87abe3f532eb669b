/*
 * Wraps an FTP client for listing and fetching files from one remote directory. connect must run
 * first: it creates the client, logs in, changes to the given directory and switches to binary
 * mode. The listing and download methods all use that client. Protocol errors are rethrown as
 * IOException, so callers handle a single exception type. retrieveFileList reads the text listing
 * line by line and keeps the whitespace-separated tokens that end with the requested suffix.
 */
package com.briberia.medit.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import sun.net.ftp.FtpClient;
import sun.net.ftp.FtpProtocolException;

public class FtpClientAdapter {

	static Logger logger = Logger.getLogger(FtpClientAdapter.class);

	/**
	 * Listing lines are split on spaces and line breaks, so a file name that contains a space is
	 * cut into separate tokens.
	 */
	private static final String DELIMITERS = " \n\r";

	private FtpClient ftpClient;
	private String host;

	public void connect(String host, String user, String pwd, String remoteDirectory) throws IOException {
		logger.info("Opening connection to " + host + " user=" + user + " password=***"
				+ " remote directory="
				+ remoteDirectory);
		try {
			ftpClient = FtpClient.create(host);
			ftpClient.login(user, pwd.toCharArray());
			ftpClient.changeDirectory(remoteDirectory);
			ftpClient.setBinaryType();
		} catch (FtpProtocolException e) {
			throw new IOException(e);
		}
		// Stored only after every connect step succeeded, so it is used only by the log message in
		// disconnect.
		this.host = host;
	}

	/**
	 * Returns the list of the files of the current folder 
	 * whose name ends with the specified extension.
	 * 
	 * @param extension the suffix of the file names that will appear into the list
	 * @return the list of the file names that end with the specified <i>extension</i>
	 * @throws IOException
	 */
	public List retrieveFileList(String extension) throws IOException {
		return retrieveTokens(list(), extension);
	}
	
	private InputStream list() throws IOException {
		try {
			return ftpClient.list(null);
		} catch (FtpProtocolException e) {
			throw new IOException(e);
		}
	}

	public void writeFileList(String localPath, String fileToGet) throws IOException {				
    	InputStream is = list();
    	File f = new File(fileToGet);
        // The local path is joined by plain string concatenation, so localPath must already end
        // with a separator. Example: "c:/Temp/ftp/" plus "ftpList.txt".
        FileOutputStream os = new FileOutputStream(localPath + f);
    	
        int nb = 0, total = 0;
        byte[] buf = new byte[4096];
        
    	// Copies 4096-byte chunks until read returns 0 or -1. The same loop is used in
    	// downloadFile.
    	while((nb = is.read(buf)) > 0) {
    		total += nb;
    		os.write(buf, 0, nb);		
    	}
    	
    	is.close();
    	os.close();
	}	

	public void downloadFile(String localPath, String fileToGet) throws IOException {		
    	InputStream is;
    	try {
    		is = ftpClient.getFileStream(fileToGet);
    	} catch (FtpProtocolException e) {
    		throw new IOException(e);
    	}
    	int nb = 0, total = 0;
        byte[] buf = new byte[4096];
        File f = new File(fileToGet);
    	FileOutputStream os = new FileOutputStream(localPath + f);    	
    	while((nb = is.read(buf)) > 0) {
    		total += nb;
    		os.write(buf, 0, nb);		
    	}
    	
    	is.close();
    	os.close();
	}	

	public void disconnect() throws IOException {
		logger.info("Closed Connection to " + host);
		host = null;
	}

	private static List retrieveTokens(InputStream is, String extension) throws IOException {
		String line = null;
		List tokens = new ArrayList();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		while ((line = br.readLine()) != null) {
			extractToken(tokens, extension, line);
		}
		return tokens;
	}

	private static void extractToken(List tokens, String extension,
			String tobeParsed) {
		// Every token on the line is tested, not only the last field. Example: "-rw-r--r-- 1 ftp
		// ftp 1234 arial.ttf" with ".ttf" adds just "arial.ttf".
		StringTokenizer st = new StringTokenizer(tobeParsed, DELIMITERS);
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token.endsWith(extension))
				tokens.add(token);
		}
	}

	/**
	 * Manual run: connects, saves the raw listing to a local file, then prints the ".ttf" names.
	 */
	public static void main(String[] args) {

		try {
			FtpClientAdapter f = new FtpClientAdapter();    					
	        f.connect("build-host.example", "anonymous", "default", "/builder/maven-proxy/repo/3rdparty-fonts");
	        f.writeFileList("c:/Temp/ftp/", "ftpList.txt");

			List fileNameList = f.retrieveFileList(".ttf");
			System.out.println("list: " + fileNameList.toString());
        } catch (IOException e) {
			System.out.println("FTP download failed: " + e);
		}
	}
}
