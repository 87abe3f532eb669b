/*
 * Imports streams and logical-source channels from the first sheet of an .xls or .xlsx workbook,
 * all from inside the constructor. It first validates the stream columns and then the channel
 * columns row by row, stopping at the first row that fails and keeping an error message for it.
 * Both passes store their results in maps keyed by the spreadsheet row index, so that a row's
 * stream and channel can be matched later. If every row passes, a worker thread deletes the beans
 * left by any earlier import and then creates new ones: a network stream config bean and a stream
 * source bean for each row, then text levels, then one batch of channel beans. Meanwhile the
 * calling thread shows an indeterminate progress monitor, which the worker closes, then shows a
 * result dialog and asks the channel task panel to reload.
 */
package com.briberia.medit.util.spreadsheet;

import com.jgraph.JGraphpad;
import com.briberia.common.util.InetAddressValidator;
import com.briberia.icontrol.web.util.Utils;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MEditTaskPanel;
import com.briberia.medit.framework.MEditTaskPanelFinder;
import com.briberia.medit.gui.component.MEditProgressMonitor;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.KXRouterManager;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.ReadOnlyException;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.channel.ChannelItemBean;
import com.briberia.monako.data.bean.channel.LevelBean;
import com.briberia.monako.data.bean.streaming.StreamSourceBean;
import com.briberia.monako.data.bean.streaming.StreamingProtocolType;
import com.briberia.monako.data.bean.streaming.configbean.MulticastConfigBean;
import com.briberia.monako.data.bean.streaming.configbean.NetworkStreamConfigBean;
import com.briberia.monako.data.bean.streaming.configbean.UnicastConfigBean;
import com.briberia.store.hibernatedb.event.DatabaseEvent;
import com.briberia.store.hibernatedb.event.DatabaseEventImpl;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Utility class to provide support for the stream/channel import
 * from a spreadsheet.
 */
public class KIPSpreadSheetImportUtil {

    private static final Logger log = Logger.getLogger(KIPSpreadSheetImportUtil.class);

    // Defines the spreadsheet column numbers
    private static final short PROG_NUMBER_COLUMN = 0;
    /**
     * Columns are zero-based, so the stream name is in the second spreadsheet column.
     */
    private static final short STREAM_NAME_COLUMN = 1;
    private static final short MULTICAST_IP_COLUMN = 2;
    private static final short PORT_COLUMN = 3;
    private static final short SOURCE_IP_COLUMN = 4;
    private static final short PROTOCOL_COLUMN = 5;
    private static final short NIC_COLUMN = 6;
    private static final short CHANNEL_INDEX_COLUMN = 7;
    private static final short CHANNEL_CAT_COLUMN = 8;
    /**
     * Every column to the right of this one is read as a static text level, and the header row
     * names that level.
     */
    private static final short CHANNEL_NAME_COLUMN = 9;
    /**
     * A zero-based row index, so data starts at the third visible row. Row index 1 holds the text
     * level names, and messages add 1, so a failure at index 2 is reported as row 3.
     */
    private static final short DATA_START_ROW = 2;

    // supported protocols
    public static final String PROTOCOL_UDP = "UDP";
    /**
     * The protocol cell must equal "UDP" or "RTP" exactly, because the check uses a case-sensitive
     * equals.
     */
    private static final String PROTOCOL_RTP = "RTP";

    // supported NICs
    private static final String NIC1 = "LAN1";
    /**
     * The config builders parse the characters after the first three as the NIC number, so "LAN2"
     * gives 2 and selects slotNumbers index 1.
     */
    private static final String NIC2 = "LAN2";
    private static final String NIC3 = "LAN3";
    private static final String NIC4 = "LAN4";
    private static final String NIC5 = "LAN5";
    private static final String NIC6 = "LAN6";

    /**
     * The source-number channel item carries the channel index as text, and the video item carries
     * the stream URI built in createChannelBean.
     */
    private static final String SOURCE_LEVEL_ID = "others_1";
    private static final String VIDEO1_LEVEL_ID = "video_1";
    /**
     * Serves both as the data type of text levels and as the prefix of their level ids, so
     * sequence 4 gives the id "text_4".
     */
    private static final String TEXT_LEVEL_DATA_TYPE = "text";

    /**
     * Each validation message starts with ".\n" because it is appended to CHECK_AT_ROW_MSG plus
     * the row number, which gives "…at row 5.\nInvalid protocol…".
     */
    private static final String PROTOCOL_ERROR_MSG = ".\nInvalid protocol. Supported protocols are UDP and RTP.";
    /**
     * initStreamsFromSpreadSheet picks one of these three NIC messages by the slot count, which is
     * 2, 4 or 6.
     */
    private static final String NIC_ERROR_MSG_KIP2 = ".\nInvalid NIC. Available NICs for the current Kaleido-IP model are LAN1 to LAN2.";
    private static final String NIC_ERROR_MSG_KIP4 = ".\nInvalid NIC. Available NICs for the current Kaleido-IP model are LAN1 to LAN4.";
    private static final String NIC_ERROR_MSG_KIP6 = ".\nInvalid NIC. Available NICs for the current Kaleido-IP model are LAN1 to LAN6.";
    /**
     * Used when a new name arrives with a configuration that StreamData.equals finds already
     * recorded under another name.
     */
    private static final String SAME_STREAM_EQUAL_NAME_ERROR_MSG = ".\nVerify the stream name provided for this stream configuration (multicast group IP address, \n"
                                                                   + "port, source IP address, protocol, NIC). The same configuration information was already \n"
                                                                   + "provided with a different stream name.";
    private static final String INVALID_CHAR_STREAM_NAME_MSG = ".\nVerify the stream name provided. It contains an invalid character (\\ / @ ').";
    /**
     * Used when a name that was already recorded comes back with a configuration that is not equal
     * to the first one.
     */
    private static final String UNIQUE_STREAM_NAME_DIFF_SOURCE_ERROR_MSG = ".\nVerify the configuration information configuration (multicast group IP address, \n"
                                                                           + "port, source IP address, protocol, NIC) provided for this stream. The same stream \n"
                                                                           + "name was already provided with a different configuration.";
    /**
     * Used when ChannelInfo.equals finds the same category and name already stored for an earlier
     * row.
     */
    private static final String CHANNEL_CAT_NAME_PAIR_ERROR_MSG = ".\n"
                                                                  + "Duplicate category and name. The source name and category provided for the logical \n"
                                                                  + "source associated with this stream are already used for the logical source associated \n"
                                                                  + "with another stream";

