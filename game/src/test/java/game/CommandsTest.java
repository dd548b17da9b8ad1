/*
 * Checks the /icarus commands, the story NPC's lifetime and the player data helpers. Each test
 * starts its own world through Game into the server field, which stopGame stops afterwards. Most
 * tests join through joinWithoutIntro. polisAndHomeTeleportAboveTheSurface joins without it, so
 * the intro places the player in the desert first. npcs and assertStandsOnSurface only read the
 * level after commands have run.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.velvevio.Icarus;
import com.velvevio.data.IcarusPlayerData;
import com.velvevio.item.ModItems;
import com.velvevio.npc.StoryNpc;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The /icarus commands, the story NPC's lifetime and the player data rules. */
class CommandsTest {
    MinecraftServer server;

    @AfterEach
    void stopGame() {
        // The null check covers a test that failed before starting a server.
        if (server != null) server.stop();
    }

    /** The operator "Player", kept out of the intro so it stays in the overworld. */
    private ServerPlayer joinWithoutIntro(String world) {
        server = Game.start(world);
        ServerPlayer player = Game.join(server);
        player.getPersistentData().m_128379_("velvevio.introStarted", true);
        return player;
    }

    private static List<StoryNpc> npcs(ServerLevel level) {
        return level.entities().stream().filter(e -> e instanceof StoryNpc).map(e -> (StoryNpc) e).toList();
    }

    private static void assertStandsOnSurface(ServerPlayer player) {
        BlockPos feet = BlockPos.m_274561_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        assertTrue(player.m_284548_().m_8055_(feet).m_60795_(), "feet in air");
        // Fails only when both blocks under the feet are air, so ground may be one or two blocks
        // down.
        assertFalse(player.m_284548_().m_8055_(feet.m_7495_()).m_60795_()
                && player.m_284548_().m_8055_(feet.m_7495_().m_7495_()).m_60795_(), "ground within a block below");
    }

    @Test
    void polisAndHomeTeleportAboveTheSurface() {
        server = Game.start("commands-teleport");
        ServerPlayer player = Game.join(server);
        Game.ticks(server, 1);
        // Without the intro flag, one tick puts the new player in the desert dimension.
        assertEquals(Icarus.dimension("desert"), player.m_284548_().m_46472_());

        player.chat("/icarus polis");
        assertEquals(server.m_129880_(Icarus.dimension("polis")), player.m_284548_());
        // 0.5 is the centre of block 0, 0. Only y comes from the surface search, and the message
        // prints it truncated.
        assertEquals(0.5, player.m_20185_());
        assertEquals(0.5, player.m_20189_());
        assertStandsOnSurface(player);
        assertTrue(Game.told(player, "Перемещение в Полис: 0, " + (int) player.m_20186_() + ", 0"), Game.chat(player).toString());

        player.chat("/icarus home");
        BlockPos spawn = server.m_129783_().m_220360_();
        assertEquals(server.m_129783_(), player.m_284548_());
        assertEquals(spawn.m_123341_() + 0.5, player.m_20185_());
        assertEquals(spawn.m_123343_() + 0.5, player.m_20189_());
        assertStandsOnSurface(player);
        assertTrue(Game.told(player, "Перемещение в верхний мир: " + spawn.m_123341_() + ", " + (int) player.m_20186_()
                + ", " + spawn.m_123343_()), Game.chat(player).toString());
    }

