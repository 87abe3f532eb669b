package com.briberia.icontrol.common.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Transfer curve of a dynamics processor drawn in dB: expander, compressor, limiter and an
 * optional bypass diagonal, all scaled so that maxDB's magnitude fills the smaller side of the
 * component.
 */
public class AudioCompressorLimiter extends JComponent {

    private static final Color BYPASS_COLOR = Color.PINK;

    private static final Color LIMITER_COLOR = Color.RED;

    private static final Color COMPRESSOR_COLOR = Color.YELLOW;

    private static final Color EXPANDER_COLOR = Color.GREEN;

    private static final Color NORMAL_COLOR = Color.WHITE;

    private int minDB;

    /**
     * Only the absolute value is used when painting, so the default of -80 gives an 80 dB span.
     */
    private int maxDB = -80;

    private int gainValue;

    private int limiterValue;

    private int compressorValue;

    private int expanderValue;

    private double compressorRatio = 1.0;

    private double expanderRatio = 1.0;

    private boolean bypass;

    public AudioCompressorLimiter() {
        setBackground(Color.BLACK);
        setOpaque(true);
        setUI(new UI());
    }

    public void setMinDB(int minDB) {
        this.minDB = minDB;
    }

    public int getMinDB() {
        return minDB;
    }

    public void setMaxDB(int maxDB) {
        this.maxDB = maxDB;
    }

    public int getMaxDB() {
        return maxDB;
    }

    public void setGainValue(int gainValue) {
        this.gainValue = gainValue;
    }

    public int getGainValue() {
        return gainValue;
    }

    public void setLimiterValue(int limiterValue) {
        this.limiterValue = limiterValue;
    }

    public int getLimiterValue() {
        return limiterValue;
    }

    public void setCompressorValue(int compressorValue) {
        this.compressorValue = compressorValue;
    }

    public int getCompressorValue() {
        return compressorValue;
    }

    public void setExpanderValue(int expanderValue) {
        this.expanderValue = expanderValue;
    }

    public int getExpanderValue() {
        return expanderValue;
    }

    public void setCompressorRatio(double ratio) {
        compressorRatio = ratio;
    }

    public double getCompressorRatio() {
        return compressorRatio;
    }

    public void setExpanderRatio(double ratio) {
        expanderRatio = ratio;
    }

    public double getExpanderRatio() {
        return expanderRatio;
    }

    public void setBypass(boolean b) {
        bypass = b;
    }

    public boolean isBypass() {
        return bypass;
    }

    class UI extends ComponentUI {

