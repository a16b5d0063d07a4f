// Stand-in for Minecraft's built-in registries: only the block registry.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    /**
     * Holds only air at first, unlike Minecraft's.
     */
    public static final DefaultedRegistry<Block> BLOCK =
        new DefaultedRegistry<>(ResourceLocation.tryParse("minecraft:air"), Blocks.AIR);

    private BuiltInRegistries() {
    }
}
