/*
 * Routes Create seat actions on a moving contraption so that clicking or bumping into either half
 * of a two-block chair acts on one seat position. Both overrides pass the local position through
 * normalizeSeatPos. That method looks up the block stored in the contraption, moves upper halves
 * down one block, and hands the result to the stock seat behaviour.
 */
package dev.example.createfurnitureseats;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.actors.seat.SeatInteractionBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class DeskChairInteractionBehaviour extends SeatInteractionBehaviour {
   // The upper half of a desk chair maps to the seat stored at the lower half.
   private static BlockPos normalizeSeatPos(AbstractContraptionEntity contraptionEntity, BlockPos localPos) {
      StructureTemplate.StructureBlockInfo info = contraptionEntity.getContraption().getBlocks().get(localPos);
      // A position with no stored block passes through unchanged, and the parent behaviour decides
      // what to do with it.
      if (info == null) {
         return localPos;
      } else {
         BlockState state = info.state();
         // hasProperty is checked first because getValue throws for states without the property.
         // Any double-block state marked UPPER moves down, so local (0,3,1) becomes (0,2,1).
         if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF) && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER) {
            return localPos.below();
         } else {
            return localPos;
         }
      }
   }

   @Override
   public boolean handlePlayerInteraction(Player player, InteractionHand activeHand, BlockPos localPos, AbstractContraptionEntity contraptionEntity) {
      // The parent sees the lower half's position, which is where the contraption registered the
      // seat.
      return super.handlePlayerInteraction(player, activeHand, normalizeSeatPos(contraptionEntity, localPos), contraptionEntity);
   }

   @Override
   public void handleEntityCollision(Entity entity, BlockPos localPos, AbstractContraptionEntity contraptionEntity) {
      super.handleEntityCollision(entity, normalizeSeatPos(contraptionEntity, localPos), contraptionEntity);
   }
}
