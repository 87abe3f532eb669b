/*
 * Defines 24 fixed layouts that state, for each of the 8 input channels, which program (a
 * zero-based id) and which speaker location that input carries, or that it carries nothing. A
 * layout is found by numeric id, which is its ordinal. Lookups run both ways: getInputChannel
 * turns a program and location into an input index, and getInputChannelAssignment turns an input
 * index into its ChannelAssignment. The static overloads first resolve the config id and return
 * CHANNEL_UNASSIGNED or null when it is out of range. The instance overloads scan or index the
 * layout's own array.
 */
package com.briberia.monako.data.types.dolby;

import static com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation.Bsl;
import static com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation.Bsr;
import static com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation.C;
import static com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation.L;
import static com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation.LFE;
import static com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation.Le;
import static com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation.Ls;
import static com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation.R;
import static com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation.Re;
import static com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation.Rs;
import static com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation.S;
import static com.briberia.monako.data.types.dolby.ChannelAssignment.CA;
import static com.briberia.monako.data.types.dolby.ChannelAssignment.NONE;

// Each configuration lists the channel assignment of the 8 input channels, in input order.
public enum DolbyProgramConfig {
    /**
     * In the descriptions, '+' joins programs and "Nx1" or "Nx2" means N programs of one or two
     * channels. Here a 5.1 program sits on inputs 0-5 and a two-channel program id 1 sits on
     * inputs 6-7.
     */
    PROGRAM_CONFIG_0("5.1+2",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            CA(0, C), // 2
            CA(0, LFE), // 3
            CA(0, Ls), // 4
            CA(0, Rs), // 5
            // Program 2
            CA(1, L), // 6
            CA(1, R)),// 7
    /**
     * A mono program is stored with location C, so a lookup must ask for C to find it.
     */
    PROGRAM_CONFIG_1("5.1+2x1",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            CA(0, C), // 2
            CA(0, LFE), // 3
            CA(0, Ls), // 4
            CA(0, Rs), // 5
            // Programs 2 and 3, Mono
            CA(1, C), // 6
            CA(2, C)),// 7
    /**
     * Program id 1 puts C and S on inputs 4-5 ahead of L and R on 6-7, so within a program the
     * input order does not follow the location order.
     */
    PROGRAM_CONFIG_2("4+4",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            CA(0, C), // 2
            CA(0, S), // 3
            // Program 2
            CA(1, C), // 4
            CA(1, S), // 5
            CA(1, L), // 6
            CA(1, R)),// 7
    /**
     * Program id 2 comes before program id 1 in input order, so program ids do not rise with input
     * index. Many layouts keep program id 1 on inputs 6-7.
     */
    PROGRAM_CONFIG_3("4+2x2",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            CA(0, C), // 2
            CA(0, S), // 3
            // Program 3
            CA(2, L), // 4
            CA(2, R), // 5
            // Program 2
            CA(1, L), // 6
            CA(1, R)),// 7
    PROGRAM_CONFIG_4("4+2+2x1",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            CA(0, C), // 2
            CA(0, S), // 3
            // Programs 3 and 4, Mono
            CA(2, C), // 4
            CA(3, C), // 5
            // Program 2
            CA(1, L), // 6
            CA(1, R)),// 7
    PROGRAM_CONFIG_5("4+4x1",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            CA(0, C), // 2
            CA(0, S), // 3
            // Programs 4 and 5, Mono
            CA(3, C), // 4
            CA(4, C), // 5
            // Programs 2 and 3, Mono
            CA(1, C), // 6
            CA(2, C)),// 7
    /**
     * Four two-channel programs: ids 0, 2, 3 and 1 occupy input pairs 0-1, 2-3, 4-5 and 6-7
     * respectively.
     */
    PROGRAM_CONFIG_6("4x2",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            // Program 3
            CA(2, L), // 2
            CA(2, R), // 3
            // Program 4
            CA(3, L), // 4
            CA(3, R),// 5
            // Program 2
            CA(1, L), // 6
            CA(1, R)),// 7
    PROGRAM_CONFIG_7("3x2+2x1",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            // Program 3
            CA(2, L), // 2
            CA(2, R), // 3
            // Programs 4 and 5, Mono
            CA(3, C), // 4
            CA(4, C),// 5
            // Program 2
            CA(1, L), // 6
            CA(1, R)),// 7
    PROGRAM_CONFIG_8("2x2+4x1",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            // Programs 3 and 4, Mono
            CA(2, C), // 2
            CA(3, C), // 3
            // Programs 5 and 6, Mono
            CA(4, C), // 4
            CA(5, C),// 5
            // Program 2
            CA(1, L), // 6
            CA(1, R)),// 7
    PROGRAM_CONFIG_9("2+6x1",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            // Programs 4 and 5, Mono
            CA(3, C), // 2
            CA(4, C), // 3
            // Programs 6 and 7, Mono
            CA(5, C), // 4
            CA(6, C),// 5
            // Programs 2 and 3, Mono
            CA(1, C), // 6
            CA(2, C)),// 7
    /**
     * Here the program id equals the input index, so getInputChannel(10, p, C) returns p for p
     * from 0 to 7.
     */
    PROGRAM_CONFIG_10("8x1",
            // Programs 1 to 8, Mono
            CA(0, C), // 0
            CA(1, C), // 1
            CA(2, C), // 2
            CA(3, C), // 3
            CA(4, C), // 4
            CA(5, C), // 5
            CA(6, C), // 6
            CA(7, C)),// 7
    /**
     * NONE entries leave inputs 6-7 unassigned. getInputChannelAssignment returns null for them,
     * and getInputChannel never returns those indices.
     */
    PROGRAM_CONFIG_11("5.1",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            CA(0, C), // 2
            CA(0, LFE), // 3
            CA(0, Ls), // 4
            CA(0, Rs), // 5
            // Unassigned
            NONE, // 6
            NONE),// 7
    PROGRAM_CONFIG_12("4+2",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            CA(0, C), // 2
            CA(0, S), // 3
            // Unassigned
            NONE, // 4
            NONE, // 5
            // Program 2
            CA(1, L), // 6
            CA(1, R)),// 7
    PROGRAM_CONFIG_13("4+2x1",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            CA(0, C), // 2
            CA(0, S), // 3
            // Unassigned
            NONE, // 4
            NONE, // 5
            // Programs 2 and 3, Mono
            CA(1, C), // 6
            CA(2, C)),// 7
    PROGRAM_CONFIG_14("3x2",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            // Program 3
            CA(2, L), // 2
            CA(2, R), // 3
            // Unassigned
            NONE, // 4
            NONE, // 5
            // Program 2
            CA(1, L), // 6
            CA(1, R)),// 7
    PROGRAM_CONFIG_15("2x2+2x1",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            // Programs 3 and 4, Mono
            CA(2, C), // 2
            CA(3, C), // 3
            // Unassigned
            NONE, // 4
            NONE, // 5
            // Program 2
            CA(1, L), // 6
            CA(1, R)),// 7
    PROGRAM_CONFIG_16("2+4x1",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            // Programs 4 and 5, Mono
            CA(3, C), // 2
            CA(4, C), // 3
            // Unassigned
            NONE, // 4
            NONE, // 5
            // Programs 2 and 3, Mono
            CA(1, C), // 6
            CA(2, C)),// 7
    PROGRAM_CONFIG_17("6x1",
            // Programs 1 to 6, Mono
            CA(0, C), // 0
            CA(1, C), // 1
            CA(2, C), // 2
            CA(3, C), // 3
            CA(4, C), // 4
            CA(5, C), // 5
            // Unassigned
            NONE, // 6
            NONE),// 7
    PROGRAM_CONFIG_18("4",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            CA(0, C), // 2
            CA(0, S), // 3
            // Unassigned
            NONE, // 4
            NONE, // 5
            NONE, // 6
            NONE),// 7
    /**
     * Program id 1 stays on inputs 6-7 even though inputs 2-5 are empty.
     */
    PROGRAM_CONFIG_19("2+2",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            // Unassigned
            NONE, // 2
            NONE, // 3
            NONE, // 4
            NONE, // 5
            // Program 2
            CA(1, L), // 6
            CA(1, R)),// 7
    PROGRAM_CONFIG_20("2+2x1",
            // Program 1
            CA(0, L), // 0
            CA(0, R), // 1
            // Unassigned
            NONE, // 2
            NONE, // 3
            NONE, // 4
            NONE, // 5
            // Programs 2 and 3, Mono
            CA(1, C), // 6
            CA(2, C)),// 7
    PROGRAM_CONFIG_21("4x1",
            // Programs 1 and 2, Mono
            CA(0, C), // 0
            CA(1, C), // 1
            // Programs 3 and 4, Mono
            CA(2, C), // 2
            CA(3, C), // 3
            // Unassigned
            NONE, // 4
            NONE, // 5
            NONE, // 6
            NONE),// 7
    /**
     * Program id 0 uses all eight inputs, and the back surrounds sit on 6-7.
     */
    PROGRAM_CONFIG_22("7.1",
            CA(0, L), // 0
            CA(0, R), // 1
            CA(0, C), // 2
            CA(0, LFE), // 3
            CA(0, Ls), // 4
            CA(0, Rs), // 5
            CA(0, Bsl), // 6
            CA(0, Bsr)),// 7
    /**
     * Same as the layout above, except that inputs 6-7 carry Le and Re instead of Bsl and Bsr.
     */
    PROGRAM_CONFIG_23("7.1 Screen",
            CA(0, L), // 0
            CA(0, R), // 1
            CA(0, C), // 2
            CA(0, LFE), // 3
            CA(0, Ls), // 4
            CA(0, Rs), // 5
            CA(0, Le), // 6
            CA(0, Re)),// 7
    ;

