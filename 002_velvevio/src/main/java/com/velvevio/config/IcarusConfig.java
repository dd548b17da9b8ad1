/*
 * Builds a Forge config spec in one static initializer, nesting Room, Hospital, RoomDoor and TTS
 * sections under an "Icarus Mod" group. Each value is exposed as a public static handle to be read
 * elsewhere. Horizontal coordinates are bounded to ±30,000,000, vertical ones to ±2048, and the
 * TTS rate to -10..10.
 */
package com.velvevio.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class IcarusConfig {

    public static final ForgeConfigSpec SPEC;

    /**
     * Room bounds default to X 6..16, Y 15..23 and Z 62..72; each is range-checked on its own, and
     * nothing here enforces min not exceeding max.
     */
    public static final ForgeConfigSpec.IntValue ROOM_MIN_X;
    public static final ForgeConfigSpec.IntValue ROOM_MIN_Y;
    public static final ForgeConfigSpec.IntValue ROOM_MIN_Z;
    public static final ForgeConfigSpec.IntValue ROOM_MAX_X;
    public static final ForgeConfigSpec.IntValue ROOM_MAX_Y;
    public static final ForgeConfigSpec.IntValue ROOM_MAX_Z;

    /**
     * Teleport targets are doubles so defaults like 8.5 and 62.5 put the player at a block centre
     * rather than a corner.
     */
    public static final ForgeConfigSpec.DoubleValue ROOM_TELEPORT_X;
    public static final ForgeConfigSpec.DoubleValue ROOM_TELEPORT_Y;
    public static final ForgeConfigSpec.DoubleValue ROOM_TELEPORT_Z;
    public static final ForgeConfigSpec.DoubleValue HOSPITAL_TELEPORT_X;
    public static final ForgeConfigSpec.DoubleValue HOSPITAL_TELEPORT_Y;
    public static final ForgeConfigSpec.DoubleValue HOSPITAL_TELEPORT_Z;

    /**
     * The door position uses whole block coordinates, with a default of 8, 20, 61.
     */
    public static final ForgeConfigSpec.IntValue DOOR_X;
    public static final ForgeConfigSpec.IntValue DOOR_Y;
    public static final ForgeConfigSpec.IntValue DOOR_Z;

    public static final ForgeConfigSpec.BooleanValue TTS_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> TTS_VOICE;
    public static final ForgeConfigSpec.IntValue TTS_RATE;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Every push is matched by a pop, the last one closing this outer group before build; an
        // unbalanced stack would put later keys in the wrong section.
        b.push("Icarus Mod");
        b.push("Room");
        ROOM_MIN_X = b.defineInRange("minX", 6, -30000000, 30000000);
        ROOM_MIN_Y = b.defineInRange("minY", 15, -2048, 2048);
        ROOM_MIN_Z = b.defineInRange("minZ", 62, -30000000, 30000000);
        ROOM_MAX_X = b.defineInRange("maxX", 16, -30000000, 30000000);
        ROOM_MAX_Y = b.defineInRange("maxY", 23, -2048, 2048);
        ROOM_MAX_Z = b.defineInRange("maxZ", 72, -30000000, 30000000);
        ROOM_TELEPORT_X = b.defineInRange("teleportX", 8.5, -30000000.0, 30000000.0);
        ROOM_TELEPORT_Y = b.defineInRange("teleportY", 20.0, -2048.0, 2048.0);
        ROOM_TELEPORT_Z = b.defineInRange("teleportZ", 62.5, -30000000.0, 30000000.0);
        b.pop();
        b.push("Hospital");
        HOSPITAL_TELEPORT_X = b.defineInRange("teleportX", -39.5, -30000000.0, 30000000.0);
        HOSPITAL_TELEPORT_Y = b.defineInRange("teleportY", 5.0, -2048.0, 2048.0);
        HOSPITAL_TELEPORT_Z = b.defineInRange("teleportZ", -12.5, -30000000.0, 30000000.0);
        b.pop();
        b.push("RoomDoor");
        DOOR_X = b.defineInRange("x", 8, -30000000, 30000000);
        DOOR_Y = b.defineInRange("y", 20, -2048, 2048);
        DOOR_Z = b.defineInRange("z", 61, -30000000, 30000000);
        b.pop();
        b.push("TTS");
        TTS_ENABLED = b.define("enabled", true);
        // The voice is a free string with no validation.
        TTS_VOICE = b.define("voice", "Microsoft Irina Desktop");
        // The rate is an integer from -10 to 10 with a default of 2.
        TTS_RATE = b.defineInRange("rate", 2, -10, 10);
        b.pop();
        b.pop();
        SPEC = b.build();
    }

    private IcarusConfig() {
    }
}
