/*
 * Client-side event handlers that put an "S" toggle button on the player inventory screen and draw
 * a scaled, scrollable diagnostics panel that slides out to the left of the inventory, filled from
 * the snapshot in SteveDiagnosticsClientCache. A client tick handler opens a separate
 * SteveDiagnosticsScreen when the diagnostics key is pressed. All panel state is static and
 * shared: the init handler resets it, each foreground render eases the animation and scroll
 * values, then recomputes the viewport bounds and maximum scroll, and the scroll handler reads
 * those values on later wheel input. The attribute row under the mouse is recorded while the
 * clipped content is drawn, and its tooltip is drawn afterwards outside the panel bounds.
 */
package com.drabevan.gearscoremod.client;

import com.drabevan.gearscoremod.GearScoreMod;
import com.drabevan.gearscoremod.SteveAttributeData;
import com.drabevan.gearscoremod.SteveAttributeModifierData;
import com.drabevan.gearscoremod.SteveDiagnosticsSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered only on the client. Because every field is static, one panel state serves whichever
 * inventory screen is open and is reset each time such a screen initialises.
 */
@Mod.EventBusSubscriber(modid = "gearscore", value = Dist.CLIENT)
public final class SteveDiagnosticsClientEvents {
    /**
     * Logical panel sizes in unscaled units. The panel is laid out at these sizes and then scaled
     * down by panelScale so it fits left of the inventory.
     */
    private static final int PANEL_WIDTH = 246;
    private static final int MAX_PANEL_HEIGHT = 304;
    private static final int MIN_PANEL_HEIGHT = 154;
    private static final int HEADER_HEIGHT = 31;
    private static final int FOOTER_HEIGHT = 18;
    /**
     * Insets between the header or footer and the scrolling content, so rows never touch either
     * band.
     */
    private static final int VIEW_PADDING_TOP = 5;
    private static final int VIEW_PADDING_BOTTOM = 5;
    /**
     * Height of one attribute row, shared by the row loop and calculateContentHeight so the scroll
     * range matches what is drawn.
     */
    private static final int ATTRIBUTE_ROW_HEIGHT = 11;

    /**
     * ARGB colours. The top byte is alpha, so the F2 backgrounds are slightly translucent and the
     * FF colours are opaque.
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

    /**
     * Toggled by the S button. animation eases toward 1 while this is true and toward 0 while it
     * is false.
     */
    private static boolean panelOpen = false;
    private static float animation = 0.0F;
    /**
     * scrollOffset is the offset actually drawn and chases scrollTarget, which the wheel moves.
     * Each render clamps both to [0, maxScroll].
     */
    private static float scrollOffset = 0.0F;
    private static float scrollTarget = 0.0F;
    private static float maxScroll = 0.0F;
    /**
     * Recomputed on every render and used to size the scrollbar thumb. The initial value only
     * matters before the first render.
     */
    private static int currentContentHeight = 300;
    /**
     * Last content viewport in screen coordinates, read by the scroll handler. A value of -1 on
     * all four sides leaves a single-point box, so wheel input is effectively ignored until a
     * render sets real bounds.
     */
    private static int lastViewportLeft = -1;
    private static int lastViewportTop = -1;
    private static int lastViewportRight = -1;
    private static int lastViewportBottom = -1;
    /**
     * Cleared at the start of every foreground frame and set by whichever attribute row the mouse
     * is over. If several rows are hovered, the last one drawn wins.
     */
    private static SteveAttributeData pendingAttributeTooltip = null;

    private SteveDiagnosticsClientEvents() {
    }

    /**
     * Only the player inventory gets the panel. Other container screens are skipped by every
     * handler.
     */
    private static boolean isSupportedInventoryScreen(Screen screen) {
        return screen instanceof InventoryScreen;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acting only in the END phase handles key presses once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Loops until no further press is pending, so presses queued within one tick are all
        // consumed. With no player they are consumed without opening anything.
        while (GearScoreMod.ClientModEvents.DIAGNOSTICS_KEY.m_90859_()) {
            if (mc.f_91074_ != null) {
                mc.m_91152_(new SteveDiagnosticsScreen(mc.f_91080_));
            }
        }
    }

