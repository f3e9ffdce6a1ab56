/*
 * Draws a stats panel in the top-left of the HUD, placed before the chat element, but only while
 * the local player holds amaranth paper in the offhand. render reads the cached client PlayerData
 * and sizes the panel from a fixed row budget plus the wrapped text of each non-null tier skill.
 * It then draws the level and XP, the four stat tiers with their bonus text, and one block per
 * skill. getTier, getTierMax and getTierIndex share the same XP thresholds and must be changed
 * together.
 */
package com.example.client;

import com.example.PlayerData;
import com.example.Skill;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class AdventurerHud {

	public static void register() {
		HudElementRegistry.attachElementBefore(
			VanillaHudElements.CHAT,
			Identifier.fromNamespaceAndPath("adventurermod", "hud"),
			AdventurerHud::render
		);
	}

	/**
	 * Matches by registry id rather than item instance; an empty stack returns false before the
	 * lookup.
	 */
	private static boolean isAmaranthPaper(ItemStack stack) {
		if (stack.isEmpty()) return false;
		Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
		return itemId.getNamespace().equals("adventurermod")
			&& itemId.getPath().equals("amaranth_paper");
	}

	// ── Rarity colour ─────────────────────────────────────────────────────────

	private static int rarityHudColor(Skill skill) {
		// Opaque ARGB colours; the switch expression has no default, so each new rarity constant
		// needs a case here.
		return switch (skill.rarity) {
			case COMMON    -> 0xFF_55_55_55;
			case UNCOMMON  -> 0xFF_00_AA_00;
			case RARE      -> 0xFF_55_55_FF;
			case EPIC      -> 0xFF_AA_00_AA;
			case LEGENDARY -> 0xFF_FF_AA_00;
		};
	}

	// ── Level / tier helpers ──────────────────────────────────────────────────

	private static String getTier(int xp) {
		// Bands are inclusive lower bounds checked from the top down, so the first match wins: 500
		// XP gives J, 501 gives I, 9001 gives S, 15000 and above give SSS.
		if (xp >= 15000) return "SSS";
		if (xp >= 10000) return "SS";
		if (xp >= 9001)  return "S";
		if (xp >= 8001)  return "A";
		if (xp >= 7001)  return "B";
		if (xp >= 6001)  return "C";
		if (xp >= 5001)  return "D";
		if (xp >= 4001)  return "E";
		if (xp >= 3001)  return "F";
		if (xp >= 2001)  return "G";
		if (xp >= 1001)  return "H";
		if (xp >= 501)   return "I";
		return "J";
	}

	private static int getTierMax(int xp) {
		// This is the bound shown after the slash: 750 XP falls in band I, so the HUD shows 750 /
		// 1000. SS and SSS both report 15000.
		if (xp >= 15000) return 15000;
		if (xp >= 10000) return 15000;
		if (xp >= 9001)  return 10000;
		if (xp >= 8001)  return 9000;
		if (xp >= 7001)  return 8000;
		if (xp >= 6001)  return 7000;
		if (xp >= 5001)  return 6000;
		if (xp >= 4001)  return 5000;
		if (xp >= 3001)  return 4000;
		if (xp >= 2001)  return 3000;
		if (xp >= 1001)  return 2000;
		if (xp >= 501)   return 1000;
		return 500;
	}

	private static int getTierIndex(int xp) {
		// Maps the same bands to 0 (J) through 12 (SSS); the bonus formatters multiply this index,
		// so bonuses step per tier rather than growing with raw XP.
		if (xp >= 15000) return 12;
		if (xp >= 10000) return 11;
		if (xp >= 9001)  return 10;
		if (xp >= 8001)  return 9;
		if (xp >= 7001)  return 8;
		if (xp >= 6001)  return 7;
		if (xp >= 5001)  return 6;
		if (xp >= 4001)  return 5;
		if (xp >= 3001)  return 4;
		if (xp >= 2001)  return 3;
		if (xp >= 1001)  return 2;
		if (xp >= 501)   return 1;
		return 0;
	}

	private static String getStrengthBonuses(int xp) {
		// At 2500 XP the index is 3, giving +0.6 dmg, +1.5% dmg, +15% mining eff.
		int tier = getTierIndex(xp);
		return String.format("+%.1f dmg, +%.1f%% dmg, +%.0f%% mining eff", tier * 0.2, tier * 0.5, tier * 5.0);
	}

	private static String getAgilityBonuses(int xp) {
		// At index 12 this gives +57.6% spd, +120% atk spd, +72% swim, +19.6 safe fall.
		int tier = getTierIndex(xp);
		return String.format("+%.1f%% spd, +%.0f%% atk spd, +%.0f%% swim, +%.1f safe fall",
			tier * 4.8, tier * 10.0, tier * 6.0, tier * 1.6363636363636365);
	}

	private static String getDefenceBonuses(int xp) {
		int tier = getTierIndex(xp);
		return String.format("+%.0f%% damage reduction, +%.1f%% kb resist", tier * 2.0, tier * 0.5);
	}

	private static String getMagicBonuses(int xp) {
		int tier = getTierIndex(xp);
		// Each tier adds 95 mana and cuts the regen interval by 2 ticks: index 0 gives 50 max mana
		// and 1/105, index 12 gives 1190 and 1/81.
		return String.format("%d max mana, regen 1/%d ticks", 50 + tier * 95, 105 - tier * 2);
	}

	// ── Word wrap ─────────────────────────────────────────────────────────────

	private static List<String> wrapText(Font font, String text, int maxWidth) {
		// Greedy wrap: a word is appended while the measured line fits maxWidth, otherwise the
		// line is flushed and the word starts a new one. A word wider than maxWidth is never
		// split. Empty text yields no lines, because the single empty word leaves the builder
		// empty.
		List<String> lines = new ArrayList<>();
		String[] words = text.split(" ");
		StringBuilder current = new StringBuilder();

		for (String word : words) {
			String candidate = current.isEmpty() ? word : current + " " + word;
			if (font.width(candidate) <= maxWidth) {
				current = new StringBuilder(candidate);
			} else {
				if (!current.isEmpty()) lines.add(current.toString());
				current = new StringBuilder(word);
			}
		}
		if (!current.isEmpty()) lines.add(current.toString());
		return lines;
	}

	// ── Pre-count skill lines for box height ──────────────────────────────────

	private static int countSkillLines(Font font, Skill skill, int descWidth, int lineH) {
		// Must match the rows render draws per skill: one separator row, one name row and each
		// wrapped description row at the same descWidth. A null skill counts 0.
		if (skill == null) return 0;
		List<String> descLines = wrapText(font, skill.description, descWidth);
		return 2 /* name line + separator */ + descLines.size();
	}

	// ── Render ────────────────────────────────────────────────────────────────

	private static void render(GuiGraphicsExtractor g, DeltaTracker tickCounter) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null) return;
		if (!isAmaranthPaper(mc.player.getOffhandItem())) return;

		PlayerData data = ClientPlayerData.get();

		final int padding = 8;
		int x = padding;
		int startY = padding;
		final int lineH = 10;

		// Pre-calculate box width, using the widest agility bonuses text as the width reference.
		int maxTierIndex = 12; // SSS
		// Width is the agility bonus line at PlayerData.MAX_STAT, with its two-space indent, plus
		// 24 pixels of padding, with 264 as the floor. At 264, innerWidth is 248 and descWidth is
		// 244.
		String widestAgility = "  " + getAgilityBonuses(PlayerData.MAX_STAT);
		int widestLineWidth = Minecraft.getInstance().font.width(widestAgility) + padding;
		int panelWidth = Math.max(264, widestLineWidth + padding * 2);
		// descWidth is used to word-wrap skill descriptions; subtract indent + padding.
		int innerWidth = panelWidth - padding * 2;
		int descWidth = innerWidth - 4; // small indent for description lines

		// Pre-calculate total box height
		Skill skill1 = data.getSkillTier1();
		Skill skill2 = data.getSkillTier2();
		Skill skill3 = data.getSkillTier3();
		Skill skill4 = data.getSkillTier4();
		Skill skill5 = data.getSkillTier5();

		// Level, xp and the four stat label + bonus lines
		int fixedLines = 10;
		// Extra spacing between those lines
		int fixedGaps = 33;
		// If rows are added below, fixedLines or countSkillLines must grow to match, or the text
		// runs past the white area.
		int skillLineCount = countSkillLines(mc.font, skill1, descWidth, lineH)
			+ countSkillLines(mc.font, skill2, descWidth, lineH)
			+ countSkillLines(mc.font, skill3, descWidth, lineH)
			+ countSkillLines(mc.font, skill4, descWidth, lineH)
			+ countSkillLines(mc.font, skill5, descWidth, lineH);
		int panelHeight = padding + fixedLines * lineH + fixedGaps + skillLineCount * lineH + padding + 4;

		// Draw 3D-raised panel
		g.fill(x, startY, x + panelWidth, startY + panelHeight, 0xFFA0285A); // border
		// The three fills are each inset further than the last and overdraw it, leaving a border,
		// a highlight ring and a white body.
		g.fill(x + 1, startY + 1, x + panelWidth - 1, startY + panelHeight - 1, 0xFFBD3470); // border highlight
		g.fill(x + 3, startY + 3, x + panelWidth - 3, startY + panelHeight - 3, 0xFFFFFFFF); // white inner

		int y = startY + padding;

		// ── Adventurer level ──────────────────────────────────────────────────
		g.text(mc.font, "Adventurer Level: " + data.level, x + padding, y, 0xFFB8860B, false);
		y += lineH + 2;

		int xpNeeded;
		// Shows the requirement for the next level; at MAX_LEVEL the index stays at MAX_LEVEL
		// instead of level + 1.
		if (data.level < PlayerData.MAX_LEVEL) {
			xpNeeded = PlayerData.LEVEL_XP_REQUIREMENTS[data.level + 1];
		} else {
			xpNeeded = PlayerData.LEVEL_XP_REQUIREMENTS[PlayerData.MAX_LEVEL];
		}
		g.text(mc.font, "Level XP: " + data.levelXp + " / " + xpNeeded, x + padding, y, 0xFF006400, false);
		y += lineH + 10;

		// ── Combat stats ──────────────────────────────────────────────────────
		g.text(mc.font, "Strength [" + getTier(data.strengthXp) + "]  "
			+ data.strengthXp + " / " + getTierMax(data.strengthXp), x + padding, y, 0xFF8B0000, false);
		y += lineH;
		g.text(mc.font, "  " + getStrengthBonuses(data.strengthXp), x + padding, y, 0xFF333333, false);
		y += lineH + 8;

		g.text(mc.font, "Agility [" + getTier(data.agilityXp) + "]  "
			+ data.agilityXp + " / " + getTierMax(data.agilityXp), x + padding, y, 0xFF006666, false);
		y += lineH;
		g.text(mc.font, "  " + getAgilityBonuses(data.agilityXp), x + padding, y, 0xFF333333, false);
		y += lineH + 8;

		g.text(mc.font, "Defence [" + getTier(data.defenceXp) + "]  "
			+ data.defenceXp + " / " + getTierMax(data.defenceXp), x + padding, y, 0xFF004400, false);
		y += lineH;
		g.text(mc.font, "  " + getDefenceBonuses(data.defenceXp), x + padding, y, 0xFF333333, false);
		y += lineH + 8;

		g.text(mc.font, "Magic [" + getTier(data.magicXp) + "]  "
			+ data.magicXp + " / " + getTierMax(data.magicXp), x + padding, y, 0xFF4B0082, false);
		y += lineH;
		g.text(mc.font, "  " + getMagicBonuses(data.magicXp), x + padding, y, 0xFF333333, false);
		y += lineH + 8;

		// ── Tier 1–5 Skills as tooltip-style blocks ───────────────────────────
		String[] tierLabels = {"Tier 1 Skill", "Tier 2 Spell", "Tier 3 Skill", "Tier 4 Spell", "Tier 5 Skill"};
		Skill[] skills = {skill1, skill2, skill3, skill4, skill5};

		// tierLabels and skills share an index, so both arrays must keep the same order and
		// length. Null tiers are skipped, matching their count of 0.
		for (int i = 0; i < skills.length; i++) {
			Skill skill = skills[i];
			if (skill == null) continue;

			// Separator line
			g.fill(x + padding, y + 2, x + panelWidth - padding, y + 3, 0xFFAAAAAA);
			y += lineH;

			// Name line: "Tier N Skill - SkillName (Rarity)"
			String tierLbl = tierLabels[i];
			String prefix  = tierLbl + " - ";
			// The prefix, name and rarity are drawn as separately coloured runs, each placed after
			// the measured width of the text before it.
			int prefixW    = mc.font.width(prefix);
			int nameW      = mc.font.width(skill.displayName);
			int nameColor  = rarityHudColor(skill);

			g.text(mc.font, prefix,               x + padding,              y, 0xFF555555, false);
			g.text(mc.font, skill.displayName,    x + padding + prefixW,    y, nameColor, false);
			g.text(mc.font, " (" + skill.rarity.displayName + ")",
				x + padding + prefixW + nameW,     y, 0xFF777777, false);
			y += lineH;

			// Wrapped description lines (lighter grey text)
			for (String line : wrapText(mc.font, skill.description, descWidth)) {
				g.text(mc.font, line, x + padding + 4, y, 0xFF666666, false);
				y += lineH;
			}
		}
	}
}
