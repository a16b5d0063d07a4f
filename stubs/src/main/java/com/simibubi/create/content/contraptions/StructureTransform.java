// Stand-in for Create's StructureTransform: from a contraption's local positions to the world's.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;

public class StructureTransform {
    private final BlockPos offset;

    public StructureTransform(BlockPos offset) {
        this.offset = offset;
    }

    public BlockPos apply(BlockPos localPos) {
        // Only shifts; Create's transform also rotates and mirrors.
        return localPos.offset(offset);
    }
}
