package com.briberia.common.gui;

import com.briberia.common.IPV4Addr;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Editor for an IPv4 address as four numeric fields, each limited to 0 through 255.
 */
public class IPAddrField extends JPanel
{
   private static final Logger log = Logger.getLogger(IPAddrField.class);

   private FocusListener focusListener = new FocusListener()
   {
         public void focusLost(FocusEvent e)
         {
            validateValue(e);
         }
         public void focusGained(FocusEvent e)
         {
         }
   };
   
   /* IP Address text fields */
   protected NumericField subA =  new NumericField(3);
   protected NumericField subB =  new NumericField(3);
   protected NumericField subC =  new NumericField(3);
   protected NumericField subD =  new NumericField(3);
   
   /* Parts of the object data */
   protected IPV4Addr     m_Mask;

   
   /**
    *    IPAddrField constructor - inits the panel
    */
   public IPAddrField()
   {
      try
      {
         // ipInit runs before jbInit, so the fields get their text before they are added to the
         // panel.
         ipInit();
         jbInit();
      }
      catch (Exception e)
      {
         log.error("<init>", e);
      }
   }

   
   protected void ipInit()
   {
      try
      {
         // The local host address is the initial value. If it cannot be resolved, the fixed
         // default is used instead.
         setValue(InetAddress.getLocalHost());
      }
      catch(UnknownHostException e)
      {
         setDefaultValue();
      }
   }
   
   
   /**
    *    Create components
    */
   private void jbInit()
      throws Exception
   {
      final FlowLayout layout = new FlowLayout();
      
      setLayout(layout);
      layout.setAlignment(FlowLayout.LEFT);

      initSub(subA);
      initSub(subB);
      initSub(subC);
      initSub(subD);
      
      // Focus moves strictly from A to D and back. Returning null at either end leaves the usual
      // traversal to decide where focus goes.
      setFocusTraversalPolicy(new FocusTraversalPolicy()
      {
         public Component getDefaultComponent(Container focusCycleRoot)
         {
            return getFirstComponent(focusCycleRoot);
         }
         
         public Component getFirstComponent(Container focusCycleRoot)
         {
            return subA;
         }
         
         
         public Component getLastComponent(Container focusCycleRoot)
         {
            return subD;
         }
         
         
         public Component getComponentAfter(Container focusCycleRoot, 
                                            Component aComponent)
         {
            if (aComponent == subA)
               return subB;
            else if (aComponent == subB)
               return subC;
            else if (aComponent == subC)
               return subD;
            else
               return null;
         }
         
         public Component getComponentBefore(Container focusCycleRoot, 
                                             Component aComponent)
         {
            if (aComponent == subB)
               return subA;
            else if (aComponent == subC)
               return subB;
            else if (aComponent == subD)
               return subC;
            else
               return null;
         }
      });
   }

   
   protected void validateValue(FocusEvent e)
   {
      NumericField field = (NumericField)e.getSource();
      
      try
      {
         field.getVal();
         
         // The old and new values given here are fixed strings, not addresses. Listeners should
         // call getValue to get the address.
         firePropertyChange("IPChanged", this, "test");
      }
      catch (IllegalValueException ex)
      {
         field.requestFocus();
      }
   }

   
   private void initSub(NumericField sub)
   {
      add(sub, null);
      
      sub.setMin(0);
      sub.setMax(255);
      sub.setHorizontalAlignment(NumericField.RIGHT);
      sub.addFocusListener(focusListener);
   }

   
   // ------------------------------------------------------------------------
   //
   // JPanel Overrides
   //
   // ------------------------------------------------------------------------

   public void setEnabled(boolean val)
   {
      setEditable(val, val, val, val);
   }
   
   
   // ------------------------------------------------------------------------
   //
   // Public API
   //
   // ------------------------------------------------------------------------

   /**
    *    Set IP address to the default value: 192.168.210.1
    */
   public void setDefaultValue()
   {
      // Each part is written as 255 minus a number: 255-63=192, 255-87=168, 255-45=210 and
      // 255-254=1, giving 192.168.210.1.
      subA.setVal(255-63);
      subB.setVal(255-87);
      subC.setVal(255-45);
      subD.setVal(255-254);
   }
   
   
   /**
    *    Initialize IPAddr
    */
   public void setValue(InetAddress ip)
   {
      // Assumes dotted-quad text with three dots. With fewer dots, indexOf returns -1 and
      // substring throws.
      String str = ip.getHostAddress(), partA, partB, partC, partD;
      int start = 0, end = str.indexOf('.', start);
      
      partA = str.substring(start,end);
      start = end + 1;

      end   = str.indexOf('.', start);
      partB = str.substring(start,end);
      start = end + 1;
      
      end   = str.indexOf('.', start);
      partC = str.substring(start,end);
      start = end + 1;
      
      end   = str.indexOf('.', start);
      partD = str.substring(start,str.length());

      subA.setText(partA);
      subB.setText(partB);
      subC.setText(partC);
      subD.setText(partD);
   }
   
   
   /**
    *    Initialize IPAddr
    */
   public void setValue(IPV4Addr ip)
   {
      // A negative part is skipped, so that field keeps its current text.
      if (ip.getA() >= 0)
         subA.setText(Integer.toString(ip.getA()));

      if (ip.getB() >= 0)
         subB.setText(Integer.toString(ip.getB()));

      if (ip.getC() >= 0)
         subC.setText(Integer.toString(ip.getC()));

      if (ip.getD() >= 0)
         subD.setText(Integer.toString(ip.getD()));
   }
   
   
   /**
    *    Return this ip
    */
   public IPV4Addr getValue()
   {
      // The four field texts are joined with dots and handed to IPV4Addr to parse.
      return new IPV4Addr(
         new StringBuffer().append(subA.getText()).append('.')
            .append(subB.getText()).append('.')
            .append(subC.getText()).append('.')
            .append(subD.getText()).toString());
   }


   /**
    *    Sets whether or not the TextFields
    *    should be editable.
    */
   public void setEditable(boolean editableA, boolean editableB, 
                           boolean editableC, boolean editableD)
   {
      subA.setEditable(editableA);
      subB.setEditable(editableB);
      subC.setEditable(editableC);
      subD.setEditable(editableD);
   }
}
