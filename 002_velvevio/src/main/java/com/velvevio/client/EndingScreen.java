/*
 * Ending screen chosen by an integer kind: kind 1 shows the bad ending, kind 2 the loop ending,
 * and any other value the text for both endings done. m_7856_ adds buttons that send an icarus
 * subcommand through closeAnd. m_88315_ paints a black background with the title and subtitle
 * above those buttons.
 */
package com.velvevio.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Экран концовки: заголовок, подпись и кнопки действий. */
public final class EndingScreen extends Screen {
    private final int kind;

    public EndingScreen(int kind) {
        super(Component.m_237113_("Концовка"));
        this.kind = kind;
    }

    @Override
    protected void m_7856_() {
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2 + 30;
        // Only kinds 1 and 2 get the replay button, while the credits button is always added 26
        // lower. For example, when f_96544_ is 240 the buttons sit at y 150 and 176.
        if (kind == 1 || kind == 2) {
            m_142416_(Button.m_253074_(Component.m_237113_("Выбрать другую концовку"),
                    button -> closeAnd("/icarus replay_choice")).m_252987_(cx - 110, cy, 220, 20).m_253136_());
        }
        m_142416_(Button.m_253074_(Component.m_237113_("Титры"),
                button -> closeAnd("/icarus credits")).m_252987_(cx - 110, cy + 26, 220, 20).m_253136_());
    }

    private void closeAnd(String command) {
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            // One leading slash is stripped, so "/icarus credits" is sent as "icarus credits";
            // m_7379_ below runs whether or not anything was sent.
            f_96541_.f_91074_.f_108617_.m_246979_(command.startsWith("/") ? command.substring(1) : command);
        }
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);
        String title = kind == 1 ? "§4ПЛОХАЯ КОНЦОВКА" : "§bПРОДОЛЖЕНИЕ СЛЕДУЕТ";
        String sub = kind == 1 ? "§7Полис пал. Купол не защитил никого."
                : kind == 2 ? "§7Цикл замкнулся. Но память возвращается."
                : "§7Обе концовки пройдены. Спасибо за игру!";
        graphics.m_280137_(f_96547_, title, f_96543_ / 2, f_96544_ / 2 - 60, 0xFFFFFF);
        graphics.m_280137_(f_96547_, sub, f_96543_ / 2, f_96544_ / 2 - 40, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }
}
