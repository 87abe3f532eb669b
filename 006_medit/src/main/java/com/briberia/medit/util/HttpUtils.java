package com.briberia.medit.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;

/**
 * Downloads one URL into a local directory, naming the file after the last path segment of the
 * URL.
 */
public class HttpUtils {

	static Logger logger = Logger.getLogger(HttpUtils.class);
	
	public final static String PATH_DELIMITER = "/";

	/**
	 * Downloads generic file from urlString and stores it into destinationDirectory.
	 *  
	 * @param urlString the complete url where to recover the file
	 * @param destinationDirectory the directory where to save the downloaded file
	 * @throws IOException
	 */
	public static void download(String urlString, String destinationDirectory) throws IOException {
		// Starts as "" so the catch block can log even when the failure happens before a name is
		// derived.
		String filename = "";
		try {
			int bytesRead = -1;			

			//add PATH_DELIMITER to destination path
			if (destinationDirectory.length() > 0) {
				if (!destinationDirectory.endsWith(PATH_DELIMITER))
					destinationDirectory += PATH_DELIMITER;
			}

			URL url = new URL(urlString);
			URLConnection urlConnection = url.openConnection();
			if (urlConnection instanceof HttpURLConnection) {
				// Applies only to HTTP connections. A connect timeout becomes ConnectException,
				// which the font installer treats as a reason to stop trying the remaining fonts.
				urlConnection.setConnectTimeout(5000);
				 ((HttpURLConnection) urlConnection).setRequestMethod("GET");
				 try {
					 ((HttpURLConnection) urlConnection).connect();
				 } catch (SocketTimeoutException e) {
					 throw new ConnectException(e.getMessage());
				 }
			}			

			// retrieve filename
			
			urlString = urlString.replaceAll("%20","");
			// Example: ".../fonts/My%20Font.ttf" becomes "MyFont.ttf" after the "%20" removal.
			String[] items = urlString.split(PATH_DELIMITER);
			filename = items[items.length - 1];
			
			InputStream urlIS = urlConnection.getInputStream();

			int responseCode = 200; // HttpURLConnection are only used for http downloads, otherwise don't even check the responseCode
			if (urlConnection instanceof HttpURLConnection)
				responseCode = ((HttpURLConnection) urlConnection).getResponseCode();
			
			// A non-200 HTTP reply writes nothing and throws nothing, so the caller cannot tell it
			// apart from success.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				byte[] buf = new byte[4096];

				File fileDownloaded= new File(destinationDirectory + filename);

				FileOutputStream fromUrlOutputStream = new FileOutputStream(fileDownloaded);			
				logger.info("Ready to download " + filename + " " + urlConnection.getContentLength() + " bytes");

				int counterBites = 0;
				int totBytes = urlConnection.getContentLength();
				while ((bytesRead = urlIS.read(buf)) > 0) {
					counterBites += bytesRead;
					fromUrlOutputStream.write(buf, 0, bytesRead);
					logger.debug(counterBites + " of " + totBytes + " " + ((float)counterBites/totBytes)*100 + "% done");
				}

				fromUrlOutputStream.close();

				logger.info("Download completed " + filename + " - " + counterBites + " of " + totBytes + " done");
			}
			if (url.openConnection() instanceof HttpURLConnection)
				((HttpURLConnection) urlConnection).disconnect();
		} catch (IOException ioex) {
        	// Every IOException is logged with the file name and URL, then rethrown unchanged.
        	logger.error("Unable to download: " + filename + " from " + urlString);
        	throw ioex;
        }
	}
}
