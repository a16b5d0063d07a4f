// Stand-in for Sable's companion helper: the physics sub-levels, each a box of block positions in
// a level, and which one holds a position.
package dev.ryanhcode.sable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class ActiveSableCompanion {
    private final List<SubLevel> subLevels = new CopyOnWriteArrayList<>();

    /** Makes a sub-level of the blocks from one corner to the other, both included. */
    public SubLevel createSubLevel(Level level, BlockPos from, BlockPos to) {
        SubLevel subLevel = new SubLevel(level, new AABB(Math.min(from.getX(), to.getX()), Math.min(from.getY(), to.getY()),
            Math.min(from.getZ(), to.getZ()), Math.max(from.getX(), to.getX()) + 1, Math.max(from.getY(), to.getY()) + 1,
            Math.max(from.getZ(), to.getZ()) + 1));
        subLevels.add(subLevel);
        return subLevel;
    }

    public SubLevel getContaining(Level level, Position position) {
        for (SubLevel subLevel : subLevels) {
            if (subLevel.level() == level && subLevel.bounds().contains(position)) {
                return subLevel;
            }
        }
        return null;
    }

    public record SubLevel(Level level, AABB bounds) {
    }
}
