package com.briberia.medit.plugins.system.model;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.briberia.adapters.gateway.commands.GetParameterInfo;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.IPDialog;
import com.briberia.medit.persistence.PersisterAction;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.config.WorkspaceConfig;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.dialogs.PersisterDialogs;
import com.briberia.medit.persistence.merge.MergeTool;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.HeadInfo;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.SystemTaskActions;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.SystemTreeModel;
import com.briberia.medit.plugins.system.explorer.wrappers.FrameBeanWrapper;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;
import com.briberia.medit.util.kxgateway.KxGatewayInterface;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.equipmentlayout.DeviceModelBean;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBean;
import com.briberia.monako.data.bean.equipmentlayout.FrameLayoutBean;
import com.briberia.monako.data.bean.equipmentlayout.SlotLayoutBean;
import com.briberia.monako.data.bean.executive.MachineConfigBean;
import com.briberia.monako.data.bean.federation.FederationBean;
import com.briberia.monako.data.bean.federation.FrameBean;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.layout.SingleHeadLayout;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.sam.Card;
import com.briberia.monako.sam.Cluster;
import com.briberia.monako.sam.Equipment;
import com.briberia.monako.sam.Head;
import com.briberia.monako.sam.Slot;
import com.briberia.monako.sam.catalog.Entry;
import com.briberia.monako.sam.spi.SystemAbstractModelManager;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapperException;

import java.awt.Frame;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class should be considered a singleton since it contains common information for the whole
 * application.
 */
@SuppressWarnings("unchecked")
public class FederationManager {

	static Logger logger = Logger.getLogger(FederationManager.class);

	private static final String KEY_ERROR_ALREADY_PART_OF_FEDERATION = "federationManager.alreadyPartOfFederationError";
	private static final String KEY_PROMPT_JOIN_CLUSTER = "federationManager.promptJoinExistingCluster";
	private static final String KEY_ERROR_INVALID_SOFTWARE_VERSION = "federationManager.invalidSoftwareVersion";
	private static final String KEY_ERROR_CONNECT = "federationManager.connectError";
	private static final String KEY_LAYOUT_FRIENDLY_NAME_ALREADY_EXISTS = "federationManager.layoutFriendlyNameAlreadyExists";
	private static final String KEY_ERROR_PING = "federationManager.cantPingError";
	private static final String KEY_ERROR_DNS = "federationManager.dnsError";
	private static final String KEY_ERROR_NETWORK = "federationManager.networkError";
	private static final String KEY_PROMPT_EXPORT_FEDERATED_TO_UNFEDERATED = "federationManager.promptExportFederatedDBToUnfederatedHost";
	private static final String KEY_PROMPT_EXPORT_UNFEDERATED_TO_FEDERATED = "federationManager.promptExportUnfederatedDBToFederatedHost";
	private static final String KEY_PROMPT_EXPORT_DIFF_FEDERATION_CONF = "federationManager.promptExportDifferentFederationConfiguration";
	private static final String KEY_PROMPT_EXPORT_VALIDATION_ERROR = "federationManager.promptExportValidationError";
	private static final String KEY_PROMPT_EXPORT_WRONG_HOST = "federationManager.promptExportWrongHost";
	private static final String KEY_PROMPT_EXPORT_IP_VALIDATION_ERROR = "federationManager.promptExportIPValidationError";
	private static final String KEY_TITLE_NETWORK_ERROR = "federationManager.title.networkError";
	private static final String KEY_TITLE_DNS_ERROR = "federationManager.title.dnsError";
	private static final String KEY_TITLE_CONFIRMATION = "federationManager.title.confirmation";
	private static final String KEY_TITLE_ERROR = "federationManager.title.error";

	private static final String KEY_ERROR_CANNOT_ADD_CONNECTION_PROBLEM = "federationManager.cannotAddConnectionError";
	private static final String KEY_GENERIC_ADD_FRAME_ERROR = "federationManager.genericFrameAddError";

	private static FederationManager manager = null;

	private FederationBean federationBean;
	private boolean federationBeanModified = false;
	private Map<String, FrameBean> deletedFrames = new HashMap<String, FrameBean>();

	// cache for SAM component model. Used when displaying frames
	private Map<String, Card> cardModelCache = new Hashtable<String, Card>();
	private Map<String, Equipment> frameModelCache = new Hashtable<String, Equipment>();

	// cache for added frames, so they can be removed from the systemtree later without incurring in more sam queries.
	private List<SystemNode> addedFrameNode = new Vector<SystemNode>();

	private Map<SystemNode, FederatedSystemChecker> systemNodeCheckers = new HashMap<SystemNode, FederatedSystemChecker>();

	private FederationManager() {
	}

	/**
	 * Lazily creates the single shared instance. This accessor is not synchronized, so the first
	 * call should come from a single thread.
	 */
	public static FederationManager getInstance() {
		if (manager == null) {
			manager = new FederationManager();
		}
		return manager;

	}

	// reloads the FederationBean info and rebuilds the cache
	public synchronized void reload() {
		logger.info("Reloading FederationManager.");
		// cleanup the system tree by removing all frames from it
		cleanupSystemTree();
		reinitialize();
	}

