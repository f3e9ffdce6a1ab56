/*
 * Registers an operator command tree under two roots, /adventurer and the short form /adv, which
 * stay identical because both are filled by the same buildTree call. Each subcommand parses its
 * arguments with Brigadier, looks up the target's PlayerData through PlayerDataManager and hands
 * off to a private helper. The helper changes that data in place and then pushes the result out:
 * stat tiers, skill effects, quest books, givers and markers on the server, and sync packets to
 * the client. The command source gets feedback through sendSuccess or sendFailure, and the target
 * often gets a system message too. Results are 0 when an action is refused, and otherwise 1, a
 * count or the value that was set.
 */
package com.example;

import com.example.network.MasterySyncPacket;
import com.example.network.SyncPlayerDataPacket;
import com.example.quest.PurpleQuestRegistry;
import com.example.quest.PurpleQuestTemplate;
import com.example.quest.QuestObjective;
import com.example.quest.StoryQuestRegistry;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.phys.Vec3;

/**
 * Stateless holder of static command builders and handlers. The only class-level data is the
 * constant stat list, so a handler that runs twice in a row works from whatever PlayerData the
 * previous run left behind.
 */
public class AdventurerCommand {

    /**
     * The four stat names that the stat, gift and refund branches accept. They feed both the tab
     * suggestions and isValidStat, and they must match the case labels in setStat, setGiftCount
     * and getGiftCount. Those switches ignore any other string, and getGiftCount returns 0 for it.
     */
    private static final String[] STATS = {"strength", "agility", "defence", "magic"};

    /**
     * Hooks into Fabric's command registration event, so the tree is built inside that callback
     * and not at class load. Two separate literal builders are filled instead of redirecting one
     * root to the other, so a change made in buildTree reaches both spellings.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, env) -> {
            // Each root needs its own builder because buildTree attaches child nodes to the
            // builder it is given.
            LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("adventurer");
            LiteralArgumentBuilder<CommandSourceStack> alias = Commands.literal("adv");

            buildTree(root);
            buildTree(alias);

            // Both roots are registered as independent top-level commands with the same
            // dispatcher.
            dispatcher.register(root);
            dispatcher.register(alias);
        });
    }

    /**
     * Permission predicate attached to every top-level branch. A player source passes only if the
     * server's player list reports that player, identified by UUID and current name, as an
     * operator. A source with no ServerPlayer entity, such as the server console, takes the final
     * return and passes.
     */
    private static boolean isOp(CommandSourceStack src) {
        if (src.getEntity() instanceof ServerPlayer sp)
            return src.getServer().getPlayerList().isOp(new NameAndId(sp.getUUID(), sp.getName().getString()));
        return true;
    }

    /**
     * Turns a slot word into a grimoire tier, ignoring case, so "Tier3" gives 3. Anything other
     * than tier2 to tier5 falls to the default of 1. That includes "tier1" itself, a typo such as
     * "tier6" and an empty word, so callers always receive a value from 1 to 5.
     */
    private static int slotToTier(String slot) {
        return switch (slot.toLowerCase()) {
            case "tier2" -> 2;
            case "tier3" -> 3;
            case "tier4" -> 4;
            case "tier5" -> 5;
            default      -> 1;
        };
    }

