/*
 * Plays named sound clips from a resource bundle on background threads, with one global switch
 * that turns playback on or off for the whole application.
 */
package com.briberia.common.gui;

import com.briberia.common.Resource;

import java.applet.AudioClip;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class MirandaSoundFactory {
  private static final Logger log = Logger.getLogger(MirandaSoundFactory.class);
  protected static boolean m_enable = true;

  static {
    ClassLoader loader = null;
    loader = MirandaSoundFactory.class.getClassLoader();
    // Registers the sound bundle with this class's loader before any play call looks up a clip by
    // name.
    Resource.addResourceBundle("com/briberia/common/gui/SoundResource", loader);
  }

  public static void setEnabled(boolean val) {
    m_enable = val;
  }

  public static boolean isEnabled() {
    return m_enable;
  }

  public static void play(String name) {
    play(Resource.getAudioClip(name));
  }

  public static void play(final AudioClip clip) {
    try {
      if (m_enable) {
        // Starts a new thread for each call and returns at once; when disabled, nothing happens.
        // Errors inside clip.play, including those from a null clip, occur on that thread and are
        // not caught here.
        Thread th = new Thread(new Runnable() {
          public void run() {
            clip.play();
          }
        }, "MirandaSoundFactory playing thread");
        th.start();
      }
    }
    catch (Exception e) {
      log.error("play", e);
    }
  }

  public static void main(String[] args) {
    BasicConfigurator.configure();
    log.info("main - " + Resource.getString("bla"));
    MirandaSoundFactory.play("ClickSound");
    log.info("main - " + Resource.getColor("Text"));
  }
}
