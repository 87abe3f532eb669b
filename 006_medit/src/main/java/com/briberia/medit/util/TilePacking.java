package com.briberia.medit.util;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.Fraction;

/**
 * <p/>
 * This class calculates the maximum size of the tile images that can be
 * displayed in an overview grid. The algorithm assume that all tiles have the
 * same aspect ratio and they must be layed out from the left upper corner to
 * the right bottom corner of the overview. The tiles must be laid out on
 * non-fractional coordinates. I.e. tile positions must be specified using
 * integer numbers and the right bottom corner can not exceed the right bottom
 * corner of the overview.
 */
public class TilePacking {

    /**
     * Calculates the maximum attainable tile size for given display and tile
     * ratio.
     *
     * @param displaySize The size of the display.
     * @param tileCount   The number of tiles to display in the grid.
     * @param tileRatio   The tile aspect ratio.
     * @return Computed maximum tile size.
     */
    public static Dimension getTileSize(Dimension displaySize, int tileCount, Fraction tileRatio) {
        // Returns (0,0) when the display has fewer pixels than tiles. The algorithm starts from
        // the ideal real-valued grid, checks how many whole tiles fit, and grows the grid by a
        // column, a row or both when the count falls short.
        double displayWidth = displaySize.getWidth();
        double displayHeight = displaySize.getHeight();

        // Display ratio
        Fraction displayRatio = Fraction.getFraction(displaySize.width, displaySize.height);;

        // If the display area is smaller than the total number of tiles
        if (displayWidth * displayHeight < tileCount) {
            return new Dimension(0, 0);
        }

        // Minimum grid dimensions
        double xMinimum = Math.sqrt(Fraction.getFraction(tileCount, 1).multiplyBy(displayRatio.divideBy(tileRatio)).doubleValue());
        double yMinimum = Math.sqrt(Fraction.getFraction(tileCount, 1).multiplyBy(tileRatio.divideBy(displayRatio)).doubleValue());

        // The initial number of tile positions - testing first down and then up the grid
        int gridColumnCountMinimum = (int) Math.max(1, Math.floor(xMinimum));
        int gridRowCountMinimum = (int) Math.max(1, Math.floor(yMinimum));

        // 1. Construct a grid of tiles
        Dimension tileSize = getTileSize(displaySize, gridColumnCountMinimum, gridRowCountMinimum, tileRatio);

        // If the grid is smaller than the requested number of tiles
        gridColumnCountMinimum = (int) Math.floor(displayWidth / tileSize.width);
        gridRowCountMinimum = (int) Math.floor(displayHeight / tileSize.height);

	    if (gridColumnCountMinimum*gridRowCountMinimum<tileCount) {
            // Neither an additional column nor an additional row is enough
            if (((gridColumnCountMinimum + 1) * gridRowCountMinimum < tileCount) && (gridColumnCountMinimum * (gridRowCountMinimum + 1) < tileCount)) {
                // Add both a column and a row
                tileSize = getTileSize(displaySize, gridColumnCountMinimum + 1, gridRowCountMinimum + 1, tileRatio);
            }
            else {
                    // Calculate the bounding box dimensions that can fit the missing tiles
                    int testGridColumnCount = (int) Math.ceil((double) tileCount / gridRowCountMinimum);
                    int testGridRowCount = (int) Math.ceil((double) tileCount / gridColumnCountMinimum);

                    Dimension tileSizeAdditionalColumn = getTileSize(displaySize, testGridColumnCount, gridRowCountMinimum, tileRatio);
                    Dimension tileSizeAdditionalRow = getTileSize(displaySize, gridColumnCountMinimum, testGridRowCount, tileRatio);

                    // Tile area calculations
                    int tileAreaAdditionalColumn = tileSizeAdditionalColumn.width * tileSizeAdditionalColumn.height;
                    int tileAreaAdditionalRow = tileSizeAdditionalRow.width * tileSizeAdditionalRow.height;

                    if (tileAreaAdditionalColumn > tileAreaAdditionalRow) {
                        tileSize = tileSizeAdditionalColumn;
                    }
                    else {
                        tileSize = tileSizeAdditionalRow;
                    }
             }
        }

        return tileSize;

    }

