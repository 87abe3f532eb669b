/*
 * Collects identity facts about the local machine once, when the object is built: host name, IP
 * address, the reverse-resolved DNS name, the domain part of that name and a MAC address. The
 * constructor fills every field and the getters only read them back, so the values are a snapshot
 * that is never refreshed. The MAC is found by running the platform's network tool (ipconfig on
 * Windows, ifconfig on Linux) and scanning its text output. On any other OS the default of twelve
 * zeros stays.
 */
package com.briberia.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class IPUtil
{
    private static final Logger log = Logger.getLogger(IPUtil.class);
    
    /**
     * These defaults stay when a lookup fails, because the constructor logs the exception instead
     * of throwing it. Fields assigned before the failing step keep their new values.
     */
    String hostName = null;
    String domainName = null;
    String dnsName = null;
    String mac = "000000000000";
    String ipAddr = "127.0.0.1";

    public IPUtil()
    {
        try
        {
            InetAddress addr1 = InetAddress.getLocalHost();
            hostName = addr1.getHostName();
            ipAddr = addr1.getHostAddress();
            // A reverse lookup of the numeric address yields the DNS name that the domain split
            // below works on.
            InetAddress addr2 = InetAddress.getByName(ipAddr);
            dnsName = addr2.getHostName();
            // The domain is everything after the first dot. For "host.example.org", i is 4 and the
            // domain is "example.org". A name without a dot gives i = -1, so substring(0) returns
            // the whole name.
            int i = dnsName.indexOf('.');
            domainName = dnsName.substring(i+1);
            String os = System.getProperty("os.name");
            // indexOf(...) == 0 means the lowercased OS name starts with that word, so a name
            // beginning "Windows" matches but one merely containing it does not.
            if (os.toLowerCase().indexOf("windows") == 0) 
                mac = discoverWindowsMAC();
            else if (os.toLowerCase().indexOf("linux") == 0) 
                mac = discoverLinuxMAC();
        }
        catch (Exception e)
        {
            log.error("<init>", e);
        }
    }
    
    /**
     * Reads ifconfig output line by line and stops at the first line that names an eth interface
     * and has an "HWaddr " field. Returns the empty string when no line matches or the command
     * fails with an IOException.
     */
    protected String discoverLinuxMAC()
    {
        String[] command = {"ifconfig"};
        Process proc = null;
        BufferedReader br = null;
        boolean found = false;
        String ret = "";
        
        try 
        {
            proc = Runtime.getRuntime().exec(command);
            br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        
            while (!found) 
            {
                String line = br.readLine();
                if (line == null)
                    break;
                if (line.indexOf("eth") != -1 && line.indexOf("HWaddr ") != -1) 
                {
                    found = true;
                    int ind = line.indexOf("HWaddr ");
                    // Everything after "HWaddr " is kept with the colons dropped, so "... HWaddr
                    // 00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E".
                    String tmp = line.substring(ind + "HWaddr ".length());
                    for (int i = 0; i < tmp.length(); i++)
                        if (tmp.charAt(i) != ':')
                            ret = ret + tmp.substring(i, i + 1);
                }
            }
        } 
        catch (IOException ioex) 
        {
            log.error("discoverLinuxMAC", ioex);
        }
        
        return ret;
    }
    
    /**
     * Runs the same kind of scan over "ipconfig /all" output, taking the first line that contains
     * "Physical Address". Returns the empty string if the command fails with an IOException.
     */
    protected String discoverWindowsMAC()
    {
        String[] command = {"ipconfig", "/all"};
        Process proc = null;
        BufferedReader br = null;
        boolean found = false;
        String ret = "";
        
        try 
        {
            proc = Runtime.getRuntime().exec(command);
            br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        
            while (!found) 
            {
                String line = br.readLine();
                if (line.indexOf("Physical Address") != -1) 
                {
                    found = true;
                    // The value starts after the first ": " on the line and its dashes are
                    // removed, so "00-1A-2B-3C-4D-5E" becomes "001A2B3C4D5E".
                    int ind = line.indexOf(": ");
                    String tmp = line.substring(ind + 2);
                    for (int i = 0; i < tmp.length(); i++)
                        if (tmp.charAt(i) != '-')
                            ret = ret + tmp.substring(i, i + 1);
                }
            }
        } 
        catch (IOException ioex) 
        {
            log.error("discoverWindowsMAC", ioex);
        }
        
        return ret;
    }
      
    public String getMAC()
    {
        return mac;
    }

    public String getHostName()
    {
        return hostName;
    }

    public String getDomainName()
    {
        return domainName;
    }
 
    public String getDnsName()
    {
        return dnsName;
    }
 
    public String getIPAddress()
    {
        return ipAddr;
    }
 
    public static void main(String[] args)
    {
        // BasicConfigurator sends log4j output to the console, so the values logged below are
        // visible when the class is run on its own.
        BasicConfigurator.configure();
        IPUtil dns = new IPUtil();
        log.info("main - Host Name: "      + dns.getHostName());
        log.info("main - Domain Name: "    + dns.getDomainName());
        log.info("main - Full DNS Name: "  + dns.getDnsName());
        log.info("main - IP Address: "     + dns.getIPAddress());
        log.info("main - MAC Address: "    + dns.getMAC());
    }
}
