// Stand-in for the Minecraft host's renderer: a stack of transforms, handing on to JOML.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

import com.mojang.math.Axis;

public class PoseStack {
    /**
     * Unlike Minecraft's PoseStack, no normal matrix is kept.
     */
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Matrix4f());
    }

    public void pushPose() { poses.push(new Matrix4f(poses.peek())); }
    public void popPose() { poses.pop(); }
    public Matrix4f last() { return poses.peek(); }
    public void translate(float x, float y, float z) { last().translate(x, y, z); }
    public void scale(float x, float y, float z) { last().scale(x, y, z); }
    public void rotateDegrees(Axis axis, float degrees) { last().rotate(axis.rotationDegrees(degrees)); }
}
