package com.briberia.icontrol.common.gui.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.AttributedString;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * Fancy gradient ToggleButtonUI. This has 
 * to override paint,paintButtonPressed and paintText. 
 * <br><br>
 * Also, this one differs from the normal buttons a bit, it does not clip 
 * gradient the sharp edges. This means it has to manually allocate or create 
 * the shapes in order to fill them.
 */
public class J2dToggleButtonUI extends BasicToggleButtonUI {
    int w,h;
    
    int mid;
    
    int corner = 10;
    int bW = 3;    
    
    Color unpressedC = new Color(61, 61, 61);
    Color pressedC;
    
    RoundRectangle2D.Double rectMain;
    RoundRectangle2D.Double outRect;
    Paint gpMain;
    
    Rectangle2D.Double rectTop;
    Rectangle2D.Double rectBottom;
    Rectangle2D.Double rectLeft;
    Rectangle2D.Double rectRight;        
    
    Paint gpTop;
    Paint gpBottom;
    Paint gpLeft;
    Paint gpRight;    
    Paint outRectPaint;
    
    Area areaTL;
    Area areaTR;
    Area areaBL;
    Area areaBR;
    
    Paint gpTL;
    Paint gpTR;
    Paint gpBL;
    Paint gpBR;
    
    Map mapText = new Hashtable();
    int bottomOffset;
    int leftOffset;
    
    boolean pressed = false;
    
    Color cText, cTextPressed;
    
    /**
     * Constructor for this UI class. This UI class is similar to the button 
     * one, but it allows for an offset and corner.
     * 
     * @param corner Corner arc width, you might want this the same or similar 
     * to that of the border.
     * @param borderWidth Border size.
     * @param fntSize Font size.
     * @param bottomOffset Offset for the bottom.
     * @param leftOffset Offset from the left side.
     * 
     */
    public J2dToggleButtonUI(int corner, int borderWidth,  
            float fntSize, int bottomOffset,int leftOffset)
    {
        this.corner = corner;
        // mid is the corner radius in whole pixels: corner 15 gives 7.
        mid = this.corner/2;
        bW = borderWidth;
        
        //add a default text attribute for the color
        mapText.put(TextAttribute.FAMILY,"SansSerif");
        
        
        cText = Color.white;
        cTextPressed = cText.darker();
        
        mapText.put(TextAttribute.FOREGROUND,cText);
        
        mapText.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD);
                        
        mapText.put(TextAttribute.SIZE,new Float(fntSize));
        
        this.bottomOffset = bottomOffset;
        this.leftOffset = leftOffset;
                                
