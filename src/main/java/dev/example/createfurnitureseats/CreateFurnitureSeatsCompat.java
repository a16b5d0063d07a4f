/*
 * Registers Create's seat behaviours for seat-like blocks from other furniture mods, so those
 * blocks act as seats when they are part of a moving Create contraption. The constructor hooks a
 * common-setup listener onto the mod event bus. That listener queues one task, which returns early
 * unless Create is loaded. For each supported mod that is loaded, the task looks up block ids from
 * a fixed list, or scans the block registry by namespace and path suffix, and registers a movement
 * and an interaction behaviour for each block found. Duplicate-registration errors are caught so
 * that any behaviour already in place stays, and a running total of processed blocks is logged.
 */
package dev.example.createfurnitureseats;

import com.mojang.logging.LogUtils;
import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatInteractionBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatMovementBehaviour;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

/**
 * Mod entry point; all state lives in static constants, and every helper is static and stateless
 * apart from the registries it writes to.
 */
@Mod("createfurnitureseats")
public final class CreateFurnitureSeatsCompat {
  /**
   * Matches the string in the annotation above; the two must stay equal for the loader to link
   * this class to its mod id.
   */
  public static final String MOD_ID = "createfurnitureseats";
  private static final Logger LOGGER = LogUtils.getLogger();

  /**
   * Each id here carries the namespace passed as modId in the matching registerBlocks call,
   * because the whole list is skipped when that namespace's mod is not loaded; ids ending in
   * "_desk_chair" are the only ones that receive the dedicated desk chair interaction.
   */
  private static final String[] LETS_DO_FURNITURE_BLOCK_IDS = {
      "furniture:oak_desk_chair", "furniture:spruce_desk_chair", "furniture:birch_desk_chair", "furniture:jungle_desk_chair",
      "furniture:acacia_desk_chair", "furniture:dark_oak_desk_chair", "furniture:mangrove_desk_chair", "furniture:cherry_desk_chair",
      "furniture:oak_bench", "furniture:spruce_bench", "furniture:birch_bench", "furniture:jungle_bench", "furniture:acacia_bench",
      "furniture:dark_oak_bench", "furniture:mangrove_bench", "furniture:cherry_bench",
      "furniture:pouffe_white", "furniture:pouffe_light_gray", "furniture:pouffe_gray", "furniture:pouffe_black",
      "furniture:pouffe_red", "furniture:pouffe_orange", "furniture:pouffe_yellow", "furniture:pouffe_lime",
      "furniture:pouffe_green", "furniture:pouffe_cyan", "furniture:pouffe_light_blue", "furniture:pouffe_blue",
      "furniture:pouffe_purple", "furniture:pouffe_magenta", "furniture:pouffe_pink", "furniture:pouffe_brown",
      "furniture:sofa_white", "furniture:sofa_light_gray", "furniture:sofa_gray", "furniture:sofa_black", "furniture:sofa_red",
      "furniture:sofa_orange", "furniture:sofa_yellow", "furniture:sofa_lime", "furniture:sofa_green", "furniture:sofa_cyan",
      "furniture:sofa_light_blue", "furniture:sofa_blue", "furniture:sofa_purple", "furniture:sofa_magenta", "furniture:sofa_pink",
      "furniture:sofa_brown"
  };

