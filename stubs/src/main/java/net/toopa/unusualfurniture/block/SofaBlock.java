// Stand-in for Unusual Furniture's sofas. Their seating is RightClickSofaProcedure, which listens
// to NeoForge's right clicks once the mod's sofas exist.
package net.toopa.unusualfurniture.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.toopa.unusualfurniture.procedures.RightClickSofaProcedure;

public class SofaBlock extends Block {
    static {
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickBlock.class, RightClickSofaProcedure::onRightClickBlock);
    }

    public SofaBlock(Property<?>... properties) {
        super(properties);
    }
}
