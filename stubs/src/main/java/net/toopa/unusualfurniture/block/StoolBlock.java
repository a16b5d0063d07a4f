// Stand-in for Unusual Furniture's stools. Their seating is RightClickStoolProcedure, which listens
// to NeoForge's right clicks once the mod's stools exist.
package net.toopa.unusualfurniture.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.toopa.unusualfurniture.procedures.RightClickStoolProcedure;

public class StoolBlock extends Block {
    static {
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickBlock.class, RightClickStoolProcedure::onRightClickBlock);
    }

    public StoolBlock(Property<?>... properties) {
        super(properties);
    }
}
