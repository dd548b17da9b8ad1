/*
 * Mod entry point whose constructor does all setup in one pass. It registers the common config
 * spec, then the items, entities and network. It then subscribes IcarusWorldEvents,
 * DirectiveManager and IcarusCommands to the Forge event bus. Last, it hooks an instance method
 * onto the mod bus that puts three items into one creative tab.
 */
package com.velvevio;

import com.velvevio.command.IcarusCommands;
import com.velvevio.config.IcarusConfig;
import com.velvevio.directive.DirectiveManager;
import com.velvevio.item.ModItems;
import com.velvevio.network.IcarusNetwork;
import com.velvevio.npc.ModEntities;
import com.velvevio.world.IcarusWorldEvents;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Точка входа мода: конфиг, предметы, сущности, сеть и подписчики событий.
 */
@Mod(VelveVio.MODID)
public class VelveVio {
    public static final String MODID = "velvevio";

    public VelveVio() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, IcarusConfig.SPEC);
        ModItems.register();
        ModEntities.register();
        IcarusNetwork.register();
        MinecraftForge.EVENT_BUS.register(IcarusWorldEvents.class);
        MinecraftForge.EVENT_BUS.register(DirectiveManager.class);
        MinecraftForge.EVENT_BUS.register(IcarusCommands.class);
        // This listener is bound to this instance and needs no annotation. Forge posts the creative
        // tab event on the mod bus only.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::addCreative);
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key is f_256968_ gets the items; every other tab passes through
        // unchanged.
        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            event.accept(ModItems.SLEEPING_POTION);
            event.accept(ModItems.BRACELET);
            event.accept(ModItems.TOKEN);
        }
    }
}
