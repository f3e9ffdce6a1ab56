/*
 * Holds the local player's weapon mastery XP by type; set replaces the whole map, and getLevel
 * converts stored XP, reading a missing type as 0 XP and returning level 0 for null.
 */
package com.example.client;

import com.example.WeaponMasteryType;

import java.util.EnumMap;
import java.util.Map;

public class ClientMasteryState {

	private static final Map<WeaponMasteryType, Integer> masteryXp = new EnumMap<>(WeaponMasteryType.class);

	public static void set(Map<WeaponMasteryType, Integer> data) {
		masteryXp.clear();
		masteryXp.putAll(data);
	}

	public static int getLevel(WeaponMasteryType type) {
		if (type == null) return 0;
		return WeaponMasteryType.levelForXp(masteryXp.getOrDefault(type, 0));
	}
}
