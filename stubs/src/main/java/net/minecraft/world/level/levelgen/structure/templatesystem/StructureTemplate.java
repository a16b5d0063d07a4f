// Stand-in for Minecraft's StructureTemplate: only its block entry.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class StructureTemplate {
    private StructureTemplate() {
    }

    /**
     * Has no nbt component, unlike Minecraft's StructureBlockInfo.
     */
    public record StructureBlockInfo(BlockPos pos, BlockState state) {
    }
}
