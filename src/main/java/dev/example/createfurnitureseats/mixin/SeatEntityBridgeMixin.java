/*
 * Mixes into Create's SeatEntity so that seats flagged as bridge seats keep their riders in place
 * on a Sable sub-level by updating each entity's plot position through the reflectively found
 * sable$setPlotPosition(Vec3) method. The flag, logical seat position and seat block id are set
 * through the SableBridgeSeatAccess setters and read by three injections. The positionRider hook
 * places riders of additional-logistics short seats itself. The tick hook refreshes plot positions
 * each server tick while a supported seat has a rider. The removePassenger hook clears the plot
 * position of a rider who leaves. The block id, stored or read from the world, decides which seats
 * count as supported.
 */
package dev.example.createfurnitureseats.mixin;

import com.mojang.logging.LogUtils;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import dev.example.createfurnitureseats.access.SableBridgeSeatAccess;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SeatEntity.class)
public abstract class SeatEntityBridgeMixin implements SableBridgeSeatAccess {

    @Unique
    private static final Logger CREATE_FURNITURE_SEATS$LOGGER = LogUtils.getLogger();

    /**
     * Stays false until the setter flips it; every injection below returns early while it is
     * false.
     */
    @Unique
    private boolean createfurnitureseats$bridgeSeat;

    /**
     * World-space anchor of the seat; null means callers fall back to the seat's own block
     * position.
     */
    @Unique
    private Vec3 createfurnitureseats$logicalSeatPos;

    /**
     * Overrides the world lookup in getSeatBlockId when non-null.
     */
    @Unique
    private ResourceLocation createfurnitureseats$seatBlockId;

    /**
     * Caches only successful lookups per runtime class, so a class without the method is looked up
     * again on every call.
     */
    @Unique
    private static final Map<Class<?>, Method> createfurnitureseats$setPlotPositionMethods =
            new ConcurrentHashMap<>();

    /**
     * With the next constant the height correction is -(0.5 - 0.125) = -0.375 blocks.
     */
    @Unique
    private static final double CREATE_FURNITURE_SEATS$CAL_SHORT_SEAT_MODEL_Y = 8.0D / 64.0D;

    @Unique
    private static final double CREATE_FURNITURE_SEATS$CAL_CONTRAPTION_SEAT_BASE_Y = 8.0D / 16.0D;

    @Override
    public void createfurnitureseats$setBridgeSeat(boolean value) {
        this.createfurnitureseats$bridgeSeat = value;
    }

    @Override
    public boolean createfurnitureseats$isBridgeSeat() {
        return this.createfurnitureseats$bridgeSeat;
    }

    @Override
    public void createfurnitureseats$setLogicalSeatPos(Vec3 pos) {
        this.createfurnitureseats$logicalSeatPos = pos;
    }

    @Override
    public Vec3 createfurnitureseats$getLogicalSeatPos() {
        return this.createfurnitureseats$logicalSeatPos;
    }

    @Override
    public void createfurnitureseats$setSeatBlockId(ResourceLocation id) {
        this.createfurnitureseats$seatBlockId = id;
    }

    @Override
    public ResourceLocation createfurnitureseats$getSeatBlockId() {
        return this.createfurnitureseats$seatBlockId;
    }

