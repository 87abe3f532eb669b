/*
 * Holds a grid of text rows whose row and column limits come from a TextMode, and reports each
 * edit to one listener. A mode change trims or pads the rows and shortens over-long ones before a
 * whole-model notice. Row edits go through setRow, which tells an append from a replacement so the
 * listener can redraw only the new tail.
 */
package com.briberia.monako.data.types;

import java.util.ArrayList;
import java.util.List;

public class TextModel {
	private TextMode mode;
	private TextModelChangeListener changeListener;
	/**
	 * Entries may be null, which getRow reads as empty, and the list may be shorter than the row
	 * count until it is padded on demand.
	 */
	protected List<String> data = new ArrayList<String>();
	
	public TextModel() {
		this(TextMode.CLOSE_CAPTION);
	}
	public TextModel(TextMode textMode) {
		setMode(textMode);		
	}
	public TextModel(TextModel other) {
		synchronized (other) {
			this.mode = other.mode;
			this.data = new ArrayList<String>(other.data);
		}		
	}
	/**
	 * Copies the mode, then each row through setRow, so the listener hears only about rows that
	 * differ.
	 */
	public synchronized void update(TextModel other) {
		synchronized (other) {
			setMode(other.getMode());
			for(int i=0;i<other.getRowCount();i++)
				setRow(i, other.getRow(i));			
		}		
	}
	
	
	public final int getColumnCount() {
		return mode.getColumnCount();
	}
	
	private final void onColumnCountChange() {
		synchronized (data) {
			for(int i=0;i<data.size();i++) {
				String rowData=data.get(i);
				if (rowData==null)
					continue;
				String row=processLineSize(rowData);
				if (!row.equals(rowData))
					data.set(i, row);
			}
		}
		
	}
	
	protected String processLineSize(String result) {
		if (result==null)
			return null;
		// Over-long rows keep the first columnCount-1 characters plus the last one: with 32
		// columns a 40-character row becomes characters 0 to 30 followed by character 39.
		if (result.length()>getColumnCount()) {
			char lastChar=result.charAt(result.length()-1);
			result=result.substring(0,getColumnCount()-1)+lastChar;
		}
		return result;
	}
	
	public final int getRowCount() {
		return mode.getRowCount();
	}
	
	 private final void onRowCountChange() {
		 synchronized (data) {
			 while (data.size()>getRowCount())
				 data.remove(data.size()-1);
			 while (data.size()<getRowCount())
				 data.add(null);
		}
	}
	 
	public final TextMode getMode() {
		return mode;
	}
	public final void setMode(TextMode mode) {
		// Modes are compared by reference, so a new TextMode with equal sizes still reshapes the
		// rows; DTVCC_SD is the same object as CLOSE_CAPTION.
		if (this.mode==mode)
			return;
		this.mode=mode;
		// Row count goes first so the width pass walks only the surviving rows.
		onRowCountChange();
		onColumnCountChange();		
		modelChanged();
	}
	
	public final void setMode(int rowCount,int columnCount) {
		if (rowCount<0)
			rowCount=0;
		if (columnCount<0)
			columnCount=0;
		if (getRowCount()==rowCount && getColumnCount()==columnCount)
			return;
		setMode(new TextMode(rowCount,columnCount));			
	}
	
	public final void setRow(int rowIndex,String row) {
		int oldLength,newLength,start;
		boolean append;	
		synchronized (data) {
			// Rows beyond the mode are dropped without notice.
			if (rowIndex>=getRowCount())
				return;
			while (data.size()<=rowIndex)
				data.add(null);

			if (row==null)
				row="";

			String originalRow=getRow(rowIndex);
			
			if (originalRow==row)
				return;
			
			oldLength=originalRow.length();
			newLength=row.length();
			start=0;
			append=false;
			// new row starting with the old content is reported as an append
			if (oldLength<=newLength) {
				String headOfNewData=row.substring(0,oldLength);
				if (headOfNewData.equals(originalRow)) {
					int tailLength=newLength-oldLength;
					if (tailLength==0)
						return;
					append = true;
					// Old "AB" and new "ABCD" give start 2 and later rowAppended(row, 2, 2).
					start = originalRow.length();
				}
			}
			row=processLineSize(row);
			// Truncation can replace the old tail: with 4 columns, old "ABCD" and new "ABCDE"
			// store "ABCE", so a full change is reported instead.
			if (append && !row.startsWith(originalRow))
				append=false;
			newLength=row.length();
			data.set(rowIndex, row);
		}
		
		if (append) {
			rowAppended(rowIndex,start,newLength-start);
		} else {	
			rowChanged(rowIndex);
		}	
	}
	
