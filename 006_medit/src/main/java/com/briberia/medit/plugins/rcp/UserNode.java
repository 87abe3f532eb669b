/*
 * Wraps a user account bean in a Swing label so the editor can show it as a node and edit its
 * name, password, description, room access and per-room preferences. The node's text always comes
 * from the bean's friendly name, with a "*" added while the node is marked modified. Room
 * preferences are reached through the room UUID that addRoomAccess binds; until that happens
 * getRoomPreferences yields null and the preference accessors have no container to work on.
 * Fullscreen settings pair a zone preference holding a plain UUID with a headless layout
 * preference holding a URL-encoded UUID. Beans are loaded and deleted through the DAOManager
 * factory.
 */
package com.briberia.medit.plugins.rcp;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.plugins.common.roomzone.RoomZoneLayout;
import com.briberia.medit.plugins.common.roomzone.RoomZoneObj;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.data.bean.user.Permission;
import com.briberia.monako.data.bean.user.Preference;
import com.briberia.monako.data.bean.user.RoomPreference;
import com.briberia.monako.data.bean.user.RoomPreferences;
import com.briberia.monako.data.bean.user.UserContextBean;
import com.briberia.monako.data.types.KeyboardEnum;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * Comparable is used in its raw form, so compareTo receives Object and casts it to UserNode.
 */
public class UserNode extends JLabel implements Cloneable, Comparable {

  //~ Static fields/initializers -----------------------------------------------------------------

  /**
   * A convenience reference for the { @link Logger }
   *
   */
  private static Logger logger = Logger.getLogger(UserNode.class);

  /** Convenience reference for the reference error msg */
  public static final String REFERENCE_ERROR = "ReferenceMissingErrorMsg";

  /** Placeholder shown instead of the real password */
  public static final String DEFAULT_PASSWORD_STRING = "********";

  /** Resource key of the administrator user name */
  private static final String ADMIN_USER_NAME = "rcp.adminUserName";

  /** A preference reference to the user icon ... */
  public static final String PATH_TO_USER_ICON = JGraphEditorResources.getString("pathToUserIcon");

  /**
   * Loaded once when the class initialises and shared by every node; initializeUser puts it on
   * each label whatever icon a constructor passed in.
   */
  private static final ImageIcon USER_ICON = MEditIconUtilities.getInstance().getImageFromUri(PATH_TO_USER_ICON);

  /**
   * Initial password of a newly created user; setPreference also treats a preference value equal
   * to this constant as a request to remove that preference.
   */
  private static final String DEFAULT_PWD = "";

  //~ Instance fields ----------------------------------------------------------------------------

  private UserContextBean user = null;

  /**
   * Drives the "*" suffix in getText, so it also changes what toString returns and how compareTo
   * orders nodes.
   */
  private boolean modified = false;

  /**
   * Room whose RoomPreferences the preference accessors read and write; only addRoomAccess sets
   * it, and removeRoomAccess leaves it as it is.
   */
  private String roomUuid = null;

  /**
   * Last room node passed to addRoomAccess.
   */
  private RoomNode roomNode = null;

  //~ Constructors -------------------------------------------------------------------------------

  /**
   * Constructor
   */
  public UserNode(UserContextBean user) {
    // With a null bean, initializeUser creates a new one and marks the node modified; a bean that
    // is passed in is kept unmarked.
    initializeUser(user);
  }

  /**
   * Constructor
   */
  public UserNode(UserContextBean user, String friendlyName) {
    // The instance passed in is used as-is instead of loading the bean again from the DAO.
    super(friendlyName, null, SwingConstants.CENTER);
    initializeUser(user);
    // The bean's own friendly name is overwritten, because getText reads the name from the bean
    // and not the text given to the label.
    getUserBean().setFriendlyName(friendlyName);
  }

  /**
   * Constructor
   */
  public UserNode(String friendlyName) {
    super(friendlyName);
    initializeUser(null);
    getUserBean().setFriendlyName(friendlyName);
  }