	// sets up everything from a federation standpoint. cleans the caches.
	public synchronized void reinitialize() {
		// init or reinit
		addedFrameNode.clear();
		deletedFrames.clear();
		for (FederatedSystemChecker checker : systemNodeCheckers.values()) {
			checker.abort();
		}
		systemNodeCheckers.clear();
		federationBeanModified = false;

		try {
			BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.FEDERATION_BEAN);
			try {
				federationBean = (FederationBean) dao.retrieve("FederationBeanSingleton");
				List<FrameBean> frames = federationBean.getFrames();

				// To prevent two nodes, the first node should be the active executive.
				String remoteKxIp = WorkspaceConfig.getDatabaseSourceIp();
				if (remoteKxIp != null) {
					for (FrameBean bean : frames) {
						// this is the connected executive, do not add it again
						if (!bean.getIpAddress().equals(remoteKxIp)) {
							addFrameToSystemTree(bean);
						}
					}
				}
			} catch (NotFoundException nfe) {
				// not a federated 1 frame, it's ok
				federationBean = new FederationBean();
			}
		} catch (Exception e) {
			federationBean = null;
			logger.error("Could not reinitialize FederationManager", e);
		}
	}

	/**
	 * Adds a new frame to the currently connected federation system.
	 * 
	 * @param frameEntry
	 *            the entry from the SAM
	 * @return True if an operation has taken place and the federation was modified, false otherwise.
	 */
	public boolean addNewFrameToFederation(Entry frameEntry) {
		// sanity check
		if (!DAOGateway.isRemotelyConnected()) {
			return false;
		}

		// get JPane main frame
		Frame mainFrame = (Frame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);

		// have the user select the IP address
		IPDialog dlg = new IPDialog(mainFrame, WorkspaceConfig.getLastSystemIP(), false);
		dlg.showDialog();
		String newFrameIp = StringUtils.trimToNull(dlg.getIP());
		try {
			if (newFrameIp != null) {
				BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.FEDERATION_BEAN, newFrameIp);
				try {
					// check if the selected executive is part of an existing federation.
					FederationBean externalFederation = (FederationBean) dao.retrieve("FederationBeanSingleton");
					if (externalFederation.isFederated()) {
						// yes, ask for confirmation before joining an existing cluster.
						FrameBean clusterFrame = externalFederation.getFrameFromIp(DAOGateway.getRemoteKxIp());
						// The current federation counts as empty when it holds no frames, or holds
						// exactly one frame that is the connected executive. Only then may this
						// executive join the other one's cluster; any other content here means
						// both sides already have distinct federations and the join is refused.
						boolean emptyFederation = true;
						List<FrameBean> currentFrames = federationBean.getFrames();
						if (!currentFrames.isEmpty()) {
							if (currentFrames.size() != 1
									|| federationBean.getFrameFromIp(DAOGateway.getRemoteKxIp()) == null) {
								emptyFederation = false;
							}
						}
						// Joining also requires that the external federation already lists the
						// connected executive by IP; otherwise the selected frame belongs to some
						// other cluster and an error is shown.
						if (clusterFrame != null && emptyFederation) {
							// so, ask for confirmation
							String promptMessage = JGraphEditorResources.getString(KEY_PROMPT_JOIN_CLUSTER,
									new Object[] { newFrameIp, DAOGateway.getRemoteKxIp() });
							try {
								if (XEditDialogs.getSharedInstance().confirmDialog(
										(Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
										promptMessage, true, false)) {
									// add the frames of the existing federation that are not known yet.
									List<FrameBean> externalFrames = externalFederation.getFrames();
									for (FrameBean fb : externalFrames) {
										// allow to re-add the connected frame.
										if (federationBean.getFrame(fb.getName()) == null) {
											federationBean.addFrame(fb);
											deletedFrames.remove(fb.getIpAddress());
											federationBeanModified = true;
											if (!StringUtils.equals(fb.getIpAddress(), DAOGateway.getRemoteKxIp())) {
												addFrameToSystemTree(fb);
											}
										}
									}
									return true;
								} else {
									return false;
								}
							} catch (JGraphpadDialogs.CancelException e) {
								return false;
							}
						} else {
							String errorMessage = JGraphEditorResources.getString(KEY_ERROR_ALREADY_PART_OF_FEDERATION,
									newFrameIp);
							XEditDialogs.getSharedInstance().errorDialog(
									(Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
									errorMessage);
							return false;
						}
					} // else: a new external executive which had no previous configuration
				} catch (NotFoundException nfe) {
					// this executive has nothing. so it's ok to add and have it join our cluster.
				}
				// if the connected executive is not in the federation info yet, add it.
				FrameBean currentExecutive = null;
				// Before the first remote frame is added, the connected executive itself is
				// recorded in the federation with master sequence 1, so the saved bean always
				// lists the local frame alongside the new ones.
				if (federationBean.getFrameFromIp(DAOGateway.getRemoteKxIp()) == null) {
					currentExecutive = new FrameBean();
					currentExecutive.setIpAddress(DAOGateway.getRemoteKxIp());
					currentExecutive.setMasterSequence(1);
					currentExecutive.setModel(MergeTool.getCurrentFrameModel());

					// set the name
					String currentExecutiveName = KxGatewayImpl.getInstance().getParameterInfo(
							GetParameterInfo.keys.systemName.name());
					// A null system name from the gateway is treated as a software version that
					// does not support federation, and the add is aborted with that message; the
					// IllegalArgumentException is caught at the bottom of this method and shown to
					// the user.
					if (currentExecutiveName == null) {
						String errorMessage = JGraphEditorResources.getString(KEY_ERROR_INVALID_SOFTWARE_VERSION,
								newFrameIp);
						throw new IllegalArgumentException(errorMessage);
					}
					currentExecutive.setName(currentExecutiveName);
					federationBean.addFrame(currentExecutive);
				}

				// create the new frame
				FrameBean frame = new FrameBean();
				frame.setIpAddress(newFrameIp);
				// get the model
				frame.setModel(frameEntry.getId());
				// get the name
				KxGatewayInterface gateway = KxGatewayImpl.getInstance(newFrameIp);
				// The frame is added to the federation only after its gateway connects and reports
				// a name; on either failure nothing about the new frame is stored, although the
				// connected executive may already have been added just above.
				if (gateway.connect()) {
					String frameName = gateway.getParameterInfo(GetParameterInfo.keys.systemName.name());
					if (frameName != null) {
						frame.setName(frameName);
						federationBean.addFrame(frame);
						deletedFrames.remove(frame.getIpAddress());
						addFrameToSystemTree(frame);
						federationBeanModified = true;
						return true;
					} else {
						String errorMessage = JGraphEditorResources.getString(KEY_ERROR_INVALID_SOFTWARE_VERSION,
								newFrameIp);
						throw new IllegalArgumentException(errorMessage);
					}
				} else {
					String errorMessage = JGraphEditorResources.getString(KEY_ERROR_CONNECT, newFrameIp);
					throw new IllegalArgumentException(errorMessage);
				}
			}
		} catch (IllegalArgumentException iae) {
			logger.error("Error adding new frame to federation=", iae);
			XEditDialogs.getSharedInstance().errorDialog(
					(Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), iae.getLocalizedMessage());
		} catch (Exception e) {
			String genericError = JGraphEditorResources.getString(KEY_GENERIC_ADD_FRAME_ERROR, newFrameIp);
			// A JDBC wrapper failure whose cause message contains "Could not get connection" is
			// reported with a more specific connection error; every other exception gets the
			// generic add-frame message.
			if (e.getCause() instanceof StoreJdbcWrapperException && e.getCause().getMessage() != null
					&& e.getCause().getMessage().contains("Could not get connection")) {
				genericError = JGraphEditorResources.getString(KEY_ERROR_CANNOT_ADD_CONNECTION_PROBLEM, newFrameIp);
			}
			logger.error(genericError, e);
			XEditDialogs.getSharedInstance().errorDialog(
					(Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), genericError);
		}
		return false;
	}

	// cleans up the systemtree from any added frame population
	private void cleanupSystemTree() {
		// The tree model must only be changed on the Swing event thread. invokeAndWait is used
		// here, unlike the other tree methods, so that reload() does not rebuild the frame nodes
		// before the old ones are gone.
		Runnable toDo = new Runnable() {
			public void run() {
				for (int i = 0; i < addedFrameNode.size(); i++) {
					SystemNode removeThis = addedFrameNode.get(i);
					FederatedSystemChecker checker = systemNodeCheckers.remove(removeThis);
					if (checker != null) {
						checker.abort();
					}
					SystemFile.getInstance().getTreeModel().removeNodeFromParent(removeThis);
				}
				addedFrameNode.clear();
				SystemFile.getInstance().getTreeModel().reload();
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			toDo.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(toDo);
			} catch (Exception e) {
				logger.error("Could not clean up system tree", e);
			}
		}
	}

	// removes a frame from the system tree.
	public void removeFrameFromSystemTree(final SystemNode node) {
		Runnable toDo = new Runnable() {
			public void run() {
				if (node != null) {
					// The first wrapper of a frame node is always the FrameBeanWrapper added in
					// getFrameSystemNode, so this cast relies on nodes coming from that method.
					FrameBeanWrapper fbw = (FrameBeanWrapper) node.getSystemElementWrappers().get(0);
					FrameBean bean = fbw.getFrameBean();

					// update the local cache
					FederationManager.this.federationBean.removeFrame(bean.getName());
					FederationManager.this.federationBeanModified = true;
					FederationManager.this.deletedFrames.put(bean.getIpAddress(), bean);

					// remove the system node checker
					FederatedSystemChecker checker = FederationManager.this.systemNodeCheckers.remove(node);
					if (checker != null) {
						checker.abort();
					}

					// remove node from parent
					SystemFile.getInstance().getTreeModel().removeNodeFromParent(node);
					FederationManager.this.addedFrameNode.remove(node);
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			toDo.run();
		} else {
			SwingUtilities.invokeLater(toDo);
		}
	}

	/**
	 * This method is used to add a frame populated with its live content to the system tree.
	 * 
	 * @param frame
	 *            the {@link FrameBean} to add.
	 */
	private void addFrameToSystemTree(final FrameBean frame) {
		Runnable toDo = new Runnable() {
			public void run() {
				// When offline, or when reading the frame's layout fails, a minimal disabled node
				// is still inserted so the frame remains visible and removable; only the fully
				// built node gets a FederatedSystemChecker, so a disabled fallback node is never
				// re-enabled by polling.
				if (DAOGateway.isRemotelyConnected()) {
					try {
						String newFrameIp = frame.getIpAddress();
						// get the EquipmentLayoutBean from that frame
						EquipmentLayoutBean elb = (EquipmentLayoutBean) DAOUtils.readBean(
								"EquipmentLayoutBeanSingleton", BeanClassEnum.EQUIPMENT, newFrameIp);

						// create and populate the frame nodes.
						SystemNode topNode = buildNodesFromEquipment(elb, frame);

						// get the system root
						SystemNode root = (SystemNode) SystemFile.getInstance().getTreeModel().getRoot();
						if (topNode != null) {
							// add the node to the model
							FederatedSystemChecker checker = new FederatedSystemChecker(topNode, newFrameIp);
							checker.start();
							FederationManager.this.systemNodeCheckers.put(topNode, checker);

							SystemFile.getInstance().getTreeModel().insertNodeInto(topNode, root, root.getChildCount());
							FederationManager.this.addedFrameNode.add(topNode);
						}
					} catch (Exception e) {
						logger.error("Could not add frame : " + frame + " to system tree.", e);
						// populate with minimal information
						SystemNode topNode = FederationManager.this.getFrameSystemNode(frame, null);
						// get the system root
						SystemNode root = (SystemNode) SystemFile.getInstance().getTreeModel().getRoot();
						if (topNode != null) {
							// can't connect. disable the node.
							topNode.setEnabled(false);

							SystemFile.getInstance().getTreeModel().insertNodeInto(topNode, root, root.getChildCount());
							FederationManager.this.addedFrameNode.add(topNode);
						}
					}
				} else {
					// populate with minimal information
					SystemNode topNode = FederationManager.this.getFrameSystemNode(frame, null);
					// get the system root
					SystemNode root = (SystemNode) SystemFile.getInstance().getTreeModel().getRoot();
					if (topNode != null) {
						// can't connect. disable the node.
						topNode.setEnabled(false);

						SystemFile.getInstance().getTreeModel().insertNodeInto(topNode, root, root.getChildCount());
						FederationManager.this.addedFrameNode.add(topNode);
					}
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			toDo.run();
		} else {
			SwingUtilities.invokeLater(toDo);
		}
	}

	/**
	 * Builds a frame node with one child per slot and one grandchild per head on a card. Cards are
	 * matched to SAM slots by position: the key is the frame index and slot index as "frame_slot",
	 * for example "0_3" for the fourth slot of the first frame, so the layout bean and the SAM
	 * cluster must list frames and slots in the same order.
	 */
	private SystemNode buildNodesFromEquipment(EquipmentLayoutBean elb, FrameBean frameEntry) throws Exception {
		SystemNode root = (SystemNode) SystemFile.getInstance().getTreeModel().getRoot();

		SystemAbstractModelManager manager = SystemAbstractModelManager.getInstance();
		String frameModelId = elb.getDeviceModel().getId();

		// Cache for the SlotID-Card. this is only for this frame
		Map<String, Card> slotIdCardCache = new HashMap<String, Card>(); // key= frameIndex+"_"+slotIndex

		int frameIndex = 0;
		List<FrameLayoutBean> frameLayoutBeans = elb.getClusterLayout().getFrameLayouts();
		for (FrameLayoutBean flb : frameLayoutBeans) {
			// iterate the slots
			int slotIndex = 0;
			List<SlotLayoutBean> slotBeans = flb.getSlotLayouts();
			for (SlotLayoutBean slotLayoutBean : slotBeans) {
				DeviceModelBean dmb = slotLayoutBean.getCardModel();
				if (dmb != null) {
					String logId = dmb.getId();
					// Card and frame models are cached across frames for the life of the manager,
					// since many frames share the same models; a model missing from the SAM is not
					// cached and is looked up again next time.
					Card card = cardModelCache.get(logId);

					if (card == null) {
						// not in cache. have to get it from the SAM
						List<Card> cards = manager.retrieveCards(logId);
						if (cards != null && cards.size() > 0) {
							card = cards.get(0);
							// put in cache
							cardModelCache.put(logId, card);
						}
					}

					// we have a card either from cache or retrieved from the SAM
					if (card != null) {
						slotIdCardCache.put(frameIndex + "_" + slotIndex, card);
					}
				}
				slotIndex++;
			}
			frameIndex++;
		}

		SystemNode topNode = getFrameSystemNode(frameEntry, frameModelId);
		// now we have all the slot ID - card info ready.
		Equipment frameEquip = frameModelCache.get(frameModelId);
		if (frameEquip == null) {
			// not in cache, get it from the SAM
			frameEquip = manager.retrieveFrameEquipment(frameModelId);
			if (frameEquip != null) {
				frameModelCache.put(frameModelId, frameEquip);
			} else {
				logger.warn("Frame model [" + frameModelId + "] not found in SAM.");
			}
		}

		if (frameEquip != null) {
			// now process the cluster and figure out the type of slots and the headcount.
			Cluster cluster = frameEquip.getCluster();
			List<com.briberia.monako.sam.Frame> featureFrames = cluster.getFrames();

			int clusterFrameIndex = 0; // counter
			SystemNode childNode = topNode;
			for (com.briberia.monako.sam.Frame feFrame : featureFrames) {
				// frame nodes should be created only when their are more than 1
				if (featureFrames.size() > 1) {
					childNode = new SystemNode(root.getTreeModel(), feFrame.getName());
					topNode.add(childNode);
				}
				int slotIndex = 0; // counter
				List<Slot> slots = feFrame.getSlots();
				for (Slot slot : slots) {
					// cached card
					Card card = slotIdCardCache.get(clusterFrameIndex + "_" + slotIndex);
					String slotName = null;
					ImageIcon icon = null;

					// create the name and the icon
					if (card != null && !slot.isVirtual()) {
						icon = MEditIconUtilities.getInstance().getIconForType("fullSlot");
						slotName = slot.getName() + " - " + card.getName();
					} else {
						// virtual slots get no icon
						if (slot.isVirtual()) {
							icon = null;
						} else {
							icon = MEditIconUtilities.getInstance().getIconForType("emptySlot");
						}
						slotName = slot.getName();
					}
					SlotNode slotNode = new SlotNode(root.getTreeModel(), slotName, icon, slot);
					// update the slot node with the frame name
					slotNode.setFrameBean(frameEntry);
					if (card != null) {
						Head[] heads = card.getHeadArray();
						if (heads != null && heads.length > 0) {
							for (int i = 0; i < heads.length; i++) {
								Head headDef = heads[i];
								String headName = headDef.getName();
								// The head number is the SAM head id parsed as an integer; a
								// non-numeric id throws NumberFormatException, which reaches
								// addFrameToSystemTree and produces the disabled fallback node.
								HeadInfo headInfo = new HeadInfo(slot.getLogicalId(), (Integer
										.parseInt(headDef.getId())));
								// set the frame name in the head info.
								headInfo.setFrameName(frameEntry.getName());
								SystemHelper.SlotHeadFriendlyNames names = new SystemHelper.SlotHeadFriendlyNames();
								if (featureFrames.size() > 1) {
									names.frameFriendlyName = feFrame.getName();
								}
								names.slotFriendlyName = slot.getName();
								names.headFriendlyName = headName;
								headInfo.setSlotHeadFriendlyNames(names);

								HeadNode headNode = new HeadNode(root.getTreeModel(), headName, headInfo);

								slotNode.insert(headNode, i);
							}
						} // no head definition? do nothing
					}// else, do nothing, it's an empty slot.

					childNode.insert(slotNode, slotIndex);
					slotIndex++;
				}
				clusterFrameIndex++;
			}
		}

		return topNode;
	}

	/**
	 * Creates the SystemNode from a frame to be placed on the {@link SystemTreeModel}
	 * 
	 * @param fb
	 *            the frame
	 * @param frameModelId
	 *            the frame model. If null, the frameModel from the FrameBean is used
	 * @return the SystemNode with a {@link FrameBeanWrapper} linked to the {@link FrameBean}
	 * 
	 */
	private SystemNode getFrameSystemNode(FrameBean fb, String frameModelId) {
		String frameIP = fb.getIpAddress();
		String frameName = fb.getName();
		SystemNode root = (SystemNode) SystemFile.getInstance().getTreeModel().getRoot();

		// get the model from the SAM
		String model = frameModelId == null ? fb.getModel() : frameModelId;
		SystemAbstractModelManager manager = SystemAbstractModelManager.getInstance();
		Entry entry = manager.getCatalog().getEntry(model);
		String name = null;
		if (entry != null) {
			name = entry.getName();
		} else {
			name = "Unknown frame model";
		}

		String nodeText = null;
		if (StringUtils.isEmpty(frameName) || frameName.equals(frameIP)) {
			nodeText = name + " [" + frameIP + "]";
		} else {
			nodeText = name + " [" + frameName + " - " + frameIP + "]";
		}

		SystemNode topNode = new SystemNode(root.getTreeModel(), nodeText);
		// link the node to the frame bean
		FrameBeanWrapper wrapper = new FrameBeanWrapper(topNode, fb);
		topNode.addSystemElementWrapper(wrapper);
		return topNode;
	}

	public class SlotNode extends SystemNode {
		private ImageIcon icon;
		private Slot slot;
		private FrameBean frameBean;

		public SlotNode(SystemTreeModel treeModel, String userObject, ImageIcon icon, Slot slot) {
			super(treeModel, userObject);
			this.icon = icon;
			this.slot = slot;
		}

		@Override
		public ImageIcon getIcon() {
			return icon;
		}

		@Override
		public List<String> getTypes() {
			// Returns the physical slot type followed by the card-ware id of the SAM slot.
			List<String> list = new ArrayList<String>(1);
			list.add(PhysicalTypes.SLOT_ENUM.getName());
			list.add(slot.getCardwareId());
			return list;
		}

		/**
		 * This method handles the double click events of the {@link SystemNode} subclasses.
		 */
		@Override
		public void handleDoubleClick() {
			// Double-clicking a slot on an enabled remote frame switches the editor's connection
			// to that frame. Unsaved system changes are offered for saving first; cancelling the
			// prompt aborts the switch, while declining still connects without saving.
			if (frameBean != null && isEnabled()) {
				if (SystemFile.getInstance().isModified()) {
					XEditDialogs sharedInstance = XEditDialogs.getSharedInstance();
					String promptMessage = JGraphEditorResources.getString("system.save.confirm");
					try {
						if (sharedInstance.confirmDialog((Window) MEdit.editor.getSettings().getObject(
								JGraphpad.KEY_MAINWINDOW), promptMessage, true, true)) {
							SystemTaskActions.doSaveSystem(false);
						}
					} catch (JGraphpadDialogs.CancelException ce) {
						// swallow exception
						return;
					}
				}
				
				new PersisterAction("",MEdit.editor).remoteConnect(frameBean.getIpAddress());
			}
		}

		public void setFrameBean(FrameBean frameBean) {
			this.frameBean = frameBean;
		}
		
		/**
		 * Overriding this method to disallow node deletion.
		 * 
		 * @return false
		 */
		@Override
		public boolean canDelete() {
			// Slots mirror the frame's hardware, so they cannot be deleted from the tree.
			return false;
		};
	}

	public class HeadNode extends SystemNode {
		private HeadInfo headInfo;

		public HeadNode(SystemTreeModel treeModel, String userObject, HeadInfo headInfo) {
			super(treeModel, userObject);
			this.headInfo = headInfo;
			setRenderingProvider(new HeadNodeRenderingProvider());
		}

		public HeadInfo getHeadInfo() {
			return headInfo;
		}

		@Override
		public List<String> getTypes() {
			List<String> list = new ArrayList<String>(1);
			list.add(PhysicalTypes.HEAD_ENUM.getName());
			return list;
		}

		@Override
		public Transferable createTransferable(Point2D offset) {
			MEditTransferable mefDef = new MEditTransferable();
			mefDef.addData(Flavors.HeadFlavor, headInfo);
			return mefDef;
		}

		@Override
		public Transferable createTransferable() {
			return createTransferable((Point2D) null);
		}
	}

	/**
	 * Looks up the frame executive and gets the friendly names of the given head. If the frame or the head does not exist, the
	 * updater receives empty SlotHeadFriendlyNames. The lookup runs on a separate thread and its result is handed to the
	 * SlotHeadFriendlyNamesUpdater.
	 * 
	 * @param info
	 *            the head to look up
	 * @param updater
	 *            the SlotHeadFriendlyNamesUpdater. It should never be null.
	 */
	public void getFriendlyName(final HeadInfo info, final SlotHeadFriendlyNamesUpdater updater) {
		Runnable toDo = new Runnable() {
			public void run() {
				SystemHelper.SlotHeadFriendlyNames names = new SystemHelper.SlotHeadFriendlyNames();
				// A HeadInfo with both head and slot numbers at -1 carries no position, so empty
				// names are returned without any lookup.
				if (info != null && (info.getHeadNumber() != -1 || info.getSlotNumber() != -1)) {
					// information present in the HeadInfo instance.
					if (!StringUtils.isEmpty(info.getFrameName())
							&& (!isFederationConnected() || getFrameIp(info.getFrameName()) == null)) {
						updater.update(names);
						return;
					}
					try {
						String currentIp = DAOGateway.getRemoteKxIp();
						String slotFrameName = getFrameIp(info.getFrameName());
						// two cases: 1) the head is on the connected frame, 2) the head is on a remote frame.
						EquipmentLayoutBean elb = null;
						try {
							// A head with no frame name gives a null IP and, like a head on the
							// connected frame, is read from the local database; only heads on
							// other frames are read through their own IP.
							if (currentIp == null || slotFrameName == null || currentIp.equals(slotFrameName)) {
								// case 1
								elb = (EquipmentLayoutBean) DAOUtils.readBean("EquipmentLayoutBeanSingleton",
										BeanClassEnum.EQUIPMENT);
							} else {
								// case 2
								elb = (EquipmentLayoutBean) DAOUtils.readBean("EquipmentLayoutBeanSingleton",
										BeanClassEnum.EQUIPMENT, slotFrameName);
							}
						} catch (PersisterException e) {
							logger.warn("Could not get SlotHeadFriendlyNames from headInfo : " + info
									+ " since EquipmentLayoutBean does not exists.");
							// The return here still goes through the finally block, so the updater
							// receives the empty names.
							return;
						}
						String frameModelId = elb.getDeviceModel().getId();
						SystemAbstractModelManager manager = SystemAbstractModelManager.getInstance();

						Equipment cadFrameDefinition = frameModelCache.get(frameModelId);
						if (cadFrameDefinition == null) {
							// not in cache, get it from the SAM
							cadFrameDefinition = manager.retrieveFrameEquipment(frameModelId);
							if (cadFrameDefinition != null) {
								frameModelCache.put(frameModelId, cadFrameDefinition);
							} else {
								logger.warn("Frame model [" + frameModelId + "] not found in SAM.");
							}
						}
						if (cadFrameDefinition != null) {
							Cluster cluster = cadFrameDefinition.getCluster();
							Map<String, Card> slotIdCardCache = new HashMap<String, Card>(); // key= frameIndex+"_"+slotIndex;
							int frameIndex = 0;
							List<FrameLayoutBean> frameLayoutBeans = elb.getClusterLayout().getFrameLayouts();
							for (FrameLayoutBean flb : frameLayoutBeans) {
								// iterate the slots
								int slotIndex = 0;
								List<SlotLayoutBean> slotBeans = flb.getSlotLayouts();
								for (SlotLayoutBean slotLayoutBean : slotBeans) {
									DeviceModelBean dmb = slotLayoutBean.getCardModel();
									if (dmb != null) {
										String logId = dmb.getId();
										Card card = cardModelCache.get(logId);

										if (card == null) {
											// not in cache. have to get it from the SAM
											List<Card> cards = manager.retrieveCards(logId);
											// Unlike buildNodesFromEquipment, an empty or null
											// card list is not guarded here; any resulting
											// exception is caught below and the updater gets empty
											// names.
											card = cards.get(0);
											// put in cache
											cardModelCache.put(logId, card);
										}

										// we have a card either from cache or retrieved from the SAM
										slotIdCardCache.put(frameIndex + "_" + slotIndex, card);
									}
									slotIndex++;
								}
								frameIndex++;
							}
							int clusterFrameIndex = 0;
							List<com.briberia.monako.sam.Frame> featureFrames = cluster.getFrames();
							for (com.briberia.monako.sam.Frame feFrame : featureFrames) {
								int slotIndex = 0; // counter
								List<Slot> slots = feFrame.getSlots();
								for (Slot slot : slots) {
									// cached card
									Card card = slotIdCardCache.get(clusterFrameIndex + "_" + slotIndex);
									if (card != null) {
										Head[] heads = card.getHeadArray();
										if (heads != null && heads.length > 0) {
											for (Head headDef : heads) {
												// A head is matched on slot logical id and numeric
												// head id; the first match fills the names, stores
												// them on the HeadInfo and returns, with the finally
												// block then passing them to the updater.
												if (info.getSlotNumber() == slot.getLogicalId().intValue()
														&& info.getHeadNumber() == Integer.parseInt(headDef.getId())) {
													if (featureFrames.size() > 1) {
														names.frameFriendlyName = feFrame.getName();
													}
													names.slotFriendlyName = slot.getName();
													names.headFriendlyName = headDef.getName();
													info.setSlotHeadFriendlyNames(names);
													return;
												}
											}
										} // no head definition? do nothing
									}// else, do nothing, it's an empty slot.
									slotIndex++;
								}
								clusterFrameIndex++;
							}
						}
					} catch (Exception e) {
						logger.error("Could not get SlotHeadFriendlyNames from headInfo : " + info, e);
					} finally {
						updater.update(names);
					}
				} else {
					updater.update(names);
				}
			}
		};

		Thread updateThread = new Thread(toDo, "SlotHeadFriendlyNamesUpdater");
		updateThread.setPriority(Thread.NORM_PRIORITY);
		updateThread.start();
	}

	/**
	 * Gets the frame name from the IP address of that frame.
	 * 
	 * @param ipAddress
	 *            the ip of the query frame
	 * @return the name of the frame, empty string if the IP parameter is null or there is nothing associated to that IP in the
	 *         {@link FederationBean}
	 */
	public String getFrameName(String ipAddress) {
		if (federationBean != null && ipAddress != null) {
			FrameBean bean = federationBean.getFrameFromIp(ipAddress);
			if (bean != null) {
				return bean.getName();
			}
		}
		// Returns an empty string rather than null when nothing matches, so the result can be
		// stored as a head's frame name.
		return "";
	}

	/**
	 * Inverse of getFrameName, but returns null when the name is null, unknown, or the federation
	 * is not loaded.
	 */
	public String getFrameIp(String frameName) {
		if (federationBean != null && frameName != null) {
			FrameBean bean = federationBean.getFrame(frameName);
			if (bean != null) {
				return bean.getIpAddress();
			}
		}
		return null;
	}

	/**
	 * Sets the frame name in the given RoomBean's {@link HeadBean}. This method only has an effect when the RoomBean's heads do not
	 * have the frame name set.
	 * 
	 * @param roomBean
	 *            the {@link RoomBean} instance
	 */
	public void updateHeadsWithFrameName(RoomBean roomBean) {
		// Only heads with no frame name are touched, so a head already assigned to another frame
		// keeps its name.
		if (DAOGateway.isRemotelyConnected() && federationBean != null) {
			List<HeadBean> roomHeads = roomBean.getHeads();
			String frameName = getFrameName(DAOGateway.getRemoteKxIp());
			for (HeadBean newHeadBean : roomHeads) {
				if (StringUtils.isEmpty(newHeadBean.getFrameName())) {
					// set the new value
					newHeadBean.setFrameName(frameName);
				}
			}
		}
	}
	
	/**
	 * Sets the missing frame names in the {@link HeadBean}s of all {@link RoomBean}s on every frame of the federation.
	 */
	private void updateAllRoomsHeadsWithFrameName() {
		// Walks every frame in the federation, including the connected one through its local DAO,
		// and writes back only rooms where at least one head was missing a frame name. Any failure
		// stops the walk for all remaining frames and is only logged.
		if (DAOGateway.isRemotelyConnected() && federationBean != null) {
			try {
				// first, iterate through all frames.
				String currentKxIP = DAOGateway.getRemoteKxIp();
				List<FrameBean> frames = federationBean.getFrames();
				for (FrameBean theFrame : frames) {
					String frameName = theFrame.getName();
					String frameIp = theFrame.getIpAddress();
					BeanDAO dao = null;
					if (currentKxIP.equals(frameIp)) {
						dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM);
					} else {
						dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM, frameIp);
					}
					List<RoomBean> rooms = dao.getAllBeans();
					// now, all rooms from that frame.
					for (RoomBean theRoom : rooms) {
						// now that we have the room, get all the heads and set them
						boolean shouldUpdate = false;
						List<HeadBean> heads = theRoom.getHeads();
						for (HeadBean theHead : heads) {
							if(StringUtils.isEmpty(theHead.getFrameName())){
								theHead.setFrameName(frameName);
								shouldUpdate = true;
							}
						}
						if (shouldUpdate) {
							dao.update(theRoom);
						}
					}					
				}				
			} catch (Exception e) {
				logger.error("Could not update frame name in rooms", e);
			}
		}
	}

	/**
	 * saves or updates the current federationBean
	 */
	public void saveFederation() {
		// Nothing is written unless the in-memory bean was changed by an add or remove since the
		// last reinitialize or save; a clean bean is never pushed to the frames.
		if (DAOGateway.isRemotelyConnected() && federationBean != null && federationBeanModified) {
			String currentKxIP = DAOGateway.getRemoteKxIp();
			try {
				// With a single frame there is nothing to federate, so the frame list is emptied
				// before writing. Because the loop below reads the list after this, it then runs
				// zero times and only the connected executive's copy is written.
				if (federationBean.getFrames().size() == 1) {
					// just one frame: save the FederationBean without any frames.
					federationBean.removeAllFrames();
				}
				DAOUtils.writeBean(federationBean);
				// now save it on the frames
				List<FrameBean> frames = federationBean.getFrames();
				// Each other frame in the federation receives its own copy of the FederationBean
				// so that all executives hold the same membership. A failure on one frame is
				// logged and does not stop the others, nor does it keep federationBeanModified
				// from being cleared.
				for (FrameBean fb : frames) {
					String ip = fb.getIpAddress();
					if (ip.equals(currentKxIP)) {
						// done
						continue;
					}
					// write it to the remote.
					try {
						DAOUtils.writeBean(federationBean, ip);
					} catch (Exception e) {
						logger.error("Could not save FederationBean on " + ip, e);
					}
				}
				// now delete the deleted frames
				for (FrameBean df : deletedFrames.values()) {
					try {
						DAOUtils.delete(federationBean, df.getIpAddress());
					} catch (Exception e) {
						logger.error("Could not delete FederationBean on : " + df.getIpAddress(), e);
					}
				}
				deletedFrames.clear();
				federationBeanModified = false;
			} catch (Exception e) {
				logger.error("Could not save federationBean ", e);
			}
		}
	}

	/**
	 * Saves or updates the given Bean on the current local and remote frames (if there is an existing federation)
	 * 
	 * @param bean
	 *            bean the {@link Bean} instance to be written on all frames.
	 */
	public void saveBean(Bean bean) throws PersisterException {
		// Before a room is saved, missing head frame names are filled in both on this room and on
		// all stored rooms of every frame.
		if(bean instanceof RoomBean){
			// if we are saving a RoomBean, add any missing head frame name
			updateHeadsWithFrameName((RoomBean) bean);
			updateAllRoomsHeadsWithFrameName();
		}
		
		if (DAOGateway.isRemotelyConnected() && federationBean != null) {
			// can throw an exception to the upper level
			tryToSaveBean(bean);

			String currentKxIP = DAOGateway.getRemoteKxIp();
			List<FrameBean> frames = federationBean.getFrames();
			// An empty frame list means an unfederated system, so the bean is written only to the
			// connected database.
			if (frames == null || frames.size() == 0) {
				// asume one frame only
				DAOUtils.writeBean(bean);
			} else {
				for (FrameBean frameBean : frames) {
					if (frameBean.getIpAddress().equals(currentKxIP)) {
						// the current one. default save. this will throw the proper exception to the upper level.
						DAOUtils.writeBean(bean);
					} else {
						DAOUtils.writeBean(bean, frameBean.getIpAddress());
					}
				}
			}
		} else {
			// asume one frame only.
			DAOUtils.writeBean(bean);
		}
	}

	/**
	 * Tries to save the current bean on the federated system. It must be used when trying to save new beans.
	 * 
	 * @param bean
	 * @throws PersisterException
	 *             if there is a Data constraint or database connection problem.
	 */
	public void tryToSaveBean(Bean bean) throws PersisterException {
		if (DAOGateway.isRemotelyConnected() && federationBean != null) {
			List<FrameBean> federatedFrames = federationBean.getFrames();
			tryToSaveBean(bean, federatedFrames);
		} else {
			// offline: check on the local database only.
			DAOUtils.checkWriteBean(bean);
		}
	}

	/**
	 * Tries to save a {@link Bean} in a {@link List} of {@link FrameBean}s
	 * 
	 * @param bean
	 * @param potentialFrames
	 * @throws PersisterException
	 */
	private void tryToSaveBean(Bean bean, List<FrameBean> potentialFrames) throws PersisterException {
		// Each target frame is only checked with checkWriteBean, nothing is written. The connected
		// frame is checked through the default DAO and the others by IP; the first failure
		// propagates.
		if (DAOGateway.isRemotelyConnected() && federationBean != null) {
			String currentKxIP = DAOGateway.getRemoteKxIp();

			if (potentialFrames == null || potentialFrames.size() == 0) {
				// asume one frame only
				DAOUtils.checkWriteBean(bean);
			} else {
				for (FrameBean frameBean : potentialFrames) {
					if (frameBean.getIpAddress().equals(currentKxIP)) {
						// the current one. this will throw the proper exception to the upper level if needed.
						DAOUtils.checkWriteBean(bean);
					} else {
						DAOUtils.checkWriteBean(bean, frameBean.getIpAddress());
					}
				}
			}
		} else {
			// Only the public overload and saveLayoutBean call this, both after the same
			// connection test.
			throw new IllegalStateException(
					"Cannot call tryToSaveBean(Bean, List<FrameBean>) when offline or not part of a federation.");
		}
	}

	/**
	 * Tries to delete the given {@link Bean} on all frames of the current Federation.
	 * 
	 * @param bean
	 * @throws PersisterException
	 */
	public void tryToDeleteBean(Bean bean) throws PersisterException {
		if (DAOGateway.isRemotelyConnected() && federationBean != null) {
			String connectedExecutiveIp = DAOGateway.getRemoteKxIp();
			List<FrameBean> frames = federationBean.getFrames();
			if (frames == null || frames.size() == 0) {
				// asume one frame only.
				DAOUtils.checkDeleteBean(bean);
			} else {
				for (FrameBean fb : frames) {
					if (fb.getIpAddress().equals(connectedExecutiveIp)) {
						// the local frame
						DAOUtils.checkDeleteBean(bean);
					} else {
						DAOUtils.checkDeleteBean(bean, fb.getIpAddress());
					}
				}
			}
		} else {
			// asume one frame only.
			DAOUtils.checkDeleteBean(bean);
		}
	}

	/**
	 * Deletes a given {@link Bean} from local and remote frames. Should only be used for beans that were saved on the federations (i.e.
	 * with saveBean)
	 * 
	 * @param bean
	 * @throws PersisterException
	 */
	public void deleteBean(Bean bean) throws PersisterException {
		// Only rooms, multi-head layouts and fullscreen zones are replicated on every frame, so
		// only those are deleted everywhere; all other beans are deleted locally.
		if (bean instanceof RoomBean || bean instanceof MultiHeadLayoutBean || bean instanceof FullscreenZoneBean) {
			if (DAOGateway.isRemotelyConnected() && federationBean != null) {
				// first check that the bean can be deleted on all frames
				tryToDeleteBean(bean);

				String currentKxIP = DAOGateway.getRemoteKxIp();
				List<FrameBean> frames = federationBean.getFrames();
				if (frames == null || frames.size() == 0) {
					// asume one frame only.
					DAOUtils.delete(bean);
				} else {
					// Every frame is attempted even after a failure so that one unreachable frame
					// does not leave the others holding the bean; only the last PersisterException
					// is rethrown.
					PersisterException error = null;
					for (FrameBean fb : frames) {
						try {
							if (fb.getIpAddress().equals(currentKxIP)) {
								// the local frame
								DAOUtils.delete(bean);
							} else {
								DAOUtils.delete(bean, fb.getIpAddress());
							}
						} catch (PersisterException pe) {
							// save it and throw it at the end.
							error = pe;
						}
					}
					if (error != null) {
						throw error;
					}
				}
			} else {
				// asume one frame only.
				DAOUtils.delete(bean);
			}
		} else {
			// most of the beans are not saved on different executives.
			DAOUtils.delete(bean);
		}
	}

	/**
	 * Saves the given {@link MultiHeadLayoutBean} by checking beforehand if other frames (part of the federation) need to have create
	 * an empty layout with the same name on their databases
	 * 
	 * @param bean
	 *            the layout to save
	 * @throws PersisterException
	 */
	public void saveLayoutBean(Bean bean) throws PersisterException {
		if (bean instanceof MultiHeadLayoutBean) {
			if (DAOGateway.isRemotelyConnected() && federationBean != null) {
				String currentKxIP = DAOGateway.getRemoteKxIp();
				// we need to get the room it refers to
				MultiHeadLayoutBean multiHeadLayout = (MultiHeadLayoutBean) bean;
				String roomUUID = multiHeadLayout.getRoomUUID();
				RoomBean roomBean = (RoomBean) DAOUtils.readBean(roomUUID, BeanClassEnum.ROOM);

				// get the list of frameBeans
				List<FrameBean> frameBeans = federationBean.getFrames();
				// get the list of the current frameNames in the room
				List<String> currentFrameNames = roomBean.retrieveFrameNames();
				// this is a list of the frameBeans that include the current room names.
				List<FrameBean> affectedFrameBeans = new ArrayList<FrameBean>();

				// prepare the list of affected frameBeans. Use the name to match the list
				for (FrameBean fb : frameBeans) {
					// A frame is affected only when the room has at least one head carrying that
					// frame's name; the connected frame is excluded since the layout is written
					// there at the end.
					if (currentFrameNames.contains(fb.getName())) {
						if (!currentKxIP.equals(fb.getIpAddress())) {
							// the local frame is left out, the bean is saved there below
							affectedFrameBeans.add(fb);
						}
					}
				}
				// to see if the layout has already been saved on all frames, we'll read it from the frame layout uuid
				boolean layoutSavedOnAffected = false;
				for (FrameBean aFrameBean : affectedFrameBeans) {
					String frameIp = aFrameBean.getIpAddress();
					String frameName = aFrameBean.getName();
					try {
						DAOUtils.readBean(multiHeadLayout.getUUID(), BeanClassEnum.LAYOUT, frameIp);
					} catch (PersisterException e) {
						// A layout that is missing on a frame is created there as an empty layout
						// with the same UUID, name and path. All affected frames are pre-checked
						// once, before the first creation, so a conflict is reported before any
						// remote write.
						if (e.getCause() instanceof NotFoundException) {
							if (!layoutSavedOnAffected) {
								tryToSaveBean(multiHeadLayout, affectedFrameBeans);
								layoutSavedOnAffected = true; // prevent from writting again in the same frames
							}
							// create an empty layout with the same name on that frame.
							createNewEmptyLayout(frameName, multiHeadLayout, roomUUID);
						}
					}
				}
			}
		}
		// The bean is always written to the connected database, whether or not it is a layout and
		// whether or not the system is federated.
		DAOUtils.writeBean(bean);
	}

	/**
	 * Creates an empty layout associated to the given frame name and the MultiHeadLayoutBean. The frame name is also given and the DAO
	 * is opened on the frame.
	 * 
	 * @param frameName
	 *            the frame name to generate the layout on.
	 * @param multiHeadLayout
	 *            the layout with the friendlyname to clone
	 * @param roomId
	 *            the room that the layout refers to
	 * @throws PersisterException
	 *             if an error occurs during the save operation. If the error is because the layout friendly name already exists in the
	 *             database of that frame, a named error will be reported to the user.
	 */
	public void createNewEmptyLayout(String frameName, MultiHeadLayoutBean multiHeadLayout, String roomId)
			throws PersisterException {
		// get the remote room
		String frameIp = getFrameIp(frameName);
		RoomBean roomBean = (RoomBean) DAOUtils.readBean(roomId, BeanClassEnum.ROOM, frameIp);
		// get the list of Heads for that frame name
		List<HeadBean> heads = getHeadsOfFrame(roomBean, frameName);
		// build the empty MultiHeadLayoutBean
		MultiHeadLayoutBean newLayout = new MultiHeadLayoutBean();
		newLayout.setFriendlyName(multiHeadLayout.getFriendlyName());
		newLayout.setPath(multiHeadLayout.getPath());
		newLayout.setUUID(multiHeadLayout.getUUID());
		newLayout.setRoomUUID(roomId);
		// The empty layout gets one SingleHeadLayout per head of that frame in the room, with only
		// the head id set.
		for (HeadBean head : heads) {
			SingleHeadLayout shl = new SingleHeadLayout();
			shl.setHeadId(head.getHeadID());
			newLayout.addSingleHeadLayout(shl);
		}
		try {
			DAOUtils.writeBean(newLayout, frameIp);
		} catch (PersisterException pe) {
			// A data constraint failure on the remote frame is taken to mean the friendly name is
			// already used there; the user is told which frame and name, and the exception is
			// still rethrown.
			if (pe.getCause() instanceof DataConstraintException) {
				PersisterDialogs.errorDialog((Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), JGraphEditorResources
						.getString(KEY_LAYOUT_FRIENDLY_NAME_ALREADY_EXISTS, new Object[] { frameName, multiHeadLayout.getFriendlyName() }));
			}
			throw pe;
		}
	}

	public List<HeadBean> getHeadsOfFrame(RoomBean roomBean, String frameName) {
		List<HeadBean> result = new ArrayList<HeadBean>();
		List<HeadBean> heads = roomBean.getHeads();
		for (HeadBean hb : heads) {
			// The name is compared as frameName.equals so that heads with a null frame name are
			// skipped; a null frameName argument throws.
			if (frameName.equals(hb.getFrameName())) {
				result.add(hb);
			}
		}
		return result;
	}

	/**
	 * @return true if remotely connected and the federation information is loaded, false otherwise.
	 */
	public boolean isFederationConnected() {
		return DAOGateway.isRemotelyConnected() && federationBean != null;
	}

	/**
	 * @return true if the federation manager currently holds a federated configuration, false otherwise.
	 */
	public boolean isFederated() {
		if (federationBean == null) {
			return false;
		} else {
			return federationBean.isFederated();
		}
	}

	/**
	 * Reads the FederationBean of the executive at the given address; one that has none counts as
	 * not federated.
	 */
	public boolean isFederated(String name) {
		BeanDAO dao = null;
		try {
			dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.FEDERATION_BEAN, name);
			FederationBean externalFederation = (FederationBean) dao.retrieve("FederationBeanSingleton");
			return externalFederation.isFederated();
		} catch (NotFoundException nfe) {
			return false;
		}
	}

	/**
	 * @return true if offline. Linked to the executive being remotely connected.
	 * @see DAOGateway#isRemotelyConnected
	 */
	public boolean isOffline() {
		return !DAOGateway.isRemotelyConnected();
	}

	public boolean isFederationBeanModified() {
		return federationBeanModified;
	}

	/**
	 * Validates if the given host is a potential candidate to receive the DB export. This method should be called when exporting the
	 * Local database to a remote Host
	 * 
	 * @param host
	 *            The host of the remote nominal kx
	 * @return true if the given host should be the recipient of the Local DB. false if export should not go ahead
	 */
	public boolean validateDBExport(String host) {
		Frame mainFrame = (Frame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
		String hostIP = null;
		try {

			InetAddress dnsEntry = InetAddress.getByName(host);
			hostIP = dnsEntry.getHostAddress();
			// The host must answer within 3000 ms, otherwise the export is refused. The resolved
			// address, not the given host name, is used for the remote FederationBean lookup.
			if (!dnsEntry.isReachable(3000)) {
				JOptionPane.showConfirmDialog(mainFrame, JGraphEditorResources.getString(KEY_ERROR_PING, host),
						JGraphEditorResources.getString(KEY_TITLE_NETWORK_ERROR), JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} catch (UnknownHostException e) {
			// dns error
			JOptionPane.showConfirmDialog(mainFrame, JGraphEditorResources.getString(KEY_ERROR_DNS),
					JGraphEditorResources.getString(KEY_TITLE_DNS_ERROR), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (IOException e) {
			// network error
			logger.error("A network error occured.", e);
			JOptionPane.showConfirmDialog(mainFrame, JGraphEditorResources.getString(KEY_ERROR_NETWORK),
					JGraphEditorResources.getString(KEY_TITLE_NETWORK_ERROR), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			boolean nominalFederationConfiguration = isFederated();
			FederationBean externalBean = null;
			try {
				BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.FEDERATION_BEAN, hostIP);
				externalBean = (FederationBean) dao.retrieve("FederationBeanSingleton");
			} catch (NotFoundException e) {
				// nothing to do here
			}
			boolean remoteFederationConfiguration = false;
			if (externalBean == null) {
				remoteFederationConfiguration = false;
			} else {
				remoteFederationConfiguration = externalBean.isFederated();
			}
			
			// validate IP
			if(nominalFederationConfiguration){
				if(!validateDBExportIP(hostIP)){
					// export must not proceed.
					return false;
				}
			}
			
			// If exactly one side is federated the user must confirm; if neither is, the export
			// goes ahead; if both are, it goes ahead without a prompt only when the two
			// FederationBeans are equal.
			if (nominalFederationConfiguration != remoteFederationConfiguration) {
				String promptTitle = JGraphEditorResources.getString(KEY_TITLE_CONFIRMATION);
				if (nominalFederationConfiguration) {
					int response = JOptionPane.showConfirmDialog(mainFrame, JGraphEditorResources.getString(
							KEY_PROMPT_EXPORT_FEDERATED_TO_UNFEDERATED, host), promptTitle, JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE);
					return response == JOptionPane.OK_OPTION;
				} else {
					int response = JOptionPane.showConfirmDialog(mainFrame, JGraphEditorResources.getString(
							KEY_PROMPT_EXPORT_UNFEDERATED_TO_FEDERATED, host), promptTitle, JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE);
					return response == JOptionPane.OK_OPTION;
				}
			} else if (!nominalFederationConfiguration) {
				return true;
			} else {
				boolean mismatchFederationBeans = !(externalBean.equals(this.federationBean));
				if (!mismatchFederationBeans) {
					return true;
				} else {
					String promptTitle = JGraphEditorResources.getString(KEY_TITLE_CONFIRMATION);
					int response = JOptionPane.showConfirmDialog(mainFrame, JGraphEditorResources
							.getString(KEY_PROMPT_EXPORT_DIFF_FEDERATION_CONF), promptTitle, JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE);
					return response == JOptionPane.OK_OPTION;
				}
			}
		} catch (Exception e) {
			logger.error("Unable to validate the federation configuration.", e);
			// When validation itself fails, the user still decides: OK lets the export proceed.
			int response = JOptionPane.showConfirmDialog(mainFrame, JGraphEditorResources
					.getString(KEY_PROMPT_EXPORT_VALIDATION_ERROR), JGraphEditorResources.getString(KEY_TITLE_ERROR),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
			return response == JOptionPane.OK_OPTION;
		}
	}
	
	/**
	 * Validates the given targetExportIP against the machine address of the machine configuration from {@link WorkspaceConfig}.
	 * 
	 * if they are different, it will prompt the user with the possibility of canceling it.
	 * 
	 * @param targetExportIP the target to validate
	 * @return true if operation can continue. false if it should be aborted
	 */
	private boolean validateDBExportIP(String targetExportIP){
		Frame mainFrame = (Frame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
		try{ 
			MachineConfigBean mci = WorkspaceConfig.getMachineConfigBean();
			// Without a machine configuration there is nothing to compare, so the export is
			// allowed.
			if(mci == null){
				// no point in doing this check, since the machine configuration is null
				return true;
			}
			String systemIP = mci.getMachineInetAddress();
			if(StringUtils.equals(systemIP, targetExportIP)){
				// it is ok. both ips are the same
				return true;
			}else{
				// pop up a message and prompt the user.
				int response = JOptionPane.showConfirmDialog(mainFrame, JGraphEditorResources
						.getString(KEY_PROMPT_EXPORT_WRONG_HOST), JGraphEditorResources.getString(KEY_TITLE_CONFIRMATION),
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				return response == JOptionPane.OK_OPTION;
			}
		}catch(Exception e){
			logger.error("Unable to validate the DB IP.", e);
			int response = JOptionPane.showConfirmDialog(mainFrame, JGraphEditorResources
					.getString(KEY_PROMPT_EXPORT_IP_VALIDATION_ERROR), JGraphEditorResources.getString(KEY_TITLE_ERROR),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
			return response == JOptionPane.OK_OPTION;
		}
	}

	/**
	 * One polling thread per remote frame node added to the system tree. It re-checks the frame
	 * every five seconds and keeps the enabled state of the node and its children in step with the
	 * frame's reachability, until abort() is called.
	 */
	private class FederatedSystemChecker extends Thread {
		private final SystemNode topNode;
		private final String frameIp;
		private boolean running = true;

		public FederatedSystemChecker(SystemNode topNode, String frameIp) {
			super("FederatedSystem check Thread for " + frameIp);
			this.topNode = topNode;
			this.frameIp = frameIp;
		}

		@Override
		public void run() {
			while (running) {
				String availabilityParamName = GetParameterInfo.keys.softwareVersion.name();
				String availabilityParamValue = KxGatewayImpl.getInstance(frameIp).getParameterInfo(availabilityParamName);
				// A frame counts as available only when both checks pass: the gateway returns a
				// software version and the EquipmentLayoutBean can be read from that frame's
				// database. Either one failing marks the whole frame subtree disabled.
				boolean isAvailable = availabilityParamValue != null;
				try {
					// try to access it
					DAOUtils.readBean("EquipmentLayoutBeanSingleton", BeanClassEnum.EQUIPMENT, frameIp);
				} catch (Exception e) {
					isAvailable = false;
				}
				// Nodes are touched only when the availability changes, so a frame that stays up
				// or stays down causes no tree events on each five second poll; when it does
				// change, every SystemNode below the frame node is enabled or disabled together
				// and the model is told about each one.
				if (topNode.isEnabled() != isAvailable) {
					SystemTreeModel treeModel = SystemFile.getInstance().getTreeModel();
					Enumeration<TreeNode> nodes = topNode.breadthFirstEnumeration();
					while (nodes.hasMoreElements()) {
						TreeNode tNode = nodes.nextElement();
						if (tNode instanceof SystemNode) {
							((SystemNode)tNode).setEnabled(isAvailable);
							treeModel.nodeChanged(tNode);
						}
					}
				}
				// The wait is done under this object's monitor so that abort() can set running to
				// false and notify() at once, which ends the five second pause early instead of
				// letting the thread sleep out the full interval before it sees the flag.
				synchronized (this) {
					try {
						wait(5000);
					} catch (InterruptedException e) {
						// ok. do nothing
					}
				}
			}
		}

		/**
		 * Stops the polling loop started by run(). Callers hold the checker in systemNodeCheckers
		 * and call this whenever the matching frame node leaves the tree, so no thread keeps
		 * polling a frame that is no longer shown.
		 */
		public void abort() {
			synchronized (this) {
				this.running = false;
				this.notify();
			}
		}
	}
}