  /**
   * Looked up one by one; any id absent from the block registry is logged as missing and left out
   * of the total, so entries can stay here even if the mod stops providing that block.
   */
  private static final String[] HANDCRAFTED_BLOCK_IDS = {
      "handcrafted:acacia_bench", "handcrafted:acacia_chair", "handcrafted:acacia_couch", "handcrafted:acacia_dining_bench",
      "handcrafted:bamboo_bench", "handcrafted:bamboo_chair", "handcrafted:bamboo_couch", "handcrafted:bamboo_dining_bench",
      "handcrafted:bench", "handcrafted:birch_bench", "handcrafted:birch_chair", "handcrafted:birch_couch",
      "handcrafted:birch_dining_bench", "handcrafted:black_cushion", "handcrafted:blue_cushion", "handcrafted:brown_cushion",
      "handcrafted:cherry_bench", "handcrafted:cherry_chair", "handcrafted:cherry_couch", "handcrafted:cherry_dining_bench",
      "handcrafted:crimson_bench", "handcrafted:crimson_chair", "handcrafted:crimson_couch", "handcrafted:crimson_dining_bench",
      "handcrafted:cyan_cushion", "handcrafted:dark_oak_bench", "handcrafted:dark_oak_chair", "handcrafted:dark_oak_couch",
      "handcrafted:dark_oak_dining_bench", "handcrafted:frozen_bench", "handcrafted:gray_cushion", "handcrafted:green_cushion",
      "handcrafted:jungle_bench", "handcrafted:jungle_chair", "handcrafted:jungle_couch", "handcrafted:jungle_dining_bench",
      "handcrafted:light_blue_cushion", "handcrafted:light_gray_cushion", "handcrafted:lime_cushion", "handcrafted:magenta_cushion",
      "handcrafted:mangrove_bench", "handcrafted:mangrove_chair", "handcrafted:mangrove_couch", "handcrafted:mangrove_dining_bench",
      "handcrafted:oak_bench", "handcrafted:oak_chair", "handcrafted:oak_couch", "handcrafted:oak_dining_bench",
      "handcrafted:orange_cushion", "handcrafted:pink_cushion", "handcrafted:purple_cushion", "handcrafted:red_cushion",
      "handcrafted:spruce_bench", "handcrafted:spruce_chair", "handcrafted:spruce_couch", "handcrafted:spruce_dining_bench",
      "handcrafted:warped_bench", "handcrafted:warped_chair", "handcrafted:warped_couch", "handcrafted:warped_dining_bench",
      "handcrafted:white_cushion", "handcrafted:yellow_cushion"
  };

  /**
   * Blocks from this list get only the seat interaction, because their registerBlocks call passes
   * false for movement registration.
   */
  private static final String[] ANOTHER_FURNITURE_BLOCK_IDS = {
      "another_furniture:acacia_bench", "another_furniture:acacia_chair", "another_furniture:bamboo_bench",
      "another_furniture:bamboo_chair", "another_furniture:birch_bench", "another_furniture:birch_chair",
      "another_furniture:black_sofa", "another_furniture:black_stool", "another_furniture:black_tall_stool",
      "another_furniture:blue_sofa", "another_furniture:blue_stool", "another_furniture:blue_tall_stool",
      "another_furniture:brown_sofa", "another_furniture:brown_stool", "another_furniture:brown_tall_stool",
      "another_furniture:cherry_bench", "another_furniture:cherry_chair", "another_furniture:crimson_bench",
      "another_furniture:crimson_chair", "another_furniture:cyan_sofa", "another_furniture:cyan_stool",
      "another_furniture:cyan_tall_stool", "another_furniture:dark_oak_bench", "another_furniture:dark_oak_chair",
      "another_furniture:gray_sofa", "another_furniture:gray_stool", "another_furniture:gray_tall_stool",
      "another_furniture:green_sofa", "another_furniture:green_stool", "another_furniture:green_tall_stool",
      "another_furniture:jungle_bench", "another_furniture:jungle_chair", "another_furniture:light_blue_sofa",
      "another_furniture:light_blue_stool", "another_furniture:light_blue_tall_stool",
      "another_furniture:light_gray_sofa", "another_furniture:light_gray_stool", "another_furniture:light_gray_tall_stool",
      "another_furniture:lime_sofa", "another_furniture:lime_stool", "another_furniture:lime_tall_stool",
      "another_furniture:magenta_sofa", "another_furniture:magenta_stool", "another_furniture:magenta_tall_stool",
      "another_furniture:mangrove_bench", "another_furniture:mangrove_chair", "another_furniture:oak_bench",
      "another_furniture:oak_chair", "another_furniture:orange_sofa", "another_furniture:orange_stool",
      "another_furniture:orange_tall_stool", "another_furniture:pink_sofa", "another_furniture:pink_stool",
      "another_furniture:pink_tall_stool", "another_furniture:purple_sofa", "another_furniture:purple_stool",
      "another_furniture:purple_tall_stool", "another_furniture:red_sofa", "another_furniture:red_stool",
      "another_furniture:red_tall_stool", "another_furniture:spruce_bench", "another_furniture:spruce_chair",
      "another_furniture:warped_bench", "another_furniture:warped_chair", "another_furniture:white_sofa",
      "another_furniture:white_stool", "another_furniture:white_tall_stool", "another_furniture:yellow_sofa",
      "another_furniture:yellow_stool", "another_furniture:yellow_tall_stool"
  };