    /**
     * Used when a channel index repeats an index from an earlier accepted row.
     */
    private static final String CHANNEL_INDEX_ERROR_MSG = ".\n"
                                                          + "Duplicate logical source number. The number provided as the index for \n"
                                                          + "the logical source associated with this stream is already used  for the \n"
                                                          + "logical source associated with another stream.";
    /**
     * When a read throws, the stored message is this prefix plus the row number and nothing more.
     */
    private static final String CHECK_AT_ROW_MSG = "Spreadsheet data validation error at row ";
    /**
     * Shown in the progress monitor while the worker thread writes to the database.
     */
    private static final String LOADING_SPREADSHEET_PROGRESS_MSG = "Loading stream sources and channels from spreadsheet...";
    private static final String IMPORT_DONE_TITLE = "Import Successful";
    /**
     * Chosen when DAOGateway reports a remote connection.
     */
    private static final String ONLINE_IMPORT_DONE_TEXT = "Program discovery and creation of the logical sources associated \n"
                                                          + "with the imported streams may take a few minutes.";
    /**
     * Chosen when DAOGateway reports no remote connection.
     */
    private static final String OFFLINE_IMPORT_DONE_TEXT = "Program discovery and creation of the logical sources associated \n"
                                                           + "with the imported streams will take place after you have exported \n"
                                                           + "this database to the Kaleido-IP.";

    /**
     * The file extension is compared with equals, so it has to match these strings exactly as
     * Utils.getExtension returns it.
     */
    private static final String EXCEL_98_2003_EXT = "xls";
    private static final String EXCEL_2007_later_EXT = "xlsx";

    private static final String IP_VALIDATION_PATTERN = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
    private static final Pattern IP_PATTERN = Pattern.compile(IP_VALIDATION_PATTERN);

    /**
     * Builds the class of forbidden characters: backslash, slash, @, single quote and double
     * quote.
     */
    private static final String INVALID_CHAR_REGEX = "\\\\/@'\"";
    /**
     * The negated class with * matches a name only when it contains none of those characters. An
     * empty name also matches.
     */
    private static final Pattern INVALID_CHAR_PATTERN = Pattern.compile("[^"
                                                                        + INVALID_CHAR_REGEX + "]*");

    private static final String MULTICAST_ADDRESS_ERROR_MESSAGE = ".\n"
                                                                   + "Invalid multicast group address. The group address must be in the range 224.0.0.0 through 239.255.255.255.";
    private static final String IGMP_SOURCE_ADDRESS_ERROR_MESSAGE = ".\nThe following source IP addresses are not valid: ";

    /**
     * Set to true at the start of the stream pass and cleared by any failed check. Both read loops
     * test it before each row, and the constructor imports only while it is true.
     */
    private boolean isValidSpreedSheet = false;

    /**
     * A row is checked completely before the loop tests the flag again, so when one row fails
     * several checks, the last failing check's message is the one kept. For example, a bad
     * multicast address together with a bad protocol shows the protocol message.
     */
    private String spreadSheetErrorMessage = "";
    /**
     * Every bean the import creates gets this UUID prefix, which is how the next import finds and
     * deletes them.
     */
    private static final String KIP_IMPORT_UUID_PREFIX = "KIP_IMPORT_";

    /*
     * row number mapped to channel
     * 
     * The rowNumber from the actual spreadsheet must be here because it
     * is used as the unique key as program number can be repeated and even zero
     * for UDP
     */
    private Map<Integer, ChannelInfo> channelInfoMap = new TreeMap<Integer, ChannelInfo>();
    /*
     * row number mapped to stream
     * 
     * The rowNumber from the actual spreadsheet must be here because it
     * is used as the unique key as program number can be repeated and even zero
     * for UDP
     */
    private Map<Integer, StreamData> streamMap = new TreeMap<Integer, StreamData>();

    /* Ordered list of the slot numbers specific to the current KIP model */
    private List<Integer> slotNumbers = new ArrayList<Integer>();

    /**
     * Maps each stream name to the first StreamData read under it. It is used to keep names and
     * configurations one-to-one, where two configurations count as the same when StreamData.equals
     * says so.
     */
    private Map<String, StreamData> uniqueStreamNameDataMap = new TreeMap<String, StreamData>();