    /**
     * Returns the optimal tile size for the grid of given size and ratio.
     *
     * @param displaySize      The size of the display.
     * @param tileColumnCount  The tile column count.
     * @param tileRowCount     The tile row count.
     * @param tileRatio        The tile aspect ratio.
     * @return Computed maximum tile size.
     */
    private static Dimension getTileSize(Dimension displaySize, int tileColumnCount, int tileRowCount, Fraction tileRatio) {

        // 1. Calculat the grid positions and tile dimensions based on width
        Fraction gridWidth = Fraction.getFraction(displaySize.width, tileColumnCount);
        Fraction gridHeight = Fraction.getFraction(displaySize.height, tileRowCount);

        Fraction tileWidth = gridHeight.multiplyBy(tileRatio);

        // Ceiling of the cell height as a whole number, used to get a width just under the rounded
        // cell; for example a cell of 200/3 gives 67.
        int gridHeightCeiled = gridHeight.getProperWhole() + ((gridHeight.getProperNumerator() == 0) ? 0 : 1);

        // Rounded down tile width
        Fraction tileWidthRounded = tileRatio.multiplyBy(Fraction.getFraction(gridHeightCeiled, 1)).subtract(Fraction.ONE);

        // Check if the calculated figures are larger than actual space
        tileWidth = tileWidth.compareTo(tileWidthRounded) > 0 ? tileWidth : tileWidthRounded;
        tileWidth = tileWidth.compareTo(gridWidth) > 0 ? gridWidth : tileWidth;

        // 2. Calculat the grid positions and tile dimensions based on height
        Fraction tileHeight = gridWidth.divideBy(tileRatio);

        int gridWidthCeiled = gridWidth.getProperWhole() + (gridWidth.getProperNumerator() == 0 ? 0 : 1);

        Fraction tileHeightRounded = Fraction.getFraction(gridWidthCeiled, 1).divideBy(tileRatio).subtract(Fraction.ONE);

        // Check if the calculated figures are larger than actual space
        tileHeight = tileHeight.compareTo(tileHeightRounded) > 0 ? tileHeight : tileHeightRounded;
        tileHeight = tileHeight.compareTo(gridHeight) > 0 ? gridHeight : tileHeight;

        return new Dimension(tileWidth.intValue(), tileHeight.intValue());
    }

    /**
     * Executes a mass test of the tile packing algorithm. Will use as many
     * threads as the number of processor cores available on the JRE.
     */
    public static void main(String[] args) {
        // Warm up
        getTileSize(new Dimension(800, 600), 3, Fraction.getFraction(2, 1));

        int threadCount = Runtime.getRuntime().availableProcessors();
        System.out.println("Will run the test using " + threadCount + " threads.");

        long startTime = System.currentTimeMillis();

        // Screen widths from 800 x 600 to 1920 x 1200
        final List<Thread> startedThreads = new ArrayList<Thread>();

        for (int i = 0; i < threadCount; i++) {
            // Each thread starts at a different X ratio and steps by threadCount, so the X ratios
            // 1 to 99 are split between the threads without overlap.
            final int startRatio = 1 + i;
            final Thread thread = new Thread(new Runnable() {
                public void run() {
                    // Tile aspect ratios from 1:1 to 99:99, X ratios split across threads
                    for (int tileRatioX = startRatio; tileRatioX < 100; tileRatioX += threadCount) {
                        System.out.println("Testing ratio X : " + tileRatioX);
                        for (int tileRatioY = 1; tileRatioY < 100; tileRatioY++) {
                            Fraction tileRatio = Fraction.getFraction(tileRatioX, tileRatioY);
                            for (int width = 800; width <=1920; width++) {
                                for (int height =600; height <= 1200; height++) {
                                    Dimension displaySize = new Dimension(width, height);
                                    for (int tileCount=1; tileCount <= 70; tileCount++) {
                                        Dimension tileSize = getTileSize(displaySize, tileCount, tileRatio);

                                        // A tile one pixel larger must not fit all tiles
                                        if (tileRatioX < tileRatioY) {
                                            // Y is greater than X: use horizontal
                                            int x = Fraction.getFraction(width, tileSize.width+1).intValue();
                                            int y = Fraction.getFraction(height, tileSize.width+1).multiplyBy(tileRatio).intValue();
                                            assert (x * y < tileCount):"Failed [1] for (" + width + "x" + height + ") and " + tileCount + " tiles for aspect ratio " + tileRatioX + ":" + tileRatioY + ". Tile size: " + tileSize;
                                        }
                                        else {
                                            // use vertical
                                            int x = Fraction.getFraction(width, tileSize.height+1).divideBy(tileRatio).intValue();
                                            int y = Fraction.getFraction(height, tileSize.height+1).intValue();
                                            assert (x * y < tileCount):"Failed [2] for (" + width + "x" + height + ") and " + tileCount + " tiles for aspect ratio " + tileRatioX + ":" + tileRatioY + ". Tile size: " + tileSize;
                                        }

                                        // A (0,0) result is skipped because dividing the display
                                        // by a zero size is undefined.
                                        if (tileSize.width > 0 && tileSize.height > 0 ) {
                                            // The computed tile size must fit all tiles
                                            int x = Fraction.getFraction(width, tileSize.width).intValue();
                                            int y = Fraction.getFraction(height, tileSize.height).intValue();
                                            assert (x * y >= tileCount):"Failed [3] for (" + width + "x" + height + ") and " + tileCount + " tiles for aspect ratio " + tileRatioX + ":" + tileRatioY + ". Tile size: " + tileSize;
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }, "Test thread " + i);

            thread.start();
            startedThreads.add(thread);
        }

        // Wait for the threads to finish
        for (Thread thread : startedThreads) {
            try {
                thread.join();
            } catch (InterruptedException e) {

            }
        }

        long stopTime = System.currentTimeMillis();

        System.out.println("Test completed in " + (stopTime - startTime));
    }

}