    /**
     * Runs before Create's own rider placement and cancels it only for bridge seats whose block id
     * ends in "_short_seat" in the createadditionallogistics namespace; in every other case the
     * original method runs unchanged.
     */
    @Inject(
            method = "positionRider(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity$MoveFunction;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void createfurnitureseats$positionAdditionalLogisticsShortSeatOnSable(
            Entity passenger,
            Entity.MoveFunction moveFunction,
            CallbackInfo ci
    ) {
        SeatEntity self = (SeatEntity) (Object) this;
        if (passenger == null || moveFunction == null) {
            return;
        }
        if (!this.createfurnitureseats$bridgeSeat) {
            return;
        }
        if (!createfurnitureseats$isAdditionalLogisticsShortSeat(self)) {
            return;
        }

        Vec3 anchor = createfurnitureseats$getSeatAnchor(self);
        // Always -0.375, which lowers the rider by that much compared with the uncorrected height.
        double calNativeCorrection = -(CREATE_FURNITURE_SEATS$CAL_CONTRAPTION_SEAT_BASE_Y
                - CREATE_FURNITURE_SEATS$CAL_SHORT_SEAT_MODEL_Y);
        // Example: seat at y 64.0, attachment y 0.5, custom offset 0 gives 64.0 - 0.5 + 0 - 0.375
        // = 63.125.
        double riderY = self.getY()
                - passenger.getVehicleAttachmentPoint(self).y
                + SeatEntity.getCustomEntitySeatOffset(passenger)
                + calNativeCorrection;
        Vec3 riderPlotPos = new Vec3(anchor.x, riderY, anchor.z);

        // The real move keeps the seat's own x and z, while the plot positions below use the
        // anchor's x and z.
        moveFunction.accept(passenger, self.getX(), riderY, self.getZ());
        createfurnitureseats$setPlotPosition(self, anchor);
        createfurnitureseats$setPlotPosition(passenger, riderPlotPos);
        // Zeroing motion and fall distance keeps a rider held by the seat from drifting or
        // building up fall damage.
        passenger.setDeltaMovement(Vec3.ZERO);
        passenger.fallDistance = 0.0F;
        ci.cancel();
    }

    /**
     * Server side only; it acts only while a supported custom seat carries at least one rider.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void createfurnitureseats$keepBridgeSeatAlive(CallbackInfo ci) {
        SeatEntity self = (SeatEntity) (Object) this;
        if (!this.createfurnitureseats$bridgeSeat || self.level().isClientSide) {
            return;
        }

        if (!self.isVehicle() || !createfurnitureseats$isCustomSeat(self)) {
            return;
        }

        createfurnitureseats$refreshPlotPositions(self);

        // Additional-logistics seats still run SeatEntity's own tick after the refresh.
        if (createfurnitureseats$isCreateAdditionalLogisticsSeat(self)) {
            return;
        }

        // For other supported seats, cancelling skips the rest of SeatEntity's tick.
        ci.cancel();
    }

    /**
     * At TAIL the passenger has already been removed; passing null clears its plot position, and
     * the warning is logged only when the clearing call succeeded.
     */
    @Inject(method = "removePassenger", at = @At("TAIL"))
    private void createfurnitureseats$clearPassengerPlotPosition(Entity passenger, CallbackInfo ci) {
        if (!this.createfurnitureseats$bridgeSeat || passenger == null) {
            return;
        }

        if (createfurnitureseats$setPlotPosition(passenger, null)) {
            CREATE_FURNITURE_SEATS$LOGGER.warn("[CreateFurnitureSeatsCompat] Cleared rider plotPosition after leaving Create-like Sable seat");
        }
    }

    /**
     * The seat and all riders share one plot position, the stored logical position or, if it is
     * unset, the seat's current position.
     */
    @Unique
    private static void createfurnitureseats$refreshPlotPositions(SeatEntity seat) {
        Vec3 plotPos =
                ((SableBridgeSeatAccess) seat).createfurnitureseats$getLogicalSeatPos();
        if (plotPos == null) {
            plotPos = seat.position();
        }
        createfurnitureseats$setPlotPosition(seat, plotPos);

        for (Entity passenger : seat.getPassengers()) {
            createfurnitureseats$setPlotPosition(passenger, plotPos);
            passenger.setDeltaMovement(Vec3.ZERO);
            passenger.fallDistance = 0.0F;
        }
    }

