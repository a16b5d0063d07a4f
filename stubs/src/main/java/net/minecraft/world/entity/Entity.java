// Stand-in for Minecraft's Entity: position, riding and ticking, plus the plot position that Sable
// gives every entity (sable$setPlotPosition; null clears it).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final List<Entity> passengers = new ArrayList<>();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private boolean shiftKeyDown;
    private boolean removed;
    private Entity vehicle;
    private Vec3 plotPosition;
    public float fallDistance;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** Where this entity sits on a vehicle, relative to its own feet. */
    public Vec3 getVehicleAttachmentPoint(Entity vehicle) {
        // Always zero in this stub; Minecraft reads it from the entity type's attachments, which
        // are not zero for players.
        return Vec3.ZERO;
    }

    /**
     * The force flag is ignored and riding loops are not refused; Minecraft refuses a loop and,
     * without force, asks canRide and canAddPassenger.
     */
    public boolean startRiding(Entity newVehicle, boolean force) {
        if (newVehicle == this || newVehicle == vehicle) {
            return false;
        }
        stopRiding();
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        newVehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        Entity oldVehicle = vehicle;
        if (oldVehicle != null) {
            vehicle = null;
            oldVehicle.removePassenger(this);
        }
    }

    protected void removePassenger(Entity passenger) {
        passengers.remove(passenger);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public final void positionRider(Entity passenger) {
        positionRider(passenger, Entity::setPos);
    }

    /**
     * Minecraft adds this vehicle's passenger attachment point and subtracts all three axes of the
     * rider's offset; here only the y offset counts.
     */
    protected void positionRider(Entity passenger, MoveFunction moveFunction) {
        if (passengers.contains(passenger)) {
            moveFunction.accept(passenger, getX(), getY() - passenger.getVehicleAttachmentPoint(this).y, getZ());
        }
    }

    public void tick() {
    }

    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) {
            vehicle.positionRider(this);
        }
    }

    /** Removes the entity from its level; riders get off and it gets off its own vehicle. */
    public void discard() {
        getPassengers().forEach(Entity::stopRiding);
        stopRiding();
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void sable$setPlotPosition(Vec3 plotPosition) {
        this.plotPosition = plotPosition;
    }

    public Vec3 sable$getPlotPosition() {
        return plotPosition;
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }
}
