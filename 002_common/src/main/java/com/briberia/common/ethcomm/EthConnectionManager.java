/*
 * Keeps TCP connections to a list of frames (devices with a name, address, port and user state),
 * saves that list to an XML file, and publishes it as a network service parameter. main logs in
 * and builds the manager. Construction registers the inner service, loads the XML, publishes the
 * "frameNames" list and starts one state-machine thread per frame whose user state is online. Each
 * frame thread opens a socket, creates the configured protocol class by name and moves bytes both
 * ways: a reception thread pushes socket reads into one queue, and the state machine writes
 * whatever the protocol puts on the other queue to the socket. Remote "add", "remove", "standby"
 * and "online" parameter sets change the shared frame lists, republish them and rewrite the file.
 */
package com.briberia.common.ethcomm;

import com.briberia.common.util.XmlUtil;
import com.briberia.icontrol.security.PrivilegeManager;
import com.briberia.icontrol.service.LogicalPath;
import com.briberia.icontrol.service.MTGenProxy;
import com.briberia.icontrol.service.MTGenericService;
import com.briberia.icontrol.service.MTParameter;
import com.briberia.icontrol.service.MTUpdateInterface;
import com.briberia.icontrol.service.MirandaLongID;
import com.briberia.icontrol.service.MirandaShortID;
import com.briberia.icontrol.service.device.IPDeviceData;
import com.briberia.icontrol.tools.Log4JHelper;
import com.briberia.icontrol.tools.MTQueue;
import com.briberia.icontrol.tools.ServerPrivilegeManager;
import com.briberia.streaming.tools.media.MTRegisterTask;
import com.sun.jini.lookup.entry.BasicServiceType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.RemoteException;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.login.LoginException;
import javax.xml.parsers.DocumentBuilderFactory;

