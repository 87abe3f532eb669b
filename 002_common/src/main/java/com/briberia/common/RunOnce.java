/*
 * Makes one JVM the single running instance on a machine. The first process binds a loopback TCP
 * port and serves requests; a later process that cannot bind sends its request map to that server
 * and exits. A request is a Hashtable of initial values plus the system properties. The server
 * replaces its own map with each one it receives and announces it to property change listeners as
 * REQUEST_EVENT. The thread starts from the constructor, and whether an instance ends up as server
 * or client decides what terminate does.
 */
package com.briberia.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Map;

public class RunOnce extends Thread
{
    /**
     *  Property change event
     */
    public static final String REQUEST_EVENT = "RUN_ONCE_REQUEST_EVENT";
    
    /**
     *  Listen port number property
     */
    public static final String RUN_ONCE_PORT = "RUN_ONCE_PORT";

    /**
     *  Default listen port number
     */
    public static final int    RUN_ONCE_DEFAULT_PORT = 54367;

    /**
     * Reply OK string
     */
    protected static final String REPLAY_OK = "OK";
    
    /**
     * Listen port number
     */
    public static int m_port                  = RUN_ONCE_DEFAULT_PORT;

    /**
     * Server socket
     */
    protected ServerSocket        m_listener;

    /**
     * Server termination flag
     */
    protected boolean quit                    = false;
    
    /**
     * Property change support
     */
    protected PropertyChangeSupport   m_changer = new PropertyChangeSupport(this);
    
    /**
     * Server query flag
     */
    protected boolean                 m_server  = true;

    /**
     * Initial request values
     */
    protected Hashtable               m_map     = new Hashtable();

