// Stand-in for the Minecraft host: lit TNT that falls, counts its fuse down on both sides and explodes on the server.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class PrimedTnt extends Entity {
    private static final EntityDataAccessor<Integer> DATA_FUSE = SynchedEntityData.defineId(PrimedTnt.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<BlockState> DATA_BLOCK_STATE = SynchedEntityData.defineId(PrimedTnt.class, EntityDataSerializers.BLOCK_STATE);
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityTypes.TNT, level);
        setPos(x, y, z);
        double a = level.getRandom().nextDouble() * Math.PI * 2;
        setDeltaMovement(-Math.sin(a) * 0.02, 0.2, -Math.cos(a) * 0.02);
        xo = x;
        yo = y;
        zo = z;
        this.owner = owner;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_FUSE, 80);
        builder.define(DATA_BLOCK_STATE, Blocks.TNT.defaultBlockState());
    }

    public int getFuse() { return entityData.get(DATA_FUSE); }
    public void setFuse(int fuse) { entityData.set(DATA_FUSE, fuse); }
    public BlockState getBlockState() { return entityData.get(DATA_BLOCK_STATE); }
    public void setBlockState(BlockState state) { entityData.set(DATA_BLOCK_STATE, state); }
    public LivingEntity getOwner() { return owner; }

    @Override
    public void tick() {
        xo = getX();
        yo = getY();
        zo = getZ();
        setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        // There is no water pushing and no client smoke particle here, unlike vanilla.
        if (onGround) setDeltaMovement(getDeltaMovement().multiply(0.7, -0.5, 0.7));
        int fuse = getFuse() - 1;
        setFuse(fuse);
        if (fuse <= 0) {
            discard();
            if (!level().isClientSide()) explode();
        }
    }

    protected void explode() {
        ((ServerLevel) level()).explode(this, getX(), getY(0.0625), getZ(), 4.0f, Level.ExplosionInteraction.TNT);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Only the fuse is saved. Vanilla also stores the block state, owner and explosion power,
        // so those reset on load here.
        output.putShort("fuse", (short) getFuse());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setFuse(input.getShortOr("fuse", (short) 80));
    }
}
