/*
 * Serves as a Swing table model whose rows are channel beans and whose columns are level beans,
 * grouped into sections keyed by each level's data type. Sections keep their insertion order in a
 * linked map, and updateColumnList flattens them into the columns list after every structural
 * change, so column indexes follow section order. Cell reads and writes go to the external value
 * handler registered for the column's level if there is one, otherwise to the channel item found
 * by the level id. A second header row has one cell per section, each spanning as many columns as
 * that section holds levels.
 */
package com.briberia.medit.gui.component.table;

import com.briberia.icontrol.common.gui.NumericalStringComparator;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.util.BeanComparator;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.channel.ChannelItemBean;
import com.briberia.monako.data.bean.channel.LevelBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.AbstractTableModel;

public final class ChannelTableModel extends AbstractTableModel implements DoubleHeaderTableModel {
	private static final long serialVersionUID = 1L;

	private static final double SECTION_HEADER_HEIGHT_RATIO = 1;

	public static final String VIDEO_TYPE = "video";

	public static final String TEXT_TYPE = "text";

	public static final String STRING_TYPE = "string";

	public static final String OTHERS_TYPE = "others";

	private boolean forceEdit = false;

	private RowHeaderUpdateListener rowHeaderListener = null;

	/**
	 * Maps each section id to its levels; the LinkedHashMap keeps the order in which sections were
	 * first added, which fixes both header cell order and column order.
	 */
	private final Map<String, List<LevelBean>> sections = new LinkedHashMap<String, List<LevelBean>>();

	/**
	 * Derived from sections by updateColumnList; a position in this list is the table column
	 * index.
	 */
	private final List<LevelBean> columns = new ArrayList<LevelBean>();

	/**
	 * Display names per section id; a missing entry makes getCellLabel fall back to the id itself.
	 */
	private final Map<String, String> sectionNames = new HashMap<String, String>();

	private List<ChannelBean> channels = new ArrayList<ChannelBean>();

	/**
	 * Keyed by LevelBean, so lookup depends on that bean's equals and hashCode.
	 */
	private final Map<LevelBean, ExternalValueHandler> externalValueHandlers = new HashMap<LevelBean, ExternalValueHandler>();

