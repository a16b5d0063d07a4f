// Stand-in for Minecraft's ItemInteractionResult.
package net.minecraft.world;

public enum ItemInteractionResult {
    SUCCESS, CONSUME_PARTIAL, PASS_TO_DEFAULT_BLOCK_INTERACTION
}
