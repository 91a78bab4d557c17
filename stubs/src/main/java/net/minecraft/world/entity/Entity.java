// Stand-in for Minecraft's Entity: a position, a view direction, a level and a UUID (no physics).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class Entity {
    private static final double EYE_HEIGHT = 1.62D;

    private final Level level;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block the entity stands in. */
    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** yRot 0 looks to +Z (south), 90 to -X (west); xRot 90 looks straight down. */
    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** getUUID. */
    public UUID m_20148_() {
        return uuid;
    }

    /** getServer: the level's server when this entity is in a ServerLevel, else null. */
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.getServer() : null;
    }

    /**
     * pick: walks the ray from the eye along the view vector block by block (a voxel DDA) up to
     * distance; BLOCK at the first solid block, else MISS at the block where the ray ends.
     */
    public HitResult m_19907_(double distance, float partialTick, boolean hitFluids) {
        double pitch = Math.toRadians(xRot);
        double yaw = -Math.toRadians(yRot);
        double[] dir = {Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
        double[] start = {x, y + EYE_HEIGHT, z};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] delta = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            cell[axis] = (int) Math.floor(start[axis]);
            step[axis] = dir[axis] > 0 ? 1 : -1;
            delta[axis] = dir[axis] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0D / dir[axis]);
            double border = dir[axis] > 0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis];
            next[axis] = dir[axis] == 0 ? Double.POSITIVE_INFINITY : border * delta[axis];
        }
        double travelled = 0.0D;
        while (travelled <= distance) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (level.isSolid(pos)) {
                return new BlockHitResult(HitResult.Type.BLOCK, pos);
            }
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            travelled = next[axis];
            next[axis] += delta[axis];
            cell[axis] += step[axis];
        }
        BlockPos end = new BlockPos((int) Math.floor(start[0] + dir[0] * distance),
                (int) Math.floor(start[1] + dir[1] * distance), (int) Math.floor(start[2] + dir[2] * distance));
        return new BlockHitResult(HitResult.Type.MISS, end);
    }
}