	/**
	 * Concatenates each section's levels in section order, e.g. sections video[A,B] then text[C]
	 * give columns A,B,C, then fires a structure change so views rebuild their columns.
	 */
	private void updateColumnList() {
		columns.clear();
		for (final String sectionId : sections.keySet()) {
			for (final LevelBean level : sections.get(sectionId)) {
				columns.add(level);
			}
		}
		fireTableStructureChanged();
	}

	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column).getFriendlyName();
	}

	public int getRowCount() {
		return channels.size();
	}

	public ChannelBean getRowValue(int row) {
		if (row < 0 || row >= getRowCount()) {
			return null;
		}
		return channels.get(row);
	}

	public LevelBean getColumnType(int column) {
		if (column < 0 || column >= getColumnCount()) {
			return null;
		}
		return columns.get(column);
	}

	/**
	 * The section id is the level's data type, the same key addLevel files the level under.
	 */
	public String getColumnSectionId(int column) {
		final LevelBean levelBean = getColumnType(column);
		if (levelBean == null) {
			return null;
		}
		return levelBean.getDataType();
	}

	// Return the flavor type; the "others" section is treated as string.
	public String getFlavor(int column) {
		final String type = getColumnSectionId(column);
		if (OTHERS_TYPE.equals(type)) {
			return STRING_TYPE;
		} else {
			return type;
		}
	}

	/**
	 * A registered handler takes precedence over the stored channel item; it receives the row
	 * bean, which is null for a row out of range.
	 */
	public Object getValueAt(int row, int column) {
		final LevelBean levelBean = getColumnType(column);
		if (levelBean == null) {
			return null;
		}

		final ExternalValueHandler valueHandler = getExternalValueHandler(levelBean);

		if (valueHandler != null) {
			return valueHandler.getValue(getRowValue(row));
		} else {
			final ChannelItemBean channelItem = getChannelItemBean(row, column);
			if (channelItem == null) {
				return null;
			}
			return channelItem.getValue();
		}
	}

	public ChannelItemBean getChannelItemBean(int row, int column) {
		final ChannelBean rowValue = getRowValue(row);
		if (rowValue == null) {
			return null;
		}
		final LevelBean columnType = getColumnType(column);
		if (columnType == null) {
			return null;
		}
		return rowValue.getChannelItem(columnType.retrieveLevelId());
	}

	/**
	 * Force-edit overrides every other rule. Without a handler only text columns are editable, and
	 * only while the cell is null, empty or holds what SystemHelper calls a static URI; every
	 * other data type is read-only.
	 */
	public boolean isCellEditable(int row, int column) {
		if (isForceEdit()) {
			return true;
		}
		final LevelBean levelBean = getColumnType(column);
		if (levelBean == null) {
			return false;
		}

		final ExternalValueHandler valueHandler = getExternalValueHandler(levelBean);
		if (valueHandler != null) {
			return valueHandler.isEditable();
		} else {
			if (TEXT_TYPE.equals(levelBean.getDataType())) {
				final Object value = getValueAt(row, column);
				if (value == null) {
					return true;
				} else {
					final String text = value.toString();
					return text.length() == 0 || SystemHelper.isStaticUri(text);
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * The value is cast to String, so a non-string value from an editor throws ClassCastException.
	 */
	public void setValueAt(Object aValue, int row, int column) {
		final ChannelBean rowValue = getRowValue(row);
		if (rowValue == null) {
			return;
		}
		final LevelBean columnType = getColumnType(column);
		if (columnType == null) {
			return;
		}

		final ExternalValueHandler valueHandler = getExternalValueHandler(columnType);

		if (valueHandler != null) {
			valueHandler.setValue(rowValue, (String) aValue);
		} else {
			rowValue.setValue(columnType.retrieveLevelId(), (String) aValue);
		}
		fireTableCellUpdated(row, column);
		// A change in a video column also reports the whole row as updated, not just the cell.
		if (VIDEO_TYPE.equals(columnType.getDataType())) {
			fireTableRowsUpdated(row, row);
		}
	}

	public int getCellCount() {
		return sections.keySet().size();
	}

	/**
	 * Picks a section by its position in insertion order; an index outside 0..getCellCount()-1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String getSectionIdForCell(int cell) {
		return (String) sections.keySet().toArray()[cell];
	}

	public String getCellLabel(int cell) {
		final String sectionId = getSectionIdForCell(cell);
		if (sectionId == null) {
			return null;
		}
		final String sectionName = sectionNames.get(sectionId);
		if (sectionName == null) {
			return sectionId;
		} else {
			return sectionName;
		}
	}

	/**
	 * A section with no levels spans zero columns.
	 */
	public int getColumnSpan(int cell) {
		final String sectionId = getSectionIdForCell(cell);
		if (sectionId == null) {
			return 0;
		}
		return sections.get(sectionId).size();
	}

	/**
	 * Joins path and name with a slash unless the path is null, empty or "/", e.g. path "a/b" and
	 * name "x" give "a/b/x"; setRowLabel splits this form back apart.
	 */
	public String getRowLabel(int row) {
		final ChannelBean channelBean = getRowValue(row);
		if (channelBean == null) {
			return null;
		}
		final String path = channelBean.getPath();
		if (path != null && path.length() > 0 && !path.equals("/")) {
			return path + '/' + channelBean.getFriendlyName();
		} else {
			return channelBean.getFriendlyName();
		}
	}

	/**
	 * Adding an existing section id only replaces its name and keeps its levels and position.
	 */
	public void addSection(String sectionId, String sectionName) {
		sectionNames.put(sectionId, sectionName);
		if (!sections.containsKey(sectionId)) {
			sections.put(sectionId, new ArrayList<LevelBean>());
		}
		updateColumnList();
	}

	/**
	 * Creates the level's section if absent, without a display name, so its header shows the raw
	 * id.
	 */
	public void addLevel(LevelBean level) {
		List<LevelBean> sectionLevels = sections.get(level.getDataType());
		if (sectionLevels == null) {
			sectionLevels = new ArrayList<LevelBean>();
			sections.put(level.getDataType(), sectionLevels);
		}
		sectionLevels.add(level);
		updateColumnList();
	}

	public void removeLevel(LevelBean level) {
		if (level == null) {
			return;
		}
		final List<LevelBean> sectionLevels = sections.get(level.getDataType());
		if (sectionLevels == null) {
			return;
		}
		sectionLevels.remove(level);
		updateColumnList();
	}

	/**
	 * Also returns true when the level is null or not present in its section.
	 */
	public boolean isTheOnlyLevelInTheSection(LevelBean level) {
		if (level == null) {
			return true;
		}
		final List<LevelBean> sectionLevels = sections.get(level.getDataType());
		if (sectionLevels == null) {
			return true;
		}
		if (!sectionLevels.contains(level)) {
			return true;
		}
		return sectionLevels.size() == 1;
	}

	/**
	 * New channels are always appended, so the returned index is the last row.
	 */
	public int addChannel(ChannelBean channel) {
		channels.add(channel);
		int index = channels.size() - 1;
		fireTableRowsInserted(index, index);
		return index;
	}

	/**
	 * Unlike getSectionIdForColumn, an out-of-range column gives a null level here and throws
	 * NullPointerException.
	 */
	public String getSectionName(int column) {
		final String sectionId = getColumnType(column).getDataType();
		return sectionNames.get(sectionId);
	}

	public String getSectionIdForColumn(int column) {
		final LevelBean levelBean = getColumnType(column);
		if (levelBean == null) {
			return null;
		}
		return levelBean.getDataType();
	}

	public double getHeightRatio() {
		return SECTION_HEADER_HEIGHT_RATIO;
	}

	/**
	 * Empties each section but keeps its id, name and position, so header cells remain with span
	 * zero.
	 */
	public void deleteAllLevels() {
		for (String sectionId : sections.keySet()) {
			sections.get(sectionId).clear();
		}
		updateColumnList();
	}

	public void deleteChannel(ChannelBean channel) {
		// Only the first channel equal to the argument is removed.
		final int index = channels.indexOf(channel);
		if (index != -1) {
			channels.remove(index);
			fireTableRowsDeleted(index, index);
		}
	}

	public void deleteAllChannels() {
		if (channels.isEmpty()) {
			return;
		}
		// The last index is taken before clearing, because getRowCount drops to 0 afterwards.
		final int upperLimit = getRowCount() - 1;
		channels.clear();
		fireTableRowsDeleted(0, upperLimit);
	}

	public int getColumnForLevel(LevelBean level) {
		return columns.indexOf(level);
	}
	
	public void sortChannels() {
		Collections.sort(channels, new BeanComparator());
		fireTableDataChanged();
	}

	/**
	 * Rows whose channel item is missing, or whose value is null or blank, sort after all others;
	 * the remaining values are ordered by NumericalStringComparator. Handler and level id are
	 * captured once for the whole sort.
	 */
	public void sortChannels(LevelBean level) {
		if (level == null) {
			return;
		}
		final ExternalValueHandler handler = getExternalValueHandler(level);
		final String levelId = level.retrieveLevelId();
		Collections.sort(channels, new NumericalStringComparator() {
			@Override
			public int compare(Object c1, Object c2) {
				ChannelBean b1 = (ChannelBean) c1;
				ChannelBean b2 = (ChannelBean) c2;
				String s1;
				String s2;
				if (handler != null) {
					s1 = handler.getValue(b1);
					s2 = handler.getValue(b2);
				} else {
					final ChannelItemBean bi1 = b1.getChannelItem(levelId);
					final ChannelItemBean bi2 = b2.getChannelItem(levelId);
					if (bi1 == null && bi2 == null) {
						return 0;
					} else if (bi1 == null) {
						return 1;
					} else if (bi2 == null) {
						return -1;
					}
					s1 = bi1.getValue();
					s2 = bi2.getValue();
				}
				// Whitespace-only values count as empty so they sort last along with nulls.
				if (s1 != null && s1.trim().length() == 0) {
					s1 = null;
				}
				if (s2 != null && s2.trim().length() == 0) {
					s2 = null;
				}
				if (s1 == null && s2 == null) {
					return 0;
				} else if (s1 == null) {
					return 1;
				} else if (s2 == null) {
					return -1;
				}
				return super.compare(s1, s2);
			}
		});
		fireTableDataChanged();
	}

	/**
	 * An out-of-range column yields a null level, which makes the sort do nothing.
	 */
	public void sortChannels(int column) {
		sortChannels(getColumnType(column));
	}

	public boolean isForceEdit() {
		return forceEdit;
	}

	/**
	 * Fires no table event; editability is only rechecked when the view asks.
	 */
	public void setForceEdit(boolean forceEdit) {
		this.forceEdit = forceEdit;
	}

	public void setRowLabel(int row, String rowLabel) {
		final ChannelBean channelBean = getRowValue(row);
		// Group 1 is everything before the last slash, or null when there is none;
		// "a/b/x" gives path "a/b" and name "x". A row out of range leaves channelBean null and
		// throws.
		final Pattern pattern = Pattern.compile("(?:(.*)/)?(.*)");
		final Matcher matcher = pattern.matcher(rowLabel);
		if (matcher.matches()) {
			channelBean.setPath(matcher.group(1));
			channelBean.setFriendlyName(matcher.group(2));

			// The table event is fired before the row header listener is told about the renamed
			// row.
			fireTableRowsUpdated(row, row);
			if (getRowHeaderListener() != null) {
				getRowHeaderListener().rowHeaderModified(row);
			}
		}
	}

	public RowHeaderUpdateListener getRowHeaderListener() {
		return rowHeaderListener;
	}

	public void setRowHeaderListener(RowHeaderUpdateListener rowHeaderListener) {
		this.rowHeaderListener = rowHeaderListener;
	}

	/**
	 * Registering null for a level behaves the same as having no handler for it.
	 */
	public void setExternalValueHandler(LevelBean levelBean, ExternalValueHandler valueHandler) {
		this.externalValueHandlers.put(levelBean, valueHandler);
	}

	private ExternalValueHandler getExternalValueHandler(LevelBean levelBean) {
		return externalValueHandlers.get(levelBean);
	}

	public boolean isRowLabelEditable() {
		return true;
	}
}
