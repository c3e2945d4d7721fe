/*
 * Tests the diagnostics feature on a TestWorld booted with curios: the once-per-second server
 * snapshot stored in the client cache, the inventory side panel and the key-opened terminal that
 * render it, the boss config packet that overrides signatures and finisher timing until
 * disconnect, and the byte encoding of each packet type. GUI checks read the texts and tooltip
 * lines recorded in the GuiGraphics a frame returns. Input is driven through the test Minecraft's
 * click, scroll and key methods.
 */
package com.drabevan.gearscoremod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import com.drabevan.gearscoremod.client.SteveBossIntel;
import com.drabevan.gearscoremod.client.SteveDiagnosticsClientCache;
import com.drabevan.gearscoremod.client.SteveDiagnosticsScreen;
import com.drabevan.gearscoremod.client.SteveFinisherCamera;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DiagnosticsTest
{
    @BeforeAll
    static void boot()
    {
        TestWorld.boot("curios");
    }

    /**
     * Returns the first text drawn in the frame that equals the given string; orElseThrow fails
     * the test if none was drawn.
     */
    private static GuiGraphics.Text text(GuiGraphics frame, String text)
    {
        return frame.texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow();
    }

    /**
     * Renders 41 frames at partial tick 0 and returns the last, giving slide and scroll animations
     * time to settle before positions are read.
     */
    private static GuiGraphics settle(TestWorld world)
    {
        for (int i = 0; i < 40; i++) world.mc.frame(0.0F);
        return world.mc.frame(0.0F);
    }

    @Test
    void eachSecondTheClientReceivesThePlayersSnapshot()
    {
        TestWorld world = new TestWorld();
        // Clearing the cache first keeps a snapshot from an earlier test from passing the null
        // check below.
        SteveDiagnosticsClientCache.accept(null);
        TestWorld.wearIron(world.player);
        // Threat level comes from the Global score in the threatLevel objective and radiation from
        // the necroticRad persistent int; the block placed at 16, 64, 0 is what makes
        // sanctuaryLinked true.
        world.server.m_129896_().m_83471_("Global", world.server.m_129896_().addObjective("threatLevel")).setScore(3);
        world.player.getPersistentData().m_128405_("necroticRad", 450);
        world.server.overworld().setBlock(new BlockPos(16, 64, 0), Blocks.f_50273_.defaultBlockState());

        // The snapshot is sent on the twentieth tick, so after 19 ticks the cache is still empty.
        world.ticks(19);
        assertNull(SteveDiagnosticsClientCache.get());
        world.ticks(1);

        SteveDiagnosticsSnapshot snapshot = SteveDiagnosticsClientCache.get();
        assertEquals("Steve", snapshot.playerName());
        assertEquals(List.of(12, 18, 16, 10, 4), List.of(snapshot.helmetScore(), snapshot.chestScore(), snapshot.legsScore(), snapshot.bootsScore(), snapshot.curiosSlots()));
        assertEquals(3, snapshot.threatLevel());
        assertEquals(450, snapshot.radiation());
        assertTrue(snapshot.sanctuaryLinked());
        assertEquals("minecraft:overworld", snapshot.dimensionId());
        SteveAttributeData armor = snapshot.attributes().get(1);
        assertEquals("minecraft:generic.armor", armor.id());
        assertEquals(15.0, armor.currentValue());
        assertEquals(4, armor.modifiers().size());
        assertEquals(new SteveAttributeModifierData("Armor modifier", 2.0, 0), armor.modifiers().get(0));
    }

    @Test
    void inventoryPanelOpensScrollsAndExplainsAttributes()
    {
        TestWorld world = new TestWorld();
        SteveDiagnosticsClientCache.accept(null);
        // The inventory screen gains a button labelled S as its first child, and the panel stays
        // hidden until that button is clicked.
        world.mc.m_91152_(new InventoryScreen(world.mc.f_91074_));
        Button button = (Button) world.mc.f_91080_.children().get(0);
        assertEquals("S", button.getMessage().getString());
        assertFalse(settle(world).strings().contains("S.T.E.V.E. // TACTICAL DIAGNOSTICS"));

        world.mc.click(button.getX() + 2, button.getY() + 2, 0);
        // Before any snapshot arrives the panel shows a waiting line; after 20 ticks it shows live
        // data.
        assertTrue(settle(world).strings().contains("AWAITING SERVER TELEMETRY..."));

        world.ticks(20);
        GuiGraphics frame = settle(world);
        assertTrue(frame.strings().containsAll(List.of("LINK ONLINE", "Steve", "LIVE CHANNELS 8")));

        GuiGraphics.Text model = text(frame, "MODEL");
        // Scrolling at x 300 leaves MODEL where it was, while scrolling 20 to the right of it and
        // 40 below moves the content up.
        world.mc.scroll(300, model.y(), -1.0);
        assertEquals(model.y(), text(settle(world), "MODEL").y());
        world.mc.scroll(model.x() + 20, model.y() + 40, -1.0);
        assertTrue(text(settle(world), "MODEL").y() < model.y());

        GuiGraphics.Text armorRow = text(frame, "Generic.armor");
        // The row's y is read again from a settled frame because scrolling moved it; no armor is
        // worn in this test, so the tooltip reads 0 for the current value.
        world.mc.mouseX = armorRow.x() + 3;
        world.mc.mouseY = text(settle(world), "Generic.armor").y() + 2;
        assertTrue(world.mc.frame(0.0F).tooltip.containsAll(List.of("minecraft:generic.armor", "Current: 0", "Default: 0")));
    }

    @Test
    void diagnosticsKeyOpensTheTerminalWithItsTabs()
    {
        TestWorld world = new TestWorld();
        TestWorld.wearIron(world.player);
        world.ticks(20);

        // Key 75 followed by a tick opens SteveDiagnosticsScreen.
        world.mc.pressKey(75);
        world.mc.tick();
        assertInstanceOf(SteveDiagnosticsScreen.class, world.mc.f_91080_);
        Util.advance(300L); // the terminal slides in
        GuiGraphics frame = world.mc.frame(0.0F);
        assertTrue(frame.strings().containsAll(List.of("COMBAT READINESS INDEX", "Steve", "12", "CRI", "EQUIPMENT TELEMETRY")));

        GuiGraphics.Text worldTab = text(frame, "WORLD");
        // Clicking the WORLD tab replaces the readiness view with the threat feed.
        world.mc.click(worldTab.x() + 2, worldTab.y() + 2, 0);
        List<String> shown = world.mc.frame(0.0F).strings();
        assertTrue(shown.containsAll(List.of("ENVIRONMENTAL THREAT FEED", "THREAT INDEX", "THREAT FEED ACTIVE")));
        assertFalse(shown.contains("COMBAT READINESS INDEX"));

        // Escape closes the screen outright, leaving no screen open.
        world.mc.pressKey(Screen.KEY_ESCAPE);
        assertNull(world.mc.f_91080_);
    }

    @Test
    void serverBossConfigReachesTheClientUntilLogout()
    {
        // The 1 ms timeline set before the world is built does not survive it: the new TestWorld
        // reads a 3400 ms total.
        SteveFinisherCamera.configureTiming(new SteveBossConfig.Timeline(1L, 1L, 1L, 1L));
        TestWorld world = new TestWorld();
        assertEquals(3400L, SteveFinisherCamera.TOTAL_DURATION_MS);

        // The map in the config packet replaces the whole signature table, so the wither gets the
        // custom text and the naga, which is missing from the map, falls back to the generic
        // signature; the timeline sets the total to its first value, 5000, and the impact to its
        // third, 2400.
        SteveDiagnosticsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> world.player), new SteveBossConfigPacket(
                Map.of("minecraft:wither", "CUSTOM SIGNATURE"), new SteveBossConfig.Timeline(5000L, 800L, 2400L, 4000L)));
        world.boss(TestWorld.wither, false);
        assertEquals("CUSTOM SIGNATURE", world.frameAfter(500L).get(2));
        assertEquals("HOSTILE COMBAT SIGNATURE", SteveBossIntel.signatureFor("twilightforest:naga"));
        assertEquals(5000L, SteveFinisherCamera.TOTAL_DURATION_MS);
        assertEquals(2400L, SteveFinisherCamera.IMPACT_MS);

        // Disconnecting restores the built-in signatures and the 3400 ms total.
        world.mc.disconnect();
        assertEquals("NECROTIC DECAY SIGNATURE", SteveBossIntel.signatureFor("minecraft:wither"));
        assertEquals("SERPENT REFLEX SIGNATURE", SteveBossIntel.signatureFor("twilightforest:naga"));
        assertEquals(3400L, SteveFinisherCamera.TOTAL_DURATION_MS);
    }

    /**
     * Encodes into a fresh buffer, decodes it back, and requires an equal message with every
     * written byte consumed, so encode and decode must handle the same fields in the same order.
     */
    private static <M> void assertRoundTrip(M message, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder)
    {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        encoder.accept(message, buf);
        assertEquals(message, decoder.apply(buf));
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void packetsSurviveTheirEncoding()
    {
        SteveAttributeData attribute = new SteveAttributeData("minecraft:generic.armor", "attribute.name.generic.armor", 15.0, 0.0, 0.0,
                List.of(new SteveAttributeModifierData("Armor modifier", 2.0, 0), new SteveAttributeModifierData("Tier", 0.1, 2)));
        // The snapshot mixes strings, ints, doubles, a float, a boolean and a nested attribute
        // list, so each field kind passes through the codec.
        SteveDiagnosticsSnapshot snapshot = new SteveDiagnosticsSnapshot("Steve", 12.5, 14.9, 1.0, 12, 18, 16, 10, 44, 3, 4, 0.68,
                3, 450, 2, true, "minecraft:overworld", 1.2, 1.1, 18.5F, 20.0, 15.0, 0.0, 7.0, 1.6, 0.1, List.of(attribute));
        assertRoundTrip(new SteveDiagnosticsPacket(snapshot), SteveDiagnosticsPacket::encode, SteveDiagnosticsPacket::decode);
        assertRoundTrip(new SteveAssimilationPacket("Wither", "minecraft:wither", 1, 2.0, 15.9), SteveAssimilationPacket::encode, SteveAssimilationPacket::decode);
        assertRoundTrip(new SteveBossEncounterPacket("Wither", "minecraft:wither", 35, 14.9, true), SteveBossEncounterPacket::encode, SteveBossEncounterPacket::decode);
        assertRoundTrip(new SteveFinisherPacket(7, 1, "Wither", "minecraft:wither", true), SteveFinisherPacket::encode, SteveFinisherPacket::decode);
        // The config packet round-trips with a two-entry map and the current timeline.
        assertRoundTrip(new SteveBossConfigPacket(Map.of("minecraft:wither", "NECROTIC DECAY SIGNATURE", "a:b", "X"), SteveBossConfig.current().timeline()),
                SteveBossConfigPacket::encode, SteveBossConfigPacket::decode);
    }
}
