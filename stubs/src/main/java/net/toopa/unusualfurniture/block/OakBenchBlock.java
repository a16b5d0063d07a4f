// Stand-in for Unusual Furniture's oak bench: using it seats the player on a SitEntity.
package net.toopa.unusualfurniture.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.toopa.unusualfurniture.entity.SitEntity;
import net.toopa.unusualfurniture.procedures.RightClickSofaProcedure;

public class OakBenchBlock extends Block {
    public OakBenchBlock(Property<?>... properties) {
        super(properties);
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level world, BlockPos pos, Player player, BlockHitResult hitResult) {
        return RightClickSofaProcedure.sit(world, pos, player, new SitEntity(world)) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }
}
