// Stand-in for the Minecraft host: a client particle with plain motion and ground contact.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo, x, y, z, xd, yd, zd;
    protected boolean onGround, hasPhysics = true;
    private boolean removed;
    protected int age, lifetime;
    protected float gravity, roll, oRoll;
    protected final RandomSource random = RandomSource.create();
    private AABB box;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        lifetime = (int) (4.0f / (random.nextFloat() * 0.9f + 0.1f));
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        // Unlike vanilla, no gravity or friction is applied, so a particle keeps its xd, yd and zd
        // each tick unless move zeroes yd on landing.
        if (age++ >= lifetime) remove();
        else move(xd, yd, zd);
    }

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    public void setBoundingBox(AABB box) { this.box = box; }
    protected void setSize(float width, float height) {}

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves by the given step; with physics on it stops on top of a solid block. */
    public void move(double dx, double dy, double dz) {
        onGround = false;
        if (hasPhysics && dy < 0 && level.getBlockState(BlockPos.containing(x + dx, y + dy, z + dz)).isSolidRender()) {
            dy = Math.floor(y + dy) + 1 - y;
            yd = 0;
            onGround = true;
        }
        setPos(x + dx, y + dy, z + dz);
    }

    protected int getLightCoords(float partialTick) {
        // The light is a fixed value here, not the light at the particle's position as in vanilla.
        return LightCoordsUtil.pack(0, 15);
    }
}
