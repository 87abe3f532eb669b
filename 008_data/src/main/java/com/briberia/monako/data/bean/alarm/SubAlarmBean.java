/*
 * Holds one sub alarm of a virtual alarm, an alarm URI paired with a Contribution level, and
 * defines its XML form as two attributes. The Contribution enum also maps each numeric level back
 * to its constant through a lookup table built once when the enum loads.
 */
package com.briberia.monako.data.bean.alarm;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.lang.StringUtils;

/**
 * A sub-alarm for a virtualalarm. A sub-alarm item consists of the uri of an alarm config and a contribution to indicate how this alarm
 * contributes to the status of the virtual alarm.
 */
public class SubAlarmBean implements Serializable {

  protected static final XMLFormat<SubAlarmBean> VIRTUALALARMITEMBEAN_XML_FORMAT = new XMLFormat<SubAlarmBean>(SubAlarmBean.class) {

    @Override
    public void read(final InputElement xml, final SubAlarmBean obj) throws XMLStreamException {
      // A missing uri attribute reads as null; a missing contribution falls back to
      // LEVEL_PASSTHROUGH, matching a freshly built bean.
      obj.setUri(xml.getAttribute("uri", (String) null));
      // valueOf matches the constant name, such as "LEVEL_MAJOR", not its number, and throws
      // IllegalArgumentException for an unknown name.
      obj.setContribution(Contribution.valueOf(xml.getAttribute("contribution", DEFAULT_CONTRIBUTION.toString())));
    }

    @Override
    public void write(final SubAlarmBean obj, final OutputElement xml) throws XMLStreamException {
      xml.setAttribute("uri", obj.getUri());
      // Written as the constant name, the same form the reader's valueOf expects.
      xml.setAttribute("contribution", obj.getContribution().toString());
    }
  };

  private static final Contribution DEFAULT_CONTRIBUTION = Contribution.LEVEL_PASSTHROUGH;

  private String uri;
  private Contribution contribution = DEFAULT_CONTRIBUTION;

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  public Contribution getContribution() {
    return contribution;
  }

  public void setContribution(Contribution contribution) {
    this.contribution = contribution;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    final SubAlarmBean alarmItem = (SubAlarmBean) obj;
    // Equal only when both URI (two nulls compare equal) and contribution match.
    if (!StringUtils.equals(alarmItem.getUri(), this.getUri())) {
      return false;
    }

    if (alarmItem.getContribution() != this.getContribution()) {
      return false;
    }
    return true;
  }

  public enum Contribution {
    LEVEL_FAULTS_ONLY(-6), LEVEL_INVERT(-5), LEVEL_PASSTHROUGH(-2), LEVEL_DISABLED(-1), LEVEL_NORMAL(10), LEVEL_MINOR(20), LEVEL_MAJOR(25), LEVEL_CRITICAL(30), LEVEL_UNKNOWN(40);

    private final int contributionValue;
    private static final Map<Integer, Contribution> lookup = new HashMap<Integer, Contribution>();
    static {
      for (Contribution l : EnumSet.allOf(Contribution.class)) {
        lookup.put(l.getContributionValue(), l);
      }
    }

    private Contribution(int level) {
      this.contributionValue = level;
    }

    public int getContributionValue() {
      return contributionValue;
    }

    public static Contribution get(int levelValue) {
      // Looks up by numeric value, e.g. get(25) returns LEVEL_MAJOR; a value no constant uses,
      // such as 0, returns null.
      return lookup.get(levelValue);
    }
  }
}