    /**
     * -1 lies outside the valid input range 0-7, so it cannot be mistaken for a real input index.
     */
    public static final int CHANNEL_UNASSIGNED = -1;

    /**
     * This count is the required table length. It is also the bound checked by
     * getInputChannelAssignment(int).
     */
    private static final int OUTPUT_CHANNEL_ASSIGNMENT_COUNT = 8;
    private final String description;
    /**
     * Index i holds the assignment of input channel i, and a null entry marks an unassigned input.
     */
    private final ChannelAssignment[] outputChannelAssignment;

    public String getDescription() {
        return description;
    }

    /**
     * The asserts are evaluated only when the JVM runs with assertions enabled. Each constant
     * above passes exactly 8 entries.
     */
    DolbyProgramConfig(String description, ChannelAssignment... outputChannelAssignment) {
        assert(outputChannelAssignment != null);
        assert(outputChannelAssignment.length == OUTPUT_CHANNEL_ASSIGNMENT_COUNT);
        this.description = description;
        this.outputChannelAssignment = outputChannelAssignment;
    }

    /**
     * Uses ordinal order, so id 23 gives PROGRAM_CONFIG_23 ("7.1 Screen") and 24 gives null.
     * Inserting or reordering constants shifts every id after that point.
     */
    public static DolbyProgramConfig getProgramConfigById(int id) {
        if(id < 0)
            return null;
        else if(id >= DolbyProgramConfig.values().length)
            return null;
        return DolbyProgramConfig.values()[id];
    }