    /**
     * Attaches every subcommand to the given root literal and is called once per root. Branches
     * that take a target use EntityArgument.player(), which must resolve to exactly one online
     * player. If it does not, Brigadier reports the error and none of the executes lambdas below
     * run.
     */
    private static void buildTree(LiteralArgumentBuilder<CommandSourceStack> r) {
        r.then(Commands.literal("info")
                .requires(AdventurerCommand::isOp)
                .executes(ctx -> {
                    // With no target argument the caller inspects themselves, which needs a player
                    // source. The console gets a failure message and result 0 instead.
                    Entity sourceEntity = ctx.getSource().getEntity();
                    if (sourceEntity instanceof ServerPlayer self) {
                        return sendInfo(ctx.getSource(), self, self);
                    }
                    ctx.getSource().sendFailure(Component.literal("Only players can use this."));
                    return 0;
                })
                .then(Commands.argument("target", EntityArgument.player())
                        .executes(ctx -> {
                            // The target is resolved again from the context because each executes
                            // lambda reads only the arguments on its own path.
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                            Entity sourceEntity = ctx.getSource().getEntity();
                            // A console caller has no chat to read the report, so it is sent to
                            // the target instead. sendInfo writes only to the viewer and sends no
                            // confirmation to the source.
                            ServerPlayer viewer = (sourceEntity instanceof ServerPlayer sp) ? sp : target;
                            return sendInfo(ctx.getSource(), target, viewer);
                        })));

        // ── give grimoire ─────────────────────────────────────────────────────
        r.then(Commands.literal("give").requires(AdventurerCommand::isOp)
                .then(Commands.literal("grimoire")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("tier", IntegerArgumentType.integer(1, 5))
                                        .executes(ctx -> {
                                            // The tier argument is bounded to 1..5 by
                                            // IntegerArgumentType, so Brigadier rejects 0 or 6
                                            // before this lambda runs.
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                            int tier = IntegerArgumentType.getInteger(ctx, "tier");
                                            return giveGrimoire(ctx.getSource(), target, tier);
                                        })))));

        // ── mana replenish ────────────────────────────────────────────────────
        r.then(Commands.literal("mana").requires(AdventurerCommand::isOp)
                .then(Commands.literal("replenish")
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ctx -> {
                                    // Refills the target's mana; replenishMana does all the work
                                    // and reports back to both parties.
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                    return replenishMana(ctx.getSource(), target);
                                }))));

        // ── skill ─────────────────────────────────────────────────────────────
        r.then(Commands.literal("skill").requires(AdventurerCommand::isOp)

                // set
                .then(Commands.literal("set")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("slot", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // Suggestions are only hints.
                                            // StringArgumentType.word() accepts any single word,
                                            // so an unlisted slot still reaches the executes
                                            // lambda, and slotToTier maps it to tier 1.
                                            builder.suggest("tier1");
                                            builder.suggest("tier2");
                                            builder.suggest("tier3");
                                            builder.suggest("tier4");
                                            builder.suggest("tier5");
                                            return builder.buildFuture();
                                        })
                                        .then(Commands.argument("skill", StringArgumentType.word())
                                                .suggests((ctx, builder) -> {
                                                    // Reads the slot the user has already typed to
                                                    // narrow the skill suggestions. An unrecognised slot
                                                    // narrows them to tier 1 skills, through the default
                                                    // in slotToTier.
                                                    String slot = StringArgumentType.getString(ctx, "slot");
                                                    int grimTier = slotToTier(slot);
                                                    for (Skill s : Skill.values()) {
                                                        // Suggests the enum constant name, which is the form
                                                        // setSkill resolves with valueOf after upper-casing.
                                                        if (s.grimTier == grimTier) builder.suggest(s.name());
                                                    }
                                                    return builder.buildFuture();
                                                })
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                                    String slot = StringArgumentType.getString(ctx, "slot");
                                                    String skillName = StringArgumentType.getString(ctx, "skill");
                                                    // Slot and skill go to setSkill as raw strings, and
                                                    // it checks that they agree on the tier.
                                                    return AdventurerCommand.setSkill(ctx.getSource(), target, slot, skillName);
                                                }))))
                )

                // roll
                .then(Commands.literal("roll")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("slot", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            builder.suggest("tier1");
                                            builder.suggest("tier2");
                                            builder.suggest("tier3");
                                            builder.suggest("tier4");
                                            builder.suggest("tier5");
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            // Roll takes no skill name; rollSkill lets SkillRoller
                                            // choose one for the slot's tier.
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                            String slot = StringArgumentType.getString(ctx, "slot");
                                            return rollSkill(ctx.getSource(), target, slot);
                                        }))))

                // all — list all skills in a tier
                .then(Commands.literal("all")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("slot", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            builder.suggest("tier1");
                                            builder.suggest("tier2");
                                            builder.suggest("tier3");
                                            builder.suggest("tier4");
                                            builder.suggest("tier5");
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            // Lists a tier's skills; the output goes to the target
                                            // player, not to the command source.
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                            String slot = StringArgumentType.getString(ctx, "slot");
                                            return listAllSkills(ctx.getSource(), target, slot);
                                        }))))

                // clear
                .then(Commands.literal("clear")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("slot", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            builder.suggest("tier1");
                                            builder.suggest("tier2");
                                            builder.suggest("tier3");
                                            builder.suggest("tier4");
                                            builder.suggest("tier5");
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            // Empties a single slot; the player's other four slots
                                            // are not touched.
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                            String slot = StringArgumentType.getString(ctx, "slot");
                                            return clearSkill(ctx.getSource(), target, slot);
                                        }))))
        );

        // ── mastery ───────────────────────────────────────────────────────────
        r.then(Commands.literal("mastery").requires(AdventurerCommand::isOp)

                .then(Commands.literal("set")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // Suggests the WeaponMasteryType constant names.
                                            // parseMasteryType upper-cases the input, so a
                                            // lower-case entry also resolves.
                                            for (WeaponMasteryType t : WeaponMasteryType.values()) builder.suggest(t.name());
                                            return builder.buildFuture();
                                        })
                                        .then(Commands.argument("level", IntegerArgumentType.integer(0, WeaponMasteryType.MAX_LEVEL))
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                                    String typeName = StringArgumentType.getString(ctx, "type");
                                                    // The level argument is bounded to
                                                    // 0..WeaponMasteryType.MAX_LEVEL by its
                                                    // IntegerArgumentType, so setMasteryLevel only ever
                                                    // receives levels in that range.
                                                    int level = IntegerArgumentType.getInteger(ctx, "level");
                                                    return setMasteryLevel(ctx.getSource(), target, typeName, level);
                                                })))))

                .then(Commands.literal("add")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            for (WeaponMasteryType t : WeaponMasteryType.values()) builder.suggest(t.name());
                                            return builder.buildFuture();
                                        })
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                                    String typeName = StringArgumentType.getString(ctx, "type");
                                                    // The amount must be at least 1. Adding XP is
                                                    // delegated, so the level-ups that follow are worked
                                                    // out by WeaponMasteryManager and not here.
                                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                    return addMasteryXp(ctx.getSource(), target, typeName, amount);
                                                })))))

                .then(Commands.literal("reset")
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                    // A null type name is the signal for resetMastery to wipe
                                    // every mastery type at once.
                                    return resetMastery(ctx.getSource(), target, null);
                                })
                                // optional second argument for single type
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            for (WeaponMasteryType t : WeaponMasteryType.values()) builder.suggest(t.name());
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                            String typeName = StringArgumentType.getString(ctx, "type");
                                            // When a type is given, only that one entry is removed
                                            // and the other mastery types keep their XP.
                                            return resetMastery(ctx.getSource(), target, typeName);
                                        }))))

                .then(Commands.literal("info")
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                    Entity sourceEntity = ctx.getSource().getEntity();
                                    // Same viewer fallback as the info branch: a console caller's
                                    // report goes to the target.
                                    ServerPlayer viewer = (sourceEntity instanceof ServerPlayer sp) ? sp : target;
                                    return sendMasteryInfo(ctx.getSource(), target, viewer);
                                })))
        );

        // set
        r.then(Commands.literal("set").requires(AdventurerCommand::isOp)
                .then(Commands.literal("level")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("value", IntegerArgumentType.integer(0, PlayerData.MAX_LEVEL))
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                            int value = IntegerArgumentType.getInteger(ctx, "value");
                                            PlayerData data = PlayerDataManager.get(target);
                                            // The old level is captured before it is overwritten,
                                            // so the loop below can count the levels that were
                                            // crossed.
                                            int oldLevel = data.level;
                                            data.level = value;
                                            // Level XP starts again at zero, because it measures
                                            // progress inside the new level.
                                            data.levelXp = 0;
                                            // Grants one gift point for each level gained, so
                                            // setting level 3 to 7 grants four. Setting level 7 to
                                            // 3 runs the loop zero times, which leaves giftPoints
                                            // as they were.
                                            for (int i = oldLevel; i < value; i++) data.grantGiftPoint();
                                            // Attribute bonuses are recomputed from the new level
                                            // first, then stat tiers and advancements are
                                            // reapplied, and the full data snapshot goes to the
                                            // client last, so the client sees the finished state.
                                            LevelBonusApplier.applyBonuses(target, data.level);
                                            reapplyStats(target, data);
                                            syncPlayerData(target, data);
                                            ctx.getSource().sendSuccess(() -> Component.literal("Set " + target.getName().getString() + "'s level to " + value), true);
                                            target.sendSystemMessage(Component.literal("§6Your Adventurer Level was set to §l" + value + "§r§6 by an admin."));
                                            // The command result is the level that was set, so a
                                            // level of 0 also yields result 0.
                                            return value;
                                        }))))
                .then(Commands.literal("xp")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("value", IntegerArgumentType.integer(0))
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                            int value = IntegerArgumentType.getInteger(ctx, "value");
                                            PlayerData data = PlayerDataManager.get(target);
                                            // Overwrites level XP and lets checkLevelUp judge the
                                            // new total against the level thresholds. This branch
                                            // sends no sync packet and no message to the target.
                                            data.levelXp = value;
                                            LevelEventHandler.checkLevelUp(ctx.getSource().getServer(), target, data);
                                            ctx.getSource().sendSuccess(() -> Component.literal("Set " + target.getName().getString() + "'s level XP to " + value), true);
                                            return value;
                                        }))))
                .then(Commands.literal("stat")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("stat", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            for (String s : STATS) builder.suggest(s);
                                            return builder.buildFuture();
                                        })
                                        .then(Commands.argument("value", IntegerArgumentType.integer(0, PlayerData.MAX_STAT))
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                                    String stat = StringArgumentType.getString(ctx, "stat");
                                                    int value = IntegerArgumentType.getInteger(ctx, "value");
                                                    // The stat word is checked here, after parsing,
                                                    // because the word argument accepts any text. The
                                                    // value itself is already bounded to
                                                    // 0..PlayerData.MAX_STAT.
                                                    if (!isValidStat(stat)) {
                                                        ctx.getSource().sendFailure(Component.literal("Unknown stat: " + stat + ". Use: strength, agility, defence, magic"));
                                                        return 0;
                                                    }
                                                    PlayerData data = PlayerDataManager.get(target);
                                                    // setStat overwrites the raw stat XP, and
                                                    // reapplyStats then derives the tier from it. This
                                                    // branch sends no SyncPlayerDataPacket.
                                                    setStat(data, stat, value);
                                                    reapplyStats(target, data);
                                                    ctx.getSource().sendSuccess(() -> Component.literal("Set " + target.getName().getString() + "'s " + stat + " to " + value), true);
                                                    return value;
                                                })))))
                .then(Commands.literal("gift")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("stat", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            for (String s : STATS) builder.suggest(s);
                                            return builder.buildFuture();
                                        })
                                        .then(Commands.argument("value", IntegerArgumentType.integer(0, PlayerData.MAX_GIFTS_PER_STAT))
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                                    String stat = StringArgumentType.getString(ctx, "stat");
                                                    int value = IntegerArgumentType.getInteger(ctx, "value");
                                                    if (!isValidStat(stat)) {
                                                        ctx.getSource().sendFailure(Component.literal("Unknown stat: " + stat + ". Use: strength, agility, defence, magic"));
                                                        return 0;
                                                    }
                                                    PlayerData data = PlayerDataManager.get(target);
                                                    // Sets how many gifts are applied to this stat
                                                    // directly and leaves unspent giftPoints unchanged.
                                                    // The value is bounded by MAX_GIFTS_PER_STAT in its
                                                    // argument type.
                                                    setGiftCount(data, stat, value);
                                                    reapplyStats(target, data);
                                                    syncPlayerData(target, data);
                                                    ctx.getSource().sendSuccess(() -> Component.literal("Set " + target.getName().getString() + "'s " + stat + " gifts to " + value), true);
                                                    return value;
                                                })))))
        );

        // add
        r.then(Commands.literal("add").requires(AdventurerCommand::isOp)
                .then(Commands.literal("level")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            PlayerData data = PlayerDataManager.get(target);
                                            int oldLevel = data.level;
                                            // Clamped at MAX_LEVEL. From MAX_LEVEL - 1, adding 5
                                            // lands on MAX_LEVEL and the loop grants one point.
                                            // The feedback still quotes the requested amount, but
                                            // the command returns the level actually reached.
                                            // levelXp is not touched in this branch.
                                            int newLevel = Math.min(data.level + amount, PlayerData.MAX_LEVEL);
                                            data.level = newLevel;
                                            // One gift point per level actually gained after
                                            // clamping. At MAX_LEVEL, newLevel equals oldLevel and
                                            // nothing is granted.
                                            for (int i = oldLevel; i < newLevel; i++) data.grantGiftPoint();
                                            LevelBonusApplier.applyBonuses(target, newLevel);
                                            reapplyStats(target, data);
                                            syncPlayerData(target, data);
                                            ctx.getSource().sendSuccess(() -> Component.literal("Added " + amount + " level(s) to " + target.getName().getString() + " (now " + newLevel + ")"), true);
                                            target.sendSystemMessage(Component.literal("§6An admin added §l" + amount + "§r§6 level(s). You are now level §l" + newLevel + "§r§6."));
                                            return newLevel;
                                        }))))
                .then(Commands.literal("xp")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            PlayerData data = PlayerDataManager.get(target);
                                            // addLevelXp runs first so that checkLevelUp sees the
                                            // new total and can process any thresholds it crossed.
                                            LevelEventHandler.addLevelXp(target, data, amount);
                                            LevelEventHandler.checkLevelUp(ctx.getSource().getServer(), target, data);
                                            ctx.getSource().sendSuccess(() -> Component.literal("Added " + amount + " level XP to " + target.getName().getString()), true);
                                            return amount;
                                        }))))
                .then(Commands.literal("stat")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("stat", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            for (String s : STATS) builder.suggest(s);
                                            return builder.buildFuture();
                                        })
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                                    String stat = StringArgumentType.getString(ctx, "stat");
                                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                    if (!isValidStat(stat)) {
                                                        ctx.getSource().sendFailure(Component.literal("Unknown stat: " + stat + ". Use: strength, agility, defence, magic"));
                                                        return 0;
                                                    }
                                                    PlayerData data = PlayerDataManager.get(target);
                                                    // Stat XP goes through LevelEventHandler.addStatXp,
                                                    // and the tiers are then reapplied from the updated
                                                    // totals. No client sync is sent here.
                                                    LevelEventHandler.addStatXp(data, stat, amount);
                                                    reapplyStats(target, data);
                                                    ctx.getSource().sendSuccess(() -> Component.literal("Added " + amount + " " + stat + " XP to " + target.getName().getString()), true);
                                                    return amount;
                                                })))))
                .then(Commands.literal("gift")
                        .then(Commands.argument("target", EntityArgument.player())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            PlayerData data = PlayerDataManager.get(target);
                                            // Adds unspent points only. No stat changes, so the
                                            // branch syncs the client without calling
                                            // reapplyStats. The result is the new unspent total,
                                            // not the amount added.
                                            data.giftPoints += amount;
                                            syncPlayerData(target, data);
                                            ctx.getSource().sendSuccess(() -> Component.literal("Added " + amount + " gift point(s) to " + target.getName().getString() + " (now " + data.giftPoints + " unspent)"), true);
                                            // Picks "it" or "them" from the amount, so a grant of
                                            // 1 reads as singular.
                                            target.sendSystemMessage(Component.literal("§6An admin granted you §l" + amount + "§r§6 Level-up Gift point(s)! Open your Codex to spend " + (amount == 1 ? "it" : "them") + "."));
                                            return data.giftPoints;
                                        }))))
        );

        // xprate
        r.then(Commands.literal("xprate").requires(AdventurerCommand::isOp)
                .then(Commands.literal("0.5x").executes(ctx -> setXpRate(ctx.getSource(), 0.5)))
                .then(Commands.literal("1x").executes(ctx -> setXpRate(ctx.getSource(), 1.0)))
                .then(Commands.literal("2x").executes(ctx -> setXpRate(ctx.getSource(), 2.0)))
                .then(Commands.literal("3x").executes(ctx -> setXpRate(ctx.getSource(), 3.0)))
                .then(Commands.literal("5x").executes(ctx -> setXpRate(ctx.getSource(), 5.0)))
                .then(Commands.literal("10x").executes(ctx -> setXpRate(ctx.getSource(), 10.0)))
        );

        // ── reset ─────────────────────────────────────────────────────────────
        r.then(Commands.literal("reset").requires(AdventurerCommand::isOp)
                .then(Commands.argument("target", EntityArgument.player())
                        .executes(ctx -> {
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                            // Clears everything in place on the target's PlayerData before any
                            // side effects run. That covers level and all stat XP, gift points and
                            // applied gifts, the mana fields (set to fixed starting values), all
                            // five skill slots, the seen-skill set and weapon mastery XP.
                            PlayerData data = PlayerDataManager.get(target);

                            // Levels / XP
                            data.level      = 0;
                            data.levelXp    = 0;
                            data.strengthXp = 0;
                            data.agilityXp  = 0;
                            data.defenceXp  = 0;
                            data.magicXp    = 0;

                            // Gift points / applied gifts
                            data.giftPoints     = 0;
                            data.strengthGifts  = 0;
                            data.agilityGifts   = 0;
                            data.defenceGifts   = 0;
                            data.magicGifts     = 0;

                            // Mana back to defaults
                            data.mana                = 50;
                            // mana and maxMana get the same value, so the player starts with a
                            // full pool.
                            data.maxMana             = 50;
                            data.manaRegenInterval   = 105;

                            // Skills
                            data.skillTier1 = null;
                            // A null slot means "no skill"; sendInfo shows each null slot as None.
                            data.skillTier2 = null;
                            data.skillTier3 = null;
                            data.skillTier4 = null;
                            data.skillTier5 = null;
                            // Also empties the seen-skill record that setSkill adds to.
                            data.seenSkills.clear();

                            // Weapon Mastery
                            data.weaponMasteryXp.clear();

                            // Toggles
                            com.example.spells.ActiveToggleTracker.forceOff(target);

                            // Remove all bonuses from attributes
                            LevelBonusApplier.applyBonuses(target, 0);
                            // By this point the level bonuses have been recomputed for level 0 and
                            // any active toggle has been forced off. SkillApplier.removeAll runs
                            // next and receives the data whose slots are already null.
                            com.example.SkillApplier.removeAll(target, data);
                            // The extra-slot contents are resynced and the client is told that
                            // increased capacity is off, which matches the emptied tier 1 slot.
                            com.example.network.ExtraSlotsHandler.sendSync(target);
                            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(target,
                                    new com.example.network.HasIncreasedCapacityPacket(false));

                            // Sync to client
                            com.example.network.MasterySyncPacket.sendTo(target, data);
                            // Stat tiers are reapplied from the zeroed XP last, after the mastery
                            // sync just above.
                            reapplyStats(target, data);

                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "Reset all Adventurer data for " + target.getName().getString()), true);
                            target.sendSystemMessage(Component.literal(
                                    "§cYour Adventurer progress was reset by an admin."));
                            // Always 1. A reset of a player with no progress succeeds the same
                            // way.
                            return 1;
                        })));

        // ── refund ────────────────────────────────────────────────────────────
        r.then(Commands.literal("refund").requires(AdventurerCommand::isOp)
                .then(Commands.literal("gift")
                        .then(Commands.argument("target", EntityArgument.player())
                                // no trailing params = refund all stats
                                .executes(ctx -> refundAllGifts(ctx.getSource(), EntityArgument.getPlayer(ctx, "target")))
                                .then(Commands.argument("stat", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // The stat word is checked later by refundStatGifts.
                                            // With no amount, the stat-only branch passes
                                            // Integer.MAX_VALUE, which the Math.min there lowers
                                            // to the number of gifts actually applied.
                                            for (String s : STATS) builder.suggest(s);
                                            return builder.buildFuture();
                                        })
                                        // stat only, refund all for that stat
                                        .executes(ctx -> refundStatGifts(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "target"),
                                                StringArgumentType.getString(ctx, "stat"),
                                                Integer.MAX_VALUE))
                                        // stat + amount
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                                .executes(ctx -> refundStatGifts(ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "target"),
                                                        StringArgumentType.getString(ctx, "stat"),
                                                        IntegerArgumentType.getInteger(ctx, "amount"))))))));

        // ── quest ─────────────────────────────────────────────────────────────
        // /adventurer quest info|story complete|story setstage|random clear
        r.then(Commands.literal("quest").requires(AdventurerCommand::isOp)

                .then(Commands.literal("info")
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                    Entity sourceEntity = ctx.getSource().getEntity();
                                    ServerPlayer viewer = (sourceEntity instanceof ServerPlayer sp) ? sp : target;
                                    // Quest status follows the same viewer rule as the other info
                                    // branches.
                                    return sendQuestInfo(ctx.getSource(), target, viewer);
                                })))

                .then(Commands.literal("reset")
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                    // Full quest wipe: it retires the givers' quests, removes the
                                    // books and clears the completion history.
                                    return resetQuestProgress(ctx.getSource(), target);
                                })))

                .then(Commands.literal("story")
                        .then(Commands.literal("complete")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                            // Fills the objective without turning it in; the
                                            // player still has to visit the giver.
                                            return completeStoryObjective(ctx.getSource(), target);
                                        })))

                        .then(Commands.literal("setstage")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .then(Commands.argument("stage", IntegerArgumentType.integer(0, StoryQuestRegistry.maxStage()))
                                                .executes(ctx -> {
                                                    // The upper bound of the stage argument was fixed
                                                    // from StoryQuestRegistry.maxStage() when this tree
                                                    // was built.
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                                    int stage = IntegerArgumentType.getInteger(ctx, "stage");
                                                    return setStoryStage(ctx.getSource(), target, stage);
                                                })))))

                .then(Commands.literal("purple")
                        .then(Commands.literal("complete")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .then(Commands.argument("templateId", StringArgumentType.word())
                                                .suggests(AdventurerCommand::suggestPurpleTemplates)
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                                    String templateId = StringArgumentType.getString(ctx, "templateId");
                                                    // The boolean chooses between add and remove in the
                                                    // shared setPurpleCompleted helper.
                                                    return setPurpleCompleted(ctx.getSource(), target, templateId, true);
                                                }))))
                        .then(Commands.literal("uncomplete")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .then(Commands.argument("templateId", StringArgumentType.word())
                                                .suggests(AdventurerCommand::suggestPurpleTemplates)
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                                    String templateId = StringArgumentType.getString(ctx, "templateId");
                                                    return setPurpleCompleted(ctx.getSource(), target, templateId, false);
                                                }))))
                        .then(Commands.literal("templates")
                                .executes(ctx -> listPurpleTemplates(ctx.getSource()))))

                .then(Commands.literal("random")
                        .then(Commands.literal("clear")
                                // no giver arg = clear ALL the target's active random quests
                                .then(Commands.argument("target", EntityArgument.player())
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                            // With no giver argument, every active random or
                                            // purple quest for the target is retired.
                                            return clearAllRandomQuests(ctx.getSource(), target);
                                        })
                                        // with giver arg = clear just that one
                                        .then(Commands.argument("giver", EntityArgument.entity())
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                                    // The giver can be any single entity. Only its UUID
                                                    // is used, and it is matched against the keys of the
                                                    // target's randomQuests.
                                                    Entity giverEntity = EntityArgument.getEntity(ctx, "giver");
                                                    return clearOneRandomQuest(ctx.getSource(), target, giverEntity);
                                                }))))

                        .then(Commands.literal("setcount")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .then(Commands.argument("count", IntegerArgumentType.integer(0))
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                                    int count = IntegerArgumentType.getInteger(ctx, "count");
                                                    // The count must be 0 or more. Only the counter
                                                    // changes; active quests are left alone.
                                                    return setRandomQuestCount(ctx.getSource(), target, count);
                                                })))))

                .then(Commands.literal("give")
                        .then(Commands.literal("book")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                            // Reissues books only for quests the target holds no
                                            // book for.
                                            return giveQuestBooks(ctx.getSource(), target);
                                        }))))

                // ── spawn ─────────────────────────────────────────────────────
                // /adventurer quest spawn nitwit [count]
                // /adventurer quest spawn purplegiver [count] — also registers each one
                // as a random-quest giver and gives it a quest-giver marker
                // /adventurer quest spawn randomgiver [count] — same as purplegiver
                // /adventurer quest spawn storygiver [count] — records each one as the
                // story giver at its spawn position and gives it a story marker
                .then(Commands.literal("spawn")
                        .then(Commands.literal("nitwit")
                                .executes(ctx -> spawnNitwits(ctx.getSource(), 1, SpawnGiverType.NONE))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 20))
                                        .executes(ctx -> spawnNitwits(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "count"),
                                                SpawnGiverType.NONE))))
                        .then(Commands.literal("purplegiver")
                                .executes(ctx -> spawnNitwits(ctx.getSource(), 1, SpawnGiverType.PURPLE))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 20))
                                        .executes(ctx -> spawnNitwits(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "count"),
                                                SpawnGiverType.PURPLE))))
                        .then(Commands.literal("randomgiver")
                                .executes(ctx -> spawnNitwits(ctx.getSource(), 1, SpawnGiverType.RANDOM))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 20))
                                        .executes(ctx -> spawnNitwits(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "count"),
                                                SpawnGiverType.RANDOM))))
                        .then(Commands.literal("storygiver")
                                .executes(ctx -> spawnNitwits(ctx.getSource(), 1, SpawnGiverType.STORY))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 20))
                                        .executes(ctx -> spawnNitwits(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "count"),
                                                SpawnGiverType.STORY))))));
    }

    /**
     * Chooses the bookkeeping done after each spawn in spawnNitwits. NONE leaves a plain nitwit.
     * PURPLE and RANDOM both register the villager with RandomQuestGiverTracker and give it a
     * RANDOM marker. STORY records it as the story giver at its spawn position and gives it a
     * STORY marker.
     */
    private enum SpawnGiverType { NONE, PURPLE, RANDOM, STORY }

    /**
     * Spawns count nitwit villagers around the command source's position. Each one gets a random
     * column within about three blocks on x and z and stands at the surface height of that column.
     * A failed creation is skipped and not counted, so the result and the message report only
     * villagers that were actually added.
     */
    private static int spawnNitwits(CommandSourceStack source, int count, SpawnGiverType giverType) {
        // The pattern binding gives the ServerLevel needed for heightmaps, the random source, game
        // time and per-level quest state.
        if (!(source.getLevel() instanceof ServerLevel level)) {
            source.sendFailure(Component.literal("Can't resolve a level to spawn into."));
            return 0;
        }

        Vec3 origin = source.getPosition();
        int spawned = 0;

        for (int i = 0; i < count; i++) {
            // nextDouble returns a value in [0,1), so each offset lies in [-3,3). A draw of 0.9
            // gives (0.9 - 0.5) * 6 = 2.4, and from an origin x of 10.2 the rounded column is 13.
            double dx = (level.getRandom().nextDouble() - 0.5) * 6;
            double dz = (level.getRandom().nextDouble() - 0.5) * 6;
            int x = (int) Math.round(origin.x + dx);
            int z = (int) Math.round(origin.z + dz);
            // The WORLD_SURFACE heightmap gives the y just above the top non-air block of the
            // column, so the villager is placed on the surface and not inside terrain.
            int y = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, x, z);
            BlockPos pos = new BlockPos(x, y, z);

            Villager villager = spawnNitwitAt(level, pos);
            // A null villager means creation failed. That attempt is dropped without a retry, so
            // fewer than count villagers may appear.
            if (villager == null) continue;

            switch (giverType) {
                case PURPLE -> {
                    // PURPLE and RANDOM run the same steps. The giver is registered with the
                    // current game time and given a RANDOM quest marker.
                    com.example.quest.RandomQuestGiverTracker.register(villager, level.getGameTime());
                    com.example.quest.QuestGiverMarkerManager.spawnMarker(villager,
                            com.example.quest.QuestType.RANDOM);
                }
                case RANDOM -> {
                    com.example.quest.RandomQuestGiverTracker.register(villager, level.getGameTime());
                    com.example.quest.QuestGiverMarkerManager.spawnMarker(villager,
                            com.example.quest.QuestType.RANDOM);
                }
                case STORY -> {
                    // Records the spawn BlockPos with the villager's UUID in the level's
                    // VillageQuestGiverState, then gives the villager a STORY marker.
                    com.example.quest.VillageQuestGiverState.get(level).setGiver(pos, villager.getUUID());
                    com.example.quest.QuestGiverMarkerManager.spawnMarker(villager,
                            com.example.quest.QuestType.STORY);
                }
                case NONE -> {}
            }
            spawned++;
        }

        // If every creation returned null, the command fails with result 0 instead of reporting
        // zero villagers.
        if (spawned == 0) {
            source.sendFailure(Component.literal("Failed to spawn any nitwits."));
            return 0;
        }

        String kind = switch (giverType) {
            case NONE -> "plain";
            case PURPLE -> "purple giver";
            case RANDOM -> "random giver";
            case STORY -> "story giver";
        };
        // The copy exists because the sendSuccess lambda can only capture effectively final
        // locals, and spawned was incremented inside the loop.
        final int finalSpawned = spawned;
        source.sendSuccess(() -> Component.literal("Spawned " + finalSpawned + " " + kind + " nitwit(s)."), true);
        return spawned;
    }

    /**
     * Creates a villager with the COMMAND spawn reason and centres it on the block by adding 0.5
     * to x and z. It sets the nitwit profession and the biome-derived villager type before calling
     * addFreshEntity, so the entity enters the world already configured. Returns null if the
     * entity type produced no instance.
     */
    private static Villager spawnNitwitAt(ServerLevel level, BlockPos pos) {
        Villager villager = EntityTypes.VILLAGER.create(level, EntitySpawnReason.COMMAND);
        if (villager == null) return null;

        villager.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        // Use the villager type of the biome at the spawn position.
        Holder<VillagerType> type = level.registryAccess()
                .getOrThrow(VillagerType.byBiome(level.getBiome(pos)));
        // Each with call returns a new VillagerData that carries the change, and the result is
        // written back through setVillagerData.
        villager.setVillagerData(villager.getVillagerData()
                .withProfession(level.registryAccess(), VillagerProfession.NITWIT)
                .withType(type));
        level.addFreshEntity(villager);
        return villager;
    }

    /**
     * Offers the id of each template in PurpleQuestRegistry for the complete and uncomplete
     * branches. The typed id is checked again against the registry in setPurpleCompleted, because
     * an unsuggested word still parses.
     */
    private static CompletableFuture<Suggestions> suggestPurpleTemplates(
            CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        for (PurpleQuestTemplate template : PurpleQuestRegistry.all()) {
            builder.suggest(template.id);
        }
        return builder.buildFuture();
    }

    /**
     * Checks the skill name and its tier, then stores the skill in the matching slot and applies
     * it. The order matters. Toggles are turned off and extra-slot items dropped while the old
     * skill is still stored; then the new value is written; then cooldowns for the new spell are
     * cleared; SkillApplier.apply runs last on the updated data.
     */
    private static int setSkill(CommandSourceStack source, ServerPlayer target, String slot, String skillName) {
        int grimTier = slotToTier(slot);
        Skill skill;
        try {
            // Upper-casing lets a typed "some_skill" resolve to a constant SOME_SKILL. A name that
            // still matches no constant throws IllegalArgumentException, which becomes an "Unknown
            // skill" failure with result 0.
            skill = Skill.valueOf(skillName.toUpperCase());
        } catch (IllegalArgumentException e) {
            source.sendFailure(Component.literal("Unknown skill: " + skillName));
            return 0;
        }
        // Refuses a skill sent to the wrong slot, such as a tier 3 skill given with slot tier2.
        // Nothing in the player's data has changed at that point.
        if (skill.grimTier != grimTier) {
            source.sendFailure(Component.literal(skill.displayName + " is a Tier " + skill.grimTier + " skill, not Tier " + grimTier + "."));
            return 0;
        }

        PlayerData data = PlayerDataManager.get(target);

        // Tiers 2 and 4 are the slots that sendInfo labels as spells. Any active toggle is forced
        // off before such a slot changes.
        if (grimTier == 2 || grimTier == 4) {
            com.example.spells.ActiveToggleTracker.forceOff(target);
        }

        // Applies only when tier 1 currently holds INCREASED_CAPACITY and the new skill is a
        // different one. Every non-empty extra slot is then dropped at the player's position and
        // emptied. Setting INCREASED_CAPACITY again keeps the items. The check has to come before
        // the slot is overwritten below.
        if (grimTier == 1 && data.getSkillTier1() == Skill.INCREASED_CAPACITY
                && skill != Skill.INCREASED_CAPACITY) {
            net.minecraft.server.level.ServerLevel serverLevel = target.level();
            for (int i = 0; i < data.extraSlots.getContainerSize(); i++) {
                net.minecraft.world.item.ItemStack s = data.extraSlots.getItem(i);
                if (!s.isEmpty()) {
                    net.minecraft.world.Containers.dropItemStack(serverLevel, target.getX(), target.getY(), target.getZ(), s);
                    data.extraSlots.setItem(i, net.minecraft.world.item.ItemStack.EMPTY);
                }
            }
        }

        // Slots store the tier and the constant name joined by a colon, for example "3:" followed
        // by the name for a tier 3 skill. rollSkill writes the same format.
        String stored = grimTier + ":" + skill.name();
        if (grimTier == 1) data.skillTier1 = stored;
        else if (grimTier == 2) data.skillTier2 = stored;
        else if (grimTier == 3) data.skillTier3 = stored;
        else if (grimTier == 4) data.skillTier4 = stored;
        else data.skillTier5 = stored;
        // setSkill records the assigned skill in seenSkills.
        data.seenSkills.add(skill);

        if (grimTier == 2 || grimTier == 4) {
            // Clears the cooldown of the newly assigned spell if SpellRegistry has one for the
            // skill. It also zeroes the slot's own counter: spellCooldownTicks for tier 2 and
            // secondSpellCooldownTicks for tier 4.
            com.example.spells.Spell newSpell = com.example.spells.SpellRegistry.get(skill);
            if (newSpell != null) {
                com.example.spells.SpellCooldownTracker.clear(target.getUUID(), newSpell.id());
            }
            if (grimTier == 2) data.spellCooldownTicks = 0;
            else data.secondSpellCooldownTicks = 0;
        }

        com.example.SkillApplier.apply(target, data);

        // After any tier 1 change the extra slots are resynced, and the client is told whether
        // INCREASED_CAPACITY is now held.
        if (grimTier == 1) {
            boolean hasCapacity = skill == Skill.INCREASED_CAPACITY;
            com.example.network.ExtraSlotsHandler.sendSync(target);
            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(target,
                    new com.example.network.HasIncreasedCapacityPacket(hasCapacity));
        }

        source.sendSuccess(() -> Component.literal("Set " + target.getName().getString() + "'s Tier " + grimTier + " skill to " + skill.displayName), true);
        // The target's message adds the rarity name and the skill description under the skill's
        // display name.
        target.sendSystemMessage(Component.literal("§6An admin set your Tier " + grimTier + " skill to: " + skill.rarity.colorCode + "§l" + skill.displayName + " §7(" + skill.rarity.displayName + ")\n§7» " + skill.description));
        return 1;
    }

    /**
     * Works like setSkill, except that SkillRoller.roll chooses the skill for the tier, so there
     * is no name or tier check and no failure path. Toggle shutdown, extra-slot drop, storing,
     * cooldown reset and SkillApplier.apply run in the same order as in setSkill.
     */
    private static int rollSkill(CommandSourceStack source, ServerPlayer target, String slot) {
        int grimTier = slotToTier(slot);
        PlayerData data = PlayerDataManager.get(target);

        if (grimTier == 2 || grimTier == 4) {
            com.example.spells.ActiveToggleTracker.forceOff(target);
        }

        // The roll happens after toggles are off but before the slot is overwritten, so
        // SkillRoller receives the data with the previous skill still stored.
        Skill rolled = SkillRoller.roll(data, grimTier);

        // The same drop rule as in setSkill, tested against the rolled skill: the items stay only
        // if the roll is INCREASED_CAPACITY again.
        if (grimTier == 1 && data.getSkillTier1() == Skill.INCREASED_CAPACITY
                && rolled != Skill.INCREASED_CAPACITY) {
            net.minecraft.server.level.ServerLevel serverLevel = target.level();
            for (int i = 0; i < data.extraSlots.getContainerSize(); i++) {
                net.minecraft.world.item.ItemStack s = data.extraSlots.getItem(i);
                if (!s.isEmpty()) {
                    net.minecraft.world.Containers.dropItemStack(serverLevel, target.getX(), target.getY(), target.getZ(), s);
                    data.extraSlots.setItem(i, net.minecraft.world.item.ItemStack.EMPTY);
                }
            }
        }

        String stored = grimTier + ":" + rolled.name();
        if (grimTier == 1) data.skillTier1 = stored;
        else if (grimTier == 2) data.skillTier2 = stored;
        else if (grimTier == 3) data.skillTier3 = stored;
        else if (grimTier == 4) data.skillTier4 = stored;
        else data.skillTier5 = stored;

        // Cooldowns for the rolled spell are cleared in the same way as for an assigned one.
        if (grimTier == 2 || grimTier == 4) {
            com.example.spells.Spell newSpell = com.example.spells.SpellRegistry.get(rolled);
            if (newSpell != null) {
                com.example.spells.SpellCooldownTracker.clear(target.getUUID(), newSpell.id());
            }
            if (grimTier == 2) data.spellCooldownTicks = 0;
            else data.secondSpellCooldownTicks = 0;
        }

        com.example.SkillApplier.apply(target, data);

        source.sendSuccess(() -> Component.literal("Rolled Tier " + grimTier + " skill for " + target.getName().getString() + ": " + rolled.displayName + " (" + rolled.rarity.displayName + ")"), true);
        target.sendSystemMessage(Component.literal("§6An admin rolled your Tier " + grimTier + " skill: " + rolled.rarity.colorCode + "§l" + rolled.displayName + " §7(" + rolled.rarity.displayName + ")\n§7» " + rolled.description));
        return 1;
    }

    /**
     * Builds one message that lists every Skill of the slot's tier, one line each. A line holds
     * the rarity's colorCode prefix, the display name, the rarity name and the constant name to
     * type into skill set. The list goes to the target, and the source only gets a confirmation.
     * An unrecognised slot lists tier 1.
     */
    private static int listAllSkills(CommandSourceStack source, ServerPlayer target, String slot) {
        int grimTier = slotToTier(slot);
        StringBuilder sb = new StringBuilder();
        sb.append("§6§l== Tier ").append(grimTier).append(" Skills ==\n");
        for (Skill s : Skill.values()) {
            if (s.grimTier == grimTier) {
                sb.append(s.rarity.colorCode)
                        .append(s.displayName)
                        .append(" §7(").append(s.rarity.displayName).append(")")
                        .append(" — ").append(s.name())
                        .append("\n");
            }
        }
        target.sendSystemMessage(Component.literal(sb.toString()));
        source.sendSuccess(() -> Component.literal("Sent all Tier " + grimTier + " skills to " + target.getName().getString()), true);
        return 1;
    }

    /**
     * Empties one slot and reapplies skills. For tier 1 the extra slots are resynced and the
     * client is told that increased capacity is off before the slot is nulled. For tiers 2 and 4
     * any toggle is forced off first. seenSkills is not changed here.
     */
    private static int clearSkill(CommandSourceStack source, ServerPlayer target, String slot) {
        int grimTier = slotToTier(slot);
        PlayerData data = PlayerDataManager.get(target);

        if (grimTier == 1) {
            com.example.network.ExtraSlotsHandler.sendSync(target);
            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(target,
                    new com.example.network.HasIncreasedCapacityPacket(false));
        }
        if (grimTier == 2 || grimTier == 4) {
            com.example.spells.ActiveToggleTracker.forceOff(target);
        }

        if (grimTier == 1) data.skillTier1 = null;
        else if (grimTier == 2) data.skillTier2 = null;
        else if (grimTier == 3) data.skillTier3 = null;
        else if (grimTier == 4) data.skillTier4 = null;
        else data.skillTier5 = null;

        com.example.SkillApplier.apply(target, data);

        source.sendSuccess(() -> Component.literal("Cleared Tier " + grimTier + " skill for " + target.getName().getString()), true);
        target.sendSystemMessage(Component.literal("§cYour Tier " + grimTier + " skill was cleared by an admin."));
        return 1;
    }

    /**
     * Resolves a typed mastery name without regard to case. On failure it sends the error itself
     * and returns null, and callers simply return 0 on null without a second message.
     */
    private static WeaponMasteryType parseMasteryType(CommandSourceStack source, String typeName) {
        try {
            return WeaponMasteryType.valueOf(typeName.toUpperCase());
        } catch (IllegalArgumentException e) {
            source.sendFailure(Component.literal("Unknown weapon mastery type: " + typeName));
            return null;
        }
    }

    /**
     * Mastery is stored as XP, so the requested level becomes the XP threshold that xpForLevel
     * gives for it. Level 0 stores 0 without calling xpForLevel. The map entry is overwritten
     * rather than added to, and the client is then synced with MasterySyncPacket.
     */
    private static int setMasteryLevel(CommandSourceStack source, ServerPlayer target, String typeName, int level) {
        WeaponMasteryType type = parseMasteryType(source, typeName);
        if (type == null) return 0;

        PlayerData data = PlayerDataManager.get(target);
        int xp = level <= 0 ? 0 : WeaponMasteryType.xpForLevel(level);
        data.weaponMasteryXp.put(type, xp);

        MasterySyncPacket.sendTo(target, data);

        source.sendSuccess(() -> Component.literal("Set " + target.getName().getString() + "'s " + type.masteryLabel() + " to level " + level), true);
        target.sendSystemMessage(Component.literal("§6An admin set your " + type.masteryLabel() + " to §lLevel " + level + "§r§6."));
        return level;
    }

    /**
     * Delegates the XP grant and any level changes to WeaponMasteryManager.grantMasteryXp. This
     * method sends no sync packet and no message to the target, and it returns the amount that was
     * added.
     */
    private static int addMasteryXp(CommandSourceStack source, ServerPlayer target, String typeName, int amount) {
        WeaponMasteryType type = parseMasteryType(source, typeName);
        if (type == null) return 0;

        PlayerData data = PlayerDataManager.get(target);
        WeaponMasteryManager.grantMasteryXp(target, data, type, amount);

        source.sendSuccess(() -> Component.literal("Added " + amount + " " + type.masteryLabel() + " XP to " + target.getName().getString()), true);
        return amount;
    }

    /**
     * A null typeName clears the whole mastery map. Otherwise only that type's entry is removed,
     * and sendMasteryInfo then reads it as 0 XP through getOrDefault. Both paths sync the client
     * and notify the target.
     */
    private static int resetMastery(CommandSourceStack source, ServerPlayer target, String typeName) {
        PlayerData data = PlayerDataManager.get(target);

        if (typeName == null) {
            data.weaponMasteryXp.clear();
            MasterySyncPacket.sendTo(target, data);
            source.sendSuccess(() -> Component.literal("Reset all Weapon Mastery progress for " + target.getName().getString()), true);
            target.sendSystemMessage(Component.literal("§cYour Weapon Mastery progress was reset by an admin."));
            return 1;
        }

        WeaponMasteryType type = parseMasteryType(source, typeName);
        if (type == null) return 0;

        data.weaponMasteryXp.remove(type);
        MasterySyncPacket.sendTo(target, data);

        source.sendSuccess(() -> Component.literal("Reset " + target.getName().getString() + "'s " + type.masteryLabel()), true);
        target.sendSystemMessage(Component.literal("§cYour " + type.masteryLabel() + " was reset by an admin."));
        return 1;
    }

    /**
     * Builds one line per WeaponMasteryType, in enum order, with the level derived from the stored
     * XP. A type with no entry shows level levelForXp(0) and 0 XP.
     */
    private static int sendMasteryInfo(CommandSourceStack source, ServerPlayer target, ServerPlayer viewer) {
        PlayerData data = PlayerDataManager.get(target);

        StringBuilder sb = new StringBuilder();
        sb.append("§6§l== Weapon Mastery: ").append(target.getName().getString()).append(" ==\n");

        for (WeaponMasteryType type : WeaponMasteryType.values()) {
            int xp = data.weaponMasteryXp.getOrDefault(type, 0);
            int level = WeaponMasteryType.levelForXp(xp);
            // Below MAX_LEVEL the line shows the XP against the threshold of the next level, as in
            // "xp / xpForLevel(level + 1)". At MAX_LEVEL it shows (MAX) instead.
            String progressPart = level < WeaponMasteryType.MAX_LEVEL
                    ? " §7/ " + WeaponMasteryType.xpForLevel(level + 1)
                    : " §7(MAX)";
            sb.append("§6✦ ").append(type.masteryLabel()).append(": §fLevel ").append(level)
                    .append(" §7(").append(xp).append(progressPart).append(" XP)\n");
        }

        // The report goes to the viewer, which is the caller or the target when the command runs
        // from the console. The source gets only a one-line confirmation.
        viewer.sendSystemMessage(Component.literal(sb.toString()));
        source.sendSuccess(() -> Component.literal("Sent Weapon Mastery info for " + target.getName().getString()), true);
        return 1;
    }

    /**
     * Maps tiers 1 to 5 to their grimoire items. The default branch covers any other int, although
     * the command's argument range already limits the tier to 1..5.
     */
    private static int giveGrimoire(CommandSourceStack source, ServerPlayer target, int tier) {
        net.minecraft.world.item.Item grimItem = switch (tier) {
            case 1 -> ModItems.FIRST_GRIMOIRE;
            case 2 -> ModItems.SECOND_GRIMOIRE;
            case 3 -> ModItems.THIRD_GRIMOIRE;
            case 4 -> ModItems.FOURTH_GRIMOIRE;
            case 5 -> ModItems.FIFTH_GRIMOIRE;
            default -> null;
        };

        if (grimItem == null) {
            source.sendFailure(Component.literal("No grimoire registered for tier " + tier));
            return 0;
        }

        net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(grimItem);
        // giveItem drops whatever does not fit at the player's feet, so the grimoire is not lost
        // when the inventory is full.
        giveItem(target, stack);

        source.sendSuccess(() -> Component.literal("Gave Tier " + tier + " Grimoire to " + target.getName().getString()), true);
        target.sendSystemMessage(Component.literal("§6You received a §eTier " + tier + " Grimoire§6 from an admin!"));
        return 1;
    }

    /**
     * Reads the player's level, XP, stat tiers, mana and five skill slots into one formatted
     * message for the viewer. Null slots show as None, and tiers 2 and 4 are labelled as spells.
     */
    private static int sendInfo(CommandSourceStack source, ServerPlayer player, ServerPlayer viewer) {
        PlayerData data = PlayerDataManager.get(player);
        // Indexes LEVEL_XP_REQUIREMENTS by the next level, so a player at level 3 reads index 4.
        // At MAX_LEVEL no lookup is made; nextXp is 0 and the line shows (MAX).
        int nextXp = data.level < PlayerData.MAX_LEVEL ? PlayerData.LEVEL_XP_REQUIREMENTS[data.level + 1] : 0;

        Skill skill1 = data.getSkillTier1();
        Skill skill2 = data.getSkillTier2();
        Skill skill3 = data.getSkillTier3();
        Skill skill4 = data.getSkillTier4();
        Skill skill5 = data.getSkillTier5();

        String skill1Line = skill1 != null
                ? "§d✦ Tier 1 Skill:      §f" + skill1.displayName + " §7(" + skill1.rarity.displayName + ")"
                : "§d✦ Tier 1 Skill:      §7None";
        String skill2Line = skill2 != null
                ? "§d✦ Tier 2 Spell:  §f" + skill2.displayName + " §7(" + skill2.rarity.displayName + ")"
                : "§d✦ Tier 2 Spell:  §7None";
        String skill3Line = skill3 != null
                ? "§d✦ Tier 3 Skill:      §f" + skill3.displayName + " §7(" + skill3.rarity.displayName + ")"
                : "§d✦ Tier 3 Skill:      §7None";
        String skill4Line = skill4 != null
                ? "§d✦ Tier 4 Spell:  §f" + skill4.displayName + " §7(" + skill4.rarity.displayName + ")"
                : "§d✦ Tier 4 Spell:  §7None";
        String skill5Line = skill5 != null
                ? "§d✦ Tier 5 Skill:      §f" + skill5.displayName + " §7(" + skill5.rarity.displayName + ")"
                : "§d✦ Tier 5 Skill:      §7None";

        // Each stat line pairs the raw XP with the tier index that getStatTierIndex derives from
        // it, the same index reapplyStats passes to StatApplier. The text uses Minecraft's
        // section-sign formatting codes.
        String msg =
                "§6§l== Adventurer Stats: " + player.getName().getString() + " ==\n" +
                        "§eLevel: §f" + data.level + " §7/ 15\n" +
                        "§eLevel XP: §f" + data.levelXp + (data.level < PlayerData.MAX_LEVEL ? " §7/ " + nextXp : " §7(MAX)") + "\n" +
                        "§c⚔ Strength XP: §f" + data.strengthXp + " §7(tier " + LevelEventHandler.getStatTierIndex(data.strengthXp) + ")\n" +
                        "§b⚡ Agility XP:  §f" + data.agilityXp + " §7(tier " + LevelEventHandler.getStatTierIndex(data.agilityXp) + ")\n" +
                        "§a🛡 Defence XP:  §f" + data.defenceXp + " §7(tier " + LevelEventHandler.getStatTierIndex(data.defenceXp) + ")\n" +
                        "§d✦ Magic XP:    §f" + data.magicXp + " §7(tier " + LevelEventHandler.getStatTierIndex(data.magicXp) + ")\n" +
                        "§3Mana: §f" + data.mana + " §7/ " + data.maxMana + "\n" +
                        skill1Line + "\n" +
                        skill2Line + "\n" +
                        skill3Line + "\n" +
                        skill4Line + "\n" +
                        skill5Line;

        // Sent only to the viewer. Unlike sendMasteryInfo, no confirmation goes to the source.
        viewer.sendSystemMessage(Component.literal(msg));
        return 1;
    }

    /**
     * Overwrites the raw XP of one stat. An unrecognised name matches no case and changes nothing,
     * which is why every caller checks isValidStat first.
     */
    private static void setStat(PlayerData data, String stat, int value) {
        switch (stat) {
            case "strength" -> data.strengthXp = value;
            case "agility"  -> data.agilityXp  = value;
            case "defence"  -> data.defenceXp  = value;
            case "magic"    -> data.magicXp    = value;
        }
    }

    /**
     * Sets the applied-gift count for one stat. It has the same silent no-op on unknown names as
     * setStat.
     */
    private static void setGiftCount(PlayerData data, String stat, int value) {
        switch (stat) {
            case "strength" -> data.strengthGifts = value;
            case "agility"  -> data.agilityGifts  = value;
            case "defence"  -> data.defenceGifts  = value;
            case "magic"    -> data.magicGifts    = value;
        }
    }

    /**
     * Returns a stat's applied-gift count, or 0 for an unknown name. refundStatGifts validates the
     * name before calling it.
     */
    private static int getGiftCount(PlayerData data, String stat) {
        return switch (stat) {
            case "strength" -> data.strengthGifts;
            case "agility"  -> data.agilityGifts;
            case "defence"  -> data.defenceGifts;
            case "magic"    -> data.magicGifts;
            default         -> 0;
        };
    }

    /**
     * Moves every applied gift back into unspent giftPoints. With 2 strength, 1 agility and none
     * elsewhere, 3 points are added and all four counters are set to 0. Stats are then reapplied
     * and the client synced. A player with nothing applied gets a failure and result 0.
     */
    private static int refundAllGifts(CommandSourceStack source, ServerPlayer target) {
        PlayerData data = PlayerDataManager.get(target);
        int refunded = data.strengthGifts + data.agilityGifts + data.defenceGifts + data.magicGifts;

        if (refunded == 0) {
            source.sendFailure(Component.literal(target.getName().getString() + " has no applied gifts to refund."));
            return 0;
        }

        data.giftPoints      += refunded;
        data.strengthGifts    = 0;
        data.agilityGifts     = 0;
        data.defenceGifts     = 0;
        data.magicGifts       = 0;

        reapplyStats(target, data);
        syncPlayerData(target, data);

        source.sendSuccess(() -> Component.literal(
                "Refunded " + refunded + " gift(s) from " + target.getName().getString()
                + " (now " + data.giftPoints + " unspent)"), true);
        target.sendSystemMessage(Component.literal(
                "§eAn admin refunded §l" + refunded + "§r§e of your Level-up Gift(s). "
                + "Open your Codex to spend " + (refunded == 1 ? "it" : "them") + " again."));
        // Returns the number refunded, so a larger refund gives a larger command result.
        return refunded;
    }

    /**
     * Refunds up to amount gifts from one stat, capped at what is applied. Asking for 5 with 2
     * applied refunds 2, leaves 0 on the stat and adds 2 to giftPoints. Integer.MAX_VALUE from the
     * stat-only branch therefore refunds all of them.
     */
    private static int refundStatGifts(CommandSourceStack source, ServerPlayer target, String stat, int amount) {
        if (!isValidStat(stat)) {
            source.sendFailure(Component.literal("Unknown stat: " + stat + ". Use: strength, agility, defence, magic"));
            return 0;
        }

        PlayerData data   = PlayerDataManager.get(target);
        int applied       = getGiftCount(data, stat);

        if (applied == 0) {
            source.sendFailure(Component.literal(target.getName().getString() + " has no applied " + stat + " gifts to refund."));
            return 0;
        }

        // Math.min keeps the stat's count from going below zero, whatever amount was requested.
        int refunded = Math.min(amount, applied);
        setGiftCount(data, stat, applied - refunded);
        data.giftPoints += refunded;

        reapplyStats(target, data);
        syncPlayerData(target, data);

        source.sendSuccess(() -> Component.literal(
                "Refunded " + refunded + " " + stat + " gift(s) from " + target.getName().getString()
                        + " (now " + data.giftPoints + " unspent)"), true);
        target.sendSystemMessage(Component.literal(
                "§eAn admin refunded §l" + refunded + "§r§e of your " + stat + " Level-up Gift(s). "
                        + "Open your Codex to spend " + (refunded == 1 ? "it" : "them") + " again."));
        return refunded;
    }

    /**
     * Sends a full PlayerData snapshot, built with the server's registry access. The callers use
     * it after changes the client has to display, such as level, gift counts and unspent gift
     * points.
     */
    private static void syncPlayerData(ServerPlayer player, PlayerData data) {
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player,
                SyncPlayerDataPacket.of(data, player.level().getServer().registryAccess()));
    }

    /**
     * Converts each stat's XP to a tier index and hands it to the matching StatApplier method,
     * then backfills advancements from the current data. It sends no packet, so callers that need
     * the client updated also call syncPlayerData.
     */
    private static void reapplyStats(ServerPlayer player, PlayerData data) {
        StatApplier.applyStrength(player, LevelEventHandler.getStatTierIndex(data.strengthXp));
        StatApplier.applyAgility(player, LevelEventHandler.getStatTierIndex(data.agilityXp));
        StatApplier.applyDefence(player, LevelEventHandler.getStatTierIndex(data.defenceXp));
        StatApplier.applyMagic(player, LevelEventHandler.getStatTierIndex(data.magicXp));
        AdvancementUtil.backfillAll(player, data);
    }

    /**
     * Sets mana to maxMana in the server-side data and reports both numbers. This method sends no
     * sync packet.
     */
    private static int replenishMana(CommandSourceStack source, ServerPlayer target) {
        PlayerData data = PlayerDataManager.get(target);
        data.mana = data.maxMana;

        source.sendSuccess(() -> Component.literal("Replenished mana for " + target.getName().getString() + " (" + data.maxMana + "/" + data.maxMana + ")"), true);
        target.sendSystemMessage(Component.literal("§3Your mana has been fully replenished by an admin. (" + data.maxMana + "/" + data.maxMana + ")"));
        return 1;
    }

    /**
     * Sets the global multiplier on LevelEventHandler, which the confirmation describes as
     * covering level XP and all stat XP. It then tells every online player about the change. The
     * xprate branch offers six fixed literals, so only those rates reach this method.
     */
    private static int setXpRate(CommandSourceStack source, double multiplier) {
        LevelEventHandler.setXpMultiplier(multiplier);
        // Rebuilds the label from the number. 0.5 prints "0.5x", and every other offered rate is
        // whole, so the int cast prints 3.0 as "3x".
        String label = multiplier == 0.5 ? "0.5x" : (int) multiplier + "x";
        source.sendSuccess(() -> Component.literal("§6XP rate set to §l" + label + "§r§6 (level XP and all stat XP)."), true);
        // The broadcast is skipped when the source supplies no server.
        if (source.getServer() != null) {
            for (ServerPlayer p : source.getServer().getPlayerList().getPlayers()) {
                p.sendSystemMessage(Component.literal("§e[Adventurer] XP rate changed to §l" + label + "§r§e by an admin."));
            }
        }
        return 1;
    }

    /**
     * Exact, case-sensitive match against STATS, so "Strength" is rejected even though the
     * suggestions would accept it after correction.
     */
    private static boolean isValidStat(String stat) {
        for (String s : STATS) if (s.equals(stat)) return true;
        return false;
    }

    // ── quest commands ────────────────────────────────────────────────────────

    private static int sendQuestInfo(CommandSourceStack source, ServerPlayer target, ServerPlayer viewer) {
        // Builds a report with three sections: story stages completed against maxStage along with
        // the active story quest or the story's state; each active random or purple quest with its
        // giver UUID and objective; and the permanently completed purple template ids.
        com.example.quest.QuestProgress progress = PlayerDataManager.get(target).questProgress;
        StringBuilder sb = new StringBuilder();
        sb.append("§6§l== Quest Status: ").append(target.getName().getString()).append(" ==\n");
        sb.append("§eStory stages completed: §f").append(progress.storyStageCompleted)
                .append(" §7/ ").append(com.example.quest.StoryQuestRegistry.maxStage()).append("\n");
        if (progress.storyQuest != null) {
            com.example.quest.ActiveQuest q = progress.storyQuest;
            sb.append("§d✦ Active story quest: §f").append(q.resolveTitle())
                    .append(" §7(stage ").append(q.stage).append(")\n");
            sb.append("   §7Giver UUID: §f").append(q.giverUuid).append("\n");
            sb.append("   §7").append(describeObjective(q)).append("\n");
        } else {
            if (progress.storyComplete()) {
                sb.append("§7No active story quest — story fully complete.\n");
            } else {
                sb.append("§7No active story quest.\n");
            }
        }
        if (progress.randomQuests.isEmpty()) {
            sb.append("§7No active random/purple quests.\n");
        } else {
            // randomQuests holds both kinds, keyed by giver UUID, and this counts the entries
            // flagged isPurple.
            long purpleCount = progress.randomQuests.values().stream().filter(q -> q.isPurple).count();
            sb.append("§e✦ Active random/purple quests (").append(progress.randomQuests.size())
                    .append(", ").append(purpleCount).append(" purple):\n");
            for (com.example.quest.ActiveQuest q : progress.randomQuests.values()) {
                String tag = q.isPurple ? "§5[Purple] " : "§e[Random] ";
                sb.append("   ").append(tag).append("§f").append(q.resolveTitle())
                        .append(" §7— giver ").append(q.giverUuid).append("\n");
                if (q.isPurple) sb.append("      §7Template: §f").append(q.purpleTemplateId).append("\n");
                sb.append("      §7").append(describeObjective(q)).append("\n");
            }
        }
        if (progress.completedPurpleQuestIds.isEmpty()) {
            sb.append("§7No purple quests permanently completed yet.");
        } else {
            sb.append("§5✔ Purple templates permanently completed (").append(progress.completedPurpleQuestIds.size())
                    .append("): §f").append(String.join(", ", progress.completedPurpleQuestIds));
        }
        viewer.sendSystemMessage(Component.literal(sb.toString()));
        return 1;
    }

    /**
     * Location objectives report only whether they are done. Quests with one requirement show
     * progress against resolveAmountRequired, as in "id: 3/10". Quests with several requirements
     * list each target with its entry in requirementProgress, and a missing entry counts as 0.
     */
    private static String describeObjective(com.example.quest.ActiveQuest quest) {
        if (quest.isLocationObjective()) {
            return quest.objectiveComplete
                    ? "Objective complete — awaiting turn-in."
                    : "In progress: find " + quest.resolveTargetId();
        }
        List<QuestObjective.Requirement> reqs = quest.resolveRequirements();
        if (reqs.size() <= 1) {
            return quest.resolveTargetId() + ": " + quest.progress + "/" + quest.resolveAmountRequired();
        }
        StringBuilder sb = new StringBuilder();
        for (QuestObjective.Requirement req : reqs) {
            // Separators are added before every entry except the first, so the list has no
            // trailing comma.
            if (sb.length() > 0) sb.append(", ");
            sb.append(req.targetId()).append(": ")
                    .append(quest.requirementProgress.getOrDefault(req.targetId(), 0))
                    .append("/").append(req.amount());
        }
        return sb.toString();
    }

    /**
     * Marks the active story objective as met without turning it in, so the player still has to
     * return to the giver. Each objective shape is filled to its requirement: a location objective
     * gets its flag set, a single requirement gets progress equal to the amount, and every one of
     * several requirements is set to its amount.
     */
    private static int completeStoryObjective(CommandSourceStack source, ServerPlayer target) {
        com.example.quest.QuestProgress progress = PlayerDataManager.get(target).questProgress;
        com.example.quest.ActiveQuest quest = progress.storyQuest;
        if (quest == null) {
            source.sendFailure(Component.literal(target.getName().getString() + " has no active story quest."));
            return 0;
        }

        if (quest.isLocationObjective()) {
            quest.objectiveComplete = true;
        } else {
            List<QuestObjective.Requirement> reqs = quest.resolveRequirements();
            if (reqs.size() <= 1) {
                quest.progress = quest.resolveAmountRequired();
            } else {
                for (QuestObjective.Requirement req : reqs) {
                    quest.requirementProgress.put(req.targetId(), req.amount());
                }
            }
        }

        // Feedback and the refresh of the held book run after the progress fields are filled, so
        // both see the completed objective.
        com.example.quest.QuestFeedback.objectiveComplete(target, quest);
        com.example.quest.QuestBookSync.refreshHeld(target, quest);
        source.sendSuccess(() -> Component.literal("Force-completed " + target.getName().getString() + "'s story objective: " + quest.resolveTitle()), true);
        target.sendSystemMessage(Component.literal("§6An admin marked your current quest objective complete — return to the giver to turn it in."));
        return 1;
    }

    /**
     * Drops any active story quest and its village origin, then sets the completed-stage count, so
     * the next quest comes from talking to a story giver. The quest's giver and books are not
     * touched here.
     */
    private static int setStoryStage(CommandSourceStack source, ServerPlayer target, int completedStage) {
        com.example.quest.QuestProgress progress = PlayerDataManager.get(target).questProgress;
        progress.storyQuest = null;
        progress.storyVillageOrigin = null;
        progress.storyStageCompleted = completedStage;

        // A stage equal to maxStage, the highest the argument allows, is reported as a finished
        // story.
        boolean finished = completedStage >= com.example.quest.StoryQuestRegistry.maxStage();
        source.sendSuccess(() -> Component.literal("Set " + target.getName().getString()
                + "'s story progress to " + (finished ? "complete" : (completedStage + " stage(s) completed"))
                + " — talk to a story giver to receive the next quest."), true);
        target.sendSystemMessage(Component.literal("§6Your story progress was set by an admin."
                + (finished ? " §6The story is now marked complete." : " §6Talk to a story quest giver to continue.")));
        return 1;
    }

    // Sets the completed random quest counter directly; every 20th random quest
    // turn-in is a special quest.
    private static int setRandomQuestCount(CommandSourceStack source, ServerPlayer target, int count) {
        // Overwrites the completed random-quest counter directly; the active quests are left as
        // they are.
        com.example.quest.QuestProgress progress = PlayerDataManager.get(target).questProgress;
        progress.completedRandomQuestCount = count;
        // remaining is the number of turn-ins until the next multiple of
        // PURPLE_MILESTONE_INTERVAL. With an interval of 20, a count of 45 gives 45 % 20 = 5 and
        // 15 remaining. A count of 40 gives 0, which is reported as the next turn-in being
        // special.
        int remaining = (count % com.example.quest.QuestProgress.PURPLE_MILESTONE_INTERVAL == 0) ? 0
                : (com.example.quest.QuestProgress.PURPLE_MILESTONE_INTERVAL - (count % com.example.quest.QuestProgress.PURPLE_MILESTONE_INTERVAL));
        String milestoneNote = remaining == 0
                ? "their next random quest turn-in will be a special quest."
                : (remaining + " more random quest turn-in(s) until a special quest.");
        source.sendSuccess(() -> Component.literal("Set " + target.getName().getString()
                + "'s completed random quest count to " + count + " — " + milestoneNote), true);
        target.sendSystemMessage(Component.literal("§6Your completed random quest count was set to " + count + " by an admin."));
        return 1;
    }

    /**
     * Rejects ids that PurpleQuestRegistry does not know, then adds the id to or removes it from
     * completedPurpleQuestIds. add and remove report whether the collection changed. A false
     * result means the id was already in the requested state, and the command fails with result 0.
     */
    private static int setPurpleCompleted(CommandSourceStack source, ServerPlayer target, String templateId, boolean completed) {
        if (com.example.quest.PurpleQuestRegistry.get(templateId) == null) {
            source.sendFailure(Component.literal("Unknown purple template id: " + templateId
                    + " — see /adventurer quest purple templates"));
            return 0;
        }
        com.example.quest.QuestProgress progress = PlayerDataManager.get(target).questProgress;
        boolean changed = completed
                ? progress.completedPurpleQuestIds.add(templateId)
                : progress.completedPurpleQuestIds.remove(templateId);
        if (!changed) {
            source.sendFailure(Component.literal(target.getName().getString() + " already "
                    + (completed ? "has" : "does not have") + " \"" + templateId + "\" marked completed."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal((completed ? "Marked" : "Un-marked") + " \"" + templateId
                + "\" as " + (completed ? "permanently completed" : "not completed") + " for "
                + target.getName().getString()), true);
        target.sendSystemMessage(Component.literal("§5An admin " + (completed
                ? "marked a rare quest as permanently completed for you — you won't be offered it again."
                : "reset a rare quest's completion — you may be offered it again.")));
        return 1;
    }

    /**
     * Lists every purple template with its id, title and minimum level. sendSuccess runs with its
     * broadcast flag off, so other operators are not notified of this read-only listing.
     */
    private static int listPurpleTemplates(CommandSourceStack source) {
        StringBuilder sb = new StringBuilder();
        sb.append("§5§l== Purple Quest Templates ==\n");
        for (com.example.quest.PurpleQuestTemplate template : com.example.quest.PurpleQuestRegistry.all()) {
            sb.append("§f").append(template.id).append(" §7— \"").append(template.title)
                    .append("\" §7(min level ").append(template.minLevel).append(")\n");
        }
        source.sendSuccess(() -> Component.literal(sb.toString()), false);
        return 1;
    }

    /**
     * Clears every active random/purple quest for the target through
     * retireActiveQuest, so the quest books, the giver tracker and the
     * markers are updated as well.
     */
    private static int clearAllRandomQuests(CommandSourceStack source, ServerPlayer target) {
        com.example.quest.QuestProgress progress = PlayerDataManager.get(target).questProgress;
        if (progress.randomQuests.isEmpty()) {
            source.sendFailure(Component.literal(target.getName().getString() + " has no active random quests."));
            return 0;
        }
        // The count is taken before the loop, because retireActiveQuest removes each entry as it
        // goes.
        int count = progress.randomQuests.size();
        // Loops over a copy of the keys, so entries can be removed from randomQuests while the
        // loop runs.
        for (UUID giverUuid : new ArrayList<>(progress.randomQuests.keySet())) {
            retireActiveQuest(target, giverUuid);
        }
        source.sendSuccess(() -> Component.literal("Cleared " + count
                + " active random/purple quest(s) for " + target.getName().getString()), true);
        target.sendSystemMessage(Component.literal("§cYour active random/purple quests were cleared by an admin."));
        return count;
    }

    /** Clears just one active random/purple quest, matched to the given entity. */
    private static int clearOneRandomQuest(CommandSourceStack source, ServerPlayer target, Entity giverEntity) {
        com.example.quest.QuestProgress progress = PlayerDataManager.get(target).questProgress;
        UUID giverUuid = giverEntity.getUUID();
        if (!progress.randomQuests.containsKey(giverUuid)) {
            source.sendFailure(Component.literal(target.getName().getString()
                    + " has no active random/purple quest from that giver."));
            return 0;
        }
        // isPurple is read before retiring, because the entry is gone from randomQuests
        // afterwards.
        boolean wasPurple = progress.randomQuests.get(giverUuid).isPurple;
        retireActiveQuest(target, giverUuid);
        source.sendSuccess(() -> Component.literal("Cleared " + target.getName().getString() + "'s "
                + (wasPurple ? "purple" : "random") + " quest from that giver."), true);
        target.sendSystemMessage(Component.literal("§cOne of your active quests was cleared by an admin."));
        return 1;
    }

    /**
     * Tears down one random or purple quest in order. It removes every copy of the quest's book
     * from the player, drops the quest from progress and records a turn-in with
     * RandomQuestGiverTracker. If the tracker answers that the giver should retire, the giver is
     * unregistered with a cooldown from the current game time and its marker is removed. When no
     * quest is found for the UUID, it returns without doing anything.
     */
    private static void retireActiveQuest(ServerPlayer target, UUID giverUuid) {
        com.example.PlayerData data = PlayerDataManager.get(target);
        com.example.quest.ActiveQuest quest = data.questProgress.randomQuests.get(giverUuid);
        if (quest == null) return;

        com.example.quest.QuestBookFactory.removeAllCopies(target, quest.questId);
        data.questProgress.removeRandomQuest(giverUuid);

        boolean shouldRetire = com.example.quest.RandomQuestGiverTracker.recordTurnedIn(giverUuid);
        // Retiring needs a ServerLevel for the game time and for removing the marker, and the
        // pattern test supplies it.
        if (shouldRetire && target.level() instanceof net.minecraft.server.level.ServerLevel sl) {
            com.example.quest.RandomQuestGiverTracker.unregisterAndCooldown(giverUuid, sl.getGameTime());
            com.example.quest.QuestGiverMarkerManager.removeMarker(sl, giverUuid);
        }
        // Marker visibility for this giver is refreshed for the target once a quest was found,
        // whether or not the giver retired.
        com.example.quest.QuestGiverMarkerManager.refreshVisibility(target, giverUuid);
    }

    /**
     * Full reset: retires every active random quest, removes the story quest's
     * books, and clears all story, random and purple quest state for a player,
     * including the purple completion history.
     */
    private static int resetQuestProgress(CommandSourceStack source, ServerPlayer target) {
        com.example.quest.QuestProgress progress = PlayerDataManager.get(target).questProgress;

        // Random quests are retired first, so books, giver tracking and markers are handled for
        // each one before the maps are cleared.
        for (UUID giverUuid : new ArrayList<>(progress.randomQuests.keySet())) {
            retireActiveQuest(target, giverUuid);
        }
        // The story quest's books are removed and its giver's marker refreshed while storyQuest
        // still holds the id and giver UUID that these calls need.
        if (progress.storyQuest != null) {
            com.example.quest.QuestBookFactory.removeAllCopies(target, progress.storyQuest.questId);
            com.example.quest.QuestGiverMarkerManager.refreshVisibility(target, progress.storyQuest.giverUuid);
        }

        // The fields are cleared only after the teardown calls above. randomQuests.clear() empties
        // the map whatever the retire loop left, and the purple completion history is wiped as
        // well.
        progress.storyQuest = null;
        progress.storyStageCompleted = 0;
        progress.storyVillageOrigin = null;
        progress.randomQuests.clear();
        progress.completedPurpleQuestIds.clear();

        source.sendSuccess(() -> Component.literal(
                "Reset all quest progress (story + random + purple, including completion history) for " + target.getName().getString()), true);
        target.sendSystemMessage(Component.literal("§cYour quest progress was reset by an admin."));
        return 1;
    }

    /**
     * Reissues a book for each active quest the player does not already carry, story quest first
     * and then each random one, checked by questId. It returns how many books were given. If none
     * were missing, or there are no active quests, it fails with result 0.
     */
    private static int giveQuestBooks(CommandSourceStack source, ServerPlayer target) {
        com.example.quest.QuestProgress progress = PlayerDataManager.get(target).questProgress;
        int given = 0;

        // The item components of each book are built with the level's registry access.
        net.minecraft.core.RegistryAccess registries = target.level().registryAccess();
        if (progress.storyQuest != null
                && !com.example.quest.QuestBookFactory.playerHasBookFor(target, progress.storyQuest.questId)) {
            giveItem(target, com.example.quest.QuestBookFactory.createFor(progress.storyQuest, registries));
            given++;
        }
        for (com.example.quest.ActiveQuest quest : progress.randomQuests.values()) {
            if (!com.example.quest.QuestBookFactory.playerHasBookFor(target, quest.questId)) {
                giveItem(target, com.example.quest.QuestBookFactory.createFor(quest, registries));
                given++;
            }
        }

        if (given == 0) {
            source.sendFailure(Component.literal(target.getName().getString() + " already has every book for their active quests (or has no active quests)."));
            return 0;
        }
        // Copied to a final local so the sendSuccess lambda can capture it.
        int finalGiven = given;
        source.sendSuccess(() -> Component.literal("Reissued " + finalGiven + " quest book(s) to " + target.getName().getString()), true);
        target.sendSystemMessage(Component.literal("§6An admin reissued a lost quest book to you."));
        return given;
    }

    /**
     * Inventory.add places what fits and shrinks the stack by that amount. If add reports failure
     * or part of the stack remains, the leftover is dropped at the player's position, so the item
     * is never silently lost.
     */
    private static void giveItem(ServerPlayer player, net.minecraft.world.item.ItemStack stack) {
        boolean added = player.getInventory().add(stack);
        if (!added || !stack.isEmpty()) {
            // Inventory full — drop it at the player's feet instead of losing the book.
            net.minecraft.world.Containers.dropItemStack(player.level(), player.getX(), player.getY(), player.getZ(), stack);
        }
    }
}
