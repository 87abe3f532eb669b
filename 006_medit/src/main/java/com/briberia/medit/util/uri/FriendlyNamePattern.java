/*
 * Holds one friendly-name rule: a URI regex, short and long name formats, an optional custom
 * parser class name and an incremental copy group number. These five values are stored as XML
 * attributes through Javolution. Setters do more than assign: setUriPattern compiles the regex,
 * setCustomParser instantiates the named class, and setIncrementalCopyGroup parses a number with
 * fallback 1. Because XML reading goes through those setters, loading a rule also compiles its
 * pattern and creates its parser.
 */
package com.briberia.medit.util.uri;

import com.briberia.medit.util.uri.customparser.CustomURIParser;

import java.io.StringReader;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javolution.io.AppendableWriter;
import javolution.text.TextBuilder;
import javolution.xml.XMLBinding;
import javolution.xml.XMLFormat;
import javolution.xml.XMLObjectReader;
import javolution.xml.XMLObjectWriter;
import javolution.xml.XMLSerializable;
import javolution.xml.stream.XMLOutputFactory;
import javolution.xml.stream.XMLStreamException;
import javolution.xml.stream.XMLStreamWriter;

public class FriendlyNamePattern implements XMLSerializable {

	protected static final XMLFormat<FriendlyNamePattern> XML_FORMAT 
		= new XMLFormat<FriendlyNamePattern>(FriendlyNamePattern.class) {
		public void read(final InputElement xml, FriendlyNamePattern pattern)
		throws XMLStreamException {
			// Missing attributes read as "", so an absent uriPattern compiles to a pattern that
			// matches the empty string.
			pattern.setUriPattern(xml.get("uriPattern", "", String.class));
			pattern.setShortFriendlyNameFormat(xml.get("shortFriendlyNameFormat", "", String.class));
			pattern.setLongFriendlyNameFormat(xml.get("longFriendlyNameFormat", "", String.class));
			pattern.setCustomParser(xml.get("customParser", "", String.class));
			// An absent or non-numeric group falls back to 1 inside the setter.
			pattern.setIncrementalCopyGroup(xml.get("incrementalCopyGroup", "", String.class));
		}
		public void write(FriendlyNamePattern pattern, final OutputElement xml)
		throws XMLStreamException {
			xml.add(pattern.getUriPattern(), "uriPattern", String.class);
			xml.add(pattern.getShortFriendlyNameFormat(), "shortFriendlyNameFormat", String.class);
			xml.add(pattern.getLongFriendlyNameFormat(), "longFriendlyNameFormat", String.class);
			xml.add(pattern.getCustomParser(), "customParser", String.class);
			// The int is written as text so the read side can parse it back through
			// setIncrementalCopyGroup.
			xml.add(String.valueOf(pattern.getIncrementalCopyGroup()), "incrementalCopyGroup", String.class);
		}
	};
	
	private String uriPattern;
	private String shortFriendlyNameFormat;
	private String longFriendlyNameFormat;
	private String customParser;
	private CustomURIParser customParserInstance = null;
	
	/**
	 * A single Matcher bound to empty input; callers reuse it and must reset it with their own
	 * input, since a Matcher keeps match state.
	 */
	private Matcher compiledPattern = null;
	private int incrementalCopyGroup;
	

	public FriendlyNamePattern () {}

	public String getLongFriendlyNameFormat() {
		return longFriendlyNameFormat;
	}

	public void setLongFriendlyNameFormat(String longFriendlyNameFormat) {
		this.longFriendlyNameFormat = longFriendlyNameFormat;
	}

	public String getShortFriendlyNameFormat() {
		return shortFriendlyNameFormat;
	}

	public void setShortFriendlyNameFormat(String shortFriendlyNameFormat) {
		this.shortFriendlyNameFormat = shortFriendlyNameFormat;
	}

	public String getUriPattern() {
		return uriPattern;
	}