    /**
     * Does the whole import as a side effect. slotNumbers lists the slot of each NIC in order, and
     * its size decides which NIC names are accepted.
     */
    public KIPSpreadSheetImportUtil(File spreadSheetFile,
                                    List<Integer> slotNumbers,
                                    JComponent component) {
        // Copied into this object's own list, which the config builders index by NIC number.
        this.slotNumbers.addAll(slotNumbers);
        Workbook workbook = null;
        try {
            // Opens the file before the extension is checked, so a missing file ends in the
            // FileNotFoundException log without any dialog.
            InputStream inputStream = new FileInputStream(spreadSheetFile);
            String extension = Utils.getExtension(spreadSheetFile);
            // With no extension, nothing further happens and no message is shown.
            if (extension != null) {
                if (extension.equals(EXCEL_98_2003_EXT)) {
                    // The older binary format is parsed with POI's HSSF reader.
                    workbook = new HSSFWorkbook(inputStream);
                } else if (extension.equals(EXCEL_2007_later_EXT)) {
                    // The newer XML-based format is parsed with POI's XSSF reader.
                    workbook = new XSSFWorkbook(inputStream);
                } else {
                    log.debug("KIPSpreadSheetImportUtil - error loading not supported file extension: "
                              + extension);
                }

                // The workbook is still null for an unsupported extension, so only the debug log
                // records the failure.
                if (workbook != null) {
                    // Only the first sheet is read. Extra sheets are ignored.
                    Sheet sheet = workbook.getSheetAt(0);

                    // Reading the stream info from the spreadsheet
                    initStreamsFromSpreadSheet(sheet, slotNumbers.size());
                    // Reading the channel data from the spreadsheet
                    initChannelsFromSpreadSheet(sheet);

                    // The stream pass has to run first, because it resets the flag to true and the
                    // channel pass reads rows only while the flag stays true.
                    if (isValidSpreedSheet) {

                        // progress monitor code here
                        Frame parent = (Frame) MEdit.editor.getSettings()
                                                           .getObject(JGraphpad.KEY_MAINWINDOW);
                        // The 0–100 range is not used, because the monitor is switched to
                        // indeterminate mode just below.
                        final MEditProgressMonitor monitor = new MEditProgressMonitor(parent,
                                                                                      LOADING_SPREADSHEET_PROGRESS_MSG,
                                                                                      "",
                                                                                      0,
                                                                                      100,
                                                                                      false);
                        monitor.setIndeterminate(true);

                        // The database work runs on this thread. The finally block closes the
                        // monitor even when an unchecked exception escapes, so the monitor does
                        // not stay open.
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Thread.currentThread()
                                          .setName("LoadSpreadsheetThread");
                                    // This can return null, in which case no router manager is
                                    // passed on for source-number handling.
                                    SystemFile systemFile = SystemFile.getInstanceIfExists();
                                    KXRouterManager kxRouterManager = null;

                                    if (systemFile != null) {
                                        kxRouterManager = systemFile.getKXRouterManager();
                                    }
                                    // This must run before any bean is created, because it deletes
                                    // every bean with the import prefix, and that would include
                                    // the beans this run is about to create.
                                    removeAllPreviousImportedBeans(kxRouterManager);

                                    // Maps a spreadsheet row to the UUID of its stream source
                                    // bean. Rows whose save failed get no entry.
                                    Map<Integer, String> streamsUUIDMap = new HashMap<Integer, String>();
                                    // creating NetworkStreamConfigBeans
                                    for (Integer key : streamMap.keySet()) {
                                        StreamData streamData = streamMap.get(key);
                                        NetworkStreamConfigBean sourceConfigBean = null;

                                        // An empty multicast cell means unicast. Any other value
                                        // has already passed isMulticastAddress.
                                        if (streamData.getMulticastIP()
                                                      .equals("")) {
                                            sourceConfigBean = createUnicastConfigBean(streamData);
                                        } else {
                                            sourceConfigBean = createMulticastConfigBean(streamData);
                                        }

                                        // A failure is logged and the loop goes on to the next
                                        // row, so the other streams are still saved.
                                        try {
                                            saveSourceStreamConfigBean(sourceConfigBean,
                                                                       key,
                                                                       streamsUUIDMap);

                                        } catch (DataConstraintException e) {
                                            log.error("KIPSpreadSheetImportUtil - error during stream bean save operation",
                                                      e);
                                        }
                                    }

                                    // Filled in the ascending row order of the TreeMap. The loop
                                    // that assigns source numbers below depends on that same
                                    // order.
                                    List<ChannelBean> channelList = new ArrayList<ChannelBean>();
                                    // creating ChannelBeans
                                    for (Integer key : channelInfoMap.keySet()) {

                                        // Stream and channel maps share the row key, so the
                                        // channel from row 5 links to the stream source saved for
                                        // row 5.
                                        String streamSourceUUID = streamsUUIDMap.get(key);
                                        StreamData streamData = streamMap.get(key);
                                        ChannelInfo channelInfo = channelInfoMap.get(key);
                                        // Generate new static levels for the new channel
                                        createLevels(channelInfo.getTextLevels());
                                        ChannelBean channelBean = createChannelBean(channelInfo,
                                                                                    streamSourceUUID,
                                                                                    "" + streamData.getPgmNumber());

                                        channelList.add(channelBean);

                                    }
                                    try {
                                        BeanDAO<ChannelBean> channelDAO = DAOManager.getFactory()
                                                                                    .getBeanDAO(BeanClassEnum.CHANNEL);
                                        // All channels are saved in one batch call.
                                        channelDAO.create(channelList);
                                        // i is the position in channelList. Since both lists
                                        // follow the same key order, position i belongs to the
                                        // i-th channelInfoMap key.
                                        int i = 0;
                                        for (Integer key : channelInfoMap.keySet()) {
                                            // Binds the saved channel's UUID to the logical source
                                            // number given in column 7 of its row.
                                            kxRouterManager.setSourceNumber(channelList.get(i)
                                                                                       .getUUID(),
                                                                            channelInfoMap.get(key)
                                                                                          .getIndex());
                                            i++;
                                        }
                                    } catch (Exception e) {
                                        log.error("KIPSpreadSheetImportUtil - error during channel bean list save operation",
                                                  e);
                                    }
                                } finally {
                                    // Closing the monitor lets the calling thread go on to the
                                    // completion dialog.
                                    monitor.close();
                                }
                            }
                        });
                        // The thread is started before the monitor is shown, so the work runs
                        // while the progress display is up.
                        thread.start();

                        try {
                            monitor.showProgress();
                        } catch (Exception e) {
                            log.error("doImportSpreadSheet - exception: ", e);
                        }

                        // The text depends on the connection: online, the device does the
                        // discovery itself; offline, the work waits for the database export.
                        if (DAOGateway.isRemotelyConnected()) {
                            JOptionPane.showMessageDialog((Window) MEdit.editor.getSettings()
                                                                               .getObject(JGraphpad.KEY_MAINWINDOW),
                                                          ONLINE_IMPORT_DONE_TEXT,
                                                          IMPORT_DONE_TITLE,
                                                          JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            JOptionPane.showMessageDialog((Window) MEdit.editor.getSettings()
                                                                               .getObject(JGraphpad.KEY_MAINWINDOW),
                                                          OFFLINE_IMPORT_DONE_TEXT,
                                                          IMPORT_DONE_TITLE,
                                                          JOptionPane.INFORMATION_MESSAGE);
                        }

                        // After the dialog, the channel task panel is told to reload so that the
                        // imported channels appear.
                        MEditTaskPanel panel = MEditTaskPanelFinder.getMEditTaskPanel("uiChannelTaskPanel");

                        panel.executeAction("RELOAD_CHANNELS_AFTER_IMPORT");
                    } else {
                        // Validation failed, so nothing was written to the database. Only the
                        // stored message is shown.
                        XEditDialogs.getSharedInstance()
                                    .errorDialog((Window) MEdit.editor.getSettings()
                                                                      .getObject(JGraphpad.KEY_MAINWINDOW),
                                                 spreadSheetErrorMessage);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // Read errors are only logged. The user sees no dialog for them.
            log.error("KIPSpreadSheetImportUtil - Error while creating SpreadSheetImportUtil",
                      e);
        } catch (IOException e) {
            log.error("KIPSpreadSheetImportUtil - Error while creating SpreadSheetImportUtil",
                      e);
        }
    }

