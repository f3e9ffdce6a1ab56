// Stand-in for Minecraft's DataFixTypes: which data fixer upgrades old saved data (none run in the stand-in).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
