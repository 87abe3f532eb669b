/*
 * Reads a bean's merge-options element. It takes a required class name, a required integer
 * sequence and an optional comma list of related bean types, resolved through BeanClassEnum.
 */
package com.briberia.monako.dao.config;

import com.briberia.monako.data.bean.BeanClassEnum;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;

public class MergeConfig {

	// Common Constants
	private static final String SEQUENCE_ATTRIB = "sequence";
	private static final String CLASS_ATTRIB = "class";
	private static final String RELATIONS_ATTRIB = "relations";

	private String className;
	private int sequence;
	/**
	 * Starts empty. It stays empty when the relations attribute is absent or when the object is
	 * built through the two-argument constructor.
	 */
	private List<BeanClassEnum> relations = new Vector<BeanClassEnum>();

	public MergeConfig(Node node) throws InvalidConfigException {
		Node classItem = node.getAttributes().getNamedItem(CLASS_ATTRIB);
		if (classItem == null) {
			throw new InvalidConfigException("Attribute " + CLASS_ATTRIB
					+ " not found");
		}
		this.className = classItem.getNodeValue();

		Node sequenceItem = node.getAttributes().getNamedItem(SEQUENCE_ATTRIB);
		if (sequenceItem == null) {
			throw new InvalidConfigException("Attribute " + SEQUENCE_ATTRIB
					+ " not found");
		}
		// A non-numeric sequence throws NumberFormatException from the Integer constructor rather
		// than InvalidConfigException.
		this.sequence = new Integer(sequenceItem.getNodeValue()).intValue();
		
    Node relationsItem = node.getAttributes().getNamedItem(RELATIONS_ATTRIB);
    if (relationsItem != null) {
      String relns = relationsItem.getNodeValue();
      // Each comma-separated name is trimmed before lookup, e.g. "Order, Item" looks up Order and
      // Item. Names for which getEnum returns null are skipped, not reported.
      String[] relnArray = relns.split(",");
      for (int i = 0; i < relnArray.length; i++) {
      	BeanClassEnum bce = BeanClassEnum.getEnum(relnArray[i].trim());
      	if (bce != null) {
      		this.relations.add(bce);
      	}
      }
    }

	}

	public MergeConfig(String className, int sequence) {
		super();
		this.className = className;
		this.sequence = sequence;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * Resolves the class by name on every call; an unknown name throws ClassNotFoundException
	 * here.
	 */
	public Class getClassRef() throws ClassNotFoundException {
		return Class.forName(className);
	}

	public int getSequence() {
		return sequence;
	}

	public List<BeanClassEnum> getRelations() {
		return relations;
	}

}
