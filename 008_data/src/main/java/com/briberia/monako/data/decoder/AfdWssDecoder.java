package com.briberia.monako.data.decoder;

import com.briberia.monako.data.types.AFD;
import com.briberia.monako.data.types.AspectRatio;

/**
 * Maps an AFD or WSS code and the display aspect ratio to a cropping and a position, all in
 * percent. Any combination without a rule gets no cropping and position (0, 0, 100, 100).
 */
public class AfdWssDecoder {
  /**
   * This is 100/14. A 14:9 picture spanning a 4:3 width is (4/3)/(14/9) = 85.7% tall, which leaves
   * (100 - 85.7)/2 = 7.14 per edge.
   */
  private static final float _7_14 = 7.142857f;
  /**
   * This is each bar when 16:9 spans a 4:3 width (75% tall), or when 4:3 spans a 16:9 height (75%
   * wide).
   */
  private static final float _12_5 = 25.0f/2;
  /**
   * 14:9 spanning a 16:9 height is 14/16 = 87.5% wide, which leaves 6.25 per side.
   */
  private static final float _6_25 = 100.0f/16;
  /**
   * This is 100/7, the single band under a top-aligned 14:9 picture in 4:3: 100 - 85.7.
   */
  private static final float _14_3 = 14.285714f;
  /**
   * This is the extent left for 16:9 in 4:3, or 4:3 in 16:9, once both 12.5 bars are removed.
   */
  private static final int _75 = 75;
  private static final float _87_5 = 87.5f;
  private static final float _85_7 = 85.71429f;
  private static final int _25 = 25;
  
