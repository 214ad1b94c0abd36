/*
 * Defines two option specs: SPEC, built from builder b, holds nine effect options (particle
 * density, camera shake, debris, smoke, flash, fuse look and energy effects), and COMMON_SPEC,
 * built from builder s, holds three server limits. All fields are assigned once in the static
 * initializer, so every value object exists as soon as the class loads. The three accessor methods
 * read the server limits and return the declared default if the read throws.
 */
package com.welmevex.extremeexplosions2;

import net.neoforged.neoforge.common.ModConfigSpec;

/** In-game options. */
public final class Config {
    /**
     * Built only after every define call on builder b, so it contains all nine options below.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Multiplier kept between 0.1 and 3.0, default 1.0.
     */
    public static final ModConfigSpec.DoubleValue DENSITY;
    public static final ModConfigSpec.BooleanValue SHAKE;
    public static final ModConfigSpec.DoubleValue SHAKE_STRENGTH;
    public static final ModConfigSpec.BooleanValue DEBRIS;
    public static final ModConfigSpec.BooleanValue LINGERING_SMOKE;
    public static final ModConfigSpec.BooleanValue SCREEN_FLASH;
    public static final ModConfigSpec.BooleanValue VIBRATING_FUSE;
    public static final ModConfigSpec.BooleanValue FUSE_SPARKS;
    public static final ModConfigSpec.BooleanValue ENERGY_EFFECTS;

    /** Server-side limits. */
    public static final ModConfigSpec COMMON_SPEC;
    public static final ModConfigSpec.IntValue MAX_GEN;
    public static final ModConfigSpec.IntValue DROPS_UP_TO_GEN;
    public static final ModConfigSpec.IntValue BLOCKS_PER_TICK;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // defineInRange takes the key, default, minimum and maximum in that order, so here the
        // default is 1.0 and the allowed range is 0.1 to 3.0.
        DENSITY = b.comment("How many particles each explosion makes. 1.0 = default, lower it if your game stutters on big blasts.")
                .defineInRange("particleDensity", 1.0, 0.1, 3.0);
        SHAKE = b.comment("Shake the camera when an explosion goes off nearby.")
                .define("cameraShake", true);
        SHAKE_STRENGTH = b.comment("How strong the camera shake is (1.0 = default).")
                .defineInRange("shakeStrength", 1.0, 0.0, 3.0);
        DEBRIS = b.comment("Throw chunks of the surrounding blocks into the air.")
                .define("flyingDebris", true);
        LINGERING_SMOKE = b.comment("Leave a column of smoke that rises and hangs around for a few seconds.")
                .define("lingeringSmoke", true);
        SCREEN_FLASH = b.comment("Flash the screen white when a TNT Gen IX or Gen X goes off nearby. Turn off if bright flashes bother you.")
                .define("screenFlash", true);

        // Passing two strings writes two comment lines above the key.
        VIBRATING_FUSE = b.comment("Lit TNT shakes and rattles harder and harder as the fuse burns down, instead of flashing white.",
                        "Set to false for vanilla style flashing.")
                .define("vibratingFuse", true);
        FUSE_SPARKS = b.comment("Lit TNT fizzes and spits sparks from its fuse.")
                .define("fuseSparks", true);
        ENERGY_EFFECTS = b.comment("Signature energy effects for TNT Gen V - Gen IX: lightning, plasma, vortex and fire twister.")
                .define("energyEffects", true);
        // Must come after every define on b so that all nine values belong to SPEC.
        SPEC = b.build();

        // ---- common (server) ----------------------------------------------
        ModConfigSpec.Builder s = new ModConfigSpec.Builder();
        // Range 1 to 10 with a default of 10, so by default no generation is capped.
        MAX_GEN = s.comment("The strongest TNT generation allowed to explode at full power (1-10).",
                        "Any TNT above this explodes as this generation instead. Handy for servers.")
                .defineInRange("maxGeneration", 10, 1, 10);
        // The lowest allowed value is 5, one below Gen VI, and the default is 6.
        DROPS_UP_TO_GEN = s.comment("Crater-carving TNT (Gen VI and up) only drops blocks up to this generation.",
                        "Bigger blasts drop nothing, to stop thousands of items lagging the world. Set to 5 to turn all crater drops off.")
                .defineInRange("dropsUpToGeneration", 6, 5, 10);
        // Default of 6000 removals per tick, allowed from 500 to 50000.
        BLOCKS_PER_TICK = s.comment("Most blocks a crater may remove per game tick. Lower it if big blasts make the server lag.")
                .defineInRange("blocksPerTick", 6000, 500, 50000);
        COMMON_SPEC = s.build();
    }

    public static int maxGen() {
        // Falls back to 10, the declared default, if reading the value throws for any reason.
        try { return MAX_GEN.get(); } catch (Throwable t) { return 10; }
    }

    public static int dropsUpToGen() {
        // Same fallback pattern, returning the default of 6.
        try { return DROPS_UP_TO_GEN.get(); } catch (Throwable t) { return 6; }
    }

    public static int blocksPerTick() {
        try { return BLOCKS_PER_TICK.get(); } catch (Throwable t) { return 6000; }
    }

    /**
     * No instances, since all members are static.
     */
    private Config() {}
}
