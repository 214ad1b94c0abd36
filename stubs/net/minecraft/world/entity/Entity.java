// Stand-in for the Minecraft host: an entity with position, motion, synched data and plain falling physics.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;

    private final EntityType<?> type;
    private final Level level;
    private int id = nextId++;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    public double xo, yo, zo;
    private Vec3 deltaMovement = Vec3.ZERO;
    /** Set when the motion must reach the clients at once. */
    public boolean needsSync;
    protected boolean onGround;
    public int tickCount;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getY(double scale) { return y + type.getHeight() * scale; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public Vec3 getEyePosition() { return new Vec3(x, y + type.getEyeHeight(), z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(Vec3 v) {
        return position().subtract(v).lengthSqr();
    }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    /**
     * Tests only the fluid in the block at the feet, whereas Minecraft tracks fluid contact over
     * the whole bounding box.
     */
    public boolean isInWater() {
        return level.getFluidState(BlockPos.containing(x, y, z)).is(FluidTags.WATER);
    }

    public void tick() {}

    /** Moves by the given motion, landing on top of a solid block. */
    public void move(Vec3 motion) {
        // Checks only the one block at the destination, and only when falling, whereas Minecraft
        // collides the bounding box against blocks on every axis.
        double ny = y + motion.y;
        onGround = false;
        if (motion.y < 0 && level.getBlockState(BlockPos.containing(x + motion.x, ny, z + motion.z)).isSolidRender()) {
            ny = Math.floor(ny) + 1;
            onGround = true;
        }
        setPos(x + motion.x, ny, z + motion.z);
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /**
     * Writes only the subclass data here, whereas Minecraft also saves position, motion and other
     * base fields first.
     */
    public void saveWithoutId(ValueOutput output) {
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {}

    protected void readAdditionalSaveData(ValueInput input) {}

    /** The client's copy follows its server entity. */
    public void copyFrom(Entity server) {
        id = server.id;
        setPos(server.x, server.y, server.z);
        xo = server.xo;
        yo = server.yo;
        zo = server.zo;
        deltaMovement = server.deltaMovement;
        entityData.copyFrom(server.entityData);
    }
}
