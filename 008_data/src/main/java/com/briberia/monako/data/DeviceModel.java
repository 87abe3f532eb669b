package com.briberia.monako.data;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javolution.util.FastMap;

/**
 * The DeviceModel class is a nested structure of a identifer and a Version. It
 * allows to identify a target adaptator of the device.
 * 
 * <br/>
 * In the following example, the device model id is INETpro_4x2, and its
 * variants are 1.0, 1.1 and 2.0.<br/>
 * e.g.: device-model name="INETpro_4x2" version="2.0"
 * 
 */
public final class DeviceModel implements Comparable<DeviceModel> {

	/**
	 * TAG and the "?" id are used to build UNDEFINED, which is also what a null id falls back to.
	 */
	public static final String TAG = "device-model";

	public static final String UNDEFINED_ID = "?";

	/**
	 * Undefined device model is equals to the unknown device model with the
	 * undefined version.
	 */
	public static final DeviceModel UNDEFINED = new DeviceModel(UNDEFINED_ID,
			Version.UNDEFINED);

	/**
	 * The hash is precomputed because id and version never change after construction.
	 */
	private final String id;
	private final Version version;
	private final int hashcode;

	// Cache
	private static ArrayList<DeviceModel> cache = new ArrayList<DeviceModel>();
	/**
	 * Holds every version seen for each id, sorted, with UNDEFINED added first for a new id.
	 */
	private static Map<String, Set<Version>> versionsLookup = new FastMap<String, Set<Version>>();

	// Keep this constructor private in order to be sure that only this class
	// can create new instances.
	private DeviceModel(final String id, final Version version) {
		if (version == null) {
			this.version = Version.UNDEFINED;
		} else {
			this.version = version;
		}
		if (id == null) {
			this.id = UNDEFINED_ID;
		} else {
			this.id = id;
		}
		// Matches equals, which compares id then version.
		this.hashcode = (29 + this.id.hashCode()) * 31 + this.version.hashCode();
	}

	/**
	 * Return an unique DeviceModel object which correspond to the given
	 * arguments.
	 */
	public static DeviceModel newModel(final String id, final Version version) {
		assert id != null : "The id argument can not be null";
		assert version != null : "The version argument can not be null";
		// The lookup and insert are not done under one lock, so two threads racing can both add a
		// model.
		DeviceModel dm = get(id, version);

		if (dm == null) {
			dm = new DeviceModel(id, version);
			cache.add(dm);
			Set<Version> versionSet = versionsLookup.get(id);
			if (versionSet == null) {
				versionSet = new TreeSet<Version>();
				versionsLookup.put(id, versionSet);
				// ensure that undefined is the first entry
				if (!Version.UNDEFINED.equals(version)) {
					versionSet.add(Version.UNDEFINED);
				}
			}
			// The per-id set is locked so that getPreviousModelVersion can copy it while versions
			// are added.
			synchronized (versionSet) {
				versionSet.add(version);
			}
		}

		return dm;
	}

	/**
	 * Return an unique DeviceModel object which the correpsonding arguments.
	 * 
	 * @deprecated use {@link #newModel(String, short, short)}
	 */
	@Deprecated
	public static DeviceModel newModel(final String id, final int major,
			final int minor) {
		// The ints are cast to short, so values outside the short range wrap.
		return newModel(id, (short) major, (short) minor);
	}

	/**
	 * Return an unique DeviceModel object which the correpsonding arguments.
	 */
	public static DeviceModel newModel(final String id, short major, short minor) {
		return newModel(id, Version.newVersion(major, minor));
	}

	/**
	 * Return the device model ID.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Return the device model version.
	 */
	public Version getVersion() {
		return version;
	}

	/**
	 * Return the DeviceModel which correspond to the given arguments.
	 */
	public static DeviceModel get(final String id, final Version version) {
		DeviceModel dm = null;

		if (id == null) {
			dm = null;
		} else {
			for (int i = 0, length = cache.size(); i < length; i++) {
				dm = cache.get(i);
				if (dm.compareTo(id, version) == 0) {
					break; // Bingo
				} else {
					dm = null;
				}
			}
		}

		return dm;
	}

	/**
	 * Return the DeviceModel which correspond to the given arguments.
	 * 
	 * @deprecated use {@link #get(String, short, short)}
	 */
	@Deprecated
	public static DeviceModel get(final String id, final int major,
			final int minor) {
		return get(id, (short) major, (short) minor);
	}

	/**
	 * Return the DeviceModel which correspond to the given arguments.
	 */
	public static DeviceModel get(final String id, final short major,
			final short minor) {
		assert id != null : "Missing mandatory id argument";
		return get(id, Version.newVersion(major, minor));
	}

	/**
	 * Return the device model which correspond to the root id.
	 */
	public DeviceModel getRootModel() {
		// Null unless an UNDEFINED version was registered for this id.
		return get(this.id, Version.UNDEFINED);
	}

	/**
	 * Returns the previous model version or unknown model version if no
	 * previous model is found.
	 */
	public DeviceModel getPreviousModelVersion(final int major, final int minor) {
		return getPreviousModelVersion(Version.newVersion(major, minor));
	}

	/**
	 * Returns the previous model version or unknown model version if no
	 * previous model is found.
	 */
	public DeviceModel getPreviousModelVersion() {
		return getPreviousModelVersion(this.version);
	}

	public int countPreviousVersions() {
		// Includes the UNDEFINED entry, so a single real version counts as 2.
		Set<Version> versionSet = versionsLookup.get(this.id);
		return versionSet == null ? 0 : versionSet.size();
	}

	/**
	 * Returns the previous model version or unknown model version if no
	 * previous model is found.
	 */
	public DeviceModel getPreviousModelVersion(final Version version) {
		Set<Version> versionSet = versionsLookup.get(this.id);
		if (versionSet == null) {
			return get(this.id, Version.UNDEFINED);
		}
		//inneficient but only lock on our versionSet
		Version[] versions;
		synchronized (versionSet) {
			versions = versionSet.toArray(new Version[versionSet.size()]);
		}
		for (int i = versions.length - 1; i > 0; i--) {
			Version v = versions[i];
			// Depends on Version.compareTo returning exactly -1 for "less than".
			if (v.compareTo(version) == -1) {
				return get(this.id, v);
			}
		}
		// Falls back to the root model, which may be null if it was never created.
		return get(this.id, Version.UNDEFINED);
	}

	/**
	 * Compare this instance to the given device model.
	 */
	public int compareTo(final DeviceModel dm) {
		if (dm != null) {
			return this.compareTo(dm.id, dm.version);
		} else {
			throw new NullPointerException(
					"DeviceModel.compareTo(Object) - null argument");
		}
	}

	/**
	 * Compare this instance to the given device model.
	 */
	public int compareTo(final String id, final Version version) {
		int result;
		// Throws NullPointerException for a null id.
		result = this.id.compareTo(id);
		// Same id: compare the versions
		if (result == 0) {
			result = this.version.compareTo(version);
		}
		return result;
	}

	/**
	 * Indicates whether some other object is "equal to" this one.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DeviceModel) {
			return this.compareTo((DeviceModel) obj) == 0;
		} else {
			return false;
		}
	}

	/**
	 * Returns a hash code for this object.
	 */
	public int hashCode() {
		return this.hashcode;
	}

	/**
	 * Returns a String representation of this object.
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// For example, id "X" with its version gives "mX_" followed by the version text.
		StringBuffer buffer = new StringBuffer();

		buffer.append("m");
		buffer.append(this.id);
		buffer.append("_");
		buffer.append(this.version);

		return buffer.toString();
	}
}