  /**
   * Constructor
   */
  public UserNode(String uuid, String friendlyName, Icon icon, int horizontalAlignment) {
    super(friendlyName, icon, horizontalAlignment);
    UserContextBean existingUserBean = null; // lets derive it if possible ...

    try {
      // Any failure here, an unknown uuid included, is only logged; existingUserBean then stays
      // null and initializeUser builds a new, modified bean.
      existingUserBean = (UserContextBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.USER_CONTEXT).retrieve(uuid);
    }
    catch (Exception ex) {
      logger.warn("unable to retrieve persistable with uuid=" + uuid);
    }

    initializeUser(existingUserBean);
    getUserBean().setFriendlyName(friendlyName);
  }

  /**
   * Constructor
   */
  public UserNode(String friendlyName, Icon icon, int horizontalAlignment) {
    // Delegates with no uuid, so whether a stored bean or a new one is used depends only on what
    // the DAO lookup gives for that.
    this(null, friendlyName, icon, horizontalAlignment);
  }

  /**
   * this.user must be assigned before isAdmin runs, since isAdmin reads the name from the bean.
   * The constructors set the friendly name only after this call, so for a new bean isAdmin sees
   * the name a UserContextBean starts with.
   */
  private void initializeUser(UserContextBean user) {

    try {
      if (user != null) {
        this.user = user;
      }
      else {
        this.user = new UserContextBean();
        this.setModified(true);

        // -- by default, all admin users will be able to access all rooms ...

        if (this.isAdmin()) {
          this.user.setAllRoomsAccess(true);
        }
        else {
          this.user.setAllRoomsAccess(false);
        }

        // -- a new user starts with an empty password
        this.user.setPassword(DEFAULT_PWD);
      }
    }
    catch (Exception ex) {
      // A failure is logged and the icon is still set, so the node may be left holding whatever
      // bean was assigned before the exception.
      logger.warn("unable to initialize user with persistable=" + user + " ex=" + ex);
    }

    // -- now, adjust the icon ...

    this.setIcon(USER_ICON);
  }

  //~ Methods ------------------------------------------------------------------------------------

  public UserContextBean getUserBean() {
    return this.user;
  }

  /**
   * Returns a reference to the user name - as the node name
   */
  public String toString() {
    // Returns the decorated text, so a modified user "alice" prints as "alice*".
    return getText();
  }

  public String getDescription() {
    return getUserBean().getDescription();
  }

  public void setDescription(String description) {
    getUserBean().setDescription(description);
    this.setModified(true);
  }

  public String getPassword() {
    // The stored password is never handed out; callers always get the placeholder.
    return DEFAULT_PASSWORD_STRING;
  }

  public void setPassword(String password) {
    // A form that shows getPassword and sends the same text back leaves the password alone:
    // "********" or null does nothing, while "abc" is stored and marks the node modified.
    if (password != null && !password.equals(DEFAULT_PASSWORD_STRING)) {
      getUserBean().setPassword(password);
      this.setModified(true);
    }
  }

  private void setPreference(Preference preference) {
    if (preference != null) {
      // A null value, or one equal to DEFAULT_PWD, removes the entry and any other value adds it;
      // the node is marked modified either way.
      if (preference.getValue() == null || preference.getValue().equals(DEFAULT_PWD)) {
        getRoomPreferences().removePreference(preference);
      }
      else {
        getRoomPreferences().addPreference(preference);
      }
      this.setModified(true);
    }
  }

  /**
   * Builds the slot uid for LAYOUT from the index and asks for the user's own preference first. If
   * there is none it falls back to the entry held in knownUids; getLayoutPreset3, for example,
   * asks with index 3.
   */
  private RoomPreference getLayoutPreset(int index) {
    RoomPreference rp = null;
    final String uid = RoomPreferences.preferenceUidfactory(BeanClassEnum.LAYOUT, index);
    rp = (RoomPreference) getRoomPreferences().lookupPreference(uid);
    if (rp == null) {
      rp = (RoomPreference) getRoomPreferences().knownUids.get(uid);
    }
    return rp;
  }

  /**
   * Each of the ten setters forwards to setPreference, so the slot written is set by the uid
   * inside the preference and not by which setter was called.
   */
  public void setLayoutPreset1(RoomPreference layoutPreset1) {
    setPreference(layoutPreset1);
  }

  public void setLayoutPreset2(RoomPreference layoutPreset2) {
    setPreference(layoutPreset2);
  }

  public void setLayoutPreset3(RoomPreference layoutPreset3) {
    setPreference(layoutPreset3);
  }

  public void setLayoutPreset4(RoomPreference layoutPreset4) {
    setPreference(layoutPreset4);
  }