	public void setUriPattern(String uriPattern) {
		this.uriPattern = uriPattern;
		// An invalid regex throws PatternSyntaxException from here, which also aborts an XML read
		// of the rule.
		compiledPattern = Pattern.compile(uriPattern).matcher("");
	}
	
	public String toString() {
		return "uriPattern="+uriPattern+",shortFormat="+shortFriendlyNameFormat+",longFormat="+longFriendlyNameFormat;
	}

	public Matcher getCompiledPattern() {
		return this.compiledPattern;
	}
	
	/**
	 * Writes two sample patterns as a Vector to XML, prints it, wraps the text in a stream
	 * document, then reads the Vector back and prints it.
	 */
	public static void main(String[] args) {
		TextBuilder tbxml = TextBuilder.newInstance();
		AppendableWriter pw = new AppendableWriter().setOutput(tbxml);
		XMLBinding xmlBinding = new XMLBinding();
		xmlBinding.setAlias(FriendlyNamePattern.class, "FriendlyNamePattern");
		XMLObjectWriter writer;
		try {
			writer = XMLObjectWriter.newInstance(pw);
			writer.setIndentation("\t");
			writer.setBinding(xmlBinding);
			
			FriendlyNamePattern pattern = new FriendlyNamePattern();
			pattern.setUriPattern("test1");
			pattern.setLongFriendlyNameFormat("test1");
			pattern.setShortFriendlyNameFormat("test1");
			FriendlyNamePattern pattern2 = new FriendlyNamePattern();
			pattern2.setUriPattern("test2");
			pattern2.setLongFriendlyNameFormat("test2");
			pattern2.setShortFriendlyNameFormat("test2");
			
			Vector v = new Vector();
			v.add(pattern);
			v.add(pattern2);
			
			writer.write(v, "FriendlyNamePatterns", Vector.class);				
			writer.flush();
			System.out.println(tbxml);
			
			TextBuilder tbxmlp = TextBuilder.newInstance();
			AppendableWriter pwp = new AppendableWriter().setOutput(tbxmlp);

			XMLOutputFactory xmlof = XMLOutputFactory.newInstance();
			xmlof.setProperty("javolution.xml.stream.indentation", "/t");
			XMLStreamWriter xsw = xmlof.createXMLStreamWriter(pwp);
	
			xsw.writeStartDocument();
			xsw.writeCharacters(tbxml.toText().toString());
			xsw.writeEndDocument();
			xsw.flush();
			
			System.out.println(tbxmlp.toText().toString());
			
			
			XMLObjectReader reader = XMLObjectReader.newInstance(new java.io.StringReader((tbxml).toText().toString()));
		    reader.setBinding(xmlBinding);

		    while (reader.hasNext()) {
		        Vector vr = reader.read("FriendlyNamePatterns", Vector.class);
		        System.out.println(vr);
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCustomParser() {
		return customParser;
	}

	public void setCustomParser(String customParser) {
		this.customParser = customParser;
		// A null or empty name leaves any earlier parser instance in place. The class needs a
		// public no-argument constructor and must implement CustomURIParser; on failure the stack
		// trace is printed and the previous instance is kept.
		if ((customParser != null) && (!customParser.equals(""))) 
		{
			try {
				customParserInstance = (CustomURIParser)Class.forName(customParser).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public CustomURIParser getCustomParserInstance() {
		return customParserInstance;
	}
	
	/**
	 * "3" gives 3, while "abc", "" or null give 1. Before any call the field is 0.
	 */
	public void setIncrementalCopyGroup(String group) {
		if ((group != null) && (group.length() !=0))
		{
			try {
				incrementalCopyGroup = Integer.parseInt(group);
			} catch (NumberFormatException nfe) {
				incrementalCopyGroup = 1;
			}
		} else {
			incrementalCopyGroup = 1;
		}
	}
	public int getIncrementalCopyGroup() {
		return incrementalCopyGroup;
	}
	
}
