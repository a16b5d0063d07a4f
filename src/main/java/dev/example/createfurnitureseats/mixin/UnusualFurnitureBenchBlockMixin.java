/*
 * Makes a right-click with an empty hand on any of the listed bench block classes go through
 * SableSeatBridge first. When the bridge returns a result, that result becomes the method's return
 * value and the bench's own use logic is skipped. A null result lets the original method run as
 * normal.
 */
package dev.example.createfurnitureseats.mixin;

import dev.example.createfurnitureseats.SableSeatBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = {
        "net.toopa.unusualfurniture.block.AcaciaBenchBlock",
        "net.toopa.unusualfurniture.block.BambooBenchBlock",
        "net.toopa.unusualfurniture.block.BirchBenchBlock",
        "net.toopa.unusualfurniture.block.CherryBenchBlock",
        "net.toopa.unusualfurniture.block.CrimsonBenchBlock",
        "net.toopa.unusualfurniture.block.DarkOakBenchBlock",
        "net.toopa.unusualfurniture.block.IndustrialBenchBlock",
        "net.toopa.unusualfurniture.block.JungleBenchBlock",
        "net.toopa.unusualfurniture.block.MangroveBenchBlock",
        "net.toopa.unusualfurniture.block.OakBenchBlock",
        "net.toopa.unusualfurniture.block.WapredBenchBlock"
})
public abstract class UnusualFurnitureBenchBlockMixin {

    // Injected at HEAD so the bridge decides before the bench's own use handling runs.
    @Inject(
            method = "useWithoutItem(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/phys/BlockHitResult;)Lnet/minecraft/world/InteractionResult;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void createfurnitureseats$useCreateSeatOnSable(
            BlockState state,
            Level world,
            BlockPos pos,
            Player player,
            BlockHitResult hitResult,
            CallbackInfoReturnable<InteractionResult> cir
    ) {
        // Null means the bridge did not handle this click.
        InteractionResult result = SableSeatBridge.tryUseWithoutItemOnSableSeat(world, player, hitResult, state);
        if (result != null) {
            // Setting the return value on a cancellable callback ends the target method with that
            // result.
            cir.setReturnValue(result);
        }
    }
}