  public void setLayoutPreset5(RoomPreference layoutPreset5) {
    setPreference(layoutPreset5);
  }

  public void setLayoutPreset6(RoomPreference layoutPreset6) {
    setPreference(layoutPreset6);
  }

  public void setLayoutPreset7(RoomPreference layoutPreset7) {
    setPreference(layoutPreset7);
  }

  public void setLayoutPreset8(RoomPreference layoutPreset8) {
    setPreference(layoutPreset8);
  }

  public void setLayoutPreset9(RoomPreference layoutPreset9) {
    setPreference(layoutPreset9);
  }

  public void setLayoutPreset10(RoomPreference layoutPreset10) {
    setPreference(layoutPreset10);
  }

  public RoomPreference getLayoutPreset1() {
    return getLayoutPreset(1);
  }

  public RoomPreference getLayoutPreset2() {
    return getLayoutPreset(2);
  }

  public RoomPreference getLayoutPreset3() {
    return getLayoutPreset(3);
  }

  public RoomPreference getLayoutPreset4() {
    return getLayoutPreset(4);
  }

  public RoomPreference getLayoutPreset5() {
    return getLayoutPreset(5);
  }

  public RoomPreference getLayoutPreset6() {
    return getLayoutPreset(6);
  }

  public RoomPreference getLayoutPreset7() {
    return getLayoutPreset(7);
  }

  public RoomPreference getLayoutPreset8() {
    return getLayoutPreset(8);
  }

  public RoomPreference getLayoutPreset9() {
    return getLayoutPreset(9);
  }

  public RoomPreference getLayoutPreset10() {
    return getLayoutPreset(10);
  }

  public void setAudioOut(RoomPreference audioOut) {
    setPreference(audioOut);
  }

  public void setTimer(RoomPreference timer) {
    setPreference(timer);
  }

  /**
   * Same user-first, then knownUids lookup as getLayoutPreset, but keyed by the literal uid
   * "audioOut".
   */
  public RoomPreference getAudioOut() {
    RoomPreference rp = null;
    final String uid = "audioOut";
    rp = (RoomPreference) getRoomPreferences().lookupPreference(uid);
    if (rp == null) {
      rp = (RoomPreference) getRoomPreferences().knownUids.get(uid);
    }
    return rp;
  }

  /**
   * Same two-step lookup keyed by "timer".
   */
  public RoomPreference getTimer() {
    RoomPreference rp = null;
    final String uid = "timer";
    rp = (RoomPreference) getRoomPreferences().lookupPreference(uid);
    if (rp == null) {
      rp = (RoomPreference) getRoomPreferences().knownUids.get(uid);
    }
    return rp;
  }

  public String getUserName() {
    String retValue = null;

    // Returns null when there is no bean.
    if (getUserBean() != null) {
      retValue = getUserBean().getFriendlyName();
    }

    return retValue;
  }

  /**
   * The "*" suffix means toString and compareTo see the decorated name while the node is
   * modified.
   */
  public String getText() {
    String userName = getUserName();
    // String concatenation turns a null name into "null", so the result is never null; "bob" while
    // modified gives "bob*".
    return userName + (isModified() ? "*" : "");
  }

  public void setUserName(String userName) {
    String forbiddenUserName = JGraphEditorResources.getString(ADMIN_USER_NAME);
    // Null, empty, and the configured admin name in any case are all ignored silently, so a user
    // can't be renamed to the admin account; isAdmin by contrast matches that name
    // case-sensitively.
    if (userName != null && !userName.equals("") && !userName.equalsIgnoreCase(forbiddenUserName)) {
      getUserBean().setFriendlyName(userName);
      this.setModified(true);
    }
  }

  /**
   * Getter for property modified.
   *
   * @return Value of property modified.
   */
  public boolean isModified() {
    return modified;
  }

