/*
 * Names the sixteen discrete channels 0 to 15, pairing each with an aes number from 1 to 8 and a
 * side, so that channels 2n and 2n+1 share aes n+1 as LEFT and RIGHT.
 */
package com.briberia.monako.data.types.dolby;

public enum DiscreteChannelIdentifier {
    CHANNEL_0(1, Side.LEFT),
    CHANNEL_1(1, Side.RIGHT),
    CHANNEL_2(2, Side.LEFT),
    CHANNEL_3(2, Side.RIGHT),

    CHANNEL_4(3, Side.LEFT),
    CHANNEL_5(3, Side.RIGHT),
    CHANNEL_6(4, Side.LEFT),
    CHANNEL_7(4, Side.RIGHT),

    CHANNEL_8(5, Side.LEFT),
    CHANNEL_9(5, Side.RIGHT),
    CHANNEL_10(6, Side.LEFT),
    CHANNEL_11(6, Side.RIGHT),

    CHANNEL_12(7, Side.LEFT),
    CHANNEL_13(7, Side.RIGHT),
    CHANNEL_14(8, Side.LEFT),
    CHANNEL_15(8, Side.RIGHT),
    ;

    private final int aes;
    private final Side side;

    public static enum Side {
        LEFT,
        RIGHT
    }

    public int getAes() {
        return aes;
    }

    public Side getSide() {
        return side;
    }

    DiscreteChannelIdentifier(int aes, Side side) {
        this.aes = aes;
        this.side = side;
    }

    /**
     * Returns the constant whose ordinal equals id. For example, 5 gives CHANNEL_5 (aes 3, RIGHT),
     * while -1 or 16 gives null. Reordering the constants would change this mapping.
     */
    public static DiscreteChannelIdentifier getDiscreteChannelIdentifierById(int id) {
        if(id < 0)
            return null;
        else if(id >= DiscreteChannelIdentifier.values().length)
            return null;
        return DiscreteChannelIdentifier.values()[id];
    }
}
