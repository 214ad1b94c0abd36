package com.welmevex.extremeexplosions2;

/**
 * The TNT generations. I is vanilla TNT; II to V blast harder; VI and up carve a crater of the
 * given width, depth and height instead of breaking blocks the vanilla way.
 */
public enum Gen {
    //  number, fuse (ticks), power, effect radius, crater width, down, up
    I(1, 80, 4.0f, 4f, 0, 0, 0),
    /**
     * For II to V, blast radius = power x 2. Worked: II gives 4.5 x 2 = 9 = 2 x 2 + 5, and III
     * gives 11, matching its tooltip.
     */
    II(2, 90, 4.5f, 5f, 0, 0, 0),
    III(3, 100, 5.5f, 6f, 0, 0, 0),
    IV(4, 110, 6.5f, 7f, 0, 0, 0),
    V(5, 120, 7.5f, 8f, 0, 0, 0),
    /**
     * The crater numbers start here. Worked: VI has width 20, so craterRadius is 10.
     */
    VI(6, 130, 8.5f, 10f, 20, 7, 6),
    VII(7, 140, 9.5f, 13f, 26, 9, 8),
    VIII(8, 150, 10.5f, 16f, 32, 11, 10),
    IX(9, 160, 11.5f, 20f, 40, 13, 12),
    X(10, 170, 12.5f, 25f, 50, 16, 14);

    public final int number;
    /** Fuse length in ticks. */
    public final int fuse;
    /** Explosion power; for II to V the blast radius power x 2 is the tooltip's gen x 2 + 5. */
    public final float power;
    /** Radius of the client effects, inside ExplosionDirector's 1 to 26. */
    public final float effectRadius;
    /** Crater size in blocks. */
    public final int width, down, up;

    Gen(int number, int fuse, float power, float effectRadius, int width, int down, int up) {
        this.number = number;
        this.fuse = fuse;
        this.power = power;
        this.effectRadius = effectRadius;
        this.width = width;
        this.down = down;
        this.up = up;
    }

    /** Generation 1 to 10. */
    public static Gen of(int number) {
        // values() is in declaration order, so constants must stay sorted by number. A number
        // outside 1 to 10 throws ArrayIndexOutOfBoundsException.
        return values()[number - 1];
    }

    /** Generations VI and up carve a crater. */
    public boolean carves() {
        return number >= 6;
    }

    public float craterRadius() {
        return width / 2f;
    }
}
