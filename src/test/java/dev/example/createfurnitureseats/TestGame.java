package dev.example.createfurnitureseats;

import dev.ryanhcode.sable.Sable;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;

/** Starts the mod through the stand-in loader, as the game does, and plays in a level. */
final class TestGame {
    /**
     * A relative path, resolved against the working directory, so tests must run from the project
     * root.
     */
    static final Path SAMPLE_MODPACK = Path.of("stubs/sample-modpack.toml");

    private TestGame() {
    }

    static StandInLoader load(String modpack) throws Exception {
        Path file = Files.createTempFile("modpack", ".toml");
        Files.writeString(file, modpack);
        return StandInLoader.load(file);
    }

    /** Runs the start and gives back what it logged. */
    static String startLogged(StandInLoader loader) throws Exception {
        // System.err is swapped for an autoflushing buffer and restored in finally, so a start
        // that throws does not leave later output captured.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            loader.start();
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }

    /** Starts the sample modpack with a sub-level over the blocks from (0, 0, 0) to (9, 9, 9). */
    static void startWithSubLevel(Level level) throws Exception {
        StandInLoader.load(SAMPLE_MODPACK).start();
        Sable.HELPER.createSubLevel(level, new BlockPos(0, 0, 0), new BlockPos(9, 9, 9));
    }

    static Block block(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(id));
    }

    static BlockState place(Level level, BlockPos pos, String id) {
        BlockState state = block(id).defaultBlockState();
        level.setBlockAndUpdate(pos, state);
        return state;
    }

    static BlockState place(Level level, BlockPos pos, String id, Direction facing) {
        // setValue needs the block to have a HORIZONTAL_FACING property.
        BlockState state = block(id).defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        level.setBlockAndUpdate(pos, state);
        return state;
    }

    static BlockHitResult hit(BlockPos pos, double localY, Direction side) {
        // The hit point is the block's horizontal centre at localY above its bottom, so (1,0,5)
        // with 0.9 gives (1.5, 0.9, 5.5). false marks the hit as not inside the block.
        return new BlockHitResult(new Vec3(pos.getX() + 0.5D, pos.getY() + localY, pos.getZ() + 0.5D), side, pos, false);
    }

    /** A player's right click with the main hand on the top of a block. */
    static void click(Player player, BlockPos pos) {
        // Uses the player's own level.
        ServerPlayerGameMode.useItemOn(player, player.level(), InteractionHand.MAIN_HAND, hit(pos, 0.5D, Direction.UP));
    }
}
