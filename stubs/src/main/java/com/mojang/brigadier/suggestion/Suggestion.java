// Stand-in for Brigadier's Suggestion: one completion offered for the word being typed.
package com.mojang.brigadier.suggestion;

public record Suggestion(String getText) {
}
