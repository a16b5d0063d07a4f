/*
 * Extends Create's contraption assembly and disassembly so that blocks from several furniture mods
 * behave like Create seats. Two injections run after each successful moveBlock call. One registers
 * a seat for recognised furniture, skipping desk-chair upper halves so each chair yields one seat.
 * The other queues a desk chair's partner half into the frontier so both halves are assembled
 * together. After passengers return to the world, a third injection seats each one whose mapped
 * seat lands on a recognised block, using the registry-id checks at the end.
 */
package dev.example.createfurnitureseats.mixin;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(Contraption.class)
public abstract class ContraptionMixin {
    /**
     * Shadow of Contraption's private seat registration; Mixin ignores the empty body and links
     * calls to the real method.
     */
    @Shadow
    private void moveSeat(Level world, BlockPos pos) {
    }

    @Shadow
    public abstract Map<UUID, Integer> getSeatMapping();

    @Shadow
    public abstract List<BlockPos> getSeats();

    /**
     * CAPTURE_FAILSOFT supplies moveBlock's pos and state locals. If the local layout does not
     * match, Mixin skips this injection instead of failing.
     */
    @Inject(method = "moveBlock", at = @At("RETURN"), locals = LocalCapture.CAPTURE_FAILSOFT)
    private void createfurnitureseats$moveCustomSeats(Level world, Direction forcedDirection, Queue<BlockPos> frontier,
            Set<BlockPos> visited, CallbackInfoReturnable<Boolean> cir, BlockPos pos, BlockState state) {
        // A false return means the block was not moved, so no seat is registered for it.
        if (!cir.getReturnValue()) {
            return;
        }
        if (!createfurnitureseats$isCustomSeat(state.getBlock())) {
            return;
        }
        // Only the lower half registers a seat, which matches DeskChairInteractionBehaviour
        // sending upper-half clicks one block down.
        if (createfurnitureseats$isDeskChair(state)
                && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER) {
            return;
        }
        this.moveSeat(world, pos);
    }

    @Inject(method = "moveBlock", at = @At("RETURN"), locals = LocalCapture.CAPTURE_FAILSOFT)
    private void createfurnitureseats$includeDeskChairPair(Level world, Direction forcedDirection,
            Queue<BlockPos> frontier, Set<BlockPos> visited, CallbackInfoReturnable<Boolean> cir, BlockPos pos,
            BlockState state) {
        if (!cir.getReturnValue()) {
            return;
        }
        if (!createfurnitureseats$isDeskChair(state)) {
            return;
        }
        // For example, a LOWER half at (5,64,5) pairs with (5,65,5), while an UPPER half pairs
        // with the block below it.
        BlockPos otherHalfPos = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER
                ? pos.above()
                : pos.below();
        BlockState otherHalfState = world.getBlockState(otherHalfPos);
        // The neighbour must be the same block and carry a half property, so an unrelated block
        // above or below is not pulled in.
        if (!(otherHalfState.is(state.getBlock()))
                || !otherHalfState.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            return;
        }
        // Checking both visited and frontier keeps the partner from being queued twice when the
        // search reaches both halves.
        if (!visited.contains(otherHalfPos) && !frontier.contains(otherHalfPos)) {
            frontier.add(otherHalfPos);
        }
    }

    @Inject(method = "addPassengersToWorld", at = @At("RETURN"))
    private void createfurnitureseats$restorePassengersToCustomSeats(Level world, StructureTransform transform,
            List<Entity> seatedEntities, CallbackInfo ci) {
        // Each passenger's UUID maps to an index into getSeats(); entities with a missing or
        // out-of-range index are skipped.
        for (Entity seatedEntity : seatedEntities) {
            Integer seatIndex = this.getSeatMapping().get(seatedEntity.getUUID());
            if (seatIndex == null || seatIndex < 0 || seatIndex >= this.getSeats().size()) {
                continue;
            }
            // Seats are stored in contraption-local coordinates, so the disassembly transform
            // turns them into world positions.
            BlockPos seatPos = transform.apply(this.getSeats().get(seatIndex));
            Block block = world.getBlockState(seatPos).getBlock();
            // Only recognised furniture is handled here, and an occupied seat is left alone so two
            // entities never share it.
            if (!createfurnitureseats$isCustomSeat(block) || SeatBlock.isSeatOccupied(world, seatPos)) {
                continue;
            }
            SeatBlock.sitDown(world, seatPos, seatedEntity);
        }
    }

    /**
     * A desk chair is a furniture-namespace block whose path ends in _desk_chair and which has a
     * half property. That property check lets callers read DOUBLE_BLOCK_HALF without failing.
     */
    private static boolean createfurnitureseats$isDeskChair(BlockState state) {
        if (!state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return id != null && "furniture".equals(id.getNamespace()) && id.getPath().endsWith("_desk_chair");
    }

    /**
     * Matches the registry id by namespace, then by path prefix, suffix or exact name. For
     * example, handcrafted:oak_chair matches through _chair, but quark:oak_chair does not because
     * quark accepts only _stool. Unknown namespaces and unregistered blocks return false.
     */
    private static boolean createfurnitureseats$isCustomSeat(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null)
            return false;
        String namespace = id.getNamespace();
        String path = id.getPath();
        if ("furniture".equals(namespace)) {
            return path.endsWith("_desk_chair") || path.endsWith("_bench") || path.startsWith("pouffe_")
                    || path.startsWith("sofa_");
        }
        if ("handcrafted".equals(namespace)) {
            return "bench".equals(path) || "frozen_bench".equals(path) || path.endsWith("_bench")
                    || path.endsWith("_chair") || path.endsWith("_couch") || path.endsWith("_dining_bench")
                    || path.endsWith("_cushion");
        }
        if ("another_furniture".equals(namespace)) {
            return path.endsWith("_bench") || path.endsWith("_chair") || path.endsWith("_sofa")
                    || path.endsWith("_stool") || path.endsWith("_tall_stool");
        }
        if ("quark".equals(namespace)) {
            return path.endsWith("_stool");
        }
        if ("refurbished_furniture".equals(namespace)) {
            return path.endsWith("_chair") || path.endsWith("_sofa") || path.endsWith("_stool")
                    || path.endsWith("_toilet");
        }
        if ("unusual_furniture".equals(namespace)) {
            return path.endsWith("_chair") || path.endsWith("_bench") || path.endsWith("_sofa")
                    || path.endsWith("_stool");
        }
        if ("cozyhome".equals(namespace)) {
            return path.endsWith("_chair") || path.endsWith("_sofa") || path.endsWith("_couch");
        }
        if ("urban_decor".equals(namespace)) {
            return "plastic_chair".equals(path) || "stainless_steel_chair".equals(path) || "toilet".equals(path)
                    || "dark_toilet".equals(path);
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
     * Suffix list for everycomp ids; _dining_bench and _tall_stool are already matched by _bench
     * and _stool.
     */
    private static boolean createfurnitureseats$isEveryCompatSeatPath(String path) {
        return path.endsWith("_chair") || path.endsWith("_bench") || path.endsWith("_couch")
                || path.endsWith("_dining_bench") || path.endsWith("_sofa") || path.endsWith("_stool")
                || path.endsWith("_tall_stool") || path.endsWith("_toilet");
    }
}