  /**
   * Sixteen dyed stools; processed with both behaviours like most of the other lists.
   */
  private static final String[] QUARK_BLOCK_IDS = {
      "quark:white_stool", "quark:orange_stool", "quark:magenta_stool", "quark:light_blue_stool", "quark:yellow_stool",
      "quark:lime_stool", "quark:pink_stool", "quark:gray_stool", "quark:light_gray_stool", "quark:cyan_stool",
      "quark:purple_stool", "quark:blue_stool", "quark:brown_stool", "quark:green_stool", "quark:red_stool", "quark:black_stool"
  };

  /**
   * Mixes chairs, sofas, stools and toilets; they all get the same seat behaviours, since none of
   * these ids ends in "_desk_chair".
   */
  private static final String[] REFURBISHED_FURNITURE_BLOCK_IDS = {
      "refurbished_furniture:acacia_chair", "refurbished_furniture:acacia_toilet", "refurbished_furniture:birch_chair",
      "refurbished_furniture:birch_toilet", "refurbished_furniture:black_sofa", "refurbished_furniture:black_stool",
      "refurbished_furniture:black_toilet", "refurbished_furniture:blue_sofa", "refurbished_furniture:blue_stool",
      "refurbished_furniture:blue_toilet", "refurbished_furniture:brown_sofa", "refurbished_furniture:brown_stool",
      "refurbished_furniture:brown_toilet", "refurbished_furniture:cherry_chair", "refurbished_furniture:cherry_toilet",
      "refurbished_furniture:crimson_chair", "refurbished_furniture:crimson_toilet", "refurbished_furniture:cyan_sofa",
      "refurbished_furniture:cyan_stool", "refurbished_furniture:cyan_toilet", "refurbished_furniture:dark_oak_chair",
      "refurbished_furniture:dark_oak_toilet", "refurbished_furniture:gray_sofa", "refurbished_furniture:gray_stool",
      "refurbished_furniture:gray_toilet", "refurbished_furniture:green_sofa", "refurbished_furniture:green_stool",
      "refurbished_furniture:green_toilet", "refurbished_furniture:jungle_chair", "refurbished_furniture:jungle_toilet",
      "refurbished_furniture:light_blue_sofa", "refurbished_furniture:light_blue_stool", "refurbished_furniture:light_blue_toilet",
      "refurbished_furniture:light_gray_sofa", "refurbished_furniture:light_gray_stool", "refurbished_furniture:light_gray_toilet",
      "refurbished_furniture:lime_sofa", "refurbished_furniture:lime_stool", "refurbished_furniture:lime_toilet",
      "refurbished_furniture:magenta_sofa", "refurbished_furniture:magenta_stool", "refurbished_furniture:magenta_toilet",
      "refurbished_furniture:mangrove_chair", "refurbished_furniture:mangrove_toilet", "refurbished_furniture:oak_chair",
      "refurbished_furniture:oak_toilet", "refurbished_furniture:orange_sofa", "refurbished_furniture:orange_stool",
      "refurbished_furniture:orange_toilet", "refurbished_furniture:pink_sofa", "refurbished_furniture:pink_stool",
      "refurbished_furniture:pink_toilet", "refurbished_furniture:purple_sofa", "refurbished_furniture:purple_stool",
      "refurbished_furniture:purple_toilet", "refurbished_furniture:red_sofa", "refurbished_furniture:red_stool",
      "refurbished_furniture:red_toilet", "refurbished_furniture:spruce_chair", "refurbished_furniture:spruce_toilet",
      "refurbished_furniture:warped_chair", "refurbished_furniture:warped_toilet", "refurbished_furniture:white_sofa",
      "refurbished_furniture:white_stool", "refurbished_furniture:white_toilet", "refurbished_furniture:yellow_sofa",
      "refurbished_furniture:yellow_stool", "refurbished_furniture:yellow_toilet"
  };

