/*
 * register() resolves three API classes by name, builds a static light source for the bracelet and
 * hands it to the registry method. The registered flag is set only after that call returns, so
 * repeat calls do nothing and a failed attempt can be retried later.
 */
package com.velvevio.client;

import com.velvevio.VelveVio;
import com.velvevio.item.ModItems;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Браслет светится — через опциональную совместимость с Sodium Dynamic Lights
 * (sodiumdynamiclights). Зависимость не вшита — только runtime-соединение по
 * имени класса: если мода нет, всё тихо пропускается.
 */
@Mod.EventBusSubscriber(modid = VelveVio.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class BraceletLight {
    private static boolean registered;

    public static void register() {
        if (registered || !ModList.get().isLoaded("sodiumdynamiclights")) return;
        try {
            Class<?> source = Class.forName("dev.lambdaurora.lambdynlights.api.item.ItemLightSource");
            Class<?> staticSource = Class.forName("dev.lambdaurora.lambdynlights.api.item.ItemLightSource$StaticItemLightSource");
            Class<?> sources = Class.forName("dev.lambdaurora.lambdynlights.api.item.ItemLightSources");
            Constructor<?> ctor = staticSource.getConstructor(ResourceLocation.class,
                    Item.class, int.class);
            Object lightSource = ctor.newInstance(
                    new ResourceLocation(VelveVio.MODID, "bracelet"),
                    ModItems.BRACELET.get(), 12);
            // getMethod matches parameter types exactly, so the lookup uses the interface class
            // source rather than the concrete staticSource class.
            Method register = sources.getMethod("registerItemLightSource", source);
            register.invoke(null, lightSource);
            // Reached only when every reflective step succeeded; any Throwable, including a
            // missing class or an unresolvable BRACELET, skips this line and leaves the flag
            // false.
            registered = true;
        } catch (Throwable ignored) {
        }
    }
}
