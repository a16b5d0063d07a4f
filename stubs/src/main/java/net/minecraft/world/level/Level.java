// Stand-in for Minecraft's Level: its blocks, its entities and the server's entity tick.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level {
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity.level() != this || entity.isRemoved() || entities.contains(entity)) {
            return false;
        }
        return entities.add(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> entityClass, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities(null, box, entityClass::isInstance)) {
            found.add(entityClass.cast(entity));
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && !entity.isRemoved() && box.contains(entity.position()) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    /** One server tick: each entity that rides nothing ticks, then its riders ride-tick. */
    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            // A rider is never ticked from here, even once its vehicle is removed; Minecraft
            // dismounts such a rider and ticks it alone.
            if (!entity.isRemoved() && !entity.isPassenger()) {
                entity.tick();
                tickPassengers(entity);
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    private static void tickPassengers(Entity vehicle) {
        for (Entity passenger : vehicle.getPassengers()) {
            // Such a rider is only skipped here, while Minecraft makes it stop riding.
            if (!passenger.isRemoved() && passenger.getVehicle() == vehicle) {
                passenger.rideTick();
                tickPassengers(passenger);
            }
        }
    }
}
