// Stand-in for Minecraft's ItemStack: what a hand holds.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Blocks.AIR, 0);

    /**
     * Holds a block, where Minecraft's holds an item.
     */
    private final Block item;
    private final int count;

    public ItemStack(Block item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Blocks.AIR || count <= 0;
    }
}
