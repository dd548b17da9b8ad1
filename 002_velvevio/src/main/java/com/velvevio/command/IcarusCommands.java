/*
 * Registers Brigadier commands: an "icarus" root with subcommands for scenes, choices, jobs,
 * credits, teleports to the polis dimension or overworld spawn, and gated NPC spawning and rank
 * setting. It also registers two top-level aliases that open the job menu or accept a job
 * directly. Each executor resolves the calling player from the command source and hands off to
 * SceneManager, DirectiveManager, IcarusNetwork or IcarusPlayerData. Executors return 1 on success
 * and 0 on failure. The four job ids appear both under "icarus work" and in workAlias, and every
 * one routes through accept, so both lists must change together.
 */
package com.velvevio.command;

import com.velvevio.data.IcarusPlayerData;
import com.velvevio.directive.DirectiveManager;
import com.velvevio.network.IcarusNetwork;
import com.velvevio.npc.ModEntities;
import com.velvevio.npc.StoryNpc;
import com.velvevio.scene.SceneManager;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class IcarusCommands {

    /**
     * Forge event handler; the root and both aliases are registered as separate dispatcher roots,
     * so "work" and "работа" are independent trees built by the same helper rather than redirects
     * into "icarus work".
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(icarusRoot());
        event.getDispatcher().register(workAlias("work"));
        event.getDispatcher().register(workAlias("работа"));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> icarusRoot() {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("icarus");
        root.then(Commands.m_82127_("dialogue")
                .then(Commands.m_82129_("id", StringArgumentType.word())
                        .executes(ctx -> {
                            String id = StringArgumentType.getString(ctx, "id");
                            ServerPlayer player = ctx.getSource().m_81375_();
                            boolean ok = SceneManager.startForced(player, id, ctx.getSource().m_81377_());
                            if (ok) {
                                ctx.getSource().m_288197_(() -> Component.m_237113_("Сцена запущена: " + id), false);
                            } else {
                                ctx.getSource().m_81352_(Component.m_237113_("Сцена не найдена: " + id));
                            }
                            return ok ? 1 : 0;
                        })));
        // Unlike the aliases, this literal has no executor of its own, so "icarus work" alone does
        // not run and one of the four job ids is required.
        root.then(Commands.m_82127_("work")
                .then(Commands.m_82127_("cancel").executes(ctx -> accept(ctx, "cancel")))
                .then(Commands.m_82127_("pipe").executes(ctx -> accept(ctx, "pipe")))
                .then(Commands.m_82127_("farm").executes(ctx -> accept(ctx, "farm")))
                .then(Commands.m_82127_("sortie").executes(ctx -> accept(ctx, "sortie"))));
        root.then(Commands.m_82127_("choose")
                .then(Commands.m_82129_("id", StringArgumentType.word())
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            String id = StringArgumentType.getString(ctx, "id");
                            // A false result from SceneManager.choose is always reported as "no
                            // active choice", whatever the reason it failed.
                            boolean ok = SceneManager.choose(player, id, ctx.getSource().m_81377_());
                            if (!ok) {
                                ctx.getSource().m_81352_(Component.m_237113_("Сейчас нет активного выбора."));
                            }
                            return ok ? 1 : 0;
                        })));
        root.then(Commands.m_82127_("credits").executes(ctx -> {
            ServerPlayer player = ctx.getSource().m_81375_();
            // Sends the "credits" scene with 0 to the calling player only; the command never fails
            // once a player is resolved.
            IcarusNetwork.sendScene(player, "credits", 0);
            return 1;
        }));
        root.then(Commands.m_82127_("replay_choice").executes(ctx -> {
            ServerPlayer player = ctx.getSource().m_81375_();
            // Failure here is reported to the sender as the choice not being replayable right now,
            // and the result is 0.
            boolean ok = SceneManager.replayChoice(player, ctx.getSource().m_81377_());
            if (!ok) {
                ctx.getSource().m_81352_(Component.m_237113_("Переиграть выбор сейчас нельзя."));
            }
            return ok ? 1 : 0;
        }));
        root.then(Commands.m_82127_("polis").executes(ctx -> {
            ServerPlayer player = ctx.getSource().m_81375_();
            // The key names dimension velvevio:polis; the lookup yields null when that level is
            // not loaded, which aborts with 0 before any teleport.
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("velvevio", "polis"));
            ServerLevel polis = ctx.getSource().m_81377_().m_129880_(key);
            if (polis == null) {
                ctx.getSource().m_81352_(Component.m_237113_("Измерение velvevio:polis не загружено."));
                return 0;
            }
            // The chunk call at 0,0 comes before the heightmap lookup at block 0,0, which lies in
            // that chunk, so the column is available when its surface is read.
            polis.m_6325_(0, 0);
            int surface = polis.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0);
            // If the lookup returns the level's floor value or lower, as for an empty column, Y 80
            // is used instead.
            if (surface <= polis.m_141937_()) {
                surface = 80;
            }
            // The copy into y is needed because the feedback lambda needs an effectively final
            // value; the player lands one block above the surface at the block centre, so surface
            // 64 gives 0.5, 65, 0.5.
            int y = surface;
            player.m_8999_(polis, 0.5D, y + 1.0D, 0.5D, player.m_146908_(), player.m_146909_());
            ctx.getSource().m_288197_(() -> Component.m_237113_("Перемещение в Полис: 0, " + (y + 1) + ", 0"), false);
            return 1;
        }));
        root.then(Commands.m_82127_("home").executes(ctx -> {
            ServerPlayer player = ctx.getSource().m_81375_();
            ServerLevel overworld = ctx.getSource().m_81377_().m_129783_();
            BlockPos spawn = overworld.m_220360_();
            // Shifting right by 4 turns block coordinates into chunk coordinates, so spawn X 100
            // and Z -20 become chunk 6 and -2.
            overworld.m_6325_(spawn.m_123341_() >> 4, spawn.m_123343_() >> 4);
            int surface = overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.m_123341_(), spawn.m_123343_());
            // The fallback is spawn Y + 1, and the teleport adds another 1, so with spawn Y 70 and
            // no surface found the player arrives at Y 72.
            if (surface <= overworld.m_141937_()) {
                surface = spawn.m_123342_() + 1;
            }
            int y = surface;
            player.m_8999_(overworld, spawn.m_123341_() + 0.5D, y + 1.0D, spawn.m_123343_() + 0.5D,
                    player.m_146908_(), player.m_146909_());
            ctx.getSource().m_288197_(
                    () -> Component.m_237113_("Перемещение в верхний мир: " + spawn.m_123341_() + ", " + (y + 1) + ", " + spawn.m_123343_()),
                    false);
            return 1;
        }));
        // The whole npc branch is hidden behind a requires check at level 2 on the source; seconds
        // accepts 0 or more.
        root.then(Commands.m_82127_("npc")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("spawn")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0))
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            String name = StringArgumentType.getString(ctx, "name");
                                            int life = IntegerArgumentType.getInteger(ctx, "seconds");
                                            // The entity factory may return null, which is
                                            // reported and returns 0 before anything is configured
                                            // or added to the level.
                                            StoryNpc npc = ModEntities.STORY_NPC.get().m_20615_(player.m_284548_());
                                            if (npc == null) {
                                                ctx.getSource().m_81352_(Component.m_237113_("Не удалось создать NPC."));
                                                return 0;
                                            }
                                            npc.m_6593_(Component.m_237113_(name));
                                            npc.m_20340_(true);
                                            // A seconds value of 0 leaves the NPC's lifetime
                                            // untouched instead of setting it to zero.
                                            if (life > 0) {
                                                npc.setLifetimeSeconds(life);
                                            }
                                            // The NPC takes the player's exact position and yaw,
                                            // with pitch fixed at 0, before it is added to the
                                            // player's level.
                                            npc.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                                    player.m_146908_(), 0.0F);
                                            player.m_284548_().m_7967_(npc);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("NPC создан: " + name), false);
                                            return 1;
                                        })))));
        root.then(Commands.m_82127_("rank")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("rank", StringArgumentType.word())
                                .executes(ctx -> {
                                    // The target is a player argument rather than the sender, and
                                    // the confirmation goes to that target, not to whoever ran the
                                    // command.
                                    ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
                                    String rank = StringArgumentType.getString(ctx, "rank");
                                    IcarusPlayerData.setRank(player, rank);
                                    player.m_213846_(Component.m_237113_(
                                            "Ранг установлен: " + IcarusPlayerData.rank(player)));
                                    return 1;
                                }))));
        return root;
    }

    /**
     * Builds one top-level alias: the bare name opens the job menu through DirectiveManager.menu,
     * and each subliteral accepts the matching job id.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> workAlias(String name) {
        LiteralArgumentBuilder<CommandSourceStack> work = Commands.m_82127_(name)
                .executes(ctx -> {
                    DirectiveManager.menu(ctx.getSource().m_81375_());
                    return 1;
                });
        work.then(Commands.m_82127_("cancel").executes(ctx -> accept(ctx, "cancel")));
        work.then(Commands.m_82127_("pipe").executes(ctx -> accept(ctx, "pipe")));
        work.then(Commands.m_82127_("farm").executes(ctx -> accept(ctx, "farm")));
        work.then(Commands.m_82127_("sortie").executes(ctx -> accept(ctx, "sortie")));
        return work;
    }

    /**
     * Returns 1 only when DirectiveManager.acceptJob reports success, else 0; the throws clause
     * lets a CommandSyntaxException from resolving the player propagate to the dispatcher.
     */
    private static int accept(CommandContext<CommandSourceStack> ctx, String id)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        return DirectiveManager.acceptJob(player, id) ? 1 : 0;
    }

    private IcarusCommands() {
    }
}
