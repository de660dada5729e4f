/*
 * Holds the client's most recent mailbox list, tied to the mailbox position it was sent for.
 * Readers that ask about a different position get an empty list, so a screen never shows a list
 * meant for another mailbox.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.mailbox.MailboxNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;

public class MailboxClientData {
    private static BlockPos sourcePos = BlockPos.f_121853_;
    private static List<MailboxNetwork.Entry> entries = List.of();

    public static void setEntries(BlockPos source, List<MailboxNetwork.Entry> newEntries) {
        sourcePos = source;
        // Copies the incoming list into an unmodifiable one, so later changes to newEntries never
        // reach readers.
        entries = Collections.unmodifiableList(new ArrayList<>(newEntries));
    }

    public static List<MailboxNetwork.Entry> entries(BlockPos source) {
        if (!sourcePos.equals(source)) {
            // A position mismatch, including before any setEntries call, yields an empty list, not
            // the stored one.
            return List.of();
        }
        return entries;
    }
}
