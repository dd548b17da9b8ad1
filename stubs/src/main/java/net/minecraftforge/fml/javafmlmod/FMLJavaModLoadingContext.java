/* Stand-in for Forge's FMLJavaModLoadingContext: the event bus of the mod being loaded. */
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public final class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    public IEventBus getModEventBus() { return standin.Loader.modBus(standin.Loader.currentMod()); }
}
