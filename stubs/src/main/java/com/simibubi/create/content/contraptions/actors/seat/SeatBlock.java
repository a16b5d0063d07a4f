// Stand-in for Create's SeatBlock: a seat block, whose occupant rides a SeatEntity in it.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

public class SeatBlock extends Block {
    public SeatBlock(Property<?>... properties) {
        super(properties);
    }

    public static boolean isSeatOccupied(Level world, BlockPos pos) {
        return !world.getEntitiesOfClass(SeatEntity.class, new AABB(pos)).isEmpty();
    }

    public static void sitDown(Level world, BlockPos pos, Entity entity) {
        // Unlike Create's, this also runs on the client.
        SeatEntity seat = new SeatEntity(world);
        seat.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        world.addFreshEntity(seat);
        entity.startRiding(seat, true);
    }
}
