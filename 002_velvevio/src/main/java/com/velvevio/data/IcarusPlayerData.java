/*
 * Keeps a player's bracelet progress (intro and setup flags, rank, XP, token balance and a
 * night-violation flag) as keys in the player's persistent compound tag. Each accessor reads or
 * writes that tag directly, and nothing is cached here.
 */
package com.velvevio.data;

import com.velvevio.item.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class IcarusPlayerData {
    /**
     * Every key starts with this prefix, so these fields sit together in the player's tag without
     * clashing with other keys there.
     */
    private static final String ROOT = "velvevio";
    private static final String INITIALIZED = ROOT + ".braceletInitialized";
    private static final String RANK = ROOT + ".rank";
    private static final String XP = ROOT + ".xp";
    private static final String TOKENS = ROOT + ".tokens";
    private static final String STARTED = ROOT + ".introStarted";

    public static CompoundTag data(ServerPlayer player) {
        return player.getPersistentData();
    }

    public static boolean introStarted(ServerPlayer player) { return data(player).m_128471_(STARTED); }
    public static void setIntroStarted(ServerPlayer player) { data(player).m_128379_(STARTED, true); }

    public static boolean initialized(ServerPlayer player) { return data(player).m_128471_(INITIALIZED); }
    public static void setInitialized(ServerPlayer player) { data(player).m_128379_(INITIALIZED, true); }

    public static String rank(ServerPlayer player) {
        String value = data(player).m_128461_(RANK);
        // An absent key reads back as an empty string, so a player with no stored rank is reported
        // as "C".
        return value.isEmpty() ? "C" : value;
    }

    public static void setRank(ServerPlayer player, String rank) {
        // Stored upper-cased, so setRank(p, "b") reads back as "B".
        data(player).m_128359_(RANK, rank.toUpperCase());
    }

    public static int xp(ServerPlayer player) { return data(player).m_128451_(XP); }
    public static int tokens(ServerPlayer player) {
        return data(player).m_128451_(TOKENS);
    }

    public static void addXp(ServerPlayer player, int amount) {
        // Clamped at zero: with 3 stored XP, addXp(p, -5) stores 0 rather than -2.
        data(player).m_128405_(XP, Math.max(0, xp(player) + amount));
    }

    public static void addTokens(ServerPlayer player, int amount) {
        int balance = tokens(player);
        if (amount >= 0) {
            data(player).m_128405_(TOKENS, balance + amount);
            return;
        }
        // Spending takes token items from the inventory first, then the stored balance.
        int remaining = -amount;
        for (int i = 0; i < player.m_150109_().m_6643_() && remaining > 0; i++) {
            var stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.TOKEN.get())) {
                // A stack gives up at most what is still owed, so with 5 owed a stack of 3 is
                // emptied and 2 remain for later slots.
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                remaining -= take;
            }
        }
        // The stored balance covers what the inventory did not, and any excess is dropped without
        // error: with balance 1 and 4 still owed, the balance ends at 0.
        int fromBalance = Math.min(remaining, Math.max(0, balance));
        data(player).m_128405_(TOKENS, Math.max(0, balance - fromBalance));
    }

    public static void setNightViolation(ServerPlayer player, boolean value) {
        data(player).m_128379_(ROOT + ".nightViolation", value);
    }

    public static boolean nightViolation(ServerPlayer player) {
        return data(player).m_128471_(ROOT + ".nightViolation");
    }

    private IcarusPlayerData() {
    }
}
