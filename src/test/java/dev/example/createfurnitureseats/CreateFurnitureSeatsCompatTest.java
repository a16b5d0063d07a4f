/*
 * Tests the registration that runs when the loader starts the mod. It checks which modpack blocks
 * get Create's seat movement and interaction behaviours, what gets logged, and how missing blocks,
 * an absent Create and registry failures are handled. Most tests start the sample modpack. Two
 * write a small modpack through TestGame.load: one without Create, and one with a block whose
 * registration throws.
 */
package dev.example.createfurnitureseats;

import static dev.example.createfurnitureseats.TestGame.block;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatInteractionBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatMovementBehaviour;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

class CreateFurnitureSeatsCompatTest {
    @Test
    void startRegistersCreateSeatBehavioursForTheModpacksFurniture() throws Exception {
        // startLogged captures System.err during start, so the log lines can be checked as text.
        String log = TestGame.startLogged(StandInLoader.load(TestGame.SAMPLE_MODPACK));

        Block chair = block("handcrafted:oak_chair");
        assertInstanceOf(SeatMovementBehaviour.class, MovementBehaviour.REGISTRY.get(chair));
        assertInstanceOf(SeatInteractionBehaviour.class, MovingInteractionBehaviour.REGISTRY.get(chair));
        // Stone is not furniture, so it gets no interaction behaviour.
        assertNull(MovingInteractionBehaviour.REGISTRY.get(block("minecraft:stone")));
        assertTrue(log.contains("Processed Create registries for handcrafted:oak_chair"));
        // These lines depend on the sample modpack's contents, including the exact total of 13.
        assertTrue(log.contains("Missing block handcrafted:spruce_chair"));
        assertTrue(log.contains("Skipping quark support because the mod is not loaded"));
        assertTrue(log.contains("Total registered blocks: 13"));
    }

    @Test
    void missingIdsAreSkippedWithoutBindingAir() throws Exception {
        StandInLoader.load(TestGame.SAMPLE_MODPACK).start();

        // In Minecraft the block registry answers an unknown id with air, so missing ids must be
        // skipped rather than registered. Air stays unbound in both registries.
        assertNull(MovementBehaviour.REGISTRY.get(Blocks.AIR));
        assertNull(MovingInteractionBehaviour.REGISTRY.get(Blocks.AIR));
    }

    @Test
    void anotherFurnitureGetsOnlyTheInteractionAndDeskChairsTheirOwn() throws Exception {
        StandInLoader.load(TestGame.SAMPLE_MODPACK).start();

        // another_furniture chairs get only the interaction, with no movement behaviour. Desk
        // chairs get their own interaction class, while a bench from the same namespace does not.
        assertNull(MovementBehaviour.REGISTRY.get(block("another_furniture:oak_chair")));
        assertInstanceOf(SeatInteractionBehaviour.class, MovingInteractionBehaviour.REGISTRY.get(block("another_furniture:oak_chair")));
        assertInstanceOf(DeskChairInteractionBehaviour.class, MovingInteractionBehaviour.REGISTRY.get(block("furniture:oak_desk_chair")));
        assertFalse(MovingInteractionBehaviour.REGISTRY.get(block("furniture:oak_bench")) instanceof DeskChairInteractionBehaviour);
    }

    @Test
    void everyCompatBlocksAreFoundBySeatSuffix() throws Exception {
        StandInLoader.load(TestGame.SAMPLE_MODPACK).start();

        // everycomp ids are matched by suffix: af/oak_chair gets the seat movement, and
        // hc/oak_table gets no interaction.
        assertInstanceOf(SeatMovementBehaviour.class, MovementBehaviour.REGISTRY.get(block("everycomp:af/oak_chair")));
        assertNull(MovingInteractionBehaviour.REGISTRY.get(block("everycomp:hc/oak_table")));
    }

    @Test
    void withoutCreateNothingIsRegistered() throws Exception {
        // The modpack lists handcrafted but not create, so start logs that Create is missing and
        // never reaches the total line.
        String log = TestGame.startLogged(TestGame.load("mods = [\"handcrafted\"]\n[blocks]\n\"handcrafted:oak_chair\" = {}\n"));

        assertNull(MovingInteractionBehaviour.REGISTRY.get(block("handcrafted:oak_chair")));
        assertTrue(log.contains("Create is not loaded"));
        assertFalse(log.contains("Total registered blocks"));
    }

    @Test
    void anExistingRegistrationIsKeptAndOtherRegistryErrorsPropagate() throws Exception {
        StandInLoader loader = StandInLoader.load(TestGame.SAMPLE_MODPACK);
        // A behaviour registered before start must be kept as the same instance, while the
        // movement behaviour is still added for that block.
        MovingInteractionBehaviour existing = new SeatInteractionBehaviour();
        MovingInteractionBehaviour.REGISTRY.register(block("handcrafted:oak_chair"), existing);
        loader.start();
        assertSame(existing, MovingInteractionBehaviour.REGISTRY.get(block("handcrafted:oak_chair")));
        assertInstanceOf(SeatMovementBehaviour.class, MovementBehaviour.REGISTRY.get(block("handcrafted:oak_chair")));

        // This modpack makes the chair an UnhashableBlock, so the registry fails with something
        // other than a duplicate. start must rethrow that IllegalArgumentException rather than
        // skip the block as already registered.
        StandInLoader broken = TestGame.load("mods = [\"create\", \"handcrafted\"]\n[blocks]\n"
            + "\"handcrafted:oak_chair\" = { class = \"" + UnhashableBlock.class.getName() + "\" }\n");
        assertThrows(IllegalArgumentException.class, broken::start);
    }

    /** A block that Create's registry cannot take, for a reason other than a duplicate. */
    public static class UnhashableBlock extends Block {
        public UnhashableBlock(Property<?>... properties) {
            super(properties);
        }

        @Override
        public int hashCode() {
            // Any hashing of this block as a key throws here.
            throw new IllegalArgumentException();
        }
    }
}
