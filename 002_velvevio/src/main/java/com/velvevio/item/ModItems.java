package com.velvevio.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * These are the item registrations under the "velvevio" namespace. The RegistryObjects only
 * resolve after register() has attached ITEMS to the mod event bus and item registration has run.
 */
public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "velvevio");

    public static final RegistryObject<Item> SLEEPING_POTION = ITEMS.register("sleeping_potion",
            () -> new Item(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> BRACELET = ITEMS.register("bracelet",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> TOKEN = ITEMS.register("token",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static void register() {
        ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }

    private ModItems() {
    }
}
