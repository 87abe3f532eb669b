/*
 * Draws the block artifact graph from a BlockArtifactModel into a VolatileImageDisplay, with a
 * horizontal scrollbar below it, and repaints whenever the model fires "PROP". render paints the
 * grid and two light bars first, then the trace and a strip of alarm ticks between those bars.
 * While scrolling, it reads the model's live arrays. setScrolling(false) stops the model and
 * copies its packets, raw samples and insertIndex into snapshot fields, which renderFG draws
 * instead. In the paused view, the pointer position from a press or drag picks a column; that
 * column's value and time are marked on screen and passed to a MousePointerInfoListener.
 */
package com.briberia.icontrol.common.gui.blockartifact;

import com.briberia.icontrol.common.gui.VolatileImageDisplay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

public class GraphRenderer extends JComponent implements PropertyChangeListener,
    AdjustmentListener, VolatileImageDisplay.VolatileImageRenderer {

  public final static int STATE_ANALYSIS = 0;
  public final static int STATE_RUNNING = 1;

  static Color CLR_BACK = Color.GREEN.darker().darker();
  static Color CLR_FORE = Color.GREEN;

  private BlockArtifactModel model;
  private int numberOfLinesGrid = 16;
  private JScrollBar scroll;
  private int sampling;
  private float gridWidth;
  private int xStartGrid = 0;
  private VolatileImageDisplay view;
  private boolean scrolling = true;
  /**
   * This field, dataPacket and rawData are the snapshot that takeSnapshot fills; they are read
   * only while scrolling is false.
   */
  private int insertIndex;
  private DataPacket[] dataPacket;
  private float[] rawData;
  private int state = STATE_RUNNING;
  /**
   * -1 means nothing is picked.
   */
  private int xPicker = -1;
  private int yPicker = -1;
  private MousePointerInfoListener listener;
  /**
   * Fraction of the height reserved at the top for the alarm strip; grid spacing and trace heights
   * are scaled by one minus this fraction.
   */
  private float alarmLineHeight;
  private int rate;

  /**
   * 
   * @param model
   */
  public GraphRenderer(BlockArtifactModel model) {

    this.model = model;
    // Only "PROP" changes reach propertyChange, and the model fires them from addNewData.
    model.handler.addPropertyChangeListener("PROP", this);

    view = new VolatileImageDisplay(this);
    this.setLayout( new BorderLayout());

    this.add( view , BorderLayout.CENTER);

    scroll = new JScrollBar( JScrollBar.HORIZONTAL);

    this.add( scroll , BorderLayout.SOUTH);

    scroll.setMinimum( 0);
    scroll.setMaximum( 0);

    scroll.addAdjustmentListener( this);

    this.addMouseListener( new MouseAdapter() {

      public void mousePressed(MouseEvent me) {

        if (state == STATE_RUNNING)
          mouseEvent( me);
      }

    });

    this.addMouseMotionListener( new MouseMotionAdapter() {

      public void mouseDragged(MouseEvent me) {

        if (state == STATE_RUNNING)
          mouseEvent( me);
      }

    });
  }

  public void setAlarmLineHeight(float height) {

    alarmLineHeight = height;
  }

  public void setMousePointerInfoListener(MousePointerInfoListener listener) {

    this.listener = listener;
  }

  private void mouseEvent(MouseEvent me) {

    xPicker = me.getX();
    yPicker = me.getY();
    repaint();
  }

  /**
   * Drops the model and the view, so this component must not be rendered or used after this call.
   */
  public void cleanUp() {

    model.handler.removePropertyChangeListener( "PROP" , this);
    model.cleanUp();
    model = null;

    view.cleanUp();
    view = null;

    listener = null;

  }

  /**
   * 
   * @param evt
   */
  public void propertyChange(PropertyChangeEvent evt) {

    // The guard stops the integer division from throwing before setSampling has set a non-zero
    // value.
    if (sampling != 0)
    {

      xStartGrid -= model.getSampleByteCount() / sampling;

    }

    repaint();

  }

  /**
   * 
   * @param e
   */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    repaint();

  }

  /**
   * 
   * @param sampling
   */
  public void setSampling(int sampling) {

    this.sampling = sampling;

  }

  /**
   * 
   * @param max
   * @param visibleAmount
   */
  public void setMaxScroll(int max, int visibleAmount) {

    scroll.setMaximum( max);
    scroll.setVisibleAmount( visibleAmount);
    repaint();

  }

  /**
   * Clears any pick and jumps to the newest data; JScrollBar clamps the value to the maximum minus
   * the visible amount.
   */
  public void setScrollMax() {

    xPicker = -1;
    yPicker = -1;
    xStartGrid = 0;
    scroll.setValue( scroll.getMaximum());

  }

  /**
   * 
   * @param gap
   */
  public void setGridWidth(float gap) {
    this.gridWidth = gap;
  }

  /**
   * 
   * @param lines
   */
  public void setGridHeight(int lines) {
    numberOfLinesGrid = lines;
    repaint();
  }

  /**
   * 
   * @param rate
   */
  public void setFrameRate(int rate) {
    this.rate = rate;
  }

  /**
   * 
   * @param scrolling
   * @param clearData
   */
  public void setScrolling(boolean scrolling, boolean clearData) {

    this.scrolling = scrolling;

    // Pausing stops the model from accepting frames before the snapshot is copied; resuming with
    // clearData empties the buffer.
    model.setActive( scrolling);

    if (!scrolling)
      takeSnapshot();
    else if (clearData)
      model.clearData();

    repaint();

  }

  public boolean isScrolling() {

    return( scrolling);
  }

  /**
   * Packets are cloned and the raw samples copied, so later writes into the model do not change
   * the paused picture.
   */
  private void takeSnapshot() {

    DataPacket[] packets = model.getData();

    dataPacket = new DataPacket[ packets.length];

    for(int i = 0; i < dataPacket.length; i++)
    {

      if (packets[i] != null)
      {
        dataPacket[ i] = (DataPacket)packets[ i].clone();
      }
      else
      {
        dataPacket[ i] = null;
      }
    }

    this.insertIndex = model.insertIndex;

    float[] rawData = model.getRawData();
    this.rawData = new float[ rawData.length];
    System.arraycopy(rawData, 0, this.rawData, 0, rawData.length);

  }

  public void render(Graphics2D graphics , int w , int h) {

    renderBG( graphics , w , h);
    renderFG( graphics , w , h);

  }

  /**
   * 
   * @param graphics
   * @param w
   * @param h
   */
  private void renderBG(Graphics2D graphics , int w , int h) {

    graphics.setColor( Color.BLACK);
    graphics.fillRect( 0 , 0 , w , h);

    graphics.setColor( CLR_BACK);

    int scrollVal = scroll.getValue();

    if (gridWidth > 0)
    {

      // Horizontal line spacing over the height below the alarm strip. For example, h 320,
      // alarmLineHeight 0.25 and 16 lines give 15, so the lines run from y 320 up to y 80.
      int h16 = (h - (int)(h * alarmLineHeight)) / numberOfLinesGrid;
      for(int i = 0; i <= numberOfLinesGrid; i++)
      {

        int y = h - (h16 * i);
        Line2D.Double line = new Line2D.Double( 0 , y , w , y);

        graphics.draw( line);

      }

      // Reused as the top of the vertical lines in the 6 and 1 sampling modes; in the example
      // above it becomes 80.
      h16 = h - h16 * numberOfLinesGrid;

      int rightScroll = 0;
      int rColumn = 0;
      int c = 0;

      if ( rate != 0 )
      {

        // Vertical lines fall every 50 pixels (every 60 when rate is 0), offset by insertIndex so
        // they move left as frames arrive. For example, insertIndex 120 gives rColumn 20 and lines
        // at w-21, w-71 and so on.
        if ( sampling == 30 )
        {

          rColumn = model.insertIndex % 50;
          c = w - rColumn - 1;

          while(c >= 0)
          {

            Line2D.Double line = new Line2D.Double( c , 0 , c , h);
            graphics.draw( line);

            c -= 50;

          }

        }

        else if( sampling == 6 )
        {

          // Adds the part scrolled off to the right, at 50 pixels per scrollbar unit, so the lines
          // also follow the scroll position.
          rightScroll = (scroll.getMaximum() - 1 - scrollVal) * 50;
          rColumn = (rightScroll + (model.insertIndex * 30 / 6)) % 50;
          c = w - rColumn - 1;

          while(c >= 0)
          {

            Line2D.Double line = new Line2D.Double( c , h16 , c , h);
            graphics.draw( line);

            c -= 50;

          }

        }

        else if( sampling == 1 )
        {

          rightScroll = (scroll.getMaximum() - 1 - scrollVal) * 30;
          // Both terms are multiples of 30, so rColumn is 0 and the lines sit at w-1, w-31 and so
          // on.
          rColumn = (rightScroll + (model.insertIndex * 30)) % 30;
          c = w - rColumn - 1;

          while(c >= 0)
          {

            Line2D.Double line = new Line2D.Double( c , h16 , c , h);
            graphics.draw( line);

            c -= 30;

          }

        }

      }
      else
      {

        if( sampling == 30 )
        {

          rColumn = model.insertIndex % 60;
          c = w - rColumn - 1;

          while(c >= 0)
          {

            Line2D.Double line = new Line2D.Double( c , 0 , c , h);

            graphics.draw( line);

            c -= 60;

          }

        }
        else if ( sampling == 6 )
        {

          rightScroll = (scroll.getMaximum() - 1 - scrollVal) * 50;
          rColumn = (rightScroll + (model.insertIndex * 30 / 6)) % 50;
          c = w - rColumn - 1;

          while(c >= 0)
          {

            Line2D.Double line = new Line2D.Double( c , h16 , c , h);
            graphics.draw( line);

            c -= 50;

          }

        }
        else if( sampling == 1 )
        {

          rightScroll = (scroll.getMaximum() - 1 - scrollVal) * 30;
          rColumn = (rightScroll + (model.insertIndex * 30)) % 30;
          c = w - rColumn - 1;
          while(c >= 0)
          {

            Line2D.Double line = new Line2D.Double( c , h16 , c , h);
            graphics.draw( line);

            c -= 30;

          }

        }

      }

      // These two bars frame the strip from y 7 to 11, where renderFG draws the alarm ticks.
      graphics.setColor( Color.LIGHT_GRAY);

      Rectangle2D.Double rect = new Rectangle2D.Double( 0 , 2 , w , 3);
      graphics.fill( rect);

      rect = new Rectangle2D.Double( 0 , 14 , w , 3);
      graphics.fill( rect);

    }
  }

  /**
   * 
   * @param alarms
   * @return
   */
  static Color getColor(int alarms) {

    // -1 means alarms are disabled, 0 means no alarm, and any other value means an alarm.
    if (alarms == -1)
      return Color.GRAY;

    if (alarms == 0)
      return Color.GREEN;
    else
      return Color.RED;

  }

  /**
   * 
   * @param graphics
   * @param w
   * @param h
   */
  private void renderFG(Graphics2D graphics , int w , int h) {

    // Whole pixels per unit of value, so a value of 1.0 rises one grid row.
    int scale = h / numberOfLinesGrid;

    graphics.setColor( CLR_FORE);

    DataPacket[] packets = (scrolling) ? model.getData() : dataPacket;

    int xEnd;
    int yEnd;
    int xStart = 0;
    int yStart = -1;

    if (packets != null)
    {
      // Reading starts at insertIndex, which is the oldest slot once the buffer has wrapped, so
      // the newest frame lands at the right end.
      int start = scrolling ? model.insertIndex : insertIndex;
      int scrollVal;

      float val16 = -1f;
      String time = null;

      int alarm = -1;

      // One pixel column per packet, drawn at the packet's largest sample. The index wraps at 300,
      // so this branch relies on the model holding 300 slots.
      if (sampling == 30)
      {

        for(int i = 0; i < 300; i++)
        {

          int idx = start % 300;

          if (packets[idx] != null)
          {

            xEnd = i;
            float f = (packets[idx].hi * scale);
            // For example, hi 8, scale 20 and alarmLineHeight 0.25 give f = 160 and y = h - 120.
            yEnd = h - ((int)(f - (f * alarmLineHeight)));

            if (i == xPicker)
            {

              val16 = packets[idx].hi;
              time = calculateTime( w , packets[idx]);

            }

            if (yStart != -1)
            {

              Line2D.Double line = new Line2D.Double( xStart , yStart , xEnd ,
                  yEnd);

              graphics.draw( line);

              alarm = packets[idx].error;

              // The tick colour comes from the whole alarm word, or is grey when alarms were off
              // for the packet.
              graphics
                  .setColor( getColor( packets[idx].alarmState[0] == -1 ? -1
                      : alarm));
              line = new Line2D.Double( (double)xEnd , 7d , (double)xEnd , 11d);
              graphics.draw( line);

              graphics.setColor( CLR_FORE);

            }

            xStart = xEnd;
            yStart = yEnd;

          }
          start++;
        }
      }
      else
      {

        float[] raw = (scrolling) ? model.getRawData() : rawData;

        // Turns the slot index into a rawData index, then shifts it by the scroll position as a
        // share of the whole array. For example, insertIndex 10, 30 samples, 9000 values, a
        // maximum of 100 and a value of 50 give 300 + 4500 = 4800.
        start *= model.getSampleByteCount();

        if (scroll.getMaximum() > 0)
        {

          scrollVal = scroll.getValue();
          start = start + (scrollVal * raw.length / scroll.getMaximum());
          start = start % raw.length;
        }

        if (start >= 0)
        {

          // Each of the 300 columns shows the largest of sampling consecutive raw values; the
          // index advances by sampling per column and wraps at the end of the array.
          for(int i = 0; i < 300; i++)
          {

            int idx = start;

            xEnd = i;
            // Maps the raw index back to its packet slot; for example, 4800 / 30 is slot 160.
            DataPacket dp = packets[ idx / model.byteSampleCount];

            if (dp != null)
            {

              alarm = dp.error;
              int al = -1;

              // negative raw values mark samples without data
              if (raw[ idx] >= 0)
              {

                float val = 0f;

                int idxSampl = 0;

                for(int j = 0; j < sampling; j++)
                {

                  idxSampl = (idx + j) % raw.length;

                  if (val < raw[ idxSampl])
                  {
                    val = raw[ idxSampl];

                    // al keeps the highest alarm state among the samples that raised the running
                    // maximum, and stops changing once it reaches 1.
                    if (al != 1)
                    {
                      int alTmp = dp.alarmState[ idxSampl % model.byteSampleCount];
                      al = (al < alTmp) ? alTmp : al;
                    }

                  }
                }

                float f = (val * scale);
                yEnd = h - ((int)(f - (f * alarmLineHeight)));

                if (i == xPicker)
                {

                  val16 = val;
                  time = calculateTime( w , dp);

                }

                if (yStart != -1)
                {

                  graphics.drawLine( xStart , yStart , xEnd , yEnd);

                  graphics.setColor( getColor( al));

                  Line2D.Double line = new Line2D.Double( (double)xEnd , 7d ,
                      (double)xEnd , 11d);

                  graphics.draw( line);

                  graphics.setColor( CLR_FORE);

                }

                xStart = xEnd;
                yStart = yEnd;

              }
            }

            start += sampling;
            start = start % raw.length;

          }
        }
      }

      // Picking is drawn and reported only in the paused view. val16 stays -1 when no drawn column
      // matched xPicker, and the listener then gets -1 and null.
      if (!scrolling)
      {
        if ((xPicker >= 0) && (yPicker >= 0))
        {

          graphics.setColor( Color.RED);

          float f = (val16 * scale);
          double y = h - ((int)(f - (f * alarmLineHeight)));

          graphics.drawOval( xPicker - 5 , (int)(y - 5) , 10 , 10);
          graphics.setColor( Color.WHITE);
          graphics.drawLine( xPicker , 0 , xPicker , h);

          if ((listener != null) && (val16 != -1f))
            listener.mousePointerInfo( val16 , time);
          else if (listener != null)
            listener.mousePointerInfo( -1 , null);

        }
        else if (listener != null)
        {
          listener.mousePointerInfo( -1 , null);
        }
      }

    }

  }

  /**
   * 
   * @param w
   * @param packet
   * @return
   */
  private String calculateTime(int w , DataPacket packet) {

    // Converts the picked column's distance from the right edge, plus any part scrolled off to the
    // right, into an h:m:s:f string at gridWidth pixels per division. Returns an empty string when
    // the view is not paused, nothing is picked, or sampling has any other value.
    if ((!scrolling) && (xPicker >= 0) && (yPicker >= 0))
    {

      int h, mn, sec, fr, numOfDiv, rightScroll;

      int scrollVal = scroll.getValue();

      if (sampling == 30)
      {

        // Minutes are whole divisions from the right edge, seconds are the leftover pixels, and
        // the frame is the index of the packet's largest sample.
        w = w - xPicker - 1;
        h = 0;
        mn = (int)(w / gridWidth);
        sec = (int)(w % gridWidth);
        fr = packet.hi_number;

        return( format( h , mn , sec , fr));

      }
      else if (sampling == 6)
      {

        rightScroll = scroll.getMaximum() - scrollVal
            - scroll.getVisibleAmount();
        rightScroll = (int)(rightScroll * gridWidth);

        w = w - xPicker - 1 + rightScroll;
        h = 0;
        numOfDiv = (int)(w / gridWidth);

        // Rate 0 uses 6 divisions per minute, with seconds wrapping at 60 and frames at 30; any
        // other rate uses 5, 50 and 25.
        if ( rate == 0 )
        {

          mn = numOfDiv / 6;
          sec = (int)((w / (gridWidth / 10))) % 60;
          fr = (int)((w / (gridWidth / 300)))
              % ((rate == 0) ? 30 : 25);

        }
        else
        {

          mn = numOfDiv / 5;
          sec = (int)((w / (gridWidth / 10))) % 50;
          fr = (int)((w / (gridWidth / 300)))
              % ((rate == 0) ? 30 : 25);

        }

        return( format( h , mn , sec , fr));

      }
      else if (sampling == 1)
      {

        rightScroll = scroll.getMaximum() - scrollVal
            - scroll.getVisibleAmount();
        rightScroll = (int)(rightScroll * gridWidth);

        w = w - xPicker - 1 + rightScroll;

        // For example, gridWidth 50, rate 0, w 300, xPicker 199 and the scrollbar at its end give
        // w 100 and two divisions, which yields "00:00:02:00".
        if ( rate == 0 )
        {

          h = 0;
          numOfDiv = (int)(w / gridWidth);
          mn = numOfDiv / 60;
          sec = numOfDiv % 60;
          fr = (int)(w % gridWidth);

        }
        else
        {

          h = 0;
          numOfDiv = (int)(w / gridWidth);
          mn = numOfDiv / 50;
          sec = numOfDiv % 50;
          fr = (int)(w % gridWidth);

        }

        return( format( h , mn , sec , fr));

      }
    }
    return( "");
  }

  /**
   * 
   * @param h
   * @param m
   * @param s
   * @param f
   * @return
   */
  String format(int h, int m, int s, int f) {

    // Zero-pads each field to two digits and joins the fields with colons; for example, 1, 5, 12
    // and 0 give "01:05:12:00".
    StringBuffer time = new StringBuffer();

    if (h == 0)
      time.append( "00:");
    else
    {
      if (h < 10)
        time.append( "0" + h + ":");
      else
        time.append( h + ":");
    }

    if (m == 0)
      time.append( "00:");
    else
    {
      if (m < 10)
        time.append( "0" + m + ":");
      else
        time.append( m + ":");
    }

    if (s == 0)
      time.append( "00:");
    else
    {
      if (s < 10)
        time.append( "0" + s + ":");
      else
        time.append( s + ":");
    }

    if (f == 0)
      time.append( "00");
    else
    {
      if (f < 10)
        time.append( "0" + f);
      else
        time.append( f);
    }

    return( time.toString());

  }

  /**
   * Receives the picked value and time, or -1 and null when no column is found.
   */
  public interface MousePointerInfoListener {

    public void mousePointerInfo(float value, String time);

  }

}
