/*
 * Stand-in for the AdventNet SNMP API's com.adventnet.snmp.beans.SnmpTarget (a commercial library
 * not served by Maven Central): SNMP v1 GET requests to one agent, carried out by SNMP4J.
 */
package com.adventnet.snmp.beans;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;

import java.io.IOException;
import java.net.InetAddress;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpTarget {

	private String community = "public";
	private String targetHost = "localhost";
	private int targetPort = 161;
	private int timeout = 5000;
	private int retries = 0;

	public void setCommunity(String community) {
		this.community = community;
	}

	public void setTargetHost(String targetHost) {
		this.targetHost = targetHost;
	}

	public void setTargetPort(int targetPort) {
		this.targetPort = targetPort;
	}

	/** Milliseconds to wait for an answer. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	/**
	 * The values of the OIDs, in order, from one GET request; null when the agent does not answer
	 * in time or answers with an error.
	 */
	public SnmpVar[] snmpGetList(SnmpOID[] oids) {
		Snmp snmp = null;
		try {
			snmp = new Snmp(new DefaultUdpTransportMapping());
			snmp.listen();
			CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
					new UdpAddress(InetAddress.getByName(targetHost), targetPort), new OctetString(community));
			target.setVersion(SnmpConstants.version1);
			target.setTimeout(timeout);
			target.setRetries(retries);
			PDU pdu = new PDU();
			pdu.setType(PDU.GET);
			for (SnmpOID oid : oids) {
				pdu.add(new VariableBinding(new OID(oid.toString())));
			}
			ResponseEvent<UdpAddress> event = snmp.get(pdu, target);
			PDU response = event.getResponse();
			if (response == null || response.getErrorStatus() != PDU.noError) {
				return null;
			}
			SnmpVar[] values = new SnmpVar[response.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = new SnmpVar(response.get(i).getVariable().toString());
			}
			return values;
		}
		catch (IOException e) {
			return null;
		}
		finally {
			if (snmp != null) {
				try {
					snmp.close();
				}
				catch (IOException e) {
					// already closed
				}
			}
		}
	}

	/** Each request closes its own session; nothing is left to release. */
	public void releaseResources() {
	}
}
