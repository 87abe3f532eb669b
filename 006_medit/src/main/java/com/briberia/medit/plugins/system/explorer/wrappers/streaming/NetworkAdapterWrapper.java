/*
 * Represents a network adapter slot in the system explorer, offering Multicast and Unicast source
 * configurations as catalog entries and turning a dropped entry into stored configuration.
 * importData picks a dialog from the representation class of the dropped flavor. It builds a
 * config bean from the user's input, checks it and saves it, looping back to a prefilled dialog
 * when a check or the save reports a recoverable error. Saving creates a NetworkStreamConfigBean
 * and then a StreamSourceBean that refers to it by UUID, deleting the first if the second was not
 * created. Every bean built here carries the slot's logical id as its adapter slot number.
 */
package com.briberia.medit.plugins.system.explorer.wrappers.streaming;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.common.util.InetAddressValidator;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.component.streaming.ASISourceConfigOptionPane;
import com.briberia.medit.gui.component.streaming.AbstractSourceConfigOptionPane;
import com.briberia.medit.gui.component.streaming.DuplicateSourceFriendlyNameOptionPane;
import com.briberia.medit.gui.component.streaming.MulticastSourceConfigOptionPane;
import com.briberia.medit.gui.component.streaming.UnicastSourceConfigOptionPane;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.catalog.CatalogEntry;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.SlotWrapper;
import com.briberia.medit.plugins.system.model.streaming.StreamSourceBeanManager;
import com.briberia.medit.plugins.system.model.streaming.exceptions.ExistingBeanIgmpSourceConfigurationMissingException;
import com.briberia.medit.plugins.system.model.streaming.exceptions.TransportStreamConfigurationException;
import com.briberia.monako.dao.AlreadyExistException;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.ReadOnlyException;
import com.briberia.monako.dao.constraints.DataConstraintErrorEnum;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.streaming.StreamSourceBean;
import com.briberia.monako.data.bean.streaming.configbean.ASIConfigBean;
import com.briberia.monako.data.bean.streaming.configbean.MulticastConfigBean;
import com.briberia.monako.data.bean.streaming.configbean.NetworkStreamConfigBean;
import com.briberia.monako.data.bean.streaming.configbean.UnicastConfigBean;
import com.briberia.monako.sam.hat.SlotBlock;

