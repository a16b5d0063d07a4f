/*
 * Declares accessors for three values kept on a seat entity: a bridge-seat flag, the block-centred
 * logical seat position, and a seated block id. The seat-use mixin casts Create seat entities to
 * this type.
 */
package dev.example.createfurnitureseats.access;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public interface SableBridgeSeatAccess {
    void createfurnitureseats$setBridgeSeat(boolean bridgeSeat);

    boolean createfurnitureseats$isBridgeSeat();

    void createfurnitureseats$setLogicalSeatPos(Vec3 pos);

    Vec3 createfurnitureseats$getLogicalSeatPos();

    void createfurnitureseats$setSeatBlockId(ResourceLocation blockId);

    ResourceLocation createfurnitureseats$getSeatBlockId();
}
