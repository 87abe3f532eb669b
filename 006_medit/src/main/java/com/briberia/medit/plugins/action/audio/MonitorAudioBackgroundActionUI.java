/*
 * Builds the editing panel for the background audio monitor model, with one combo box each for
 * channel, audio level and audio output, laid out as label/combo rows. Each combo is filled from a
 * shared source and preselected from the model's current value. Only user changes are meant to
 * write back through the model's setters. Focus on a combo swaps the panel description to that
 * combo's action command and restores the general one when focus leaves.
 */
package com.briberia.medit.plugins.action.audio;

import com.briberia.commons.util.URINode;
import com.briberia.medit.graph.ChannelManager;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameRenderer;
import com.briberia.medit.plugins.action.util.BeanUtil;
import com.briberia.medit.plugins.action.util.ChannelRenderer;
import com.briberia.medit.plugins.action.util.ChannelValue;
import com.briberia.medit.plugins.action.util.ChannelValueComparator;
import com.briberia.medit.plugins.common.AudioDataOutFinder;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.medit.plugins.l2f.renderers.SystemURIRenderer;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.util.TreeModelUtility;
import com.briberia.monako.data.bean.channel.LevelBean;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SpringLayout;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MonitorAudioBackgroundActionUI extends ActionUI 
												implements FocusListener {

	private MonitorAudioBackgroundActionModel model;
	private static final Log log = LogFactory.getLog(MonitorAudioBackgroundActionUI.class);
	
	public MonitorAudioBackgroundActionUI(MonitorAudioBackgroundActionModel model) {
		super(new SpringLayout());
		this.model = model;
		
		// Channels are sorted before the combo is built, so list order follows
		// ChannelValueComparator rather than source order.
		Vector channelValues = BeanUtil.getChannelValues();		
		Collections.sort(channelValues, new ChannelValueComparator());
		final JComboBox cmbChannels = new JComboBox(channelValues);
		cmbChannels.setActionCommand("monitorAudio.channelSelected");
		cmbChannels.setRenderer(new ChannelRenderer());
		// A freshly built JComboBox selects its first item, so clearing it here fires an action
		// event; registering the listeners afterwards keeps this null selection out of the model.
		cmbChannels.setSelectedIndex(-1);
		if(this.model.getParam_channelUri()!= null) {
			// Matches on URI string. The loop has no break, so when several channels share the
			// stored URI, the last one stays selected.
			for(Iterator it=channelValues.iterator();it.hasNext();) {
				ChannelValue channel = (ChannelValue)it.next();
				if(channel.getUri().equals(this.model.getParam_channelUri().toString())) {
						cmbChannels.setSelectedItem(channel);
				}
			}
		}
		// Added after preselection, so loading an existing value does not call back into the
		// model.
		cmbChannels.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				MonitorAudioBackgroundActionUI.this.model.setParam_channelUri((ChannelValue)cmbChannels.getSelectedItem());
			}
		});
		cmbChannels.addFocusListener(this);
		
		List allAudioAvailableLevels = 
			ChannelManager.getInstance().getAllAvailableLevelsFor("audio");
		
		final JComboBox cmbLevels = new JComboBox(new Vector(allAudioAvailableLevels));
		cmbLevels.setActionCommand("monitorAudio.levelSelected");
		cmbLevels.setRenderer(new BeanFriendlyNameRenderer());
		cmbLevels.addFocusListener(this);
		cmbLevels.setSelectedIndex(-1);
		// Registered before preselection, so selecting the stored level fires this listener. The
		// setter ignores the equal id, so listeners are not notified again.
		cmbLevels.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				LevelBean selectedItem = (LevelBean)cmbLevels.getSelectedItem();
				MonitorAudioBackgroundActionUI.this.model.setParam_levelName(selectedItem.retrieveLevelId()); 
			}
		});
		
		if(this.model.getParam_levelName()!=null) {
			String levelSid=this.model.getParam_levelName();
			
			for(Iterator it=allAudioAvailableLevels.iterator();it.hasNext();){
				LevelBean levelBean = (LevelBean)it.next();
				if(levelBean.retrieveLevelId().equals(levelSid)) {
					cmbLevels.setSelectedItem(levelBean);
					break;
				}
			}
		}
		
		
		// Collects the URI of every audio output node in the system tree by reading each node's
		// transferable as PortFlavor EntityInfo. Items are later cast to URINode when read back.
		Vector audioOutUris = new Vector();
		AudioDataOutFinder audioFinder = new AudioDataOutFinder();
		List audioNodes = TreeModelUtility.findAll(SystemFile.getInstance()
				.getTreeModel(), audioFinder);
		for (Iterator iterAud = audioNodes.iterator(); iterAud.hasNext();) {
			SystemNode nodeAud = (SystemNode) iterAud.next();

			try {
				DataFlavor flavor = Flavors.PortFlavor;
				Transferable t = nodeAud.createTransferable();

				EntityInfo info = (EntityInfo) t
						.getTransferData(flavor);
				audioOutUris.add(info.getUri());
			} catch (Exception ex) {
				log.error("Could not get audio out uri for " + nodeAud);
			}
		}

		final JComboBox cmbAudioOut = new JComboBox(audioOutUris);
		cmbAudioOut.setActionCommand("monitorAudio.audioOutSelected");
		cmbAudioOut.addFocusListener(this);
		
		cmbAudioOut.setSelectedIndex(-1);
		// Shows each URI through SystemURIRenderer's string form instead of the item's own
		// toString.
		cmbAudioOut.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, 
					boolean isSelected, boolean cellHasFocus) {
				
				return super.getListCellRendererComponent(list, SystemURIRenderer.convertToString2(null, value), index, isSelected, cellHasFocus);
			}
		});
		cmbAudioOut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				URINode selectedItem = (URINode)cmbAudioOut.getSelectedItem();
				// The model stores the URI's toString, which is also the key used by the
				// preselection loop below to find it again.
				MonitorAudioBackgroundActionUI.this.model.setParam_audioOutURI(selectedItem.toString());
			}
		});
		
		// As with levels, selecting the stored output fires the listener with an equal string,
		// which the model setter ignores.
		if(this.model.getParam_audioOutURI()!=null){
			String audioOutSid=this.model.getParam_audioOutURI();
			
			for(Iterator it=audioOutUris.iterator();it.hasNext();){
				URINode audioOutUri = (URINode)it.next();
				if(audioOutSid.equals(audioOutUri.toString())){
					cmbAudioOut.setSelectedItem(audioOutUri);
					break;
				}
			}
		}
		
		add(new JLabel(this.getString("monitorAudio.channelLabel")));
		add(cmbChannels);
		add(new JLabel(this.getString("monitorAudio.levelLabel")));
		add(cmbLevels);
		add(new JLabel(this.getString("monitorAudio.audioOutLabel")));
		add(cmbAudioOut);
		
		
		// Three rows of two columns match the six components added above in label/combo order, so
		// adding a field means changing the row count.
		SpringUtilities.makeCompactTableGrid(this, 	3, 2, 5,5,5,5);

		setDescription("monitorAudio.actionDescription");
	}
	
	public void focusGained(FocusEvent arg0) {
		// Each combo's action command doubles as its description key; all combos here register
		// this panel as focus listener.
		JComboBox cmb = (JComboBox) arg0.getSource();
		String desc = cmb.getActionCommand();
		setDescription(desc);
	}

	public void focusLost(FocusEvent arg0) {
		setDescription("monitorAudio.actionDescription");
	}	
}