    /**
     * Returns true only when the method was found and invoked without throwing; a null entity, a
     * class without the method, or an exception all give false, and exceptions are logged rather
     * than thrown.
     */
    @Unique
    private static boolean createfurnitureseats$setPlotPosition(Entity entity, Vec3 pos) {
        if (entity == null) {
            return false;
        }
        try {
            Method method = createfurnitureseats$getSetPlotPositionMethod(entity.getClass());
            if (method == null) {
                return false;
            }
            method.invoke(entity, pos);
            return true;
        } catch (Throwable t) {
            CREATE_FURNITURE_SEATS$LOGGER.error("[CreateFurnitureSeatsCompat] Failed to update Sable plotPosition for bridge seat", t);
            return false;
        }
    }

    /**
     * A miss returns null without storing anything, because ConcurrentHashMap does not accept null
     * values.
     */
    @Unique
    private static Method createfurnitureseats$getSetPlotPositionMethod(Class<?> clazz) {
        if (createfurnitureseats$setPlotPositionMethods.containsKey(clazz)) {
            return createfurnitureseats$setPlotPositionMethods.get(clazz);
        }

        try {
            Method method = clazz.getMethod("sable$setPlotPosition", Vec3.class);
            createfurnitureseats$setPlotPositionMethods.put(clazz, method);
            return method;
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    /**
     * Prefers the stored logical position; otherwise uses the bottom centre of the seat's block,
     * e.g. block (3, 64, -2) gives (3.5, 64.0, -1.5).
     */
    @Unique
    private static Vec3 createfurnitureseats$getSeatAnchor(SeatEntity seat) {
        if (seat instanceof SableBridgeSeatAccess access) {
            Vec3 stored = access.createfurnitureseats$getLogicalSeatPos();
            if (stored != null) {
                return stored;
            }
        }

        BlockPos pos = seat.blockPosition();
        return new Vec3(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
    }

    /**
     * Set before the lookup runs, so a failed lookup is not retried.
     */
    @Unique private static boolean createfurnitureseats$sableReflectionInitialized = false;

    @Unique private static Field createfurnitureseats$sableHelperField;

    @Unique private static Method createfurnitureseats$getContainingPosition;

    /**
     * True when the plotting helper reports a containing sub-level for the anchor; false if the
     * reflection setup failed or the call throws.
     */
    @Unique
    private static boolean createfurnitureseats$isOnSableSublevel(SeatEntity seat, Vec3 anchor) {
        createfurnitureseats$initSableReflection();
        try {
            if (createfurnitureseats$sableHelperField == null || createfurnitureseats$getContainingPosition == null) {
                return false;
            }
            // The INSTANCE field is static, so it is read with a null target.
            Object helper = createfurnitureseats$sableHelperField.get(null);
            Object subLevel = createfurnitureseats$getContainingPosition.invoke(helper, seat.level(), anchor);
            return subLevel != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Unique
    private static void createfurnitureseats$initSableReflection() {
        if (createfurnitureseats$sableReflectionInitialized) {
            return;
        }
        // Both handles end up either found together or null together, which is the pair checked in
        // isOnSableSublevel.
        createfurnitureseats$sableReflectionInitialized = true;

        try {
            // Loading the class by name avoids a compile-time dependency; if it is absent, the
            // catch leaves both handles null.
            Class<?> helperClass = Class.forName("dev.ryanhcode.sable.mixin.entity_plotting.PlottingHelper");
            createfurnitureseats$sableHelperField = helperClass.getField("INSTANCE");
            createfurnitureseats$getContainingPosition = helperClass.getMethod("getContainingPosition", Level.class, Vec3.class);
        } catch (Throwable ignored) {
            createfurnitureseats$sableHelperField = null;
            createfurnitureseats$getContainingPosition = null;
        }
    }

    @Unique
    private static boolean createfurnitureseats$isAdditionalLogisticsShortSeat(SeatEntity seat) {
        ResourceLocation id = createfurnitureseats$getSeatBlockId(seat);
        return id != null
                && "createadditionallogistics".equals(id.getNamespace())
                && id.getPath().endsWith("_short_seat");
    }

    @Unique
    private static boolean createfurnitureseats$isCreateAdditionalLogisticsSeat(SeatEntity seat) {
        ResourceLocation id = createfurnitureseats$getSeatBlockId(seat);
        return id != null && "createadditionallogistics".equals(id.getNamespace());
    }

    /**
     * Order: stored id, then the block at the logical position, then the block at the seat
     * entity's own position. BlockPos.containing floors each axis, e.g. (3.5, 64.0, -1.5) gives
     * block (3, 64, -2).
     */
    @Unique
    private static ResourceLocation createfurnitureseats$getSeatBlockId(SeatEntity seat) {
        if (seat == null) {
            return null;
        }

        if (seat instanceof SableBridgeSeatAccess access) {
            ResourceLocation stored = access.createfurnitureseats$getSeatBlockId();
            if (stored != null) {
                return stored;
            }
            Vec3 anchor = access.createfurnitureseats$getLogicalSeatPos();
            BlockPos blockPos = anchor != null ? BlockPos.containing(anchor) : seat.blockPosition();
            return BuiltInRegistries.BLOCK.getKey(seat.level().getBlockState(blockPos).getBlock());
        }

        return BuiltInRegistries.BLOCK.getKey(seat.level().getBlockState(seat.blockPosition()).getBlock());
    }

    /**
     * Each supported namespace has its own path rules by exact name, prefix or suffix; a null id
     * or any other namespace gives false.
     */
    @Unique
    private static boolean createfurnitureseats$isCustomSeat(SeatEntity seat) {
        ResourceLocation id = createfurnitureseats$getSeatBlockId(seat);
        if (id == null) return false;

        String namespace = id.getNamespace();
        String path = id.getPath();

        if ("furniture".equals(namespace)) {
            return path.endsWith("_desk_chair") || path.endsWith("_bench") ||
                    path.startsWith("pouffe_") || path.startsWith("sofa_");
        }

        if ("handcrafted".equals(namespace)) {
            return "bench".equals(path) || "frozen_bench".equals(path) ||
                    path.endsWith("_bench") || path.endsWith("_chair") ||
                    path.endsWith("_couch") || path.endsWith("_dining_bench") || path.endsWith("_cushion");
        }

        if ("another_furniture".equals(namespace)) {
            return path.endsWith("_bench") || path.endsWith("_chair") ||
                    path.endsWith("_sofa") || path.endsWith("_stool") ||
                    path.endsWith("_tall_stool");
        }

        if ("quark".equals(namespace)) {
            return path.endsWith("_stool");
        }

        if ("refurbished_furniture".equals(namespace)) {
            return path.endsWith("_chair") || path.endsWith("_sofa") ||
                    path.endsWith("_stool") || path.endsWith("_toilet");
        }

        if ("unusual_furniture".equals(namespace)) {
            return path.endsWith("_chair") || path.endsWith("_bench") ||
                    path.endsWith("_sofa") || path.endsWith("_stool");
        }

        if ("cozyhome".equals(namespace)) {
            return path.endsWith("_chair") || path.endsWith("_sofa") || path.endsWith("_couch");
        }

        if ("urban_decor".equals(namespace)) {
            return "plastic_chair".equals(path) || "stainless_steel_chair".equals(path) ||
                    "toilet".equals(path) || "dark_toilet".equals(path);
        }

        if ("redecorate".equals(namespace)) {
            return path.endsWith("_chair") || path.endsWith("_bench");
        }

        if ("everycomp".equals(namespace)) {
            return createfurnitureseats$isEveryCompatSeatPath(path);
        }

        if ("createadditionallogistics".equals(namespace)) {
            return path.endsWith("_short_seat") || path.endsWith("_tall_seat");
        }

        return false;
    }

    /**
     * Suffix-only match for paths in the everycomp namespace.
     */
    @Unique
    private static boolean createfurnitureseats$isEveryCompatSeatPath(String path) {
        return (path.endsWith("_chair") || path.endsWith("_bench") ||
                path.endsWith("_couch") || path.endsWith("_dining_bench") ||
                path.endsWith("_sofa") || path.endsWith("_stool") ||
                path.endsWith("_tall_stool") || path.endsWith("_toilet")
        );
    }
}
