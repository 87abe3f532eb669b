/*
 * Renders the source and destination cells of the channel table. A ChannelBean shows as its path
 * plus friendly name; a string URI shows as its friendly name, in red when the URI is unknown or
 * fails validation, and in italics when it is static outside the "others" section. For video URIs
 * the renderer matches either a card-style URI or a router-source URI, checks whether a video
 * column in the same row ends with the same matched part, and fills one shared ChannelIcon with
 * source, frame, card and video numbers. The label draws that icon beside the text. The three
 * Matcher fields and the icon are reused for every cell, so each call clears the foreground,
 * alignment, icon, error flag and source number first, and resets the matchers on the new URI.
 */
package com.briberia.medit.plugins.source;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.gui.component.table.ChannelTableModel;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.util.Copiable;
import com.briberia.monako.data.bean.channel.ChannelBean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Used to render source/destination columns in ChannelTable.
 */
public class ChannelTableCellRenderer extends DefaultTableCellRenderer implements Copiable {

   // Logger
   //=======
   static Logger logger = Logger.getLogger(ChannelTableCellRenderer.class);

   /** Regular expression for a video URI. */
   private static final String VIDEO_URI_PATTERN = "/data/(?:master|slave)/(\\d++)/card/av(\\d++)";

   /**
    * Matches a full friendly name such as "Frame B / INPUT C x/ Video 3". Group 1 is the optional
    * frame letter (B), group 2 the card letter (C, absent for "INPUTS") and group 3 the video
    * number (3).
    */
   private static final String VIDEO_FRIENDLY_NAME_PATTERN =
         "(?:Frame\\s+([A-Z])\\s*/\\s*)?" + // Frame
         "INPUT(?:S|\\s+([A-Z]))[^/]*/" +   // INPUT(S)
         "\\s*Video\\s+(\\d+)";             //      video #

   /** Matcher for a video URI. */
   private final Matcher videoUriMatcher;

   /**
    * Reused against the friendly name built from the card part of a video URI.
    */
   private final Matcher videoFriendlyNameMatcher;

   /** Matcher for a router video URI. */
   private final Matcher routerVideoUriMatcher;

   /** Color used for mismatching URIs. */
   private static final Color UNMATCHING_URI_COLOR = new Color(255, 125, 0);

   /** Icon for this renderer. */
   private final ChannelIcon icon = new ChannelIcon();

   /* (non-Javadoc)
    * @see com.briberia.medit.util.Copiable#copy()
    */
   public Object copy() throws CloneNotSupportedException {
      return clone();
   }

   /**
    * Creates a new cell renderer.
    */
   public ChannelTableCellRenderer() {
      // Matchers start on an empty input and are re-pointed with reset(uri) for each cell, so the
      // patterns are compiled once per renderer, not per paint.
      videoUriMatcher = Pattern.compile(VIDEO_URI_PATTERN).matcher("");

      videoFriendlyNameMatcher = Pattern.compile(VIDEO_FRIENDLY_NAME_PATTERN).matcher("");

      // For routers, we support logical router sources
      routerVideoUriMatcher = Pattern.compile("agent.9000://local/(.*)/level(\\d+)/source(\\d+)/video").matcher("");
   }

   /**
    * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int,
    *      int)
    */
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // super applies the default text, colors and border for the selection and focus state. The
      // returned component is this renderer, which the rest of the method customizes.
      Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      // Reset foreground color
      setForeground(Color.BLACK);

      // Display text
      String text = null;

      // Display tooltip
      String tooltip = null;

      // Set default alignment
      setHorizontalAlignment(LEFT);

      // One renderer serves all cells, so the icon must be cleared here or the previous cell's
      // icon would still show.
      setIcon(null);

      // Update icon
      icon.setSelected(isSelected);
      icon.setError(false);
      // getIconWidth tests sourceNumber first, so a value left over from a router cell would keep
      // the router width for a card video.
      icon.setSourceNumber(null);

