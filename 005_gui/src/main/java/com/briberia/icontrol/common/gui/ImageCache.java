/*
 * Loads images from URLs into a process-wide cache and hands them out as SmartImage icons that can
 * notify listeners, for example so a component repaints while a GIF animates. getImage looks the
 * URL up in a synchronized map whose values are softly referenced; a missing or cleared entry is
 * loaded again through readImage. readImage picks an ImageIO reader and yields either a
 * SimpleSmartImage for one frame or an AnimatedGifImage backed by AnimatedGifData, which decodes
 * and composes all frames up front. Each animated image with a listener runs its own pooled thread
 * that steps through the frames and calls its listeners, which then paint the current frame.
 */
package com.briberia.icontrol.common.gui;

import com.briberia.common.util.ThreadPool;
import com.sun.imageio.plugins.gif.GIFImageMetadata;
import com.sun.imageio.plugins.gif.GIFImageReader;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.ImageObserver;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

import org.apache.commons.collections.map.ReferenceMap;
import org.apache.log4j.Logger;

public class ImageCache {

	public static interface ImageListener {

		public void imageChanged(SmartImage smartImage);
	}

	public static interface SmartImage extends Icon {

		public long getLastModified();

		/**
		 * Used in order to record when the image last was modified.
		 * 
		 * @param time
		 */
		public void setLastModified(long time);

		public void addImageListener(ImageListener l);

		public void removeImageListener(ImageListener l);

		public void paintIcon(Component c, java.awt.Graphics g, int x, int y,
				int w, int h);

		public void paintIcon(Component c, java.awt.Graphics g, int x, int y,
				int w, int h, Color color);

		public BufferedImage getImage();

		public void release();
	}

	private static final Logger log = Logger.getLogger(ImageCache.class);

	static {
		// Makes ImageIO buffer streams in memory instead of in temporary files.
		ImageIO.setUseCache(false);
	}

	/**
	 * Keys are held strongly and values through soft references, so a cached image can vanish when
	 * memory is short; getImage then treats it as missing and loads it again.
	 */
	private static final Map map = Collections.synchronizedMap(new ReferenceMap(
			ReferenceMap.HARD, ReferenceMap.SOFT));

	/**
	 * When true, getImage contacts the URL even for cached entries and reloads only if the
	 * last-modified time differs.
	 */
	private static boolean forceCacheUpdate = false;
	
	public static SmartImage getImage(URL url) {
		
		return getImage(url, null);
	}

	/**
	 * Returns the cached image for the URL, loading it when it is not cached
	 * or when a cache update is forced. The listener is registered on the
	 * returned image.
	 */
	public static synchronized SmartImage getImage(URL url,
			ImageListener listener) {

		if (url == null) {
			return null;
		}

		String urlString = url.toString();
		URLConnection urlConnect = null;
		SmartImage cachedImage = (SmartImage) map.get(url);

		if (cachedImage == null || forceCacheUpdate) {
			log.debug("getImage - loading " + url);
			try {
				urlConnect = url.openConnection();
				try {
					// Bypasses any URL-level cache so both the last-modified time and the content
					// come from the source; a connection that rejects this is only logged.
					urlConnect.setUseCaches(false);
				} catch (Exception e) {
					log.warn("getImage - could not disable caching", e);
				}
				// The check below loads when no forced update is on (the entry was missing), when
				// nothing is cached, or when the source's time differs from the stored one.
				// Example: under a forced update, a stored time of 1000 and a reported time of
				// 1000 skip the reload and store the same image again.
				long dateMod = urlConnect.getLastModified();

				// To check to see if the cached image was updated AND
				// the option to check is set
				if ( !forceCacheUpdate || null == cachedImage
						|| cachedImage.getLastModified() != dateMod) {

					if (forceCacheUpdate) {
						log
								.info("getImage - image changed therefore reloading "
										+ url);
					}
					InputStream is = urlConnect.getInputStream();
					cachedImage = readImage(ImageIO.createImageInputStream(is),
							urlString);
					is.close();
					cachedImage.setLastModified(dateMod);
				}
				// Any exception skips this put, so an image that is missing or fails to load stays
				// uncached and is tried again on the next request.
				map.put(url, cachedImage);
			}
			catch (FileNotFoundException e) {
				log.info("getImage - image not found: " + url);
			}
			catch (Exception e) {
				log.error("getImage - ImageIO loading failed " + url, e);
			}
			finally {
				// Closes the HTTP connection after every attempt, whether loading worked or not.
				if (urlConnect != null && urlConnect instanceof HttpURLConnection) {
					((HttpURLConnection) urlConnect).disconnect();
				}
			}
		}
		else {
			if (cachedImage instanceof AnimatedGifImage) {
				// Animated GIFs share decoded frames but each caller gets a new image with its own
				// frame index and, once it has a listener, its own animation thread.
				cachedImage = ((AnimatedGifImage) cachedImage).data.getImage();
			}
		}
		// A null listener is ignored; for an animated image a non-null listener also starts the
		// animation thread if it is not already running.
		if (cachedImage != null) {
			cachedImage.addImageListener(listener);
		}
		return cachedImage;
	}