        public void paint(Graphics g, JComponent c) {
            // Skipping a zero-sized component avoids drawing with a zero pixel-per-dB scale.
            if (c.getWidth() == 0 || c.getHeight() == 0) {
                return;
            }
            super.paint(g, c);
            Graphics2D g2D = (Graphics2D)g;
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            int mx = Math.abs(maxDB); //should be a positive value
            // If maxDB is zero, mx is zero and this divides by zero; for example a 160 x 200
            // component with maxDB -80 gives 2 pixels per dB.
            double dbDim = (double)(Math.min(c.getWidth(), c.getHeight())) / (double)mx; //get pix/db ratio
            
            g2D.setColor((Color.GRAY));

            /*
            Expander part, case is not draw outside {0,mx}
            Vertical line followed by horizontal line
            bottomLine := vertical line
            topLine := horizontal line
            */
            double yExp = expanderValue - maxDB;
            double xExpT = yExp;
            double yExpT = yExp + gainValue;
            // The expander segment drops from its top point with slope expanderRatio; a zero ratio
            // makes this infinite.
            double xExpB = xExpT - (yExpT / expanderRatio);
            double yExpB = 0.0;
            if (xExpB < 0.0) {
                // Clipping at x = 0 moves the bottom point up the slope so the line stays inside
                // the plot, for example xExpB -5 with ratio 2 becomes (0, 10).
                yExpB = -xExpB * expanderRatio;
                xExpB = 0.0;
            }

            
            /*
            Compressor part, case is not draw outside {0,mx}
            Vertical line followed by horizontal line
            bottomLine := vertical line
            topLine := horizontal line
            */
            
            double yComp = mx + compressorValue;
            double xCompB = yComp;
            double yCompB = yComp + gainValue;
            // Walking right from the compressor's bottom point to y = mx at 1/compressorRatio dB
            // out per dB in; a ratio of 4 with 10 dB headroom reaches 40 dB further right.
            double xCompT = xCompB + (mx - yCompB) * compressorRatio;
            double yCompT = mx;
            if (xCompT > mx) {
                // Clipping at x = mx lowers the top point along the same slope so it stays on the
                // right edge.
                yCompT = mx - (xCompT - mx) / compressorRatio;
                xCompT = mx;
            }
            
            // Draw expander
            Point pTExp = convert(xExpT, yExpT, dbDim, c.getHeight());
            Point pBExp = convert(xExpB, yExpB, dbDim, c.getHeight());
            g2D.setPaint(EXPANDER_COLOR);
            g2D.drawLine(pTExp.x, pTExp.y, pBExp.x, pBExp.y);
            
            double yLimiter = -1.0;
            double xLimiterB = -1.0;
            double yLimiterB = -1.0;
                          
            // A negative limiter value means the limiter is active; zero or positive draws the
            // compressor only.
            int limiterV = limiterValue;
            
            /*
            If the Limiter is active (less than zero)
            Draw the limiter, otherwise draw the compressor  
            (both might be drawn to form the complete set of lines)
            */
            if (limiterV < 0) {

                /*
                Draw the limiter as a vertical line unless it intersects
                with the Compressor line or it remains over the straight
                line shared between [exp,com]
                then needs to be draw 2 lines (limiter line, then straight line)
                Third option is the intersection of Limiter and Compressor line and
                draw 3 lines the limiter line, then the compressor and then straight line
                */
                yLimiter = mx + limiterV;
                xLimiterB = yLimiter;
                yLimiterB = yLimiter + gainValue;

                if(yLimiterB>yCompB) {
                    
                    if (yLimiterB>yCompT) { //the limiter doesn't intersect with compressor
                        //just draw the compressor line
                        Point pTComp = convert(xCompT, yCompT, dbDim, c.getHeight());
                        Point pBComp = convert(xCompB, yCompB, dbDim, c.getHeight());
                        g2D.setPaint(COMPRESSOR_COLOR);
                        g2D.drawLine(pTComp.x, pTComp.y, pBComp.x, pBComp.y);
                        
                        //if the [exp,con] straight line can be draw:
                        if(canDisplayMiddleLine(xExpT,yExpT,xCompB,yCompB)) {
                            g2D.setPaint(NORMAL_COLOR);
                            g2D.drawLine(pTExp.x, pTExp.y, pBComp.x, pBComp.y);                            
                        }                        
                        
                    } else {
                        //limiter intersects with compressor
                        //then there are 3 lines (limiter, compressor and straight line),
                        
                        //line [compT,compB] : y=ax+b
                        double a = (yCompT-yCompB)/(xCompT-xCompB);
                        double b = (xCompT*yCompB-yCompT*xCompB)/(xCompT-xCompB);

                        //intersection between limit line and the compressor line
                        //line y = yLimb
                        double yIntersect = yLimiterB;
                        // Solving y = ax + b at the limiter's output level gives where the
                        // compressor line meets the limiter ceiling; a slope of zero would divide
                        // by zero.
                        double xIntersect = (yIntersect-b)/a;
                        
                        //draw compressor line
                        Point pBComp = convert(xCompB, yCompB, dbDim, c.getHeight());
                        Point pIntersect = convert(xIntersect, yIntersect, dbDim, c.getHeight());
                        g2D.setPaint(COMPRESSOR_COLOR);
                        g2D.drawLine(pBComp.x, pBComp.y, pIntersect.x, pIntersect.y);

                        //draw limiter line
                        Point pLimiterEnd = convert(mx, yLimiterB, dbDim, c.getHeight());
                        g2D.setPaint(LIMITER_COLOR);
                        g2D.drawLine(pIntersect.x, pIntersect.y, pLimiterEnd.x, pLimiterEnd.y);
                      
                        //if the [exp,con] straight line can be draw:
                        if(canDisplayMiddleLine(xExpT,yExpT,xCompB,yCompB)) {
                            g2D.setPaint(NORMAL_COLOR);
                            g2D.drawLine(pTExp.x, pTExp.y, pBComp.x, pBComp.y);                            
                        }
                            
                    }
                } else {//draw the limiter line and then the straight line
                    g2D.setPaint(LIMITER_COLOR);
                    Point pBLimiter = convert(xLimiterB, yLimiterB, dbDim, c.getHeight());
                    // The flat limiter line always ends at the right edge, x = mx.
                    Point pTLimiter = convert(mx, yLimiterB, dbDim, c.getHeight());
                    g2D.drawLine(pBLimiter.x, pBLimiter.y, pTLimiter.x, pTLimiter.y);
                    
                    //if the [exp;con] straight line can be draw:
                    if(canDisplayMiddleLine(xExpT,yExpT,xLimiterB,yLimiterB)) {
                        g2D.setPaint(NORMAL_COLOR);
                        g2D.drawLine(pTExp.x, pTExp.y, pBLimiter.x, pBLimiter.y);
                    }
                }
            } else {
                //just draw the compressor line
                Point pTComp = convert(xCompT, yCompT, dbDim, c.getHeight());
                Point pBComp = convert(xCompB, yCompB, dbDim, c.getHeight());
                g2D.setPaint(COMPRESSOR_COLOR);
                g2D.drawLine(pTComp.x, pTComp.y, pBComp.x, pBComp.y);
                
                //if the [exp;con] straight line can be draw:
                if(canDisplayMiddleLine(xExpT,yExpT,xCompB,yCompB)) {
                    g2D.setPaint(NORMAL_COLOR);
                    g2D.drawLine(pTExp.x, pTExp.y, pBComp.x, pBComp.y);                            
                }
            }
            
            //print the bypass diagonal line if enabled
            if (bypass) {
                g2D.setColor(BYPASS_COLOR);
                Point pB = convert(0.0, 0.0, dbDim, c.getHeight());
                Point pT = convert(mx, mx, dbDim, c.getHeight());
                g2D.drawLine(pB.x, pB.y, pT.x, pT.y);
            }
            // Resetting the hint keeps the antialiasing setting from carrying over to later
            // painting on the same Graphics.
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);

        }
    }
    
    /*
    Converts a point in dB to pixel coordinates,
    with the y axis pointing up from the bottom of the component
    */
    Point convert(double x, double y, double dimDB, int h) {
        Point p = new Point();
        // Casting to int truncates toward zero rather than rounding.
        p.x = (int)(x*dimDB);
        p.y = h-((int)(y*dimDB));
        return p;
    }
    
    /*
    A middle line is drawn only when the first point lies
    left of and below the second point
    */
    boolean canDisplayMiddleLine(double xP1Top, double yP1Top, double xP2Bot, double yP2Bot) {
        // Strict comparisons mean touching or reversed endpoints draw no middle line.
        return xP1Top<xP2Bot && yP1Top<yP2Bot;
    }
        
}