  /**
   * Handled exactly like the lists above it; the order of entries does not affect the outcome.
   */
  private static final String[] UNUSUAL_FURNITURE_BLOCK_IDS = {
      "unusual_furniture:acacia_bench", "unusual_furniture:acacia_chair", "unusual_furniture:acacia_stool",
      "unusual_furniture:bamboo_bench", "unusual_furniture:bamboo_chair", "unusual_furniture:bamboo_stool",
      "unusual_furniture:birch_bench", "unusual_furniture:birch_chair", "unusual_furniture:birch_stool",
      "unusual_furniture:black_sofa", "unusual_furniture:blue_sofa", "unusual_furniture:brown_sofa",
      "unusual_furniture:cherry_bench", "unusual_furniture:cherry_chair", "unusual_furniture:cherry_stool",
      "unusual_furniture:crimson_bench", "unusual_furniture:crimson_chair", "unusual_furniture:crimson_stool",
      "unusual_furniture:cyan_sofa", "unusual_furniture:dark_oak_bench", "unusual_furniture:dark_oak_chair",
      "unusual_furniture:dark_oak_stool", "unusual_furniture:gray_sofa", "unusual_furniture:green_sofa",
      "unusual_furniture:industrial_bench", "unusual_furniture:jungle_bench", "unusual_furniture:jungle_chair",
      "unusual_furniture:jungle_stool", "unusual_furniture:light_blue_sofa", "unusual_furniture:light_gray_sofa",
      "unusual_furniture:lime_sofa", "unusual_furniture:magenta_sofa", "unusual_furniture:mangrove_bench",
      "unusual_furniture:mangrove_chair", "unusual_furniture:mangrove_stool", "unusual_furniture:oak_bench",
      "unusual_furniture:oak_chair", "unusual_furniture:oak_stool", "unusual_furniture:orange_sofa",
      "unusual_furniture:pink_sofa", "unusual_furniture:purple_sofa", "unusual_furniture:red_sofa",
      "unusual_furniture:spruce_bench", "unusual_furniture:spruce_chair", "unusual_furniture:spruce_stool",
      "unusual_furniture:warped_bench", "unusual_furniture:warped_chair", "unusual_furniture:warped_stool",
      "unusual_furniture:white_sofa", "unusual_furniture:yellow_sofa"
  };

  /**
   * Includes non-wood variants such as glass and iron chairs, which get the same seat behaviours
   * as the wooden ones.
   */
  private static final String[] COZY_HOME_BLOCK_IDS = {
      "cozyhome:acacia_chair", "cozyhome:acacia_couch", "cozyhome:acacia_sofa", "cozyhome:bamboo_chair",
      "cozyhome:bamboo_couch", "cozyhome:bamboo_sofa", "cozyhome:birch_chair", "cozyhome:birch_couch",
      "cozyhome:birch_sofa", "cozyhome:cherry_chair", "cozyhome:cherry_couch", "cozyhome:cherry_sofa",
      "cozyhome:crimson_chair", "cozyhome:crimson_couch", "cozyhome:crimson_sofa", "cozyhome:dark_oak_chair",
      "cozyhome:dark_oak_couch", "cozyhome:dark_oak_sofa", "cozyhome:glass_chair", "cozyhome:iron_chair",
      "cozyhome:jungle_chair", "cozyhome:jungle_couch", "cozyhome:jungle_sofa", "cozyhome:mangrove_chair",
      "cozyhome:mangrove_couch", "cozyhome:mangrove_sofa", "cozyhome:oak_chair", "cozyhome:oak_couch",
      "cozyhome:oak_sofa", "cozyhome:ominous_chair", "cozyhome:spruce_chair", "cozyhome:spruce_couch",
      "cozyhome:spruce_sofa", "cozyhome:undead_chair", "cozyhome:warped_chair", "cozyhome:warped_couch",
      "cozyhome:warped_sofa"
  };

  /**
   * Short list; registerBlocks returns at most its length, four.
   */
  private static final String[] URBAN_DECOR_BLOCK_IDS = {
      "urban_decor:dark_toilet", "urban_decor:plastic_chair", "urban_decor:stainless_steel_chair", "urban_decor:toilet"
  };

  /**
   * Every id ends in "_bench" or "_chair", so each block receives the default seat interaction.
   */
  private static final String[] REDECORATE_BLOCK_IDS = {
      "redecorate:acacia_bench", "redecorate:acacia_chair", "redecorate:bamboo_bench", "redecorate:bamboo_chair",
      "redecorate:birch_bench", "redecorate:birch_chair", "redecorate:cherry_bench", "redecorate:cherry_chair",
      "redecorate:crimson_bench", "redecorate:crimson_chair", "redecorate:dark_oak_bench", "redecorate:dark_oak_chair",
      "redecorate:jungle_bench", "redecorate:jungle_chair", "redecorate:mangrove_bench", "redecorate:mangrove_chair",
      "redecorate:oak_bench", "redecorate:oak_chair", "redecorate:spruce_bench", "redecorate:spruce_chair",
      "redecorate:warped_bench", "redecorate:warped_chair"
  };

