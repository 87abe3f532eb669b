/*
 * Shows the sub-alarms of a virtual alarm in a scrollable tree table whose contribution column is
 * edited through a combo box. The constructor turns each entry of config.subAlarms into a row,
 * first asking the GSM server, when one is given, for the alarm's current descriptor. Rows are
 * LocalTableEntry objects that load their own children on demand from the persisted virtual alarm
 * bean. Selecting a row passes its alarm descriptor to the registered SelectionListeners, and the
 * table subscribes the renderer to status updates only while it is on screen and remotely
 * connected.
 */
package com.briberia.medit.plugins.system.gsm;

import com.briberia.common.util.EventListenerList;
import com.briberia.icontrol.gsm.client.AlarmRenderer;
import com.briberia.icontrol.gsm.client.SelectionTableEntry;
import com.briberia.icontrol.gsm.client.SelectionTreeTableModel;
import com.briberia.icontrol.gsm.client.VirtualAlarmDecomposition;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.AlarmProducer;
import com.briberia.icontrol.gsm.common.GSMAggregator;
import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.icontrol.gsm.server.plugins.providers.VirtualAlarmPluginUIFactory;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.monako.data.bean.alarm.SubAlarmBean;
import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;
import com.briberia.monako.sam.util.UriResolver;

import foxtrot.Task;
import foxtrot.Worker;

import java.awt.Dimension;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.jdesktop.swing.JXTreeTable;
import org.jdesktop.swing.treetable.TreeTableModel;