    /**
     * An unknown config id and a location the config does not carry both return
     * CHANNEL_UNASSIGNED. For example, (3, 2, R) resolves to "4+2x2" and returns input 5.
     */
    public static int getInputChannel(int programConfigId, int program, AudioChannelSpaceLocation programChannel) {
        DolbyProgramConfig config = getProgramConfigById(programConfigId);
        if(config == null)
            return CHANNEL_UNASSIGNED;
        return config.getInputChannel(program, programChannel);
    }

    /**
     * The program argument is zero-based, so "Program 1" in the table comments is 0. The scan
     * skips null entries and returns the lowest matching input. For example, in config 12 ("4+2"),
     * (1, L) gives 6, and (0, Ls) gives -1 because that layout has no Ls.
     */
    public int getInputChannel(int program, AudioChannelSpaceLocation programChannel) {
        for(int inputIndex = 0; inputIndex < outputChannelAssignment.length; inputIndex++) {
            ChannelAssignment ca = outputChannelAssignment[inputIndex];
            if(ca == null)
                continue;
            // Enum constants are singletons, so == compares locations correctly, including the
            // aliases such as L.
            if(ca.getProgramId() == program && ca.getAudioChannelSpaceLocation() == programChannel) {
                return inputIndex;
            }
        }
        return CHANNEL_UNASSIGNED;
    }

    /**
     * Returns null in three cases: an unknown config id, an input outside 0-7, and an unassigned
     * input. Callers cannot tell these cases apart.
     */
    public static ChannelAssignment getInputChannelAssignment(int programConfigId, int input) {
        DolbyProgramConfig config = getProgramConfigById(programConfigId);
        if(config == null)
            return null;
        return config.getInputChannelAssignment(input);
    }

    /**
     * For example, config 0 with input 4 gives the assignment coded "1Ls", while config 11 with
     * input 6 gives null from a NONE entry.
     */
    public ChannelAssignment getInputChannelAssignment(int input) {
        if(input < 0)
            return null;
        else if(input >= OUTPUT_CHANNEL_ASSIGNMENT_COUNT)
            return null;
        return outputChannelAssignment[input];
    }

    @Override
    public String toString() {
        // Returns the layout string such as "4+2x2" rather than PROGRAM_CONFIG_3. Resolving a
        // config by number goes through getProgramConfigById.
        return getDescription();
    }
}
