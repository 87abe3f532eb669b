package com.briberia.commons.copy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public class ZipUtil {
    public static void addToZip(String data, String entryName,
			ZipOutputStream out) throws IOException {
    	ZipEntry entry = new ZipEntry(entryName);
        out.putNextEntry(entry);
        
        try {
            // The characters are encoded with the platform default charset.
            IOUtils.copy(new StringReader(data), out);
            out.flush();
        } finally {
            // Closing the stream not enough
            out.closeEntry();
            // Flushes all pending data and writes it out 
            // to the underlying stream
            out.flush(); 
        }
    }
    
    /**
     * This method closes the input stream upon exit
     * 
     * @param in
     * @param entryName
     * @param out
     * @throws IOException
     */
    public static void addToZip(InputStream in, String entryName,
        ZipOutputStream out) throws IOException {
    	try {
    		ZipEntry entry = new ZipEntry(entryName);
    		// putNextEntry closes any entry that is still open. closeEntry in the finally block
    		// ensures the next call starts from a closed state.
    		out.putNextEntry(entry);
    		try {
    			IOUtils.copy(in, out);
    			out.flush(); 
    		} finally {
    			// Closing the stream not enough
    			out.closeEntry();    	        
    			// Flushes all pending data and writes it out 
    			// to the underlying stream
    			out.flush(); 
    		}
    	} finally {
    		//Safe closing
    		if (in!=null) {
    			// Close errors on the input are swallowed so that they cannot hide an exception
    			// thrown while copying.
    			try { in.close(); } catch (IOException ioe) {}
    		}
    	}
    }
    
    public static void addToZip(File file, String entryName, ZipOutputStream out)
			throws IOException {
    	if(file.isDirectory()) {
    		File[] childs = file.listFiles();
    		for (int x = 0; x < childs.length; x++) {
    			// Entry names always use "/", whatever the platform. The separator is added only
    			// when one is missing, so "dir/" plus "a" gives "dir/a".
    			addToZip(childs[x], entryName
    					+ (entryName.endsWith("/") ? "" : "/")
    					+ childs[x].getName(), out);
    		}
    	} else {
    		// The stream opened here is closed by the InputStream overload.
    		addToZip(new FileInputStream(file), entryName, out);
    	}
    }
}
