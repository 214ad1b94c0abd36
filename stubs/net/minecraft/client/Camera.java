// Stand-in for the Minecraft host: the camera at the player's eyes.
package net.minecraft.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forward = new Vector3f(0, 0, 1);

    /** At the entity's eyes, looking ahead along +z. */
    public void setup(Entity entity) {
        if (entity != null) position = entity.getEyePosition();
    }

    public Vec3 position() { return position; }
    public Quaternionf rotation() { return rotation; }
    public Vector3fc forwardVector() { return forward; }
    /** The player never turns here, so the camera keeps yaw and pitch 0. */
    public float getYRot() { return 0; }
    public float getXRot() { return 0; }
}
