/*
 * Keeps the client-side state for story scenes, a waypoint, a status panel and spoken text, and
 * applies it from Forge events. Public setters such as updateStatus, updateClock, setWaypoint and
 * handleScene only store values in static fields. The tick handler, the level-render handler and
 * the GUI overlay read those fields later, each frame or tick. speak and playSound act at once:
 * speak hands a PowerShell script to a single background thread. Logging out clears the waypoint
 * and scene fields, but not the rank, XP or clock.
 */
package com.velvevio.client;

import com.velvevio.config.IcarusConfig;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "velvevio", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class IcarusClient {
    /**
     * Shown in the status panel until updateStatus replaces both values together.
     */
    private static String rank = "C"; private static int xp;

    public static void updateStatus(String newRank, int newXp) { rank=newRank; xp=newXp; }
    /**
     * -1 means no value has been received; clockText and clockColor check for this.
     */
    private static long dayTime = -1, day = -1;
    public static void updateClock(long newDayTime, long newDay) { dayTime=newDayTime; day=newDay; }
    // Day tick 0 corresponds to 06:00, hence the 6000-tick offset
    private static String clockText() { if (dayTime < 0) return "--:--"; long ticks=(dayTime+6000)%24000; long h=ticks/1000; long m=(ticks%1000)*60/1000;
        // With no day number, only the time is shown. For example, dayTime 1500 gives 7500 after
        // the offset, so h is 7 and m is 500*60/1000 = 30, shown as "07:30".
        if (day<0) return String.format("%02d:%02d", h, m);
        // The day number is shown one-based, so day 0 appears as 1.
        return String.format("День %d, %02d:%02d", day+1, h, m); }
    /**
     * Bands of dayTime: 12542 to 23459 gives 0xFF5555, and 12000 to 12541 or 23460 and above gives
     * 0xFFAA00. For example, 12300 gives 0xFFAA00. Any other value, or the -1 sentinel, gives
     * 0xAADDFF.
     */
    private static int clockColor(){ if(dayTime<0) return 0xAADDFF; if(dayTime>=12542 && dayTime<23460) return 0xFF5555; if(dayTime>=12000) return 0xFFAA00; return 0xAADDFF; }
    /**
     * lockedPitch and lockedYaw are written back to the player each tick while the camera is
     * locked. eyeFade is the alpha used to darken the overlay, from 0 to 255.
     */
    private static float lockedPitch, lockedYaw, targetPitch, targetYaw; private static int eyeFade;
    private static boolean waypointActive;
    private static int waypointX, waypointY, waypointZ;
    private static String waypointLabel = "";
    public static void setWaypoint(boolean active, int x, int y, int z, String label) {
        waypointActive = active; waypointX = x; waypointY = y; waypointZ = z; waypointLabel = label;
    }

    public static void playSound(String id) {
        var mc = Minecraft.m_91087_();
        var ev = SoundEvent.m_262824_(new ResourceLocation(id));
        // Plays at volume 2.5 and pitch 1 on MASTER, without looping, with Attenuation.NONE, so
        // the zero position does not change loudness.
        mc.m_91106_().m_120367_(new SimpleSoundInstance(ev.m_11660_(), SoundSource.MASTER, 2.5f, 1f, RandomSource.m_216335_(0L), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    /**
     * A single daemon thread speaks the submitted scripts one after another and does not keep the
     * JVM alive at exit.
     */
    private static final ExecutorService TTS =
            Executors.newSingleThreadExecutor(r -> { Thread t=new Thread(r,"IcarusTTS"); t.setDaemon(true); return t; });
    /**
     * Holds the texts that are waiting or being spoken; speak uses it to drop duplicates.
     */
    private static final Set<String> TTS_QUEUED = Collections.newSetFromMap(new ConcurrentHashMap<>());

    // Speaks text through the Windows speech synthesizer via PowerShell; identical texts are not queued twice
    public static void speak(String text) {
        if (!IcarusConfig.TTS_ENABLED.get()) return;
        // Removes the § formatting pairs, so coloured variants of one message count as the same
        // text.
        String plain = text.replaceAll("§.", "");
        if (plain.isBlank() || !TTS_QUEUED.add(plain)) return;
        // Single quotes are doubled because the voice name is placed inside a single-quoted
        // PowerShell string.
        String voice = String.valueOf(IcarusConfig.TTS_VOICE.get()).replace("'", "''");
        int rate = IcarusConfig.TTS_RATE.get();
        // The text travels as Base64 and is decoded inside PowerShell, so its characters never
        // appear in the command line.
        String b64 = Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
        String script =
            "Add-Type -AssemblyName System.Speech;" +
            "$s = New-Object System.Speech.Synthesis.SpeechSynthesizer;" +
            "try { $s.SelectVoice('" + voice + "') } catch { };" +
            "$s.Rate = " + rate + ";" +
            "$s.Speak([Text.Encoding]::UTF8.GetString([Convert]::FromBase64String('" + b64 + "')))";
        TTS.submit(() -> {
            try {
                Process p = new ProcessBuilder("powershell", "-NoProfile", "-Command", script).redirectErrorStream(true).start();
                // PowerShell reads its standard input to the end, so it is closed at once.
                p.getOutputStream().close();
                // Reads the merged output to the end so the process cannot stall on a full pipe
                // before waitFor.
                p.getInputStream().readAllBytes();
                p.waitFor();
            } catch (Exception ignored) {
            } finally {
                // Runs after success or failure, so the same text can be spoken again later.
                TTS_QUEUED.remove(plain);
            }
        });
    }
    private static boolean lockCamera, lockMovement;
    private static String sceneAction = ""; private static int sceneTicks;
    /**
     * Sets the scene flags from an action name. Unknown names only update sceneAction and
     * sceneTicks.
     */
    public static void handleScene(String action, int ticks) {
        var mc = Minecraft.m_91087_(); LocalPlayer p = mc.f_91074_;
        // The angles are captured only while movement is unlocked, so chained scene actions keep
        // the angles from before the first lock.
        if (p != null && !lockMovement) { lockedPitch=p.m_146909_(); lockedYaw=p.m_146908_(); }
        // Never lower than 1, so the countdown in clientTick ends at zero exactly once.
        sceneAction = action; sceneTicks = Math.max(1, ticks);
        switch (action) {
            case "start" -> { lockMovement=true; lockCamera=true; }
            case "close_eyes" -> { lockMovement=true; lockCamera=true; eyeFade=255; }
            case "open_eyes" -> { lockMovement=true; lockCamera=true; eyeFade=255; }
            // Eases the view towards pitch 50 and 20 degrees to one side of the current yaw.
            // clientTick unlocks the camera when sceneTicks runs out.
            case "look_at_hand" -> { lockMovement=true; lockCamera=true; targetPitch=50f; targetYaw=(p==null?lockedYaw:p.m_146908_())-20f; }
            case "unlock_camera" -> lockCamera=false;
            case "credits" -> Minecraft.m_91087_().m_91152_(new CreditsScreen());
            case "ending" -> Minecraft.m_91087_().m_91152_(new EndingScreen(ticks));
            case "restore" -> { lockMovement=false; lockCamera=false; eyeFade=0; }
        }
    }

    @SubscribeEvent public static void clientTick(TickEvent.ClientTickEvent event) {
        // Ticks count down only while a lock is active, because of this early return.
        if (event.phase != TickEvent.Phase.END || (!lockMovement && !lockCamera)) return;
        LocalPlayer p = Minecraft.m_91087_().f_91074_; if (p == null) return;
        // Each tick resets two floats and six flags on p.f_108618_, so input from that tick is
        // overwritten.
        if (lockMovement) { p.f_108618_.f_108566_=0f; p.f_108618_.f_108567_=0f; p.f_108618_.f_108568_=false; p.f_108618_.f_108569_=false; p.f_108618_.f_108570_=false; p.f_108618_.f_108571_=false; p.f_108618_.f_108572_=false; p.f_108618_.f_108573_=false; }
        if (lockCamera) {
            // Closes 8% of the remaining gap per tick. Pitch 0 towards 50 becomes 4, then 7.68.
            // The yaw gap is wrapped first, so the turn takes the shorter way.
            if (sceneAction.equals("look_at_hand")) { lockedPitch += (targetPitch-lockedPitch)*.08f; lockedYaw += wrapDegrees(targetYaw-lockedYaw)*.08f; }
            p.m_146926_(lockedPitch); p.m_146922_(lockedYaw); p.m_5616_(lockedYaw);
        }
        // Steps of 12 per tick, so open_eyes takes 255 down to 0 in 22 ticks.
        if (sceneAction.equals("open_eyes")) eyeFade=Math.max(0,eyeFade-12); if(sceneAction.equals("close_eyes")) eyeFade=Math.min(255,eyeFade+12);
        if (sceneTicks>0 && --sceneTicks==0 && sceneAction.equals("look_at_hand")) lockCamera=false;
    }
    /**
     * Clears the waypoint and scene state so neither carries into the next connection.
     */
    @SubscribeEvent public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        waypointActive=false; waypointLabel="";
        lockMovement=false; lockCamera=false; eyeFade=0; sceneAction=""; sceneTicks=0;
    }
    /**
     * Brings any angle into -180 to 180; for example, 350 becomes -10 and -190 becomes 170.
     */
    private static float wrapDegrees(float f) { while(f>180)f-=360; while(f<-180)f+=360; return f; }
    @SubscribeEvent public static void renderWaypoint(RenderLevelStageEvent event) {
        if (!waypointActive) return;
        // Draws once per frame, at this stage only.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) return;
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        var cam = event.getCamera().m_90583_();
        var ps = event.getPoseStack();
        ps.m_85836_();
        // Moves the origin to the block centre relative to the camera. Y is offset only by the
        // camera, so the y values below are world heights.
        ps.m_85837_(waypointX + 0.5 - cam.f_82479_, -cam.f_82480_, waypointZ + 0.5 - cam.f_82481_);
        // With the depth test off, the marker shows through terrain. The states switched here are
        // restored after the draw.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        var tess = Tesselator.m_85913_();
        var buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        var mat = ps.m_85850_().m_252922_();
        // Vertical beam through the whole world height, fading out towards the bottom
        float h = 0.22f; float y0 = -64, y1 = 320;
        float r = 0.4f, g = 0.9f, b = 1f, a = 0.45f;
        // Each row holds the x,z of two corners of one side of the beam, going round a square with
        // half-width h.
        float[][] c = {{-h,-h,h,-h},{h,-h,h,h},{h,h,-h,h},{-h,h,-h,-h}};
        for (var s : c) {
            buf.m_252986_(mat, s[0], y0, s[1]).m_85950_(r,g,b,0f).m_5752_();
            buf.m_252986_(mat, s[2], y0, s[3]).m_85950_(r,g,b,0f).m_5752_();
            buf.m_252986_(mat, s[2], y1, s[3]).m_85950_(r,g,b,a).m_5752_();
            buf.m_252986_(mat, s[0], y1, s[1]).m_85950_(r,g,b,a).m_5752_();
        }
        // Side faces of a box marking the waypoint height
        float by = waypointY + 0.2f, ty = waypointY + 2.2f, d = 0.6f;
        // The box has no top or bottom faces.
        float ar = 0.75f, ag = 1f, ab = 1f, aa = 0.85f;
        buf.m_252986_(mat,-d,by,-d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat, d,by,-d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat, d,ty,-d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat,-d,ty,-d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat, d,by, d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat,-d,by, d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat,-d,ty, d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat, d,ty, d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat,-d,by, d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat,-d,by,-d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat,-d,ty,-d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat,-d,ty, d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat, d,by,-d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat, d,by, d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat, d,ty, d).m_85950_(ar,ag,ab,aa).m_5752_();
        buf.m_252986_(mat, d,ty,-d).m_85950_(ar,ag,ab,aa).m_5752_();
        // Sends all sixteen vertices together, so the states set above apply to both the beam and
        // the box.
        BufferUploader.m_231202_(buf.m_231175_());
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
        // Matches the push before the translation.
        ps.m_85849_();
    }

    /**
     * The panel is 142 by 56, placed 8 pixels from the top-right corner. Its four text rows sit 13
     * pixels apart.
     */
    public static final IGuiOverlay OVERLAY = (gui, g, partialTick, w, h) -> {
        int ww=142,hh=56; int x=w-ww-8,y=8;
        g.m_280509_(x,y,x+ww,y+hh,0x99081018);
        g.m_280056_(Minecraft.m_91087_().f_91062_,"Браслет",x+8,y+4,0x66E6FF,true);
        g.m_280056_(Minecraft.m_91087_().f_91062_,"Ранг: "+rank,x+8,y+17,0xFFFFFF,true);
        g.m_280056_(Minecraft.m_91087_().f_91062_,"Опыт: "+xp,x+8,y+30,0xAADDFF,true);
        g.m_280056_(Minecraft.m_91087_().f_91062_,clockText(),x+8,y+43,clockColor(),true);
        // eyeFade fills the alpha byte and leaves RGB at zero; for example, 255 gives 0xFF000000.
        if (eyeFade>0) g.m_280509_(0,0,w,h,(eyeFade<<24));
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (waypointActive && p != null) {
            double dx = waypointX + 0.5 - p.m_20185_();
            double dz = waypointZ + 0.5 - p.m_20189_();
            double dist = Math.sqrt(dx*dx + dz*dz);
            // Within 4 blocks of horizontal distance, no compass is drawn.
            if (dist > 4) {
                // Compass arrow on a ring below the crosshair, pointing towards the waypoint
                double targetYaw = Math.toDegrees(Math.atan2(-dx, dz));
                // Relative angle 0 puts the arrow at the top of the ring. A relative angle of 90
                // degrees gives gx = cx+64 and gy = cy.
                double rel = Math.toRadians(wrapDegrees((float)(targetYaw - p.m_146908_())));
                int cx = w / 2, cy = h / 2 + 48, ring = 64;
                int gx = cx + (int)(Math.sin(rel) * ring);
                int gy = cy - (int)(Math.cos(rel) * ring);
                String dText = (int)dist + " м";
                // Uses the floored player height. A waypoint at Y 70 with the player at 64.7 gives
                // dy 6. Gaps of 2 or less count as the same level.
                int dy = waypointY - (int)Math.floor(p.m_20186_());
                String yHint = dy > 2 ? ("Y: " + waypointY + " (выше на " + dy + ")")
                             : dy < -2 ? ("Y: " + waypointY + " (ниже на " + (-dy) + ")")
                             : ("Y: " + waypointY + " (ваш уровень)");
                g.m_280056_(Minecraft.m_91087_().f_91062_, waypointLabel, cx - Minecraft.m_91087_().f_91062_.m_92895_(waypointLabel) / 2, cy - 36, 0x66E6FF, true);
                g.m_280056_(Minecraft.m_91087_().f_91062_, dText, cx - Minecraft.m_91087_().f_91062_.m_92895_(dText) / 2, cy - 24, 0xFFFFFF, true);
                g.m_280056_(Minecraft.m_91087_().f_91062_, yHint, cx - Minecraft.m_91087_().f_91062_.m_92895_(yHint) / 2, cy + 8, 0xAADDFF, true);
                // The direction from the ring centre out to the arrow point, so the tip faces
                // outward.
                double ang = Math.atan2(gy - cy, gx - cx);
                int sz = 11;
                int x1 = gx + (int)(Math.cos(ang) * sz), y1 = gy + (int)(Math.sin(ang) * sz);
                // The two base corners sit at right angles to the tip, 6.05 pixels from the ring
                // point.
                int x2 = gx + (int)(Math.cos(ang + Math.PI/2) * sz * .55), y2 = gy + (int)(Math.sin(ang + Math.PI/2) * sz * .55);
                int x3 = gx + (int)(Math.cos(ang - Math.PI/2) * sz * .55), y3 = gy + (int)(Math.sin(ang - Math.PI/2) * sz * .55);
                // 0xE0 in the alpha byte draws the arrow slightly translucent.
                fillTriangle(g, x1, y1, x2, y2, x3, y3, 0xE066E6FF);
            }
        }
    };

    // Scanline fill: vertices sorted by y, each row spans the crossings of the triangle's edges
    private static void fillTriangle(GuiGraphics g, int x1,int y1,int x2,int y2,int x3,int y3, int color) {
        int[] xs = {x1, x2, x3}; int[] ys = {y1, y2, y3};
        // A three-element bubble sort by y that swaps each x with its y.
        for (int i=0;i<2;i++) for (int j=0;j<2-i;j++)
            if (ys[j] > ys[j+1]) { int t=ys[j]; ys[j]=ys[j+1]; ys[j+1]=t; t=xs[j]; xs[j]=xs[j+1]; xs[j+1]=t; }
        for (int y = ys[0]; y <= ys[2]; y++) {
            int left = Integer.MAX_VALUE, right = Integer.MIN_VALUE;
            int[][] edges = {{0,1},{0,2},{1,2}};
            for (int[] e : edges) {
                int ya = ys[e[0]], yb = ys[e[1]];
                // Horizontal edges are skipped because their ends already lie on the other two
                // edges. If all three y values are equal, nothing is drawn.
                if (ya == yb) continue;
                if (y < Math.min(ya, yb) || y > Math.max(ya, yb)) continue;
                double x = xs[e[0]] + (double)(xs[e[1]] - xs[e[0]]) * (y - ya) / (yb - ya);
                left = Math.min(left, (int)Math.round(x));
                right = Math.max(right, (int)Math.round(x));
            }
            // The right edge is inclusive, hence right+1.
            if (left != Integer.MAX_VALUE) g.m_280509_(left, y, right + 1, y + 1, color);
        }
    }

    /**
     * Only static members are used; no instances are made.
     */
    private IcarusClient() {}
    /**
     * Registered on the MOD bus, unlike the outer class, which listens on the FORGE bus.
     */
    @Mod.EventBusSubscriber(modid = "velvevio", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class OverlayRegistration {
        @SubscribeEvent public static void register(RegisterGuiOverlaysEvent event) {
            // Registers OVERLAY above all other overlays under the id icarus_status, then calls
            // BraceletLight.register().
            event.registerAboveAll("icarus_status", OVERLAY);
            BraceletLight.register();
        }
    }
}
