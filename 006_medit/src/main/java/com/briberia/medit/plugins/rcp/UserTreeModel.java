/*
 * Builds and maintains a Swing tree of rooms, each holding the users who may access it, loaded
 * from the room and user-context DAOs and written back on save. Rooms are loaded first as children
 * of the root, then each user is attached under every room it may enter, so user loading depends
 * on the room nodes already being present. Edits mark the model modified, removed accesses are
 * held in deletedUserNodes until save, and DAO change events arrive through update and are applied
 * on the Swing thread by patching nodes or by rebuilding the whole tree.
 */
package com.briberia.medit.plugins.rcp;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.utilities.SortedMutableTreeNode;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.config.BeanConfig;
import com.briberia.monako.dao.config.BeanDaoConfig;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.data.bean.user.Permission;
import com.briberia.monako.data.bean.user.UserContextBean;
import com.briberia.store.hibernatedb.event.DatabaseEvent;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;

import java.awt.Window;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class UserTreeModel extends DefaultTreeModel implements Observer
{
    static Logger logger = Logger.getLogger(UserTreeModel.class);

	private boolean modified = false;
	private static final String KEY_NEW_USER_NAME = "newUserName";
	private int newUserCount = 1;
	
	/**
	 * User UUID to the UserNode whose room access was removed since the last save; a later removal
	 * for the same UUID replaces the earlier entry.
	 */
	private Map deletedUserNodes = new HashMap();


	public UserTreeModel()
	{
		// Rooms must be loaded before users, because loadRoomAccessForUser looks up room nodes
		// among the root's children; the flag is reset afterwards because every createNode call
		// during loading sets it to true.
		super(new SortedMutableTreeNode());

		loadExistingRooms();
		loadExistingUsers();
		setModified(false);
		try
		{
			// If binding fails the error is only logged; the tree still loads but will not follow
			// later database changes.
			DAOManager.getFactory().getBeanDAO(BeanClassEnum.USER_CONTEXT).bindDAOListener(this);
			
			DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).bindDAOListener(this);
		}
		catch (Exception exc)
		{
			logger.error("Could not bind listener on DAO.", exc);
		}
	}
	
	public void reloadUserModel()
	{
		// Discards all nodes and unsaved edits, but keeps deletedUserNodes and newUserCount as
		// they are.
		setRoot(new SortedMutableTreeNode());

		loadExistingRooms();
		loadExistingUsers();
		setModified(false);		
	}

	private void loadExistingRooms()
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();

		try
		{
			// An exception on any room stops loading the rooms after it; the rooms already added
			// stay in the tree.
			List rooms = (List) DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).getAllBeans();
			for (Iterator iter = rooms.iterator(); iter.hasNext();) 
			{
				RoomBean roomBean = (RoomBean) iter.next();
				RoomNode room = new RoomNode(roomBean, roomBean.getFriendlyName());
				createNode(root, room);
			}
		}
		catch (Exception ex)
		{
			logger.error("Error while loading existing users : " + ex.getLocalizedMessage(), ex);
		}
	}

	private void loadExistingUsers()
	{
		try
		{
			List allUsers = (List) DAOManager.getFactory().getBeanDAO(BeanClassEnum.USER_CONTEXT).getAllBeans();
			// Get all Users, and their Room accesses.
			for (Iterator iter = allUsers.iterator(); iter.hasNext();) 
			{
				UserContextBean element = (UserContextBean) iter.next();
				loadRoomAccessForUser(element);
			}
		}
		catch (Exception ex)
		{
			logger.error("Error while loading existing users : " + ex.getLocalizedMessage(), ex);
		}
	}
	
	/**
	 * Linear scan of the root's direct children only, skipping children that do not hold a
	 * RoomNode; returns the first match or null.
	 */
	private DefaultMutableTreeNode getRoomTreeNode(String roomUuid)
	{
		DefaultMutableTreeNode result = null;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();		
		for (int i = 0; i < root.getChildCount(); i++) 
		{
			DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) root.getChildAt(i);
			Object userObj = mtn.getUserObject();
			if (userObj instanceof RoomNode)
			{
				RoomNode room = (RoomNode)userObj;
				if (room.getRoomUuid().equals(roomUuid))
				{
					result = mtn;					
					break;
				}
			}
		}
		return result;
	}

	private void loadRoomAccessForUser(UserContextBean bean)
	{
		try
		{
			Iterator iterator = bean.getUserRoomAccess().iterator();
			boolean needToUpdateUserBean = false;
			// With all-rooms access the user's permission list is not consulted, and a separate
			// UserNode is created under every child of the root, each cast to RoomNode.
			if (bean.isAllRoomsAccess())
			{
				DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();		
				for (int i = 0; i < root.getChildCount(); i++) 
				{
					DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) root.getChildAt(i);
					if (mtn != null)
					{
						UserNode user = new UserNode(bean);
						RoomNode room = (RoomNode)mtn.getUserObject();
						user.addRoomAccess(room, false);
						createNode(mtn, user);
					}
				}
			}
			else
			{
				while (iterator.hasNext()) 
				{
					Permission permission = (Permission) iterator.next();
					String roomUUID = permission.getRoomUuid();
					DefaultMutableTreeNode mtn = getRoomTreeNode(roomUUID);
					if (mtn != null)
					{
						UserNode user = new UserNode(bean);
						RoomNode room = (RoomNode)mtn.getUserObject();
						user.addRoomAccess(room, false);
						createNode(mtn, user);
					}
					else
					{
						// remove the room access and preferences if the room does not exist
						bean.removeRoomAccess(permission);
						bean.removeRoomPreferences(bean.lookupPreferences(roomUUID));
						
						needToUpdateUserBean = true;
					}
				}
				if (needToUpdateUserBean)
				{
					DAOManager.getFactory().getBeanDAO(BeanClassEnum.USER_CONTEXT).update(bean);
				}
			}
		}
		catch (Exception e)
		{
			logger.error("An error occured while loading room access for ", e);
		}
	}

	public void sortAllChildren(DefaultMutableTreeNode node)
	{
		// The children are copied into a list first, because adding a child to sortedNode detaches
		// it from node and would disturb iteration over node's own children.
		Enumeration enumeration = Collections.enumeration(Collections.list(node.children()));
		DefaultMutableTreeNode sortedNode = new SortedMutableTreeNode(node.getUserObject());
		while (enumeration.hasMoreElements())
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) enumeration.nextElement();
			sortedNode.add(n);
		}
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
		if (parentNode == null)
		{
			// this node is the root.
			setRoot(sortedNode);
		}
		else
		{
			// The rebuilt node is re-added to the parent in place of the old one; no reload event
			// is fired here, unlike sortChild.
			parentNode.remove(node);
			parentNode.add(sortedNode);
		}
	}
	
	public void sortChild(DefaultMutableTreeNode parent, DefaultMutableTreeNode child)
	{
		if (parent != null && child != null && parent.isNodeChild(child))
		{
			// Removing and re-adding lets the parent's add place the child again, and
			// reload(parent) tells listeners the parent's children changed.
			parent.remove(child);
			parent.add(child);
			reload(parent);
		}
	}

	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean b)
	{
		modified = b;
		// The actions holder can still be null, for example while the constructor is loading, so
		// the update of action states is skipped then.
		if (RcpTaskActions.AllActions.actions != null)
		{
			RcpTaskActions.AllActions.actions.update();
		}
	}
	
	private DefaultMutableTreeNode createNode(DefaultMutableTreeNode parent, Object newChild)
	{
		SortedMutableTreeNode newNode = new SortedMutableTreeNode(newChild);
		parent.add(newNode);
		setModified(true);		
		// Every insertion fires a full reload of the model, so loading N rooms and users reloads
		// the tree N times.
		reload();
		return newNode;	
	}

	public void deleteNodes(TreePath[] paths)
	{
		if (paths != null && paths.length > 0)
		{
			for (int i = 0; i < paths.length; i++)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
				removeRoomAccess(node);
			}
		}
	}

	public void removeRoomAccess(DefaultMutableTreeNode node)
	{
		// Only user nodes whose parent holds a RoomNode are removed; admin users and any other
		// nodes are left untouched.
		if (node.getUserObject() instanceof UserNode)
		{
			UserNode user = (UserNode)node.getUserObject();
			if (!user.isAdmin())
			{
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();				
				if (parent.getUserObject() instanceof RoomNode)
				{
					RoomNode room = (RoomNode)parent.getUserObject();
					user.removeRoomAccess(room);
					setModified(true);
					removeNodeFromParent(node);
					
					// remembered so that save() writes the user's reduced room access
					deletedUserNodes.put(user.getUserBean().getUUID(), user);
				}
			}
		}
		
	}
	
	public UserNode createUserNode()
	{
		StringBuilder sb = new StringBuilder();
		// The counter is incremented on every call and never reset, so the first new user gets
		// suffix 1, the next 2, and so on, even across reloads.
		sb.append(JGraphEditorResources.getString(KEY_NEW_USER_NAME)).append(newUserCount++);
		UserNode user = new UserNode(sb.toString());
		return user;
	}
	public void saveUser(UserNode user) throws PersisterException
	{
		DAOUtils.writeBean(user.getUserBean(), BeanClassEnum.USER_CONTEXT);		
	}
	public void deleteUser(UserNode user) throws PersisterException
	{
		DAOUtils.delete(user.getUuid(), BeanClassEnum.USER_CONTEXT);		
	}
	
	public DefaultMutableTreeNode createUserTreeNode()
	{
		// The new user sits directly under the root, not under a room, so save's room loop does
		// not write it.
		return createNode((DefaultMutableTreeNode)root, createUserNode());
	}

	public void addUsersToRooms(TreePath[] paths, Object[] users)
	{
		if (paths != null && paths.length > 0)
		{
			if (users != null && users.length > 0)
			{
				for (int i = 0, n = paths.length; i < n; i++)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
					if (node.getUserObject() instanceof RoomNode)
					{
						for (int j = 0; j < users.length; j++)
						{
							if (users[j] instanceof UserNode)
							{
								if (!hasUser(node, (UserNode)users[j]))
								{
									// Each room gets its own clone, so room access added to it
									// does not touch the node the user was dragged from; hasUser
									// relies on UserNode.equals to skip users already in that
									// room.
									UserNode newUser = (UserNode)((UserNode)users[j]).clone();
									createNode(node, newUser);
									RoomNode room = (RoomNode)node.getUserObject();
									newUser.addRoomAccess(room, true);
								}
							}
						}
					}
				}
			}
		}
	}

	private boolean hasUser(DefaultMutableTreeNode node, UserNode user)
	{
		boolean hasUser = false;
		// The loop condition stops scanning at the first equal user.
		for (int i = 0, n = node.getChildCount(); (i < n) && !hasUser; i++)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
			if (child.getUserObject() instanceof UserNode)
			{
				if (user.equals((UserNode)child.getUserObject()))
				{
					hasUser = true;
				}
			}
		}
		return hasUser;
	}

	public boolean save()
	{
		boolean hasFailedSavingAnyUser = false;
		
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
		int roomCount = root.getChildCount();
		DefaultMutableTreeNode room = null, user=null;
		for (int i = 0; i < roomCount; i++)
		{
			room = (DefaultMutableTreeNode)root.getChildAt(i);
			if (!(room.getUserObject() instanceof RoomNode))
			{
				continue;
			}

			RoomNode roomNode = (RoomNode)room.getUserObject();
			// Every child of a room node is cast to UserNode; only nodes flagged modified are
			// written.
			if (roomNode.isModified())
			{
				roomNode.save();
			}
			
			int userCount = room.getChildCount();
			UserNode userNode = null;
			for (int j = 0; j < userCount; j++)
			{
				user = (DefaultMutableTreeNode)room.getChildAt(j);
				userNode = (UserNode)user.getUserObject();
				if (userNode.isModified())
				{
					try
					{
						DAOUtils.writeBean(userNode.getUserBean(), BeanClassEnum.USER_CONTEXT);
						userNode.setModified(false);
						nodeChanged(user);
						
						// A user written here already carries its current access, so it is dropped
						// from deletedUserNodes and not written a second time below.
						if (deletedUserNodes.get(userNode.getUserBean().getUUID()) != null)
						{
							// remove the user from the deleted user list
							deletedUserNodes.remove(userNode.getUserBean().getUUID());
						}
					}
					catch (Exception e)
					{
		                // A failed write shows an error dialog and continues with the next user,
		                // so one bad user does not block the rest.
		                Window frame = (Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
		                XEditDialogs.getSharedInstance().errorDialog(frame, e.getLocalizedMessage());
		                hasFailedSavingAnyUser = true;
		                logger.error("Could not save user : " + userNode.getText());
					}
				}
			}
		}
		
		// now write the users whose room access was removed
		UserNode deletedUser;
		for (Iterator iter = deletedUserNodes.values().iterator(); iter.hasNext();) 
		{
			deletedUser = (UserNode) iter.next();
			
			// only users that still exist in the database are written
			if (DAOUtils.exists(deletedUser.getUuid(), BeanClassEnum.USER_CONTEXT))
			{
				try
				{
					DAOUtils.writeBean(deletedUser.getUserBean(), BeanClassEnum.USER_CONTEXT);
				}
				catch (Exception e)
				{
	                Window frame = (Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
	                XEditDialogs.getSharedInstance().errorDialog(frame, e.getLocalizedMessage());
	                hasFailedSavingAnyUser = true;
	                logger.error("Could not save user : " + deletedUser.getText());
				}
			}
		}
		// The list is cleared whether or not those writes succeeded.
		deletedUserNodes.clear(); // empty the deleted users list

		
		// update the modified flag.
		setModified(hasFailedSavingAnyUser);
		
		// The result is always true; failures are reported only by the dialogs and by leaving the
		// model modified.
		return true;
	}
	
	/**
	 * Depth-first walk from node that applies one event: a DELETE removes every matching user node
	 * through removeRoomAccess, an UPDATE refreshes the matching room's bean and text. Returns
	 * true once a room was refreshed, which stops the walk.
	 */
	private boolean updateTree(DatabaseEvent event, DefaultMutableTreeNode node)
	{
		boolean needToReload=false;
		if (node != null)
		{
			Object o = node.getUserObject();
			if (o != null)
			{
				if (event.getOptype() == DatabaseEventTypeEnum.DELETE)
				{
					if (o instanceof UserNode)
					{
						if (((UserNode)o).getUuid().equals(event.getUuid()))
						{
							// A DELETE goes through removeRoomAccess, so admin nodes stay in the
							// tree and removed users are recorded in deletedUserNodes.
							removeRoomAccess(node);
						}
					}
				}
				else if (event.getOptype() == DatabaseEventTypeEnum.UPDATE)
				{
					if (o instanceof RoomNode) 
					{
						RoomNode room = (RoomNode)o;
						if (room.getRoomUuid().equals(event.getUuid()))
						{
							try
							{
								RoomBean roomBean = (RoomBean)DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).retrieve(event.getUuid());
								room.setId(roomBean);
								room.setText(roomBean.getFriendlyName());
								reload(node);
								needToReload = true;
							}
							catch (Exception e)
							{
								logger.warn("Could not createPathFroomUUID : " + event.getUuid(), e);
							}
						}
					}
				}
			}
			// The result of each child replaces needToReload, and the loop ends as soon as one
			// child returns true.
			for (int i = 0; i < node.getChildCount() && !needToReload; i++)
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
				if (child != null)
				{
					needToReload = updateTree(event, child);
					// If the recursion removed this child, the next sibling has moved into index
					// i, so i is stepped back to avoid skipping it.
					if (child.getParent() != node)
					{
						i--;
					}
				}
			}
		}
		return needToReload;
	}

	/**
	 * Receives lists of DatabaseEvent from the bound DAOs; any other argument is ignored.
	 */
	public void update(Observable observer, Object arg)
	{
		if (arg instanceof List)
		{
			BeanConfig roomTypeConfig = BeanDaoConfig.getInstance().getBeanConfigForBeanType(BeanClassEnum.ROOM);
			BeanConfig userTypeConfig = BeanDaoConfig.getInstance().getBeanConfigForBeanType(BeanClassEnum.USER_CONTEXT);
			final List events = (List)arg;
			// Tree changes are queued onto the Swing event thread, so the events are applied later
			// and in order, not on the thread that reported them.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					DatabaseEvent event;
					boolean needToReload;
					for (Iterator iter = events.iterator(); iter.hasNext();) 
					{
						event = (DatabaseEvent) iter.next();
						if (event.getBeanType().equals(roomTypeConfig.getCollectionConfig().getCollectionName()))
						{
							// When no existing room node matched, which includes room inserts and
							// deletes, the whole model is rebuilt, discarding unsaved edits.
							needToReload = updateTree(event, (DefaultMutableTreeNode)getRoot());
							if (!needToReload)
							{
								reloadUserModel();
							}
						}
						else if (event.getBeanType().equals(userTypeConfig.getCollectionConfig().getCollectionName()))
						{
							// Events for users from other sources are ignored while the model has
							// unsaved changes, so those edits are not lost by a reload.
							if (PersisterManager.getInstance().isLocalEvent(event))
							{
								// local event: only update the affected nodes
								updateTree(event, (DefaultMutableTreeNode)getRoot());
							}
							else if (!isModified())
							{
								// the user model is not modified : just reload everything.
								reloadUserModel();
							}
						}
					}
				}
			});
		}
	}
}
