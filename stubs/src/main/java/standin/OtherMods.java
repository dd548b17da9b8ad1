/* The stand-in host's entries for the other mods the code names by id, as if they were installed. */
package standin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class OtherMods {
    /** Mod ids that count as loaded besides the mods found on the classpath. */
    public static final String[] LOADED = {"minecraft", "forge", "sodiumdynamiclights"};

    public static void bootstrap() {
        Blocks.register(new ResourceLocation("unflavoured_pipes", "copper_pipe"), new Block(Block.Kind.SOLID));
        BuiltInRegistries.f_257033_.register(new ResourceLocation("mekanism", "atomic_disassembler"), new Item(new Item.Properties().m_41487_(1)));
        for (String id : new String[]{"raw_uranium", "fluorite_gem", "raw_lead"}) {
            BuiltInRegistries.f_257033_.register(new ResourceLocation("mekanism", id), new Item(new Item.Properties()));
        }
    }

    private OtherMods() {}
}