    /**
     * Deletes, in order: prefixed network stream configs, prefixed stream sources, prefixed
     * channels, and then any channel that holds one of the source numbers this import will assign.
     * channelInfoMap has to be filled before this is called.
     */
    private void removeAllPreviousImportedBeans(KXRouterManager kxRouterManager) {

        BeanDAO<NetworkStreamConfigBean> networkStreamConfigDAO = DAOManager.getFactory()
                                                                            .getBeanDAO(BeanClassEnum.NETWORK_STREAM_CONFIG_BEAN);
        // Configs are removed first, with the generic prefix scan used for each bean type.
        removeAllBeansWithKIPImportPrefix(networkStreamConfigDAO);

        BeanDAO<StreamSourceBean> streamSourceDAO = DAOManager.getFactory()
                                                              .getBeanDAO(BeanClassEnum.STREAM_SOURCE_BEAN);
        // We need the list of deleted ones to inform the model
        List<StreamSourceBean> toRemoveList = new ArrayList<StreamSourceBean>();
        // The prefixed stream sources are collected before they are deleted, because the model
        // still needs their UUIDs for the delete events afterwards.
        List<StreamSourceBean> allElements = streamSourceDAO.getAllBeans();

        for (StreamSourceBean bean : allElements) {
            if (bean.getUUID()
                    .startsWith(KIP_IMPORT_UUID_PREFIX)) {
                toRemoveList.add(bean);
            }
        }
        // Now remove them from the database
        removeAllBeansWithKIPImportPrefix(streamSourceDAO);

        // Signal the model about the removed stream beans
        removeTreeItemForStreamSourceConfig(toRemoveList);

        // ******Channels*************************************
        // Remove the previously imported channels and the channels assigned
        // to the source numbers used by this import.
        BeanDAO<ChannelBean> channelDAO = DAOManager.getFactory()
                                                    .getBeanDAO(BeanClassEnum.CHANNEL);
        removeAllBeansWithKIPImportPrefix(channelDAO);

        // This covers channels without the prefix too. If the incoming index 12 is held by any
        // existing channel, that channel loses the number and is deleted so the new channel can
        // take it.
        for (ChannelInfo info : channelInfoMap.values()) {
            try {
                // A null result means no channel holds that index, and the entry is skipped.
                String channelUUID = kxRouterManager.getChannelUUID(info.getIndex());

                if (channelUUID != null) {
                    log.info("removeAllPreviousImportedBeans - removing channel sourceID: "
                             + info.getIndex() + " UUID: " + channelUUID);
                    // The source number is released from the router manager before the channel
                    // bean is deleted.
                    kxRouterManager.clearSourceNumber(channelUUID);
                    channelDAO.delete(channelUUID);
                }
            } catch (Exception e) {
                // Failures are logged at debug level and the loop goes on with the next index.
                log.debug("removeAllPreviousImportedBeans - error deleting channel UUID from sourceId",
                          e);
            }
        }
    }

    /*
     * Sends delete events for the given StreamSourceBeans to the stream source model.
     */
    private void removeTreeItemForStreamSourceConfig(List<StreamSourceBean> beanList) {
        // Builds one DELETE event for each removed stream source, keyed by that bean's UUID.
        List<DatabaseEvent> tempList = new ArrayList<DatabaseEvent>();

        for (StreamSourceBean configBean : beanList) {
            tempList.add(new DatabaseEventImpl(configBean.getUUID(),
                                               "StreamSourceBean",
                                               DatabaseEventTypeEnum.DELETE,
                                               null,
                                               null,
                                               0));
        }

        // Passes the events to the stream source bean manager so that it can drop its entries for
        // the deleted beans.
        SystemFile.getInstance()
                  .getStreamSourceBeanManager()
                  .update(null, tempList);
    }

    /**
     * Creates the channel bean from already created levels.
     * 
     * @param channelInfo
     * @param streamSourceUUID
     * @param pgmNumber
     */
    private ChannelBean createChannelBean(ChannelInfo channelInfo,
                                          String streamSourceUUID,
                                          String pgmNumber) {

        // Builds the bean without saving it. The caller saves all channels together in one batch.
        ChannelBean channelBean = new ChannelBean();
        BeanDAO<ChannelBean> channelDAO = DAOManager.getFactory()
                                                    .getBeanDAO(BeanClassEnum.CHANNEL);
        // imported channels get the import prefix so they can be removed on the next import
        channelBean.setUUID(KIP_IMPORT_UUID_PREFIX + channelDAO.generateUUID());

        log.debug("createChannelBean - creating channel with UUID: "
                  + channelBean.getUUID());

        // Setting up display name
        channelBean.setFriendlyName(channelInfo.getName());
        // The spreadsheet category becomes the channel's path, and the name becomes its friendly
        // name.
        channelBean.setPath(channelInfo.getCategory());

        // Points the video level at the first video elementary stream (pidIndex=0) of the given
        // program. With stream source UUID KIP_IMPORT_x and program 3, the URI ends in
        // "uuid=KIP_IMPORT_x/program;number=3/elementaryStream;type=video&pidIndex=0".
        String video1URI = "miranda.streaming://local/streamSource;uuid="
                           + streamSourceUUID + "/program;number=" + pgmNumber
                           + "/elementaryStream;type=video&pidIndex=0";

        // The logical source number is stored as text, so index 12 becomes "12".
        ChannelItemBean sourceIdLevel = new ChannelItemBean(SOURCE_LEVEL_ID,
                                                            "" + channelInfo.getIndex());
        channelBean.addChannelItem(sourceIdLevel);

        ChannelItemBean video1Level = new ChannelItemBean(VIDEO1_LEVEL_ID,
                                                          video1URI);
        channelBean.addChannelItem(video1Level);

        // Each value is stored as a data URI with no media type, under the id that createLevels
        // assigned. For example, the value Sports at level text_3 becomes "data:,Sports".
        for (StaticTextLevel textLevel : channelInfo.getTextLevels()) {
            channelBean.setValue(textLevel.getLevelId(),
                                 "data:," + textLevel.getValue());
        }

        return channelBean;
    }

