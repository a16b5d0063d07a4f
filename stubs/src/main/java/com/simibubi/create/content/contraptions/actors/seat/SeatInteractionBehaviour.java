// Stand-in for Create's SeatInteractionBehaviour: a click on, or a bump into, a contraption's seat
// seats the player or the entity there.
package com.simibubi.create.content.contraptions.actors.seat;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class SeatInteractionBehaviour extends MovingInteractionBehaviour {
    @Override
    public boolean handlePlayerInteraction(Player player, InteractionHand activeHand, BlockPos localPos,
            AbstractContraptionEntity contraptionEntity) {
        // Unlike Create's, a sneaking player is seated too.
        int index = contraptionEntity.getContraption().getSeats().indexOf(localPos);
        if (index == -1) {
            return false;
        }
        contraptionEntity.addSittingPassenger(player, index);
        return true;
    }

    @Override
    public void handleEntityCollision(Entity entity, BlockPos localPos, AbstractContraptionEntity contraptionEntity) {
        int index = contraptionEntity.getContraption().getSeats().indexOf(localPos);
        if (index != -1) {
            contraptionEntity.addSittingPassenger(entity, index);
        }
    }
}
