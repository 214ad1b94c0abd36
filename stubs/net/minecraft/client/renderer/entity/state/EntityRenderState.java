// Stand-in for the Minecraft host's renderer: what an entity renderer draws from.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public float ageInTicks;
    public int lightCoords;
    public int outlineColor;
}
