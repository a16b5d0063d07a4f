/*
 * Tests the seat bridge on a Sable sub-level. There a furniture mod's own seating is replaced by a
 * Create SeatEntity that is marked as a bridge seat, and the seat and rider carry a plot position.
 * Before each test the sample modpack starts, and a sub-level covers (0,0,0) to (9,9,9), so blocks
 * at x=20 lie outside it and keep their native seating. Tests click blocks of several furniture
 * namespaces and call SableSeatBridge's public methods directly to check seat height, facing, hit
 * height and occupancy.
 */
package dev.example.createfurnitureseats;

import static dev.example.createfurnitureseats.TestGame.block;
import static dev.example.createfurnitureseats.TestGame.click;
import static dev.example.createfurnitureseats.TestGame.hit;
import static dev.example.createfurnitureseats.TestGame.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.berksire.furniture.core.util.GeneralUtil;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import dev.example.createfurnitureseats.access.SableBridgeSeatAccess;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.toopa.unusualfurniture.entity.SitEntity;
import net.toopa.unusualfurniture.entity.SitStoolsEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SableSeatBridgeTest {
    private final Level level = new Level(false);

    @BeforeEach
    void startWithASubLevel() throws Exception {
        TestGame.startWithSubLevel(level);
    }

    @Test
    void usingALetsDoSeatOnASubLevelMountsABridgeSeat() {
        // An EAST-facing bench at (1,0,1) inside the sub-level must give a bridge seat at (1.5,
        // 0.0625, 1.5) with yaw 270.
        BlockPos pos = new BlockPos(1, 0, 1);
        place(level, pos, "furniture:oak_bench", Direction.EAST);
        Player player = new Player(level);
        click(player, pos);

        SeatEntity seat = assertBridgeSeat(player, new Vec3(1.5D, 0.0625D, 1.5D), 270.0F);
        // Seat and rider both carry a plot position equal to the seat's position.
        assertEquals(seat.position(), seat.sable$getPlotPosition());
        assertEquals(seat.position(), player.sable$getPlotPosition());
        // The bench now holds a rider, so a second player's use passes to default interaction and
        // does not mount.
        Player second = new Player(level);
        assertEquals(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION,
            GeneralUtil.useItemOn(level, second, InteractionHand.MAIN_HAND, hit(pos, 0.5D, Direction.UP), 0.0D));
        assertFalse(second.isPassenger());
    }

    @Test
    void offASubLevelSneakingTheUndersideOrAnItemLeaveLetsDoSeatingToRun() {
        // Four cases must keep the bench's own seating: x=20 lies outside the sub-level, a
        // sneaking player, a click on the underside (DOWN), and a player holding stone.
        Player offSubLevel = useLetsDoBench(new BlockPos(20, 0, 1), Direction.UP);
        Player sneaking = new Player(level);
        sneaking.setShiftKeyDown(true);
        useLetsDoBench(new BlockPos(3, 0, 1), sneaking, Direction.UP);
        Player underside = useLetsDoBench(new BlockPos(5, 0, 1), Direction.DOWN);
        Player holding = new Player(level);
        holding.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(block("minecraft:stone"), 1));
        useLetsDoBench(new BlockPos(7, 0, 1), holding, Direction.UP);

        for (Player player : new Player[] {offSubLevel, sneaking, underside, holding}) {
            assertTrue(player.isPassenger());
            // Each one rides something other than a Create SeatEntity, so the bridge left native
            // seating alone.
            assertFalse(player.getVehicle() instanceof SeatEntity);
        }
    }

    @Test
    void usingAnUnusualBenchSofaOrStoolOnASubLevelMountsABridgeSeatInsteadOfItsOwn() {
        BlockPos bench = new BlockPos(1, 0, 3);
        BlockPos sofa = new BlockPos(3, 0, 3);
        BlockPos stool = new BlockPos(5, 0, 3);
        BlockState benchState = place(level, bench, "unusual_furniture:oak_bench", Direction.EAST);
        place(level, sofa, "unusual_furniture:red_sofa", Direction.WEST);
        place(level, stool, "unusual_furniture:oak_stool");
        // A native SitEntity with no rider already sits at the bench centre. It must be removed
        // once the bridge seats onBench.
        SitEntity nativeSeat = new SitEntity(level);
        nativeSeat.setPos(1.5D, 0.0D, 3.5D);
        level.addFreshEntity(nativeSeat);
        Player onBench = new Player(level);
        Player onSofa = new Player(level);
        Player onStool = new Player(level);
        Player late = new Player(level);
        // A sofa whose native seat already has a rider. Clicking it must seat nobody and must not
        // unseat that rider.
        BlockPos ridden = new BlockPos(4, 0, 3);
        place(level, ridden, "unusual_furniture:red_sofa");
        SitEntity riddenSeat = new SitEntity(level);
        riddenSeat.setPos(4.5D, 0.0D, 3.5D);
        level.addFreshEntity(riddenSeat);
        Player rider = new Player(level);
        rider.startRiding(riddenSeat, true);

        // The bench is used through useWithoutItem rather than a click, and must report SUCCESS.
        assertEquals(InteractionResult.SUCCESS, benchState.getBlock().useWithoutItem(benchState, level, bench, onBench, hit(bench, 0.5D, Direction.UP)));
        click(onSofa, sofa);
        click(onStool, stool);
        // late clicks the sofa that onSofa already sits on, so it stays unseated.
        click(late, sofa);
        Player another = new Player(level);
        click(another, ridden);

        assertTrue(nativeSeat.isRemoved());
        // Worked results: the EAST bench is at 0.0625 with yaw 270, the WEST sofa at 0.0 with yaw
        // 90, and the stool in its default state at 0.25 with yaw 180.
        assertBridgeSeat(onBench, new Vec3(1.5D, 0.0625D, 3.5D), 270.0F);
        assertBridgeSeat(onSofa, new Vec3(3.5D, 0.0D, 3.5D), 90.0F);
        assertBridgeSeat(onStool, new Vec3(5.5D, 0.25D, 3.5D), 180.0F);
        assertEquals(new Vec3(3.5D, 0.0D, 3.5D), onSofa.getVehicle().sable$getPlotPosition());
        assertEquals(new Vec3(3.5D, 0.0D, 3.5D), onSofa.sable$getPlotPosition());
        assertFalse(late.isPassenger());
        assertFalse(another.isPassenger());
        assertEquals(riddenSeat, rider.getVehicle());
    }

    @Test
    void offASubLevelSneakingTheUndersideOrAnItemLeaveUnusualSeatingToRun() {
        BlockPos offSubLevel = new BlockPos(20, 0, 3);
        // players[0] uses a bench outside the sub-level, players[1] hits the underside, players[2]
        // holds stone and players[3] sneaks.
        BlockState bench = place(level, offSubLevel, "unusual_furniture:oak_bench");
        place(level, new BlockPos(1, 0, 3), "unusual_furniture:oak_bench");
        place(level, new BlockPos(3, 0, 3), "unusual_furniture:red_sofa");
        place(level, new BlockPos(5, 0, 3), "unusual_furniture:oak_stool");
        Player[] players = {new Player(level), new Player(level), new Player(level), new Player(level)};
        players[2].setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(block("minecraft:stone"), 1));
        players[3].setShiftKeyDown(true);

        bench.getBlock().useWithoutItem(bench, level, offSubLevel, players[0], hit(offSubLevel, 0.5D, Direction.UP));
        // The bench block's method is called for (1,0,3), which holds a block of the same type.
        bench.getBlock().useWithoutItem(bench, level, new BlockPos(1, 0, 3), players[1], hit(new BlockPos(1, 0, 3), 0.5D, Direction.DOWN));
        click(players[2], new BlockPos(3, 0, 3));
        click(players[3], new BlockPos(5, 0, 3));

        assertInstanceOf(SitEntity.class, players[0].getVehicle());
        assertInstanceOf(SitEntity.class, players[1].getVehicle());
        assertInstanceOf(SitEntity.class, players[2].getVehicle());
        // The stool falls back to its own seat type, SitStoolsEntity, unlike the bench and sofa.
        assertInstanceOf(SitStoolsEntity.class, players[3].getVehicle());
    }

    @Test
    void theOtherPublicCallsSeatOnlyAsTheirJavadocSays() {
        BlockPos chair = new BlockPos(1, 0, 5);
        BlockState chairState = place(level, chair, "handcrafted:oak_chair");
        Player below = new Player(level);
        // With a height argument of 0.5, a hit at local y 0.9 gives null, and a hit at 0.5 gives
        // SUCCESS.
        assertNull(SableSeatBridge.tryUseItemOnSableSeatBelow(level, below, InteractionHand.MAIN_HAND, hit(chair, 0.9D, Direction.UP), chairState, 0.5D));
        assertEquals(ItemInteractionResult.SUCCESS,
            SableSeatBridge.tryUseItemOnSableSeatBelow(level, below, InteractionHand.MAIN_HAND, hit(chair, 0.5D, Direction.UP), chairState, 0.5D));

        BlockPos toilet = new BlockPos(3, 0, 5);
        BlockState toiletState = place(level, toilet, "refurbished_furniture:oak_toilet");
        Player onToilet = new Player(level);
        // For the toilet, a hit at local y 0.8 gives null and a hit at 0.5 gives SUCCESS.
        assertNull(SableSeatBridge.tryUseRefurbishedToiletOnSable(level, onToilet, InteractionHand.MAIN_HAND, hit(toilet, 0.8D, Direction.UP), toiletState));
        assertEquals(ItemInteractionResult.SUCCESS,
            SableSeatBridge.tryUseRefurbishedToiletOnSable(level, onToilet, InteractionHand.MAIN_HAND, hit(toilet, 0.5D, Direction.UP), toiletState));
        // With the rider's plot position cleared and stone in hand, a hit at 0.9 now gives
        // SUCCESS, and the plot position is set again to the toilet centre.
        onToilet.sable$setPlotPosition(null);
        onToilet.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(block("minecraft:stone"), 1));
        assertEquals(ItemInteractionResult.SUCCESS,
            SableSeatBridge.tryUseRefurbishedToiletOnSable(level, onToilet, InteractionHand.MAIN_HAND, hit(toilet, 0.9D, Direction.UP), toiletState));
        assertEquals(new Vec3(3.5D, 0.0D, 5.5D), onToilet.sable$getPlotPosition());

        BlockPos stone = new BlockPos(5, 0, 5);
        BlockPos cozy = new BlockPos(7, 0, 5);
        BlockState cozyState = place(level, cozy, "cozyhome:oak_chair");
        // Stone is not handled, so the result is null. The first use of the cozyhome chair seats
        // the player and gives TRUE, and the second gives FALSE because the chair is taken.
        assertNull(SableSeatBridge.tryReplaceNativeSeatOnSable(level, new Player(level), hit(stone, 0.5D, Direction.UP), place(level, stone, "minecraft:stone")));
        assertEquals(Boolean.TRUE, SableSeatBridge.tryReplaceNativeSeatOnSable(level, new Player(level), hit(cozy, 0.5D, Direction.UP), cozyState));
        assertEquals(Boolean.FALSE, SableSeatBridge.tryReplaceNativeSeatOnSable(level, new Player(level), hit(cozy, 0.5D, Direction.UP), cozyState));
    }

    @Test
    void eachNamespaceGetsItsSeatHeight() {
        // Offsets above the block's bottom. Each block goes at y=1, so the vehicle's y must be 1
        // plus the offset; the handcrafted couch, for example, gives 1 - 0.2375 = 0.7625.
        Map<String, Double> heights = Map.of("handcrafted:oak_couch", -0.2375D, "another_furniture:oak_chair", 0.125D,
            "refurbished_furniture:oak_toilet", 0.25D, "urban_decor:toilet", 0.25D, "cozyhome:oak_chair", 0.125D,
            "everycomp:af/oak_chair", 0.125D, "createadditionallogistics:white_short_seat", 0.125D,
            "unusual_furniture:oak_stool", 0.25D);
        // x steps from 0 to 7, so all eight blocks lie inside the sub-level. Map.of has no fixed
        // order, and each entry still gets its own position.
        int x = 0;
        for (Map.Entry<String, Double> height : heights.entrySet()) {
            BlockPos pos = new BlockPos(x, 1, 7);
            x += 1;
            Player player = new Player(level);
            assertEquals(Boolean.TRUE, SableSeatBridge.tryReplaceNativeSeatOnSable(level, player, hit(pos, 0.5D, Direction.UP), place(level, pos, height.getKey())));
            assertEquals(1.0D + height.getValue(), player.getVehicle().getY(), 1e-9, height.getKey());
        }
    }

    @Test
    void facingComesFromARotationOrADirectionProperty() {
        BlockPos rotated = new BlockPos(1, 0, 9);
        BlockPos directed = new BlockPos(3, 0, 9);
        // Rotation 4 on the urban_decor toilet must give yaw 90. Direction EAST on the refurbished
        // toilet gives 270, the same as an EAST-facing bench.
        BlockState rotation = withValue(place(level, rotated, "urban_decor:toilet"), "rotation", 4);
        BlockState direction = withValue(place(level, directed, "refurbished_furniture:oak_toilet"), "direction", Direction.EAST);
        Player first = new Player(level);
        Player second = new Player(level);

        SableSeatBridge.tryReplaceNativeSeatOnSable(level, first, hit(rotated, 0.5D, Direction.UP), rotation);
        SableSeatBridge.tryReplaceNativeSeatOnSable(level, second, hit(directed, 0.5D, Direction.UP), direction);

        assertEquals(90.0F, first.getVehicle().getYRot());
        assertEquals(270.0F, second.getVehicle().getYRot());
    }

    @Test
    void aSeatIsTakenOnlyByABridgeSeatAnchoredAtItsOwnBlock() {
        BlockPos left = new BlockPos(1, 0, 8);
        BlockPos right = new BlockPos(2, 0, 8);
        BlockState chair = place(level, left, "handcrafted:oak_chair");
        // The same state is set at the neighbour, making two identical chairs side by side.
        level.setBlockAndUpdate(right, chair);

        // Seating on the left chair must not make the right one count as taken, so both calls
        // return TRUE.
        assertEquals(Boolean.TRUE, SableSeatBridge.tryReplaceNativeSeatOnSable(level, new Player(level), hit(left, 0.5D, Direction.UP), chair));
        assertEquals(Boolean.TRUE, SableSeatBridge.tryReplaceNativeSeatOnSable(level, new Player(level), hit(right, 0.5D, Direction.UP), chair));
    }

    private Player useLetsDoBench(BlockPos pos, Direction side) {
        return useLetsDoBench(pos, new Player(level), side);
    }

    /**
     * Places a bench in its default state and uses it through ServerPlayerGameMode on the given
     * side at half height.
     */
    private Player useLetsDoBench(BlockPos pos, Player player, Direction side) {
        place(level, pos, "furniture:oak_bench");
        ServerPlayerGameMode.useItemOn(player, level, InteractionHand.MAIN_HAND, hit(pos, 0.5D, side));
        return player;
    }

    /**
     * Fails unless the rider's vehicle is a SeatEntity flagged through SableBridgeSeatAccess with
     * exactly this position and yaw, and returns the seat for further checks.
     */
    private static SeatEntity assertBridgeSeat(Entity rider, Vec3 position, float yaw) {
        SeatEntity seat = assertInstanceOf(SeatEntity.class, rider.getVehicle());
        assertTrue(((SableBridgeSeatAccess) seat).createfurnitureseats$isBridgeSeat());
        assertEquals(position, seat.position());
        assertEquals(yaw, seat.getYRot());
        return seat;
    }

    /**
     * Finds a property by name, and orElseThrow fails the test if the block has none. The cast is
     * unchecked, so the value's type must match the property's.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> BlockState withValue(BlockState state, String name, T value) {
        Property<T> property = (Property<T>) state.getProperties().stream().filter(p -> p.getName().equals(name)).findFirst().orElseThrow();
        return state.setValue(property, value);
    }
}
