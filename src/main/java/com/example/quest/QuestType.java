/*
 * Names the quest kinds; RandomGiverScheduler spawns RANDOM markers for the givers it tags.
 */
package com.example.quest;

public enum QuestType
{
	STORY,
	RANDOM,
	PURPLE
}