	/**
	 * Holds the composed frames of a multi-frame GIF, the delay in milliseconds after each frame,
	 * the canvas size taken from frame zero and whether the file asks to loop. One instance is
	 * shared by every AnimatedGifImage made from it.
	 */
	static class AnimatedGifData {

		/**
		 * Disposal codes as stored in GIF frame metadata, telling how a frame's area is treated
		 * before the next frame is drawn.
		 */
		public static final int DISPOSAL_UNSPECIFIED = 0;

		public static final int DISPOSAL_DO_NOT_DISPOSE = 1;

		public static final int DISPOSAL_RESTORE_BACKGROUND_COLOR = 2;

		public static final int DISPOSAL_RESTORE_PREVIOUS = 3;

		private BufferedImage[] images;

		private int[] delays;

		private int width;

		private int height;

		private boolean loop = false;

		public AnimatedGifData(ImageReader reader, ImageReadParam param,
				int numImages) throws IOException {

			BufferedImage image = reader.read(0, param);
			width = image.getWidth();
			height = image.getHeight();
			images = new BufferedImage[numImages];
			delays = new int[numImages];

			BufferedImage firstImage = image;
			images[0] = ImageCache.optimizeImage(image);

			GIFImageMetadata gimd = (GIFImageMetadata) reader
					.getImageMetadata(0);
			// GIF delays are in hundredths of a second, so a stored delay of 5 becomes 50 ms.
			delays[0] = gimd.delayTime * 10;
			int lastDisposalMethod = gimd.disposalMethod;
			BufferedImage lastUndisposedImage = lastDisposalMethod == DISPOSAL_DO_NOT_DISPOSE ? image
					: null;

			// Scans application extensions from last to first for the one whose ID matches the
			// literal; if its first data byte is 1 the animation loops.
			if (gimd.applicationIDs != null) {
				for (int i = gimd.applicationIDs.size() - 1; i >= 0; i--) {
					if ("NETSCAPE".equals(new String(
							(byte[]) gimd.applicationIDs.get(i)))) {
						byte[] data = (byte[]) gimd.applicationData.get(i);
						if (data[0] == 1) {
							this.loop = true;
						}
						break;
					}
				}
			}

			for (int i = 1; i < numImages; i++) {

				image = reader.read(i, param);
				// Each later frame starts on a blank canvas with the first frame's size, type and
				// colour model; the cast means the first decoded frame must use an
				// IndexColorModel.
				images[i] = new BufferedImage(width, height, firstImage
						.getType(), (IndexColorModel) firstImage
						.getColorModel());

				gimd = (GIFImageMetadata) reader.getImageMetadata(i);
				// A zero or negative delay reuses frame zero's delay; with frame zero at 10 (100
				// ms), a later frame stored as 0 also waits 100 ms.
				delays[i] = gimd.delayTime <= 0 ? delays[0] : gimd.delayTime * 10;

				switch (lastDisposalMethod) {
				case DISPOSAL_DO_NOT_DISPOSE:
				case DISPOSAL_RESTORE_PREVIOUS:
					// this was that a part of the previous image (that belongs
					// to it) would be included even in this frame
					// (don't know if it's necessary, but anyway)
					if (lastUndisposedImage != null) {
						images[i].getRaster()
								.setRect(lastUndisposedImage.getData());
					}
					break;
				}
				// After a restore-to-background disposal the canvas starts as a copy of the first
				// decoded frame, and the new frame's pixels, transparent ones included, are copied
				// in at the frame's offset.
				if (lastDisposalMethod == DISPOSAL_RESTORE_BACKGROUND_COLOR) {
					images[i].getRaster().setRect(firstImage.getData());
					images[i].getRaster().setRect(gimd.imageLeftPosition,
							gimd.imageTopPosition, image.getData());
				}
				else {
					// Otherwise the frame is drawn at its offset through a composite that copies
					// only fully opaque source pixels, so transparent parts of the frame leave the
					// canvas as it was.
					Graphics2D g2d = images[i].createGraphics();
					g2d.setComposite(new Composite() {

						public CompositeContext createContext(
								ColorModel srcColorModel,
								ColorModel dstColorModel, RenderingHints hints) {

							return new CompositeContext() {

								public void dispose() {

								}

								public void compose(Raster src, Raster dstIn,
										WritableRaster dstOut) {

									// Starts the output from the current destination so pixels
									// that are not overwritten keep their values.
									if (dstIn != dstOut) {
										dstOut.setDataElements(0, 0, dstIn);
									}

									int[] samples = new int[src.getNumBands()];
									int minX = src.getMinX();
									int maxX = minX + src.getWidth();
									int minY = src.getMinY();
									int maxY = minY + src.getHeight();
									for (int x = minX; x < maxX; x++) {
										for (int y = minY; y < maxY; y++) {
											src.getPixel(x, y, samples);
											// The first sample is passed to the source colour
											// model to get the alpha; anything below 255 is
											// skipped.
											if (srcColorModel
													.getAlpha(samples[0]) >= 255) {
												dstOut.setPixel(x, y, samples);
											}
										}
									}
								}
							};
						}
					});
					g2d.drawImage(image, null, gimd.imageLeftPosition,
							gimd.imageTopPosition);
					g2d.dispose();
				}

				// Records this frame's disposal for the next iteration; only a do-not-dispose
				// frame becomes the base copied into the following frame. It is taken before
				// optimizeImage, so it keeps the indexed layout the next canvas uses.
				lastDisposalMethod = gimd.disposalMethod;
				if (lastDisposalMethod == DISPOSAL_DO_NOT_DISPOSE) {
					lastUndisposedImage = images[i];
				}

				images[i] = ImageCache.optimizeImage(images[i]);
			}
		}

