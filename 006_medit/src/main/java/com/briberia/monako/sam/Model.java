package com.briberia.monako.sam;

import com.briberia.monako.data.DataClassEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An element of the system abstract model (SAM): the description, read from the catalog, of a
 * frame, slot, card, head, port, entity or property model. Elements nest: each model lists the
 * models it contains.
 */
public class Model {

    private final String id;
    private String name;
    private String description;
    private boolean visible = true;
    private String group;
    private String path;
    private DataClassEnum dataType;
    /**
     * Kept in catalog order, so getChildren(Class) and the blocks built from these models follow
     * that order.
     */
    private final List<Model> children = new ArrayList<Model>();

    public Model(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Whether the element is shown in the system tree. */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The group the element belongs to (elements of one group can be exchanged), or null. */
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * The place of the element in the system tree: "///a/b" from the root, "//a/b" from its frame,
     * "/a/b" from its slot; a segment may be "name@id". Null when the model gives none.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The class of the data the element stands for, or null. */
    public DataClassEnum getDataType() {
        return dataType;
    }

    public void setDataType(DataClassEnum dataType) {
        this.dataType = dataType;
    }

    /**
     * A read-only view that follows later additions; models are added only through addChild.
     */
    public List<Model> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Neither duplicates nor null are checked: a child added twice is listed twice.
     */
    public void addChild(Model child) {
        children.add(child);
    }

    /** The contained models of the given kind, in catalog order. */
    protected <T extends Model> List<T> getChildren(Class<T> kind) {
        List<T> result = new ArrayList<T>();
        for (Model child : children) {
            if (kind.isInstance(child)) {
                result.add(kind.cast(child));
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // For example "Port[p1, Input]".
        return getClass().getSimpleName() + "[" + id + ", " + name + "]";
    }
}