import net.jini.core.entry.Entry;
import net.jini.lookup.entry.Name;
import net.jini.lookup.entry.ServiceInfo;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EthConnectionManager {

    private static Logger log = Logger.getLogger(EthConnectionManager.class);

    /**
     * Element name used for each frame, both when writing the file and when loadData searches the
     * parsed document.
     */
    private static final String XML_FRAME_TAG = "Frame";
    private static final String ROOT_XML_TAG = "EthManager";
    /**
     * Milliseconds per wait in doWaitReconnect, which waits up to three times, so a failed frame
     * retries after about 9 s unless its user state turns to standby first.
     */
    private static final int WAIT_PERIOD = 3000;

    private ManagerService managerService;
    /**
     * frameData and frameDevices are kept in parallel: each frame's IPDeviceData sits in
     * frameDevices and is the same object as that FrameData's deviceData, so status changes show
     * up in the published list.
     */
    private List frameData = new ArrayList(); // list of FrameData to manage
    private List frameDevices = new ArrayList(); // list of IPDeviceData
    private String commID;
    private String commName;
    /**
     * Default port, used when an added frame has port 0 and as the last part of the service token.
     */
    private int portNumber = -1;
    /**
     * Fully qualified class loaded for every new connection; the file's clazz attribute can
     * replace the command-line value.
     */
    private String protocolClassName;

    /**
     * If the service cannot be created, init is skipped, so no frames are loaded, published or
     * started.
     */
    public EthConnectionManager(String commName, String commID, int portNumber, 
            String protocolClassName) {
        this.commName = commName;
        this.commID = commID;
        this.portNumber = portNumber;
        this.protocolClassName = protocolClassName;
        try {
            // Must exist before init, because init and every frame thread publish through it.
            this.managerService = new ManagerService();
        } catch (Exception ex) {
            log.error("<init> - Unable to start EthConnectionManager " + commName,
                    ex);
            return;
        }
        init();
    }

    private void init() {
        // Loading comes first so the published list and the started threads both see the frames
        // from the file.
        loadData();

        //publish the device list
        managerService.sendMessage("frameNames", frameDevices);

        //start the frames that are online
        initFrameData();

        try {
            // The hook only logs the time; sockets and threads are not closed by it.
            Runtime.getRuntime().addShutdownHook(new Thread(
                    "EthConnectionManager shutdown hook") {

                        public void run() {
                            log.info("init.<Thread>.run - SHUTDOWN HOOK: " +
                                    new Date());
                        }
            });
        } catch (Exception exc) {
            log.error("init - adding shutdown hook", exc);
        }
    }

    private void initFrameData() {
        Iterator it = frameData.iterator();
        while (it.hasNext()) {
            FrameData fData = (FrameData) it.next();
            fData.initFrameData();
        }
    }

    private void loadData() {
        // Name is the concatenation without separator, resolved against the working directory;
        // commName "eth" and commID "2" give "eth2.xml".
        String filename = commName + commID + ".xml";
        File f = null;
        try {
            f = new File(filename);
            // A missing file is not an error: the manager starts with empty lists.
            if (f.exists()) {
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));
//generate the XML tree
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Rejects DOCTYPE declarations; if the parser lacks that feature, it falls
                    // back to not expanding entity references.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (Exception ex) {
                    factory.setExpandEntityReferences(false);
                }
                Document doc = factory.
                        newDocumentBuilder().parse(bis);
                Element root = doc.getDocumentElement();
                String pcn = root.getAttribute("clazz");
                // Only a value longer than one character replaces the protocol class, so an empty
                // attribute keeps the command-line value.
                if (pcn != null && pcn.length() > 1) this.protocolClassName = pcn;
                // DOM returns an empty string for an absent attribute, so a file without id or
                // name replaces these fields with "", which also changes the file name used later
                // by saveData.
                commID = root.getAttribute("id");
                commName = root.getAttribute("name");
                // Finds Frame elements at any depth, in document order.
                NodeList list = doc.getElementsByTagName(XML_FRAME_TAG);
                int len = list.getLength();
                for (int i = 0; i < len; i++) {
                    Element node = (Element) list.item(i);
                    IPDeviceData dd = new IPDeviceData();
                    dd.address = node.getAttribute("address");
                    dd.name = node.getAttribute("name");
                    int port = -1;
                    try {
                        // An unparsable or missing port is logged and stored as -1.
                        port = Integer.parseInt(node.getAttribute("port"));
                    } catch (Exception ex) {
                        log.error("loadData - Port number is not an integer");
                    }
                    dd.portNumber = port;
                    // Only the exact text "online" gives 1; any other or missing state gives
                    // standby (0).
                    dd.userState = convertToState(node.getAttribute("state"));

                    FrameData fData = new FrameData(dd);
                    frameData.add(fData);
                    frameDevices.add(dd);
                }
                bis.close();
            }
        } catch (Exception eX) {
            log.error("loadData", eX);
        }
        f = null;
    }

    private void saveData() {
        String fileName = commName + commID + ".xml";
        BufferedOutputStream bos = null;
        try {
//Get the XML as a string buffer.
            StringBuffer sb = new StringBuffer();
            sb.append('<');
            sb.append(ROOT_XML_TAG);
            sb.append(" name=\"");
            sb.append(XmlUtil.encodeXMLAttribute(commName));
            sb.append("\" id=\"");
            sb.append(commID);
            sb.append("\" clazz=\"");
            sb.append(protocolClassName);
            sb.append("\">");

            //get all the devices
            Iterator it = frameData.iterator();
            while (it.hasNext()) {
                FrameData cc = (FrameData) it.next();
                cc.toXML(sb);
            }
            sb.append("</");
            sb.append(ROOT_XML_TAG);
            sb.append('>');

            // Overwrites the whole file on every save; getBytes uses the platform's default
            // charset.
            bos = new BufferedOutputStream(new FileOutputStream(fileName));
            bos.write(sb.toString().getBytes());
            bos.flush();
            bos.close();
            bos = null;
        } catch (Exception eX) {
            log.error("saveData", eX);
            bos = null;
        }
    }

    public static void main(String args[]) {
        //these two lines must be first in order to init the static privilegeManager
        PrivilegeManager.initProperties(null);
        ServerPrivilegeManager pm = new ServerPrivilegeManager();
        PrivilegeManager.setInstance(pm);

        //configure Log4J
        Log4JHelper.configureEx();
        Log4JHelper.redirectStandardOutputs();
        try {
            // A registration failure is logged and startup continues.
            MTRegisterTask.doRegister(MTRegisterTask.RTPClass);
        } catch (Exception exc) {
            log.error("main", exc);
        }

        // Expects exactly name, id, port and protocol class, in that order; a non-numeric port
        // makes parseInt throw out of main.
        if (args.length != 4) {
            log.error("main - Error starting EthConnectionManager");
            return;
        }

        final String commName = args[0];
        final String commID = args[1];
        final int portNumber = Integer.parseInt(args[2]);
        final String protocolClassName = args[3];

        // The action only builds the manager; its threads and service registration carry on after
        // run returns.
        PrivilegedAction action = new PrivilegedAction() {

            public Object run() {
                PrivilegeManager pm = PrivilegeManager.getInstance();
                log.info("main.<PrivilegedAction>.run - Logged in as user " +
                        pm.getUID());
                try {

                    EthConnectionManager etm = new EthConnectionManager(commName,
                            commID, portNumber, protocolClassName);
                } catch (Exception exc) {
                    log.error("main.<PrivilegedAction>.run", exc);
                }
                return null;
            }
        };
        try {
            // If login fails, security is switched off and the same action runs directly on the
            // calling thread.
            pm.login(action, null);
        } catch (LoginException le) {
            log.error("main - Could not login; will start the server anyway, but " +
                    "with security disabled", le);
            PrivilegeManager.getInstance().enableSecurity(false);
            action.run();
        }
    }

    /* Convert state string from XML to corresponding integer value
     * (1 = online, 0 = standby)
     */
    private static final int convertToState(String str) {
        // Case-sensitive; null gives 0.
        return "online".equals(str)? 1 : 0;
    }

    /* Convert state integer to its corresponding string
     */
    private static final String convertToString(int state) {
        // Any non-zero state is written as "online", which convertToState reads back as 1.
        return (state == 0? "standby" : "online");
    }

    /* Resize an array keeping the original data. Pad with zeros or truncate
     * as necessary.
     */
    private static byte[] resizeArray(byte[] array, int newSize) {
        // A 5-byte array resized to 3 keeps its first 3 bytes; resized to 8 it keeps all 5 and the
        // last 3 are zero.
        byte[] result = new byte[newSize];
        System.arraycopy(array, 0, result, 0, (array.length < newSize)? array.length : newSize);
        return result;
    }

    /**
     * Inner service that exposes the parameters map to clients and takes the frame commands
     * through setParameter.
     */
    class ManagerService extends MTGenericService {
        private static final long serialVersionUID = 1L;
        private String host;

        public ManagerService() throws RemoteException {
            // The map is created before registration so getServiceDataObject has a map to return
            // as soon as the service is joined.
            parameters = new HashMap();
            registerToJini();
        }

        public Object getServiceDataObject() {
            if (log.isDebugEnabled()) log.debug(
                    "getServiceDataObject - " + parameters);
            return parameters;
        }

        public void addUpdateListener(MTUpdateInterface x) {
        //not needed
        }

        void registerToJini() {
            try {
                // The system property takes priority over the local host name.
                host = System.getProperty("icontrol.server.hostname");
                if (host == null) {
                    host = java.net.InetAddress.getLocalHost().getHostName();
                }
                // Host "h1", commName "eth", commID "2" and port 5000 give the token
                // "h1_EthConnectionManager_eth_2_5000" and the name
                // "EthConnectionManager_eth_2_h1".
                String t = (new StringBuffer(host)).append(
                        "_EthConnectionManager_").append(commName).
                        append('_').append(commID).append("_").append(
                        portNumber).toString();
                String n = (new StringBuffer("EthConnectionManager_")).append(
                        commName).append('_').append(commID).append('_').append(
                        host).toString();
                proxyToken = t;

                // The same token serves as both the long and the short ID attribute.
                Entry[] atrib = new Entry[6];
                atrib[0] = new Name(n);
                atrib[1] = new BasicServiceType((new StringBuffer(
                        "tools.manager.")).append(commName).toString());
                atrib[2] = new LogicalPath("Logical sorting!@#$Managers!@#$");
                atrib[3] = new MirandaLongID(t);
                atrib[4] = new MirandaShortID(t);
                atrib[5] = new ServiceInfo(commName,
                        "Sample Vendor Corp.",
                        "Sample Vendor Corp.",
                        "1.00",
                        commName,
                        "0");
                Object proxy = new MTGenProxy(this,
                        new HashMap());
                // Any failure here is logged; the manager keeps running its frames without being
                // registered.
                this.joinJiniCommunity(atrib, proxy);
            } catch (Exception exc) {
                log.error("registerToJini", exc);
            }

        }

        /**
         * Stores the value under the key while holding the state table's lock, notifies proxy
         * listeners, then copies the whole table into parameters so getServiceDataObject returns
         * the latest values.
         */
        private void sendMessage(String key, Object val) {
            synchronized (ServiceStateTable) {
                ServiceStateTable.put(key,
                        new MTParameter(val,
                        1,
                        true,
                        1));
            }
            notifyProxyListeners();
            parameters.putAll(ServiceStateTable);
        }

        /**
         * Matches by name and removes only the first match from each list; the list is republished
         * and saved even if no frame matched.
         */
        private void removeFrame(IPDeviceData val) {
            Iterator it = frameData.iterator();
            while (it.hasNext()) {
                FrameData fData = (FrameData) it.next();
                if (fData.deviceData.name.equals(val.name)) {
                    // Disconnecting before the flag is cleared closes the socket and protocol
                    // right away rather than waiting for the thread's next step.
                    fData.doDisconnect();
                    // Only clears the flag; the thread leaves its loop at the next check.
                    fData.stopStateMachine();
                    fData = null;
                    it.remove();
                    break;
                }
            }

            it = frameDevices.iterator();
            while (it.hasNext()) {
                IPDeviceData fData = (IPDeviceData) it.next();
                if (fData.name.equals(val.name)) {
                    it.remove();
                    break;
                }
            }
            sendMessage("frameNames", frameDevices);
            saveData();
        }

        /**
         * Only the user state changes: the running thread sees 0, disconnects, and then idles in
         * state 0 checking once a second.
         */
        private void standbyFrame(IPDeviceData val) {
            FrameData fData = findFrameData(val);
            fData.deviceData.userState = 0;
            sendMessage("frameNames", frameDevices);
            saveData();
        }

        /**
         * If the thread is still running, startStateMachine does nothing and state 0 moves to 3
         * within about a second; otherwise a new thread starts.
         */
        private void onlineFrame(IPDeviceData val) {
            FrameData fData = findFrameData(val);
            if (log.isDebugEnabled()) log.debug("onlineFrame - EXECUTE COMMAND : ONLINE " + val.address);
            fData.deviceData.userState = 1;
            fData.startStateMachine();
            sendMessage("frameNames", frameDevices);
            saveData();
        }

        /**
         * Linear search by name; returns null when no frame matches.
         */
        private FrameData findFrameData(IPDeviceData val) {
            Iterator it = frameData.iterator();
            while (it.hasNext()) {
                FrameData fData = (FrameData) it.next();
                if (fData.deviceData.name.equals(val.name)) return fData;
            }
            return null;
        }

        /**
         * The type argument is not used, and keys other than the four commands are ignored.
         */
        public void setParameter(Object key, String type, Object val) {
            if ("add".equals(key)) {
                IPDeviceData dd = (IPDeviceData) val;
                
                // A port of 0 means "use this manager's default port".
                if (dd.portNumber == 0) {
                    //take the default port number
                    dd.portNumber = portNumber;
                }
                FrameData fData = new FrameData(dd);
                frameData.add(fData);
                frameDevices.add(dd);

                // The user state is set, published and saved before the thread starts, so the
                // thread sees online at once and the file already lists the frame.
                fData.deviceData.userState = 1;
                sendMessage("frameNames", frameDevices);
                saveData();
                fData.startStateMachine();
            } else if ("remove".equals(key)) {
                removeFrame((IPDeviceData) val);
            } else if ("standby".equals(key)) {
                standbyFrame((IPDeviceData) val);
            } else if ("online".equals(key)) {
                onlineFrame((IPDeviceData) val);
            }
        }


    }


    /**
     * EthConnectionProtocol is the class that performs the real work for this presentation : Binary <-> Protocol
     */
    public interface EthConnectionProtocol {
        /**
         * token identifies this connection, frameToProtocol carries bytes read from the socket,
         * protocolToFrame carries bytes to write, and frameData lets the protocol report timeouts.
         */
        public void init(String token, MTQueue frameToProtocol, MTQueue protocolToFrame, EthLayerControl frameData);

        public void cleanUp();
    }


    /**
     * EthLayerControl is the interface that allows EthConnectionProtocol
     * to control some FrameData functionalities
     */
    public interface EthLayerControl {
        /**
         * specify a state of the communication
         * @param timeout
         */
        public void communicationTimeout(boolean timeout);
    }

    /**
     * FrameData
     * <p/>
     * Manages the connection to one frame through a state machine and
     * passes data between the socket and the protocol queues.
     */
    class FrameData implements Runnable, EthLayerControl {


        /**
         * Replaced on each successful connect and set to null by forceStopConnection.
         */
        Socket socket;
        OutputStream outStream;
        /**
         * Written by service threads and read by the frame's own thread.
         */
        volatile boolean stateMachineRunning; // flag to indicate whether the state
        // machine is running or not
        MTQueue frameToProtocol;
        /**
         * Both queues are new for each connection in initProtocol and are closed and cleared in
         * cleanUpProtocol.
         */
        MTQueue protocolToFrame;
        ReceptionDataThread receptionThread;
        IPDeviceData deviceData;
        /**
         * Set by the protocol through communicationTimeout, checked in state 1, and reset to false
         * by each doConnect.
         */
        boolean timeout = false;

        EthConnectionProtocol protocol;

        FrameData() {
        }

        FrameData(IPDeviceData dd) {
            this();
            this.deviceData = dd;
        }

        void toXML(StringBuffer sb) {
            sb.append('<');
            sb.append(XML_FRAME_TAG);
            sb.append(" name=\"");
            // A null name or address is written as the text "null", which is then read back as
            // that literal string.
            sb.append(deviceData.name == null ? null : XmlUtil.encodeXMLAttribute(deviceData.name));
            sb.append("\" address=\"");
            sb.append(deviceData.address == null ? null : XmlUtil.encodeXMLAttribute(deviceData.address));
            sb.append("\" port=\"");
            sb.append(deviceData.portNumber);
            sb.append("\" state=\"");
            sb.append((String) convertToString(deviceData.userState));
            sb.append("\"/>");
        }

        /**
         * A new protocol instance is created for each connection through this class's loader and
         * its no-argument constructor; if the class does not implement EthConnectionProtocol, or
         * loading fails, protocol stays null and the connection goes on without one.
         */
        private void initProtocol() {
            this.frameToProtocol = new MTQueue();
            this.protocolToFrame = new MTQueue();

            try {
                String token = buildToken();
                Class protocolClass = getClass().getClassLoader().loadClass(protocolClassName);
                Object cls = protocolClass.newInstance();
                if (cls instanceof EthConnectionProtocol) {
                    protocol = (EthConnectionProtocol) cls;
                    protocol.init(token, this.frameToProtocol, this.protocolToFrame, this);
                }
            } catch (Exception ex) {
                log.error("FrameData.initProtocol", ex);
            }
        }

        /**
         * Guarded by the protocol field, so a second call does nothing.
         */
        private void cleanUpProtocol() {
            if (protocol != null) {
                protocol.cleanUp();
                protocol = null;

                frameToProtocol.close();
                protocolToFrame.close();

                frameToProtocol = null;
                protocolToFrame = null;
            }
        }

        private String buildToken() throws Exception {
            return java.net.InetAddress.getLocalHost().getHostName() +
                    '_' + this.deviceData.address;
        }

        /**
         * At startup only frames saved as online get a thread; the others wait for an "online" or
         * "add" command.
         */
        void initFrameData() {
            if (this.deviceData.userState == 1) {
                startStateMachine();
            }
        }

        private void startStateMachine() {
            // While the flag is set, a second call starts no extra thread.
            if (!stateMachineRunning) {
                stateMachineRunning = true;
                (new Thread(this)).start();
            }
        }

        private void stopStateMachine() {
            this.stateMachineRunning = false;
        }

        // update the status and publish the device list when it changes
        private void checkStatus(int nStatus) {
            if (this.deviceData.status != nStatus) {
                this.deviceData.status = nStatus;
                managerService.sendMessage("frameNames", frameDevices);
            }
        }

        public void communicationTimeout(boolean b) {
            this.timeout = b;
        }

        /**
         * Typical path: 0 with online user state goes to 3, doConnect gives 1 or 2, 2 waits about
         * 9 s and returns to 3, and 1 keeps forwarding outgoing data until an error, timeout or
         * standby.
         */
        public void run() {
            //status: 0 disconnected, 1 connected, 2 failed, 3 and 4 to connect
            while (stateMachineRunning) {
                int nStatus;
                switch (this.deviceData.status) {
                    case 3:
                    case 4:
                        // In states 3 and 4 a standby user state disconnects instead of
                        // connecting.
                        if (this.deviceData.userState == 1) {
                            nStatus = doConnect();
                            checkStatus(nStatus);
                            if (this.deviceData.status == 1) {
                                // The protocol and its queues are set up before the reception
                                // thread exists, so incoming bytes always have a queue to go to.
                                this.initProtocol();
                                
                                try {
                                    outStream = socket.getOutputStream();
                                } catch (Exception ex) {
                                    log.error("FrameData.run - " +
                                            this.deviceData.address, ex);
                                    // Marking failed here makes the later steps skip, and the next
                                    // loop reaches state 2 and its reconnect wait.
                                    checkStatus(2);
                                }
                                if (this.deviceData.status == 1) {
                                    try {
                                        receptionThread = new ReceptionDataThread(this);
                                    } catch (Exception ex) {
                                        log.error("FrameData.run - " +
                                                this.deviceData.address, ex);
                                        checkStatus(2);
                                    }
                                }
                                // The reader starts only if the output stream and the thread were
                                // both obtained.
                                if (this.deviceData.status == 1) {
                                    receptionThread.start();
                                }
                            }
                        } else {
                            checkStatus(doDisconnect());
                        }
                        break;
                    case 2:
                        if (this.deviceData.userState == 1) {
                            checkStatus(doWaitReconnect());
                        } else {
                            checkStatus(doDisconnect());
                        }
                        break;
                    case 1:
                        // A protocol-reported timeout tears the connection down and sets status 2;
                        // continue goes straight back to the switch, which then follows the failed
                        // path.
                        if (timeout) {
                            notifyStreamError();
                            continue;
                        }
                        if (this.deviceData.userState == 1) {
                            checkStatus(doCheckNewMessage());
                            // A write failure ends as status 2 and a full teardown, including the
                            // reader.
                            if (this.deviceData.status == 2) {
                                notifyStreamError();
                            }
                        } else {
                            checkStatus(doDisconnect());
                        }
                        break;
                    case 0:
                        if (this.deviceData.userState == 1) {
                            checkStatus(3);
                        } else {
                            // Idle standby: the one-second wait keeps the loop cheap while the
                            // thread stays alive for a later online command.
                            synchronized (this) {
                                try {
                                    wait(1000);
                                } catch (Exception ex) {
                                    log.error("FrameData.run", ex);
                                }
                            }
                        }
                        break;
                }

            }
            log.info("FrameData.run - STATE MACHINE EXIT " +
                    this.deviceData.address);
        }

        /**
         * Publishes failed first, then closes the socket and protocol, then closes the reader's
         * stream, which ends its loop.
         */
        private void notifyStreamError() {
            this.checkStatus(2);
            this.forceStopConnection();
            this.receptionThread.cleanUp();
        }

        /**
         * Close errors are only logged; the finally block always clears the streams and removes
         * the protocol.
         */
        private void forceStopConnection() {
            try {

                if (outStream != null) {
                    outStream.close();
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ex) {
                        log.error("FrameData.forceStopConnection - doDisconnect " +
                                this.deviceData.name, ex);
                    }
                }
            } catch (Exception ex) {
                log.error("FrameData.forceStopConnection", ex);
            } finally {
                outStream = null;
                socket = null;
                this.cleanUpProtocol();
            }

            log.info("FrameData.forceStopConnection - Disconnected");
        }

        /**
         * Applies a 10-second read timeout and clears any earlier protocol timeout; any failure,
         * such as an unknown host or a refused connection, gives 2.
         */
        private int doConnect() {
            try {
                socket = new Socket(deviceData.address, deviceData.portNumber);
                socket.setSoTimeout(10000);
                timeout = false;
                return 1;
            } catch (Exception ex) {
                log.error("FrameData.doConnect", ex);
                return 2;
            }
        }

        /**
         * Checks the user state after each wait and stops early on standby; it always returns 3,
         * so the next connect step decides between connecting and disconnecting.
         */
        private int doWaitReconnect() {
            synchronized (this) {
                try {
                    for (int i = 0; i < 3; i++) {
                        wait(WAIT_PERIOD);
                        if (this.deviceData.userState == 0) {
                            //got a stop command
                            break;
                        }
                    }
                } catch (Exception ex) {
                    log.error("FrameData.doWaitReconnect " + this.deviceData.name,
                            ex);
                }
            }
            return 3;
        }

        /**
         * Closes the connection and protocol, then the reader's stream; returns 0 so checkStatus
         * records disconnected.
         */
        private int doDisconnect() {
            this.forceStopConnection();
            if (receptionThread != null) {
                receptionThread.cleanUp();
            }
            return 0;
        }

        private int doCheckNewMessage() {
            //check for new message
            try {
                // A null or non-byte[] item is dropped; only a queue exception or a write failure
                // gives 2.
                Object xx = this.protocolToFrame.get(1000);
                if (xx != null && xx instanceof byte[]) {
                    outStream.write((byte[])xx);
                    outStream.flush();
                }
                return 1;
            } catch (Exception ex) {
                log.error("FrameData.doCheckNewMessage - " +
                        this.deviceData.name, ex);
                return 2;
            }
        }

    }

    /**
     * Holds the socket's input stream taken at construction; the constructor throws if the stream
     * cannot be obtained, which run() treats as a failed connection.
     */
    class ReceptionDataThread extends Thread {
    //reads data from the socket and passes it to the protocol queue
        private InputStream inputStream;
        private FrameData fData;
        /**
         * Cleared by cleanUp from other threads, so the change must be visible to this loop.
         */
        private volatile boolean running;

        ReceptionDataThread(FrameData fData) throws Exception {
            this.fData = fData;
            this.inputStream = fData.socket.getInputStream();
        }

        /**
         * When nothing is pending, it sleeps 100 ms, tries once more, and then sleeps 1 s, so an
         * idle link is checked about every 1.1 s; any exception reports a stream error to the
         * frame, whose cleanup stops this loop.
         */
        public void run() {
            if (inputStream == null) {
                return;
            }

            running = true;
            while (running && inputStream != null) {
                //see if we got anything new for the queue
                try {
                    byte[] xx = readData();
                    if (xx == null) {
                        try {
                            sleep(100);
                            xx = readData();
                            if (xx == null) {
                                sleep(1000);
                            }
                        } catch (Exception ex) {
                            log.error("ReceptionDataThread.run", ex);
                        }
                    }
                    if (xx != null) {
                        this.fData.frameToProtocol.send(xx);
                    }
                } catch (Exception ex) {
                    this.fData.notifyStreamError();
                }
            }
        }

        /**
         * With 100 bytes available: allocate 100; if read returns 60, shrink to 60 and set
         * currentPos to 60; if nothing is pending, sleep 20 ms so more can arrive; grow by the
         * available count and read again only while more than one byte is available.
         */
        private byte[] readData() throws Exception {
            // Reads lock the stream object for the whole batch.
            synchronized (this.inputStream) {
                if (this.inputStream.available() <= 0) {
                    return null;
                }
                byte[] result = new byte[this.inputStream.available()];
                int currentPos = 0;
                while (true) {
                    int len = result.length - currentPos;
                    int read = this.inputStream.read(result, currentPos,
                            len);
//resize array if read value is smaller than expected value
                    if (read != len) {
                        // The new size is currentPos plus the bytes actually read, which drops the
                        // unfilled tail.
                        result = resizeArray(result, (result.length - len) +
                                read);
                    }
                    currentPos = result.length;
                    if (inputStream.available() <= 0) {
                        try {
                            sleep(20);
                        } catch (InterruptedException ex) {
                            log.warn("ReceptionDataThread.readData - " +
                                    result, ex);
                            // result needs to go out to be parsed
                            return result;
                        }
                    }

                    // Stops at 10 KiB and returns what was read; the rest stays in the stream for
                    // the next call.
                    if (result.length > 10 * 1024) {
                        log.error(
                                "ReceptionDataThread.readData - Too much data received, time to reset");
                        return result;
                    }
//make sure that there is another byte to read otherwise to end
                    if (inputStream.available() <= 1) {
                        break;
                    } else {
//Resize array for next read
                        result = resizeArray(result,
                                result.length +
                                inputStream.available());
                    }
                }
                return result;
            }
        }

        /**
         * Closing the stream and clearing running end the run loop after its current pass; close
         * errors are only logged.
         */
        void cleanUp() {
            this.fData = null;
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ex) {
                log.error("ReceptionDataThread.cleanUp", ex);
            } finally {
                inputStream = null;
                running = false;
                this.fData = null;
            }

        }
    }
}