		public SmartImage getImage() {
			return new AnimatedGifImage(this);
		}

		protected void flush() {
			for (int i = 0; i < images.length; i++) {
				images[i].flush();
			}
		}
	}

	/**
	 * Shares the last-modified time and the listener list. The list is guarded by its own lock,
	 * and notifyListeners calls each listener while holding it, so a slow listener delays adding
	 * and removing listeners.
	 */
	private static abstract class AbstractSmartImage implements SmartImage {

		private long lastModified;

		private List listeners = new ArrayList();

		public AbstractSmartImage() {
			super();

		}

		public long getLastModified() {
			return lastModified;
		}

		public void setLastModified(long time) {
			lastModified = time;
		}

		public void addImageListener(ImageListener listener) {
			if (null != listener) {
				synchronized (listeners) {
					listeners.add(listener);
				}
			}
		}

		public void removeImageListener(ImageListener listener) {
			if (null != listener) {
				synchronized (listeners) {
					listeners.remove(listener);
				}
			}
		}

		protected void notifyListeners() {
			synchronized (listeners) {
				for (Iterator iter = listeners.iterator(); iter.hasNext();) {
					ImageListener listener = (ImageListener) iter.next();
					listener.imageChanged(this);
				}
			}
		}

		protected abstract void flush();
	}