      // If value is a ChannelBean
      if (value instanceof ChannelBean) {
         ChannelBean b = (ChannelBean) value;
         String path = b.getPath();

         // A null, empty or "/" path shows only the friendly name; path "/studio" with name "Cam1"
         // gives "/studio/Cam1".
         if ((path != null) && (path.length() > 0) && (!path.equals("/"))) {
            text = path + "/" + b.getFriendlyName();
         } else {
            text = b.getFriendlyName();
         }
         tooltip = text;

         // Else, if value is a string
      } else if (value instanceof String) {
         // Stays empty for models other than ChannelTableModel, which makes every "text", "others"
         // and "video" check below false.
         String section = "";
         if (table.getModel() instanceof ChannelTableModel) {
            section = ((ChannelTableModel)table.getModel()).getColumnSectionId(column);
         }

         // Set text to friendly name of URI
         String uri = (String) value;
         // An empty URI leaves text null, so the cell is blank; a non-empty URI with no friendly
         // name shows the missing-equipment text in red.
         if (uri.length() != 0) {
            // See if this is a known entity
            String friendlyName = SystemHelper.getFriendlyName(uri);
            if (friendlyName != null) {
               text = friendlyName;
            } else {
               setForeground(Color.RED);
               text = JGraphEditorResources.getString("system.missing_piece_of_equipment");
            }
         }

         // Set tooltip to full friendly name of URI
         if (SystemHelper.isStaticUri(uri) || SystemHelper.isGatewayUri(uri)) {
            // Static and gateway URIs use the short friendly name as the tooltip; other URIs get
            // the full friendly name.
            tooltip = SystemHelper.getFriendlyName(uri);
         } else {
            tooltip = SystemHelper.getFullFriendlyName(uri);
         }

         // If it's a static uri in the library, emphasize it, else set text back to plain
         Font font;
         // The font is set in both branches, so an italic font from a previous cell does not carry
         // over.
         if (SystemHelper.isStaticUri(uri) && (!"others".equals(section))) {
            font = getFont().deriveFont(Font.ITALIC);
         } else {
            font = getFont().deriveFont(Font.PLAIN);
         }
         setFont(font);

         // Don't try to validate static URIs in the text or others sections
         if( (!SystemHelper.isStaticUri(uri) || (!"text".equals(section) && !"others".equals(section))) ) {
            // Uri is invalid, set foreground to red (for text)
            if (!SystemHelper.isValidUri(section, uri)) {
               // Validation is skipped only for static URIs in the "text" and "others" sections;
               // every other URI that fails the check for its section turns red.
               setForeground(Color.RED);
            }

            // find searches anywhere in the URI, and the card pattern is tried before the router
            // pattern. For example ".../data/master/2/card/av5/x" gives videoMatch
            // "/data/master/2/card/av5".
            videoUriMatcher.reset(uri);
            routerVideoUriMatcher.reset(uri);

            String videoMatch = null;
            if (videoUriMatcher.find()) {
               videoMatch = videoUriMatcher.group();
            } else if (routerVideoUriMatcher.find()) {
               videoMatch = routerVideoUriMatcher.group();
            }

            // If it's a video, display the frame number
            if (videoMatch != null) {
               boolean matches = false;

               ChannelTableModel model = (ChannelTableModel)table.getModel();
               // Scans every column whose data type is "video" in this row. It counts as matched
               // when that cell's value ends with videoMatch, which includes this cell when it
               // sits in a video column.
               for( int i=0; i<model.getColumnCount(); i++ ) {
                  String columnSection = model.getColumnType(i).getDataType();
                  if( "video".equals(columnSection) ) {
                     Object uriAtRow = model.getValueAt(row, i);
                     if( uriAtRow != null && uriAtRow.toString().endsWith(videoMatch) ) {
                        matches = true;
                        break;
                     }
                  }
               }
               
               // false makes paintIcon fill the icon background orange.
               icon.setMatches(matches);

               // This pattern allows text after "video", unlike the matcher's. Group 3 of the
               // router matcher is the source number shown in the icon.
               if (uri.matches("agent.9000://local/(.*)/level(\\d+)/source(\\d+)/video(.*)")) {
                  icon.setFrameNumber(null);
                  icon.setCardNumber(null);
                  icon.setVideoNumber(null);
                  icon.setSourceNumber(routerVideoUriMatcher.group(3));
                  setIcon(icon);
                  if ("video".equals(section)) {
                     setHorizontalAlignment(CENTER);
                     // Override the text, if we have a label
                     try {
                        // Group 1 is the device name with "%20" turned back into spaces; the
                        // one-based source number from group 3 becomes zero-based for the label
                        // lookup.
                        String deviceName = routerVideoUriMatcher.group(1).replaceAll("%20", " ");
                        int levelNumber = Integer.parseInt(routerVideoUriMatcher.group(2));
                        int sourceNumber = Integer.parseInt(routerVideoUriMatcher.group(3)) - 1;

                        String label = null;
                        try {
                           label = SystemFile.getInstance().getICRouterManager()
                                             .getLogicalRouter(deviceName)
                                             .getLevel(levelNumber)
                                             .getSourceLabel(sourceNumber);
                        } catch (Exception e) {
                           // No label available
                        }
                        // The label replaces the text only when it is non-empty and differs from
                        // the plain source number. Source 5 labelled "5" keeps the friendly name;
                        // any lookup failure leaves label null.
                        if (label != null && label.length() > 0 && !label.equals(Integer.toString(sourceNumber+1))) {
                           text = label;
                        }
                     } catch (Exception e) {
                        // Reached when parseInt fails, for example on a level number too large for
                        // an int.
                        logger.error("Unable to get label.", e);
                     }
                  }
                  // Only the matched router part is validated, so text after "video" does not
                  // affect it; an invalid source draws the icon text in red.
                  if (!SystemHelper.isValidUri("video", routerVideoUriMatcher.group())) {
                     // Router source is not valid
                     icon.setError(true);
                  }
               } else {
                  // Only the URI up to the end of the card match is converted and parsed. A
                  // friendly name "Frame B / INPUT C / Video 3" yields frame B, card C and video
                  // 3.
                  String friendlyPart = SystemHelper.getFullFriendlyName(uri.substring(0, videoUriMatcher.end()));
                  videoFriendlyNameMatcher.reset(friendlyPart);
                  if (videoFriendlyNameMatcher.find()) {
                     String frame = videoFriendlyNameMatcher.group(1);
                     String card = videoFriendlyNameMatcher.group(2);
                     String video = videoFriendlyNameMatcher.group(3);

                     icon.setCardNumber(card);
                     icon.setVideoNumber(video);
                     
                     // The frame prefix appears only in video-section columns, which also widens
                     // the icon to the expansion width.
                     if ("video".equals(section)) {
                        icon.setFrameNumber(frame);
                        setHorizontalAlignment(CENTER);
                     } else {
                        icon.setFrameNumber(null);
                     }

                     setIcon(icon);
                  } else {
                     // When the friendly name does not parse, only video columns get an icon: card
                     // "?" and the av number from the URI padded to two digits, so "av5" shows
                     // "?05" in red.
                     if ("video".equals(section)) {
                        icon.setCardNumber("?");
                        String videoStr = videoUriMatcher.group(2);
                        if (videoStr.length() < 2) {
                           videoStr = "0" + videoStr;
                        }
                        icon.setVideoNumber(videoStr);
                        setHorizontalAlignment(CENTER);
                        icon.setError(true);
                        setIcon(icon);
                     }
                  }
               }
            }
         }
      }

