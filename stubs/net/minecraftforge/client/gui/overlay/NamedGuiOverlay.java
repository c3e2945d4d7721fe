// Stand-in for Forge's NamedGuiOverlay: one HUD overlay, by id (nothing to render here).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id) {}
