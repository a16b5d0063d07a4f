// Stand-in for Let's Do Furniture's seat blocks (benches, chairs, pouffes, sofas): using one goes
// through GeneralUtil.useItemOn.
package com.berksire.furniture.block;

import com.berksire.furniture.core.util.GeneralUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class SittableBlock extends Block {
    public SittableBlock(Property<?>... properties) {
        super(properties);
    }

    @Override
    public ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        return GeneralUtil.useItemOn(level, player, hand, hitResult, 0.0D);
    }
}
