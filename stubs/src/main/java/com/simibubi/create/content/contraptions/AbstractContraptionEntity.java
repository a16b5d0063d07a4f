// Stand-in for Create's AbstractContraptionEntity: the entity that carries a moving contraption.
// Clicks on and bumps into its blocks go to the block's MovingInteractionBehaviour.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public abstract class AbstractContraptionEntity extends Entity {
    protected final Contraption contraption;

    protected AbstractContraptionEntity(Level level, Contraption contraption) {
        super(level);
        this.contraption = contraption;
    }

    public Contraption getContraption() {
        return contraption;
    }

    public boolean handlePlayerInteraction(Player player, BlockPos localPos, InteractionHand hand) {
        MovingInteractionBehaviour behaviour = behaviourAt(localPos);
        return behaviour != null && behaviour.handlePlayerInteraction(player, hand, localPos, this);
    }

    public void handleEntityCollision(Entity entity, BlockPos localPos) {
        MovingInteractionBehaviour behaviour = behaviourAt(localPos);
        if (behaviour != null) {
            behaviour.handleEntityCollision(entity, localPos, this);
        }
    }

    private MovingInteractionBehaviour behaviourAt(BlockPos localPos) {
        StructureBlockInfo info = contraption.getBlocks().get(localPos);
        return info == null ? null : MovingInteractionBehaviour.REGISTRY.get(info.state().getBlock());
    }

    public void addSittingPassenger(Entity passenger, int seatIndex) {
        // Create first checks for a rider already in this seat; this stub maps the passenger even
        // when the seat is taken.
        contraption.getSeatMapping().put(passenger.getUUID(), seatIndex);
        passenger.startRiding(this, true);
    }

    /** Places the contraption back in the world, then its riders on their seats. */
    public void disassemble(StructureTransform transform) {
        List<Entity> seatedEntities = getPassengers();
        seatedEntities.forEach(Entity::stopRiding);
        contraption.addBlocksToWorld(level(), transform);
        contraption.addPassengersToWorld(level(), transform, seatedEntities);
        discard();
    }
}
