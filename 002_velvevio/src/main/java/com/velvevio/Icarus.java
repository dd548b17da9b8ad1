package com.velvevio;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Общие мелкие помощники. */
public final class Icarus {
    private Icarus() {}

    /**
     * Keys a dimension under this mod's namespace, so path "polis" gives velvevio:polis.
     */
    public static ResourceKey<Level> dimension(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(VelveVio.MODID, path));
    }

    /** Сообщение «на экране браслета». */
    public static void bracelet(ServerPlayer player, String text) {
        // The text is appended untranslated after a coloured prefix.
        player.m_213846_(Component.m_237113_("§bБраслет: §f" + text));
    }
}