  /**
   * Setter for property modified.
   *
   * @param modified New value of property modified.
   */
  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /**
   * The user node has been granted access rights to the room node ...
   */
  public void addRoomAccess(RoomNode roomNode, boolean addPermission) {
    // The cast sits outside the try, so a room node whose id isn't a RoomBean throws straight to
    // the caller.
    final RoomBean id = (RoomBean) roomNode.getId();

    try {
      final String uuid = id.getUUID();
      final Permission permission = new Permission(uuid, true);

      getUserBean().addRoomAccess(permission);

      // The flag only turns on when addPermission is true, which lets existing access be loaded
      // without marking the node dirty; a flag that is already set stays set.
      this.setModified(isModified() || addPermission);

      // Creates the room's preference container on first access so the preference accessors find
      // one once roomUuid is bound.
      if (getUserBean().lookupPreferences(uuid) == null) {
        RoomPreferences roomPersistable = new RoomPreferences();
        roomPersistable.setRoomUuid(uuid);

        getUserBean().addRoomPreferences(roomPersistable);
      }
      // From here on the preference accessors work on the preferences of roomNode.getRoomUuid(),
      // which getRoomPreferences looks up by that value.
      this.setRoomUuid(roomNode.getRoomUuid());
      this.roomNode = roomNode;
    }
    catch (Exception e) {
      // An exception part way through is only printed, so the permission may have been added
      // without the room being bound.
      e.printStackTrace();
    }
  }

  /**
   * Returns the reference to the room node for this mocked "user-node" relationship
   */
  public RoomNode getRoomNode() {
    return this.roomNode;
  }

