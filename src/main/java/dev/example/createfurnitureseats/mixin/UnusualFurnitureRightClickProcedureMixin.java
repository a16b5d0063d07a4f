/*
 * Hooks the static right-click-block handlers of the listed sofa and stool procedures. It routes a
 * main-hand click through SableSeatBridge.tryUseItemOnSableSeat before the procedure's own code. A
 * non-null result cancels the procedure, and the result value itself is not used further.
 */
package dev.example.createfurnitureseats.mixin;

import dev.example.createfurnitureseats.SableSeatBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = {
        "net.toopa.unusualfurniture.procedures.RightClickSofaProcedure",
        "net.toopa.unusualfurniture.procedures.RightClickStoolProcedure"
})
public abstract class UnusualFurnitureRightClickProcedureMixin {

    // require = 0 lets loading continue if the handler method is not found; the injection is
    // static because the target handler is static.
    @Inject(method = "onRightClickBlock(Lnet/neoforged/neoforge/event/entity/player/PlayerInteractEvent$RightClickBlock;)V", at = @At("HEAD"), cancellable = true, require = 0)
    private static void createfurnitureseats$preferCreateSeatOnSable(PlayerInteractEvent.RightClickBlock event, CallbackInfo ci) {
        // Only main-hand events go on, so one click is not handled twice for both hands.
        if (event == null || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        Level world = event.getLevel();
        Player player = event.getEntity();
        BlockPos pos = event.getPos();
        if (world == null || player == null || pos == null) {
            return;
        }

        BlockState state = world.getBlockState(pos);
        // The event gives no hit vector here, so the hit is built at the block centre with the UP
        // face and inside set to false.
        BlockHitResult syntheticHit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        ItemInteractionResult result = SableSeatBridge.tryUseItemOnSableSeat(world, player, event.getHand(), syntheticHit, state);
        if (result != null) {
            // Cancelling skips the procedure's own right-click handling for this event.
            ci.cancel();
        }
    }
}
