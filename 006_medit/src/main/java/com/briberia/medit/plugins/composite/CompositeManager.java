/*
 * Converts composites between in-editor graphs and stored widget jars, working in a per-process
 * temporary directory. A static block creates that directory when the class loads, and the
 * singleton registers a shutdown hook that deletes it. getCompositeFile writes the graph's SMIL as
 * an .mpf inside a folder skeleton, jars it uncompressed and returns the jar bytes. The
 * getComposite overloads go the other way, chained: composite model or URL to widget bean, bean
 * bytes to a .mwf file in the temp directory, file to the .mpf entry inside it, and SMIL bytes to
 * a headless graph wrapped in a CompositeBusinessObject. Paths built from names pass through
 * checkInTempDir before use.
 */
package com.briberia.medit.plugins.composite;

import com.jgraph.editor.JGraphEditorSettings;
import com.briberia.common.util.FileUtilities;
import com.briberia.medit.MEdit;
import com.briberia.medit.graph.MEditCellViewFactory;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.graph.MEditGraphLayoutCache;
import com.briberia.medit.plugins.layout.LayoutFile;
import com.briberia.medit.plugins.smil.MirandaSmilAction;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BinaryHolder;
import com.briberia.monako.data.bean.widget.WidgetBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.GraphLayoutCache;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompositeManager {
    private static final Logger logger = Logger.getLogger(CompositeManager.class);

    /**
     * Created on the first getInstance call, which also registers the shutdown hook.
     */
    private static CompositeManager cm;

    private static final String TEMP_DIR = "tmpCreator2"; 
    public static final String DOT_MWF = ".mwf";
    public static final String DOT_MPF = ".mpf";

    private static final boolean DEBUG = false;
    
    /**
     * Stays null unless one of the static block's attempts succeeds; every temp path is built
     * under it.
     */
    private static File tempDir = null;
    
    static {     
        // Up to five attempts, each followed by a half-second pause, including the attempt that
        // succeeds.
        boolean success = false;
        int count = 0;
        
        while (!success && count < 5)
        {
            try {
                count ++;
                // createTempFile reserves a unique name; deleting the file frees that name for
                // mkdir.
                File z = File.createTempFile(TEMP_DIR, "");                
                z.delete();
                if (z.mkdir()) {
                    logger.info("Temporary dir created: " + z.getAbsolutePath());
                    tempDir = z;
                    // deleteOnExit removes only an empty directory, so the filled tree is left to
                    // deleteTempDir in the shutdown hook.
                    tempDir.deleteOnExit();
                    success = true;  
                } else {
                    logger.warn("Could not create " + z);
                }   
            } catch (Exception e) {
                logger.error("Could not create ", e );
            }            

            try { Thread.sleep(500); } catch (Exception e) {}
        }
        
        if (!success) {
            logger.error("Temporary dir could not be created!");
        }
    }
 
    /**
     * Needs MEdit.editor and its settings to exist before the first getInstance call.
     */
    private CompositeManager() {
        registerToFrameworkShutdownHook();
    }

    public static CompositeManager getInstance() {
        if (cm == null) {
            cm = new CompositeManager();
        }

        return cm;
    }

    private void registerToFrameworkShutdownHook() {
        MEdit.editor.getSettings().addShutdownHook(new JGraphEditorSettings.ShutdownHook() {
            public void shutdown() {
                deleteTempDir();
            }
        });
    }
    
    /**
     * Example: uniqueName "u1", compositeName "Logo" gives jar tmp/u1/Logo.mwf built from
     * tmp/u1/Logo/, whose root holds "Logo.mpf" plus the skeleton folders. That is the entry name
     * getComposite(URI) later looks up. Returns null for a null graph.
     */
    public byte[] getCompositeFile(JGraph graph, String compositeName, String uniqueName, LayoutFile layoutFile) throws Exception {
		if (graph == null) {
			return null;
        }
        long ijk1 = System.currentTimeMillis();
        
        // Create SMIL
        String str = MirandaSmilAction.getFirstSmilRepresentation(graph,false, layoutFile);

        // create jar
        File parent = new File(tempDir + File.separator + uniqueName);
        File child = new File(tempDir + File.separator + uniqueName + File.separator + compositeName + DOT_MWF);
        File myFile = new File(tempDir + File.separator + uniqueName + File.separator + compositeName + File.separator + compositeName + DOT_MPF);                
        // Each target is checked before anything is created, so a name that would resolve outside
        // tempDir throws before any write.
        checkInTempDir(parent);
        checkInTempDir(child);
        checkInTempDir(myFile);
        // Also creates the folder myFile lives in, so it must run before the MPF is written.
        File file = createTempWidgetStructure(parent, compositeName);

        // write the MPF
        
        String s = new String(str.getBytes("UTF-8"), "UTF-8");
        // The writer encodes the SMIL text as UTF-8 on disk.
        OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(myFile), "UTF-8");
        out.write(s);
        out.flush();
        out.close();
        
        JarMaker jmz = new JarMaker(child);
        // Passing the composite folder as both root and exclude path makes entry names relative to
        // it.
        jmz.addDirectory(file,file);
        jmz.close();
        jmz = null;
        
        // The whole jar is read into memory; the temp files stay until the shutdown hook deletes
        // the directory.
        byte[] bb = getBytesFromFile(child);
        
        long ijk2 = System.currentTimeMillis();
        
        logger.debug("Time to create jar : " + (ijk2 - ijk1));
        
        return bb; 
    }

    /**
     * Creates the actual CompositeBusinessObject for the model
     * @param compositeModel the model in case the containing copmonent (which may have a location) is NOT the one on which we have to do this
     * @param compositeComponentNode the actual serialized component
     * @return the composite business object, or null on failure
     */
    public CompositeBusinessObject getComposite(CompositeModel compositeModel, Node compositeComponentNode)
    {
        String location = compositeModel.getLocation();

        // A blank or whitespace-only location aborts before any DAO call.
        if ((location == null) || (location.trim().length() == 0)) {
            logger.warn("Aborting composite retrieval due to null/empty URL: " + location);
            return null;
        }

        String myUuid;
        String myName = compositeModel.getName();

        BeanDAO beanDAO;
        try {
            beanDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.WIDGETS);
            URL url = new URL(location);
            // A malformed URL throws here and falls through to the outer catch, returning null.
            myUuid = DaoUrlEncoder.getInstance().decodeUuid(url);

            byte[] binaryData = null;
            
            // A database hit supplies the bytes and replaces the model's name with the bean's
            // friendly name.
            try {// retrieve contents from DB
                WidgetBean wb = (WidgetBean)beanDAO.retrieve(myUuid);
                binaryData = wb.getBinary().getBinaryData();
                myName = wb.getFriendlyName();
            } catch (NotFoundException nfe) {
                // not in the DB : seek for the compositeBO node embedded inside this composite's node
                logger.warn("Failed to retrieve bean from path: " + location);

                // Fallback: each COMPOSITE_CONTENT child may rename the composite through its name
                // attribute, and its first CDATA child holds the Base64 jar. The break leaves only
                // the inner loop, so a later COMPOSITE_CONTENT child overwrites the earlier bytes.
                NodeList compositeComponentNodes = compositeComponentNode.getChildNodes();

                for (int i = 0; i < compositeComponentNodes.getLength(); i++) {
                    Node _compositeComponentNode = compositeComponentNodes.item(i);
                    String name = _compositeComponentNode.getNodeName();

                    if (name.equals(CompositeBusinessObject.COMPOSITE_CONTENT)) {
                        NodeList compositeContentNodes = _compositeComponentNode.getChildNodes();

                        Node _compositeName = _compositeComponentNode.getAttributes().getNamedItem(CompositeBusinessObject.COMPOSITE_NAME_ATTR);
                        if (_compositeName != null) {
                            myName = _compositeName.getNodeValue();
                        }

                        for (int j=0; j < compositeContentNodes.getLength(); j++) {
                            Node cDataChildNode = compositeContentNodes.item(j);

                            if (cDataChildNode.getNodeType() == Node.CDATA_SECTION_NODE) {
                                CDATASection cDataNode = (CDATASection)cDataChildNode;
                                String base64Str = cDataNode.getData();
                                binaryData = Base64.decodeBase64(base64Str.getBytes());
                                break;
                            }
                        }
                    }
                }

                // Put bean binary in DB so it's available for others. 
                if (binaryData != null) {
                    // The bean is stored under the URL's own UUID, so the next lookup of this
                    // location finds it in the database.
                    logger.info("Creating composite : " + myName + " from compositeContent.");
                    WidgetBean bean = new WidgetBean();

                    bean.setPath("Library");
                    BinaryHolder binary = new BinaryHolder();
                    binary.setBinaryData(binaryData);
                    bean.setUUID(myUuid);
                    bean.setBinary(binary);
                    bean.setFriendlyName(myName);
                    beanDAO.create(bean);

                    logger.info("Saved composite : " + myName + " under " + location);
                }
            }
            
            // A null binaryData passes through and yields null from the byte overload.
            return getComposite(binaryData, myUuid, myName);
        } catch (Exception e) {
            logger.error("Could not get CompositeBusinessObject from url : \"" + location + "\"", e);
            return null;
        }
    }    
    
    /**
     * Writes the jar to tempDir/id/compositeName.mwf and parses it from there. Example: id "abc",
     * name "Logo" gives tmp/abc/Logo.mwf, from which "Logo.mpf" is read.
     */
    public CompositeBusinessObject getComposite(byte[] bytes, String id, String compositeName) throws Exception {			
		if (bytes == null) {
			return null;
		} else {
			File z = new File(tempDir + File.separator + id + File.separator + compositeName + ".mwf");
			checkInTempDir(z);
			// mkdir creates one level only, so tempDir itself must already exist.
			new File(tempDir + File.separator + id).mkdir();

        	FileOutputStream out = new FileOutputStream(z);
        	
        	out.write(bytes);
        	out.flush();
        	out.close();
        	
            return getComposite(z.toURI());
		}
	}
	
	/**
	 * Resolves the URL to its stored widget and parses its bytes under the stored UUID and
	 * friendly name. An undecodable URL or any failure gives null.
	 */
	public CompositeBusinessObject getComposite(URL url)
	{
		// since it's a widget url, decode the uuid
		String id = DaoUrlEncoder.getInstance().decodeUuid(url);
		if (id == null)
			return null;

		try {
			WidgetBean widget = (WidgetBean)DAOManager.getFactory().getBeanDAO(BeanClassEnum.WIDGETS).retrieve(id);
			return getComposite(widget.getBinary().getBinaryData(), widget.getUUID(), widget.getFriendlyName());			
		} catch (Exception e) {
			logger.error("Could not get widget from url : " + url, e);
			return null;
		}
	}
	
    /**
     * Returns a ComposteBO from a widget file (a jar file).
     * 
     * @param fileLocation
     *            a URI pointing at the file where the widget jar file is
     *            located
     * @return the corresponding composite business object
     */
    public CompositeBusinessObject getComposite(URI fileLocation) throws Exception {
		File f = new File(fileLocation);
        JarResources jarResources = new JarResources(f);
        
        String path = f.getName();
        // The composite name is the file name up to its last dot; the MPF inside the jar must
        // carry that same name, for example "Logo.mwf" reads "Logo.mpf".
        String compositeName = path.substring(0, path.lastIndexOf("."));

        // A file name whose only dot is its first character gives an empty name, which is
        // replaced by "null" before the lookup.
        if (compositeName.equals("")) {
        	compositeName = "null";
        }

        byte[] mpfFile = jarResources.getResource(compositeName + DOT_MPF);

        return getComposite(mpfFile);
    }
    
    public CompositeBusinessObject getComposite(byte[] smilDescription) throws Exception {
    	// A fresh layout cache per call keeps each parsed composite's views separate.
    	return getComposite(smilDescription, new MEditGraphLayoutCache());
    }
    
    public CompositeBusinessObject getComposite(byte[] smilDescription, GraphLayoutCache lCache) throws Exception {
        MEditGraph graph = null; 

        // The factory is set before the graph is created, so the graph's views come from it.
        lCache.setFactory(new MEditCellViewFactory());
        graph = (MEditGraph)MEdit.createGraph(lCache);
        graph.setHeadless(true);
        graph.setMoveable(false);

        MirandaSmilAction.updateGraph(graph, smilDescription);

        CompositeBusinessObject cbo = new CompositeBusinessObject();
        ((MEditDefaultGraphModel)graph.getModel()).setCompositeBo(cbo);
        cbo.setValue(graph);
        
        return cbo;
    }
    
    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator suffix
     * matters: with base /tmp/tmpCreator2123, a path /tmp/tmpCreator21234/x shares the prefix but
     * is rejected, and tempDir itself is rejected too.
     */
    private static void checkInTempDir(File f) throws IOException {
        String base = new File(String.valueOf(tempDir)).getCanonicalPath();
        String path = f.getCanonicalPath();
        if (!path.startsWith(base + File.separator)) {
            throw new IOException("Path is outside the temporary directory: " + f);
        }
    }

    private static void deleteTempDir() {
        try {
            logger.info("Deleting temporary dir: " + tempDir.getAbsolutePath());
            // Called from the shutdown hook; failures are only logged.
            FileUtilities.deleteDir(tempDir);
        }
        catch (Exception e) {
            logger.error("Could not delete temp directory " + e.getMessage());
        }
    }

    /**
     * Builds an uncompressed jar (level 0). If the constructor fails it only logs, leaving
     * outStream null.
     */
    private class JarMaker {
        private File outputFile;
        private JarOutputStream outStream;
        
        public JarMaker(File outputFile) {
            try {
                this.outputFile = outputFile;
                outStream = new JarOutputStream(new FileOutputStream(this.outputFile));
                outStream.setLevel(0);
            } catch (Exception e) {
                logger.error("JarMaker - Could not create JAR", e);
            }
        }

        /**
         * Recursively adds pathName's contents, naming entries by path relative to excludePath
         * with backslashes turned into "/". Directory entries keep the leading "/" and gain a
         * trailing one, e.g. "/Scripts/"; file entries drop their first character, e.g.
         * "Logo.mpf". An exception stops the rest of that level and is only logged. Always returns
         * null.
         */
        public File addDirectory(File pathName, File excludePath) {
            try {
                if (pathName.equals(this.outputFile)) {
                    throw new Exception("Zip file cannnot be added to itself.");
                }
                
                File[] filelist = pathName.listFiles();
                
                // listFiles gives null for a non-directory or an I/O error, so nothing is added.
                if(filelist == null) return null; 

                for(int i=0; i<filelist.length; i++){
                    if(filelist[i].isDirectory()) {
                        String myPath = filelist[i].getPath().substring(excludePath.getPath().length());
                        myPath = myPath.replace('\\','/') + "/";

                        JarEntry jarEntry = new JarEntry(myPath);
                        outStream.putNextEntry(jarEntry);

                        addDirectory(filelist[i], excludePath);
                    }else {
                        FileInputStream fin = new FileInputStream(filelist[i]);
                        String fileName = filelist[i].getPath().substring(excludePath.getPath().length());
                        fileName = fileName.replace('\\','/').substring(1);
                        JarEntry jarEntry = new JarEntry(fileName);
                        outStream.putNextEntry(jarEntry);

                        // Copies in 1024-byte chunks; closeEntry ends this entry before the next
                        // putNextEntry.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = fin.read(buf)) > 0) {
                            outStream.write(buf, 0, len);
                        }
                        outStream.closeEntry();
                        fin.close();
                    }
                }
            } catch (Exception e) {
                logger.error("addDirectory - Could not add file", e);
            }
            
            return null;
        }

        public void close() {
            try {
                outStream.flush();
                // finish writes the jar's central directory; any exception during close is
                // swallowed.
                outStream.finish();
                outStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the whole file into one array: longer than Integer.MAX_VALUE is refused. The loop
     * stops when the array is full or read returns -1; a short read throws.
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        long length = file.length();
        if (length > Integer.MAX_VALUE) {            
            throw new IOException("File is too large : " + length);
        }

        byte[] bytes = new byte[(int)length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file : " + file.getName());
        }

        is.close();
        
        return bytes;
    }

    /**
     * Creates workDir/widgetName and its fixed subfolders, which appear in the jar as empty
     * directory entries. The returned folder becomes the jar root.
     */
    private File createTempWidgetStructure(File workDir, String widgetName) throws Exception {
        // Create the widget directory structure
        File dummyDir = new File(workDir + File.separator + widgetName + File.separator);
        dummyDir.mkdirs();
        
        File specialFile = new File(dummyDir, "Scripts/");
        specialFile.mkdirs();
        
        specialFile = new File(dummyDir, "Widgets/");
        specialFile.mkdirs();
        
        specialFile = new File(dummyDir, "Web_pages/");
        specialFile.mkdirs();
        
        specialFile = new File(dummyDir, "Images/Backgrounds/");
        specialFile.mkdirs();
        
        specialFile = new File(dummyDir, "Images/CrossPointSet/");
        specialFile.mkdirs();
        
        specialFile = new File(dummyDir, "Images/Links/");
        specialFile.mkdirs();

        return dummyDir;
    }
}
