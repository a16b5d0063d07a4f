// Stand-in for Let's Do Furniture's GeneralUtil: its own seating, used by its seat blocks. A click on
// a free seat mounts the player on a seat entity of the furniture's own.
package com.berksire.furniture.core.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public final class GeneralUtil {
    private GeneralUtil() {
    }

    public static ItemInteractionResult useItemOn(Level level, Player player, InteractionHand hand, BlockHitResult hitResult, double yOffset) {
        BlockPos pos = hitResult.getBlockPos();
        if (level.isClientSide || player.isPassenger() || !level.getEntities(null, new AABB(pos), Entity::isVehicle).isEmpty()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        Entity seat = new Entity(level);
        seat.setPos(pos.getX() + 0.5D, pos.getY() + yOffset, pos.getZ() + 0.5D);
        level.addFreshEntity(seat);
        player.startRiding(seat, true);
        return ItemInteractionResult.SUCCESS;
    }
}
