// Stand-in for the Minecraft host: a player with a game mode.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private GameType gameMode = GameType.SURVIVAL;

    public Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    /**
     * Here a plain field holds the game mode, unlike vanilla, which leaves it to its subclasses.
     */
    public void setGameMode(GameType mode) { gameMode = mode; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
}