        // This holds until setColors replaces it.
        pressedC = unpressedC.darker().darker();
    }      
    
    /**
     * Does nothing; use {@link #setColors(Color, Color)} instead.
     * 
     * @param c Ignored.
     */
    public void setPressedColor(Color c) {
        
    }
    
    /**
     * Does nothing; use {@link #setColors(Color, Color)} instead.
     * 
     * @param c Ignored.
     */
    public void setUnpressedColor(Color c) {
       
    }
    
    /**
     * Sets the colors for when the button has been pressed and when it hasnt been pressed.
     * 
     * @param pressed The color to use when button has been pressed.
     * @param unpressed The color to use when the button has not been pressed.
     */
    public void setColors(Color pressed, Color unpressed) {
        this.pressedC = pressed;
        this.unpressedC = unpressed;        
    }
    
    /**
     * Add a text attribute.
     * 
     * @see TextAttribute
     */
    public void addTextAttribute(Object key, Object val){
        mapText.put(key,val);
        // The pressed text color follows the foreground, one step darker. A FOREGROUND value must
        // be a Color or the cast throws.
        if(key.equals(TextAttribute.FOREGROUND)) {
            cText = (Color) val;
            cTextPressed = cText.darker();
        }
    }
    
    /**
     * Remove a text attribute object from the map.
     * 
     * @param key The attribute key used for the color(s) and etc.
     */
    public Object removeTextAttribute(Object key){
        return mapText.remove(key);
    }
    
    /**
     * Centred on measured bounds, ignoring textRect. For height 30 and text height 10 the baseline
     * is 10 + 10 = 20, minus bottomOffset. x is centred the same way, plus leftOffset.
     */
    @Override    
    protected void paintText(Graphics g, AbstractButton c, Rectangle textRect,
            String text) {
        String txt = c.getText();
        AttributedString as = new AttributedString(txt, mapText);
        FontRenderContext frc = new FontRenderContext(null,true,true);
        TextLayout tl = new TextLayout(txt,mapText,frc);		
        Rectangle2D bounds = tl.getBounds();
                
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);        
        
        g.drawString(as.getIterator(), 
                (int)((c.getWidth()-bounds.getWidth())/2) + (int) leftOffset,
                (int) ((c.getHeight()-bounds.getHeight())/2+bounds.getHeight())
                - bottomOffset );
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    } 
    
    /**
     * Unlike the AbstractButton overload, this draws at the layout rectangle rather than centring.
     */
    protected void paintText(Graphics g, JComponent c, Rectangle textRect,
            String text) {
        AttributedString as = new AttributedString(text,mapText);
        g.drawString(as.getIterator(), textRect.x + leftOffset, textRect.y + 
                textRect.height - bottomOffset);
    }
           
    private void createGradientPaints()
    {        
        //the pressed look uses the pressed color
        Color basicColor = pressed ? pressedC : unpressedC;
        
        Color xx = basicColor.darker().darker();
        
        if (!pressed){
            // The main gradient runs 10 px past each edge, so its extreme colors fall outside the
            // button.
            gpMain = new GradientPaint(-10, -10, basicColor, 
                    w+10, h+10, basicColor.darker());

            gpTop = new GradientPaint(mid, 0, basicColor.brighter(), 
                    w, 0, xx);

            gpLeft = new GradientPaint(0, 0, basicColor.brighter(), 
                    0, h, xx);            

            gpBottom = new GradientPaint(mid, h-mid, xx, 
                    w, h-mid, xx.darker());

            gpRight = new GradientPaint(w-bW, 0, xx, 
                    w-bW, h-mid, xx);            

            gpTL = basicColor.brighter();            
            
            //arguments: initPoint initColor finalPoint finalColor cyclic
            gpBL = new GradientPaint(0, h-mid, xx, mid, h, xx, true);

            gpBR = xx.darker();

            //opposite to BL
            gpTR = new GradientPaint(w-mid,0,xx,w,mid,xx,true);

            outRectPaint = basicColor;            
        }
        else{
            
            outRectPaint = Color.red;
            
            gpMain = new GradientPaint(-10, -10, 
                    basicColor.darker(), 
                    w+10, h+10, 
                    basicColor.brighter());

            gpTop = new GradientPaint(mid,0,
                    xx.darker(),
                    w-mid,0,xx);

            gpBottom = new GradientPaint(mid,0,
                    xx,
                    w,0,basicColor);

            gpLeft = new GradientPaint(0,mid,
                    xx,
                    0,h-mid,xx);

            gpRight = new GradientPaint(w,0,
                    xx,
                    w,h,basicColor);


            gpTL = xx.darker();            
            gpBL = new GradientPaint(0, h-mid, xx, mid, h, xx, true);
            gpBR = basicColor;
            gpTR = new GradientPaint(w-mid,0,xx,w,mid,xx,true);
        }
    }
    
    public void setDimensions(int _w, int _h) {
        w = _w;
        h = _h;        
        
        rectMain = new RoundRectangle2D.Double(0, 0, 
                w, h, corner, corner);        
        
        // outRect is shifted one pixel right and down.
        outRect = new RoundRectangle2D.Double(1, 1, 
                w, h, corner, corner);    
        
        //straight border edges between the rounded corners
        rectTop = new Rectangle2D.Double(mid, 0, 
                w-corner, bW);
        
        rectLeft = new Rectangle2D.Double(0, mid, 
                bW, h-corner);
        
        rectBottom = new Rectangle2D.Double(mid, h-bW, 
                w-corner, bW);
        
        rectRight = new Rectangle2D.Double(w-bW, mid, 
                bW, h-corner);
                
        //top left
        Arc2D.Double arcOut = new Arc2D.Double();
        // Each corner is a quarter ring: a pie of radius mid minus a pie of radius mid - bW. The
        // ring has that width only while bW is less than mid. The start angles are 90, 180, 270
        // and 0 for top-left, bottom-left, bottom-right and top-right.
        arcOut.setArcByCenter(mid, mid, 
                mid, 90, 90, Arc2D.PIE);

        //top left inside arc
        Arc2D.Double arcIn = new Arc2D.Double();
        arcIn.setArcByCenter(mid, mid, 
                mid-bW, 90, 90, Arc2D.PIE);      

        //cut the inner arc out of the outer one to get the corner border
        areaTL = new Area(arcOut);
        areaTL.subtract(new Area(arcIn));

        //bottom left
        arcOut = new Arc2D.Double();
        arcOut.setArcByCenter(mid, h-mid, mid, 180, 90, Arc2D.PIE);

        arcIn = new Arc2D.Double();
        arcIn.setArcByCenter(mid, h-mid, mid-bW, 180, 90, Arc2D.PIE);

        areaBL = new Area(arcOut);
        areaBL.subtract(new Area(arcIn));

        //bottom right        
        arcOut = new Arc2D.Double();
        arcOut.setArcByCenter(w-mid, h-mid, mid, 270, 90, Arc2D.PIE);

        arcIn = new Arc2D.Double();
        arcIn.setArcByCenter(w-mid, h-mid, mid-bW, 270, 90, Arc2D.PIE);

        areaBR = new Area(arcOut);
        areaBR.subtract(new Area(arcIn));

        //top right        
        arcOut = new Arc2D.Double();
        arcOut.setArcByCenter(w-mid, mid, mid, 0, 90, Arc2D.PIE);

        arcIn = new Arc2D.Double();
        arcIn.setArcByCenter(w-mid, mid, mid-bW, 0, 90, Arc2D.PIE);

        areaTR = new Area(arcOut);
        areaTR.subtract(new Area(arcIn));        
    }
    
    /**
     * The body is filled first, then the edges, then the corners, so the border lies on top of the
     * body.
     */
    private void fillIt(Graphics g, JComponent c)
    {
        Graphics2D g2D = (Graphics2D)g;
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                
        g2D.setPaint(gpMain);
        g2D.fill(rectMain);
        
        g2D.setPaint(gpTop);
        g2D.fill(rectTop);
        
        g2D.setPaint(gpLeft);
        g2D.fill(rectLeft);
        
        g2D.setPaint(gpBottom);
        g2D.fill(rectBottom);
        
        g2D.setPaint(gpRight);
        g2D.fill(rectRight);
        
        g2D.setPaint(gpTL);
        g2D.fill(areaTL);
        
        g2D.setPaint(gpBL);
        g2D.fill(areaBL);
        
        g2D.setPaint(gpBR);
        g2D.fill(areaBR);
        
        g2D.setPaint(gpTR);
        g2D.fill(areaTR);
                               
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    }
    
    @Override
    public void paint(Graphics g, JComponent c) {
        // BasicToggleButtonUI.paint calls paintButtonPressed when the button is pressed or
        // selected. So the unpressed look is always drawn here first, and text color and paints
        // are reset on each paint.
        pressed = false;
        mapText.put(TextAttribute.FOREGROUND,cText);
        createGradientPaints();
        /*for J2dToggleButtons, you must override paint otherwise the 
         * painting will not work.
         */
        fillIt(g,c);
        super.paint(g, c);
    }

    @Override
    /**
     * You must override paint button as well, we are doing manual clipping :(
     */
    protected void paintButtonPressed(Graphics g,AbstractButton b) {
        // The text color is switched before super.paint goes on to draw the text, so pressed text
        // is darker.
        pressed = true;
        mapText.put(TextAttribute.FOREGROUND,cTextPressed);
        createGradientPaints();
        fillIt(g,b);
        super.paintButtonPressed(g,b);
    } 
    
}