import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class NetworkAdapterWrapper extends SlotWrapper {

	// logger:
	private static final Logger log = Logger.getLogger(NetworkAdapterWrapper.class);

	// localized message property keys:
	private static final String ASI_STREAM_CONFIGURATION_TITLE = "com.briberia.medit.gui.component.streaming.asiconfiguration.title";
	private static final String ICONTROL_SERVICE_CONFIGURATION_TITLE = "com.briberia.medit.gui.component.streaming.icontrolserviceconfiguration.title";
	private static final String MULTICAST_STREAM_CONFIGURATION_TITLE = "com.briberia.medit.gui.component.streaming.multicastconfiguration.title";
	private static final String UNICAST_STREAM_CONFIGURATION_TITLE = "com.briberia.medit.gui.component.streaming.unicastconfiguration.title";
	private static final String MULTICAST_ADDRESS_ERROR_MESSAGE = "com.briberia.medit.gui.component.streaming.multicast.addresserrormessage";
	private static final String IGMP_SOURCE_ADDRESS_ERROR_MESSAGE = "com.briberia.medit.gui.component.streaming.multicast.igmpsourceerrormessage";
	
	// icon for wrapper:
	private String iconType = "networkCardSlot";
	/**
	 * Relies on iconType being initialized first, which the field declaration order guarantees.
	 */
	private ImageIcon slotIcon = MEditIconUtilities.getInstance().getIconForType(iconType);
			
	/**
	 * Logical id of the slot, copied into every config bean created here so the saved source is
	 * tied to this adapter.
	 */
	private final int slotNumber;

	public int getSlotNumber() {
		return slotNumber;
	}

	// source config bean types that get a catalog entry (ASIConfigBean is not included):
	private NetworkStreamConfigBean[] validNetworkSourceConfigBeans = {
	        new MulticastConfigBean(),
			new UnicastConfigBean()
	};
	
	private static final String IP_VALIDATION_PATTERN =
		"\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
	
	/** Pre-compiled IP address pattern. */
	private static final Pattern IP_PATTERN = Pattern.compile(IP_VALIDATION_PATTERN);

	public NetworkAdapterWrapper(SystemNode node, SlotBlock slot) {
		super(node, slot);
		this.slotNumber = slot.getSlot().getLogicalId();
		
		// add icon for this system element wrapper:
		this.setIcon(slotIcon);
		
		// Fills acceptedCards during construction so getChildCatalogEntries has entries as soon as
		// the wrapper exists.
		generateCatalogEntries();
	}
	
	/**
	 * Generates entries/flavors for all beans which require a catalog entry
	 * (i.e. all except ASIConfigBean).
	 */
	public void generateCatalogEntries()
	{
		// Replaces the inherited list rather than appending to it, so calling this again does not
		// duplicate entries.
		acceptedCards = new ArrayList<CatalogEntry>();
		DataFlavor flavor = null;
		// One entry per bean in validNetworkSourceConfigBeans, in array order: Multicast first,
		// then Unicast.
		for (NetworkStreamConfigBean sourceConfigBean : validNetworkSourceConfigBeans)
		{
			// Constructing a data flavor that describes this bean class & config type.
			flavor = new DataFlavor(sourceConfigBean.getClass(), sourceConfigBean.getConfigType());
			// The config type is passed as the entry's first two arguments; the flavor's
			// representation class is what importData later compares to pick a dialog.
			acceptedCards.add(new CatalogEntry(sourceConfigBean.getConfigType(),
					sourceConfigBean.getConfigType(),
					null,
					flavor));
		}
	}
	
	@Override
	public java.util.List<CatalogEntry> getChildCatalogEntries()
	{
		// Returns the list built by generateCatalogEntries, not a copy.
		return acceptedCards;
	}


	@Override
	public boolean importData(Transferable transferable) {
		// Figure out what kind of flavor was describing the item.
		DataFlavor flavor = transferable.getTransferDataFlavors()[0];
		// Only the first flavor of the transferable decides the bean type, and its class is
		// compared by identity with the three config bean classes.
		Class flavorClass = flavor.getRepresentationClass();

		boolean configOK = false;
		// Keeps the bean from the previous pass so that a reopened dialog shows the values the
		// user entered before.
		NetworkStreamConfigBean sourceConfigBean = null;
		Window parentComponent = (Window)MEdit.editor.getSettings().getObject(MEdit.KEY_MAINWINDOW);
		// Each pass shows one dialog; the method leaves on cancel or a fatal error with false, or
		// on a successful save with true.
		while (!configOK) {
			if (flavorClass == ASIConfigBean.class) {
				ASISourceConfigOptionPane asiSourceConfigOptionPane = new ASISourceConfigOptionPane();
				// Default friendly name for a fresh dialog; it is overwritten just below when
				// retrying with an earlier ASI bean.
				asiSourceConfigOptionPane.setSourceFriendlyNameText(SystemFile.getInstance().getStreamSourceBeanManager().getNextAvailableSourceFriendlyName());
			
				// Creating the dialog
				JDialog dialog = asiSourceConfigOptionPane.createDialog(
						parentComponent,
						JGraphEditorResources.getString(ASI_STREAM_CONFIGURATION_TITLE));
	
				if (sourceConfigBean != null && 
						sourceConfigBean instanceof ASIConfigBean) {
					ASIConfigBean oldSourceConfigBean = (ASIConfigBean)sourceConfigBean;
					asiSourceConfigOptionPane.setSourceFriendlyNameText(oldSourceConfigBean.getFriendlyName());
					asiSourceConfigOptionPane.setAddressText(oldSourceConfigBean.getSourceAddress());
					asiSourceConfigOptionPane.setPort(oldSourceConfigBean.getPort());				
				}
				addWindowOpenedListenerToDialog(dialog, asiSourceConfigOptionPane);
				dialog.setVisible(true);
				dialog.dispose();
	
				// User pressed cancel -> do nothing.
				Object value = asiSourceConfigOptionPane.getValue();
				// Cancel, close or no value ends the drop with false and nothing saved.
				if (valueIndicatesUserCancelled(value))
					return false;
	
				// ASI beans get no address check here and go straight to validation and saving.
				sourceConfigBean = createASIConfigBean(asiSourceConfigOptionPane);
				
			} else if (flavorClass == MulticastConfigBean.class) {
				MulticastSourceConfigOptionPane multicastConfigOptionPane = new MulticastSourceConfigOptionPane();
				multicastConfigOptionPane.setSourceFriendlyNameText(SystemFile.getInstance().getStreamSourceBeanManager().getNextAvailableSourceFriendlyName());
	
				// Creating the dialog
				JDialog dialog = multicastConfigOptionPane.createDialog(
						parentComponent,
						JGraphEditorResources.getString(MULTICAST_STREAM_CONFIGURATION_TITLE));
				if (sourceConfigBean != null && 
						sourceConfigBean instanceof MulticastConfigBean) {
					MulticastConfigBean oldSourceConfigBean = (MulticastConfigBean)sourceConfigBean;
					multicastConfigOptionPane.setSourceFriendlyNameText(oldSourceConfigBean.getFriendlyName());
					multicastConfigOptionPane.setAddressText(oldSourceConfigBean.getSourceAddress());
					multicastConfigOptionPane.setPort(oldSourceConfigBean.getPort());
					multicastConfigOptionPane.setProtocol(oldSourceConfigBean.getProtocol());
					multicastConfigOptionPane.setIncludeMode(oldSourceConfigBean.isIncludeMode());
					// The IGMP checkbox is ticked only when the earlier bean had sources, matching
					// createMulticastConfigBean, which stores sources only when the box is ticked.
					if (oldSourceConfigBean.getSources().size() > 0) {
						multicastConfigOptionPane.setSources(oldSourceConfigBean.getSources());
						multicastConfigOptionPane.setIgmpCheckboxSelected(true);
					}
				}
				addWindowOpenedListenerToDialog(dialog, multicastConfigOptionPane);
				dialog.setVisible(true);
				dialog.dispose();
	
				// User pressed cancel -> do nothing.
				Object value = multicastConfigOptionPane.getValue();
				if (valueIndicatesUserCancelled(value))
					return false;
	
				// The bean is built before the address checks so that, if a check fails and the
				// loop continues, the next dialog is prefilled with what the user typed.
				sourceConfigBean = createMulticastConfigBean(multicastConfigOptionPane);
				
				if (!isMulticastAddress(multicastConfigOptionPane.getAddressText())) {
					XEditDialogs.getSharedInstance().errorDialog(null, JGraphEditorResources.getString(MULTICAST_ADDRESS_ERROR_MESSAGE));
					continue;
				}
				// Sources are read from the pane whether or not the IGMP checkbox is ticked.
				List<String> sources = multicastConfigOptionPane.getSources();
				if (sources.size() > 0) {
					List<String> invalidIgmpAddresses = new ArrayList<String>();
					for (String source : sources) {
						if (!InetAddressValidator.getInstance().isValid(source) ||
							isMulticastAddress(source)) {
							invalidIgmpAddresses.add(source);
						}					
					}
					if (invalidIgmpAddresses.size() != 0) {
						// All invalid sources are collected first so that a single error dialog
						// lists them together, formatted by Arrays.toString as [a, b].
						String[] addresses = new String[invalidIgmpAddresses.size()];
						invalidIgmpAddresses.toArray(addresses);
						XEditDialogs.getSharedInstance().errorDialog(null, JGraphEditorResources.getString(IGMP_SOURCE_ADDRESS_ERROR_MESSAGE, 
										Arrays.toString(addresses)));
						continue;
					}
				}
			} else if (flavorClass == UnicastConfigBean.class) {
				UnicastSourceConfigOptionPane unicastConfigOptionPane = new UnicastSourceConfigOptionPane();
				unicastConfigOptionPane.setSourceFriendlyNameText(SystemFile.getInstance().getStreamSourceBeanManager().getNextAvailableSourceFriendlyName());
	
				// Creating the dialog
				JDialog dialog = unicastConfigOptionPane.createDialog(
						parentComponent, 
						JGraphEditorResources.getString(UNICAST_STREAM_CONFIGURATION_TITLE));
	
				if (sourceConfigBean != null && 
						sourceConfigBean instanceof UnicastConfigBean) {
					UnicastConfigBean oldSourceConfigBean = (UnicastConfigBean)sourceConfigBean;
					unicastConfigOptionPane.setSourceFriendlyNameText(oldSourceConfigBean.getFriendlyName());
					unicastConfigOptionPane.setAddressText(oldSourceConfigBean.getSourceAddress());
					unicastConfigOptionPane.setPort(oldSourceConfigBean.getPort());
					unicastConfigOptionPane.setProtocol(oldSourceConfigBean.getProtocol());				
				}
				addWindowOpenedListenerToDialog(dialog, unicastConfigOptionPane);
				dialog.setVisible(true);
				dialog.dispose();
	
				// User pressed cancel -> do nothing.
				Object value = unicastConfigOptionPane.getValue();
				if (valueIndicatesUserCancelled(value))
					return false;
				
				sourceConfigBean = createUnicastConfigBean(unicastConfigOptionPane);
			}
			
			try {
				// Validation runs before saving, so a configuration already in use is reported
				// before anything is written.
				if (sourceConfigBean != null) {
					this.validateSettings(sourceConfigBean);
					this.saveSourceConfigBean(sourceConfigBean);
					configOK = true; // break
				}
			} catch (ExistingBeanIgmpSourceConfigurationMissingException e) {
				XEditDialogs.getSharedInstance().errorDialog(
						(Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), e.getMessage());
				return false;
			} catch (TransportStreamConfigurationException e) { 
				XEditDialogs.getSharedInstance().errorDialog(
						(Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), e.getMessage());
				configOK = false; // continue
			} catch (DataConstraintException e) {
				// A duplicate path and friendly name gets its own dialog naming the clashing name
				// and then a retry; other constraint errors are only logged, and the loop also
				// runs again.
				if (e.getError() == DataConstraintErrorEnum.PATH_AND_FRIENDLY_NAME_NOT_UNIQUE) {
					DuplicateSourceFriendlyNameOptionPane.showDialog(sourceConfigBean.getFriendlyName());
					configOK = false; // continue
				} else {
					log.error("Couldn't save sourceConfigBean.", e);
				}
			} catch (IllegalStateException e) {
				XEditDialogs.getSharedInstance().errorDialog(
						(Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), e.getMessage());
				return false;
			}
		}

		// Reached only after a save completed without an exception.
		return true;
	}

	/**
	 * @param address an IP address
	 * @return true if the address is an IPv4 multicast address.
	 */
	private boolean isMulticastAddress(String address) {
		// Null, and strings not shaped like a dotted quad, return false without calling getByName,
		// so no host name lookup happens here.
		if (address == null)
			return false;
		if (!IP_PATTERN.matcher(address).matches())
			return false;
		// Parts out of range, such as 300, still pass the pattern; any UnknownHostException from
		// the lookup is treated as not multicast.
		try {
			InetAddress inetAddress = Inet4Address.getByName(address);
			return inetAddress.isMulticastAddress();
		} catch (UnknownHostException e) {
			return false;
		}
	}	

	/**
	 * Check if the value was set properly; if not, we'll take that to mean that
	 * the user clicked cancel.
	 */
	private boolean valueIndicatesUserCancelled(Object value) {
		// Null and the JOptionPane values CANCEL_OPTION (2) and CLOSED_OPTION (-1) count as
		// cancel; any other Integer, such as OK_OPTION (0), lets the drop continue.
		return (value == null || ((Integer)value).intValue() == JOptionPane.CANCEL_OPTION ||
				((Integer)value).intValue() == JOptionPane.CLOSED_OPTION);
	}

	/**
	 * Adds a window listener to flip the initial focus to the <b>first</b>
	 * component specified in the current 
	 * {@link AbstractSourceConfigOptionPane}.
	 */
	private void addWindowOpenedListenerToDialog(final JDialog dialog, final AbstractSourceConfigOptionPane sourceConfigWindow) {
		// Add this to flip initial focus.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// Focus is requested once the window has opened, because requestFocusInWindow
				// needs the component to be showing.
				sourceConfigWindow.getFirstFocusComponent().requestFocusInWindow();
			}		
		});
	}

	/**
	 * Creates a new ASIConfigBean from the information provided in the
	 * asiSourceConfigWindow args.
	 */
	private NetworkStreamConfigBean createASIConfigBean(ASISourceConfigOptionPane asiSourceConfigWindow) {
		ASIConfigBean configBean = new ASIConfigBean();
		configBean.setNetworkAdapterSlotNumber(slotNumber);
		configBean.setSourceAddress(asiSourceConfigWindow.getAddressText());
		configBean.setPort(asiSourceConfigWindow.getPort());
		// An empty friendly name field falls back to the manager's next available name, the same
		// default the dialog starts with.
		if (asiSourceConfigWindow.getSourceFriendlyNameText().equals(""))
			configBean.setFriendlyName(SystemFile.getInstance().getStreamSourceBeanManager().getNextAvailableSourceFriendlyName());
		else
			configBean.setFriendlyName(asiSourceConfigWindow.getSourceFriendlyNameText());
		
		return configBean;
	}
	
	/**
	 * Creates a new MulticastConfigBean from the information provided in the 
	 * multicastSourceConfigWindow arg.
	 */
	private NetworkStreamConfigBean createMulticastConfigBean(MulticastSourceConfigOptionPane multicastSourceConfigWindow) {
		MulticastConfigBean configBean = new MulticastConfigBean();
		configBean.setNetworkAdapterSlotNumber(slotNumber);		
		configBean.setSourceAddress(multicastSourceConfigWindow.getAddressText());
		configBean.setPort(multicastSourceConfigWindow.getPort());
		configBean.setProtocol(multicastSourceConfigWindow.getProtocol());
		configBean.setIncludeMode(multicastSourceConfigWindow.isIncludeMode());
		// An unticked IGMP box leaves the bean's sources unset, even if the pane holds addresses.
		if (multicastSourceConfigWindow.isIgmpCheckboxSelected()) {
			configBean.setSources(multicastSourceConfigWindow.getSources());
		}
		if (multicastSourceConfigWindow.getSourceFriendlyNameText().equals(""))
			configBean.setFriendlyName(SystemFile.getInstance().getStreamSourceBeanManager().getNextAvailableSourceFriendlyName());
		else
			configBean.setFriendlyName(multicastSourceConfigWindow.getSourceFriendlyNameText());

		return configBean;
	}
	
	/**
	 * Creates a new UnicastConfigBean from the information provided in the 
	 * unicastSourceConfigWindow args.
	 */
	private NetworkStreamConfigBean createUnicastConfigBean(UnicastSourceConfigOptionPane unicastSourceConfigWindow) {
		UnicastConfigBean configBean = new UnicastConfigBean();
		configBean.setNetworkAdapterSlotNumber(slotNumber);
		configBean.setSourceAddress(unicastSourceConfigWindow.getAddressText());
		configBean.setPort(unicastSourceConfigWindow.getPort());
		configBean.setProtocol(unicastSourceConfigWindow.getProtocol());
		if (unicastSourceConfigWindow.getSourceFriendlyNameText().equals(""))
			configBean.setFriendlyName(SystemFile.getInstance().getStreamSourceBeanManager().getNextAvailableSourceFriendlyName());
		else
			configBean.setFriendlyName(unicastSourceConfigWindow.getSourceFriendlyNameText());

		return configBean;
	}
	
	/**
	 * Saves a network source config bean to the database.
	 * 
	 * @param sourceConfigBean
	 * @throws DataConstraintException
	 */
	private void saveSourceConfigBean(NetworkStreamConfigBean sourceConfigBean) throws DataConstraintException {
        // The config bean must be stored first because the StreamSourceBean is constructed from
        // its saved UUID.
        BeanDAO<NetworkStreamConfigBean> networkStreamConfigDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.NETWORK_STREAM_CONFIG_BEAN);
        BeanDAO<StreamSourceBean> streamSourceDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.STREAM_SOURCE_BEAN);
        
        NetworkStreamConfigBean savedBeanConfigBean = null;
        StreamSourceBean streamSourceBean = null;
		try {
			// Uses the bean returned by create, whose UUID is the stored one.
			savedBeanConfigBean = networkStreamConfigDAO.create(sourceConfigBean);
			streamSourceBean = new StreamSourceBean(savedBeanConfigBean.getUUID());
			streamSourceDAO.create(streamSourceBean);
		} catch (DAOException e) {
			log.error("Unable to create bean.", e);
			// DAO failures reach importData as IllegalStateException, which ends the drop with
			// false.
			throw new IllegalStateException("Unable to create bean.", e);
        } catch (AlreadyExistException e) {
        	log.error("Unable to create bean because it already exists.", e);
        	throw new IllegalStateException("Unable to create bean because it already exists.", e);
        } catch (DataConstraintException e) {
        	// Constraint errors pass through unchanged so importData can detect a duplicate
        	// friendly name.
        	throw e;
		} finally {
			// If there was an error w/ creating the streamSourceBean, then
			// remove the associated networkstreamconfigbean, also.
			try {
				// Runs on success too; the condition holds only when the config bean was stored
				// but the stream source was not, for example when streamSourceDAO.create threw,
				// and then the orphaned config bean is deleted.
				if (streamSourceBean == null && savedBeanConfigBean != null)
					networkStreamConfigDAO.delete(savedBeanConfigBean.getUUID());
			} catch (ReadOnlyException e) {
				// If the cleanup fails as read-only, the failure is only logged, and any exception
				// from the try block still propagates.
				log.error("Unable to clean up the created NetworkStreamConfigBean.", e);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Shows the slot block's own text in the explorer.
		return block.toString();
	}

	/**
	 * Validates that this wrapper can store the configBean.
	 */
	private void validateSettings(NetworkStreamConfigBean configBean) throws TransportStreamConfigurationException {
		// Only an exception from the manager's in-use check stops the save; importData then shows
		// its message and reopens the dialog.
		StreamSourceBeanManager sourceBeanManager = SystemFile.getInstance().getStreamSourceBeanManager();
		sourceBeanManager.isNeworkConfigAlreadyInUse(configBean);
	}
}
