package com.briberia.monako.data;

import org.apache.commons.lang.enums.ValuedEnum;

/**
 * The DeviceType is a "enum-like" class that always references the
 * same "enum" instance.
 *
*/
public class DeviceType extends ValuedEnum
{
   /** Card device type name */
   public static final String CARD_NAME = "card";
   /** Card device type value */
   public static final int CARD_VALUE = 10;
   /** Card device type object */
   public static final DeviceType CARD = new DeviceType(CARD_NAME, CARD_VALUE);

   /** Device device type name */
   public static final String DEVICE_NAME = "device";
   /** Device device type value */
   public static final int DEVICE_VALUE = 20;
   /** Device device type object */
   public static final DeviceType DEVICE = new DeviceType(DEVICE_NAME, DEVICE_VALUE);

   /** Frame device type name */
   public static final String FRAME_NAME = "frame";
   /** Frame device type value */
   public static final int FRAME_VALUE = 30;
   /** Frame device type object */
   public static final DeviceType FRAME = new DeviceType(FRAME_NAME, FRAME_VALUE);

   /** Router device type name */
   public static final String ROUTER_NAME = "router";
   /** Router device type value */
   public static final int ROUTER_VALUE = 40;
   /** Router device type object */
   public static final DeviceType ROUTER = new DeviceType(ROUTER_NAME, ROUTER_VALUE);

   /** Head device type name */
   public static final String HEAD_NAME = "head";
   /** Head device type value */
   public static final int HEAD_VALUE = 50;
   /** Head device type object */
   public static final DeviceType HEAD = new DeviceType(HEAD_NAME, HEAD_VALUE);

   /**
    * Constructor - private therefore cannot be sub-classed
    * or re-instantiated.
    *
    * @param name the name of the DeviceType object
    * @param value the value of the DeviceType object
    */
   private DeviceType(String name, int value)
   {
      // ValuedEnum registers each instance by name and value for getEnum lookups.
      super(name, value);
   }

   /**
    * Retrieves a DeviceType object based on its name.
    *
    * @param name The name of the DeviceType object to be retrieved.
    *
    * @return The DeviceType object.
    */
   public static DeviceType getEnum(String name)
   {
      // Exact name lookup; an unknown name gives null.
      return (DeviceType) getEnum(DeviceType.class, name);
   }

   /**
    * Retrieves a DeviceType object based on its value.
    *
    * @param type the value of the DeviceType object to be retrieved.
    *
    * @return The DeviceType object.
    */
   public static DeviceType getEnum(int type)
   {
      // Value lookup, for example 30 gives FRAME.
      return (DeviceType) getEnum(DeviceType.class, type);
   }

   /**
    * Return DeviceType description.
    *
    * @return the DeviceType description
    */
   public String toString()
   {
      // For example, FRAME prints as "frame_30".
      return getName() + "_" + getValue();
   }

}