	public final void append(int rowIndex,String tail) {
		synchronized (data) {
			if (rowIndex>=getRowCount())
				return;
			while (data.size()<=rowIndex)
				data.add(null);
			String data=getRow(rowIndex);
			String newData;
			if (data==null)
				newData=tail;
			else
				newData=data+tail;
			newData=processLineSize(newData);
			this.data.set(rowIndex, newData);
			int start=data.length();
			// Unlike setRow, this notifies while still holding the lock on the rows.
			rowAppended(rowIndex,start,newData.length()-start);	
		}
	}
	
	public final void set(int line,int position,String newValue) {
		if (position!=0) {
			StringBuffer sb=new StringBuffer();
			// Position 3 with "X" stores three NUL characters then X, replacing the row.
			for(int i=0;i<position;i++)
				sb.append('\0');
			sb.append(newValue);
			newValue=sb.toString();
		}
		setRow(line, newValue);
	}
	
	public final void add(int line,int position,String toAppend) {
		if (position!=0) {
			StringBuffer sb=new StringBuffer();
			String row=getRow(line);
			// Row "AB", position 4 and "Z" give "AB", two NULs, then "Z", which setRow reports as
			// an append from index 2.
			for(int i=0;i<position;i++) {
				if (i<row.length())
					sb.append(row.charAt(i));
				else
					sb.append('\0');
			}
			sb.append(toAppend);
			toAppend=sb.toString();
		}
		setRow(line, toAppend);
	}
	
	public final String getRow(int rowIndex) {
		synchronized (data) {
			if (rowIndex>=getRowCount())
				return "";
			// Pads with empty strings, while setRow and mode changes pad with null; both read back
			// as empty.
			while (data.size()<=rowIndex)
				data.add("");
			String result=data.get(rowIndex);
			if (result==null)
				result="";
			return result;
		}
	
	}
	
	public final TextModelChangeListener getChangeListener() {
		return changeListener;
	}
	public final void setChangeListener(TextModelChangeListener changeListener) {
		this.changeListener = changeListener;
		// A new listener gets a whole-model notice at once so it can draw the current state.
		modelChanged();
	}
	
	public void clear() {
		for(int i=0;i<getRowCount();i++)
			setRow(i,null);
	}
	
	public final void deleteRow(int rowNumber) {
		boolean changed=false;	
		synchronized (data) {
			if (rowNumber<0)
				rowNumber=0;
			if (rowNumber>=data.size())
				return;	
			data.remove(rowNumber);
			changed=true;
		}
		if (changed) {
		// Each row from the removed index down shifts up, so all of them are reported.
		for(int i=rowNumber;i<getRowCount();i++)
			rowChanged(i);
		}
	}
	
	public static class TextMode {
		public final static TextMode CLOSE_CAPTION = new TextMode(15,32);
		public final static TextMode TELETEXT = new TextMode(23,40);
		public final static TextMode DTVCC_SD = CLOSE_CAPTION;
		public final static TextMode DTVCC_HD = new TextMode(15,42);
		private final int rowCount;
		private final int columnCount;
		
		public int getRowCount() {
			return rowCount;
		}
		public int getColumnCount() {
			return columnCount;
		}
		public TextMode(int rowCount,int columnCount) {
			this.rowCount=rowCount;
			this.columnCount=columnCount;
		}
	}
	public final  void modelChanged() {
		if (changeListener!=null)
			changeListener.onModelChanged();
	}
	public final void rowChanged(int rowNumber) {
		if (changeListener!=null)
			changeListener.onRowChanged(rowNumber);
	}
	public final  void rowAppended(int rowNumber,int start, int length) {
		if (changeListener!=null)
			changeListener.onRowAppended(rowNumber,start, length);
	}
}
