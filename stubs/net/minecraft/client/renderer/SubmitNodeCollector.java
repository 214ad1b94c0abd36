// Stand-in for the Minecraft host's renderer: records what entity renderers submit (pose, block, white flag).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.world.level.block.state.BlockState;

public class SubmitNodeCollector {
    public record Block(Matrix4f pose, BlockState block, boolean white) {}

    private final List<Block> blocks = new ArrayList<>();

    public void submitBlock(Matrix4f pose, BlockState block, boolean white) {
        blocks.add(new Block(new Matrix4f(pose), block, white));
    }

    public List<Block> blocks() {
        return blocks;
    }
}