    /*
     * Constructor
     * 
     * @param map initial value
     */
    public RunOnce(int port, Map map)
    {
        // Entries from map go in first and the system properties are copied over them, so a system
        // property wins for any key the two share.
        if (map != null)
            m_map.putAll(map);

        m_map.putAll(System.getProperties());

        //
        //  Assume invalid value (it does not matter)
        //
        if (m_map.containsKey(RUN_ONCE_PORT))
        {
            try
            {
                // A RUN_ONCE_PORT entry, from the map or a system property, overrides the port
                // argument. If that entry is not a numeric String, the exception is printed and
                // m_port keeps its previous value, which is shared by all instances because the
                // field is static.
                m_port = Integer.parseInt((String) m_map.get(RUN_ONCE_PORT));
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
        }
        else
        {
            // A negative argument keeps the current port, which is 54367 unless changed. An
            // argument of 0 is stored and disables the feature below.
            if (port >= 0)
                m_port = port; 
        }

        // Only a positive port starts the thread, so with port 0 this process takes neither the
        // server role nor the client role.
        if (m_port > 0)
        {
            System.out.println("JVM sharing using TCP/IP port " + m_port);
            start();
        }
        else
        {
            System.out.println("JVM sharing is not initialized!");
        }
    }
    
    /*
     * Get current request settings. 
     * 
     * @return current values
     */
    public Hashtable getMap()
    {
        // Returns the live table. After requests arrive, it is the last map received, not the one
        // built in the constructor.
        return m_map;
    }
    
    /*
     * Main loop
     */
    public void run()
    {
        //
        //  Create listener socket
        //
        try
        {
            // getByName(null) gives the loopback address, so only local processes can connect,
            // with a backlog of 50. If binding fails, for example because another instance holds
            // the port, this process becomes a client: sendRequest forwards m_map and then ends
            // the JVM.
            m_listener = new ServerSocket(m_port, 50, InetAddress.getByName(null));
        }
        catch(IOException e)
        {
            //
            //  Send request will determine success or failure internally
            //
            if (m_map != null)
                sendRequest(m_map);
        }

        //
        //  Serve incoming sockets the rest of the time
        //
        try
        {
            // Reached only after a successful bind, because the client path ends the JVM inside
            // sendRequest.
            m_server = true;
            
            // quit is read only between accepts, so a terminate call takes effect after the next
            // connection arrives.
            while (!quit)
            {
                //
                //  Accept incoming request
                //
                Socket client       = m_listener.accept();
                // An IOException on a single connection is printed, and the loop goes on to the
                // next client.
                try
                {
                InputStream is      = client.getInputStream();
                ObjectInputStream ois = new ObjectInputStream(is)
                {
                    protected Class resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException
                    {
                        // Refuses any class outside java.lang and java.util before it is loaded,
                        // so a request can carry only classes from those two packages.
                        if (!isRequestClass(desc.getName()))
                            throw new InvalidClassException(desc.getName(), "Unexpected request class");
                        return super.resolveClass(desc);
                    }

                    protected Class resolveProxyClass(String[] interfaces)
                        throws IOException, ClassNotFoundException
                    {
                        // Dynamic proxy classes are always refused.
                        throw new InvalidClassException("Unexpected request class");
                    }
                };
                OutputStream os     = client.getOutputStream();
                PrintStream ps      = new PrintStream(os);
                
                //
                //  Read request
                //
                try
                {
                    // Each request replaces m_map entirely; earlier values are not merged.
                    // Listeners then get the new map with a null old value, which
                    // PropertyChangeSupport always delivers, and the client reads "OK". A refused
                    // class instead sends the stack trace back to the client.
                    m_map = (Hashtable) ois.readObject();
                    
                    //
                    //  Send notification
                    //
                    m_changer.firePropertyChange(REQUEST_EVENT, null, m_map);
                    
                    //
                    //  Send positive response
                    //
                    ps.println(REPLAY_OK);
                }
                catch (InvalidClassException e)
                {
                    //
                    //  Log error
                    //
                    e.printStackTrace(ps);
                }
                catch (ClassNotFoundException e)
                {
                    //
                    //  Log error
                    //
                    e.printStackTrace(ps);
                    // An unresolvable class ends the whole server JVM with status -1, after the
                    // stack trace is written to the client.
                    System.exit(-1);
                }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A failure of the server socket itself, such as in accept, ends the JVM with status
            // -1.
            System.exit(-1);
        }
    }
    
    /*
     * Check whether a class may appear in a request.
     * 
     * @param name class name
     * @return true if the class belongs to java.lang or java.util
     */
    private static boolean isRequestClass(String name)
    {
        // Works on the binary names that ObjectStreamClass reports, where leading '[' characters
        // count array dimensions. A single character after them is a primitive array, which is
        // allowed. An object array must have the L...; form, and its element type is then checked.
        // For "[[Ljava.util.Hashtable;", i is 2, the element is "java.util.Hashtable" and the
        // package is "java.util", so it is accepted.
        int i = 0;
        while (i < name.length() && name.charAt(i) == '[')
            i++;
        if (i > 0)
        {
            if (i == name.length() - 1)
                return true;
            if (name.charAt(i) != 'L' || !name.endsWith(";"))
                return false;
            name = name.substring(i + 1, name.length() - 1);
        }
        int dot = name.lastIndexOf('.');
        String pkg = (dot == -1) ? "" : name.substring(0, dot);
        // Only these exact packages match. Subpackages such as java.util.concurrent are refused,
        // and so are classes with no package, whose pkg is "".
        return pkg.equals("java.lang") || pkg.equals("java.util");
    }
    
    /*
     * Send request. 
     * 
     * @param request request object
     */
    public void sendRequest(Serializable request)
    {
        // Marks this instance as a client, which makes terminate exit the JVM. Writes m_map to the
        // server at the loopback address on m_port and expects one reply line.
        try
        {
            //
            //  Flag this a client instance
            //
            m_server = false;
            
            //
            //  Get to the server
            //
            Socket          server = new Socket(InetAddress.getByName(null), m_port);
            InputStream  is = server.getInputStream();
            BufferedReader  br = new BufferedReader(new InputStreamReader(is));
            OutputStream os = server.getOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(os);
            
            //
            //  Send request object
            //
            oos.writeObject(m_map);
            
            //
            //  Get response
            //
            String response = br.readLine();
            
            // Any reply other than "OK", such as the first line of a stack trace sent back by the
            // server, prints the request and the reply to standard error.
            if (response.equals(REPLAY_OK))
            {
                System.out.println("Everything is ok. Terminating");
            }
            else
            {
                System.err.println("Request:  " + m_map);
                System.err.println("Responce: " + response);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on success and on failure alike. With m_server false, terminate calls
            // System.exit(0), so this method does not return to its caller.
            terminate();
        }
    }
    
    /*
     * Register listener. 
     * 
     * @param l listener object
     */
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        m_changer.addPropertyChangeListener(l);
    }
    
    /*
     * Remove registered listener. 
     * 
     * @param l listener object
     */
    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        m_changer.removePropertyChangeListener(l);
    }
    
    /*
     * Terminate
     */
    public void terminate()
    {
        // On the server, setting quit stops the accept loop once its current accept returns. On a
        // client, the JVM exits with status 0.
        if (m_server)
        {
            synchronized(this)
            {
                quit = true;
            }
        }
        else
        {
            System.exit(0);
        }
    }

    public static void main(String[] args)
    {
        // Port -1 keeps the default unless RUN_ONCE_PORT is set as a system property.
        new RunOnce(-1, null);
    }
}
