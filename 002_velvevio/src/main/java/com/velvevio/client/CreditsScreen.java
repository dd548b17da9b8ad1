/*
 * Full-screen credits that scroll a fixed list of lines upward. m_7856_ resets scroll and derives
 * its limit, and m_86600_ advances it by a constant step and starts the music once. m_6050_ lets
 * the wheel move it within bounds, and m_88315_ places each line from the current scroll.
 */
package com.velvevio.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** Тихие титры конца — едут снизу вверх под музыку. */
public final class CreditsScreen extends Screen {
    /**
     * Blank entries pad the start and end and are skipped when drawing, so they only add spacing;
     * the list holds 27 entries.
     */
    private static final List<String> LINES = List.of(
            "", "", "", "", "",
            "§eСпасибо за прохождение!",
            "",
            "§bIcarus Mod§f — город Полис под Куполом",
            "",
            "§fАвтор:§7 Команда Ромашка",
            "",
            "§fСюжет:§7 cobalt_heron",
            "",
            "§fОзвучка:§7 amber_wren",
            "",
            "§fКод:§7 amber_wren",
            "",
            "§fТестирование:§7 cobalt_heron,amber_wren,slate_finch",
            "",
            "",
            "§8Полис заботится о вас.",
            "",
            "",
            "",
            "",
            "",
            "");

    private static final float SCROLL_PER_TICK = 0.45f;
    private static final float LINE_HEIGHT = 14.0f;

    private float scroll;
    private float maxScroll;
    private SoundEvent music;

    public CreditsScreen() {
        super(Component.m_237113_("Титры"));
    }

    @Override
    protected void m_7856_() {
        // With 27 lines and f_96544_ of 240 this gives 378 + 180 = 558, the scroll at which the
        // last line sits at y -14, just above the top edge.
        maxScroll = LINES.size() * LINE_HEIGHT + f_96544_ * 0.75f;
        scroll = 0.0f;
    }

    @Override
    public void m_86600_() {
        if (scroll < maxScroll) scroll += SCROLL_PER_TICK;
        // music stays null until f_96541_ and its f_91074_ both exist, so the track starts on the
        // first such tick and is never restarted afterwards.
        if (music == null && f_96541_ != null && f_96541_.f_91074_ != null) {
            music = SoundEvent.m_262824_(new ResourceLocation("minecraft", "music_disc.pigstep"));
            f_96541_.f_91074_.m_5496_(music, 1.0f, 1.0f);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel unit moves two line heights, so delta 1 at scroll 100 gives 72. The upper
        // clamp is 28 past maxScroll, and above maxScroll m_86600_ stops advancing.
        scroll = Math.max(0.0f, Math.min(maxScroll + LINE_HEIGHT * 2, scroll - (float) delta * LINE_HEIGHT * 2.0f));
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);
        float y = f_96544_ * 0.75f - scroll;
        for (int i = 0; i < LINES.size(); i++) {
            float lineY = y + i * LINE_HEIGHT;
            // Lines lying more than two line heights outside the area are not drawn.
            if (lineY < -LINE_HEIGHT * 2 || lineY > f_96544_ + LINE_HEIGHT * 2) continue;
            String line = LINES.get(i);
            if (line.isEmpty()) continue;
            graphics.m_280137_(f_96547_, line, f_96543_ / 2, (int) lineY, 0xFFFFFF);
        }
        graphics.m_280137_(f_96547_, "§7Esc — выход", f_96543_ / 2, f_96544_ - 12, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }
}
