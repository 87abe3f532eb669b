/*
 * Static helpers that run bean persistence through the DAO factory. Each operation picks a BeanDAO
 * from the bean's class enum, or from the class enum plus a named collection when one is given. It
 * then reads, writes, deletes or checks integrity, and rethrows DAO-layer failures as
 * PersisterException. Overloads pass down to the most specific form, and a null collection name
 * means the factory's default DAO for that class. Another group builds user-facing text: it
 * translates DAO node names and exception messages through JGraphEditorResources and falls back to
 * the raw text when no resource exists.
 */
package com.briberia.medit.persistence.dao;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.MEdit;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.plugins.layout.FullscreenLayoutFile;
import com.briberia.medit.plugins.layout.LayoutFile;
import com.briberia.medit.plugins.layout.MultiHeadLayoutFile;
import com.briberia.medit.plugins.source.ChannelTaskPanel;
import com.briberia.monako.dao.AlreadyExistException;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.BeanMatcher;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.DAONode;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.ReadOnlyException;
import com.briberia.monako.dao.config.BeanDaoConfig;
import com.briberia.monako.dao.constraints.DataConstraintErrorEnum;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoder;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.channel.ChannelItemBean;
import com.briberia.monako.data.bean.channel.LevelBean;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class DAOUtils {
    /**
     * Used only by getLayoutBeans, which logs its failures instead of throwing them.
     */
    static Logger logger = Logger.getLogger(DAOUtils.class);

    /**
     * Gives the bean a UUID generated by the DAO for its runtime class, but does not store it. Any
     * failure, including a class with no matching enum, becomes a PersisterException.
     */
    public static void initializeUUID(Bean aBean) throws PersisterException {
        try {
            BeanClassEnum bce = BeanClassEnum.getEnum(aBean.getClass());

            BeanDAO beanDao = DAOManager.getFactory().getBeanDAO(bce);
            aBean.setUUID(beanDao.generateUUID());
        } catch (Exception e) {
            throw new PersisterException("Could not initialize UUID of Bean " + aBean.toString(), e);
        }
    }

    public static void writeBean(Bean aBean) throws PersisterException {
        writeBean(aBean, (String) null);
    }

    public static void writeBean(Bean aBean, String aCollectionName) throws PersisterException {
        writeBean(aBean, BeanClassEnum.getEnum(aBean.getClass()), aCollectionName);
    }

    public static void checkWriteBean(Bean aBean) throws PersisterException {
        checkWriteBean(aBean, null);
    }

    public static void checkWriteBean(Bean aBean, String aCollectionName) throws PersisterException {
        checkWriteBean(aBean, BeanClassEnum.getEnum(aBean.getClass()), aCollectionName);
    }

    /**
     * Validates a pending write without performing it. The bean is first checked as an update of a
     * stored bean. A NotFoundException means nothing is stored under it yet, so it is checked as a
     * new bean instead. This is the same update-then-create order that writeBean follows.
     */
    public static void checkWriteBean(Bean aBean, BeanClassEnum aBeanClassEnum, String aCollectionName)
            throws PersisterException {
        try {
            BeanDAO beanDao = null;
            if (aCollectionName != null) {
                beanDao = DAOManager.getFactory().getBeanDAO(aBeanClassEnum, aCollectionName);
            } else {
                beanDao = DAOManager.getFactory().getBeanDAO(aBeanClassEnum);
            }

            try {
                beanDao.checkDAOIntegrityWithUpdatedBean(aBean);
            } catch (NotFoundException e) {
                try {
                    beanDao.checkDAOIntegrityWithNewBean(aBean);
                } catch (Exception e1) {
                    throw new PersisterException("database exception", e1);
                }
            } catch (Exception e) {
                throw new PersisterException("database exception", e);
            }
        } catch (DAOManagerException e) {
            throw new PersisterException("database exception", e);
        } catch (DAOException e) {
            throw new PersisterException("database exception", e);
        }
    }

    /**
     * Upsert: update is tried first and a NotFoundException switches to create, so callers never
     * need to know whether the bean is already stored. DAO, factory and data-constraint failures
     * all surface as PersisterException with the cause attached.
     */
    public static void writeBean(Bean aBean, BeanClassEnum aBeanClassEnum, String aCollectionName)
            throws PersisterException {
        try {
            BeanDAO beanDao = null;
            if (aCollectionName != null) {
                beanDao = DAOManager.getFactory().getBeanDAO(aBeanClassEnum, aCollectionName);
            } else {
                beanDao = DAOManager.getFactory().getBeanDAO(aBeanClassEnum);
            }

            try {
                beanDao.update(aBean);
            } catch (NotFoundException e) {
                try {
                    beanDao.create(aBean);

                } catch (AlreadyExistException e1) {
                    // The path and friendly name are concatenated with no separator between them.
                    throw new PersisterException("Cannot create bean : " + aBean.getPath() + aBean.getFriendlyName()
                            + " since it already exists.", e1);
                }
            } catch (ReadOnlyException e) {
                // The message is a key-like token rather than prose;
                // getDetailedMessageFromException tries such messages as resource keys.
                throw new PersisterException("UNABLE_TO_WRITE_READONLY", e);
            }
        } catch (DAOManagerException e) {
            throw new PersisterException("database exception", e);
        } catch (DAOException e) {
            throw new PersisterException("database exception", e);
        } catch (DataConstraintException e) {
            throw new PersisterException("database exception", e);
        }
    }

    public static void writeBean(Bean aBean, BeanClassEnum aBeanClassEnum) throws PersisterException {
        writeBean(aBean, aBeanClassEnum, null);
    }

    /**
     * The comparison uses the converter of the DAO for aBean1's class, so aBean1 decides how both
     * beans are compared.
     */
    public static boolean isSameContent(Bean aBean1, Bean aBean2) throws PersisterException {
        try {
            BeanClassEnum beanClassEnum = BeanClassEnum.getEnum(aBean1.getClass());
            return aBean1.isSameContent(DAOManager.getFactory().getBeanDAO(beanClassEnum).getConverter(), aBean2);
        } catch (Exception e) {
            throw new PersisterException("Could not determine if beans have same content.");
        }
    }

    /**
     * Maps the collection name to a bean name through BeanDaoConfig, then to a class enum. It
     * parses the XML with that class's default DAO converter, not a collection-specific DAO.
     */
    public static Bean createBeanFromXml(String aXml, String aCollectionName) throws PersisterException {
        try {
            BeanClassEnum beanClassEnum = BeanClassEnum.getEnum(BeanDaoConfig.getInstance()
                    .getBeanConfigForCollection(aCollectionName).getBeanName());
            return DAOManager.getFactory().getBeanDAO(beanClassEnum).getConverter().parse(aXml);
        } catch (Exception e) {
            throw new PersisterException("Could not get parse Bean of collection : " + aCollectionName, e);
        }
    }

    /**
     * The collection only selects the bean class; the read itself goes through the default DAO
     * because the next overload passes a null collection. The config lookup sits outside any try,
     * so its runtime exceptions reach the caller unwrapped.
     */
    public static Bean readBean(String aUuid, String aCollectionName) throws PersisterException {
        BeanClassEnum beanClassEnum = BeanClassEnum.getEnum(BeanDaoConfig.getInstance()
                .getBeanConfigForCollection(aCollectionName).getBeanName());
        return readBean(aUuid, beanClassEnum);
    }

    public static Bean readBean(String aUuid, BeanClassEnum aBeanClassEnum) throws PersisterException {
        return readBean(aUuid, aBeanClassEnum, null);
    }

    /**
     * Every failure, a missing UUID included, becomes a PersisterException keyed
     * UNABLE_TO_READ_BEAN with the UUID as its message parameter.
     */
    public static Bean readBean(String aUuid, BeanClassEnum aBeanClassEnum, String aCollectionName)
            throws PersisterException {
        Bean result = null;
        try {
            BeanDAO beanDao = null;
            if (aCollectionName != null) {
                beanDao = DAOManager.getFactory().getBeanDAO(aBeanClassEnum, aCollectionName);
            } else {
                beanDao = DAOManager.getFactory().getBeanDAO(aBeanClassEnum);
            }
            result = beanDao.retrieve(aUuid);
        } catch (Exception e) {
            throw new PersisterException("UNABLE_TO_READ_BEAN", e, new Object[] { aUuid });
        }
        return result;
    }

    /**
     * The matcher string is passed unchanged to the default DAO for the class, and the typed enum
     * fixes the element type of the returned list.
     */
    public static <T extends Bean> List<T> getAllBeans(String aCollectionMatcher, BeanClassEnum<T> aBeanClassEnum)
            throws PersisterException {
        try {
            BeanDAO beanDao = DAOManager.getFactory().getBeanDAO(aBeanClassEnum);
            return beanDao.getAllBeans(aCollectionMatcher);
        } catch (Exception e) {
            throw new PersisterException("Unable to query the dao using " + aCollectionMatcher, e);
        }
    }

    /**
     * The URI encoder extracts both the UUID and the bean type. Only URI syntax errors are wrapped
     * here; DAO errors are wrapped by delete.
     */
    public static void deleteUsingUri(String aUri) throws PersisterException {
        try {
            URI uri = new URI(aUri);
            BeanURIEncoder beanEncoder = BeanURIEncoderManager.getURIEncoder();
            delete(beanEncoder.getBeanUUID(uri), beanEncoder.getBeanType(uri));
        } catch (URISyntaxException e) {
            throw new PersisterException("Invalid URI syntax " + aUri, e);
        }
    }

    public static void delete(Bean aBean) throws PersisterException {
        delete(aBean, (String) null);
    }

    public static void delete(Bean aBean, String aCollectionName) throws PersisterException {
        BeanClassEnum beanClassEnum = BeanClassEnum.getEnum(aBean.getClass());
        delete(aBean.getUUID(), beanClassEnum, aCollectionName);
    }

    public static void delete(String aUuid, BeanClassEnum aBeanClassEnum) throws PersisterException {
        delete(aUuid, aBeanClassEnum, null);
    }

    /**
     * Removes the bean stored under the UUID. A read-only store gives the key-like message
     * UNABLE_TO_DELETE_READONLY, and every other failure reads "unable to delete".
     */
    public static void delete(String aUuid, BeanClassEnum aBeanClassEnum, String aCollectionName)
            throws PersisterException {
        try {
            BeanDAO beanDao = null;
            if (aCollectionName != null) {
                beanDao = DAOManager.getFactory().getBeanDAO(aBeanClassEnum, aCollectionName);
            } else {
                beanDao = DAOManager.getFactory().getBeanDAO(aBeanClassEnum);
            }
            beanDao.delete(aUuid);
        } catch (DAOManagerException e) {
            throw new PersisterException("unable to delete", e);
        } catch (DAOException e) {
            throw new PersisterException("unable to delete", e);
        } catch (DataConstraintException e) {
            throw new PersisterException("unable to delete", e);
        } catch (ReadOnlyException e) {
            throw new PersisterException("UNABLE_TO_DELETE_READONLY", e);
        }
    }

    public static void checkDeleteBean(Bean aBean) throws PersisterException {
        checkDeleteBean(aBean, null);
    }

    /**
     * Checks only whether the store would stay consistent without this bean; nothing is deleted.
     * It is the companion check to delete.
     */
    public static void checkDeleteBean(Bean aBean, String aCollectionName) throws PersisterException {
        try {
            BeanClassEnum beanClassEnum = BeanClassEnum.getEnum(aBean.getClass());
            BeanDAO beanDao = null;
            if (aCollectionName != null) {
                beanDao = DAOManager.getFactory().getBeanDAO(beanClassEnum, aCollectionName);
            } else {
                beanDao = DAOManager.getFactory().getBeanDAO(beanClassEnum);
            }

            beanDao.checkDAOIntegrityWithoutBean(aBean);
        } catch (DAOManagerException e) {
            throw new PersisterException("unable to delete", e);
        } catch (DAOException e) {
            throw new PersisterException("unable to delete", e);
        } catch (DataConstraintException e) {
            throw new PersisterException("unable to delete", e);
        }
    }

    /**
     * Any exception, whether a missing bean or an unavailable factory, leaves the result false.
     * Callers therefore cannot tell "absent" from "lookup failed".
     */
    public static boolean exists(String aUuid, BeanClassEnum aBeanClassEnum) {
        boolean exists = false;

        try {
            BeanDAO beanDao = DAOManager.getFactory().getBeanDAO(aBeanClassEnum);
            Bean bean = beanDao.retrieve(aUuid);
            exists = bean != null;
        } catch (Exception e) {
        }

        return exists;
    }

    /**
     * A null bean returns false without touching the DAO; otherwise the lookup uses the bean's
     * runtime class and UUID.
     */
    public static boolean exists(Bean aBean) {
        boolean exists = false;

        if (aBean != null) {
            try {
                BeanClassEnum beanClassEnum = BeanClassEnum.getEnum(aBean.getClass());

                BeanDAO beanDao = DAOManager.getFactory().getBeanDAO(beanClassEnum);
                Bean bean = beanDao.retrieve(aBean.getUUID());
                exists = bean != null;
            } catch (Exception e) {
            }
        }

        return exists;
    }

    /**
     * Uses the URL form decoded by DaoUrlEncoder, whereas retrieve(URI) relies on BeanURIEncoder.
     * Only URL syntax errors are wrapped here; readBean wraps the rest.
     */
    public static Bean retrieveUsingUrl(String aUrl) throws PersisterException {
        try {
            URL url = new URL(aUrl);
            BeanClassEnum beanClassEnum = DaoUrlEncoder.getInstance().decodeBeanType(url);
            Bean bean = readBean(DaoUrlEncoder.getInstance().decodeUuid(url), beanClassEnum);
            return bean;
        } catch (MalformedURLException e) {
            throw new PersisterException("Invalid URL " + aUrl, e);
        }
    }

    /**
     * A null or empty UUID is rejected before any DAO is requested. A missing bean and other DAO
     * failures produce the same "unable to retrieve bean" message.
     */
    public static Bean retrieve(URI aUri) throws PersisterException {
        Bean result = null;
        BeanURIEncoder beanEncoder = BeanURIEncoderManager.getURIEncoder();

        String uuid = beanEncoder.getBeanUUID(aUri);

        BeanClassEnum beanType = beanEncoder.getBeanType(aUri);

        BeanDAO beanDao = null;

        if (uuid == null || uuid.equals("")) {
            throw new PersisterException("unable to retrieve UUID from URI=" + aUri);
        }

        try {
            beanDao = DAOManager.getFactory().getBeanDAO(beanType);
            result = beanDao.retrieve(uuid);
        } catch (NotFoundException e) {
            throw new PersisterException("unable to retrieve bean", e);
        } catch (DAOException e) {
            throw new PersisterException("unable to retrieve bean", e);
        } catch (DAOManagerException e) {
            throw new PersisterException("unable to retrieve bean", e);
        }
        return result;
    }

    /**
     * Reloads the stored version of a layout file's bean and wraps it in a new file of the
     * matching kind. A HEADLESS_LAYOUT bean gives a FullscreenLayoutFile and a LAYOUT bean gives a
     * MultiHeadLayoutFile. For any other class the reloaded bean is dropped and the file passed in
     * is returned. Returns null when nothing is stored.
     */
    public static LayoutFile retrieve(LayoutFile aLayoutFile) throws PersisterException {
        try {
            Bean bean = aLayoutFile.getBean();
            BeanClassEnum beanClassEnum = BeanClassEnum.getEnum(bean.getClass());
            BeanDAO beanDao = DAOManager.getFactory().getBeanDAO(beanClassEnum);
            // The UUID is resolved from the bean's path and friendly name, not read from the
            // in-memory bean.
            String uuid = beanDao.getUUID(bean.getPath(), bean.getFriendlyName());
            bean = beanDao.retrieve(uuid);

            if (beanClassEnum == BeanClassEnum.HEADLESS_LAYOUT) {
                aLayoutFile = new FullscreenLayoutFile((HeadLessLayoutBean) bean);
            } else if (beanClassEnum == BeanClassEnum.LAYOUT) {
                aLayoutFile = new MultiHeadLayoutFile((MultiHeadLayoutBean) bean);
            }

            return aLayoutFile;
        } catch (NotFoundException e) {
        } catch (Exception e) {
            throw new PersisterException("unable to retrieve bean", e);
        }
        return null;
    }

    /**
     * Sets the channel's value for the level, writes it through the CHANNEL DAO, then refreshes
     * the channel task panel. If the URI resolves to a bean that is not a channel, nothing
     * happens.
     */
    public static void updateChannel(URI aUri, LevelBean aLevelBean, String aValue) throws PersisterException {
        Bean bean = retrieve(aUri);
        if (bean instanceof ChannelBean) {
            ChannelBean channelBean = (ChannelBean) bean;
            ChannelItemBean channelItemBean = channelBean.getChannelItem(aLevelBean.retrieveLevelId());
            // The level id is the item key. For example, if the channel has no item for the level,
            // a new item with aValue is added; otherwise the existing item's value is overwritten.
            if (channelItemBean != null) {
                channelItemBean.setValue(aValue);
            } else {
                channelBean.addChannelItem(new ChannelItemBean(aLevelBean.retrieveLevelId(), aValue));
            }

            writeBean(channelBean, BeanClassEnum.CHANNEL);
            
            // special case for updating task panel of channel
            ChannelTaskPanel taskPanel = (ChannelTaskPanel) MEdit.editor.getSettings().getObject("uiChannelTaskPanel");
            // The panel is registered in the editor settings only when it exists, so a null lookup
            // skips the refresh.
            if (taskPanel != null) {
                taskPanel.reloadTable(false);
            }
        }
    }

    /**
     * Loads every fullscreen zone and filters them in memory by room UUID. A zone whose room UUID
     * is null makes equals throw, and that is reported as a PersisterException.
     */
    public static List getFullscreenZones(String aRoomUUID) throws PersisterException {
        List zones = new ArrayList();
        try {
            BeanDAO fullscreenDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.FULLSCREEN_ZONE);
            List allFullscreenZones = fullscreenDAO.getAllBeans();
            Iterator it = allFullscreenZones.iterator();
            while (it.hasNext()) {
                FullscreenZoneBean fullscreenZoneBean = (FullscreenZoneBean) it.next();
                if (fullscreenZoneBean.getRoomUUID().equals(aRoomUUID)) {
                    zones.add(fullscreenZoneBean);
                }
            }
        } catch (Exception e) {
            throw new PersisterException("database exception", e);
        }
        return zones;
    }

    /**
     * Returns the translated root node from getLocalRootNode whatever the enum value.
     */
    public static DAONode getNodes(BeanClassEnum aBeanClassEnum) throws PersisterException {
        DAONode eDAONode = getLocalRootNode(aBeanClassEnum);
        if (aBeanClassEnum == BeanClassEnum.HEADLESS_LAYOUT) {
        } else if (aBeanClassEnum == BeanClassEnum.LAYOUT) {
        }
        return eDAONode;
    }

    /**
     * Renames the DAO's root node in place to its translated short description. The assertions
     * only run with assertions enabled, and any failure, a null root included, becomes a
     * PersisterException.
     */
    public static DAONode getLocalRootNode(BeanClassEnum aBeanClassEnum) throws PersisterException {
        DAONode rootNode = null;
        try {
            BeanDAO beanDao = DAOManager.getFactory().getBeanDAO(aBeanClassEnum);
            rootNode = beanDao.getRootNode();
            assert (rootNode != null);
            assert (!rootNode.getName().equals(""));
            rootNode.setName(translateName(rootNode.getName()));
        } catch (Exception e) {
            throw new PersisterException("unable to get root node", e);
        }
        return rootNode;
    }

    /**
     * Linear scan of the direct children that returns the first whose name equals anId exactly.
     * The result is null when there are no children or no match.
     */
    public static DAONode getChild(DAONode aNode, String anId) {
        DAONode result = null;
        DAONode children[] = aNode.getChildren();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                assert (!children[i].getName().equals(""));
                if (children[i].getName().equals(anId)) {
                    result = children[i];
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Looks up anId plus ".short_desc" in the editor resources. For example, "zones" queries
     * "zones.short_desc" and returns "zones" itself when that resource is missing or empty.
     */
    public static String translateName(String anId) {
        String result = JGraphEditorResources.getString(anId + ".short_desc");
        if (result == null || result.equals("")) {
            result = anId;
        }

        return result;
    }

    /**
     * Tries four sources in order and keeps the first non-empty result: the exception's own
     * constraint message, its message used as a resource key, its cause's constraint error, and
     * finally its raw localized message. For example, a PersisterException("database exception")
     * wrapping a DataConstraintException skips the first step and, unless a resource exists for
     * "database exception", reaches the cause step.
     */
    public static String getDetailedMessageFromException(Exception anException) {
        String result = null;
        if (anException instanceof DataConstraintException) {
            result = constructLocalizedMessage((DataConstraintException) anException);
        }

        // else extracting name of the message properties
        if (result == null || result.equals("")) {
            result = JGraphEditorResources.getString(anException.getMessage());
        }

        // if unsuccessful the message may have been generated by a nested exception (error code + bean)
        if (result == null || result.equals("")) {
            result = constructLocalizedMessageFromCause(anException);
        }

        if (result == null || result.equals("")) {
            result = anException.getLocalizedMessage();
        }
        return result;
    }

    /**
     * Looks only one level down the cause chain. The resource key is the constraint error's name,
     * and the bean's path and friendly name fill the two parameters, or "..." for each when the
     * exception carries no bean.
     */
    private static String constructLocalizedMessageFromCause(Exception anException) {
        String result = null;
        Throwable cause = anException.getCause();
        if (cause instanceof DataConstraintException) {
            DataConstraintException dataConstraintException = (DataConstraintException) cause;
            Bean bean = dataConstraintException.getBean();
            String propertyKey = null;
            DataConstraintErrorEnum dataConstraintErrorEnum = dataConstraintException.getError();
            Object[] parameters = new Object[2];
            if (bean != null) {
                parameters[0] = bean.getPath();
                parameters[1] = bean.getFriendlyName();
            } else {
                parameters[0] = "...";
                parameters[1] = "...";
            }

            propertyKey = dataConstraintErrorEnum.getName();
            result = JGraphEditorResources.getString(propertyKey, parameters);
        }

        return result;
    }

    /**
     * Treats the exception's message as a resource key with the bean's path and friendly name as
     * parameters. It returns null when there is no bean, which lets the caller continue down its
     * fallback chain.
     */
    private static String constructLocalizedMessage(DataConstraintException anException) {
        String result = null;
        if (anException.getBean() != null) {
            Object[] parameters = new Object[2];
            parameters[0] = anException.getBean().getPath();
            parameters[1] = anException.getBean().getFriendlyName();
            result = JGraphEditorResources.getString(anException.getMessage(), parameters);
        }
        return result;
    }

    /**
     * Uses the localized message as a resource key and returns the translation when the lookup is
     * non-null. Unlike the other message helpers, it does not reject an empty translation.
     */
    public static String getDetailedMessageFromStoreException(Exception anException) {
        String result = anException.getLocalizedMessage();
        String constraintMessage = JGraphEditorResources.getString(result);
        if (constraintMessage != null) {
            return constraintMessage;
        }
        return result;
    }

    /**
     * Returns the LAYOUT beans with a non-negative version that belong to the room. For example, a
     * bean with version -1 is skipped. DAO and factory errors are logged and leave the empty list.
     */
    public static List getLayoutBeans(final String aRoomUUID) {
        List result = new ArrayList();
        try {
            BeanDAO layoutBeanDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.LAYOUT);
            result = layoutBeanDAO.getBeans(new BeanMatcher() {
                public boolean accept(Bean aBean) {
                    // The cast assumes the LAYOUT DAO only yields MultiHeadLayoutBean instances.
                    MultiHeadLayoutBean layoutBean = (MultiHeadLayoutBean) aBean;
                    boolean result = false;
                    if ((layoutBean.getVersion() >= 0) && layoutBean.getRoomUUID().equals(aRoomUUID)) {
                        result = true;
                    }
                    return result;
                }
            });
        } catch (DAOException e) {
            logger.error("unable to execute XPath query e=" + e);
        } catch (DAOManagerException e) {
            logger.error("unable to retrieve bean instance e=" + e);
        }
        return result;
    }
}
