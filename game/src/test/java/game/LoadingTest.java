/*
 * Starts one server for the class, which loads the mods. ModList and Loader.modInstances then show
 * that each mod was found and its entrypoint class created. The Icarus registrations are read
 * back: item properties, the story NPC type, creative tab contents, a network channel and a common
 * config. The last test joins a player and checks that a mistyped integer argument is reported
 * back in chat.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvevio.config.IcarusConfig;
import com.velvevio.item.ModItems;
import com.velvevio.npc.ModEntities;
import com.velvevio.npc.StoryNpc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Loader;

/** The four mods loaded as Forge loads them; a typed command with a bad argument. */
class LoadingTest {
    static MinecraftServer server;

    @BeforeAll
    static void startGame() {
        server = Game.start("loading");
    }

    @AfterAll
    static void stopGame() {
        server.stop();
    }

    @Test
    void customRoadsLoadsThroughItsForgeEntrypoint() {
        assertTrue(ModList.get().isLoaded("velbevo"));
        // Entrypoint classes are matched by simple name, Entrypoint_ followed by the mod id.
        assertTrue(Loader.modInstances().stream().anyMatch(m -> m.getClass().getSimpleName().equals("Entrypoint_velbevo")));
        // The Fabric main entrypoint ran: it loaded (and here wrote) the config.
        assertTrue(Game.DIR.resolve("config/velbevo.json").toFile().isFile());
    }

    @Test
    void generatedModsLoadUnderTheirIds() {
        assertTrue(ModList.get().isLoaded("com_fenrofen_axiomclientapi"));
        assertTrue(ModList.get().isLoaded("continuity"));
        assertTrue(Loader.modInstances().stream().anyMatch(m -> m.getClass().getSimpleName().equals("Entrypoint_com_fenrofen_axiomclientapi")));
        assertTrue(Loader.modInstances().stream().anyMatch(m -> m.getClass().getSimpleName().equals("Entrypoint_continuity")));
    }

    @Test
    void icarusRegistersItemsEntityTabAndChannel() {
        assertEquals(16, ModItems.SLEEPING_POTION.get().getMaxStackSize());
        assertEquals(1, ModItems.BRACELET.get().getMaxStackSize());
        assertEquals(Rarity.EPIC, ModItems.BRACELET.get().getRarity());
        assertEquals(64, ModItems.TOKEN.get().getMaxStackSize());
        // Looking up velvevio:token in the item registry must return the same registered item.
        assertEquals(ModItems.TOKEN.get(), BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("velvevio", "token")));
        StoryNpc npc = ModEntities.STORY_NPC.get().m_20615_(server.m_129783_());
        assertNotNull(npc);
        assertEquals(100.0F, npc.m_21233_());
        // For every creative tab the velvevio items are counted by registry namespace: exactly 3
        // in tab f_256968_ and none in any other.
        CreativeModeTabs.tabs().forEach((key, tab) -> {
            long ours = tab.getDisplayItems().stream().map(ItemStack::m_41720_)
                    .filter(i -> BuiltInRegistries.f_257033_.getKey(i).m_135827_().equals("velvevio")).count();
            assertEquals(key == CreativeModeTabs.f_256968_ ? 3 : 0, ours, key.toString());
        });
        assertTrue(NetworkRegistry.channels().containsKey(new ResourceLocation("velvevio", "main")));
        // Checked by equality against a new ModConfig of type COMMON, with IcarusConfig.SPEC and
        // the id velvevio.
        assertTrue(ModLoadingContext.get().configs().contains(new ModConfig(ModConfig.Type.COMMON, IcarusConfig.SPEC, "velvevio")));
    }

    @Test
    void badArgumentComesBackAsFailure() {
        ServerPlayer player = Game.join(server);
        // soon is not an integer, so the parse error text reaches the player.
        player.chat("/icarus npc spawn Guide soon");
        assertTrue(Game.told(player, "Expected an integer, found soon"), Game.chat(player).toString());
    }
}
