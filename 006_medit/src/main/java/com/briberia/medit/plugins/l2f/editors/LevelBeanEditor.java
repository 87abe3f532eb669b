/*
 * Combo box editor whose choices are level beans, shown by friendly name. It starts with every
 * available level from ChannelManager; updateChoices then narrows the list to levels matching the
 * edited property's data type, adds extra entries, and swaps in the new combo model.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.graph.ChannelManager;
import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.monako.data.bean.channel.LevelBean;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class LevelBeanEditor extends MEditComboBoxPropertyEditor implements
    DynamicEditorInterface {
  public LevelBeanEditor() {
    setAvailableValues(getValuesFromList(ChannelManager.getInstance().getAllAvailableLevels()));
  }

  public void updateChoices(Property property) {
    // A value that is not a LevelBean leaves the current choices untouched.
    if (property.getValue() instanceof com.briberia.monako.data.bean.channel.LevelBean) {
      final LevelBean levelBean = (LevelBean) property.getValue();
      Object configType = null;
      // A MirandaDefaultProperty's config type, when set, overrides the bean's own data type for
      // the lookup.
      if (property instanceof MirandaDefaultProperty) {
        configType = ((MirandaDefaultProperty) property).getConfigType();
      }
      String propType = levelBean.getDataType();
      if (configType != null) {
        propType = configType.toString();
      }
      final List<LevelBean> levelBeans = ChannelManager.getInstance().getAllAvailableLevelsFor(
          propType);
      final LevelBean alarmLevel = ChannelManager.getInstance().getLevelFromId("alarm_100000");
      // Text properties also get the level looked up by this fixed id.
      if (propType.equals("text")) {
        levelBeans.add(alarmLevel);
      }

      // A blank-named entry with sequence -1 and the current bean's data type is appended last, so
      // the user can choose no level.
      final LevelBean noneSelectedLevelBean = new LevelBean();
      noneSelectedLevelBean.setFriendlyName(" ");
      noneSelectedLevelBean.setUUID("");
      noneSelectedLevelBean.setDataType(levelBean.getDataType());
      noneSelectedLevelBean.setSequence(-1);
      levelBeans.add(noneSelectedLevelBean);

      setAvailableValues(getValuesFromList(levelBeans));
    }
  }

  /**
   * Wraps each bean, in iteration order, in a Value whose display is its friendly name; every
   * element must be a LevelBean or the cast fails.
   */
  private Object[] getValuesFromList(final Collection list) {
    final MEditComboBoxPropertyEditor.Value[] options = new MEditComboBoxPropertyEditor.Value[list.size()];
    int idx = 0;
    for (final Iterator iter = list.iterator(); iter.hasNext(); ) {
      final LevelBean bean = (LevelBean) iter.next();
      options[idx] = new MEditComboBoxPropertyEditor.Value(bean, bean.getFriendlyName());
      idx++;
    }

    return options;
  }
}
