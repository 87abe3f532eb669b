/*
 * Holds one frame's network settings: a frame id, the machine IP, the netmask, the gateway and a
 * map of per-slot IPv4 addresses. Slot entries live under keys shaped "IPAddress.slot.<n>" and
 * each one is a 4-byte ByteBuffer, so byte-array and int accessors share the same storage. A slot
 * must first be created with addSlotIP; only after that can setSlotIP or setAddress overwrite it,
 * and both throw DataException for unknown keys. Dotted strings are parsed into bytes by
 * parseAddress, and toString prints every value back as key=value lines through toAddress.
 */
package com.briberia.monako.data.dto;

import com.briberia.commons.lang.HexaConverter;
import com.briberia.monako.data.FrameIPConfig;
import com.briberia.monako.data.exception.DataException;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Frame IP configuration settings.
 */
public class FrameIPConfigDTO
    implements FrameIPConfig, Serializable {

  /**
   * Directive prefix used to set the slot identifier in the parent vroom
   * configuration file.
   */
  private static final String SLOT_ID_PREFIX =
      "IPAddress.slot.";

  /**
   * These key names are used only as labels in the toString output, next to the slot keys.
   */
  private static final String FRAME_ID = "frame.id";

  private static final String VROOM_IP = "IPAddress.machine.vroom";

  private static final String NETMASK = "IPAddress.netmask";

  private static final String GATEWAY = "IPAddress.gateway";

  /**
   * Machine IP.
   */
  private byte[] machineIp = new byte[4];
  /**
   * Attribute for the netmask.
   */
  private byte[] netmask = new byte[4];
  /**
   * Attribute for the gateway.
   */
  private byte[] gateway = new byte[4];
  /**
   * Data structure to store the slot IP addresses.
   */
  private Map ips = new HashMap();

  private int frameId = 0;

  public int getFrameId() {
    return frameId;
  }

  public final void setFrameId(int frameId) {
    // This runs only when assertions are enabled, and it accepts zero and any larger value.
    assert frameId > -1 : "Frame ID must be greater then zero";
    this.frameId = frameId;
  }

  public void addSlotIP(int id, byte[] ip) {
    assert ip.length == 4 : "IP argument must be of size 4";
    addSlotIP(buildSlotIdKey(id), ip);
  }

  public void addSlotIP(String key, String ip) {
    addSlotIP(key, parseAddress(ip));
  }

  public void addSlotIP(String id, byte[] ip) {
    assert ip.length == 4 : "IP argument must be of size 4";
    // A fresh buffer per slot lets getAddress and setAddress read and write the same four bytes as
    // getSlotIP and setSlotIP. After the put, the buffer position is left at 4.
    ByteBuffer b = ByteBuffer.allocate(4);
    b.put(ip);
    ips.put(id, b);
  }

  public int[] getHardSlotIds() {
    Set ids = ips.keySet();
    if (ids.size() > 0) {
      int[] arr = new int[ids.size()];
      int i = 0;
      for (Iterator id = ids.iterator(); id.hasNext(); ) {
        // The slot number comes from the text after the last dot, so a key added through
        // addSlotIP(String, ...) with a non-numeric tail throws IllegalArgumentException here. The
        // result follows HashMap order, not slot order.
        arr[i] = parseSlotIdKey( (String)id.next());
        i++;
      }
      return arr;
    }
    return new int[0];
  }

  private final ByteBuffer getBuffer(String id) {
    return (ByteBuffer)ips.get(id);
  }

  public byte[] getSlotIP(int id) {
    ByteBuffer buffer = getBuffer(buildSlotIdKey(id));
    if (buffer != null) {
      // array() hands back the buffer's backing array, so writes to the result change the stored
      // address. A missing slot yields an empty array, not null.
      return buffer.array();
    }
    else {
      return new byte[0];
    }
  }

  public final void setSlotIP(int id, byte[] ip) throws DataException {
    setSlotIP(buildSlotIdKey(id), ip);
  }

  public final void setSlotIP(String key, String ip) throws DataException {
    setSlotIP(key, parseAddress(ip));
  }

  public final void setSlotIP(String id, byte[] ip) throws DataException {
    assert parseSlotIdKey(id) > -1 : "Invalid HW slot id key: " + id;
    ByteBuffer buffer = (ByteBuffer)getBuffer(id);
    if (buffer != null) {
      //-- The buffer position is left at the end after the initial put.
      buffer.clear();
      // An ip shorter than four bytes overwrites only the leading bytes and keeps the old tail. An
      // ip longer than four bytes throws BufferOverflowException.
      buffer.put(ip);
    }
    else {
      throw new DataException("Invalid HW id key " + id);
    }
  }

  private final static String buildSlotIdKey(int id) {
    return SLOT_ID_PREFIX + id;
  }

  private final static int parseSlotIdKey(String key) throws
      IllegalArgumentException {
    int slot = -1;
    if (StringUtils.isNotBlank(key)) {
      // For example, "IPAddress.slot.3" splits into [IPAddress, slot, 3] and yields 3. A blank key
      // yields -1.
      String[] parts = key.trim().split("\\.");
      if (parts.length > 0) {
        String index = parts[parts.length - 1];
        try {
          slot = Integer.parseInt(index);
        }
        catch (Exception ex) {
          throw new IllegalArgumentException("Invalid slot HW id: " + index);
        }
      }
    }
    return slot;
  }

  private final static byte[] parseAddress(String strAddress) throws
      IllegalArgumentException {
    byte[] address = new byte[4];
    if (StringUtils.isNotBlank(strAddress)) {
      String[] parts = strAddress.trim().split("\\.");

      assert parts.length == 4 : "Malformed IP address string: " + strAddress;

      byte n;
      for (int i = 0; i < parts.length; i++) {
        try {
          // The narrowing cast stores octets above 127 as negative bytes: "192" becomes 192, which
          // is stored as -64. A value of 256 wraps to 0. A blank string returns the array
          // untouched.
          n = (byte)Integer.parseInt(parts[i]);
          address[i] = n;
        }
        catch (Exception ex) {
          throw new IllegalArgumentException(
              "Invalid IP address value at position '" + i + "': " +
              parts[i]);
        }
      }
    }
    return address;
  }

  private final static String toAddress(byte[] bytes) {
    StringBuffer str = new StringBuffer();
    // Each byte goes through HexaConverter and is read back by Integer.decode. The Integer is then
    // appended in decimal.
    Integer i = Integer.decode(
        HexaConverter.toUnsignedHexaString(bytes[0]));

    str.append(i);
    for (int k = 1; k < bytes.length; k++) {
      str.append(".");
      i = Integer.decode(HexaConverter.toUnsignedHexaString(bytes[k]));
      str.append(i);
    }
    return str.toString();
  }

  public int getAddress(int id) {
    ByteBuffer buffer = getBuffer(buildSlotIdKey(id));
    if (buffer != null) {
      return buffer.getInt(0);
    }
    return 0;
  }

  public final void setAddress(int id, int address) throws DataException {
    ByteBuffer buffer = getBuffer(buildSlotIdKey(id));
    if (buffer != null) {
      // The absolute put writes all four bytes big-endian, so the next getSlotIP sees the new
      // octets.
      buffer.putInt(0, address);
    }
    else {
      throw new DataException("Invalid HW id " + id);
    }
  }

  public final byte[] getNetmask() {
    return netmask;
  }

  public final void setNetmask(byte[] netmask) {
    // The reference is stored as given, and the getter returns the same array, so the caller and
    // this object share it.
    this.netmask = netmask;
  }

  public final byte[] getGateway() {
    return gateway;
  }

  public final void setGateway(byte[] gateway) {
    this.gateway = gateway;
  }

  public final byte[] getMachineIp() {
    return machineIp;
  }

  public final void setMachineIp(byte[] vroomIp) {
    this.machineIp = vroomIp;
  }

  public void setGateway(String gateway) {
    setGateway(parseAddress(gateway));
  }

  public void setMachineIp(String vroomIp) throws DataException {
    setMachineIp(parseAddress(vroomIp));
  }

  /**
   * This method should never be used directly. To build a frame IP settings
   * object use the dedicated factory method in the {@link FrameIPConfigHelper}
   * class.
   *
   * @param netmask The network mask.
   */
  public final void setNetmask(String netmask) {
    setNetmask(parseAddress(netmask));
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    String lineSeparator = System.getProperty("line.separator");

    buffer.append(FRAME_ID);
    buffer.append("=");
    buffer.append(frameId);
    buffer.append(lineSeparator);
    buffer.append(VROOM_IP);
    buffer.append("=");
    buffer.append(toAddress(this.machineIp));
    buffer.append(lineSeparator);
    buffer.append(NETMASK);
    buffer.append("=");
    buffer.append(toAddress(this.netmask));
    buffer.append(lineSeparator);
    buffer.append(GATEWAY);
    buffer.append("=");
    buffer.append(toAddress(this.gateway));
    buffer.append(lineSeparator);

    // Slot lines follow HashMap iteration order and come after the four fixed lines.
    for (Iterator i = ips.keySet().iterator(); i.hasNext(); ) {
      String key = (String)i.next();
      buffer.append(key);
      buffer.append("=");
      buffer.append(toAddress(((ByteBuffer)ips.get(key)).array()));
      buffer.append(lineSeparator);
    }
    return buffer.toString();
  }
}
