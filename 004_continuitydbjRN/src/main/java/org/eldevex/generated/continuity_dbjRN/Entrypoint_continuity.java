/*
 * Registers an empty class with Forge as the mod with id continuity.
 */
package org.eldevex.generated.continuity_dbjRN;

@net.minecraftforge.fml.common.Mod("continuity")
public class Entrypoint_continuity {}