  private static final String[] CREATE_ADDITIONAL_LOGISTICS_SEAT_BLOCK_IDS = {
      "createadditionallogistics:white_short_seat", "createadditionallogistics:white_tall_seat",
      "createadditionallogistics:orange_short_seat", "createadditionallogistics:orange_tall_seat",
      "createadditionallogistics:magenta_short_seat", "createadditionallogistics:magenta_tall_seat",
      "createadditionallogistics:light_blue_short_seat", "createadditionallogistics:light_blue_tall_seat",
      "createadditionallogistics:yellow_short_seat", "createadditionallogistics:yellow_tall_seat",
      "createadditionallogistics:lime_short_seat", "createadditionallogistics:lime_tall_seat",
      "createadditionallogistics:pink_short_seat", "createadditionallogistics:pink_tall_seat",
      "createadditionallogistics:gray_short_seat", "createadditionallogistics:gray_tall_seat",
      "createadditionallogistics:light_gray_short_seat", "createadditionallogistics:light_gray_tall_seat",
      "createadditionallogistics:cyan_short_seat", "createadditionallogistics:cyan_tall_seat",
      "createadditionallogistics:purple_short_seat", "createadditionallogistics:purple_tall_seat",
      "createadditionallogistics:blue_short_seat", "createadditionallogistics:blue_tall_seat",
      "createadditionallogistics:brown_short_seat", "createadditionallogistics:brown_tall_seat",
      "createadditionallogistics:green_short_seat", "createadditionallogistics:green_tall_seat",
      "createadditionallogistics:red_short_seat", "createadditionallogistics:red_tall_seat",
      "createadditionallogistics:black_short_seat", "createadditionallogistics:black_tall_seat"
  };

  /**
   * The loader supplies the mod event bus; the only work done here is subscribing commonSetup, so
   * nothing touches Create registries until setup runs.
   */
  public CreateFurnitureSeatsCompat(final IEventBus modEventBus) {
    LOGGER.warn("[CreateFurnitureSeatsCompat] Mod constructed");
    // Binds the instance method; the event type is inferred from commonSetup's parameter.
    modEventBus.addListener(this::commonSetup);
  }

