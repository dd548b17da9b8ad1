package org.eldevex.generated.velbevo_jKzVz;

import net.minecraftforge.fml.common.Mod;

/**
 * Registers this class under the mod id velbevo; it holds no code.
 */
@Mod("velbevo")
public class Entrypoint_velbevo {

}
