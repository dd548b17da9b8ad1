/* The stand-in host's world files: the times in level.dat and each player's data in playerdata/. */
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

/**
 * Saves and restores level.dat and per-player files named by UUID under playerdata/, through
 * NbtFile. Unlike vanilla, Time and DayTime sit at the root here rather than inside a Data
 * compound. Pos is also one space-separated string, where vanilla uses a list of three doubles.
 */
public final class WorldInfo {
    public static void save(MinecraftServer server, Path world) throws IOException {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Time", server.getGameTime());
        tag.m_128356_("DayTime", server.getDayTime());
        NbtFile.write(tag, world.resolve("level.dat"));
    }

    public static void load(MinecraftServer server, Path world) throws IOException {
        Path file = world.resolve("level.dat");
        if (!Files.exists(file)) return;
        CompoundTag tag = NbtFile.read(file);
        server.restoreTimes(tag.m_128454_("Time"), tag.m_128454_("DayTime"));
    }

    public static void savePlayer(ServerPlayer player, Path world) throws IOException {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("ForgeData", player.getPersistentData());
        tag.m_128359_("Dimension", player.m_284548_().m_46472_().m_135782_().toString());
        tag.m_128359_("Pos", player.m_20185_() + " " + player.m_20186_() + " " + player.m_20189_());
        tag.m_128359_("GameMode", player.f_8941_.m_9290_().name());
        ListTag items = new ListTag();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            // Slot is an int here, where vanilla inventories store it as a byte.
            item.m_128405_("Slot", i);
            item.m_128359_("id", BuiltInRegistries.f_257033_.getKey(stack.m_41720_()).toString());
            item.m_128405_("Count", stack.m_41613_());
            if (stack.getTag() != null) item.m_128365_("tag", stack.getTag());
            items.add(item);
        }
        tag.m_128365_("Inventory", items);
        NbtFile.write(tag, world.resolve("playerdata").resolve(player.m_20148_() + ".dat"));
    }

    /** Puts a returning player back where they left, with their data and items. */
    public static void loadPlayer(ServerPlayer player, Path world) {
        Path file = world.resolve("playerdata").resolve(player.m_20148_() + ".dat");
        if (!Files.exists(file)) return;
        try {
            CompoundTag tag = NbtFile.read(file);
            CompoundTag data = tag.m_128469_("ForgeData");
            for (String key : data.m_128431_()) player.getPersistentData().m_128365_(key, data.m_128423_(key));
            ServerLevel level = player.m_20194_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_("Dimension"))));
            String[] pos = tag.m_128461_("Pos").split(" ");
            if (level != null) player.m_8999_(level, Double.parseDouble(pos[0]), Double.parseDouble(pos[1]), Double.parseDouble(pos[2]), 0, 0);
            player.m_143403_(GameType.valueOf(tag.m_128461_("GameMode")));
            ListTag items = tag.m_128437_("Inventory", Tag.TAG_COMPOUND);
            for (int i = 0; i < items.size(); i++) {
                CompoundTag item = items.m_128728_(i);
                ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(item.m_128461_("id"))), item.m_128451_("Count"));
                if (item.m_128441_("tag")) {
                    CompoundTag itemTag = item.m_128469_("tag");
                    for (String key : itemTag.m_128431_()) stack.m_41784_().m_128365_(key, itemTag.m_128423_(key));
                }
                player.m_150109_().m_6836_(item.m_128451_("Slot"), stack);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private WorldInfo() {}
}
