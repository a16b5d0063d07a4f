// Stand-in for Create's Contraption: the blocks and seats gathered at assembly, relative to the
// anchor, and the riders put back on their seats when it is placed back in the world.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public class Contraption {
    private final Map<BlockPos, StructureBlockInfo> blocks = new LinkedHashMap<>();
    private final List<BlockPos> seats = new ArrayList<>();
    private final Map<UUID, Integer> seatMapping = new HashMap<>();
    private BlockPos anchor;

    /**
     * Moves every block reached from the given positions into the contraption and takes them out
     * of the world. Only what lands on the frontier is reached.
     */
    public boolean assemble(Level world, BlockPos anchor, Collection<BlockPos> frontierStart) {
        this.anchor = anchor;
        Queue<BlockPos> frontier = new ArrayDeque<>(frontierStart);
        Set<BlockPos> visited = new HashSet<>();
        while (!frontier.isEmpty()) {
            moveBlock(world, null, frontier, visited);
        }
        for (BlockPos localPos : blocks.keySet()) {
            world.setBlockAndUpdate(localPos.offset(anchor), Blocks.AIR.defaultBlockState());
        }
        return !blocks.isEmpty();
    }

    protected boolean moveBlock(Level world, Direction forcedDirection, Queue<BlockPos> frontier, Set<BlockPos> visited) {
        BlockPos pos = frontier.poll();
        BlockState state = world.getBlockState(pos);
        if (!visited.add(pos) || state.isAir()) {
            return false;
        }
        BlockPos localPos = pos.subtract(anchor);
        blocks.put(localPos, new StructureBlockInfo(localPos, state));
        if (state.getBlock() instanceof SeatBlock) {
            moveSeat(world, pos);
        }
        return true;
    }

    private void moveSeat(Level world, BlockPos pos) {
        // Create also records a rider already sitting on this seat at assembly; this stub leaves
        // that rider behind.
        seats.add(pos.subtract(anchor));
    }

    public Map<BlockPos, StructureBlockInfo> getBlocks() {
        return blocks;
    }

    public List<BlockPos> getSeats() {
        return seats;
    }

    public Map<UUID, Integer> getSeatMapping() {
        return seatMapping;
    }

    public void addBlocksToWorld(Level world, StructureTransform transform) {
        for (StructureBlockInfo info : blocks.values()) {
            world.setBlockAndUpdate(transform.apply(info.pos()), info.state());
        }
    }

    /** Each mapped rider goes back on the Create seat at its seat's position, unless it is taken. */
    public void addPassengersToWorld(Level world, StructureTransform transform, List<Entity> seatedEntities) {
        for (Entity seatedEntity : seatedEntities) {
            Integer seatIndex = seatMapping.get(seatedEntity.getUUID());
            if (seatIndex == null || seatIndex < 0 || seatIndex >= seats.size()) {
                continue;
            }
            BlockPos seatPos = transform.apply(seats.get(seatIndex));
            if (world.getBlockState(seatPos).getBlock() instanceof SeatBlock && !SeatBlock.isSeatOccupied(world, seatPos)) {
                SeatBlock.sitDown(world, seatPos, seatedEntity);
            }
        }
    }
}
