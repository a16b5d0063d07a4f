// Stand-in for Unusual Furniture's stool seating: as the sofa's, on a SitStoolsEntity.
package net.toopa.unusualfurniture.procedures;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.toopa.unusualfurniture.block.StoolBlock;
import net.toopa.unusualfurniture.entity.SitStoolsEntity;

public class RightClickStoolProcedure {
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level world = event.getLevel();
        if (event.getHand() == InteractionHand.MAIN_HAND && world.getBlockState(event.getPos()).getBlock() instanceof StoolBlock
                && RightClickSofaProcedure.sit(world, event.getPos(), event.getEntity(), new SitStoolsEntity(world))) {
            event.setCanceled(true);
        }
    }
}