    /*
     * Reads and validates the stream data rows of the spreadsheet
     */
    private void initStreamsFromSpreadSheet(Sheet sheet, int slots) {
        // Reads from DATA_START_ROW up to getLastRowNum, which POI returns zero-based, so the last
        // row is inclusive.
        int actualRow = DATA_START_ROW;
        // Starts out valid, and any failing check clears the flag.
        isValidSpreedSheet = true;

        try {
            for (; actualRow <= sheet.getLastRowNum()
                   && isValidSpreedSheet; actualRow++) {
                // A blank row, or a missing program number, port, protocol or NIC cell, throws
                // here or below. The catch then records the bare row message.
                Row row = sheet.getRow(actualRow);

                Cell pgmNumberCell = row.getCell(PROG_NUMBER_COLUMN);
                Cell streamNameCell = row.getCell(STREAM_NAME_COLUMN);
                Cell multicastIPCell = row.getCell(MULTICAST_IP_COLUMN);
                Cell portCell = row.getCell(PORT_COLUMN);
                Cell sourceIPCell = row.getCell(SOURCE_IP_COLUMN);
                Cell protocolCell = row.getCell(PROTOCOL_COLUMN);
                Cell nicCell = row.getCell(NIC_COLUMN);

                // A numeric read truncates, so 3.7 becomes 3. A text cell makes POI throw, which
                // the catch turns into the row error.
                int pgmNumberValue = (int) pgmNumberCell.getNumericCellValue();
                String streamNameValue = "";

                // The name is optional. A missing cell leaves it empty, and the config builders
                // then assign a default friendly name.
                if (streamNameCell != null) {
                    streamNameValue = streamNameCell.getStringCellValue();

                    // matches() tests the whole name, so a single forbidden character anywhere
                    // rejects it.
                    if (!INVALID_CHAR_PATTERN.matcher(streamNameValue)
                                             .matches()) {
                        isValidSpreedSheet = false;
                        spreadSheetErrorMessage = CHECK_AT_ROW_MSG
                                                  + (actualRow + 1)
                                                  + INVALID_CHAR_STREAM_NAME_MSG;
                    }
                }

                // The multicast address is optional. Leaving it empty is what selects a unicast
                // config later.
                String multicastIPValue = "";

                if (multicastIPCell != null) {
                    multicastIPValue = multicastIPCell.getStringCellValue();
                }

                if (!multicastIPValue.equals("")
                    && !isMulticastAddress(multicastIPValue)) {
                    isValidSpreedSheet = false;
                    spreadSheetErrorMessage = CHECK_AT_ROW_MSG
                                              + (actualRow + 1)
                                              + MULTICAST_ADDRESS_ERROR_MESSAGE;
                }

                // Like the program number, the port comes from a required numeric cell and is
                // truncated to an int.
                int portValue = (int) portCell.getNumericCellValue();
                String sourceIPValue = "";

                if (sourceIPCell != null) {
                    sourceIPValue = sourceIPCell.getStringCellValue();

                    // A non-empty source address must be a valid address and must not be multicast.
                    if (!sourceIPValue.equals("")
                        && (!InetAddressValidator.getInstance()
                                                 .isValid(sourceIPValue)
                            || isMulticastAddress(sourceIPValue))) {
                        isValidSpreedSheet = false;
                        spreadSheetErrorMessage = CHECK_AT_ROW_MSG
                                                  + (actualRow + 1)
                                                  + IGMP_SOURCE_ADDRESS_ERROR_MESSAGE
                                                  + sourceIPValue;
                    }
                }
                // Both are required text cells. A missing or numeric cell throws into the catch.
                String protocolValue = protocolCell.getStringCellValue();
                String nicValue = nicCell.getStringCellValue();

                // Only the two protocols the config builders can map are accepted.
                if (!(protocolValue.equals(PROTOCOL_RTP) || protocolValue.equals(PROTOCOL_UDP))) {
                    isValidSpreedSheet = false;
                    spreadSheetErrorMessage = CHECK_AT_ROW_MSG
                                              + (actualRow + 1)
                                              + PROTOCOL_ERROR_MSG;
                }

                if (!(protocolValue.equals(PROTOCOL_RTP) || protocolValue.equals(PROTOCOL_UDP))) {
                    isValidSpreedSheet = false;
                    spreadSheetErrorMessage = CHECK_AT_ROW_MSG
                                              + (actualRow + 1)
                                              + PROTOCOL_ERROR_MSG;
                }

                // the available NICs depend on the number of slots of the model
                switch (slots) {
                    // A two-slot model accepts only LAN1 and LAN2.
                    case 2:
                        if (!(nicValue.equals(NIC1) || nicValue.equals(NIC2))) {
                            isValidSpreedSheet = false;
                            spreadSheetErrorMessage = CHECK_AT_ROW_MSG
                                                      + (actualRow + 1)
                                                      + NIC_ERROR_MSG_KIP2;
                        }
                        break;

                    // A four-slot model accepts LAN1 to LAN4.
                    case 4:
                        if (!(nicValue.equals(NIC1)
                              || nicValue.equals(NIC2)
                              || nicValue.equals(NIC3) || nicValue.equals(NIC4))) {
                            isValidSpreedSheet = false;
                            spreadSheetErrorMessage = CHECK_AT_ROW_MSG
                                                      + (actualRow + 1)
                                                      + NIC_ERROR_MSG_KIP4;
                        }
                        break;

                    // A six-slot model accepts LAN1 to LAN6.
                    case 6:
                        if (!(nicValue.equals(NIC1)
                              || nicValue.equals(NIC2)
                              || nicValue.equals(NIC3)
                              || nicValue.equals(NIC4)
                              || nicValue.equals(NIC5) || nicValue.equals(NIC6))) {
                            isValidSpreedSheet = false;
                            spreadSheetErrorMessage = CHECK_AT_ROW_MSG
                                                      + (actualRow + 1)
                                                      + NIC_ERROR_MSG_KIP6;
                        }
                        break;
                }
                // The row is stored even when it has just failed a check. The loop then stops, and
                // the import does not run.
                StreamData tempStreamData = new StreamData(pgmNumberValue,
                                                           streamNameValue,
                                                           multicastIPValue,
                                                           portValue,
                                                           sourceIPValue,
                                                           protocolValue,
                                                           nicValue);

                // Keyed by row index rather than program number, because several rows can carry
                // the same program number, or zero.
                streamMap.put(actualRow, tempStreamData);
                StreamData uniqueValue = uniqueStreamNameDataMap.get(streamNameValue);

                if (uniqueValue == null) {
                    // If the name does not exist we accept a stream configuration
                    // only if we have not used the same configuration with a
                    // different name
                    if (!uniqueStreamNameDataMap.containsValue(tempStreamData)) {
                        uniqueStreamNameDataMap.put(streamNameValue,
                                                    tempStreamData);
                    } else {
                        isValidSpreedSheet = false;
                        spreadSheetErrorMessage = CHECK_AT_ROW_MSG
                                                  + (actualRow + 1)
                                                  + SAME_STREAM_EQUAL_NAME_ERROR_MSG;
                    }
                } else {
                    // If the name has already been used it must have the
                    // same configuration
                    if (!uniqueValue.equals(tempStreamData)) {
                        isValidSpreedSheet = false;
                        spreadSheetErrorMessage = CHECK_AT_ROW_MSG
                                                  + (actualRow + 1)
                                                  + UNIQUE_STREAM_NAME_DIFF_SOURCE_ERROR_MSG;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the pass with the bare row message and an invalid result.
            log.error("initStreamsFromSpreadSheet - error loading spreadsheet at row "
                      + (actualRow + 1) + " error", e);
            spreadSheetErrorMessage = CHECK_AT_ROW_MSG + (actualRow + 1);
            isValidSpreedSheet = false;
        }
    }

    /**
     * Checks that it is a valid multicast IP address
     * 
     * @param address The address
     * 
     * @return true if it is multicast address
     */
    private boolean isMulticastAddress(String address) {
        // Null is treated as "not multicast" rather than as an error.
        if (address == null) {
            return false;
        }

        // Anything that is not a dotted quad of digits is rejected before the lookup.
        if (!IP_PATTERN.matcher(address)
                       .matches()) {
            return false;
        }

        try {
            InetAddress inetAddress = Inet4Address.getByName(address);
            return inetAddress.isMulticastAddress();
        } // If the ip address in invalid an exception will be thrown
        catch (UnknownHostException e) {
            // The address passed by parameter is not valid
            return false;
        }
    }

    /**
     * Uses the databse to get the sequence max number of text levels. Generates new levels
     * for the current channel.
     */
    private void createLevels(List<StaticTextLevel> staticLevelsInfo) {
        // Called once per channel, and re-reads all levels each time, so text levels created for
        // an earlier channel are found by name and reused. For example, if the existing text
        // sequences are 0 and 2, two new names get sequences 3 and 4 and the ids text_3 and
        // text_4.
        BeanDAO<LevelBean> levelDAO = DAOManager.getFactory()
                                                .getBeanDAO(BeanClassEnum.LEVEL);
        List<LevelBean> levels = levelDAO.getAllBeans();
        // Looking for the max sequence used for a text level
        int sequenceMax = -1;

        // Levels of other data types do not count toward the maximum.
        for (LevelBean tempLevel : levels) {
            if (tempLevel.getDataType()
                         .equals(TEXT_LEVEL_DATA_TYPE)) {
                if (tempLevel.getSequence() > sequenceMax) {
                    sequenceMax = tempLevel.getSequence();
                }
            }
        }

        for (StaticTextLevel staticTextLevel : staticLevelsInfo) {
            String friendlyName = staticTextLevel.getLevelFriendlyName();
            // Searches the same list that new levels are appended to, so a name repeated within
            // one call maps to a single level.
            LevelBean levelBean = getLevelBeanWithFriendlyName(levels,
                                                               friendlyName);

            if (levelBean == null) {
                levelBean = new LevelBean();

                try {
                    DAOUtils.initializeUUID(levelBean);
                    levelBean.setDataType(TEXT_LEVEL_DATA_TYPE);
                    // We set the next sequence number available
                    sequenceMax++;
                    levelBean.setSequence(sequenceMax);
                    levelBean.setFriendlyName(staticTextLevel.getLevelFriendlyName());
                    levelDAO.create(levelBean);
                    // Appended so that later names in this loop, and the lookup above, can see the
                    // new level.
                    levels.add(levelBean);
                } catch (DataConstraintException e1) {
                    log.error("createLevels - error creating new LevelBean DataConstraintException ",
                              e1);
                } catch (Exception e) {
                    log.error("createLevels - error creating new LevelBean ",
                              e);
                }
            }

            // The id the channel values are stored under. Sequence 3 gives "text_3".
            staticTextLevel.setLevelId(TEXT_LEVEL_DATA_TYPE + "_"
                                       + levelBean.getSequence());
        }
    }

    /**
     * Looks for a LevelBean given its friendly name. Returns null if not found.
     * 
     * @param levels
     * @param friendlyName
     * @return
     */
    private LevelBean getLevelBeanWithFriendlyName(List<LevelBean> levels,
                                                   String friendlyName) {
        // Matches the friendly name exactly and case-sensitively, and returns the first match in
        // list order.
        for (LevelBean bean : levels) {
            if (bean.getFriendlyName()
                    .equals(friendlyName)) { return bean; }
        }

        return null;
    }

    /**
     * Reads the channel data and the static text levels from the spreadsheet.
     * 
     * @param sheet
     */
    private void initChannelsFromSpreadSheet(Sheet sheet) {
        // Reads the same row range as the stream pass, taking only the channel columns and the
        // level columns.
        int actualRow = DATA_START_ROW;
        // Holds the indices of the rows accepted so far. Integer.equals compares the values, not
        // the objects.
        List<Integer> tempChannelIndex = new ArrayList<Integer>();

        try {
            // Reading data for the channels form the spreadsheet
            for (; actualRow <= sheet.getLastRowNum()
                   && isValidSpreedSheet; actualRow++) {
                final Row row = sheet.getRow(actualRow);
                final Cell channelIndexCell = row.getCell(CHANNEL_INDEX_COLUMN);
                final Cell channelCatCell = row.getCell(CHANNEL_CAT_COLUMN);
                final Cell channelNameCell = row.getCell(CHANNEL_NAME_COLUMN);

                // A required numeric cell, truncated like the program number. If the cell is
                // missing or holds text, the read throws.
                Integer channelIndexValue = (int) channelIndexCell.getNumericCellValue();

                // Check for duplicated logical source number
                if (tempChannelIndex.contains(channelIndexValue)) {
                    isValidSpreedSheet = false;
                    spreadSheetErrorMessage = CHECK_AT_ROW_MSG
                                              + (actualRow + 1)
                                              + CHANNEL_INDEX_ERROR_MSG;
                } else {
                    tempChannelIndex.add(channelIndexValue);

                    // The category is optional and defaults to empty. The name cell is required.
                    String channelCatCellValue = "";

                    if (channelCatCell != null) {
                        channelCatCellValue = channelCatCell.getStringCellValue();
                    }

                    String channelNameCellValue = channelNameCell.getStringCellValue();

                    ChannelInfo newChannelInfo = new ChannelInfo(channelIndexValue.intValue(),
                                                                 channelCatCellValue,
                                                                 channelNameCellValue);

                    // Making sure we do not have a duplicate category-name pair
                    if (channelInfoMap.containsValue(newChannelInfo)) {
                        log.info("validateSpreadSheet -  channel category-name pair duplicate for category: "
                                 + channelCatCellValue
                                 + " name: "
                                 + channelNameCellValue
                                 + "at row " + actualRow);

                        isValidSpreedSheet = false;
                        spreadSheetErrorMessage = CHECK_AT_ROW_MSG
                                                  + (actualRow + 1)
                                                  + CHANNEL_CAT_NAME_PAIR_ERROR_MSG;
                    } else {

                        // Reading info for the static text levels

                        Row levelNameRow = sheet.getRow(DATA_START_ROW - 1);

                        // getLastCellNum is one past the last header cell, so the header row
                        // decides which level columns exist. A data cell beyond the last header
                        // cell is ignored.
                        for (int column = CHANNEL_NAME_COLUMN + 1; column < levelNameRow.getLastCellNum(); column++) {
                            // Every header cell in range must exist and hold text. Otherwise the
                            // read throws and the pass fails at this row.
                            String levelName = levelNameRow.getCell(column)
                                                           .getStringCellValue();
                            // The data row can be shorter than the header row.
                            Cell tempCell = row.getCell(column);
                            String value = "";

                            // If the cell does not exist it is assumed the text
                            // level value is empty
                            if (tempCell != null) {
                                // A numeric value in a level column throws. Such values must be
                                // entered as text.
                                value = tempCell.getStringCellValue();
                            }

                            // Levels are added in header column order. Their level ids stay at the
                            // default until createLevels sets them.
                            newChannelInfo.addStaticTextLevel(new StaticTextLevel(levelName,
                                                                                  value));
                        }
                        // Keyed by the same row index as streamMap, so the import thread can match
                        // each channel to its stream.
                        channelInfoMap.put(actualRow, newChannelInfo);
                    }
                }
            }
        } catch (Exception e) {
            log.error("initChannelsFromSpreadSheet - error loading spreadsheet at row "
                      + (actualRow + 1) + " error", e);
            spreadSheetErrorMessage = CHECK_AT_ROW_MSG + (actualRow + 1);
            isValidSpreedSheet = false;
        }
    }

    /**
     * Reports the flag left by the last validation pass.
     */
    public boolean isValidSpreadSheet() {
        return isValidSpreedSheet;
    }

    public List<ChannelBean> getChannelBeans() {
        return null;
    }

    public List<NetworkStreamConfigBean> getNetworkStreamBeans() {
        return null;
    }

    /**
     * Creates a MulticastConfigBean based on the input data.
     * 
     * @param streamData
     * @return
     */
    private NetworkStreamConfigBean createMulticastConfigBean(StreamData streamData) {
        // Builds a multicast config from one validated row. This builder and
        // createUnicastConfigBean are the two builders the import thread chooses between.
        MulticastConfigBean configBean = new MulticastConfigBean();

        // we need to get the slot number for the selected NIC, this information
        // depends on the kip model
        int slotNummber = slotNumbers.get(Integer.parseInt(streamData.getNic()
                                                                     .substring(3)) - 1)
                                     .intValue();
        // NIC "LAN2" gives substring "2", and so index 1. With slotNumbers [3, 5], the adapter
        // slot is 5.
        configBean.setNetworkAdapterSlotNumber(slotNummber);
        // The multicast group address is stored as the config's source address.
        configBean.setSourceAddress(streamData.getMulticastIP());
        configBean.setPort(streamData.getPort());

        // Validation has already limited the protocol to these two values, so one branch always
        // applies.
        if (streamData.getProtocol()
                      .equals(PROTOCOL_UDP)) {
            configBean.setProtocol(StreamingProtocolType.UDP);
        } else if (streamData.getProtocol()
                             .equals(PROTOCOL_RTP)) {
            configBean.setProtocol(StreamingProtocolType.RTP);
        }

        // If the source ip address is empty we do not use SSM
        if (!streamData.getSourceIP()
                       .equals("")) {
            // Include mode is set with a list holding only the row's single source address.
            configBean.setIncludeMode(true);

            ArrayList<String> sourceIPs = new ArrayList<String>();
            sourceIPs.add(streamData.getSourceIP());

            configBean.setSources(sourceIPs);
        }

        // If the name indicated by the spreadsheet is empty, we assign a default
        // name for the stream configuration
        if (streamData.getStreamName()
                      .equals("")) {
            // The stream source bean manager supplies the next free default name.
            configBean.setFriendlyName(SystemFile.getInstance()
                                                 .getStreamSourceBeanManager()
                                                 .getNextAvailableSourceFriendlyName());
        } else {
            configBean.setFriendlyName(streamData.getStreamName());
        }

        return configBean;
    }

    /**
     * Creates a UnicastConfigBean based on the input data.
     * 
     * @param streamData
     * @return
     */
    private NetworkStreamConfigBean createUnicastConfigBean(StreamData streamData) {
        // Builds a unicast config from one validated row. The source address cell is not applied
        // here, only slot, port, protocol and name.
        UnicastConfigBean configBean = new UnicastConfigBean();

        // we need to get the slot number for the selected NIC, this information
        // depends on the kip model
        int slotNummber = slotNumbers.get(Integer.parseInt(streamData.getNic()
                                                                     .substring(3)) - 1)
                                     .intValue();

        // Uses the same NIC-to-slot mapping as the multicast builder.
        configBean.setNetworkAdapterSlotNumber(slotNummber);
        configBean.setPort(streamData.getPort());

        // The protocol mapping is the same as for multicast.
        if (streamData.getProtocol()
                      .equals(PROTOCOL_UDP)) {
            configBean.setProtocol(StreamingProtocolType.UDP);
        } else if (streamData.getProtocol()
                             .equals(PROTOCOL_RTP)) {
            configBean.setProtocol(StreamingProtocolType.RTP);
        }

        // If the name indicated by the spreadsheet is empty, we assign a default
        // name for the stream configuration
        if (streamData.getStreamName()
                      .equals("")) {
            // Default naming works the same way as for multicast.
            configBean.setFriendlyName(SystemFile.getInstance()
                                                 .getStreamSourceBeanManager()
                                                 .getNextAvailableSourceFriendlyName());
        } else {
            configBean.setFriendlyName(streamData.getStreamName());
        }

        return configBean;
    }

    /**
     * Saves the stream source configuration bean to the database and creates its stream source bean.
     * 
     * @param sourceConfigBean
     * @param key
     * @param streamsUUIDMap
     * @throws DataConstraintException
     */
    private void saveSourceStreamConfigBean(NetworkStreamConfigBean sourceConfigBean,
                                            Integer key,
                                            Map<Integer, String> streamsUUIDMap)
                                                                                throws DataConstraintException {
        // Saves the config, then a stream source that references it, and records the source's UUID
        // under the row key. If the config breaks a data constraint, it instead looks for an
        // existing config with the same path and friendly name and reuses the stream source
        // attached to it.
        NetworkStreamConfigBean configBean = null;
        BeanDAO<NetworkStreamConfigBean> networkStreamConfigDAO = DAOManager.getFactory()
                                                                            .getBeanDAO(BeanClassEnum.NETWORK_STREAM_CONFIG_BEAN);
        BeanDAO<StreamSourceBean> streamSourceDAO = DAOManager.getFactory()
                                                              .getBeanDAO(BeanClassEnum.STREAM_SOURCE_BEAN);
        StreamSourceBean streamSourceBean = null;

        try {
            // Gets the import prefix so that the next import deletes it.
            sourceConfigBean.setUUID(KIP_IMPORT_UUID_PREFIX
                                     + networkStreamConfigDAO.generateUUID());
            try {
                log.info("saveSourceStreamConfigBean - creating source config bean with UUID: "
                         + sourceConfigBean.getUUID());
                // The UUID of the saved bean is the one the stream source must reference.
                configBean = (NetworkStreamConfigBean) networkStreamConfigDAO.create(sourceConfigBean);
                // The stream source is created pointing at the config's UUID.
                streamSourceBean = new StreamSourceBean(configBean.getUUID());
                streamSourceBean.setUUID(KIP_IMPORT_UUID_PREFIX
                                         + streamSourceDAO.generateUUID());
                streamSourceDAO.create(streamSourceBean);
                log.info("saveSourceStreamConfigBean - stream source bean was created with UUID: "
                         + sourceConfigBean.getUUID());
            } catch (DataConstraintException e1) {
                // Here we check if we can reuse a stream configuration
                log.info("saveSourceStreamConfigBean- DataConstraintException "
                         + e1);
                // Looks up an existing config by the path and friendly name of the rejected one.
                // If nothing matches, get(0) throws, and the outer catch leaves the row without an
                // entry.
                List<NetworkStreamConfigBean> queryResult = networkStreamConfigDAO.getAllBeans("and path = '"
                                                                                                + sourceConfigBean.getPath()
                                                                                                + "' and friendlyname = '"
                                                                                                + sourceConfigBean.getFriendlyName()
                                                                                                + "'");
                String streamConfigUUID = queryResult.get(0)
                                                     .getUUID();

                // we try to find a stream source bean associated with the
                // existing stream configuration
                List<StreamSourceBean> sourceBeanList = streamSourceDAO.getAllBeans();

                // The first stream source that references the found config is reused.
                for (StreamSourceBean bean : sourceBeanList) {
                    if (bean.getNetworkStreamConfig()
                            .equals(streamConfigUUID)) {
                        log.info("saveSourceStreamConfigBean- reuse stream source bean "
                                 + bean.getUUID());
                        streamSourceBean = bean;
                        break;
                    }
                }
            }
            // If no stream source was created or found, this dereference throws into the outer
            // catch, and the row gets no map entry.
            streamsUUIDMap.put(key, streamSourceBean.getUUID());
        } catch (Exception e) {
            log.error("saveSourceConfigBean - Unable to create bean.", e);
        } finally {
            try {
                // Deletes a config that was saved when its stream source failed, so that it is not
                // left without a source. In the reuse path, configBean stays null and nothing is
                // deleted.
                if (streamSourceBean == null && configBean != null) {
                    networkStreamConfigDAO.delete(configBean.getUUID());
                }
            } catch (ReadOnlyException e) {
                log.error("saveSourceConfigBean - Unable to clean up the created NetworkStreamConfigBean.",
                          e);
            }
        }
    }

    /**
     * Removes all the beans which have an UUID which starts with KIP_IMPORT_string.
     * 
     * @param beanDAO
     */
    private <T extends AbstractBean> void removeAllBeansWithKIPImportPrefix(BeanDAO<T> beanDAO) {
        // Collects every bean whose UUID starts with the import prefix. For example,
        // KIP_IMPORT_abc is collected and abc is not.
        List<T> toRemoveList = new ArrayList<T>();
        List<T> allElements = beanDAO.getAllBeans();

        for (T bean : allElements) {
            if (bean.getUUID()
                    .startsWith(KIP_IMPORT_UUID_PREFIX)) {
                toRemoveList.add(bean);
            }
        }

        // If the batch deletion fails we fall back to deleting one by one
        try {
            // One batch delete is tried first.
            beanDAO.delete(toRemoveList, true);
        } catch (Exception e) {
            log.error("removeAllBeansWithKIPImportPrefix - Unable to delete in batch, falling back to one by one.",
                      e);

            // If the batch fails, each bean is deleted on its own, and a failure only logs and
            // moves on, so one bad bean does not stop the rest.
            for (T bean : toRemoveList) {
                try {
                    beanDAO.delete(bean.getUUID());
                } catch (Exception e1) {
                    log.error("removeAllBeansWithKIPImportPrefix - Unable to delete after falling back to one by one.",
                              e1);
                }
            }
        }
    }

    /**
     * Aggregation of category, name pair for comparison.
     * 
     *
     */
    class ChannelInfo {

        /**
         * Empty when the category cell is missing.
         */
        private String category;

        private String name;

        /**
         * The logical source number from the index column. It is not part of equals, so duplicate
         * indices are caught separately.
         */
        private int index;

        /**
         * The row's static text values, in header column order.
         */
        private List<StaticTextLevel> textLevels;

        public ChannelInfo(int index, String category, String name) {
            this.category = category;
            this.name = name;
            this.index = index;
            textLevels = new ArrayList<StaticTextLevel>();
        }

        public int getIndex() {
            return index;
        }

        String getName() {
            return name;
        }

        String getCategory() {
            return category;
        }

        /**
         * Compares only the category and the name.
         * 
         * @param obj
         * @return
         */
        @Override
        public boolean equals(Object obj) {
            // Two entries are equal when both category and name match. initChannelsFromSpreadSheet
            // relies on this through containsValue.
            if (obj instanceof ChannelInfo) { return category.equals(((ChannelInfo) obj).category)
                                                     && name.equals(((ChannelInfo) obj).name); }

            return false;
        }

        @Override
        public String toString() {
            return "ChannelCatNamePair -> cat: " + category + " name: " + name;

        }

        public void addStaticTextLevel(StaticTextLevel level) {
            textLevels.add(level);
        }

        public List<StaticTextLevel> getTextLevels() {
            return textLevels;
        }
    }

    /**
     * We use this class to hold the basic information for a static text level 
     * 
     *
     */
    class StaticTextLevel {
        /**
         * The header text, which createLevels uses to find or create the level.
         */
        private String levelFriendlyName;
        /**
         * Empty when the row's cell for this level is missing.
         */
        private String value;
        /**
         * Holds "0" until createLevels sets it to "text_" followed by the level's sequence.
         */
        private String levelId;

        public StaticTextLevel(String levelFriendlyName, String value) {
            this.levelFriendlyName = levelFriendlyName;
            this.value = value;
            // we use this default value
            levelId = "0";
        }

        public String getLevelFriendlyName() {
            return levelFriendlyName;
        }

        public String getValue() {
            return value;
        }

        public String getLevelId() {
            return levelId;
        }

        public void setLevelId(String levelId) {
            this.levelId = levelId;
        }

    }

    /**
     * Representation of the data for a stream in the input spreadsheet.
     * 
     *
     */
    class StreamData {

        /**
         * Used only in the video URI. It is not part of equals, so one stream can be listed once
         * for each program.
         */
        private int pgmNumber;
        private String streamName;
        private String multicastIP;
        private int port;
        private String sourceIP;
        private String protocol;
        private String nic;

        public StreamData(int pgmNumber,
                          String streamName,
                          String multicastIP,
                          int port,
                          String sourceIP,
                          String protocol,
                          String nic) {
            this.pgmNumber = pgmNumber;
            this.streamName = streamName;
            this.multicastIP = multicastIP;
            this.port = port;
            this.sourceIP = sourceIP;
            this.protocol = protocol;
            this.nic = nic;

        }

        public int getPgmNumber() {
            return pgmNumber;
        }

        public String getStreamName() {
            return streamName;
        }

        public String getMulticastIP() {
            return multicastIP;
        }

        public int getPort() {
            return port;
        }

        public String getSourceIP() {
            return sourceIP;
        }

        public String getProtocol() {
            return protocol;
        }

        public String getNic() {
            return nic;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof StreamData) { return multicastIP.equals(((StreamData) obj).getMulticastIP())
                                                    && getPort() == ((StreamData) obj).getPort()
                                                    && sourceIP.equals(((StreamData) obj).getSourceIP())
                                                    && nic.equals(((StreamData) obj).getNic()); }

            return false;
        }

    }
}
