// Stand-in for Create's SeatEntity: the invisible entity a seated entity rides.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class SeatEntity extends Entity {
    public SeatEntity(Level level) {
        super(level);
    }

    /** On the server, a seat without a rider, or no longer in a seat block, is removed. */
    @Override
    public void tick() {
        if (level().isClientSide) {
            return;
        }
        boolean blockPresent = level().getBlockState(blockPosition()).getBlock() instanceof SeatBlock;
        if (isVehicle() && blockPresent) {
            return;
        }
        discard();
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        if (!getPassengers().contains(passenger)) {
            return;
        }
        double y = getY() - passenger.getVehicleAttachmentPoint(this).y + getCustomEntitySeatOffset(passenger);
        moveFunction.accept(passenger, getX(), y, getZ());
    }

    @Override
    protected void removePassenger(Entity passenger) {
        // Create's also ends a tamed animal's sitting pose here.
        super.removePassenger(passenger);
    }

    /** The extra height for entity types that sit too low; none of this stand-in's types need one. */
    public static double getCustomEntitySeatOffset(Entity entity) {
        return 0.0D;
    }
}
