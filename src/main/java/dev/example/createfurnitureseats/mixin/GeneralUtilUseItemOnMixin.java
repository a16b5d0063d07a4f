/*
 * Intercepts the furniture mod's item-use handler so that an empty-handed right click on a block
 * inside a Sable sublevel spawns a Create SeatEntity and mounts the player. Sable is reached only
 * by reflection, resolved once on first use and cached in static fields. When a lookup fails, the
 * affected fields stay null and the original handler runs. The spawned seat is flagged as a bridge
 * seat and given its block-centred logical position, so later clicks can tell the seat is taken.
 * Seat height comes from the block id and yaw from its facing property.
 */
package dev.example.createfurnitureseats.mixin;

import com.mojang.logging.LogUtils;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import dev.example.createfurnitureseats.access.SableBridgeSeatAccess;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.berksire.furniture.core.util.GeneralUtil")
public abstract class GeneralUtilUseItemOnMixin {

    @Unique
    private static final Logger CREATE_FURNITURE_SEATS$LOGGER = LogUtils.getLogger();

    /**
     * Set before the lookup, so a failed lookup is never retried; a null field disables the
     * matching Sable step.
     */
    @Unique
    private static boolean createfurnitureseats$reflectionInitialized = false;

    @Unique
    private static Field createfurnitureseats$sableHelperField;

    @Unique
    private static Method createfurnitureseats$getContainingPosition;

    @Unique
    private static Method createfurnitureseats$setPlotPosition;

    @Unique
    private static void createfurnitureseats$initReflection(Object entity) {
        if (createfurnitureseats$reflectionInitialized) {
            return;
        }
        createfurnitureseats$reflectionInitialized = true;

        try {
            Class<?> sableClass = Class.forName("dev.ryanhcode.sable.Sable");
            Class<?> helperClass = Class.forName("dev.ryanhcode.sable.ActiveSableCompanion");

            // HELPER is read as a static field, which is why isOnSableSublevel reads it with
            // get(null).
            createfurnitureseats$sableHelperField = sableClass.getField("HELPER");
            createfurnitureseats$getContainingPosition = helperClass.getMethod(
                    "getContaining",
                    Level.class,
                    Position.class
            );

            // The plot position setter is looked up on the entity's runtime class.
            createfurnitureseats$setPlotPosition = entity.getClass().getMethod(
                    "sable$setPlotPosition",
                    Vec3.class
            );

            CREATE_FURNITURE_SEATS$LOGGER.warn("[CreateFurnitureSeatsCompat] Sable Create-seat reflection initialized");
        } catch (Throwable t) {
            CREATE_FURNITURE_SEATS$LOGGER.warn("[CreateFurnitureSeatsCompat] Could not initialize Sable Create-seat reflection", t);
        }
    }

    @Unique
    private static boolean createfurnitureseats$isOnSableSublevel(Level world, Vec3 logicalSeatPos) {
        try {
            // Without Sable reflection, every position counts as outside a sublevel and the
            // injector leaves the result unchanged.
            if (createfurnitureseats$sableHelperField == null || createfurnitureseats$getContainingPosition == null) {
                return false;
            }

            Object helper = createfurnitureseats$sableHelperField.get(null);
            // A non-null result from getContaining means the position lies inside a sublevel.
            Object subLevel = createfurnitureseats$getContainingPosition.invoke(helper, world, logicalSeatPos);
            return subLevel != null;
        } catch (Throwable t) {
            CREATE_FURNITURE_SEATS$LOGGER.error("[CreateFurnitureSeatsCompat] Failed to detect Sable sublevel for {}", logicalSeatPos, t);
            return false;
        }
    }

    @Unique
    private static float createfurnitureseats$getSeatYaw(Level world, BlockPos pos) {
        BlockState state = world.getBlockState(pos);

        // NORTH is the fallback for blocks with no horizontal facing and for a FACING of UP or
        // DOWN. toYRot turns the direction into degrees, for example SOUTH gives 0 and EAST gives
        // 270.
        Direction facing = Direction.NORTH;
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        } else if (state.hasProperty(BlockStateProperties.FACING)) {
            Direction candidate = state.getValue(BlockStateProperties.FACING);
            if (candidate.getAxis().isHorizontal()) {
                facing = candidate;
            }
        }

