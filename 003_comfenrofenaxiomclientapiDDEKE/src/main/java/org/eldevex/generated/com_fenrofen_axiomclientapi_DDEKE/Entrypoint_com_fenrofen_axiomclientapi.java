/*
 * Registers an empty class with Forge as a mod under this mod id.
 */
package org.eldevex.generated.com_fenrofen_axiomclientapi_DDEKE;

import net.minecraftforge.fml.common.Mod;

@Mod(value = "com_fenrofen_axiomclientapi")
public class Entrypoint_com_fenrofen_axiomclientapi {}
