// Stand-in for Unusual Furniture's sofa seating: a main-hand click on a free sofa mounts the player
// on a SitEntity and ends the click.
package net.toopa.unusualfurniture.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.toopa.unusualfurniture.block.SofaBlock;
import net.toopa.unusualfurniture.entity.SitEntity;

public class RightClickSofaProcedure {
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level world = event.getLevel();
        if (event.getHand() == InteractionHand.MAIN_HAND && world.getBlockState(event.getPos()).getBlock() instanceof SofaBlock
                && sit(world, event.getPos(), event.getEntity(), new SitEntity(world))) {
            event.setCanceled(true);
        }
    }

    /** The furniture's own seating: the seat entity at the block's bottom centre, if the block is free. */
    public static boolean sit(Level world, BlockPos pos, Player player, Entity seat) {
        if (world.isClientSide || player.isPassenger() || !world.getEntities(null, new AABB(pos), Entity::isVehicle).isEmpty()) {
            return false;
        }
        seat.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        world.addFreshEntity(seat);
        player.startRiding(seat, true);
        return true;
    }
}
