/*
 * Draws a full-screen, three-tab diagnostics terminal from the snapshot in
 * SteveDiagnosticsClientCache. The snapshot is read again on every frame, and a waiting message is
 * shown while it is absent or stale. The init override records the open time and sizes a centred
 * panel. The render override dims the screen, eases the panel in from the left and calls
 * renderTerminal, which draws the header, the tabs, the selected tab's body in a scrolled
 * viewport, a scroll thumb and a status footer. Each tab keeps its own scroll offset, clamped
 * against a fixed content height, and the wheel and click overrides repeat the layout arithmetic
 * to hit-test the viewport and tabs.
 */
package com.drabevan.gearscoremod.client;

import com.drabevan.gearscoremod.SteveDiagnosticsSnapshot;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public final class SteveDiagnosticsScreen extends Screen {
    /**
     * Selects which body renderer, footer text and scroll field renderTerminal and the input
     * handlers use.
     */
    private enum Tab {
        COMBAT,
        WORLD,
        CHASSIS
    }

    /**
     * Colours are packed ARGB ints passed straight to the fill and text calls.
     */
    private static final int BG = 0xF20A0B0D;
    private static final int BG_2 = 0xF214161A;
    private static final int BORDER = 0xFF661D24;
    private static final int RED = 0xFFE44852;
    private static final int ORANGE = 0xFFFFB45B;
    private static final int GREEN = 0xFF76E39A;
    private static final int CYAN = 0xFF69D5E7;
    private static final int WHITE = 0xFFE8ECEF;
    private static final int MUTED = 0xFF9299A3;
    private static final int DARK = 0xFF262A31;

    private final Screen parent;
    private Tab tab = Tab.COMBAT;
    /**
     * Clock value taken at the last init; render measures the slide-in from it, so every re-init
     * replays the animation.
     */
    private long openedAt;
    /**
     * One offset per tab, so switching tabs keeps each tab's position; setScroll keeps every value
     * within 0 to getMaxScroll for its tab.
     */
    private double combatScroll = 0.0D;
    private double worldScroll = 0.0D;
    private double chassisScroll = 0.0D;

    /**
     * Resting panel rectangle from recalcPanel; the mouse handlers hit-test against these rather
     * than the animated x used for drawing.
     */
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;

    /**
     * The parent is kept only so the close override can switch back to it.
     */
    public SteveDiagnosticsScreen(Screen parent) {
        super(Component.m_237113_("S.T.E.V.E. Tactical Diagnostics"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        this.openedAt = Util.m_137550_();
        recalcPanel();
    }

    /**
     * Width is f_96543_ minus a 28 margin, held between 300 and 470, and height likewise between
     * 220 and 300; e.g. 400 by 240 gives a 372 by 220 panel at (14, 10).
     */
    private void recalcPanel() {
        this.panelW = Math.max(300, Math.min(470, this.f_96543_ - 28));
        this.panelH = Math.max(220, Math.min(300, this.f_96544_ - 28));
        this.panelX = (this.f_96543_ - this.panelW) / 2;
        this.panelY = (this.f_96544_ - this.panelH) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xAA020306);

        long elapsed = Util.m_137550_() - this.openedAt;
        // Progress runs from 0 to 1 over 230 clock units, and the cubic ease-out makes it fast at
        // first; at t = 0.5, eased = 1 - 0.125 = 0.875.
        float t = Mth.m_14036_(elapsed / 230.0F, 0.0F, 1.0F);
        float eased = 1.0F - (float) Math.pow(1.0F - t, 3.0D);

        // Panel slides in from the left edge with an ease-out curve.
        int targetX = this.panelX;
        // Interpolates from fully off-screen (-panelW - 10) to panelX; with panelW 372, panelX 14
        // and eased 0.875, x = -382 + 396 * 0.875 = -35.5, which rounds to -35.
        int animatedX = Math.round((-this.panelW - 10) + ((targetX + this.panelW + 10) * eased));
        renderTerminal(g, animatedX, this.panelY, mouseX, mouseY);
        // The base-class render runs after the panel so anything it draws lands on top.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderTerminal(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        // Read once per frame, so every tab shows the latest cached telemetry.
        SteveDiagnosticsSnapshot d = SteveDiagnosticsClientCache.get();

        g.m_280509_(x, y, x + this.panelW, y + this.panelH, BG);
        g.m_280509_(x, y, x + this.panelW, y + 2, BORDER);
        g.m_280509_(x, y + this.panelH - 2, x + this.panelW, y + this.panelH, BORDER);
        g.m_280509_(x, y, x + 2, y + this.panelH, BORDER);
        g.m_280509_(x + this.panelW - 2, y, x + this.panelW, y + this.panelH, BORDER);
        g.m_280509_(x + 2, y + 2, x + this.panelW - 2, y + 38, BG_2);

        g.m_280056_(this.f_96547_, "S.T.E.V.E. // TACTICAL DIAGNOSTICS", x + 12, y + 8, RED, false);
        g.m_280056_(this.f_96547_, "Synthetic Tactical Entity for Void Elimination", x + 12, y + 20, MUTED, false);
        g.m_280056_(this.f_96547_, "[ESC] RETURN", x + this.panelW - 86, y + 20, MUTED, false);

        int tabsY = y + 42;
        int tabGap = 4;
        // Three equal tabs share the panel width less 12 px of margin each side and two 4 px gaps;
        // panelW 372 gives (372 - 24 - 8) / 3 = 113.
        int tabW = (this.panelW - 24 - tabGap * 2) / 3;
        drawTab(g, x + 8, tabsY, tabW, "COMBAT", Tab.COMBAT, mouseX, mouseY);
        drawTab(g, x + 8 + tabW + tabGap, tabsY, tabW, "WORLD", Tab.WORLD, mouseX, mouseY);
        drawTab(g, x + 8 + (tabW + tabGap) * 2, tabsY, tabW, "CHASSIS", Tab.CHASSIS, mouseX, mouseY);

        // Without fresh data nothing below is drawn: no body, no scroll thumb and no footer.
        if (d == null || !SteveDiagnosticsClientCache.isFresh()) {
            g.m_280137_(this.f_96547_, "AWAITING SERVER TELEMETRY...", x + this.panelW / 2, y + 108, ORANGE);
            g.m_280137_(this.f_96547_, "LINK STATUS: SYNCING", x + this.panelW / 2, y + 126, MUTED);
            return;
        }

        g.m_280056_(this.f_96547_, "MODEL", x + 12, y + 70, MUTED, false);
        g.m_280056_(this.f_96547_, d.playerName(), x + 54, y + 70, WHITE, false);
        g.m_280056_(this.f_96547_, "LINK ONLINE", x + this.panelW - 78, y + 70, GREEN, false);

        int contentTop = y + 86;
        int footerY = y + this.panelH - 27;
        int contentBottom = footerY - 4;
        // The maximum scroll depends on panelH, which recalcPanel can change, so the stored offset
        // is re-clamped before drawing.
        double scroll = clampCurrentScroll();

        g.m_280588_(x + 4, contentTop, x + this.panelW - 4, contentBottom);
        g.m_280168_().m_85836_();
        // Shifting the pose up by the offset lets the tab renderers draw at fixed panel-relative
        // positions; the region call before the switch and the call after it confine the body to
        // the content area.
        g.m_280168_().m_252880_(0.0F, (float) -scroll, 0.0F);
        switch (this.tab) {
            case COMBAT -> renderCombat(g, x, y, d);
            case WORLD -> renderWorld(g, x, y, d);
            case CHASSIS -> renderChassis(g, x, y, d);
        }
        g.m_280168_().m_85849_();
        g.m_280618_();
        // Drawn after the pose is restored, so the thumb stays fixed while the content moves.
        drawScrollIndicator(g, x, contentTop, contentBottom, scroll, getMaxScroll(this.tab));

        switch (this.tab) {
            case COMBAT -> {
                // Any multiplier below 0.999 counts as limited, so 0.99 already shows the red
                // limiter footer.
                String footer = d.weaponOutputMultiplier() < 0.999D ? "! OUTPUT LIMITER ACTIVE !" : "COMBAT SYSTEMS NOMINAL";
                drawFooter(g, x, y, footer, d.weaponOutputMultiplier() < 0.999D ? RED : GREEN);
            }
            // Phase 5 or higher switches to the red warning, matching the red STORM PHASE value in
            // renderWorld.
            case WORLD -> drawFooter(g, x, y, d.stormPhase() >= 5 ? "ATMOSPHERE COMPROMISED" : "THREAT FEED ACTIVE", d.stormPhase() >= 5 ? RED : CYAN);
            case CHASSIS -> drawFooter(g, x, y, "SYNTHETIC CHASSIS ONLINE", GREEN);
        }
    }

    private void renderCombat(GuiGraphics g, int x, int y, SteveDiagnosticsSnapshot d) {
        // Rows start 92 px below the panel top; getNaturalContentBottom must be updated when rows
        // are added or moved here or in the other tab renderers.
        int yy = y + 92;
        sectionTitle(g, x, yy, "COMBAT READINESS INDEX");
        yy += 18;
        String cri = String.format(Locale.ROOT, "%.0f", d.currentReadiness());
        g.m_280056_(this.f_96547_, cri, x + 16, yy, WHITE, false);
        g.m_280056_(this.f_96547_, "CRI", x + 16 + this.f_96547_.m_92895_(cri) + 5, yy + 1, MUTED, false);

        g.m_280056_(this.f_96547_, "STABILIZED", x + this.panelW / 2 - 30, yy, MUTED, false);
        g.m_280056_(this.f_96547_, String.format(Locale.ROOT, "%.0f", d.stabilizedReadiness()), x + this.panelW - 56, yy, CYAN, false);
        yy += 13;
        g.m_280056_(this.f_96547_, "ASSIMILATION", x + this.panelW / 2 - 30, yy, MUTED, false);
        g.m_280056_(this.f_96547_, "+" + String.format(Locale.ROOT, "%.0f", d.permanentAssimilation()), x + this.panelW - 56, yy, GREEN, false);

        yy += 20;
        // Rounded to a percentage, and the colour uses it: 0.985 gives 99 (green), 0.70 gives 70
        // (orange) and 0.69 gives 69 (red).
        int sync = (int) Math.round(d.weaponOutputMultiplier() * 100.0D);
        g.m_280056_(this.f_96547_, "WEAPON SYNCHRONIZATION", x + 16, yy, MUTED, false);
        g.m_280056_(this.f_96547_, sync + "%", x + this.panelW - 50, yy, sync >= 99 ? GREEN : sync >= 70 ? ORANGE : RED, false);
        yy += 12;
        drawBar(g, x + 16, yy, this.panelW - 32, 8, d.weaponOutputMultiplier(), sync >= 99 ? GREEN : sync >= 70 ? ORANGE : RED);

        yy += 24;
        sectionTitle(g, x, yy, "EQUIPMENT TELEMETRY");
        yy += 18;
        int col1 = x + 16;
        int col2 = x + this.panelW / 2 + 10;
        drawValue(g, col1, yy, "HEAD", d.helmetScore());
        drawValue(g, col2, yy, "CHEST", d.chestScore());
        yy += 14;
        drawValue(g, col1, yy, "LEGS", d.legsScore());
        drawValue(g, col2, yy, "BOOTS", d.bootsScore());
        yy += 14;
        drawValue(g, col1, yy, "WEAPON", d.weaponScore());
        drawValue(g, col2, yy, "CURIOS", d.curiosScore());
        yy += 15;
        g.m_280056_(this.f_96547_, "CURIO CHANNELS: " + d.curiosSlots(), x + 16, yy, MUTED, false);
    }

    private void renderWorld(GuiGraphics g, int x, int y, SteveDiagnosticsSnapshot d) {
        int yy = y + 92;
        sectionTitle(g, x, yy, "ENVIRONMENTAL THREAT FEED");
        yy += 20;
        drawLabelValue(g, x + 16, yy, "THREAT INDEX", Integer.toString(d.threatLevel()), WHITE);
        drawLabelValue(g, x + this.panelW / 2 + 10, yy, "STORM PHASE", Integer.toString(d.stormPhase()), d.stormPhase() >= 5 ? RED : WHITE);

        yy += 25;
        g.m_280056_(this.f_96547_, "NECROTIC RADIATION", x + 16, yy, MUTED, false);
        // The value is shown against a fixed scale of 900, turning orange at 600 and red at 900.
        String rad = d.radiation() + " / 900";
        int radColor = d.radiation() >= 900 ? RED : d.radiation() >= 600 ? ORANGE : WHITE;
        g.m_280056_(this.f_96547_, rad, x + this.panelW - 16 - this.f_96547_.m_92895_(rad), yy, radColor, false);
        yy += 12;
        // The fraction is capped at 1, so 450 fills half the bar and 1200 fills it completely.
        drawBar(g, x + 16, yy, this.panelW - 32, 9, Math.min(1.0D, d.radiation() / 900.0D), d.radiation() >= 900 ? RED : d.radiation() >= 600 ? ORANGE : CYAN);

        yy += 26;
        sectionTitle(g, x, yy, "SURVIVAL NETWORK");
        yy += 20;
        drawLabelValue(g, x + 16, yy, "SANCTUARY LINK", d.sanctuaryLinked() ? "CONNECTED" : "DISCONNECTED", d.sanctuaryLinked() ? GREEN : RED);
        yy += 16;
        drawLabelValue(g, x + 16, yy, "REALM", shortenDimension(d.dimensionId()), WHITE);
        yy += 16;
        drawLabelValue(g, x + 16, yy, "SCAR // HP", formatMultiplier(d.scarHpMultiplier()), d.scarHpMultiplier() > 1.001D ? ORANGE : GREEN);
        yy += 16;
        drawLabelValue(g, x + 16, yy, "SCAR // ATK", formatMultiplier(d.scarAttackMultiplier()), d.scarAttackMultiplier() > 1.001D ? ORANGE : GREEN);
    }

    private void renderChassis(GuiGraphics g, int x, int y, SteveDiagnosticsSnapshot d) {
        int yy = y + 92;
        sectionTitle(g, x, yy, "CHASSIS STATUS");
        yy += 22;
        String hp = String.format(Locale.ROOT, "%.1f / %.1f", d.health(), d.maxHealth());
        // The ratio must exceed 0.35 to stay green, so 7 of 20 is red; a maxHealth below 1 divides
        // by 1 instead.
        drawMetricBox(g, x + 16, yy, 126, 42, "VITAL CORE", hp, d.health() / Math.max(1.0D, d.maxHealth()) > 0.35D ? GREEN : RED);
        // Offsetting by 142 puts the 126-wide box 16 px from the right edge, mirroring the left
        // column.
        drawMetricBox(g, x + this.panelW - 142, yy, 126, 42, "ARMOR", String.format(Locale.ROOT, "%.1f", d.armor()), CYAN);

        yy += 54;
        drawMetricBox(g, x + 16, yy, 126, 42, "TOUGHNESS", String.format(Locale.ROOT, "%.1f", d.toughness()), CYAN);
        drawMetricBox(g, x + this.panelW - 142, yy, 126, 42, "ATTACK", String.format(Locale.ROOT, "%.1f", d.attackDamage()), ORANGE);

        yy += 54;
        drawMetricBox(g, x + 16, yy, 126, 42, "ATTACK SPEED", String.format(Locale.ROOT, "%.2f", d.attackSpeed()), WHITE);
        drawMetricBox(g, x + this.panelW - 142, yy, 126, 42, "MOVEMENT", String.format(Locale.ROOT, "%.3f", d.movementSpeed()), WHITE);
    }

    // Bottom edge of each tab's content, relative to the panel top.
    private int getNaturalContentBottom(Tab value) {
        // Example for CHASSIS: the last box row starts at 92 + 22 + 54 + 54 = 222 and ends at 264,
        // which with a small margin gives 268; COMBAT's last text line at 240 gives 250.
        return switch (value) {
            case COMBAT -> 250;
            case WORLD -> 254;
            case CHASSIS -> 268;
        };
    }

    private double getMaxScroll(Tab value) {
        // The viewport ends where the footer's 27 px band and a 4 px gap begin; with panelH 220 it
        // ends at 189, so COMBAT can scroll 61, WORLD 65 and CHASSIS 79, while panelH 300 leaves
        // none.
        int viewportBottom = this.panelH - 27 - 4;
        return Math.max(0.0D, getNaturalContentBottom(value) - viewportBottom);
    }

    private double getScroll(Tab value) {
        return switch (value) {
            case COMBAT -> this.combatScroll;
            case WORLD -> this.worldScroll;
            case CHASSIS -> this.chassisScroll;
        };
    }

    private void setScroll(Tab value, double amount) {
        // All writes go through here, so both the wheel and the per-frame re-clamp stay in range.
        double clamped = Mth.m_14008_(amount, 0.0D, getMaxScroll(value));
        switch (value) {
            case COMBAT -> this.combatScroll = clamped;
            case WORLD -> this.worldScroll = clamped;
            case CHASSIS -> this.chassisScroll = clamped;
        }
    }

    private double clampCurrentScroll() {
        setScroll(this.tab, getScroll(this.tab));
        return getScroll(this.tab);
    }

    private void drawScrollIndicator(GuiGraphics g, int x, int top, int bottom, double scroll, double maxScroll) {
        // No thumb is drawn when the tab fits or when the viewport has no height.
        if (maxScroll <= 0.0D || bottom <= top) {
            return;
        }

        int trackX = x + this.panelW - 8;
        int trackTop = top + 2;
        int trackBottom = bottom - 2;
        int trackH = Math.max(1, trackBottom - trackTop);
        g.m_280509_(trackX, trackTop, trackX + 2, trackBottom, DARK);

        int viewportH = Math.max(1, bottom - top);
        int contentH = viewportH + (int) Math.ceil(maxScroll);
        // The thumb is sized by visible/total content, at least 12 px; with viewport 103,
        // maxScroll 61 and track 99: round(99 * 103 / 164) = 62.
        int thumbH = Math.max(12, (int) Math.round(trackH * ((double) viewportH / contentH)));
        thumbH = Math.min(trackH, thumbH);
        int travel = Math.max(0, trackH - thumbH);
        // With that 62 px thumb the travel is 37, so half scrolled (30.5 of 61) puts it
        // round(18.5) = 19 px down.
        int thumbY = trackTop + (maxScroll <= 0.0D ? 0 : (int) Math.round(scroll / maxScroll * travel));
        g.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbH, CYAN);
    }

    private void drawTab(GuiGraphics g, int x, int y, int w, String label, Tab value, int mouseX, int mouseY) {
        boolean selected = this.tab == value;
        // The hover test uses the same 20 px tab height that the click handler checks.
        boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + 20;
        int fill = selected ? 0xFF261116 : hovered ? 0xFF1D2026 : 0xFF111317;
        g.m_280509_(x, y, x + w, y + 20, fill);
        g.m_280509_(x, y + 18, x + w, y + 20, selected ? RED : DARK);
        g.m_280137_(this.f_96547_, label, x + w / 2, y + 6, selected ? WHITE : MUTED);
    }

    private void sectionTitle(GuiGraphics g, int x, int y, String text) {
        g.m_280056_(this.f_96547_, text, x + 16, y, CYAN, false);
        // A full-width dark rule with a 32 px red accent at its left end.
        g.m_280509_(x + 16, y + 12, x + this.panelW - 16, y + 13, DARK);
        g.m_280509_(x + 16, y + 12, x + 48, y + 13, RED);
    }

    private void drawValue(GuiGraphics g, int x, int y, String label, int value) {
        g.m_280056_(this.f_96547_, label, x, y, MUTED, false);
        String v = Integer.toString(value);
        // Values sit in a column 82 px right of the label, so labels longer than that overlap
        // them.
        g.m_280056_(this.f_96547_, v, x + 82, y, WHITE, false);
    }

    private void drawLabelValue(GuiGraphics g, int x, int y, String label, String value, int color) {
        g.m_280056_(this.f_96547_, label, x, y, MUTED, false);
        // This variant uses a 118 px value column for the longer WORLD labels.
        g.m_280056_(this.f_96547_, value, x + 118, y, color, false);
    }

    private void drawMetricBox(GuiGraphics g, int x, int y, int w, int h, String label, String value, int color) {
        g.m_280509_(x, y, x + w, y + h, BG_2);
        g.m_280509_(x, y, x + 2, y + h, color);
        g.m_280056_(this.f_96547_, label, x + 8, y + 7, MUTED, false);
        g.m_280056_(this.f_96547_, value, x + 8, y + 22, color, false);
    }

    private void drawBar(GuiGraphics g, int x, int y, int width, int height, double value, int color) {
        // Out-of-range values are clamped, so a negative value leaves only the dark track.
        double clamped = Math.max(0.0D, Math.min(1.0D, value));
        g.m_280509_(x, y, x + width, y + height, DARK);
        // The fill is inset 1 px on each side; width 340 at 0.5 fills round(338 * 0.5) = 169 px.
        int filled = (int) Math.round((width - 2) * clamped);
        if (filled > 0) {
            g.m_280509_(x + 1, y + 1, x + 1 + filled, y + height - 1, color);
        }
    }

    private void drawFooter(GuiGraphics g, int x, int y, String text, int color) {
        // The same 27 px band that getMaxScroll and the wheel handler subtract from the panel
        // height.
        int footerY = y + this.panelH - 27;
        g.m_280509_(x + 2, footerY, x + this.panelW - 2, y + this.panelH - 2, BG_2);
        g.m_280509_(x + 12, footerY + 5, x + 16, footerY + 17, color);
        g.m_280056_(this.f_96547_, text, x + 23, footerY + 7, color, false);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // These bounds repeat the viewport used in renderTerminal but are based on panelY, not the
        // animated position.
        int contentTop = this.panelY + 86;
        int contentBottom = this.panelY + this.panelH - 27 - 4;
        boolean overViewport = mouseX >= this.panelX + 4 && mouseX < this.panelX + this.panelW - 4
            && mouseY >= contentTop && mouseY < contentBottom;
        if (overViewport && getMaxScroll(this.tab) > 0.0D) {
            // Each wheel step moves 18 px; a positive delta lowers the offset, scrolling back
            // towards the top.
            setScroll(this.tab, getScroll(this.tab) - delta * 18.0D);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is checked; the tab rectangles repeat the renderTerminal layout and must
        // change with it.
        if (button == 0) {
            int tabsY = this.panelY + 42;
            int gap = 4;
            int tabW = (this.panelW - 24 - gap * 2) / 3;
            int firstX = this.panelX + 8;
            // Clicks in the 4 px gaps between tabs match no tab and fall through to the base
            // class.
            if (mouseY >= tabsY && mouseY < tabsY + 20) {
                if (mouseX >= firstX && mouseX < firstX + tabW) {
                    this.tab = Tab.COMBAT;
                    return true;
                }
                int secondX = firstX + tabW + gap;
                if (mouseX >= secondX && mouseX < secondX + tabW) {
                    this.tab = Tab.WORLD;
                    return true;
                }
                int thirdX = secondX + tabW + gap;
                if (mouseX >= thirdX && mouseX < thirdX + tabW) {
                    this.tab = Tab.CHASSIS;
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        // Switches the client back to the parent screen; nothing happens when f_96541_ is null.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    @Override
    public boolean m_7043_() {
        // Always false for the base-class query it overrides.
        return false;
    }

    private static String formatMultiplier(double value) {
        return String.format(Locale.ROOT, "x%.2f", value);
    }

    /**
     * Drops everything up to the first colon, turns underscores into spaces, cuts to 28 characters
     * and uppercases; "minecraft:the_nether" becomes "THE NETHER".
     */
    private static String shortenDimension(String id) {
        int colon = id.indexOf(':');
        String value = colon >= 0 ? id.substring(colon + 1) : id;
        value = value.replace('_', ' ');
        if (value.length() > 28) {
            value = value.substring(0, 28);
        }
        return value.toUpperCase(Locale.ROOT);
    }
}