    /**
     * Runs on every init, including resizes, so the panel always starts closed with no scroll, no
     * tooltip and no viewport.
     */
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!isSupportedInventoryScreen(event.getScreen())) {
            return;
        }

        // InventoryScreen is a container screen, so this binding always succeeds here and gives
        // access to the container position and size.
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen) {
            panelOpen = false;
            animation = 0.0F;
            scrollOffset = 0.0F;
            scrollTarget = 0.0F;
            maxScroll = 0.0F;
            pendingAttributeTooltip = null;
            clearViewportBounds();

            // The 18x18 button sits 28 units in from the container's right edge and 4 units down
            // from its top.
            int buttonX = screen.getGuiLeft() + screen.getXSize() - 28;
            int buttonY = screen.getGuiTop() + 4;

            // The press lambda only flips panelOpen. The slide animation follows on the next
            // foreground frames.
            Button button = Button.m_253074_(Component.m_237113_("S"), pressed -> panelOpen = !panelOpen)
                    .m_252987_(buttonX, buttonY, 18, 18)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_("S.T.E.V.E. Tactical Diagnostics")))
                    .m_253136_();

            event.addListener(button);
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(ScreenEvent.MouseScrolled.Pre event) {
        if (!isSupportedInventoryScreen(event.getScreen())) {
            return;
        }
        // Wheel input is taken only when the panel is at least 80% open and the content is taller
        // than the viewport.
        if (!panelOpen || animation < 0.80F || maxScroll <= 0.0F) {
            return;
        }

        double mx = event.getMouseX();
        double my = event.getMouseY();
        if (mx < lastViewportLeft || mx > lastViewportRight || my < lastViewportTop || my > lastViewportBottom) {
            return;
        }

        // A positive delta (wheel up) lowers the target by 22 logical units per notch. For
        // example, a target of 30 with a delta of -1 becomes 52 before clamping to maxScroll.
        scrollTarget -= (float) event.getScrollDelta() * 22.0F;
        scrollTarget = clamp(scrollTarget, 0.0F, maxScroll);
        // Cancelling keeps the inventory from also reacting to this wheel event.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onContainerForeground(ContainerScreenEvent.Render.Foreground event) {
        if (!isSupportedInventoryScreen(event.getContainerScreen())) {
            return;
        }

        AbstractContainerScreen<?> screen = event.getContainerScreen();

        pendingAttributeTooltip = null;

        float target = panelOpen ? 1.0F : 0.0F;
        // Closes 24% of the remaining gap each frame and snaps once within 0.002. Opening from 0
        // gives 0.24, then 0.4224, and so on.
        animation += (target - animation) * 0.24F;
        if (Math.abs(target - animation) < 0.002F) {
            animation = target;
        }

        // Scrolling eases more quickly, at 32% per frame, and snaps within 0.05 so it settles on
        // whole positions.
        scrollOffset += (scrollTarget - scrollOffset) * 0.32F;
        if (Math.abs(scrollTarget - scrollOffset) < 0.05F) {
            scrollOffset = scrollTarget;
        }

        // When fully closed, nothing is drawn, and clearing the bounds stops the scroll handler
        // from matching a stale area.
        if (animation <= 0.002F) {
            clearViewportBounds();
            return;
        }

        // Cubic ease-out of the animation value, used only for the visible width. For example,
        // animation 0.5 gives 1 - 0.125 = 0.875.
        float eased = 1.0F - (float) Math.pow(1.0F - animation, 3.0D);
        int margin = 6;

        int inventoryLeft = screen.getGuiLeft();
        // Room left of the inventory minus a margin on each side, at least 1 so the scale division
        // below stays positive.
        int leftSpace = Math.max(1, inventoryLeft - margin * 2);

        // The scale fits the logical width into that room, never above 1, then takes 97% for slack
        // and is floored at 0.20. For example, a guiLeft of 130 gives 118 / 246 = 0.4797, then
        // 0.4653.
        float panelScale = Math.min(1.0F, leftSpace / (float) PANEL_WIDTH);
        panelScale = Math.max(0.20F, panelScale * 0.97F);

        // Finds the logical height that fits the screen height minus margins at this scale, then
        // caps it at 304 and floors it at 154. The floor can exceed the screen on very short
        // windows. For example, a height of 240 at 0.4653 gives 490, which is capped to 304.
        int maxLogicalHeightThatFits = (int) Math.floor((screen.f_96544_ - margin * 2) / panelScale);
        int logicalPanelHeight = Math.min(MAX_PANEL_HEIGHT, maxLogicalHeightThatFits);
        logicalPanelHeight = Math.max(MIN_PANEL_HEIGHT, logicalPanelHeight);

        int scaledWidth = Math.max(1, Math.round(PANEL_WIDTH * panelScale));
        int scaledHeight = Math.max(1, Math.round(logicalPanelHeight * panelScale));
        // The visible width grows from 1 to the full scaled width as eased rises. For example, 246
        // × 0.4653 rounds to 114, and at eased 0.875 about 100 of that is shown.
        int visibleWidth = Math.max(1, Math.round(scaledWidth * eased));

        // Centred vertically, but never above the top margin.
        int panelY = Math.max(margin, (screen.f_96544_ - scaledHeight) / 2);
        int anchorRight = inventoryLeft - margin;
        // Shifting the panel left by only the visible width, then bounding it at anchorRight,
        // shows its leftmost slice first, so the panel appears to slide out from the inventory
        // edge.
        int panelX = anchorRight - visibleWidth;

        GuiGraphics graphics = event.getGuiGraphics();
        graphics.m_280168_().m_85836_();
        // The foreground pass is offset to the container origin; undo it to draw in screen coordinates.
        graphics.m_280168_().m_252880_(-screen.getGuiLeft(), -screen.getGuiTop(), 0.0F);

        // Bounds drawing to the slice between the left margin and the inventory edge, and to the
        // screen height minus the margin. The tooltip is drawn after this bound is closed, so it
        // can extend past the panel.
        graphics.m_280588_(Math.max(margin, anchorRight - visibleWidth), panelY, anchorRight, Math.min(screen.f_96544_ - margin, panelY + scaledHeight));
        renderPanelScaled(graphics, panelX, panelY, panelScale, logicalPanelHeight, event.getMouseX(), event.getMouseY());
        graphics.m_280618_();

        // The tooltip appears only when the panel is almost fully open and a row was hovered
        // during this frame's draw.
        if (pendingAttributeTooltip != null && animation > 0.95F) {
            renderAttributeTooltip(graphics, pendingAttributeTooltip, event.getMouseX(), event.getMouseY());
        }

        graphics.m_280168_().m_85849_();
    }

    /**
     * Records the viewport for the scroll handler and recomputes the content height and maxScroll
     * every frame. It then re-clamps both scroll values, so a shrinking attribute list cannot
     * leave the offset past the end. The horizontal viewport runs to 243 and includes the
     * scrollbar, while the content clip stops at 238.
     */
    private static void renderPanelScaled(GuiGraphics graphics, int screenX, int screenY, float scale, int panelHeight, int mouseX, int mouseY) {
        int viewportTopLogical = HEADER_HEIGHT;
        int viewportBottomLogical = panelHeight - FOOTER_HEIGHT;

        lastViewportLeft = screenX + Math.round(3.0F * scale);
        lastViewportRight = screenX + Math.round(243.0F * scale);
        lastViewportTop = screenY + Math.round(viewportTopLogical * scale);
        lastViewportBottom = screenY + Math.round(viewportBottomLogical * scale);

        SteveDiagnosticsSnapshot data = SteveDiagnosticsClientCache.get();
        currentContentHeight = calculateContentHeight(data);
        // For example, a panel height of 304 gives 304 - 18 - 31 - 5 - 5 = 245. With 20 attributes
        // the content height is 306 + 220 = 526, so maxScroll is 281.
        int viewportHeight = Math.max(1, viewportBottomLogical - viewportTopLogical - VIEW_PADDING_TOP - VIEW_PADDING_BOTTOM);
        maxScroll = Math.max(0.0F, currentContentHeight - viewportHeight);
        scrollTarget = clamp(scrollTarget, 0.0F, maxScroll);
        scrollOffset = clamp(scrollOffset, 0.0F, maxScroll);

        // Inverts the translate and scale applied below, so hit tests use the same units as
        // drawing. For example, mouse 50, screenX 10 and scale 0.5 give 80.
        float logicalMouseX = (mouseX - screenX) / scale;
        float logicalMouseY = (mouseY - screenY) / scale;

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(screenX, screenY, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);

        renderShell(graphics, panelHeight);

        int clipLeft = screenX + Math.round(3.0F * scale);
        int clipRight = screenX + Math.round(238.0F * scale);
        int clipTop = screenY + Math.round((HEADER_HEIGHT + VIEW_PADDING_TOP) * scale);
        int clipBottom = screenY + Math.round((panelHeight - FOOTER_HEIGHT - VIEW_PADDING_BOTTOM) * scale);
        graphics.m_280588_(clipLeft, clipTop, clipRight, clipBottom);
        // Content starts at the top of the padded viewport and moves up by scrollOffset. The
        // visible range is passed so hovering only counts rows inside the clip.
        renderScrollableTelemetry(graphics, HEADER_HEIGHT + VIEW_PADDING_TOP - scrollOffset, logicalMouseX, logicalMouseY, HEADER_HEIGHT + VIEW_PADDING_TOP, panelHeight - FOOTER_HEIGHT - VIEW_PADDING_BOTTOM);
        graphics.m_280618_();

        renderScrollbar(graphics, panelHeight, viewportHeight);
        renderFooter(graphics, panelHeight);

        graphics.m_280168_().m_85849_();
    }

    /**
     * A fixed 306 units covers every non-attribute section. Each attribute adds one row, with at
     * least one row for the empty-list message, so a null snapshot gives 317.
     */
    private static int calculateContentHeight(SteveDiagnosticsSnapshot data) {
        int count = data == null ? 0 : data.attributes().size();
        return 306 + Math.max(1, count) * ATTRIBUTE_ROW_HEIGHT;
    }

    /**
     * Draws the background, a 2-unit border on each side and the header band, all in logical
     * coordinates.
     */
    private static void renderShell(GuiGraphics graphics, int panelHeight) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        graphics.m_280509_(0, 0, PANEL_WIDTH, panelHeight, BG);
        graphics.m_280509_(0, 0, PANEL_WIDTH, 2, BORDER);
        graphics.m_280509_(0, panelHeight - 2, PANEL_WIDTH, panelHeight, BORDER);
        graphics.m_280509_(0, 0, 2, panelHeight, BORDER);
        graphics.m_280509_(PANEL_WIDTH - 2, 0, PANEL_WIDTH, panelHeight, BORDER);

        graphics.m_280509_(2, 2, PANEL_WIDTH - 2, HEADER_HEIGHT, BG_2);
        graphics.m_280056_(font, "S.T.E.V.E. // TACTICAL DIAGNOSTICS", 10, 8, RED, false);
        graphics.m_280056_(font, "Synthetic Tactical Entity for Void Elimination", 10, 18, MUTED, false);
    }

    /**
     * Draws the sections top to bottom, advancing yy by fixed steps that add up to the 306 used by
     * calculateContentHeight. A missing or stale snapshot shows only the syncing placeholder.
     */
    private static void renderScrollableTelemetry(GuiGraphics graphics, float contentY, float mouseX, float mouseY, int visibleTop, int visibleBottom) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        SteveDiagnosticsSnapshot data = SteveDiagnosticsClientCache.get();
        int yy = Math.round(contentY);

        if (data == null || !SteveDiagnosticsClientCache.isFresh()) {
            graphics.m_280137_(font, "AWAITING SERVER TELEMETRY...", 123, yy + 25, ORANGE);
            graphics.m_280137_(font, "LINK STATUS: SYNCING", 123, yy + 43, MUTED);
            return;
        }

        graphics.m_280056_(font, "MODEL", 10, yy, MUTED, false);
        graphics.m_280056_(font, data.playerName(), 52, yy, WHITE, false);
        graphics.m_280056_(font, "LINK ONLINE", 174, yy, GREEN, false);
        yy += 16;

        sectionTitle(graphics, font, yy, "COMBAT READINESS INDEX");
        yy += 14;
        String readiness = String.format(Locale.ROOT, "%.0f", data.currentReadiness());
        graphics.m_280056_(font, readiness, 12, yy, WHITE, false);
        graphics.m_280056_(font, "CRI", 12 + font.m_92895_(readiness) + 5, yy + 1, MUTED, false);
        graphics.m_280056_(font, "STABILIZED", 82, yy, MUTED, false);
        graphics.m_280056_(font, String.format(Locale.ROOT, "%.0f", data.stabilizedReadiness()), 145, yy, CYAN, false);
        yy += 12;

        graphics.m_280056_(font, "ASSIMILATION", 82, yy, MUTED, false);
        graphics.m_280056_(font, "+" + String.format(Locale.ROOT, "%.0f", data.permanentAssimilation()), 145, yy, GREEN, false);
        yy += 14;

        // For example, a multiplier of 0.735 rounds to 74 and shows orange. Values of 99 or more
        // show green, 70 or more orange, and anything lower red. The bar uses the raw multiplier
        // clamped to [0, 1].
        int syncPercent = (int) Math.round(data.weaponOutputMultiplier() * 100.0);
        graphics.m_280056_(font, "WEAPON SYNCHRONIZATION", 10, yy, MUTED, false);
        graphics.m_280056_(font, syncPercent + "%", 208, yy, syncPercent >= 99 ? GREEN : syncPercent >= 70 ? ORANGE : RED, false);
        yy += 11;
        drawBar(graphics, 10, yy, 226, 7, data.weaponOutputMultiplier(), syncPercent >= 99 ? GREEN : syncPercent >= 70 ? ORANGE : RED);
        yy += 17;

        sectionTitle(graphics, font, yy, "EQUIPMENT TELEMETRY");
        yy += 14;
        drawPair(graphics, font, yy, "HEAD", data.helmetScore(), "CHEST", data.chestScore());
        yy += 11;
        drawPair(graphics, font, yy, "LEGS", data.legsScore(), "BOOTS", data.bootsScore());
        yy += 11;
        drawPair(graphics, font, yy, "WEAPON", data.weaponScore(), "CURIOS", data.curiosScore());
        yy += 11;
        graphics.m_280056_(font, "Curio slots detected: " + data.curiosSlots(), 10, yy, MUTED, false);
        yy += 17;

        sectionTitle(graphics, font, yy, "ATTRIBUTE TELEMETRY");
        yy += 14;

        // Counted before the rows so the summary line can show the modified total above them.
        int modified = 0;
        for (SteveAttributeData attr : data.attributes()) {
            if (isAttributeModified(attr)) {
                modified++;
            }
        }

        graphics.m_280056_(font, "LIVE CHANNELS " + data.attributes().size(), 10, yy, MUTED, false);
        graphics.m_280056_(font, "MODIFIED " + modified, 139, yy, modified > 0 ? CYAN : MUTED, false);
        yy += 12;

        if (data.attributes().isEmpty()) {
            graphics.m_280056_(font, "NO SYNCABLE ATTRIBUTES DETECTED", 10, yy, ORANGE, false);
            yy += ATTRIBUTE_ROW_HEIGHT;
        } else {
            for (SteveAttributeData attr : data.attributes()) {
                boolean changed = isAttributeModified(attr);
                String translated = translatedAttributeName(attr);
                // The label is trimmed to 157 units so it cannot run into the value, which is
                // right-aligned to end at 234.
                String label = trimToWidth(font, translated, 157);
                String value = formatAttributeValue(attr.currentValue());
                int rowColor = changed ? CYAN : WHITE;
                graphics.m_280056_(font, label, 10, yy, changed ? WHITE : MUTED, false);
                graphics.m_280056_(font, value, 234 - font.m_92895_(value), yy, rowColor, false);

                // A row spans yy to yy + 9. Any overlap with the visible range counts, so a partly
                // clipped row can still be hovered.
                boolean rowVisible = yy + 9 >= visibleTop && yy <= visibleBottom;
                boolean hovered = rowVisible && mouseX >= 8.0F && mouseX <= 238.0F && mouseY >= yy - 1 && mouseY <= yy + 9;
                // The hovered row is redrawn brighter over a translucent highlight and becomes the
                // tooltip candidate.
                if (hovered) {
                    graphics.m_280509_(7, yy - 1, 238, yy + 9, 0x353C8290);
                    graphics.m_280056_(font, label, 10, yy, WHITE, false);
                    graphics.m_280056_(font, value, 234 - font.m_92895_(value), yy, CYAN, false);
                    pendingAttributeTooltip = attr;
                }

                yy += ATTRIBUTE_ROW_HEIGHT;
            }
        }

        yy += 6;
        sectionTitle(graphics, font, yy, "ENVIRONMENTAL THREAT FEED");
        yy += 14;
        drawPair(graphics, font, yy, "THREAT", data.threatLevel(), "STORM", data.stormPhase());
        yy += 11;
        graphics.m_280056_(font, "RADIATION", 10, yy, MUTED, false);
        // Radiation above 900 is still shown as a number, but the bar ratio is capped at 1. For
        // example, 450 fills half the bar and shows white text, and 600 or more turns orange.
        graphics.m_280056_(font, data.radiation() + " / 900", 74, yy, data.radiation() >= 900 ? RED : data.radiation() >= 600 ? ORANGE : WHITE, false);
        yy += 10;
        drawBar(graphics, 10, yy, 226, 6, Math.min(1.0, data.radiation() / 900.0), data.radiation() >= 900 ? RED : data.radiation() >= 600 ? ORANGE : CYAN);
        yy += 12;
        graphics.m_280056_(font, "SANCTUARY LINK", 10, yy, MUTED, false);
        graphics.m_280056_(font, data.sanctuaryLinked() ? "CONNECTED" : "DISCONNECTED", 104, yy, data.sanctuaryLinked() ? GREEN : RED, false);
        yy += 11;
        String dim = shortenDimension(data.dimensionId());
        graphics.m_280056_(font, "REALM", 10, yy, MUTED, false);
        graphics.m_280056_(font, dim, 48, yy, WHITE, false);
        yy += 11;
        graphics.m_280056_(font, "SCAR HP", 10, yy, MUTED, false);
        // The 1.001 threshold keeps values that are 1.0 apart from float noise green.
        graphics.m_280056_(font, formatMultiplier(data.scarHpMultiplier()), 62, yy, data.scarHpMultiplier() > 1.001 ? ORANGE : GREEN, false);
        graphics.m_280056_(font, "ATK", 124, yy, MUTED, false);
        graphics.m_280056_(font, formatMultiplier(data.scarAttackMultiplier()), 153, yy, data.scarAttackMultiplier() > 1.001 ? ORANGE : GREEN, false);
        yy += 17;

        sectionTitle(graphics, font, yy, "VITAL CORE");
        yy += 14;
        String hp = String.format(Locale.ROOT, "%.1f/%.1f", data.health(), data.maxHealth());
        graphics.m_280056_(font, "CURRENT HP", 10, yy, MUTED, false);
        graphics.m_280056_(font, hp, 88, yy, GREEN, false);
        yy += 11;
        graphics.m_280056_(font, "Attribute details moved above. Hover any channel for diagnostics.", 10, yy, MUTED, false);
    }

    /**
     * Builds the name, id, and current, base and default values, then adds a net delta against the
     * default when it is nonzero. A description is added when the translation key plus ".desc"
     * resolves to something other than the key itself. Modifiers are listed up to ten, so 13
     * modifiers show ten lines plus "... +3 more".
     */
    private static void renderAttributeTooltip(GuiGraphics graphics, SteveAttributeData attr, int mouseX, int mouseY) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        List<Component> lines = new ArrayList<>();

        lines.add(Component.m_237113_(translatedAttributeName(attr)).m_130940_(ChatFormatting.AQUA));
        lines.add(Component.m_237113_(attr.id()).m_130940_(ChatFormatting.DARK_GRAY));
        lines.add(Component.m_237113_("Current: " + formatDetailedNumber(attr.currentValue())).m_130940_(ChatFormatting.WHITE));
        lines.add(Component.m_237113_("Base: " + formatDetailedNumber(attr.baseValue())).m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237113_("Default: " + formatDetailedNumber(attr.defaultValue())).m_130940_(ChatFormatting.GRAY));

        double delta = attr.currentValue() - attr.defaultValue();
        if (Math.abs(delta) > 0.0000001D) {
            String sign = delta > 0.0D ? "+" : "";
            lines.add(Component.m_237113_("Net delta: " + sign + formatDetailedNumber(delta))
                    .m_130940_(delta > 0.0D ? ChatFormatting.GREEN : ChatFormatting.RED));
        }

        String possibleDescKey = attr.translationKey() + ".desc";
        Component possibleDescription = Component.m_237115_(possibleDescKey);
        if (!possibleDescription.getString().equals(possibleDescKey)) {
            lines.add(Component.m_237119_());
            lines.add(possibleDescription.m_6881_().m_130940_(ChatFormatting.DARK_GRAY));
        }

        if (!attr.modifiers().isEmpty()) {
            lines.add(Component.m_237119_());
            lines.add(Component.m_237113_("MODIFIERS [" + attr.modifiers().size() + "]").m_130940_(ChatFormatting.YELLOW));

            int shown = 0;
            for (SteveAttributeModifierData modifier : attr.modifiers()) {
                if (shown >= 10) {
                    lines.add(Component.m_237113_("... +" + (attr.modifiers().size() - shown) + " more").m_130940_(ChatFormatting.DARK_GRAY));
                    break;
                }
                lines.add(Component.m_237113_(formatModifier(modifier)).m_130940_(ChatFormatting.GRAY));
                shown++;
            }
        }

        graphics.m_280677_(font, lines, Optional.empty(), mouseX, mouseY);
    }

    private static String formatModifier(SteveAttributeModifierData modifier) {
        // Operation 0 shows the raw amount. Any other operation is shown as a percentage. For
        // example, operation 1 with amount 0.15 becomes "+15% xBASE  " followed by the name.
        // Negative values carry their own minus sign, and zero gets no sign.
        double visible = modifier.operation() == 0 ? modifier.amount() : modifier.amount() * 100.0D;
        String sign = visible > 0.0D ? "+" : "";
        String suffix = modifier.operation() == 0 ? "" : "%";
        String operation = switch (modifier.operation()) {
            case 1 -> " xBASE";
            case 2 -> " xTOTAL";
            default -> " ADD";
        };
        return sign + formatDetailedNumber(visible) + suffix + operation + "  " + modifier.name();
    }

    /**
     * An attribute counts as modified if its current value differs from the default by more than
     * 1e-7, or if it has any modifier at all, even modifiers that cancel out.
     */
    private static boolean isAttributeModified(SteveAttributeData attr) {
        return Math.abs(attr.currentValue() - attr.defaultValue()) > 0.0000001D || !attr.modifiers().isEmpty();
    }

    /**
     * Uses the translation when it resolves. Otherwise it drops the namespace, treats '/' like
     * '_', and capitalises each non-empty word. For example, "mymod:max_mana/regen" becomes "Max
     * Mana Regen".
     */
    private static String translatedAttributeName(SteveAttributeData attr) {
        Component translated = Component.m_237115_(attr.translationKey());
        String value = translated.getString();
        if (!value.equals(attr.translationKey())) {
            return value;
        }

        String id = attr.id();
        int colon = id.indexOf(':');
        if (colon >= 0) {
            id = id.substring(colon + 1);
        }

        String[] parts = id.replace('/', '_').split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }

    /**
     * Grows a prefix one character at a time while the prefix plus "..." fits. If even one
     * character does not fit, only "..." is returned.
     */
    private static String trimToWidth(Font font, String text, int maxWidth) {
        if (font.m_92895_(text) <= maxWidth) {
            return text;
        }

        String suffix = "...";
        int suffixWidth = font.m_92895_(suffix);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String candidate = out.toString() + text.charAt(i);
            if (font.m_92895_(candidate) + suffixWidth > maxWidth) {
                break;
            }
            out.append(text.charAt(i));
        }
        return out + suffix;
    }

    /**
     * Uses fewer decimals as the magnitude grows, which keeps the right-aligned column narrow. For
     * example, 12.5 becomes "12.50", 0.1 becomes "0.1000", and 1500 becomes "1500".
     */
    private static String formatAttributeValue(double value) {
        double abs = Math.abs(value);
        if (abs >= 1000.0D) {
            return String.format(Locale.ROOT, "%.0f", value);
        }
        if (abs >= 100.0D) {
            return String.format(Locale.ROOT, "%.1f", value);
        }
        if (abs >= 10.0D) {
            return String.format(Locale.ROOT, "%.2f", value);
        }
        if (abs >= 1.0D) {
            return String.format(Locale.ROOT, "%.3f", value);
        }
        return String.format(Locale.ROOT, "%.4f", value);
    }

    /**
     * Values within 1e-9 of zero print as "0". Values of 1000 or more keep two decimals. Anything
     * else uses four decimals with trailing zeros and any bare dot stripped, so 0.25 becomes
     * "0.25" and 3.0 becomes "3".
     */
    private static String formatDetailedNumber(double value) {
        if (Math.abs(value) < 0.000000001D) {
            return "0";
        }
        if (Math.abs(value) >= 1000.0D) {
            return String.format(Locale.ROOT, "%.2f", value);
        }
        return String.format(Locale.ROOT, "%.4f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * The scrollbar is hidden unless the content overflows by more than half a unit. The thumb's
     * share of the track is the viewport's share of the content, with a minimum of 16. For
     * example, 245 of 526 gives a 114-unit thumb with 131 units of travel, so at half scroll it
     * sits 66 units down.
     */
    private static void renderScrollbar(GuiGraphics graphics, int panelHeight, int viewportHeight) {
        if (maxScroll <= 0.5F) {
            return;
        }

        int top = HEADER_HEIGHT + VIEW_PADDING_TOP;
        int bottom = panelHeight - FOOTER_HEIGHT - VIEW_PADDING_BOTTOM;
        int trackHeight = Math.max(1, bottom - top);
        int x = PANEL_WIDTH - 6;
        graphics.m_280509_(x, top, x + 2, bottom, 0xAA252A31);

        int thumbHeight = Math.max(16, Math.round(trackHeight * ((float) viewportHeight / currentContentHeight)));
        float ratio = maxScroll <= 0.0F ? 0.0F : scrollOffset / maxScroll;
        int thumbTravel = Math.max(0, trackHeight - thumbHeight);
        int thumbTop = top + Math.round(thumbTravel * ratio);
        graphics.m_280509_(x - 1, thumbTop, x + 3, thumbTop + thumbHeight, CYAN);
    }

    /**
     * The red limiter warning needs fresh data and a multiplier below 0.999. With no data or stale
     * data the footer shows the nominal message.
     */
    private static void renderFooter(GuiGraphics graphics, int panelHeight) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        SteveDiagnosticsSnapshot data = SteveDiagnosticsClientCache.get();
        int top = panelHeight - FOOTER_HEIGHT;

        graphics.m_280509_(2, top, PANEL_WIDTH - 2, panelHeight - 2, 0xF0181A1F);
        if (data != null && SteveDiagnosticsClientCache.isFresh() && data.weaponOutputMultiplier() < 0.999) {
            graphics.m_280509_(2, top, PANEL_WIDTH - 2, panelHeight - 2, 0xCC3A1116);
            graphics.m_280137_(font, "! OUTPUT LIMITER ACTIVE !", 123, top + 5, RED);
        } else {
            graphics.m_280137_(font, "SYSTEM NOMINAL", 123, top + 5, GREEN);
        }
    }

    /**
     * A full-width dark rule under the title, with a short red accent at its left end.
     */
    private static void sectionTitle(GuiGraphics graphics, Font font, int y, String title) {
        graphics.m_280509_(8, y + 8, PANEL_WIDTH - 10, y + 9, DARK);
        graphics.m_280509_(8, y + 8, 20, y + 9, RED);
        graphics.m_280056_(font, title, 10, y, CYAN, false);
    }

    /**
     * Two label/value columns at fixed x positions. The values are printed as plain integers.
     */
    private static void drawPair(GuiGraphics graphics, Font font, int y, String leftName, int leftValue, String rightName, int rightValue) {
        graphics.m_280056_(font, leftName, 10, y, MUTED, false);
        graphics.m_280056_(font, Integer.toString(leftValue), 64, y, WHITE, false);
        graphics.m_280056_(font, rightName, 124, y, MUTED, false);
        graphics.m_280056_(font, Integer.toString(rightValue), 188, y, WHITE, false);
    }

    /**
     * The value is clamped to [0, 1] and fills the inside of a dark frame inset by 1 unit. For
     * example, width 226 at 0.5 fills 112, and a zero fill draws nothing.
     */
    private static void drawBar(GuiGraphics graphics, int x, int y, int width, int height, double value, int color) {
        double clamped = Math.max(0.0D, Math.min(1.0D, value));
        graphics.m_280509_(x, y, x + width, y + height, DARK);
        int filled = (int) Math.round((width - 2) * clamped);
        if (filled > 0) {
            graphics.m_280509_(x + 1, y + 1, x + 1 + filled, y + height - 1, color);
        }
    }

    private static String formatMultiplier(double value) {
        return String.format(Locale.ROOT, "x%.2f", value);
    }

    /**
     * Drops the namespace, turns underscores into spaces, cuts the result to 20 characters and
     * uppercases it. For example, "minecraft:the_nether" becomes "THE NETHER".
     */
    private static String shortenDimension(String id) {
        int colon = id.indexOf(':');
        String value = colon >= 0 ? id.substring(colon + 1) : id;
        value = value.replace('_', ' ');
        if (value.length() > 20) {
            value = value.substring(0, 20);
        }
        return value.toUpperCase(Locale.ROOT);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Called on init and when the panel is fully closed, so the scroll handler finds no viewport
     * to match.
     */
    private static void clearViewportBounds() {
        lastViewportLeft = -1;
        lastViewportTop = -1;
        lastViewportRight = -1;
        lastViewportBottom = -1;
    }
}