	/**
	 * One view onto shared frame data, with its own frame index, loop flag and running flag;
	 * getImage returns the frame at the index the animation thread advances.
	 */
	static class AnimatedGifImage extends AbstractSmartImage {

		AnimatedGifData data;

		/**
		 * Starts at zero, so an image that never animates shows its first frame.
		 */
		int currentImageIndex;

		boolean loopForever;

		/**
		 * Volatile so addImageListener sees the flag the animation thread clears when it ends.
		 */
		volatile boolean animating;

		public AnimatedGifImage(AnimatedGifData data) {

			super();
			this.data = data;
			this.loopForever = data.loop;
		}

		/**
		 * Adds a listener and starts the animation unless it runs already; a null listener starts
		 * nothing.
		 */
		public void addImageListener(ImageListener listener) {

			super.addImageListener(listener);
			if (listener != null && !animating) {
				startAnimation();
			}
		}

		public void startAnimation() {

			// The flag is set before the thread is submitted, so a second listener added right
			// away does not start another thread.
			animating = true;
			ThreadPool.start(new Runnable() {

				public void run() {

					try {
						// Each pass moves to each frame in turn, notifies listeners, then sleeps
						// that frame's delay. Three frames with delays of 100, 100 and 200 ms give
						// a 400 ms cycle, repeated while loopForever stays true.
						do {
							currentImageIndex = -1;
							do {
								currentImageIndex++;
								notifyListeners();
								if (data.delays.length > currentImageIndex) {
									Thread.sleep(data.delays[currentImageIndex]);
								}
								else {
									log
											.warn("AnimatedGifImage.startAnimation.<Runnable>.run - "
													+ "unexpected index "
													+ currentImageIndex
													+ " in array of size "
													+ data.delays.length
													+ " for an animation with "
													+ data.images.length
													+ " frames");
									Thread.sleep(250);
								}
							} while (currentImageIndex < data.images.length - 1);
						} while (loopForever);
					}
					catch (InterruptedException xcpt) {
						// An interrupt ends the animation; the finally block clears the flag so a
						// later listener can start it again.
						log
								.warn("AnimatedGifImage.startAnimation.<Runnable>.run",
										xcpt);
					}
					finally {
						animating = false;
					}
				}
			}, "GIF Animator");
		}

		public int getWidth(ImageObserver observer) {

			return data.width;
		}

		public int getHeight(ImageObserver observer) {

			return data.height;
		}

		public void paintIcon(Component c, Graphics g, int x, int y, int w,
				int h) {

			g.drawImage(getImage(), x, y, w, h, c);
		}

		public void paintIcon(Component c, java.awt.Graphics g, int x, int y,
				int w, int h, Color color) {

			g.drawImage(getImage(), x, y, w, h, color, c);
		}

		public BufferedImage getImage() {

			return data.images[currentImageIndex];
		}

		public void paintIcon(Component c, java.awt.Graphics g, int x, int y) {

			g.drawImage(getImage(), x, y, c);
		}

		public int getIconWidth() {

			return data.width;
		}

		public int getIconHeight() {

			return data.height;
		}

		protected void flush() {

			// Stops looping and flushes the frame data, which is shared by every image built from
			// it.
			release();
			data.flush();
		}

		public void release() {
			// The animation thread then stops after finishing its current pass instead of
			// repeating.
			this.loopForever = false;
		}
	}

	/**
	 * Wraps one still image; a buffered image goes through optimizeImage on construction. Nothing
	 * here calls notifyListeners, so its listeners are stored but never called.
	 */
	public static class SimpleSmartImage extends AbstractSmartImage {

		private Image image;

		public SimpleSmartImage(Image image) {

			super();
			this.image = image instanceof BufferedImage ? ImageCache
					.optimizeImage((BufferedImage) image) : image;
		}

