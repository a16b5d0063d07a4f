// Stand-in for Minecraft's BlockStateProperties: the shared properties the mod reads.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final Property<DoubleBlockHalf> DOUBLE_BLOCK_HALF =
        new Property<>("half", DoubleBlockHalf.class, List.of(DoubleBlockHalf.values()));
    /**
     * Minecraft orders these four as north, east, south, west.
     */
    public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing", Direction.class,
        List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final Property<Direction> FACING = new Property<>("facing", Direction.class, List.of(Direction.values()));

    private BlockStateProperties() {
    }
}
