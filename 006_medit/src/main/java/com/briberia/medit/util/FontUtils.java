package com.briberia.medit.util;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.briberia.medit.framework.MirandaEditorSettings;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.URL;
import java.util.List;

import javax.jnlp.UnavailableServiceException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * At build time this class writes fontList.xml from the .ttf names in an FTP directory. At run
 * time it downloads any listed font missing from the JRE font directory, fetching it from the Web
 * Start codebase.
 */
public class FontUtils {

	/**
	 * This classpath location must match the path that createFontListFile writes under its output
	 * directory.
	 */
	public static String PATH_FONTLIST = "/com/briberia/medit/util/fontList.xml";

	static Logger logger = Logger.getLogger(FontUtils.class);
	
	public final static String CURRENT_DIRECTORY = "";
	public final static String PATH_DELIMITER = "/";	
	public final static String FONT_DIR = "fonts/";
	public final static String FONT_LIST_FILENAME = "fontList.xml";
	public final static String FONT_LIST_TAG = "fontList";
	
	static String fontDirectory = null;
	
	/**
	 * Resolved once and cached. java.home is the running JRE, so fonts are installed into its
	 * lib/fonts directory.
	 */
	private static String getFontDirectory() {
		if (fontDirectory == null) {
			fontDirectory = FontUtils.getJavaHome() + "/lib/fonts";
			logger.info("Local font directory his: " + fontDirectory);
		}
		return fontDirectory;
	}

	private static String getJavaHome() {
	    return System.getProperty("java.home");
	}
	
