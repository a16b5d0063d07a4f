package dev.example.createfurnitureseats;

import static dev.example.createfurnitureseats.TestGame.block;
import static dev.example.createfurnitureseats.TestGame.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ContraptionSeatsTest {
    private final Level level = new Level(false);
    private final BlockPos lower = new BlockPos(0, 0, 0);
    private final BlockPos upper = lower.above();
    private final BlockPos chair = new BlockPos(1, 0, 0);
    private final Contraption contraption = new Contraption();
    /**
     * An anonymous subclass with no overrides, so the entity behaves as its base class while
     * wrapping the shared contraption in the test level.
     */
    private final AbstractContraptionEntity entity = new AbstractContraptionEntity(level, contraption) {
    };

    @BeforeEach
    void startAndPlaceFurniture() throws Exception {
        StandInLoader.load(TestGame.SAMPLE_MODPACK).start();
        // The identity check half == lower picks LOWER for (0,0,0) and UPPER for (0,1,0), so both
        // halves share one default state apart from DOUBLE_BLOCK_HALF.
        for (BlockPos half : List.of(lower, upper)) {
            level.setBlockAndUpdate(half, block("furniture:oak_desk_chair").defaultBlockState()
                .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, half == lower ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER));
        }
        place(level, chair, "handcrafted:oak_chair");
        place(level, new BlockPos(2, 0, 0), "minecraft:stone");
    }

    @Test
    void furnitureBecomesContraptionSeatsAndRidersReturnToThemWhenPlacedBack() {
        // The upper half is not listed, yet it must end up in the block map. Only the two
        // furniture blocks become seats, in list order, and the stone does not.
        contraption.assemble(level, lower, List.of(lower, chair, new BlockPos(2, 0, 0)));
        assertEquals(List.of(lower, chair), contraption.getSeats());
        assertTrue(contraption.getBlocks().containsKey(upper));

        Player onDeskChair = new Player(level);
        Player onChair = new Player(level);
        // Seat indices follow getSeats: 0 is the desk chair at lower and 1 is the chair.
        entity.addSittingPassenger(onDeskChair, 0);
        entity.addSittingPassenger(onChair, 1);
        BlockPos offset = new BlockPos(10, 0, 0);
        // Someone already sits at the chair's target, (1,0,0) plus the offset, before disassembly,
        // so the rider of seat 1 must not be reseated there.
        SeatBlock.sitDown(level, chair.offset(offset), new Player(level));
        entity.disassemble(new StructureTransform(offset));

        assertInstanceOf(SeatEntity.class, onDeskChair.getVehicle());
        // The lower half (0,0,0) moved by (10,0,0) and centred in the block gives 10.5, 0.0, 0.5.
        assertEquals(new Vec3(10.5D, 0.0D, 0.5D), onDeskChair.getVehicle().position());
        assertFalse(onChair.isPassenger());
    }

    @Test
    void eitherHalfOfAMovingDeskChairSeatsAtItsLowerHalf() {
        contraption.assemble(level, lower, List.of(lower, chair));
        Player player = new Player(level);
        Entity bumping = new Entity(level);

        // A click and a collision on the upper half must both map to index 0, the lower half's
        // seat, and the click counts as handled.
        assertTrue(entity.handlePlayerInteraction(player, upper, InteractionHand.MAIN_HAND));
        entity.handleEntityCollision(bumping, upper);

        assertSame(entity, player.getVehicle());
        assertEquals(0, contraption.getSeatMapping().get(player.getUUID()));
        assertEquals(0, contraption.getSeatMapping().get(bumping.getUUID()));
    }

    @Test
    void theUpperHalfGivesNoSeatAndPullsInItsLowerHalf() {
        // Only the upper half is listed, so the lower half must be pulled in and become the one
        // seat.
        contraption.assemble(level, lower, List.of(upper));

        assertEquals(List.of(lower), contraption.getSeats());
        assertTrue(contraption.getBlocks().containsKey(lower));
    }

    @Test
    void theOtherHalfIsNotQueuedWhenVisitedOrQueuedAlready() throws Exception {
        contraption.assemble(level, lower, List.of());
        // moveBlock is private, so it is reached by reflection, and the direction is passed as
        // null.
        Method moveBlock = Contraption.class.getDeclaredMethod("moveBlock", Level.class, Direction.class, Queue.class, Set.class);
        moveBlock.setAccessible(true);
        Queue<BlockPos> frontier = new ArrayDeque<>(List.of(lower, upper));
        Set<BlockPos> visited = new HashSet<>();

        // The first call takes lower from the queue. Its other half, upper, is already queued, so
        // it is not added again. The second call takes upper, whose other half lower was just
        // visited, so nothing is queued.
        moveBlock.invoke(contraption, level, null, frontier, visited);
        assertEquals(List.of(upper), List.copyOf(frontier));
        moveBlock.invoke(contraption, level, null, frontier, visited);
        assertTrue(frontier.isEmpty());
    }

    @Test
    void anotherBlockAboveADeskChairIsNotPulledIn() {
        // The block above the desk chair is stone rather than an upper half, so only lower is
        // assembled.
        place(level, upper, "minecraft:stone");
        contraption.assemble(level, lower, List.of(lower));

        assertEquals(Set.of(lower), contraption.getBlocks().keySet());
    }

    @Test
    void ridersAreNotReseatedWhereTheSeatBlockIsGoneOrTheirSeatIndexIsOutOfRange() {
        contraption.assemble(level, lower, List.of(lower));
        Player seatGone = new Player(level);
        Player outOfRange = new Player(level);
        // Index 0 is a real seat, but no seat block stands at (20,0,0), where it lands after the
        // transform. Index 5 is beyond the single seat.
        contraption.getSeatMapping().put(seatGone.getUUID(), 0);
        contraption.getSeatMapping().put(outOfRange.getUUID(), 5);

        contraption.addPassengersToWorld(level, new StructureTransform(new BlockPos(20, 0, 0)), List.of(seatGone, outOfRange));

        assertFalse(seatGone.isPassenger());
        assertFalse(outOfRange.isPassenger());
    }
}