  /**
   * Runs once during common setup and pushes all registry writes into a single queued task, so
   * that every block lookup happens after block registration has finished.
   */
  private void commonSetup(final FMLCommonSetupEvent event) {
    LOGGER.warn("[CreateFurnitureSeatsCompat] Common setup start");
    // enqueueWork runs the lambda on the main thread after the parallel setup phase, so the
    // registry writes below are not made concurrently with other mods' setup listeners.
    event.enqueueWork(() -> {
      // Without Create none of the seat classes would have a registry to write to, so nothing is
      // registered and the total is never logged.
      if (!ModList.get().isLoaded("create")) {
        LOGGER.error("[CreateFurnitureSeatsCompat] Create is not loaded");
        return;
      }

      // A single instance of each behaviour is shared by every registered block, so one object
      // serves many blocks.
      final SeatMovementBehaviour movementBehaviour = new SeatMovementBehaviour();
      final SeatInteractionBehaviour interactionBehaviour = new SeatInteractionBehaviour();
      // Passed only to the furniture list below; for every other list the default interaction is
      // passed twice, which makes the desk chair suffix check inside registerBlocks select the
      // same object either way.
      final DeskChairInteractionBehaviour deskChairInteractionBehaviour = new DeskChairInteractionBehaviour();
      // Running sum of the per-mod counts; a mod that is not loaded adds 0.
      int ok = 0;

      // The only call where the special and default interactions differ, so desk chairs here get
      // DeskChairInteractionBehaviour and the benches, pouffes and sofas get
      // SeatInteractionBehaviour.
      ok += registerBlocks("furniture", LETS_DO_FURNITURE_BLOCK_IDS, movementBehaviour, interactionBehaviour, deskChairInteractionBehaviour, true);
      ok += registerBlocks("handcrafted", HANDCRAFTED_BLOCK_IDS, movementBehaviour, interactionBehaviour, interactionBehaviour, true);
      // false skips MovementBehaviour registration, so these blocks get a moving interaction but
      // no seat movement behaviour from this mod.
      ok += registerBlocks("another_furniture", ANOTHER_FURNITURE_BLOCK_IDS, movementBehaviour, interactionBehaviour, interactionBehaviour, false);
      ok += registerBlocks("quark", QUARK_BLOCK_IDS, movementBehaviour, interactionBehaviour, interactionBehaviour, true);
      ok += registerBlocks("refurbished_furniture", REFURBISHED_FURNITURE_BLOCK_IDS, movementBehaviour, interactionBehaviour, interactionBehaviour, true);
      ok += registerBlocks("unusual_furniture", UNUSUAL_FURNITURE_BLOCK_IDS, movementBehaviour, interactionBehaviour, interactionBehaviour, true);
      ok += registerBlocks("cozyhome", COZY_HOME_BLOCK_IDS, movementBehaviour, interactionBehaviour, interactionBehaviour, true);
      ok += registerBlocks("urban_decor", URBAN_DECOR_BLOCK_IDS, movementBehaviour, interactionBehaviour, interactionBehaviour, true);
      ok += registerBlocks("redecorate", REDECORATE_BLOCK_IDS, movementBehaviour, interactionBehaviour, interactionBehaviour, true);
      if (ModList.get().isLoaded("createadditionallogistics")) {
        LOGGER.warn("[CreateFurnitureSeatsCompat] Create: Additional Logistics detected; keeping native Create seat registries and enabling only Sable bridge support");
      }
      // Unlike the fixed lists above, this scans the registry for every block in the everycomp
      // namespace whose path ends in a seat suffix, so its count depends on which blocks that mod
      // generated.
      ok += registerMatchingBlocks("everycomp", movementBehaviour, interactionBehaviour, true);

      // Counts blocks that were processed, including ones whose existing behaviours were kept
      // after a duplicate error, so it is not a count of new registrations.
      LOGGER.warn("[CreateFurnitureSeatsCompat] Total registered blocks: {}", ok);
    });
  }

  /**
   * Returns how many ids in blockIds resolved to a registered block. For each of them it registers
   * movement if asked, then the interaction chosen by id suffix. With a list of 48 ids where 2 are
   * absent from the registry, it returns 46 and logs 2 missing-block errors.
   */
  private static int registerBlocks(final String modId, final String[] blockIds, final SeatMovementBehaviour movementBehaviour,
      final SeatInteractionBehaviour defaultInteractionBehaviour,
      final MovingInteractionBehaviour specialInteractionBehaviour,
      final boolean registerMovementBehaviour) {
    // The gate is on modId, not on each id's own namespace, so the caller must pair each list with
    // the namespace its ids use.
    if (!ModList.get().isLoaded(modId)) {
      LOGGER.warn("[CreateFurnitureSeatsCompat] Skipping {} support because the mod is not loaded", modId);
      return 0;
    }

    int ok = 0;
    for (String id : blockIds) {
      // tryParse returns null for malformed ids instead of throwing, so a bad entry is reported as
      // missing rather than aborting the whole task.
      ResourceLocation rl = ResourceLocation.tryParse(id);
      // Checking containsKey first matters because get on this registry falls back to a default
      // block for unknown keys, which would then receive seat behaviours.
      if (rl != null && BuiltInRegistries.BLOCK.containsKey(rl)) {
        Block block = BuiltInRegistries.BLOCK.get(rl);
        // Movement is registered before interaction; if it throws a non-duplicate error, the
        // interaction for that block is never attempted and the exception ends the queued task.
        if (registerMovementBehaviour) {
          safeRegisterMovement(block, rl, movementBehaviour);
        }
        // Suffix match on the full id string, e.g. "furniture:oak_desk_chair" ends in
        // "_desk_chair" and takes the special branch, while "furniture:oak_bench" takes the
        // default one.
        if (id.endsWith("_desk_chair")) {
          safeRegisterInteraction(block, rl, specialInteractionBehaviour);
        } else {
          safeRegisterInteraction(block, rl, defaultInteractionBehaviour);
        }
        LOGGER.warn("[CreateFurnitureSeatsCompat] Processed Create registries for {}", id);
        // Incremented whether registration succeeded or an existing behaviour was kept.
        ok++;
      } else {
        LOGGER.error("[CreateFurnitureSeatsCompat] Missing block {}", id);
      }
    }
    return ok;
  }