		public void paintIcon(Component c, Graphics g, int x, int y, int w,
				int h) {

			g.drawImage(image, x, y, w, h, c);
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {

			g.drawImage(image, x, y, c);
		}

		public int getIconWidth() {

			return image.getWidth(null);
		}

		public int getIconHeight() {

			return image.getHeight(null);
		}

		public void paintIcon(Component c, Graphics g, int x, int y,
				int w, int h, Color color) {

			g.drawImage(image, x, y, w, h, color, c);
		}

		public BufferedImage getImage() {

			// Returns the stored image itself when it is already buffered, otherwise a newly drawn
			// copy.
			return toBufferedImage(image);
		}

		public void flush() {
			image.flush();
		}

		public void release() {
		}
	}

	/**
	 * Tries each ImageIO reader that accepts the stream, rewinding to the start before each
	 * attempt. A count above one gives an animated image built by AnimatedGifData; otherwise frame
	 * zero is read and wrapped. A reader that throws IllegalArgumentException or returns null is
	 * skipped for the next; null is returned when no reader matches or none succeeds.
	 */
	private static SmartImage readImage(ImageInputStream stream, String filename)
			throws IOException {

		final boolean DEBUG = log.isDebugEnabled();
		if (DEBUG) {
			log.debug("readImage - stream: " + stream);
		}
		Iterator iter = ImageIO.getImageReaders(stream);
		if (!iter.hasNext()) {
			log
					.warn("readImage - no image reader, image format probably not supported: "
							+ filename);
			return null;
		}

		while (iter.hasNext()) {

			ImageReader reader = (ImageReader) iter.next();

			ImageReadParam param = reader.getDefaultReadParam();
			if (DEBUG) {
				log.debug("readImage - reader: " + reader);
				log.debug("readImage - stream position: "
						+ stream.getStreamPosition());
			}
			stream.seek(0);
			reader.setInput(stream, false, false);

			// Only the GIF reader may scan the whole stream to count frames; other readers may
			// answer -1, which falls through to the single-image path.
			int numImages = reader.getNumImages(reader instanceof GIFImageReader);
			if (DEBUG) {
				log.debug("readImage - " + numImages + " image(s)");
			}

			if (numImages > 1) {
				return new AnimatedGifData(reader, param, numImages)
						.getImage();
			}

			if (!(reader instanceof GIFImageReader)) {
				// Non-GIF readers are reset to forward-only, metadata-ignoring input, since only
				// frame zero is read.
				reader.setInput(stream, true, true);
			}

			BufferedImage bi = null;
			try {
				bi = reader.read(0, param);
			}
			catch (IllegalArgumentException xcpt) {
				log.debug("readImage", xcpt);
				continue;
			}
			stream.close();
			reader.dispose();
			if (bi == null) {
				continue;
			}

			if (DEBUG) {
				log.debug("readImage - type=" + bi.getType());
			}

			return new SimpleSmartImage(bi);
		}
		return null;
	}
	
	/**
	 * If this is set to true then the cache will for every requested image
	 * open a URL connection and ask for the last modified date of the image
	 * and compare this to check if cache is not up to date.
	 * 
	 * @param b
	 */
	public static void setForceCacheUpdate(boolean b){
		forceCacheUpdate = b;
	}

	/**
	 * Returns the removed image, or null when the URL was not cached or its soft value was already
	 * cleared.
	 */
	public static SmartImage remove(URL key) {

		return (SmartImage) map.remove(key);
	}

	public static boolean containsImage(URL key) {

		return map.containsKey(key);
	}

	/**
	 * Cached images are only dropped from the map, not flushed or released, so images already
	 * handed out keep working.
	 */
	public static void clearCache() {

		map.clear();
		log.info("clearCache - cache cleared");
	}