        return facing.toYRot();
    }

    @Unique
    private static double createfurnitureseats$getVerticalAdjustment(ResourceLocation id) {
        // Gives the offset in blocks added to the seat entity's Y, for furniture-namespace ids
        // only. A sofa_ lowers the seat by 3/16, a desk chair raises it by 2/16, and benches and
        // pouffes by 1/16. The sofa_ prefix is tested first, so it wins over any later suffix.
        if (id == null || !"furniture".equals(id.getNamespace())) {
            return 0.0;
        }

        String path = id.getPath();

        if (path.startsWith("sofa_")) {
            return -0.1875;
        }

        if (path.endsWith("_desk_chair")) {
            return 0.125;
        }

        if (path.endsWith("_bench") || path.startsWith("pouffe_")) {
            return 0.0625;
        }

        return 0.0;
    }

    @Unique
    private static boolean createfurnitureseats$isBridgeSeatOccupied(Level world, BlockPos pos) {
        // Beyond Create's own check, a bridge seat within 0.65 blocks of this block's box also
        // counts when its logical anchor falls in this block. The seat entity itself can sit up to
        // 3/16 above or below that block.
        if (SeatBlock.isSeatOccupied(world, pos)) {
            return true;
        }

        for (SeatEntity existing : world.getEntitiesOfClass(
                SeatEntity.class,
                new AABB(pos).inflate(0.65)
        )) {
            if (existing instanceof SableBridgeSeatAccess access && access.createfurnitureseats$isBridgeSeat()) {
                Vec3 anchor = access.createfurnitureseats$getLogicalSeatPos();
                // BlockPos.containing floors each coordinate, so an anchor of (10.5, 64, 3.5) maps
                // back to block (10, 64, 3).
                if (anchor != null && BlockPos.containing(anchor).equals(pos)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Unique
    private static void createfurnitureseats$debugSeatSetup(
            Level world,
            BlockPos pos,
            ResourceLocation id,
            float yaw,
            Vec3 logicalSeatPos,
            Vec3 entitySeatPos
    ) {
        CREATE_FURNITURE_SEATS$LOGGER.warn(
                "[CreateFurnitureSeatsCompat] Seat debug block={} state={} yaw={} logicalPos={} entityPos={}",
                id,
                world.getBlockState(pos),
                yaw,
                logicalSeatPos,
                entitySeatPos
        );
    }

    /**
     * Runs at HEAD on the server before the furniture mod's own code, and each early return lets
     * that code run. Shift-clicks, players already riding, clicks on a block's underside and
     * clicks with an item in hand are all left alone.
     */
    @Inject(method = "useItemOn(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;Lnet/minecraft/world/phys/BlockHitResult;D)Lnet/minecraft/world/ItemInteractionResult;", at = @At("HEAD"), cancellable = true)
    private static void createfurnitureseats$useCreateSeatOnSable(
            Level world,
            Player player,
            InteractionHand hand,
            BlockHitResult hitResult,
            double yOffset,
            CallbackInfoReturnable<ItemInteractionResult> cir
    ) {
        if (world.isClientSide) {
            return;
        }

        if (player.isShiftKeyDown()) {
            return;
        }

        if (player.isPassenger()) {
            return;
        }

        if (hitResult.getDirection() == Direction.DOWN) {
            return;
        }

        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty()) {
            return;
        }

        BlockPos pos = hitResult.getBlockPos();
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(world.getBlockState(pos).getBlock());

        // The logical position is the block's bottom centre and is used for sublevel detection and
        // occupancy; the entity position adds the height offset. For example, a desk chair at
        // (2,70,-4) gives logical (2.5,70,-3.5) and entity (2.5,70.125,-3.5).
        Vec3 logicalSeatPos = new Vec3(
                pos.getX() + 0.5D,
                pos.getY(),
                pos.getZ() + 0.5D
        );

        Vec3 entitySeatPos = new Vec3(
                pos.getX() + 0.5D,
                pos.getY() + createfurnitureseats$getVerticalAdjustment(blockId),
                pos.getZ() + 0.5D
        );

        float seatYaw = createfurnitureseats$getSeatYaw(world, pos);
        // Logged at warn level on every qualifying click, including clicks outside Sable
        // sublevels.
        createfurnitureseats$debugSeatSetup(world, pos, blockId, seatYaw, logicalSeatPos, entitySeatPos);

        // This entity exists only so initReflection can find sable$setPlotPosition on SeatEntity's
        // runtime class; it is never added to the world.
        SeatEntity probe = new SeatEntity(world);
        createfurnitureseats$initReflection(probe);

        if (!createfurnitureseats$isOnSableSublevel(world, logicalSeatPos)) {
            return;
        }

        // An occupied seat sets PASS_TO_DEFAULT_BLOCK_INTERACTION. Setting a return value on this
        // cancellable injection also ends the furniture mod's handler.
        if (createfurnitureseats$isBridgeSeatOccupied(world, pos)) {
            cir.setReturnValue(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION);
            return;
        }

        // The bridge flag and logical anchor set here are what isBridgeSeatOccupied reads on later
        // clicks.
        SeatEntity seat = new SeatEntity(world);
        ((SableBridgeSeatAccess) seat).createfurnitureseats$setBridgeSeat(true);
        ((SableBridgeSeatAccess) seat).createfurnitureseats$setLogicalSeatPos(logicalSeatPos);

        seat.setPos(entitySeatPos.x, entitySeatPos.y, entitySeatPos.z);
        seat.setYRot(seatYaw);

        try {
            // The plot position is set before spawning; if that fails, the error is logged and
            // spawning still goes ahead.
            if (createfurnitureseats$setPlotPosition != null) {
                createfurnitureseats$setPlotPosition.invoke(seat, entitySeatPos);
                CREATE_FURNITURE_SEATS$LOGGER.warn("[CreateFurnitureSeatsCompat] Spawned Create-like seat for Sable at {} using logicalPos={} entityPos={}", pos, logicalSeatPos, entitySeatPos);
            }
        } catch (Throwable t) {
            CREATE_FURNITURE_SEATS$LOGGER.error("[CreateFurnitureSeatsCompat] Failed to set Sable plot position for Create-like seat at {}", pos, t);
        }

        // If the level refuses the entity, the click passes to the default block interaction and
        // the player is not mounted.
        if (!world.addFreshEntity(seat)) {
            cir.setReturnValue(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION);
            return;
        }

        // The true argument forces the mount past the rider's usual riding checks.
        player.startRiding(seat, true);

        try {
            if (createfurnitureseats$setPlotPosition != null) {
                // The rider is given the same plot position as the seat entity.
                createfurnitureseats$setPlotPosition.invoke(player, entitySeatPos);
                CREATE_FURNITURE_SEATS$LOGGER.warn("[CreateFurnitureSeatsCompat] Assigned rider plotPosition {} for Create-like Sable seat", entitySeatPos);
            }
        } catch (Throwable t) {
            CREATE_FURNITURE_SEATS$LOGGER.error("[CreateFurnitureSeatsCompat] Failed to assign rider plotPosition for Create-like Sable seat at {}", pos, t);
        }

        cir.setReturnValue(ItemInteractionResult.SUCCESS);
    }
}
