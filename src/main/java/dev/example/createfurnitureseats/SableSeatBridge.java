/*
 * Seats a player on furniture blocks that sit on a Sable sublevel by spawning a Create SeatEntity
 * and anchoring it, and the rider, to a plot position through reflection. Each public entry point
 * checks its own preconditions, funnels into trySitOnSableSeat, and maps the three-state
 * BridgeResult onto the return type its caller expects, with null meaning not handled. Block ids
 * are sorted into supported seats by namespace and path suffix, and the id also picks the vertical
 * offset of the spawned entity. Sable and the other furniture seat classes are reached only by
 * reflection, resolved lazily into static fields on first use and never retried after a failed
 * lookup.
 */
package dev.example.createfurnitureseats;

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
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public final class SableSeatBridge {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Set before the lookup is attempted, so a failed lookup is not repeated and the fields below
     * may stay null for the rest of the run.
     */
    private static boolean reflectionInitialized = false;
    /**
     * Static field holding the Sable helper instance; read with a null receiver in
     * isOnSableSublevel.
     */
    private static Field sableHelperField;
    /**
     * Helper method taking a Level and a Position; a non-null return means the position lies
     * inside a sublevel.
     */
    private static Method getContainingPosition;
    private static Method setPlotPosition;
    /**
     * Each native seat class has its own flag because its lookup may fail on its own; a null class
     * after its flag is set means that class is absent, and the callers skip it.
     */
    private static boolean nativeRefurbishedSeatClassInitialized = false;
    private static Class<?> nativeRefurbishedSeatClass;
    private static boolean nativeUnusualSeatClassesInitialized = false;
    private static Class<?> nativeUnusualSitEntityClass;
    private static Class<?> nativeUnusualSitStoolsEntityClass;
    private static boolean nativeAdditionalLogisticsSeatClassInitialized = false;
    private static Class<?> nativeAdditionalLogisticsSeatClass;

    private SableSeatBridge() {
    }

    public static ItemInteractionResult tryUseItemOnSableSeat(
        Level world,
        Player player,
        InteractionHand hand,
        BlockHitResult hitResult,
        BlockState state
    ) {
        // A null height limit tells the private overload to accept a hit at any height on the
        // block.
        return tryUseItemOnSableSeat(world, player, hand, hitResult, state, null);
    }

    public static ItemInteractionResult tryUseItemOnSableSeatBelow(
        Level world,
        Player player,
        InteractionHand hand,
        BlockHitResult hitResult,
        BlockState state,
        double maxLocalY
    ) {
        // Same as the plain entry point, but a hit higher than maxLocalY above the block's floor
        // is left to the caller; e.g. maxLocalY 0.5 rejects a click landing at local y 0.8.
        return tryUseItemOnSableSeat(world, player, hand, hitResult, state, maxLocalY);
    }

    public static ItemInteractionResult tryUseRefurbishedToiletOnSable(
        Level world,
        Player player,
        InteractionHand hand,
        BlockHitResult hitResult,
        BlockState state
    ) {
        // Toilet path: this method runs its own sublevel and riding checks first, so that a player
        // already seated here is re-anchored before the empty-hand and hit-height tests can reject
        // the click.
        if (world == null || world.isClientSide || player == null || hitResult == null || state == null) {
            return null;
        }

        BlockPos pos = hitResult.getBlockPos();
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (!isRefurbishedToiletId(blockId)) {
            return null;
        }

        // The probe entity exists only to give initReflection a runtime entity class for resolving
        // the plot-position setter; it is never added to the world.
        Vec3 logicalSeatPos = getLogicalSeatPos(world, pos, state, blockId);
        SeatEntity probe = new SeatEntity(world);
        initReflection(probe);
        if (!isOnSableSublevel(world, logicalSeatPos)) {
            return null;
        }

        // Clicking the toilet the player already rides re-applies the plot position to both player
        // and vehicle and reports success even when the hand holds an item, because this check
        // comes before the empty-hand test.
        if (isRidingSeatAt(player, pos)) {
            setSablePlotPosition(player, logicalSeatPos);
            Entity vehicle = player.getVehicle();
            if (vehicle != null) {
                setSablePlotPosition(vehicle, logicalSeatPos);
            }
            return ItemInteractionResult.SUCCESS;
        }

        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty()) {
            return null;
        }

        // Only clicks in the lower 0.625 of the block reach the seating path; e.g. a hit at y 64.5
        // on a block at y 64 gives local y 0.5 and passes.
        if (!isHitBelowOrAt(hitResult, 0.625D)) {
            return null;
        }

        // trySitOnSableSeat repeats the id and sublevel checks and adds the sneak and bottom-face
        // checks, so those still apply here.
        BridgeResult result = trySitOnSableSeat(world, player, hitResult, state);
        if (result == BridgeResult.NOT_HANDLED) {
            return null;
        }
        // HANDLED_NO_SEAT becomes CONSUME_PARTIAL so the caller stops processing the click without
        // reporting a successful seating.
        return result == BridgeResult.SUCCESS ? ItemInteractionResult.SUCCESS : ItemInteractionResult.CONSUME_PARTIAL;
    }

    private static ItemInteractionResult tryUseItemOnSableSeat(
        Level world,
        Player player,
        InteractionHand hand,
        BlockHitResult hitResult,
        BlockState state,
        Double maxLocalY
    ) {
        // A non-empty hand leaves the click to the caller, so item use on furniture keeps working.
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty()) {
            return null;
        }

        if (maxLocalY != null && !isHitBelowOrAt(hitResult, maxLocalY)) {
            return null;
        }

        BridgeResult result = trySitOnSableSeat(world, player, hitResult, state);
        if (result == BridgeResult.NOT_HANDLED) {
            return null;
        }
        return result == BridgeResult.SUCCESS ? ItemInteractionResult.SUCCESS : ItemInteractionResult.CONSUME_PARTIAL;
    }

    /**
     * Both handled outcomes map to SUCCESS here, so the caller cannot tell a spawned seat from a
     * refused one; only NOT_HANDLED yields null.
     */
    public static InteractionResult tryUseWithoutItemOnSableSeat(
        Level world,
        Player player,
        BlockHitResult hitResult,
        BlockState state
    ) {
        BridgeResult result = trySitOnSableSeat(world, player, hitResult, state);
        if (result == BridgeResult.NOT_HANDLED) {
            return null;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Three-valued result: null means not handled, true means the player was seated or
     * re-anchored, false means the click was consumed without a seat.
     */
    public static Boolean tryReplaceNativeSeatOnSable(
        Level world,
        Player player,
        BlockHitResult hitResult,
        BlockState state
    ) {
        BridgeResult result = trySitOnSableSeat(world, player, hitResult, state);
        if (result == BridgeResult.NOT_HANDLED) {
            return null;
        }
        return result == BridgeResult.SUCCESS;
    }

    /**
     * The order matters here. The sublevel check must come after initReflection, because until
     * then the helper field is null and every position reads as off-sublevel. Empty native seats
     * are discarded before the occupancy test, so a leftover native seat cannot block the bridge seat.
     * The plot position is set before addFreshEntity, so the seat joins the world already
     * anchored.
     */
    private static BridgeResult trySitOnSableSeat(
        Level world,
        Player player,
        BlockHitResult hitResult,
        BlockState state
    ) {
        // Client-side calls, missing players and sneaking players fall through to the caller's
        // normal handling.
        if (world == null || world.isClientSide || player == null || player.isShiftKeyDown()) {
            return BridgeResult.NOT_HANDLED;
        }

        // A click on the block's bottom face is never treated as sitting.
        if (hitResult == null || hitResult.getDirection() == Direction.DOWN) {
            return BridgeResult.NOT_HANDLED;
        }

        BlockPos pos = hitResult.getBlockPos();
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Only ids matched by isSupportedSeatId are bridged; every other block stays with its own
        // behavior.
        if (!isSupportedSeatId(blockId)) {
            return BridgeResult.NOT_HANDLED;
        }

        // The logical position is the block's floor centre, while the entity position adds a
        // per-block vertical offset; the logical one is what Sable tests and what the seat
        // remembers as its anchor.
        Vec3 logicalSeatPos = getLogicalSeatPos(world, pos, state, blockId);
        Vec3 entitySeatPos = getEntitySeatPos(pos, blockId);
        SeatEntity probe = new SeatEntity(world);
        initReflection(probe);
        if (!isOnSableSublevel(world, logicalSeatPos)) {
            return BridgeResult.NOT_HANDLED;
        }

        // A passenger is never moved to a new seat here; only a click on the seat they already
        // ride is handled, by refreshing the plot positions.
        if (player.isPassenger()) {
            if (isRidingSeatAt(player, pos)) {
                setSablePlotPosition(player, logicalSeatPos);

                Entity vehicle = player.getVehicle();
                if (vehicle != null) {
                    setSablePlotPosition(vehicle, logicalSeatPos);
                }

                return BridgeResult.SUCCESS;
            }

            return BridgeResult.NOT_HANDLED;
        }

        // This runs even if the seat turns out to be occupied below. Only native seat entities near
        // pos that nobody rides are removed.
        discardNativeSeats(world, pos);

        // Occupied seats still consume the click, so the native furniture cannot seat a second
        // rider there.
        if (isBridgeSeatOccupied(world, pos)) {
            return BridgeResult.HANDLED_NO_SEAT;
        }

        // The cast assumes SeatEntity implements SableBridgeSeatAccess at runtime; the flag,
        // anchor and block id written here are what isRidingSeatAt and isBridgeSeatOccupied later
        // read back.
        SeatEntity seat = new SeatEntity(world);
        ((SableBridgeSeatAccess) seat).createfurnitureseats$setBridgeSeat(true);
        ((SableBridgeSeatAccess) seat).createfurnitureseats$setLogicalSeatPos(logicalSeatPos);
        ((SableBridgeSeatAccess) seat).createfurnitureseats$setSeatBlockId(blockId);
        seat.setPos(entitySeatPos.x, entitySeatPos.y, entitySeatPos.z);
        // Yaw comes from the block state's facing or rotation property, so the rider faces the way
        // the furniture does.
        seat.setYRot(getSeatYaw(state));

        Vec3 seatPlotPos = getInitialSeatPlotPos(logicalSeatPos, blockId);
        // A seat whose plot position cannot be set is never added to the world; the click is
        // consumed and logged instead.
        if (!setSablePlotPosition(seat, seatPlotPos)) {
            LOGGER.error("[CreateFurnitureSeatsCompat] Failed to set Sable plotPosition for {} seat at {}", blockId, pos);
            return BridgeResult.HANDLED_NO_SEAT;
        }

        // If the world rejects the entity, the player is not mounted.
        if (!world.addFreshEntity(seat)) {
            return BridgeResult.HANDLED_NO_SEAT;
        }

        // Forced riding bypasses the usual mount checks, so the player mounts the new seat without
        // further conditions.
        player.startRiding(seat, true);

        Vec3 riderPlotPos = getInitialRiderPlotPos(logicalSeatPos, blockId);
        // A failure here leaves the player seated and only logs the error, unlike the seat case
        // above, which aborts.
        if (!setSablePlotPosition(player, riderPlotPos)) {
            LOGGER.error("[CreateFurnitureSeatsCompat] Failed to set rider plotPosition for {} seat at {}", blockId, pos);
        }

        // Records every spawn with all four positions for tracing placement.
        LOGGER.warn("[CreateFurnitureSeatsCompat] Spawned Create-like Sable seat for {} at {} logicalPos={} entityPos={} seatPlotPos={} riderPlotPos={}",
            blockId, pos, logicalSeatPos, entitySeatPos, seatPlotPos, riderPlotPos);

        return BridgeResult.SUCCESS;
    }

    /**
     * Resolves Sable's helper field, the containing-sublevel lookup and the plot-position setter
     * once; the entity argument only supplies a runtime class to search.
     */
    private static void initReflection(Object entity) {
        if (reflectionInitialized) {
            return;
        }
        reflectionInitialized = true;

        try {
            // Class.forName throws when Sable is absent; the catch below then leaves the fields
            // null and every later sublevel test returns false.
            Class<?> sableClass = Class.forName("dev.ryanhcode.sable.Sable");
            Class<?> helperClass = Class.forName("dev.ryanhcode.sable.ActiveSableCompanion");

            sableHelperField = sableClass.getField("HELPER");
            getContainingPosition = helperClass.getMethod("getContaining", Level.class, Position.class);

            // Looked up on the probe's runtime class by name, so it succeeds only if that class
            // exposes the method.
            setPlotPosition = entity.getClass().getMethod("sable$setPlotPosition", Vec3.class);

            LOGGER.warn("[CreateFurnitureSeatsCompat] Sable seat bridge reflection initialized");
        } catch (Throwable t) {
            LOGGER.warn("[CreateFurnitureSeatsCompat] Could not initialize Sable seat bridge reflection", t);
        }
    }

    /**
     * Looks the setter up on the given entity's own class on each call, so it works for players
     * and vehicles as well as SeatEntity; false means the entity was null, has no such method, or
     * the call threw.
     */
    private static boolean setSablePlotPosition(Object entity, Vec3 pos) {
        if (entity == null) {
            return false;
        }

        try {
            Method method = entity.getClass().getMethod("sable$setPlotPosition", Vec3.class);
            method.invoke(entity, pos);
            return true;
        } catch (NoSuchMethodException ignored) {
            return false;
        } catch (Throwable t) {
            LOGGER.error("[CreateFurnitureSeatsCompat] Failed to invoke Sable plotPosition setter on {}",
                entity.getClass().getName(), t);
            return false;
        }
    }

    /**
     * Returns true only when Sable's helper reports a containing sublevel for the logical seat
     * position; missing reflection or any exception counts as off-sublevel.
     */
    private static boolean isOnSableSublevel(Level world, Vec3 logicalSeatPos) {
        try {
            if (sableHelperField == null || getContainingPosition == null) {
                return false;
            }

            // Static field, so the receiver passed to get is null.
            Object helper = sableHelperField.get(null);
            Object subLevel = getContainingPosition.invoke(helper, world, logicalSeatPos);
            return subLevel != null;
        } catch (Throwable t) {
            LOGGER.error("[CreateFurnitureSeatsCompat] Failed to detect Sable sublevel for {}", logicalSeatPos, t);
            return false;
        }
    }

    /**
     * Matches by namespace, then by exact path or path suffix; an unknown namespace or a null id
     * is unsupported. For example, a path ending in "_tall_stool" also ends in "_stool", so both
     * suffixes select it.
     */
    private static boolean isSupportedSeatId(ResourceLocation id) {
        if (id == null) {
            return false;
        }

        String namespace = id.getNamespace();
        String path = id.getPath();

        if ("handcrafted".equals(namespace)) {
            return "bench".equals(path)
                || "frozen_bench".equals(path)
                || path.endsWith("_bench")
                || path.endsWith("_chair")
                || path.endsWith("_couch")
                || path.endsWith("_dining_bench")
                || path.endsWith("_cushion");
        }

        if ("another_furniture".equals(namespace)) {
            return path.endsWith("_bench")
                || path.endsWith("_chair")
                || path.endsWith("_sofa")
                || path.endsWith("_stool")
                || path.endsWith("_tall_stool");
        }

        if ("quark".equals(namespace)) {
            return path.endsWith("_stool");
        }

        if ("refurbished_furniture".equals(namespace)) {
            // Toilets in this namespace pass here, so they also reach the generic use handlers as
            // well as tryUseRefurbishedToiletOnSable.
            return path.endsWith("_chair")
                || path.endsWith("_sofa")
                || path.endsWith("_stool")
                || path.endsWith("_toilet");
        }

        if ("unusual_furniture".equals(namespace)) {
            return path.endsWith("_chair")
                || path.endsWith("_bench")
                || path.endsWith("_sofa")
                || path.endsWith("_stool");
        }

        if ("cozyhome".equals(namespace)) {
            return path.endsWith("_chair")
                || path.endsWith("_sofa")
                || path.endsWith("_couch");
        }

        if ("urban_decor".equals(namespace)) {
            // This namespace matches four exact paths only, not suffixes.
            return "plastic_chair".equals(path)
                || "stainless_steel_chair".equals(path)
                || "toilet".equals(path)
                || "dark_toilet".equals(path);
        }

        if ("redecorate".equals(namespace)) {
            return path.endsWith("_chair") || path.endsWith("_bench");
        }

        if ("everycomp".equals(namespace)) {
            return isEveryCompatSeatPath(path);
        }

        if ("createadditionallogistics".equals(namespace)) {
            return path.endsWith("_short_seat") || path.endsWith("_tall_seat");
        }

        return false;
    }

    /**
     * Path test for one namespace, kept separate from the main switch; it covers the union of the
     * furniture suffixes used above.
     */
    private static boolean isEveryCompatSeatPath(String path) {
        return path.endsWith("_chair")
            || path.endsWith("_bench")
            || path.endsWith("_couch")
            || path.endsWith("_dining_bench")
            || path.endsWith("_sofa")
            || path.endsWith("_stool")
            || path.endsWith("_tall_stool")
            || path.endsWith("_toilet");
    }

    /**
     * True only for a path ending in "_toilet" in the two namespaces listed, which gates
     * tryUseRefurbishedToiletOnSable.
     */
    private static boolean isRefurbishedToiletId(ResourceLocation id) {
        return id != null
            && id.getPath().endsWith("_toilet")
            && ("refurbished_furniture".equals(id.getNamespace()) || "everycomp".equals(id.getNamespace()));
    }

    /**
     * Decides whether the player's current vehicle belongs to the block at pos, checking the
     * bridge anchor first and then the native seat classes.
     */
    private static boolean isRidingSeatAt(Player player, BlockPos pos) {
        if (player == null || pos == null || !player.isPassenger()) {
            return false;
        }

        Entity vehicle = player.getVehicle();
        if (vehicle == null) {
            return false;
        }

        // Bridge seats are matched by the block that contains their logical anchor, not by their
        // entity position, because the vertical offset can move the entity into a neighbouring
        // block.
        if (vehicle instanceof SeatEntity && vehicle instanceof SableBridgeSeatAccess access) {
            Vec3 anchor = access.createfurnitureseats$getLogicalSeatPos();
            if (anchor != null && BlockPos.containing(anchor).equals(pos)) {
                return true;
            }
        }

        // Native seats are matched by the block that contains the entity itself.
        Class<?> nativeSeatClass = getNativeRefurbishedSeatClass();
        if (nativeSeatClass != null && nativeSeatClass.isInstance(vehicle) && vehicle.blockPosition().equals(pos)) {
            return true;
        }

        Class<?> nativeCalSeatClass = getNativeAdditionalLogisticsSeatClass();
        if (nativeCalSeatClass != null && nativeCalSeatClass.isInstance(vehicle) && vehicle.blockPosition().equals(pos)) {
            return true;
        }

        // Falls back to comparing class names, which matches these seat types even when a lazy
        // class lookup above returned null.
        return vehicle.blockPosition().equals(pos) && (
            vehicle.getClass().getName().equals("com.mrcrayfish.furniture.refurbished.entity.Seat")
                || vehicle.getClass().getName().equals("dev.khloeleclair.create.additionallogistics.common.content.contraptions.actors.seats.CustomSeatEntity")
                || vehicle.getClass().getName().equals("net.luckystudio.cozyhome.entity.custom.SeatEntity")
                || vehicle.getClass().getName().equals("net.yirmiri.urban_decor.common.entity.SeatEntity")
                || vehicle.getClass().getName().equals("com.delta.redecorate.entity.custom.SeatEntity")
        );
    }

    /**
     * Three tests, each enough to call the seat taken: Create's own occupancy check, any ridden
     * entity inside the block, or a bridge seat anchored to this block.
     */
    private static boolean isBridgeSeatOccupied(Level world, BlockPos pos) {
        if (SeatBlock.isSeatOccupied(world, pos)) {
            return true;
        }

        // Anything ridden inside the block takes it too, such as a native seat that discardNativeSeats kept.
        if (!world.getEntities((Entity) null, new AABB(pos), Entity::isVehicle).isEmpty()) {
            return true;
        }

        // The box is inflated by 0.65 to reach bridge seats whose entity was shifted out of the
        // block; a couch offset of -0.2375 puts the seat below the block's floor. The anchor
        // comparison then keeps only seats that belong to this block.
        for (SeatEntity existing : world.getEntitiesOfClass(SeatEntity.class, new AABB(pos).inflate(0.65D))) {
            if (existing instanceof SableBridgeSeatAccess access && access.createfurnitureseats$isBridgeSeat()) {
                Vec3 anchor = access.createfurnitureseats$getLogicalSeatPos();
                if (anchor != null && BlockPos.containing(anchor).equals(pos)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Block floor centre: pos (10, 64, -3) gives (10.5, 64.0, -2.5); the world, state and id do
     * not change the result.
     */
    private static Vec3 getLogicalSeatPos(Level world, BlockPos pos, BlockState state, ResourceLocation blockId) {
        return new Vec3(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
    }

    /**
     * Rider and seat plot positions both resolve through getSableVisualPlotPos, which returns the
     * logical position unchanged.
     */
    private static Vec3 getInitialRiderPlotPos(Vec3 logicalSeatPos, ResourceLocation blockId) {
        return getSableVisualPlotPos(logicalSeatPos, blockId);
    }

    private static Vec3 getInitialSeatPlotPos(Vec3 logicalSeatPos, ResourceLocation blockId) {
        return getSableVisualPlotPos(logicalSeatPos, blockId);
    }

    private static Vec3 getSableVisualPlotPos(Vec3 logicalSeatPos, ResourceLocation blockId) {
        return logicalSeatPos;
    }

    /**
     * True for "_short_seat" paths in the createadditionallogistics namespace; a null id gives
     * false.
     */
    private static boolean isAdditionalLogisticsShortSeatId(ResourceLocation id) {
        return id != null
            && "createadditionallogistics".equals(id.getNamespace())
            && id.getPath().endsWith("_short_seat");
    }

    /**
     * Block centre raised by the per-block offset; a sofa in refurbished_furniture at pos (10, 64,
     * -3) gives (10.5, 64.1875, -2.5).
     */
    private static Vec3 getEntitySeatPos(BlockPos pos, ResourceLocation blockId) {
        return new Vec3(
            pos.getX() + 0.5D,
            pos.getY() + getVerticalAdjustment(blockId),
            pos.getZ() + 0.5D
        );
    }

    /**
     * The first match wins, so namespace-specific rules sit before the generic suffix rules near
     * the end. For example, an another_furniture "_tall_stool" returns 0.625 here before the
     * generic "_stool" rule could return 0.125.
     */
    private static double getVerticalAdjustment(ResourceLocation id) {
        if (id == null) {
            return 0.0D;
        }

        String namespace = id.getNamespace();
        String path = id.getPath();

        // A cozyhome path that matches neither branch falls through to the generic rules below.
        if ("cozyhome".equals(namespace)) {
            if (path.endsWith("_chair")) {
                return 0.125D;
            }
            if (path.endsWith("_sofa") || path.endsWith("_couch")) {
                return 0.0D;
            }
        }

        if ("urban_decor".equals(namespace)) {
            if ("toilet".equals(path) || "dark_toilet".equals(path)) {
                return 0.25D;
            }
            if (path.endsWith("_chair")) {
                return 0.125D;
            }
        }

        if ("redecorate".equals(namespace)) {
            if (path.endsWith("_chair")) {
                return 0.125D;
            }
            if (path.endsWith("_bench")) {
                return 0.0625D;
            }
        }

        // Tall seats are raised 0.46875, short ones 0.125.
        if ("createadditionallogistics".equals(namespace)) {
            if (path.endsWith("_short_seat")) {
                return 0.125D;
            }
            if (path.endsWith("_tall_seat")) {
                return 0.46875D;
            }
        }

        // Quark stools are returned 0 explicitly, so the generic stool offset of 0.125 never
        // applies to them.
        if ("quark".equals(namespace) && path.endsWith("_stool")) {
            return 0.0D;
        }

        if ("everycomp".equals(namespace)) {
            return getEveryCompatVerticalAdjustment(path);
        }

        if ("unusual_furniture".equals(namespace)) {
            return getUnusualFurnitureVerticalAdjustment(path);
        }

        // This namespace always returns here, so its paths never reach the generic rules.
        if ("refurbished_furniture".equals(namespace)) {
            if (path.endsWith("_sofa")) return 0.1875D;
            if (path.endsWith("_toilet")) return 0.25D;
            if (path.endsWith("_chair") || path.endsWith("_stool")) return 0.125D;
            return 0.0D;
        }

        if ("another_furniture".equals(namespace) && path.endsWith("_tall_stool")) {
            return 0.625D;
        }

        // Negative offsets put the seat entity below the block's floor.
        if ("handcrafted".equals(namespace) && path.endsWith("_couch")) {
            return -0.2375D;
        }

        if ("another_furniture".equals(namespace) && path.endsWith("_sofa")) {
            return -0.1875D;
        }

        // Generic fallback for namespaces without their own rule, such as chairs and stools from
        // handcrafted.
        if (path.endsWith("_chair") || path.endsWith("_stool")) {
            return 0.125D;
        }

        // Benches and cushions get a sixteenth of a block; anything else left over sits at the
        // floor.
        if ("bench".equals(path) || "frozen_bench".equals(path)
            || path.endsWith("_bench")
            || path.endsWith("_dining_bench")
            || path.endsWith("_cushion")) {
            return 0.0625D;
        }

        return 0.0D;
    }

    /**
     * Sofas are checked first and stay at 0; chairs and stools rise 0.25, benches 0.0625.
     */
    private static double getUnusualFurnitureVerticalAdjustment(String path) {
        if (path.endsWith("_sofa")) {
            return 0.0D;
        }
        if (path.endsWith("_chair") || path.endsWith("_stool")) {
            return 0.25D;
        }
        if (path.endsWith("_bench")) {
            return 0.0625D;
        }
        return 0.0D;
    }

    /**
     * Order matters: "_tall_stool" is tested before "_stool", so a tall stool gets 0.625 instead
     * of 0.125.
     */
    private static double getEveryCompatVerticalAdjustment(String path) {
        if (path.endsWith("_toilet")) return 0.25D;
        if (path.endsWith("_tall_stool")) return 0.625D;
        if (path.endsWith("_sofa")) return 0.1875D;
        if (path.endsWith("_couch")) return -0.2375D;
        if (path.endsWith("_chair") || path.endsWith("_stool")) return 0.125D;
        if (path.endsWith("_bench") || path.endsWith("_dining_bench")) return 0.0625D;
        return 0.0D;
    }

    /**
     * Facing comes from HORIZONTAL_FACING, else a horizontal FACING, else a Direction property
     * named "direction", and defaults to NORTH. An integer "rotation" property overrides all of
     * these.
     */
    private static float getSeatYaw(BlockState state) {
        Direction facing = Direction.NORTH;
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        } else if (state.hasProperty(BlockStateProperties.FACING)) {
            Direction candidate = state.getValue(BlockStateProperties.FACING);
            if (candidate.getAxis().isHorizontal()) {
                facing = candidate;
            }
        } else {
            Direction candidate = getDirectionPropertyByName(state, "direction");
            if (candidate != null && candidate.getAxis().isHorizontal()) {
                facing = candidate;
            }
        }

        Integer rotation = getIntegerPropertyByName(state, "rotation");
        if (rotation != null) {
            // Sixteen steps of 22.5 degrees; e.g. rotation 4 gives 90 degrees, and the mask keeps
            // the result within 0 to 337.5.
            return (rotation & 0xF) * 22.5F;
        }

        return facing.toYRot();
    }

    /**
     * Finds a property by name rather than by a shared constant, so blocks from different mods
     * with their own "rotation" property are covered; a non-integer value is skipped.
     */
    private static Integer getIntegerPropertyByName(BlockState state, String propertyName) {
        for (Property<?> property : state.getProperties()) {
            if (!propertyName.equals(property.getName())) {
                continue;
            }

            Object value = state.getValue(property);
            if (value instanceof Integer integer) {
                return integer;
            }
        }
        return null;
    }

    /**
     * Only properties whose value class is a Direction type are accepted, so a same-named property
     * of another type is skipped.
     */
    private static Direction getDirectionPropertyByName(BlockState state, String propertyName) {
        for (Property<?> property : state.getProperties()) {
            if (!propertyName.equals(property.getName())) {
                continue;
            }
            if (!Direction.class.isAssignableFrom(property.getValueClass())) {
                continue;
            }

            return getDirectionValue(state, property);
        }
        return null;
    }

    /**
     * Generic helper that captures the property's wildcard type so getValue can be called on it.
     */
    private static <T extends Comparable<T>> Direction getDirectionValue(BlockState state, Property<T> property) {
        T value = state.getValue(property);
        return value instanceof Direction direction ? direction : null;
    }

    /**
     * Local height is the hit's world y minus the block's y; the small epsilon lets a hit exactly
     * on the limit pass despite floating-point rounding.
     */
    private static boolean isHitBelowOrAt(BlockHitResult hitResult, double maxLocalY) {
        if (hitResult == null) {
            return false;
        }

        BlockPos pos = hitResult.getBlockPos();
        double localY = hitResult.getLocation().y - pos.getY();
        return localY <= maxLocalY + 0.00001D;
    }

    /**
     * Removes leftover native seat entities of each known class around pos, each class with its
     * own inflate radius; ridden ones are kept.
     */
    private static void discardNativeSeats(Level world, BlockPos pos) {
        discardNativeSeatClass(world, pos, getNativeRefurbishedSeatClass(), 0.75D);
        discardNativeSeatClass(world, pos, getNativeAdditionalLogisticsSeatClass(), 0.95D);

        initNativeUnusualSeatClasses();
        discardNativeSeatClass(world, pos, nativeUnusualSitEntityClass, 0.85D);
        discardNativeSeatClass(world, pos, nativeUnusualSitStoolsEntityClass, 0.85D);

        discardNativeSeatClassName(world, pos, "net.luckystudio.cozyhome.entity.custom.SeatEntity", 0.85D);
        discardNativeSeatClassName(world, pos, "net.yirmiri.urban_decor.common.entity.SeatEntity", 0.85D);
        discardNativeSeatClassName(world, pos, "com.delta.redecorate.entity.custom.SeatEntity", 0.85D);
    }

    /**
     * The class is looked up on every call, unlike the cached lookups; when it is absent, the
     * exception is swallowed and nothing is removed.
     */
    private static void discardNativeSeatClassName(Level world, BlockPos pos, String className, double inflate) {
        try {
            discardNativeSeatClass(world, pos, Class.forName(className), inflate);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only instances of seatClass that carry no passenger are discarded, so a player already
     * seated through the native path is not ejected.
     */
    private static void discardNativeSeatClass(Level world, BlockPos pos, Class<?> seatClass, double inflate) {
        if (world == null || pos == null || seatClass == null) {
            return;
        }

        for (Entity entity : world.getEntities(
            (Entity) null,
            new AABB(pos).inflate(inflate),
            entity -> seatClass.isInstance(entity) && !entity.isVehicle()
        )) {
            entity.discard();
        }
    }

    /**
     * Lazy lookup cached after the first call; a failed lookup stays null and is not retried.
     */
    private static Class<?> getNativeRefurbishedSeatClass() {
        if (nativeRefurbishedSeatClassInitialized) {
            return nativeRefurbishedSeatClass;
        }

        nativeRefurbishedSeatClassInitialized = true;

        try {
            nativeRefurbishedSeatClass = Class.forName("com.mrcrayfish.furniture.refurbished.entity.Seat");
        } catch (Throwable ignored) {
            nativeRefurbishedSeatClass = null;
        }

        return nativeRefurbishedSeatClass;
    }

    private static Class<?> getNativeAdditionalLogisticsSeatClass() {
        if (nativeAdditionalLogisticsSeatClassInitialized) {
            return nativeAdditionalLogisticsSeatClass;
        }

        nativeAdditionalLogisticsSeatClassInitialized = true;

        try {
            nativeAdditionalLogisticsSeatClass = Class.forName("dev.khloeleclair.create.additionallogistics.common.content.contraptions.actors.seats.CustomSeatEntity");
        } catch (Throwable ignored) {
            nativeAdditionalLogisticsSeatClass = null;
        }

        return nativeAdditionalLogisticsSeatClass;
    }

    /**
     * Resolves both native seat classes once; each lookup fails on its own, so one can be present
     * while the other is null.
     */
    private static void initNativeUnusualSeatClasses() {
        if (nativeUnusualSeatClassesInitialized) {
            return;
        }

        nativeUnusualSeatClassesInitialized = true;

        try {
            nativeUnusualSitEntityClass = Class.forName("net.toopa.unusualfurniture.entity.SitEntity");
        } catch (Throwable ignored) {
            nativeUnusualSitEntityClass = null;
        }

        try {
            nativeUnusualSitStoolsEntityClass = Class.forName("net.toopa.unusualfurniture.entity.SitStoolsEntity");
        } catch (Throwable ignored) {
            nativeUnusualSitStoolsEntityClass = null;
        }
    }

    /**
     * Outcome of trySitOnSableSeat: NOT_HANDLED lets the caller fall back to its own handling,
     * HANDLED_NO_SEAT consumes the click without seating, and SUCCESS means the player is seated
     * or re-anchored.
     */
    private enum BridgeResult {
        NOT_HANDLED,
        HANDLED_NO_SEAT,
        SUCCESS
    }
}