  /**
   * Revokes permission from the room node
   */
  public void removeRoomAccess(RoomNode roomNode) {
    // Permission and preferences are each removed only if present, and each removal marks the node
    // modified; roomUuid and roomNode keep their values.
    final RoomBean id = (RoomBean) roomNode.getId();

    try {
      final String uuid = id.getUUID();
      final Permission permission = getUserBean().lookupRoomAccess(uuid);

      if (permission != null) {
        getUserBean().removeRoomAccess(permission);
        this.setModified(true);
      }

      RoomPreferences roomPersistable = (RoomPreferences) getUserBean().lookupPreferences(uuid);

      if (roomPersistable != null) {
        getUserBean().removeRoomPreferences(roomPersistable);
        this.setModified(true);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Deletes the user
   */
  public void delete()
  {
    try
    {
      // Only the stored bean is deleted; this node and its in-memory bean are left unchanged, and
      // a failure is only logged.
      DAOManager.getFactory().getBeanDAO(BeanClassEnum.USER_CONTEXT).delete(this.user.getUUID());
    }
    catch (Exception ex)
    {
      logger.error("Could not delete user with uuid = " + this.user.getUUID(),ex);
    }
  }

  /**
   * Is this user node the administrator account
   */
  public boolean isAdmin() {
    boolean isAdmin = false;
    final String adminUserName = JGraphEditorResources.getString(ADMIN_USER_NAME);

    String userName = getUserName();
    // Exact, case-sensitive match against the resource value; a null name is never admin.
    if (userName != null && userName.equals(adminUserName)) {
      isAdmin = true;
    }
    return isAdmin;
  }

  private RoomPreferences getRoomPreferences() {

    // Null when no room is bound or there is no bean; callers that dereference the result without
    // checking need a room bound first.
    if (this.roomUuid != null && getUserBean() != null) {
      return getUserBean().lookupPreferences(this.roomUuid);
    }
    else {
      return null;
    }

  }

  private void setRoomUuid(String roomUuid) {
    this.roomUuid = roomUuid;
  }

  public String getRoomUuid() {
    return this.roomUuid;
  }

  private static String decodeUUID(String uri) throws MalformedURLException {
    // Throws MalformedURLException when the text isn't in URL form; setRoomZoneLayout relies on
    // that to tell a plain UUID from an encoded one.
    return DaoUrlEncoder.getInstance().decodeUuid(new URL(uri));
  }

  /**
   * Does nothing when no room is bound, and does not mark the node modified; value must be
   * non-null because booleanValue is called on it.
   */
  public void setLargeCursor(Boolean value) {
    RoomPreferences roomPreferences = getRoomPreferences();
    if (roomPreferences != null) {
      final String id = "useLargeCursor";
      final String label = "useLargeCursor";
      final String stringValue = Boolean.toString(value.booleanValue());
      Preference preference = new RoomPreference(id, stringValue, label, true, false);
      roomPreferences.addPreference(preference);
    }
  }

  public Boolean isLargeCursor() {
    RoomPreferences roomPreferences = getRoomPreferences();
    if (roomPreferences != null) {
      final String id = "useLargeCursor";
      Preference preference = roomPreferences.lookupPreference(id);
      if (preference != null) {
        // Boolean.valueOf yields true only for "true", ignoring case; any other stored text reads
        // as false.
        return Boolean.valueOf(preference.getValue());
      }
    }
    // False when no room is bound or nothing is stored.
    return Boolean.valueOf("false");
  }

  public KeyboardEnum getKeyboard() {
    RoomPreferences roomPreferences = getRoomPreferences();
    if (roomPreferences != null) {
      final String id = "keyboardMapping";
      Preference preference = roomPreferences.lookupPreference(id);
      if (preference != null) {
        return KeyboardEnum.getEnum(preference.getValue());
      }
    }
    // Fallback mapping used when no room is bound or no keyboard preference is stored.
    return KeyboardEnum.getEnum("unitedstatesamericainternational.klc");
  }

  /**
   * Like setLargeCursor, this is a no-op without a room and leaves the modified flag alone.
   */
  public void setKeyboard(KeyboardEnum value) {
    RoomPreferences roomPreferences = getRoomPreferences();
    if (roomPreferences != null) {
      final String id = "keyboardMapping";
      final String label = "keyboardMapping";
      final String stringValue = value.getValue();
      Preference preference = new RoomPreference(id, stringValue, label, true);
      roomPreferences.addPreference(preference);
    }
  }

  //fullscreen preferences begin

  private RoomZoneObj getRoomZone() {

    // "-1" is the no-zone marker; setRoomZone recognises the same value as a request to remove the
    // preference.
    RoomZoneObj roomZoneObj = new RoomZoneObj("-1", "");

    if (this.roomUuid != null) {
      final String id = RoomPreferences.preferenceUidfactory(BeanClassEnum.FULLSCREEN_ZONE, 1);

      // Only roomUuid is checked here, so the room's preferences must exist whenever a room is
      // bound.
      Preference preference = getRoomPreferences().lookupPreference(id);
      if (preference != null) {
        try {
          FullscreenZoneBean fullscreenZoneBean = (FullscreenZoneBean)
              DAOManager.getFactory().getBeanDAO(BeanClassEnum.FULLSCREEN_ZONE).retrieve(preference.getValue());
          // The zone preference stores a plain UUID, passed to the DAO without decoding, unlike
          // the layout preference.
          roomZoneObj = new RoomZoneObj(preference.getValue(), fullscreenZoneBean.getFriendlyName());
        }
        catch (NotFoundException ex) {
          // A zone that no longer exists keeps its stored UUID and shows the error text from
          // resources as its name.
          String refName = JGraphEditorResources.getString(REFERENCE_ERROR);
          roomZoneObj = new RoomZoneObj(preference.getValue(), refName);
        }
        catch (Exception ex) {
          // Other failures leave the "-1" placeholder zone in place.
          ex.printStackTrace();
        }
      }
      // Stamped whenever a room is bound, even on the placeholder.
      roomZoneObj.setRoomUuid(this.roomUuid);
    }
    return roomZoneObj;
  }

  private void setRoomZone(RoomZoneObj roomZone) {
    if (roomZone != null) {
      String zoneUUID = roomZone.getUuid();
      RoomPreferences roomPreferences = getRoomPreferences();
      final String id = RoomPreferences.preferenceUidfactory(BeanClassEnum.FULLSCREEN_ZONE, 1);
      final String label = "FullscreenZoneBean";
      Preference preference = new RoomPreference(id, zoneUUID, label, true);
      // The preference is built even for removal so that it carries the slot id; a null or "-1"
      // UUID removes it and any other value stores it.
      if (zoneUUID == null || zoneUUID.equals("-1")) {
        roomPreferences.removePreference(preference);
      }
      else {
        roomPreferences.addPreference(preference);
      }
    }
  }

  private RoomZoneLayout getRoomZoneLayout(RoomZoneObj roomZoneObj) {
    RoomZoneLayout roomZoneLayout = null;
    final String id = RoomPreferences.preferenceUidfactory(BeanClassEnum.HEADLESS_LAYOUT, 1);

    // With no room bound there is no layout, as getRoomZone then gives no zone.
    Preference preference = this.roomUuid != null ? getRoomPreferences().lookupPreference(id) : null;
    if (preference != null) {
      try {
        String uuid = preference.getValue();
        // The stored value is an encoded URL, decoded here to the bare UUID used for retrieval; a
        // decode failure lands in the generic catch and leaves the result null.
        uuid = decodeUUID(uuid);
        HeadLessLayoutBean layout = (HeadLessLayoutBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.HEADLESS_LAYOUT).retrieve(uuid);
        roomZoneLayout = new RoomZoneLayout(roomZoneObj, uuid, layout.getFriendlyName(), layout);
      }
      catch (NotFoundException ex) {
        String refName = JGraphEditorResources.getString(REFERENCE_ERROR);
        // A missing layout is reported with no zone, the raw stored value and the error text as
        // its name.
        roomZoneLayout = new RoomZoneLayout(null, preference.getValue(), refName, null);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // Null when no room is bound, nothing is stored, or loading failed for a reason other than
    // not-found.
    return roomZoneLayout;
  }

  private void setRoomZoneLayout(RoomZoneLayout roomZoneLayout) {
    if (roomZoneLayout != null) {
      String layoutUUID = roomZoneLayout.getUuid();
      RoomPreferences roomPreferences = getRoomPreferences();
      final String id = RoomPreferences.preferenceUidfactory(BeanClassEnum.HEADLESS_LAYOUT, 1);
      final String label = "HeadLessLayoutBean";
      String encodedUUID = null;
      try {
        // "-1" leaves encodedUUID null, which removes the preference below; a null layoutUUID
        // throws inside the try, is printed and has the same effect.
        if (!layoutUUID.equals("-1")) {
          try {
            // Decoding first makes encoded and plain input end up the same: an encoded URL is
            // reduced to its UUID, while a plain UUID fails to parse and is kept as is; both are
            // then encoded once.
            layoutUUID = decodeUUID(layoutUUID);
          }
          catch (Exception ex) {
            //an error occurred decoding, so the uuid was most likely not in encoded form.
          }
          // The label doubles as the bean type name that BeanClassEnum.getEnum resolves.
          encodedUUID = encodeURI(layoutUUID, label);
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

      Preference preference = new RoomPreference(id, encodedUUID, label, true);
      if (encodedUUID == null) {
        roomPreferences.removePreference(preference);
      }
      else {
        roomPreferences.addPreference(preference);
      }
    }
  }

  public void setRoomFullscreenObj(RoomFullscreenObj roomFullscreenObj) {
    // The zone is written before the layout, both into the preferences of the bound room, and
    // neither step marks the node modified.
    setRoomZone(roomFullscreenObj.getRoomZoneObj());
    setRoomZoneLayout(roomFullscreenObj.getRoomZoneLayoutObj());
  }

  public RoomFullscreenObj getRoomFullscreenObj() {
    RoomZoneObj roomZone = getRoomZone();
    // The layout is built around the zone just read, so a zone load failure still yields the
    // placeholder zone here.
    RoomZoneLayout roomZoneLayout = getRoomZoneLayout(roomZone);
    return new RoomFullscreenObj(roomZone, roomZoneLayout);
  }

  private static String encodeURI(String uri, String beanType) throws MalformedURLException {
    URL url = null;
    url = DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.getEnum(beanType), uri);
    return url.toString();
  }

  //fullscreen preferences end

  public String getUuid() {
    return getUserBean().getUUID();
  }

  public Object clone() {
    // Rather than copying fields, the clone reloads the bean by UUID through the DAO. Its modified
    // flag and room binding come from the new construction and not from this node; if the lookup
    // fails it gets a new bean with the same name, marked modified.
    return new UserNode(
        this.getUuid(), this.getUserName(), this.getIcon(), this.getHorizontalAlignment()
    );
  }

  public int compareTo(Object obj) {
    // The assert only runs when assertions are enabled; otherwise a non-UserNode argument fails at
    // the cast with ClassCastException.
    assert (obj instanceof UserNode) : "compareTo - the comparison object is not a UserNode";
    String lhs = getText() != null ? getText() : "";
    String rhs = ((UserNode) obj).getText();

    // Compares decorated text, so a modified "alice*" sorts after an unmodified "alice".
    return lhs.compareTo(rhs);
  }

  /**
   * Test for equality
   */
  public boolean equals(UserNode rhs) {
    // Compares undecorated friendly names, so the modified flag plays no part; being declared with
    // a UserNode parameter, it is chosen only when the argument's static type is UserNode.
    return this.getUserName().equals(rhs.getUserName());
  }
}
