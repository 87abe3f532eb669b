/*
 * Converts in both directions between script text in a line-based format and ActionJavaScriptData.
 * Reading expects a templateName line, then blocks that open with //START_BLOCK. Each block has
 * either a blockName line followed by actions closed by //END_BLOCK, or a single insertBlock line
 * that yields an empty named block. Each action sits between //START and //END and holds a name
 * line, optional param_ lines and template text. Writing copies a template resource named by the
 * data's script name: it rewrites the templateName line and replaces each insertBlock line with
 * the serialized block of that name. Action names map to classes through a static registry that
 * addActionModelEntry fills, and the reader uses mark and reset to look one line ahead.
 */
package com.briberia.medit.plugins.action;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ActionJavaScriptConverter {

    private static final Log log = LogFactory.getLog(ActionJavaScriptConverter.class);
	private static final int VALUE = 1;
	public static final String TEMPLATE_NAME_TOKEN = "templateName";
	public static final String INSERT_BLOCK_TOKEN = "insertBlock";
	public static final String START_BLOCK_TOKEN = "//START_BLOCK";
	public static final String END_BLOCK_TOKEN = "//END_BLOCK";
	public static final String BLOCK_NAME_TOKEN = "blockName";
	public static final String START_TOKEN = "//START";
	public static final String END_TOKEN = "//END";
	public static final String NAME_TOKEN = "name";
	public static final String PARAM_TOKEN = "param_";
	/**
	 * This map is static and shared by all converters; readActionNode creates the class registered
	 * for each action name by reflection.
	 */
	private static Map<String, String> actionModelNameToClassMap = new HashMap<String, String>();
	public static void addActionModelEntry(String  actionModel, String  className) {
		actionModelNameToClassMap.put(actionModel, className);
	}
	/**
	 * Replaces semicolons and newlines with spaces, removes double quotes, trims, then splits at
	 * '='. For example, name="Wait"; gives {"name", "Wait"}, and a line with no value after '='
	 * gets an empty value appended.
	 */
	private String[] getNameValuePair(String s) {
		String[] ss = s.replace(';',' ').replace('\n',' ').replaceAll("\"", "").trim().split("=");
        if (ss.length == 1) {
            ss = new String[] {ss[0], ""};
        }
        return ss;
	}
	private boolean isEOF(String s) {
        return s == null;
	}
	private void resetToMark(BufferedReader br) {
        try {
            br.reset();
        } catch (IOException ex) {
            log.error("Cannot resetToMark", ex);
        }
    }
	/**
	 * Marks before each read so that resetToMark can push the line back; the mark allows 1024
	 * characters of look-ahead. An I/O error is logged and reported as end of input.
	 */
	private String readNextLine(BufferedReader br) {
        try {
            if (br.markSupported()) {
                br.mark(1024); // große Zeile iO
            }
            return br.readLine();
        } catch (IOException ex) {
            log.error("Cannot readNextLine", ex);
            return null;
        }
    }
	/**
	 * A token must start the line, so leading whitespace prevents a match.
	 */
	private boolean hasToken(String line, String s) {
        if (s == null || line == null) return false;
        return line.startsWith(s);
    }
	/**
	 * Consumes lines up to and including the first one that starts with the token; returns false
	 * at end of input.
	 */
	private boolean findToken(BufferedReader br, String s) {
		String line = readNextLine(br);
        while (!isEOF(line)) {
			if (hasToken(line, s)) {
                return true;
            }
			line = readNextLine(br);
		}
        return false;
    }
	/**
	 * Reads exactly one line and returns it only if it starts with the token, otherwise null.
	 */
	private String readName(BufferedReader br, String s) {
		String line = readNextLine(br);
		if (hasToken(line, s)) {
			return line;
		}
		return null;
	}
	/**
	 * Collects consecutive param_ lines as name/value strings with the quotes removed. When the
	 * loop stops, the first non-parameter line has already been read.
	 */
	private Map<String, Object>  readParameters(BufferedReader br) {
		Map<String, Object> map = new HashMap<String, Object>();
		String line = null;
		line = readNextLine(br);
		while (hasToken(line,PARAM_TOKEN)) {
			String []sa = getNameValuePair(line);
			map.put(sa[0], sa[1]);
			line = readNextLine(br);
		}
		return map;
	}
	/**
	 * Collects the lines before //END, each followed by a newline; the //END line itself is
	 * consumed.
	 */
	private String readTemplate(BufferedReader br) {
		StringBuffer buffer = new StringBuffer();
		String line = readNextLine(br);
        while (!isEOF(line) && !hasToken(line, END_TOKEN)) {
			buffer.append(line+"\n");
			line = readNextLine(br);
		}
		return buffer.toString();
	}
	/**
	 * Consumes one line and returns null if it is not //START, or if no name line follows; either
	 * case ends the action loop in readActionBlock.
	 */
	private ActionModel readActionNode(BufferedReader br) throws InvalidActionScriptException {
		ActionModel actionModel = null;
		String line = readNextLine(br);
        if (!!!hasToken(line, START_TOKEN)) {
            return actionModel;
        }
		line = readName(br, NAME_TOKEN);
        if (isEOF(line)) {
            return null; // at the end of action group section
        }
		String []sa = getNameValuePair(line);
		try {
			// A name with no registered class gives a null class name, so Class.forName fails and
			// the failure is reported as an invalid script.
			actionModel = (ActionModel)Class.forName(actionModelNameToClassMap.get(sa[VALUE])).newInstance();
		} catch (Exception e) {
			// can't find the class, an invalid script leads to
			// this error
			throw new InvalidActionScriptException("Action name invalid ("+sa[VALUE]+")", e);
		}
		// the parameters can be optional
		if (!!!(actionModel instanceof CustomAction)) { // parameters already has set in the CustomAction subclass
			Map<String, Object> params = readParameters(br);
			if (params.isEmpty()) {
				// if the parameters are not found, then we must reset the 
				// BufferedReader to the previous mark
				resetToMark(br);
			} else {
				// Rewinds to the start of the last line read, the first non-parameter line, so
				// that the template reading begins with it.
				resetToMark(br);
				actionModel.setParameters(params);
			}
		}
		// A model that already has a template only skips ahead past //END; otherwise the text up
		// to //END becomes its template.
		if (actionModel.getScriptTemplate() == null) {
			String template = readTemplate(br);
	    	actionModel.setScriptTemplate(template);
		} else {
			findToken(br, END_TOKEN);
		}
		return actionModel;
	}
	/**
	 * Skips forward to the next //START_BLOCK; the null returned at end of input ends the loop in
	 * readJavaScript.
	 */
	private ActionBlock readActionBlock(BufferedReader br) throws InvalidActionScriptException {
		ActionBlock actionBlock = null;
		String line = null;
		if (!!!findToken(br, START_BLOCK_TOKEN)) {
            return actionBlock;
        }
		actionBlock = new ActionBlock();
		line = readNextLine(br);
		// An insertBlock line produces a named block that has no actions.
		if (hasToken(line, INSERT_BLOCK_TOKEN)) {
			String ss[] = getNameValuePair(line);
			actionBlock.setName(ss[VALUE]);
            return actionBlock;
		}
        if (!hasToken(line, BLOCK_NAME_TOKEN)) {
            throw new InvalidActionScriptException("Action block definition missing name.");
        }
		String ss[] = getNameValuePair(line);
		actionBlock.setName(ss[VALUE]);
		ActionModel actionModel;
		// After each action it peeks at the next line: //END_BLOCK ends the block, and any other
		// line is pushed back for the next readActionNode.
		while ((actionModel = readActionNode(br)) != null) {
			actionBlock.add(actionModel);
			line = readNextLine(br);
			if (hasToken(line, END_BLOCK_TOKEN)) break;
			resetToMark(br);
		}
		return actionBlock;
	}
	/**
	 * The first line must be templateName. Blocks are then read until none remain and stored by
	 * name, so a later block with the same name replaces an earlier one.
	 */
	public ActionJavaScriptData readJavaScript(String actionScript) throws InvalidActionScriptException {
		BufferedReader br = new BufferedReader(new StringReader(actionScript));
		ActionJavaScriptData ascriptData = new ActionJavaScriptData("");
		String line = readNextLine(br); 
        if (!hasToken(line, TEMPLATE_NAME_TOKEN)) {
            throw new InvalidActionScriptException("template name missing.");
        }
		String []ss = getNameValuePair(line);
		ascriptData.setName(ss[VALUE]);
		ActionBlock actionBlock;
		while ((actionBlock = readActionBlock(br)) != null) {
			ascriptData.addActionBlock(actionBlock);
		}

        try {
            br.close();
        } catch (IOException ex) {
            log.error("Cannot close reader", ex);
        }
        return ascriptData;
	}
	/**
	 * Reads a classpath resource relative to this class and returns its lines, each ending in a
	 * newline; a null or empty name gives null.
	 */
	public String getScriptTemplate(String scriptName) {
		if (scriptName == null) {
			return null;
		} else if (scriptName.equals("")) {
			return null;
		}
		try {
			String s;
			StringBuffer code = new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(scriptName)));
			s = readNextLine(br);
			while (!isEOF(s)) {
				code.append(writeLine(s));
				s = readNextLine(br);
			}
			br.close();
			return code.toString();
		} catch (IOException ex) {
            log.error("Cannot readScriptTemplate", ex);
		}
		return null;
	}
	private String writeLine(String line) {
		return line+"\n";
	}
	private String writeScriptTemplateName(ActionJavaScriptData ascriptData) {
		return writeLine(TEMPLATE_NAME_TOKEN+"=\""+ascriptData.getScriptName()+"\"");
	}
	private String writeActionBlockName(ActionBlock actionBlock) {
		return writeLine(BLOCK_NAME_TOKEN+"=\""+actionBlock.getName()+"\"");
	}
	private String writeStartToken() {
		return writeLine(START_TOKEN);
	}
	private String writeEndToken() {
		return writeLine(END_TOKEN);
	}
	private String writeName(ActionModel actionModel) {
		return writeLine(NAME_TOKEN+"=\""+actionModel.getModelName()+"\"");
	}
	/**
	 * Numbers, and ParamActionValue values that need no quoting, are written bare; all other
	 * values are quoted. For example, Integer 5 under param_delay gives param_delay=5, and the
	 * String abc gives param_delay="abc".
	 */
	private String writeParameters(ActionModel actionModel) {
		Map<String, Object> params = actionModel.getParameters();
		if (params == null || params.isEmpty()) return null;
		StringBuffer buffer = new StringBuffer();
		String key;
		Object value;
		Iterator keys = params.keySet().iterator();
		while (keys.hasNext()) {
			key = (String)keys.next();
			value = params.get(key);
			if (value instanceof Number) {
				buffer.append(writeLine(key+"="+(value == null ? "" : value.toString())));
			} else if (value instanceof ParamActionValue && !!!((ParamActionValue)value).mustBeQuoted()) {
				 buffer.append(writeLine(key+"="+(value == null ? "" : value.toString())));
			} else {
				buffer.append(writeLine(key+"=\""+(value == null ? "" : value.toString())+"\""));
			}
		}
		return buffer.toString();
	}
	private String writeTemplate(ActionModel actionModel) {
        return actionModel.getScriptTemplate();
	}
	/**
	 * Writes the blockName line, then each action wrapped in //START and //END with its name line;
	 * the block delimiters themselves are not written here.
	 */
	private String getSerializedActionBlock(ActionBlock actionBlock) {
		if (actionBlock == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(writeActionBlockName(actionBlock));
		ActionModel actionNode;
		Iterator it = actionBlock.iterator();
		while (it.hasNext()) {
			actionNode = (ActionModel)it.next();
			buffer.append(writeStartToken());
			buffer.append(writeActionModel(actionNode, true));
			buffer.append(writeEndToken());
		}
		return buffer.toString();
	}
	/**
	 * Leaves out the name line and returns only the parameters and the template.
	 */
	public String writeActionModel(ActionModel actionModel) {
		return writeActionModel(actionModel, false);
	}
	private String writeActionModel(ActionModel actionModel, boolean writeActionName) {
		if (actionModel == null) return "";
		String s;
		StringBuffer actionCode = new StringBuffer();
		if (writeActionName){
			actionCode.append(writeName(actionModel));
		}
		s = writeParameters(actionModel);
		if (s != null) actionCode.append(s);
		s = writeTemplate(actionModel);
		if (s != null) actionCode.append(s);
		return actionCode.toString();
	}
	/**
	 * Streams the template resource named by the data and copies it line by line. The templateName
	 * line is replaced by the data's name, and insertBlock=X is replaced by serialized block X,
	 * which must exist in the data or InvalidActionScriptException is thrown. I/O errors are
	 * logged and give null.
	 */
	public String writeJavaScript(ActionJavaScriptData ascriptData) throws InvalidActionScriptException {
		if (ascriptData == null) {
			return null;
		}
		try {
			StringBuffer buffer = new StringBuffer();
			String line;
			InputStream i = this.getClass().getResourceAsStream(ascriptData.getScriptName());
			BufferedReader br = new BufferedReader(new InputStreamReader(i));
			String []ss;
			line = readNextLine(br);
			String serBlock;
			while (!isEOF(line)) {
				if (hasToken(line, TEMPLATE_NAME_TOKEN)) {
					buffer.append(writeScriptTemplateName(ascriptData));
				} else if (hasToken(line, INSERT_BLOCK_TOKEN)){
					ss = getNameValuePair(line);
					if ((serBlock = getSerializedActionBlock(ascriptData.getActionBlock(ss[VALUE]))) == null) {
						log.error("Serialized Action block ("+ss[VALUE]+") returns null!");
						throw new InvalidActionScriptException("Serialized Action block ("+ss[VALUE]+") returns null!");
					} else {
						buffer.append(serBlock);
					}
				} else {
					buffer.append(writeLine(line));
				}
				line = readNextLine(br);
			}
			br.close();
			return buffer.toString();
		} catch (IOException ex) {
            log.error("Cannot writeJavascript", ex);
		}
		return null;
	}
	public static ActionJavaScriptData convertToScriptData(String code) throws InvalidActionScriptException {
		ActionJavaScriptConverter converter = new ActionJavaScriptConverter();
		return converter.readJavaScript(code);
	}

}