	/**
	 * Given the list of the fonts in the remote fonts directory, create the fontList.xml file.
	 * @return the content of the fontList.xml file.
	 */
	private static String createFontListFileContent() 
	throws IOException, ParserConfigurationException, TransformerConfigurationException, TransformerException  {
		List fontList = FontUtils.retrieveFontList();
		
		// create structured fontList xml
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = fact.newDocumentBuilder();
		Document doc = builder.newDocument();
		// Each font file name becomes an element name under the fontList root, so names must be
		// valid XML names, or createElement throws a DOMException.
		Element fontListElem =  (Element) doc.createElement(FONT_LIST_TAG);
		for (int i = 0; i < fontList.size(); i++) {
			fontListElem.appendChild(doc.createElement((String) fontList.get(i)));
		}
		DOMSource domSource = new DOMSource(fontListElem);  
		StringWriter outUtf8 = new StringWriter();
		StreamResult result = new StreamResult(outUtf8);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		// need to set this to enable correct indenting (Xalan version)  
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "3");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");			
		transformer.transform(domSource, result);    					
		return outUtf8.getBuffer().toString();
	}
	/**
	 * Retrieves the names of the .ttf files contained into the remote font directory.
	 * @return the list of the font file names
	 * @throws IOException
	 */
	private static List retrieveFontList() throws IOException {
		// Connects anonymously. Only bare names come back, because extractToken splits each
		// listing line on whitespace.
		FtpClientAdapter f = new FtpClientAdapter();    					
        f.connect("build-host.example", "anonymous", "default", "/builder/maven-proxy/repo/3rdparty-fonts");
		
        // we just need the ttf file in the remote dir
		List fontNameList = f.retrieveFileList(".ttf");
		f.disconnect();
		return fontNameList;
	}
	
	/**
	 * Generates the fontList.xml file
	 * 
	 * @param outputPath the destination path
	 */
	public static void createFontListFile(String outputPath)
	throws IOException, ParserConfigurationException, TransformerConfigurationException, TransformerException {
		// Must stay in step with PATH_FONTLIST so that checkAndInstall finds the generated file on
		// the classpath.
		FileUtils.write(createFontListFileContent(), outputPath + "/com/briberia/medit/util/fontList.xml");
	}
	
	/**
	 * Install fonts defined into the fontList.xml file located into build path,
	 * if not already installed.
	 * 
	 * @return true if any font has been installed, false otherwise
	 */	
	public static boolean checkAndInstall() throws IOException, FontFormatException {
		// Any parse or lookup failure is logged and turned into false, so a missing list never
		// stops the caller.
		boolean ok = false;
		try {
			Document doc = JGraphEditorSettings.parse(JGraphEditorResources.getInputStream(PATH_FONTLIST));
			ok = installFonts(doc);
		} catch (Exception e) {
			logger.error("Unable to parse fontList.xml file. ex=" + e);
		}	
		return ok;
	}
	
	/**
	 * For each font specified into fontList.xml document provided as argument,
	 * checks whether it is already installed and, if not, downloads it from the remote
	 * repository into the local font directory.
	 * 
	 * @param doc fontList.xml document
	 * @return true if any font has been installed, false otherwise
	 */
	private static boolean installFonts(Document doc) {
		boolean ok = false;
		
		if (doc != null) {
			Node rootNode = MirandaEditorSettings.getFirstSubNodeByName(doc, FONT_LIST_TAG);
			List children = MirandaEditorSettings.getAllElementSubNodes(rootNode);
	    	for (int i = 0; i < children.size(); i++) {
	    		Node n = (Node)  children.get(i);
	    		
	    		// Node names are the font file names, as written by createFontListFileContent.
	    		if (!isFontInstalled(n.getNodeName())) {
	    			try {
	    				installFont(n.getNodeName());
	    				// Becomes true once any single font installs, even if others then fail.
	    				ok = true;
	    			} catch (UnavailableServiceException e1) {
	    				logger.info("unable to install font: " + n.getNodeName());
	    			} catch (ConnectException e) {
	    				// no point to try the other fonts
	    				logger.info("unable to install fonts: " + e.getMessage());
	    				break;
	    			} catch (IOException e2) {
	    				logger.info("unable to install font: " + n.getNodeName());
	    			}
	    		}
	    	}
		}
		return ok;
	}

	/**
	 * Checks if fontName is present into the local font directory
	 * @param fontName the font file name
	 * @return true if the font file exists
	 */
	private static boolean isFontInstalled(String fontName) {
		String fontDir = getFontDirectory();
		// The delimiter is added only when missing. An empty directory leaves the path relative to
		// the working directory.
		if (fontDir.length() > 0) {
			if (!fontDir.endsWith(PATH_DELIMITER))
					fontDir += PATH_DELIMITER;
		}
		return (new File(fontDir + fontName).exists());
	}
	
	private static void installFont(String fontName) throws UnavailableServiceException, IOException {
		download(fontName, getFontDirectory());
	}

	private static void download(String fontName, String destinationPath) throws UnavailableServiceException, IOException {
		HttpUtils.download(getFontUrl(WebstartUtils.getCodebase(), fontName), destinationPath);
	}
	
	/**
	 * Only the codebase protocol and authority are kept and its path is dropped, so a codebase
	 * under /app/ still fetches from /fonts/<name> at the server root.
	 */
	private static String getFontUrl(URL codebase, String fontName) {
		// can not use File to create the path because on Windows File produces "\" instead of "/"
		String url = codebase.getProtocol() + "://" + codebase.getAuthority() + PATH_DELIMITER + 
					FontUtils.FONT_DIR + fontName;
		return url;
	}
	
	/**
	 * Returns the visual bounds of the rendered glyphs for this graphics context, not the advance
	 * width. Empty text makes TextLayout throw IllegalArgumentException.
	 */
	public static Rectangle2D getTextLayoutBounds(Graphics2D g2, Font font, String text) {
		// Get the FontRenderContext from the Graphics2D object
		FontRenderContext frc = g2.getFontRenderContext();
		// Now construct a TextLayout from it.
		TextLayout layout = new TextLayout(text, font,frc);
		// And ask the TextLayout for its bounds
		return layout.getBounds();		
	}

	/**
	 * Generates the fontList.xml file into the directory given as first argument
	 * (target/classes by default).
	 * 
	 * @param args
	 */
	public static void main(String[] args) throws IOException, ParserConfigurationException, TransformerConfigurationException, TransformerException {
		// The default is the build's class output directory, so the generated list ends up on the
		// classpath.
		String outputPath = "target/classes";
		if (args.length > 0) {
			System.out.println("GENERATING FONTLIST IN DIRECTORY : " + args[0]);
			outputPath = args[0];
		} 
		FontUtils.createFontListFile(outputPath);
	}
}