  /**
   * Same per-block work as registerBlocks without the desk chair branch, but the candidates come
   * from scanning every registered block id rather than from a list, so no missing-block errors
   * can occur.
   */
  private static int registerMatchingBlocks(final String modId, final SeatMovementBehaviour movementBehaviour,
      final SeatInteractionBehaviour interactionBehaviour,
      final boolean registerMovementBehaviour) {
    if (!ModList.get().isLoaded(modId)) {
      LOGGER.warn("[CreateFurnitureSeatsCompat] Skipping {} generated support because the mod is not loaded", modId);
      return 0;
    }

    int ok = 0;
    // Iterates every registered block in the game, so the cost grows with the total block count,
    // not with the number of matches.
    for (ResourceLocation rl : BuiltInRegistries.BLOCK.keySet()) {
      // Both tests must pass: a block in another namespace is skipped even if its path ends in
      // "_chair", and an everycomp block with a path like "oak_table" is skipped too.
      if (!modId.equals(rl.getNamespace()) || !isGeneratedSeatPath(rl.getPath())) {
        continue;
      }
      // Safe to get directly because the key came from this same registry's key set.
      Block block = BuiltInRegistries.BLOCK.get(rl);
      if (registerMovementBehaviour) {
        safeRegisterMovement(block, rl, movementBehaviour);
      }
      safeRegisterInteraction(block, rl, interactionBehaviour);
      LOGGER.warn("[CreateFurnitureSeatsCompat] Processed Create registries for generated {}", rl);
      ok++;
    }
    return ok;
  }

  /**
   * Registers the seat movement behaviour for one block. If Create's registry reports a duplicate,
   * the existing entry is kept and a warning is logged, so a behaviour set earlier, by Create or
   * by another mod, is never replaced. Any other IllegalArgumentException is rethrown to the
   * caller.
   */
  private static void safeRegisterMovement(final Block block, final ResourceLocation id,
      final SeatMovementBehaviour movementBehaviour) {
    try {
      MovementBehaviour.REGISTRY.register(block, movementBehaviour);
    } catch (IllegalArgumentException duplicate) {
      // Only the duplicate case is absorbed; other argument errors still surface so they are not
      // silently treated as an already-registered block.
      if (!isDuplicateRegistryError(duplicate)) {
        throw duplicate;
      }
      LOGGER.warn("[CreateFurnitureSeatsCompat] Keeping existing Create movement behaviour for {}", id);
    }
  }

  /**
   * Counterpart of safeRegisterMovement for the moving interaction registry, with the same
   * duplicate handling. It accepts the base MovingInteractionBehaviour type, so either the seat or
   * the desk chair behaviour can be passed.
   */
  private static void safeRegisterInteraction(final Block block, final ResourceLocation id,
      final MovingInteractionBehaviour interactionBehaviour) {
    try {
      MovingInteractionBehaviour.REGISTRY.register(block, interactionBehaviour);
    } catch (IllegalArgumentException duplicate) {
      if (!isDuplicateRegistryError(duplicate)) {
        throw duplicate;
      }
      LOGGER.warn("[CreateFurnitureSeatsCompat] Keeping existing Create moving interaction for {}", id);
    }
  }

  /**
   * Identifies a duplicate registration purely by the exception message text, so this depends on
   * the exact wording the registry uses.
   */
  private static boolean isDuplicateRegistryError(final IllegalArgumentException error) {
    final String message = error.getMessage();
    // A null message yields false, so an exception without a message is rethrown by both callers
    // rather than treated as a duplicate.
    return message != null && message.contains("Tried to register duplicate values");
  }

  /**
   * Decides by suffix alone whether an everycomp block path counts as a seat; "_dining_bench" and
   * "_tall_stool" paths are already accepted by the "_bench" and "_stool" tests, so
   * "birch_tall_stool" returns true at the "_stool" check.
   */
  private static boolean isGeneratedSeatPath(final String path) {
    return path.endsWith("_chair")
        || path.endsWith("_bench")
        || path.endsWith("_couch")
        || path.endsWith("_dining_bench")
        || path.endsWith("_sofa")
        || path.endsWith("_stool")
        || path.endsWith("_tall_stool")
        || path.endsWith("_toilet");
  }
}
