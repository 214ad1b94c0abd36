/*
 * Defines five client options on one ModConfigSpec builder inside a static initializer, then
 * builds SPEC from it; each public handle reads its live value from that spec.
 */
package com.welmevex.extremeexplosions;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client tunables. */
public final class Config {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue DENSITY;
    public static final ModConfigSpec.BooleanValue SHAKE;
    public static final ModConfigSpec.DoubleValue SHAKE_STRENGTH;
    public static final ModConfigSpec.BooleanValue DEBRIS;
    public static final ModConfigSpec.BooleanValue LINGERING_SMOKE;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Ranged: a value outside 0.1 to 3.0 in the config file is rejected and reset to the 1.0
        // default.
        DENSITY = b
                .comment("How many particles each explosion makes. 1.0 = default, lower it if your game stutters on big blasts.")
                .defineInRange("particleDensity", 1.0, 0.1, 3.0);
        SHAKE = b
                .comment("Shake the camera when an explosion goes off nearby.")
                .define("cameraShake", true);
        // The range starts at 0.0, so the shake can be silenced by strength even while cameraShake
        // stays true.
        SHAKE_STRENGTH = b
                .comment("How strong the camera shake is (1.0 = default).")
                .defineInRange("shakeStrength", 1.0, 0.0, 3.0);
        DEBRIS = b
                .comment("Throw chunks of the surrounding blocks into the air.")
                .define("flyingDebris", true);
        LINGERING_SMOKE = b
                .comment("Leave a column of smoke that rises and hangs around for a few seconds.")
                .define("lingeringSmoke", true);
        // Must run after every define call, since options added to the builder later would not be
        // part of SPEC.
        SPEC = b.build();
    }

    private Config() {
    }
}
