// Stand-in for the Minecraft host: the vanilla entity types a run needs.
package net.minecraft.world.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;

public final class EntityTypes {
    public static final EntityType<PrimedTnt> TNT = EntityType.Builder.<PrimedTnt>of(PrimedTnt::new, MobCategory.MISC)
            .sized(0.98f, 0.98f).eyeHeight(0.15f).build(key("tnt"));
    public static final EntityType<Player> PLAYER = EntityType.Builder.<Player>of(Player::new, MobCategory.MISC)
            .sized(0.6f, 1.8f).eyeHeight(1.62f).build(key("player"));
    public static final EntityType<ItemEntity> ITEM = EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC)
            .sized(0.25f, 0.25f).build(key("item"));
    /**
     * Zombie, pig, creeper and the end crystal below build plain LivingEntity or Entity objects
     * here, not Minecraft's own classes for them, so they have no AI or special behaviour.
     */
    public static final EntityType<LivingEntity> ZOMBIE = EntityType.Builder.<LivingEntity>of(LivingEntity::new, MobCategory.MONSTER)
            .sized(0.6f, 1.95f).build(key("zombie"));
    public static final EntityType<LivingEntity> PIG = EntityType.Builder.<LivingEntity>of(LivingEntity::new, MobCategory.CREATURE)
            .sized(0.9f, 0.9f).build(key("pig"));
    public static final EntityType<LivingEntity> CREEPER = EntityType.Builder.<LivingEntity>of(LivingEntity::new, MobCategory.MONSTER)
            .sized(0.6f, 1.7f).build(key("creeper"));
    public static final EntityType<Entity> END_CRYSTAL = EntityType.Builder.<Entity>of(Entity::new, MobCategory.MISC)
            .sized(2f, 2f).build(key("end_crystal"));

    private static ResourceKey<EntityType<?>> key(String name) {
        return ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
    }

    private EntityTypes() {}
}
