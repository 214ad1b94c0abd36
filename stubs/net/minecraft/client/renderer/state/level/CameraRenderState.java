// Stand-in for the Minecraft host: the camera as handed to entity renderers.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