      // Set text
      setValue(text);

      // Set tooltip
      if ((tooltip != null) && (tooltip.trim().length() == 0)) {
         // A blank tooltip becomes null, so Swing shows no tooltip for the cell.
         tooltip = null;
      }
      setToolTipText(tooltip);

      return c;
   }

   /**
    * Its height follows the renderer's height, and its width depends on which numbers are set.
    */
   private class ChannelIcon implements Icon {
      private static final int BASE_WIDTH = 4;
      private static final int DIGIT_WIDTH = 6;

      private static final int VIDEO_ONLY_ICON_WIDTH = BASE_WIDTH + 2*DIGIT_WIDTH;
      private static final int NORMAL_ICON_WIDTH = 24;
      private static final int EXPANSION_ICON_WIDTH = 49;

      private String cardNumber;
      private String videoNumber;
      private String frameNumber;
      private String sourceNumber;
      private boolean matches = true;
      private boolean selected = false;
      private boolean error = false;

      public int getIconHeight() {
         return getHeight();
      }

      /**
       * A router source is 4 plus 6 per digit ("12" gives 16). Otherwise the width is 16 without a
       * card, 24 with a card but no frame, and 49 with a frame.
       */
      public int getIconWidth() {
         if (sourceNumber != null) {
            return BASE_WIDTH + sourceNumber.length()*DIGIT_WIDTH;
         } else if (cardNumber == null) {
            return VIDEO_ONLY_ICON_WIDTH;
         } else if (frameNumber == null) {
            return NORMAL_ICON_WIDTH;
         } else {
            return EXPANSION_ICON_WIDTH;
         }
      }
      
      /**
       * Frame "B" gives the prefix "FRB-"; a null frame adds nothing.
       */
      private String getExpansionPrefix() {
         if (frameNumber == null) {
            return "";
         } else {
            return "FR" + frameNumber + "-";
         }
      }

      /**
       * Draws one pixel down, shrunk by 2 and 3 to fit the cell: an orange fill when unmatched,
       * then the border, then source, prefix, card and video, as in "FRB-C3". The caller's color
       * is restored at the end.
       */
      public void paintIcon(Component c, Graphics g, int x, int y) {
         Color color = g.getColor();

         int x2 = x;
         int y2 = y+1;
         int width = getIconWidth()-2;
         int height = getIconHeight()-3;

         if (!isMatches()) {
            // Fill background to indicate unmatching link
            g.setColor(Color.ORANGE);
            g.fillRect(x2, y2, width, height);
         }

         g.setColor(isSelected() ? Color.DARK_GRAY.brighter() : Color.LIGHT_GRAY);
         g.drawRect(x2, y2, width, height);

         StringBuffer sb = new StringBuffer();
         sb.append(getSourceNumber());
         sb.append(getExpansionPrefix());
         sb.append(getCardNumber());
         sb.append(getVideoNumber());

         g.setColor(isError() ? Color.RED : Color.BLACK);
         g.drawString(sb.toString(), x + 2, getIconHeight() - 3);

         g.setColor(color);
      }

      /**
       * The card, video and source getters return "" for null, so the text never contains "null".
       * getFrameNumber returns the raw value, which getExpansionPrefix and getIconWidth test for
       * null.
       */
      public String getCardNumber() {
         return (cardNumber == null ? "" : cardNumber);
      }

      public void setCardNumber(String cardNumber) {
         this.cardNumber = cardNumber;
      }

      public String getVideoNumber() {
         return (videoNumber == null ? "" : videoNumber);
      }

      public void setVideoNumber(String videoNumber) {
         this.videoNumber = videoNumber;
      }

      public boolean isMatches() {
         return matches;
      }

      public void setMatches(boolean matches) {
         this.matches = matches;
      }

      public boolean isSelected() {
         return selected;
      }

      public void setSelected(boolean selected) {
         this.selected = selected;
      }

      public String getFrameNumber() {
         return frameNumber;
      }

      public void setFrameNumber(String frameNumber) {
         this.frameNumber = frameNumber;
      }

      public boolean isError() {
         return error;
      }

      public void setError(boolean error) {
         this.error = error;
      }

      public String getSourceNumber() {
         return (sourceNumber == null ? "" : sourceNumber);
      }

      public void setSourceNumber(String sourceNumber) {
         this.sourceNumber = sourceNumber;
      }
   }
}
