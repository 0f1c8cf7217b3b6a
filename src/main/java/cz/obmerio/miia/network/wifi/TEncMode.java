/*
 * Encryption modes, each paired with an integer id. FromIntToEnum maps an id back and throws for
 * any id not listed.
 */
package cz.obmerio.miia.network.wifi;

public enum TEncMode {
	ENC_NONE(0),
	ENC_UNKNOWN(1),
	ENC_WEP(2),
	ENC_WPA(3),
	ENC_WPA2(4),
	ENC_WPA2_ENTERPRISE(5);

	public static TEncMode FromIntToEnum(int aX) throws Exception {
		for (TEncMode c : values()) {
			if (c.mId == aX)
				return c;
		}

		throw new Exception("Illegal TEncMode: " + aX);
	}

	public int FromEnumToInt() {
		return mId;
	}

	TEncMode(int aId) {
		mId = aId;
	}

	private int mId;
}
