/*
 * Audio scale URI that carries a display name, which toString returns so components that render
 * items by toString show that name.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.icontrol.widget.audio.AudioScaleURI;

/**
 * Just an AudioScaleURI with a name.
 */
public class NamedAudioScaleURI extends AudioScaleURI {
  private String name;

  public NamedAudioScaleURI(final String name, final String uri) {
    super(uri);
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }

}
