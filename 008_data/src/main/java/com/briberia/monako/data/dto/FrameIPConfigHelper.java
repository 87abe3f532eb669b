package com.briberia.monako.data.dto;

import com.briberia.monako.data.FrameIPConfig;

import java.io.StringReader;
import java.util.Iterator;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Helper utility used to manipulate {@link FrameIPConfig} objects.
 *
 */
public abstract class FrameIPConfigHelper {

  /**
   * Package-private constructor, so the class cannot be subclassed outside the package.
   */
  FrameIPConfigHelper() {
  }

  /**
   * Creates a new {@link FrameIPConfig} object by parsing the given argument.
   *
   * @param params Directives and values used to configure the frame.
   * @return A new configuration object.
   * @throws Exception Thrown if something went wrong with the parsing or
   *                   The configuration directives
   */
  public static FrameIPConfig toIPConfig(String params) throws Exception {
    FrameIPConfigDTO obj = new FrameIPConfigDTO();
    PropertiesConfiguration conf = new PropertiesConfiguration();
    // Parses the text as properties, one "key=value" per line.
    conf.load(new StringReader(params));

    for (Iterator i = conf.getKeys(); i.hasNext(); ) {
      String n = (String)i.next();
      // Keys that are not recognised are ignored. A malformed address makes the parse throw
      // IllegalArgumentException.
      if ("frame.id".equals(n))
        obj.setFrameId(conf.getInt(n));
      else if ("IPAddress.machine.vroom".equals(n))
        obj.setMachineIp(conf.getString(n));
      else if ("IPAddress.netmask".equals(n))
        obj.setNetmask(conf.getString(n));
      else if ("IPAddress.gateway".equals(n))
        obj.setGateway(conf.getString(n));
      else if (n.startsWith("IPAddress.slot."))
        obj.addSlotIP(n, conf.getString(n));
    }
    return obj;
  }
}
