package com.briberia.monako.data;

import javolution.util.FastList;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Versions are interned in a static cache, so identical major/minor pairs share one instance; the
 * cache is not synchronized.
 */
public final class Version implements Comparable
{
  public static final short UNDEFINED_MAJOR = 0;
  public static final short UNDEFINED_MINOR = 0;
  /**
   * Packs to 0, which is also what get returns when nothing matches.
   */
  public static final int UNDEFINED_PACKED = encodePackedVersion(UNDEFINED_MAJOR, UNDEFINED_MINOR);
  public static final Version UNDEFINED = new Version(UNDEFINED_PACKED);

  private final int packedVersion;
  private final int hashcode;

  private static FastList cache = new FastList();

  private Version(short major, short minor)
  {
    this(encodePackedVersion(major, minor));
  }


  private Version(int packedVersion)
  {
    this.packedVersion = packedVersion;
    this.hashcode = packedVersion;
  }

  public static Version newVersion(short major, short minor)
  {
    // get returns UNDEFINED both for a miss and for version 0_0, so asking for 0_0 adds a new
    // cache entry every time.
    Version version = get(encodePackedVersion(major, minor));

    if (version == UNDEFINED)
    {
      version = new Version(major, minor);
      cache.add(version);
    }

    return version;
  }

  public static Version newVersion(int major, int minor)
  {
    return newVersion((short)major, (short)minor);
  }

  public static Version newVersion(int packedVersion)
  {
    Version version = get(packedVersion);

    if (version == UNDEFINED)
    {
      version = new Version(packedVersion);
      cache.add(version);
    }

    return version;
  }

  /**
   * utility method to extract the major number from a packed int Version. The major number is
   * stored in the upper 16 bits of the int, with the minor number being in the lower 16 bits.
   * 
   * @param packedVersion
   * @return the decoded value as a short integer
   */
  public static short decodeMajorVersion(int packedVersion)
  {
    // The unsigned shift then cast keeps the high 16 bits, so a packed value of 0x00020005 gives
    // major 2.
    return (short)(packedVersion >>> 16);
  }

  public static short decodeMinorVersion(int packedVersion)
  {
    return (short)(packedVersion & 0x0000FFFF);
  }

  public static int encodePackedVersion(short major, short minor)
  {
    // A negative minor is sign-extended and borrows from the major: major 1, minor -1 packs to
    // 0xFFFF and decodes as 0_-1.
    return (major << 16) + minor;
  }

  public static Version get(short major, short minor)
  {
    return get(encodePackedVersion(major, minor));
  }

  public static Version get(int major, int minor)
  {
    return get((short)major, (short)minor);
  }

  public static Version get(int packedVersion)
  {
    Version returnedVersion = UNDEFINED; // if version is not found, UNDEFINED is returned

    // look into cache for the right version
    FastList.Node node = cache.head();
    FastList.Node end = cache.tail();
    Version version;

    // Walks the cache linearly between its head and tail sentinels, so lookup cost grows with the
    // number of versions created.
    while ((node = node.getNext()) != end)
    {
      version = (Version)node.getValue();

      if (version.packedVersion == packedVersion)
      {
        returnedVersion = version;
        break;
      }
    }

    return returnedVersion;

  }

  public short getMajor()
  {
    return decodeMajorVersion(packedVersion);
  }

  public short getMinor()
  {
    return decodeMinorVersion(packedVersion);
  }

  public int getPackedVersion()
  {
    return packedVersion;
  }

  public int compareTo(Object o)
  {
    if (o != null)
    {
      // Throws ClassCastException when the argument is not a Version.
      return compareTo(((Version)o).packedVersion);
    }
    else
    {
      throw new NullPointerException("Version.compareTo(Object) got a null argument object");
    }
  }

  public int compareTo(short major, short minor)
  {
    return compareTo(encodePackedVersion(major, minor));
  }

  public int compareTo(int major, int minor)
  {
    return compareTo((short)major, (short)minor);
  }

  public int compareTo(int packedVersion)
  {
    // Compares packed ints, so ordering is by major then minor only while minors are non-negative.
    return NumberUtils.compare(this.packedVersion, packedVersion);
  }

  /**
   * @param o
   *          Object the Object to compare with this Object for equality.
   * @return boolean <br>
   *         true if o is the same version as this
   * @return boolean <br>
   *         false if o is not the same version as this OR if o is NULL OR if o is not an instance of Version
   */
  public boolean equals(Object o)
  {
    if ((o != null) && (o.getClass().equals(getClass())))
    {
      return (compareTo(o) == 0);
    }

    return false;
  }

  /**
   * The hashcode of a Version is its packedVersion
   * 
   * @return the packedVersion
   * @see #getPackedVersion()
   */
  public int hashCode()
  {
    return hashcode;
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append(decodeMajorVersion(packedVersion));
    buffer.append("_");
    buffer.append(decodeMinorVersion(packedVersion));

    return buffer.toString();
  }

}
