package com.briberia.common;

import java.net.InetAddress;

public class IPV4Addr
{
    private int m_a = 0;
    private int m_b = 0;
    private int m_c = 0;
    private int m_d = 0;

    public IPV4Addr()
    {
    }
    
    /**
     * A null source leaves the address at 0.0.0.0. Otherwise the four int octets are copied, so
     * the new object shares no state with the source.
     */
    public IPV4Addr(IPV4Addr addr)
    {
        if (addr != null)
            setAddr(addr.getA(), addr.getB(), addr.getC(), addr.getD());
    }

    /**
     * Uses the text from getHostAddress, which for an IPv4 address is the dotted form that
     * fromString parses. A null address leaves 0.0.0.0.
     */
    public IPV4Addr(InetAddress addr)
    {
        if (addr != null)
            fromString(addr.getHostAddress());
    }

    public IPV4Addr(String addr)
    {
        fromString(addr);
    }

    public String toString()
    {
        return  Integer.toString(m_a) + "." +
                Integer.toString(m_b) + "." +
                Integer.toString(m_c) + "." +
                Integer.toString(m_d);
    }
    
    public IPV4Addr(int a, int b, int c, int d)
    {
        setAddr(a, b, c, d);
    }

    public void setAddr(int a, int b, int c, int d)
    {
        m_a = a;
        m_b = b;
        m_c = c;
        m_d = d;
    }

    /**
     * Two addresses are equal only when all four octets match. equals is not overridden, so this
     * method is the way to compare by value.
     */
    public boolean compare(IPV4Addr addr)
    {
        return  m_a == addr.m_a &&
                m_b == addr.m_b &&
                m_c == addr.m_c &&
                m_d == addr.m_d;
    }

    public int getA()
    {
        return m_a;
    }

    public int getB()
    {
        return m_b;
    }

    public int getC()
    {
        return m_c;
    }

    public int getD()
    {
        return m_d;
    }

    /**
     * A null string leaves the current octets untouched. The first three parts end at the first
     * three dots and the fourth part runs to the end of the string.
     */
    protected void fromString(String addr)
    {
        if (addr == null)
            return;
            
        //
        //  Parse string: assume it is in correct format
        //
        int f = 0;          //  first
        int l = addr.indexOf('.', f);   //  last
        String a = addr.substring(f, l);
        f = l + 1;
        l = addr.indexOf('.', f);
        String b = addr.substring(f, l);
        f = l + 1;
        l = addr.indexOf('.', f);
        String c = addr.substring(f, l);
        f = l + 1;
        l = addr.indexOf('.', f);
        String d = addr.substring(f, addr.length());
        
        //
        //  Convert values
        //
        int ia;
        int ib;
        int ic;
        int id;
        
        // Each part that is not a valid integer becomes 0 on its own, so "10.x.3.4" yields
        // 10.0.3.4.
        try
        {
            ia = Integer.parseInt(a);
        }
        catch (NumberFormatException e)
        {
            ia = 0;
        }
        
        try
        {
            ib = Integer.parseInt(b);
        }
        catch (NumberFormatException e)
        {
            ib = 0;
        }
        
        try
        {
            ic = Integer.parseInt(c);
        }
        catch (NumberFormatException e)
        {
            ic = 0;
        }
        
        try
        {
            id = Integer.parseInt(d);
        }
        catch (NumberFormatException e)
        {
            id = 0;
        }

        //
        //  Store values
        //
        setAddr(ia, ib, ic, id);
    }
}
