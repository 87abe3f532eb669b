package com.briberia.medit.util;

import com.jgraph.editor.JGraphEditorResources;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtil {
	static Logger logger = Logger.getLogger(XmlUtil.class);

	/**
	 * Method to serialize xml DOM to a String
	 * 
	 * @throws java.io.IOException
	 */

	public static String serialize(Node node) throws IOException {
		OutputFormat format = new OutputFormat();

		// initialize StringWriter instance
		StringWriter result = new StringWriter();

		// initialize Serializer instance
		XMLSerializer serializer = new XMLSerializer(result, format);

		switch (node.getNodeType()) {

		case Node.DOCUMENT_FRAGMENT_NODE:
			serializer.serialize((DocumentFragment) node);
			break;

		case Node.DOCUMENT_NODE:
			serializer.serialize((Document) node);
			break;

		case Node.ELEMENT_NODE:
			serializer.serialize((Element) node);
			break;

		default:
		}

		return result.toString();

	}

	/**
	 * Method to extract a DOM Document from xml String Buffer
	 * 
	 * @param sb
	 *            The StringBuffer containing xml
	 * @return The DOM document
	 * @throws javax.xml.parsers.ParserConfigurationException
	 * @throws org.xml.sax.SAXException
	 * @throws java.io.IOException
	 */
	public static Document extractDocument(StringBuffer sb)
			throws ParserConfigurationException,
			SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory
				.newDocumentBuilder();
		BufferedReader in = new BufferedReader(
				new StringReader(sb.toString()));

		Document document = builder.parse(new InputSource(in));
		return document;
	}

	/**
	 * Method to read a file into a StringBuffer
	 * 
	 * @return The StringBuffer
	 */
	public static StringBuffer readFile(File backupFile) {
		StringBuffer sb = new StringBuffer();
		try {
			BufferedReader in = new BufferedReader(
					new InputStreamReader(
							JGraphEditorResources.getInputStream(backupFile.getPath())));
			String s;
			while ((s = in.readLine()) != null) {
				sb.append(s);
			}

		} catch (MalformedURLException ex) {
			logger.error("unable to read data from file=" + backupFile + "ex="
					+ ex);
		} catch (FileNotFoundException ex) {
			logger.error("unable to read data from file=" + backupFile + "ex="
					+ ex);
		} catch (IOException ex) {
			logger.error("unable to read data from file=" + backupFile + "ex="
					+ ex);
		}
		return sb;
	}

	/**
	 * Method to write a StringBuffer to a File
	 * 
	 * @param backupFile
	 *            the File
	 * @param xmlBuffer
	 *            the StringBuffer
	 */
	public static void writeFile(File backupFile, StringBuffer xmlBuffer) {
		// Output is flushed but not closed, and errors are logged and rethrown unchecked, so the
		// caller can tell whether the write succeeded.
		try {
			BufferedWriter out = new BufferedWriter(
					new OutputStreamWriter(
							JGraphEditorResources.getOutputStream(backupFile.getPath())));
			BufferedReader reader = new BufferedReader(
					new StringReader(xmlBuffer.toString()));
			String s;
			while ((s = reader.readLine()) != null) {
				out.write(s);
				out.newLine();
			}
			out.flush();
		} catch (FileNotFoundException ex) {
			logger.error("unable to write data to file=" + backupFile + "ex="
					+ ex);
			throw new RuntimeException("unable to write data to file=" + backupFile, ex);
		} catch (IOException ex) {
			logger.error("unable to write data to file=" + backupFile + "ex="
					+ ex);
			throw new RuntimeException("unable to write data to file=" + backupFile, ex);
		}
	}

	/**
	 * Method to retrieve an xml property
	 */
	public static String getValue(Node node, String attributeName) {
		NamedNodeMap attributes = node.getAttributes();
		Node attribute = attributes.getNamedItem(attributeName);
		return attribute.getNodeValue();
	}

	/**
	 * Method to get the xml nodes at a particular hierarchal level valid only if
	 * there is one root node
	 * 
	 * @param document
	 *            the DOM Document
	 * @param rootNodeName
	 *            the node name of the root element
	 * @return The the list containing child nodes of the root element of this
	 *         xml document.
	 */
	public static NodeList getChildNodes(Document document, String rootNodeName) {
		NodeList documentNodes = document.getChildNodes();
		Node rootNode = null;
		for (int i = 0; i < documentNodes.getLength(); i++) {
			if (documentNodes.item(i).getNodeName().equals(rootNodeName)) {
				rootNode = documentNodes.item(i);
				break;
			}
		}
		if (rootNode != null) {
			return rootNode.getChildNodes();
		}
		return null;
	}

}
