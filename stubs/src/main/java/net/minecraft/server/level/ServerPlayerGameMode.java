// Stand-in for Minecraft's ServerPlayerGameMode: a player's right click on a block, as the server
// handles it (NeoForge's RightClickBlock event first, then the block's item use, then its use
// without an item).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class ServerPlayerGameMode {
    private ServerPlayerGameMode() {
    }

    /**
     * Unlike Minecraft, sneaking never skips the block, a canceled event gives PASS instead of its
     * cancellation result, and the held item's useOn is never tried.
     */
    public static InteractionResult useItemOn(Player player, Level level, InteractionHand hand, BlockHitResult hitResult) {
        BlockPos pos = hitResult.getBlockPos();
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hitResult)).isCanceled()) {
            return InteractionResult.PASS;
        }
        BlockState state = level.getBlockState(pos);
        ItemInteractionResult result =
            state.getBlock().useItemOn(player.getItemInHand(hand), state, level, pos, player, hand, hitResult);
        if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
            return state.getBlock().useWithoutItem(state, level, pos, player, hitResult);
        }
        return result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION ? InteractionResult.PASS : InteractionResult.SUCCESS;
    }
}