public class AlarmTablePanel
    extends VirtualAlarmDecomposition
{
   private static final long serialVersionUID = 5619593845146474732L;

   static Logger logger = Logger.getLogger(AlarmTablePanel.class);



   public AlarmTablePanel(VirtualAlarmPluginUIFactory.Config config, final GSMServer gsm)
   {
      super();

      this.gsm = gsm;

      Vector<SelectionTableEntry> subAlarms = new Vector<SelectionTableEntry>();

      // add alarms to table
      for (AlarmDescriptor alarm : (Set<AlarmDescriptor>) (Set) config.subAlarms.keySet())
      {
         // Without a server the descriptor from the configuration is used as it is.
         if (gsm != null)
         {
            final AlarmDescriptor ad = alarm;
            try
            {
               // Worker.post runs the remote activation off the event thread while still pumping
               // events, so the constructor waits for each alarm in turn without freezing the UI.
               AlarmProducer.SubscriptionResult result = (AlarmProducer.SubscriptionResult) Worker
                        .post(new Task()
                        {
                           public Object run()
                              throws RemoteException
                           {
                              return gsm
                                       .activateAlarms(null, new AlarmDescriptor[]
                                       {
                                       ad }
                                       , null);
                           }
                        });
               // Only one descriptor was sent, so only the first status is read; any failure here
               // is logged and the configured descriptor is kept.
               alarm = result.currentStatus[0].getDescriptor();
            } catch (Exception e)
            {
               logger.error("initialize - filling in alarm descriptor", e);
            }
         }

         // The lookup uses the descriptor possibly replaced above, so it finds the contribution
         // only if that descriptor equals the configuration key; otherwise the entry gets null.
         Integer contribution = (Integer) config.subAlarms.get(alarm);

         SelectionTableEntry entry = new LocalTableEntry();
         entry.ad = alarm;
         entry.contribution = contribution;

         subAlarms.add(entry);

      }

      // ttModel, selectionTable and COLUMN_NAMES come from the parent class; the column indexes
      // used below follow the order of COLUMN_NAMES.
      ttModel = new SelectionTreeTableModel(subAlarms, COLUMN_NAMES, this, gsm, null);
      selectionTable = new CustomTreeTable(ttModel);

      selectionTable.setLeafIcon(ALARM_ICON);
      selectionTable.setOpenIcon(ALARM_ICON);
      selectionTable.setClosedIcon(ALARM_ICON);
      selectionTable.setRowHeight(18);
      // set custom renderer & editor for contribution column

      TableColumn cColumn = selectionTable.getColumnModel().getColumn(2);
      cColumn.setCellRenderer(alarmRenderer);
      cColumn.setWidth(100);

      // The seven fixed values match the maximum row count of 7, so the whole list shows without
      // scrolling; alarmRenderer decides how each value is drawn.
      JComboBox contributionCombo = new JComboBox();
      contributionCombo.setRenderer(alarmRenderer);
      contributionCombo.setMaximumRowCount(7);
      contributionCombo.addItem(new Integer(-2));
      contributionCombo.addItem(new Integer(-5));
      contributionCombo.addItem(new Integer(30));
      contributionCombo.addItem(new Integer(25));
      contributionCombo.addItem(new Integer(20));
      contributionCombo.addItem(new Integer(-1));
      contributionCombo.addItem(new Integer(-6));

      // This editor is only reached when CustomTreeTable.isCellEditable allows column 2.
      cColumn.setCellEditor(new DefaultCellEditor(contributionCombo));
      // remove editor for first column (alarm name)
      selectionTable.getColumnModel().getColumn(0).setCellEditor(null);

      // set custom renderer for second column (current alarm state)
      TableColumn stateColumn = selectionTable.getColumnModel().getColumn(
               1);
      stateColumn.setCellRenderer(alarmRenderer);
      stateColumn.setCellEditor(null);
      stateColumn.setWidth(100);

      // set custom renderer for column 13 (current acknowledgement state)
      TableColumn ackStateColumn = selectionTable.getColumnModel().getColumn(
               13);
      ackStateColumn.setCellRenderer(alarmRenderer);
      ackStateColumn.setCellEditor(null);
      ackStateColumn.setWidth(100);

      // set custom renderer for column 14 (current latched state)
      TableColumn latchedStateColumn = selectionTable.getColumnModel().getColumn(
               14);
      latchedStateColumn.setCellRenderer(alarmRenderer);
      latchedStateColumn.setCellEditor(null);
      latchedStateColumn.setWidth(100);

      // set custom renderer for column 15 (current subscribered state)
      if (COLUMN_NAMES.length > 15)
      {
         // This column is styled only when COLUMN_NAMES has more than 15 names, that is at least
         // 16 columns.
         TableColumn subscriberdStateColumn = selectionTable.getColumnModel().getColumn(
                  15);
         subscriberdStateColumn.setCellRenderer(alarmRenderer);
         subscriberdStateColumn.setCellEditor(null);
         subscriberdStateColumn.setWidth(100);
      }

      selectionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            // Only the final event of a selection change is handled.
            if (e.getValueIsAdjusting())
            {
               return;
            }

            // getSelectedRow is -1 when nothing is selected; any exception from reading the row
            // lands in the catch below, and then no listener is told.
            int currentRow = selectionTable.getSelectedRow();
            try
            {
               // Column 0 of the model must hold the AlarmDescriptor for this cast to succeed.
               final AlarmDescriptor selectedAlarm = (AlarmDescriptor) selectionTable.getModel()
                        .getValueAt(currentRow, 0);

               // listeners comes from the parent; the callback hands the chosen descriptor to each
               // listener it is invoked with, cast to SelectionListener.
               listeners.fireEvent(SelectionListener.class, new EventListenerList.Callback()
               {
                  public void invoke(EventListener listener)
                  {
                     ((SelectionListener) listener).selected(selectedAlarm);
                  }
               });
            } catch (Exception ex)
            {
            }
         }

      });

      setViewportView(selectionTable);
      // Preferred size is 100 wide and ten rows high, 18 × 10 = 180 pixels with the row height set
      // above.
      setPreferredSize(new Dimension(100, selectionTable.getRowHeight() * 10));

   }

   // Parent Overrides.............................................................

   @Override
   public void add(AlarmDescriptor ad, byte conributionValue)
   {
      // Builds the same row shape as the constructor, with the byte widened to an Integer, e.g. -5
      // becomes Integer -5, and without any server lookup.
      SelectionTableEntry entry = new LocalTableEntry();
      entry.ad = ad;
      entry.contribution = new Integer(conributionValue);

      ttModel.add(entry);
      // Old and new values differ, so listeners of "tableChange" are notified on every add.
      firePropertyChange("tableChange", false, true);
   }

   // LocalTableEntry..............................................................

   public class LocalTableEntry
       extends SelectionTableEntry
   {

      /**
       * The children are built once and cached in childs, so later calls return the same list.
       */
      @Override
      protected List getChilds()
      {
         if (DAOGateway.isRemotelyConnected())
         {
            // When remotely connected the parent's lookup runs first; if it fills childs, the
            // persisted load below is skipped.
            super.getChilds();
         }

         if (childs == null)
         {
            URI virtualAlarmUri = ad.getURI();

            try
            {
               // The bean is looked up by this entry's own descriptor URI and must be a
               // VirtualAlarmBean.
               VirtualAlarmBean vaBean = (VirtualAlarmBean) DAOUtils.retrieve(virtualAlarmUri);
               // childs is set only after retrieve succeeds, so if retrieve throws it stays null
               // and the next call tries again.
               childs = new ArrayList();
               List<SubAlarmBean> beans = vaBean.getSubAlarms();

               final GSMAggregator aggregator = GSMAggregator.getInstance();
               final UriResolver resolver = new UriResolver(null);

               for (final SubAlarmBean bean : beans)
               {
                  final SelectionTableEntry entry = new LocalTableEntry();
                  entry.contribution = bean.getContribution().getContributionValue();

                  entry.ad = XEditVirtualAlarmBuilderPanel.createAlarmDescriptor(null, null, bean
                           .getUri(), resolver, true);

                  // Without an aggregator each child keeps the descriptor built from its URI.
                  if (aggregator != null)
                  {
                     try
                     {
                        AlarmProducer.SubscriptionResult result = (AlarmProducer.SubscriptionResult) Worker
                                 .post(new Task()
                                 {
                                    public Object run()
                                       throws RemoteException
                                    {
                                       // The aggregator is used through the GSMServer interface,
                                       // so the instance must implement it for this cast.
                                       return ((GSMServer) aggregator).activateAlarms(null,
                                                              new AlarmDescriptor[]
                                                              { entry.ad }
                                                              , null);
                                    }
                                 });
                        // As in the panel constructor, only the first status is read and a failure
                        // only logs a warning.
                        entry.ad = result.currentStatus[0].getDescriptor();
                     } catch (Exception e)
                     {
                        logger.warn("getChilds - filling in alarm descriptor", e);
                     }
                  }

                  // Each child is itself a LocalTableEntry, so expanding it repeats this lazy load
                  // for its own URI.
                  childs.add(entry);
               }
            } catch (PersisterException e)
            {
               logger.warn("Could not retreive virtual alarm bean with uri : " + virtualAlarmUri,
                        e);
               // This call returns an immutable empty list, leaving the row with no visible
               // children.
               return Collections.EMPTY_LIST;
            }

         }

         return childs;
      }

   }

   // CustomTreeTable..............................................................

   private class CustomTreeTable
       extends JXTreeTable
   {
      private static final long serialVersionUID = 1L;

      public CustomTreeTable(TreeTableModel model)
      {
         super(model);
      }

      public boolean isCellEditable(int row, int col)
      {
         // Only column 2 can be edited, and only while the parent's isContributionEnable flag is
         // true.
         return col == 2 && isContributionEnable;
      }

      @Override
      public void addNotify()
      {
         super.addNotify();

         // Status updates are registered when the table is attached and removed when it is
         // detached, both only when remotely connected, so the table is a renderer listener only
         // between these two calls.
         if (DAOGateway.isRemotelyConnected())
         {
            alarmRenderer.activateStatusUpdates(this, GSMAggregator.getInstance());
         }
      }

      @Override
      public void removeNotify()
      {
         super.removeNotify();

         if (DAOGateway.isRemotelyConnected())
         {
            alarmRenderer.disableStatusUpdates(this);
         }
      }

   }

   // Instance Data................................................................

   private AlarmRenderer alarmRenderer = new CustomAlarmRenderer();
}
