/*
 * Polls SNMP values for registered URIs from the remote KX address and passes each result to the
 * handlers registered for that URI. A single shared instance listens for workspace changes;
 * loadWorkspaceData reads the remote address, resets the query list and starts a background thread
 * when none is alive. Each pass of the thread copies the query list under the instance lock,
 * builds a URI to OID map from the OID mapper when flagged, then sends an SNMP get to port 161 for
 * each query that has a handler wanting an update. Registration and unregistration edit the same
 * list under the same lock that the thread uses for copying and for calling handlers.
 */
package com.briberia.medit.util.snmp;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.briberia.adapters.agent.snmp.oidmapper.OidMapperManager;
import com.briberia.adapters.agent.snmp.oidmapper.OidMapperRegistry;
import com.briberia.adapters.agent.snmp.oidmapper.OidToMonakoMapping;
import com.briberia.commons.lang.NativeInfo;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.WorkspaceDataListener;
import com.briberia.medit.persistence.dao.DAOGateway;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This class provides a simple facade to query SNMP features using uri's .
 *
 */
public class KxSnmpClientImpl implements KxSnmpClientInterface, WorkspaceDataListener {
    private static Logger logger = Logger.getLogger(KxSnmpClientImpl.class);

    /**
     * Lazily created by getInstance and also used as the lock that guards snmpQueries and the
     * handler lists.
     */
    private static KxSnmpClientImpl  snmpClient = null;

    private String currentIp = null;
    /**
     * URI (with the fixed scheme and host prefix removed) to OID. It is rebuilt on the polling
     * thread whenever shouldReinitializeOidMapper is set.
     */
    private Map<String, String > uriOidMapping = null;
    /**
     * Kept at size 50 by registerGetFromUri: live queries come first, followed by null padding,
     * and the poller stops at the first null.
     */
    private Vector<SnmpQuery> snmpQueries = null;
    private Thread snmpQueriesThread;
    /**
     * Volatile because it is written by loadWorkspaceData and read by the polling thread on each
     * loop; setting it false stops the thread after its current pass and pause.
     */
    private volatile boolean shouldRun = false;
    private boolean shouldReinitializeOidMapper = true;
    /** Will capture groups $1 and $2 from an oid, will be used to replace the GPI number. **/
    private Pattern gpiReplacePattern = Pattern.compile("(.*)\\d+(\\.\\d+)\\z");

    /**
     * Registers itself for workspace callbacks, so loadWorkspaceData runs again when the workspace
     * data changes.
     */
    private KxSnmpClientImpl() {
        PersisterManager.getInstance().addWorkspaceDataListener(this);
    }

    /**
     * Returns the shared client, creating it on first use.
     * @return the client
     */
    public static KxSnmpClientInterface getInstance() {
        if (snmpClient == null) {
            snmpClient = new KxSnmpClientImpl();
            snmpClient.loadWorkspaceData();
        }

        return snmpClient;
    }