  public static VideoRatioInfo decodeAFD(AFD afdCode, AspectRatio aspectRatio) {
    VideoRatioInfo videoRatioInfo = new VideoRatioInfo();
    // This check must come before the switches, because switching on a null enum throws
    // NullPointerException. aspectRatio is read only after this check, so it may be null only
    // together with a null code.
    if (afdCode==null) {
      videoRatioInfo.setCropping(0,0,0,0);
      videoRatioInfo.setPosition(0, 0, 100, 100);
    }
    else if (aspectRatio.equals(AspectRatio._4_3)) {
      switch (afdCode) {
        //=========================================
        // ACTIONS FOR 4/3 FORMATS

        // A small black margin on the top and bottom edges +
        // 16:9 picture aligned to the top of the container
        case WSS_LETTERBOX_16_9_TOP:
        case AFD_LETTERBOX_16_9_TOP_IN_4_3_FRAME:
          videoRatioInfo.setCropping(0, 0, 0, 0);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // A small black margin on the top and bottom edges +
        // 14:9 picture aligned to the top of the container
        case WSS_LETTERBOX_14_9_TOP:
        case AFD_LETTERBOX_14_9_TOP_IN_4_3_FRAME:
          videoRatioInfo.setCropping(0, 0, 0, 0);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // A small black margin on the top and bottom edges +
        // 16:9 picture center aligned
        case WSS_LETTERBOX_16_9_CENTRE:
        case AFD_LETTERBOX_16_9_CENTER_IN_4_3_FRAME:
        case AFD_LETTERBOX_GREATER_THAN_16_9_CENTER_IN_4_3_FRAME:
        case WSS_LETTERBOX_GREATER_THAN_16_9_CENTRE:
          videoRatioInfo.setCropping(0, 0, 0, 0);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // A small black margin on the top and bottom edges +
        // 14:9 picture center aligned
        case WSS_LETTERBOX_14_9_CENTRE:
        case AFD_LETTERBOX_14_9_CENTER_IN_4_3_FRAME:
          videoRatioInfo.setCropping(0, 0, 0, 0);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // A small black margin on the top and bottom edges +
        // 16:9 SP 4:3 picture center aligned
        case AFD_LETTERBOX_16_9_SP_4_3_IN_4_3_FRAME:
          // 12.5 on every edge keeps the central 75% in both directions.
          videoRatioInfo.setCropping(_12_5, _12_5, _12_5, _12_5);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // A small black margin on the top and bottom edges +
        // 16:9 SP 14:9 picture center aligned
        case AFD_LETTERBOX_16_9_SP_14_9_IN_4_3_FRAME:
          // 6.25 on every edge keeps the central 87.5% in both directions.
          videoRatioInfo.setCropping(_6_25, _6_25, _6_25, _6_25);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // Full frame picture
        case WSS_FULL_FORMAT_4_3:
        case WSS_FULL_FORMAT_14_9_CENTRE:
        case AFD_FULL_FRAME_4_3_IN_4_3_FRAME:
        case AFD_FULL_FRAME_4_3_IN_4_3_FRAME_2:
        case AFD_FULL_FRAME_4_3_SP_14_9_IN_4_3_FRAME:
          videoRatioInfo.setCropping(0, 0, 0, 0);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        //=========================================
        // ACTIONS FOR 16/9 FORMATS

        // 16:9 within a 4:3 container: Full frame picture
        case WSS_FULL_FORMAT_16_9_ANAMORPHIC:
        case AFD_LETTERBOX_GREATER_THAN_16_9_CENTER_IN_16_9_FRAME:
        case AFD_FULL_FRAME_16_9_IN_16_9_FRAME:
        case AFD_FULL_FRAME_16_9_IN_16_9_FRAME_2:
        case AFD_FULL_FRAME_16_9_IN_16_9_FRAME_3:
          videoRatioInfo.setCropping(0, 0, 0, 0);
          // 12.5 + 75 + 12.5 = 100, so the picture sits centred at 16:9 height within the 4:3
          // display.
          videoRatioInfo.setPosition(0, _12_5, 100, _75);
          break;

        // Full frame 16:9 picture center aligned, within a lower ratio container
        case AFD_PILLARBOX_4_3_CENTER_IN_16_9_FRAME:
          videoRatioInfo.setCropping(_12_5, 0, _12_5, 0);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // Small Black margin in left and right + 4:3 picture center aligned
        case AFD_FULL_FRAME_16_9_SP_4_3_IN_16_9_FRAME:
        case AFD_PILLARBOX_4_3_SP_14_9_IN_16_9_FRAME:
          videoRatioInfo.setCropping(_12_5, 0, _12_5, 0);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // Small Black margin in left and right + 14:9 picture center aligned
        case AFD_FULL_FRAME_16_9_SP_14_9_IN_16_9_FRAME:
        case AFD_PILLARBOX_14_9_CENTER_IN_16_9_FRAME:
        case AFD_PILLARBOX_14_9_CENTER_IN_16_9_FRAME_2:
          videoRatioInfo.setCropping(_6_25, 0, _6_25, 0);
          // 7.14 + 85.7 + 7.14 = 100 places a 14:9 band, while the 6.25 crops trim the 16:9 source
          // to 14:9.
          videoRatioInfo.setPosition(0, _7_14, 100, _85_7);
          break;

        default:
          videoRatioInfo.setCropping(0,0,0,0);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;
      }
    } else if (aspectRatio.equals(AspectRatio._16_9)) {
      switch (afdCode) {
        // Full frame picture
        case WSS_FULL_FORMAT_16_9_ANAMORPHIC:
        case AFD_FULL_FRAME_16_9_IN_16_9_FRAME:
        case AFD_FULL_FRAME_16_9_IN_16_9_FRAME_2:
        case AFD_FULL_FRAME_16_9_IN_16_9_FRAME_3:
          videoRatioInfo.setCropping(0, 0, 0, 0);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // 16:9 within a 4:3 container: Full frame picture / copy/pixel repeat
        case WSS_FULL_FORMAT_4_3:
        case AFD_FULL_FRAME_4_3_IN_4_3_FRAME:
        case AFD_FULL_FRAME_4_3_IN_4_3_FRAME_2:
          videoRatioInfo.setCropping(0, 0, 0, 0);
          // 12.5 + 75 + 12.5 = 100 across the first and third values, so the 4:3 picture occupies
          // the central 75% of the 16:9 width.
          videoRatioInfo.setPosition(_12_5, 0, _75, 100);
          break;

        // A small black margin on the top and bottom edges +
        // 16:9 picture center aligned
        case WSS_LETTERBOX_16_9_CENTRE:
        case WSS_LETTERBOX_GREATER_THAN_16_9_CENTRE:
        case AFD_LETTERBOX_16_9_CENTER_IN_4_3_FRAME:
        case AFD_LETTERBOX_GREATER_THAN_16_9_CENTER_IN_4_3_FRAME:
        case AFD_LETTERBOX_16_9_SP_4_3_IN_4_3_FRAME:
        case AFD_LETTERBOX_16_9_SP_14_9_IN_4_3_FRAME:
          // Cropping the 12.5 bars above and below a 16:9 picture carried in 4:3 lets it fill the
          // 16:9 display.
          videoRatioInfo.setCropping(0, _12_5, 0, _12_5);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // A small black margin on the top and bottom edges +
        // 14:9 picture center aligned.
        case WSS_LETTERBOX_14_9_CENTRE:
        case WSS_FULL_FORMAT_14_9_CENTRE:
        case AFD_LETTERBOX_14_9_CENTER_IN_4_3_FRAME:
        case AFD_FULL_FRAME_4_3_SP_14_9_IN_4_3_FRAME:
          videoRatioInfo.setCropping(0, _7_14, 0, _7_14);
          // Cropping 7.14 removes the 14:9-in-4:3 bars, and the 14:9 result is placed in the
          // central 87.5%, with 6.25 on each side.
          videoRatioInfo.setPosition(_6_25, 0, _87_5, 100);
          break;

        // A small black margin on the top +
        // 16:9 picture aligned to the top of the container
        case WSS_LETTERBOX_16_9_TOP:
        case AFD_LETTERBOX_16_9_TOP_IN_4_3_FRAME:
          // A top-aligned 16:9 picture leaves its whole 25 band at one edge instead of 12.5 at
          // each.
          videoRatioInfo.setCropping(0, 0, 0, _25);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // A small black margin on the top +
        // 14:9 picture aligned to the top of the container
        case WSS_LETTERBOX_14_9_TOP:
        case AFD_LETTERBOX_14_9_TOP_IN_4_3_FRAME:
          // This is like the centred 14:9 case, but the whole 14.3 band sits at one edge.
          videoRatioInfo.setCropping(0, 0, 0, _14_3);
          videoRatioInfo.setPosition(_6_25, 0, _87_5, 100);
          break;

        // Full frame 4:3 picture center aligned in a higher ratio container.
        case AFD_PILLARBOX_4_3_CENTER_IN_16_9_FRAME:
          videoRatioInfo.setCropping(0, 0, 0, 0);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // Full frame 14:9 picture center aligned in a higher ratio container.
        case AFD_PILLARBOX_14_9_CENTER_IN_16_9_FRAME:
        case AFD_PILLARBOX_14_9_CENTER_IN_16_9_FRAME_2:
          videoRatioInfo.setCropping(0, 0, 0, 0);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // Full frame 4:3 picture center aligned in a higher ratio container + 14:9 inside
        case AFD_PILLARBOX_4_3_SP_14_9_IN_16_9_FRAME:
          // 7.14 on every edge keeps the central 85.7% in both directions.
          videoRatioInfo.setCropping(_7_14, _7_14, _7_14, _7_14);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        // Full Frame 16:9 picture center aligned within a lower ratio container
        case AFD_FULL_FRAME_16_9_SP_4_3_IN_16_9_FRAME:
        case AFD_FULL_FRAME_16_9_SP_14_9_IN_16_9_FRAME:
          videoRatioInfo.setCropping(0, 0, 0, 0);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;

        default:
          videoRatioInfo.setCropping(0, 0, 0, 0);
          videoRatioInfo.setPosition(0, 0, 100, 100);
          break;
      }
    } else {
      videoRatioInfo.setCropping(0, 0, 0, 0);
      videoRatioInfo.setPosition(0, 0, 100, 100);
    }
    return videoRatioInfo;
  }
}
