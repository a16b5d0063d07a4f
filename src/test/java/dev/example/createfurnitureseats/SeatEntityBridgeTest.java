/*
 * Tests bridge seats after they are made on a sub-level. Across server ticks they keep their rider
 * and put plot positions back. They are removed when left empty or when their block is gone.
 * Create additional logistics short seats tick like Create seats, lower the rider and clear fall
 * distance. Each test starts the sample modpack with a sub-level from (0,0,0) to (9,9,9).
 */
package dev.example.createfurnitureseats;

import static dev.example.createfurnitureseats.TestGame.click;
import static dev.example.createfurnitureseats.TestGame.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SeatEntityBridgeTest {
    private final Level level = new Level(false);

    @BeforeEach
    void startWithASubLevel() throws Exception {
        TestGame.startWithSubLevel(level);
    }

    @Test
    void bridgeSeatsOnFurnitureKeepTheirRidersAndPlotPositionsThroughServerTicks() {
        for (String id : new String[] {"handcrafted:oak_chair", "cozyhome:oak_chair"}) {
            // cozyhome goes at x=3 and handcrafted at x=1, so the two runs use different blocks.
            BlockPos pos = new BlockPos(id.startsWith("cozyhome") ? 3 : 1, 0, 1);
            place(level, pos, id);
            Player player = sitOn(pos);
            SeatEntity seat = (SeatEntity) player.getVehicle();
            // Both plot positions are cleared, so the ticks must restore them.
            seat.sable$setPlotPosition(null);
            player.sable$setPlotPosition(null);

            level.tick();
            level.tick();

            assertSame(seat, player.getVehicle(), id);
            // The block centre at floor level: x + 0.5, y 0, z 1.5.
            Vec3 logical = new Vec3(pos.getX() + 0.5D, 0.0D, 1.5D);
            assertEquals(logical, seat.sable$getPlotPosition(), id);
            assertEquals(logical, player.sable$getPlotPosition(), id);
        }
    }

    @Test
    void aRiderWhoLeavesLosesItsPlotPositionAndTheEmptySeatIsRemoved() {
        place(level, new BlockPos(1, 0, 1), "handcrafted:oak_chair");
        Player player = sitOn(new BlockPos(1, 0, 1));
        SeatEntity seat = (SeatEntity) player.getVehicle();

        // Leaving the seat followed by one tick must clear the rider's plot position and remove
        // the empty seat.
        player.stopRiding();
        level.tick();

        assertNull(player.sable$getPlotPosition());
        assertTrue(seat.isRemoved());
    }

    @Test
    void additionalLogisticsSeatsRunCreatesTickAndShortSeatRidersSitLower() {
        BlockPos pos = new BlockPos(1, 0, 1);
        place(level, pos, "createadditionallogistics:white_short_seat");
        Player player = sitOn(pos);
        SeatEntity seat = (SeatEntity) player.getVehicle();
        // A nonzero fall distance, which the seat's tick must reset to 0.
        player.fallDistance = 3.0F;

        level.tick();
        assertSame(seat, player.getVehicle());
        // Seat height 0.125 less 0.375 for a short seat rider gives -0.25.
        assertEquals(0.125D - 0.375D, player.getY(), 1e-9);
        assertEquals(new Vec3(1.5D, 0.125D - 0.375D, 1.5D), player.sable$getPlotPosition());
        assertEquals(0.0F, player.fallDistance);

        // With the block under the seat turned to air, the next tick must remove the seat and
        // dismount the rider.
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        level.tick();
        assertTrue(seat.isRemoved());
        assertFalse(player.isPassenger());
    }

    /**
     * Clicks the block and fails the test unless the player ends up on a Create SeatEntity.
     */
    private Player sitOn(BlockPos pos) {
        Player player = new Player(level);
        click(player, pos);
        assertInstanceOf(SeatEntity.class, player.getVehicle());
        return player;
    }
}
