/*
 * Builds five pre-written lore books as item stacks, each from a fixed title and three fixed page
 * strings. Every public factory method hands its text to the private book helper, which wraps the
 * strings in a written book component and attaches it to a fresh written book stack. No state is
 * shared between calls, so the methods can be called in any order and any number of times.
 */
package com.example.quest;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * Builds the pre-written three-page lore books.
 *
 * <p>Books are plain {@link Items#WRITTEN_BOOK} stacks carrying their
 * content in the written book component.
 */
public final class LoreBookFactory {

    /**
     * Only static factories are exposed, so the private constructor keeps the class from being
     * instantiated.
     */
    private LoreBookFactory() {}

    /**
     * Each call allocates a new stack, so a caller can hand out or change one book without
     * affecting any other. The page count is fixed at three by the signature.
     */
    private static ItemStack book(String title, String p1, String p2, String p3) {
        ItemStack stack = new ItemStack(Items.WRITTEN_BOOK);
        // The arguments are the title, the author string, generation 0 (an original, not a copy),
        // the pages, and a resolved flag set to true. Filterable.passThrough gives the same text
        // to filtered and unfiltered viewers. Each page is a literal component, so its text is
        // shown exactly as written, with no translation lookup.
        WrittenBookContent content = new WrittenBookContent(
                Filterable.passThrough(title),
                "The Writter",
                0,
                List.of(
                        Filterable.passThrough(Component.literal(p1)),
                        Filterable.passThrough(Component.literal(p2)),
                        Filterable.passThrough(Component.literal(p3))
                ),
                true
        );
        // The book's title and pages come only from this component; without it the stack would be
        // an empty written book.
        stack.set(DataComponents.WRITTEN_BOOK_CONTENT, content);
        return stack;
    }

    public static ItemStack ashboundHollow() {
        return book("Ashbound Hollow",
                "Field Notes, Site 01\n\n" +
                "They didn't fear the green ones.\nThey worshipped them.\n\n" +
                "Murals here show creepers mid-hiss, bathed in light, \"ascending.\" " +
                "This was a temple, not a trap.",

                "The Ashbound believed each blast sent a soul upward, to a higher plane. " +
                "Priests provoked the creatures on purpose.\n\n" +
                "It never worked. It only killed them.",

                "Records just... stop. No war, no plague.\n" +
                "Fewer names each cycle, then none.\n\n" +
                "Take what you find quickly. The roof won't hold much longer " +
                "\u2014 and neither did they.");
    }

    /**
     * Same three-page layout as the first site's book, built through the same helper.
     */
    public static ItemStack farstrikeRange() {
        return book("Farstrike Range",
                "Field Notes, Site 02\n\n" +
                "The Farstrike doctrine: if nothing gets close, why learn to be hit?\n\n" +
                "The range still stands \u2014 platforms, target lines, rotted arrow racks.",

                "Archers drilled from childhood, deadly at distances others couldn't see. " +
                "Melee was considered beneath them.\n\n" +
                "\"A skill for those who fail at range,\" one tablet reads.",

                "The end came fast. Someone closed the distance before the first volley loosed.\n\n" +
                "Bones near the east wall are stacked close. They never got to step back.");
    }

    /**
     * Built the same way; only the title and page strings differ.
     */
    public static ItemStack prismConcord() {
        return book("Prism Concord",
                "Field Notes, Site 03\n\n" +
                "Two floors of shattered glass and cracked containment rings.\n\n" +
                "The Concord wanted to manufacture crystals, endlessly, by force.",

                "Journals describe trapping the creatures that form crystals, harvesting " +
                "growth from their bodies. \"Efficient,\" they called it. \"Renewable.\"\n\n" +
                "The creatures did not agree.",

                "Logs end mid-entry: \"The rings hold nothing. The walls are intact. " +
                "They are gone regardless.\"\n\n" +
                "No breach was ever found. Whatever left didn't need a door.");
    }

    /**
     * Built the same way; only the title and page strings differ.
     */
    public static ItemStack cinderDynasty() {
        return book("Cinder Dynasty",
                "Field Notes, Site 04\n\n" +
                "Piglin construction, but unlike any I've catalogued \u2014 built to command " +
                "fire itself.\n\n" +
                "The Dynasty believed flame was a resource to be owned.",

                "Gold lines every wall \u2014 not decoration, but fuel, by their own texts. " +
                "Blaze rods stockpiled like currency.\n\n" +
                "Enough fire under one roof, they believed, could be shaped into an unstoppable weapon.",

                "It stood against nothing. The upper chambers are scorched from the inside out.\n\n" +
                "Whatever they finally lit consumed the ones who lit it first.");
    }

    /**
     * The fifth book; its first page is labelled as the final entry.
     */
    public static ItemStack hollowChoir() {
        return book("Hollow Choir",
                "Field Notes, Site 05 \u2014 final entry\n\n" +
                "Oldest site I've found. The Choir sought godhood through sacrifice \u2014 " +
                "enough souls, given willingly, to grant them all immortality.",

                "Their weapon was the scythe \u2014 not for war, they insisted, but for " +
                "\"harvest.\" Generations gave themselves to the ritual, believing they'd " +
                "be gathered and remade.\n\nThey were. Just not as they hoped.",

                "The god took their souls, as promised. It never gave anything back.\n\n" +
                "The Choir did not die \u2014 ash-grey, hollow, still seeking a soul to " +
                "trade for release. Leave before they notice you're still whole.");
    }
}