    /**
     * With no remote address, only shouldRun is cleared and the existing query list and thread are
     * left to wind down. Otherwise the list is replaced, which drops every registration made
     * before.
     */
    public void loadWorkspaceData()
    {
        currentIp = DAOGateway.getRemoteKxIp();

        if (currentIp == null)
        {
            shouldRun = false;
        }
        else
        {
            // Capacity 50 but size 0; the first registration pads it to size 50.
            snmpQueries = new Vector<SnmpQuery>(50);
            shouldReinitializeOidMapper = true;

            Runnable task = new Runnable()
            {
                public void run()
                {
                    while (shouldRun)
                    {
                        try
                        {
                            SnmpQuery[] queries = null;

                            // Copying under the lock lets register and unregister change the
                            // vector during a pass; a query removed mid-pass may still be polled
                            // once from the copy.
                            synchronized (snmpClient)
                            {
                                if (snmpQueries.size() > 0)
                                {
                                    queries = snmpQueries.toArray(new SnmpQuery[0]);
                                }
                            }

                            if (queries != null)
                            {
                                // The mapping is rebuilt at most once per loadWorkspaceData call,
                                // and only on a pass that has queries to run.
                                if (shouldReinitializeOidMapper == true)
                                {
                                    // signaling the OidMapperManager to not load a handler at this moment
                                    System.setProperty("com.briberia.adapters.agent.snmp.oidmapper.doNotLoadHandler", "true");

                                    // A null map means this is the first build, so the mapper is
                                    // not reinitialized, only fetched below.
                                    if (uriOidMapping != null)
                                    {
                                        logger.info("Reinitializing OidMapperManager with frame model id = " + NativeInfo.getFrameModelId());
                                        OidMapperManager.reinitialize(NativeInfo.getFrameModelId());
                                    }
                                    else
                                    {
                                        logger.info("Initializing OidMapperManager...");
                                    }

                                    uriOidMapping = new Hashtable<String, String>();
                                    OidMapperRegistry oidMapperRegistry = OidMapperManager.getInstance();

                                    // The raw cast lets the untyped entry set of the registry be
                                    // iterated as typed entries. Entries with a null or empty URI
                                    // are skipped.
                                    for (Map.Entry<String, OidToMonakoMapping> oidMapping : (Set<Map.Entry<String, OidToMonakoMapping>>) (Set) oidMapperRegistry.getAllOidMappings())
                                    {
                                        String oid = oidMapping.getKey();
                                        String uri = oidMapping.getValue().getUri();

                                        if (uri != null && !uri.equals(""))
                                        {
                                            uriOidMapping.put(uri, oid);//the new key is just the uri -> no more monako.daq:// nore local://
                                        }
                                    }

                                    // The registry is reset once its mappings have been copied
                                    // into uriOidMapping, which is the only lookup the poller uses
                                    // afterwards.
                                    oidMapperRegistry.resetRegistry();

                                    shouldReinitializeOidMapper = false;
                                }

                                for (int i = 0; i < queries.length; i++)
                                {
                                    SnmpQuery query = queries[i];

                                    // The list is padded with nulls after the live queries, so the
                                    // first null marks the end of the real entries.
                                    if (query == null)
                                    {
                                        break;
                                    }

                                    // Skipped unless at least one handler wants a new value, so
                                    // idle URIs cost no SNMP traffic.
                                    if (query.shouldUpdateValue())
                                    {
                                        // The prefix is cut off by its length only, so the lookup
                                        // key is whatever follows the first 26 characters of the
                                        // URI.
                                        String uri = query.uri.substring( new String("miranda.monako.daq://local").length() ); //TODO remove this hack for oidMapper

                                        String oid = uriOidMapping.get(uri);

                                        SnmpOID[] listOfSnmpOIDs = null;
                                        if (oid == null) {
                                            // If there is no exact match, the part before '#' is
                                            // tried instead. A URI without '#' is left unmapped
                                            // and skipped.
                                            int hashIndex = uri.indexOf("#");
                                            String oidSubIndex = hashIndex != -1 ? uri.substring(0, hashIndex) : uri;
                                            oid = uriOidMapping.get(oidSubIndex);

                                            if (oid != null) {
                                                //GPIO values are queried from the mapped oid and from the same oid
                                                //with its GPI number replaced by 5
                                                String first_temp_oid = oid;//mapped oid
                                                Matcher matcher = gpiReplacePattern.matcher(oid);
                                                // Only URIs whose part before '#' contains GPIO_ get
                                                // two OIDs; other fallback matches keep a null list
                                                // and get a single OID further down.
                                                String second_temp_oid = null;                                                 if(oidSubIndex.indexOf("GPIO_") != -1) {                                                    listOfSnmpOIDs = new SnmpOID[2];
                                                    listOfSnmpOIDs[0] = new SnmpOID(first_temp_oid);//mapped oid
                                                    if(matcher.find()) {
                                                        second_temp_oid =  matcher.group(1) + "5" + matcher.group(2);
                                                        listOfSnmpOIDs[1] = new SnmpOID(second_temp_oid);//GPI number replaced by 5
                                                    }
                                                }
                                            }
                                        }

                                        if (oid != null)
                                        {
                                            // A new target is built for each get, using the public
                                            // community and port 161 on the current remote
                                            // address, and its resources are released after the
                                            // reply.
                                            SnmpTarget snmpTarget = new SnmpTarget();
                                            snmpTarget.setCommunity("public");
                                            snmpTarget.setTargetHost(currentIp);
                                            snmpTarget.setTargetPort(161);

                                            if (logger.isDebugEnabled())
                                            {
                                                logger.debug("Calling get request for : " + query.uri);
                                            }

                                            if(listOfSnmpOIDs == null) {
                                                listOfSnmpOIDs = new SnmpOID[] {new SnmpOID(oid)};
                                            }

                                            // Sends one get for all OIDs in the list and passes
                                            // the returned variables to the handlers as one array,
                                            // in the same order as the list.
                                            SnmpVar[] vars = snmpTarget.snmpGetList(listOfSnmpOIDs);

                                            // Handlers are called under the same lock that
                                            // register and unregister take, so the handler list is
                                            // not changed while it is being iterated.
                                            synchronized (snmpClient)
                                            {
                                                query.handle(vars);
                                            }

                                            snmpTarget.releaseResources();

                                            // 50 ms pause between gets within a pass; any
                                            // exception ends the rest of the pass and is logged
                                            // below.
                                            Thread.sleep(50);
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            logger.error("Error getting snmp status from : " + currentIp, e);
                        }
                        finally
                        {
                            try
                            {
                                // Runs after every pass, including a failed one, so the thread
                                // polls about every two seconds plus the time spent on the gets.
                                Thread.sleep(2000);
                            }
                            catch (Exception e) { }
                        }
                    }
                }
            };

            shouldRun = true;

            // A thread that is still alive picks up the new list and address through the shared
            // fields, so only one poller runs at a time.
            if (snmpQueriesThread == null || !snmpQueriesThread.isAlive())
            {
                snmpQueriesThread = new Thread(task, "snmpQueriesThread");
                snmpQueriesThread.start();
            }
        }
    }

    public boolean willDisconnectFromCurrentWorkspace()
    {
        return true;
    }

    /**
     * shouldRun is not changed here; polling stops only when loadWorkspaceData finds no remote
     * address.
     */
    public void hasBeenDisconnectedFromCurrentWorkspace()
    {
    }

    /**
     * Returns true for any non-null URI and handler while remotely connected, including when the
     * handler was already registered.
     */
    public boolean registerGetFromUri(String uri, SnmpResponseHandlerInterface srhi)
    {
        if(!DAOGateway.isRemotelyConnected()) {
            return false;
        }

        if (uri != null && srhi != null)
        {
            if(logger.isDebugEnabled())
            {
                logger.debug("registerGetFromUri for : " + uri);
            }

            SnmpQuery query = new SnmpQuery();
            query.uri = uri;

            synchronized (snmpClient)
            {
                // indexOf relies on SnmpQuery.equals, which compares URIs only, so each URI has at
                // most one query that holds all its handlers.
                int index = snmpQueries.indexOf(query);
                if (index != -1)
                {
                    query = snmpQueries.get(index);
                    if (!query.responseHandlers.contains(srhi))
                    {
                        query.responseHandlers.add(srhi);
                    }
                }
                else
                {
                    query.responseHandlers.add(srhi);
                    snmpQueries.insertElementAt(query, 0);
                    // Inserting at the front and then trimming to 50 keeps the newest queries.
                    // Example: after three registrations the list is q3, q2, q1 and 47 nulls; a
                    // 51st distinct URI pushes the last query off the end.
                    snmpQueries.setSize(50);
                }
            }

            return true;
        }

        return false;
    }

    public boolean unregisterGetFromUri(String uri, SnmpResponseHandlerInterface srhi)
    {
        if(!DAOGateway.isRemotelyConnected()) {
            return false;
        }

        if (uri != null && srhi != null)
        {
            if(logger.isDebugEnabled())
            {
                logger.debug("unregisterGetFromUri for : " + uri);
            }

            SnmpQuery query = new SnmpQuery();
            query.uri = uri;

            synchronized (snmpClient)
            {
                int index = snmpQueries.indexOf(query);

                if (index != -1)
                {
                    query = snmpQueries.get(index);
                    query.responseHandlers.remove(srhi);

                    // A query with no handlers left is removed, which shrinks the list below 50
                    // until the next registration pads it again.
                    if (query.responseHandlers.size() == 0)
                    {
                        snmpQueries.remove(index);
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * One polled URI together with every handler registered for it; equality compares the URI
     * alone.
     */
    private class SnmpQuery
    {
        String uri;
        List<SnmpResponseHandlerInterface> responseHandlers = new Vector<SnmpResponseHandlerInterface>();

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }

            if (!(obj instanceof SnmpQuery))
            {
                return false;
            }

            // Null padding in the list never matches, because instanceof fails for null.
            return uri.equals(((SnmpQuery)obj).uri);
        }

        /**
         * True as soon as any handler asks for an update; a query with no handlers gives false.
         */
        public boolean shouldUpdateValue()
        {
            for (SnmpResponseHandlerInterface srhi: responseHandlers)
            {
                if (srhi.shouldUpdateValue())
                {
                    return true;
                }
            }

            return false;
        }

        public void handle(SnmpVar[] vars)
        {
            for (SnmpResponseHandlerInterface srhi: responseHandlers)
            {
                srhi.handle(vars);
            }
        }
    }
}