    @Test
    void npcSpawnNeedsLevelTwoAndExpires() {
        ServerPlayer player = joinWithoutIntro("commands-npc");
        // The guest has permission level 0 against the operator's 4. Its npc literal is rejected
        // as an incorrect argument and no NPC appears.
        ServerPlayer guest = server.join("Guest", 0);
        guest.chat("/icarus npc spawn Intruder 5");
        assertTrue(Game.told(guest, "Incorrect argument: npc"), Game.chat(guest).toString());
        assertTrue(npcs(guest.m_284548_()).isEmpty());

        player.chat("/icarus npc spawn Guide 2");
        List<StoryNpc> spawned = npcs(player.m_284548_());
        assertEquals(1, spawned.size());
        StoryNpc npc = spawned.get(0);
        assertEquals("Guide", npc.getCustomName().getString());
        assertTrue(npc.isCustomNameVisible());
        assertTrue(npc.isInvulnerable());
        assertTrue(npc.isNoAi());
        assertTrue(npc.isPersistenceRequired());
        assertEquals(player.m_20185_(), npc.m_20185_());
        assertEquals(player.m_20186_(), npc.m_20186_());
        assertEquals(player.m_20189_(), npc.m_20189_());

        // A lifetime of 2 is 40 ticks: the NPC is alive after 39 and gone after the 40th.
        Game.ticks(server, 39);
        assertTrue(npc.m_6084_());
        Game.ticks(server, 1);
        assertFalse(npc.m_6084_());
        assertTrue(npcs(player.m_284548_()).isEmpty());
    }

    @Test
    void npcKeepsItsRemainingLifetimeThroughSaveAndLoad() {
        ServerPlayer player = joinWithoutIntro("commands-npc-save");
        player.chat("/icarus npc spawn Keeper 2");
        // 10 of the 40 ticks pass before the save, so after reload 30 remain. The NPC is still
        // there after 29 and gone after the 30th, so the remaining time was saved, not restarted.
        Game.ticks(server, 10);
        server.stop();
        server = Game.start("commands-npc-save");

        List<StoryNpc> loaded = npcs(server.m_129783_());
        assertEquals(1, loaded.size());
        assertEquals("Keeper", loaded.get(0).getCustomName().getString());
        Game.ticks(server, 29);
        assertEquals(1, npcs(server.m_129783_()).size());
        Game.ticks(server, 1);
        assertTrue(npcs(server.m_129783_()).isEmpty());
    }

    @Test
    void rankNeedsLevelTwoAndIsStoredUpperCased() {
        ServerPlayer player = joinWithoutIntro("commands-rank");
        ServerPlayer guest = server.join("Guest", 0);
        // The rejected command leaves the target's rank at its default C.
        guest.chat("/icarus rank Player a");
        assertTrue(Game.told(guest, "Incorrect argument: rank"), Game.chat(guest).toString());
        assertEquals("C", IcarusPlayerData.rank(player));

        // The lower-case b is stored and announced as B.
        player.chat("/icarus rank Guest b");
        assertTrue(Game.told(guest, "Ранг установлен: B"), Game.chat(guest).toString());
        assertEquals("B", IcarusPlayerData.rank(guest));
    }

    @Test
    void playerDataRules() {
        ServerPlayer player = joinWithoutIntro("commands-data");
        assertEquals("C", IcarusPlayerData.rank(player));

        IcarusPlayerData.addXp(player, 30);
        // XP is clamped at zero: 30 minus 50 ends at 0, not -20.
        IcarusPlayerData.addXp(player, -50);
        assertEquals(0, IcarusPlayerData.xp(player));

        // Worked case with 4 token items in slot 0. After adding 3 and taking 2, the slot holds 2
        // and tokens() reads 3, so the 2 taken came out of the held items.
        player.m_150109_().m_6836_(0, new ItemStack(ModItems.TOKEN.get(), 4));
        IcarusPlayerData.addTokens(player, 3);
        IcarusPlayerData.addTokens(player, -2);
        assertEquals(2, player.m_150109_().m_8020_(0).m_41613_());
        assertEquals(3, IcarusPlayerData.tokens(player));
        player.m_150109_().m_6836_(5, new ItemStack(ModItems.TOKEN.get(), 2));
        // Taking 10 with 2 items in slot 0 and 2 in slot 5 empties both slots, 4 in all. The
        // remaining 6 exceed the 3 counted, and the count ends at 0 rather than negative.
        IcarusPlayerData.addTokens(player, -10);
        assertTrue(player.m_150109_().m_8020_(0).m_41619_());
        assertTrue(player.m_150109_().m_8020_(5).m_41619_());
        assertEquals(0, IcarusPlayerData.tokens(player));
    }
}