    /**
     * Returns a buffered image as it is; otherwise ImageIcon loads the image fully so its size is
     * known, and it is drawn onto a new image. A screen-compatible image is tried first, with
     * bitmask transparency when the source has alpha; without a screen the fallback is
     * TYPE_INT_ARGB or TYPE_INT_RGB.
     */
    public static BufferedImage toBufferedImage(final Image image)
    {
        if (image instanceof BufferedImage)
        {
            return (BufferedImage) image;
        }
        final Image imageToConvert = new ImageIcon(image).getImage();
        final boolean hasAlpha = hasAlpha(imageToConvert);
        // We create an image that supports transparent pixels
        BufferedImage result = null;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try
        {
            int transparency = Transparency.OPAQUE;
            if (hasAlpha)
            {
                transparency = Transparency.BITMASK;
            }
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();
            int width = imageToConvert.getWidth(null);
            int height = imageToConvert.getHeight(null);
            if (log.isDebugEnabled())
            {
                log.debug("toBufferedImage - " + width + "x"
                        + height + " (" + transparency + ")");
            }
            result = gc.createCompatibleImage(width, height, transparency);
        }
        catch (HeadlessException e)
        {
            // The system does not have a screen
        }
        if (result == null)
        {
            // Create a buffered image using the default color model
            int type = BufferedImage.TYPE_INT_RGB;
            if (hasAlpha)
            {
                type = BufferedImage.TYPE_INT_ARGB;
            }
            result = new BufferedImage(imageToConvert.getWidth(null),
                    imageToConvert.getHeight(null), type);
        }

        //  Paint the image onto the buffered image
        Graphics g = result.createGraphics();
        g.drawImage(imageToConvert, 0, 0, null);
        g.dispose();
        return result;
    }

    public static BufferedImage optimizeImage(BufferedImage image)
    {
        BufferedImage buff = image;

        // Only images with alpha whose colour model does not use int transfer are redrawn into a
        // screen-compatible image of the same transparency; AlphaComposite.Src copies the alpha
        // values instead of blending them. All other images are returned unchanged.
        if (buff.getColorModel().hasAlpha()
                && buff.getColorModel().getTransferType() != DataBuffer.TYPE_INT)
        {
            GraphicsConfiguration gc = GraphicsEnvironment
                    .getLocalGraphicsEnvironment().getDefaultScreenDevice()
                    .getDefaultConfiguration();
            BufferedImage img = gc.createCompatibleImage(buff.getWidth(), buff
                    .getHeight(), buff.getColorModel().getTransparency());
            Graphics2D g = (Graphics2D) img.getGraphics();
            g.setComposite(AlphaComposite.Src);
            g.drawImage(image, 0, 0, null);
            g.dispose();
            return img;
        }
        return image;
    }

    /**
     * This method returns true if the specified image has transparent pixels
     *
     * @param image
     *            Image to check
     * @return boolean
     */
    public static boolean hasAlpha(Image image)
    {
        // If buffered image, the color model is readily available
        if (image instanceof BufferedImage)
        {
            BufferedImage bimage = (BufferedImage) image;
            return bimage.getColorModel().hasAlpha();
        }

        // This code ensures that all the pixels in the image are loaded
        PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
        try
        {
            pg.grabPixels();
        }
        catch (InterruptedException e)
        {
        }
        // Get the image's color model
        ColorModel cm = pg.getColorModel();
        return cm.hasAlpha();
    }

	/**
	 * simple test.
	 * 
	 * @param args
	 */
	public static void main(String[] args) throws MalformedURLException {

		// Shows one image on a button in a window; the listener repaints the button on each frame
		// change, so an animated GIF visibly plays.
		final JFrame frame = new JFrame("ImageCache tests");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final JButton button = new JButton();

		ImageListener listener = new ImageListener() {

			public void imageChanged(SmartImage image) {

				if (button != null) {
					button.repaint();
				}
			}
		};
		SmartImage image = ImageCache
				.getImage(
						new File(
								"C:\\Documents and Settings\\testuser\\Mes documents\\MOC_CONTROL\\Images\\Links\\progress.gif")
								.toURI().toURL(), listener);

		frame.setLayout(new BorderLayout());
		button.setIcon(image);
		frame.add(button, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}
}
