/*
 * Handles a player command for the packet blocker plugin by sending prefixed text lines or the
 * plugin's kick and flag counters. Each permission node, keyword and message line is read from a
 * static string table that the static initializer fills once at class load. The int table is built
 * first and supplies every array index, the string table's size, the cipher mode and the key
 * length, so it must exist before any string is decoded. Each of the three decoders Base64-decodes
 * its input, then either decrypts it with a hashed secret or XORs it with a key.
 */
package me.tobi.packetblocker.commands;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.tobi.packetblocker.packetblocker.PacketBlocker;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PacketBreakerCommand implements CommandExecutor{
    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        // Console and other non-player senders get no message; this and every other branch return
        // intConstants[0] != 0, which is false because entry 0 is 0, and Bukkit treats a false
        // return as a failed command.
        if (!(sender instanceof Player)) {
            return PacketBreakerCommand.intConstants[0] != 0;
        }
        final Player player = (Player)sender;
        // Table entry 0 is the permission node, and a sender without it gets three lines from
        // entries 1 to 3.
        if (!player.hasPermission(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[0]])) {
            player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[1]])));
            player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[2]])));
            player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[3]])));
            return PacketBreakerCommand.intConstants[0] != 0;
        }
        // With no arguments, three lines from entries 4 to 6 are sent.
        if (isZero(args.length)) {
            player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[4]])));
            player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[5]])));
            player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[6]])));
            return PacketBreakerCommand.intConstants[0] != 0;
        }
        // intConstants[1] is 1, so any count other than exactly one argument, such as two, ends
        // here with entries 7 to 9.
        if (notEquals(args.length, PacketBreakerCommand.intConstants[1])) {
            player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[7]])));
            player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[8]])));
            player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[9]])));
            return PacketBreakerCommand.intConstants[0] != 0;
        }
        // The single argument is compared case-insensitively with entry 10; if that entry failed
        // to decode it is null, equalsIgnoreCase returns false, and this branch is skipped.
        if (args[PacketBreakerCommand.intConstants[0]].equalsIgnoreCase(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[10]])) {
            // The kick and flag counters are read from the plugin singleton at call time and
            // appended after their label strings.
            player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[11]]).append(PacketBlocker.getInstance().getKicks())));
            player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[12]]).append(PacketBlocker.getInstance().getFlaggs())));
            return PacketBreakerCommand.intConstants[0] != 0;
        }
        // A second keyword, entry 13, sends two lines from entries 14 and 15 and reads no
        // counters.
        if (args[PacketBreakerCommand.intConstants[0]].equalsIgnoreCase(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[13]])) {
            player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[14]])));
            player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[15]])));
            return PacketBreakerCommand.intConstants[0] != 0;
        }
        // Any other single argument falls through to these three lines from entries 16 to 18.
        player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[16]])));
        player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[17]])));
        player.sendMessage(String.valueOf(new StringBuilder().append(PacketBlocker.getInstance().getPrefix()).append(PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[18]])));
        return PacketBreakerCommand.intConstants[0] != 0;
    }
    
    /**
     * Decodes Base64 text, then decrypts it with DES using a key derived by hashing the secret,
     * and reads the plaintext as UTF-8.
     */
    private static String decryptDes(final String base64encText, final String secret) {
        try {
            // DES needs an 8-byte key, so the digest is cut to intConstants[8] bytes; a 32-byte
            // digest, for example, keeps only its first 8 bytes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), PacketBreakerCommand.intConstants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(PacketBreakerCommand.intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64encText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure in hashing, decoding or decrypting is printed and turned into null, and
            // that null is stored in the string table; StringBuilder.append then renders it as the
            // text "null" in a message.
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Plain helpers used by onCommand for the argument-count checks.
     */
    private static boolean notEquals(final int value, final int other) {
        return value != other;
    }
    
    private static boolean isZero(final int value) {
        return value == 0;
    }
    
    /**
     * Base64-decodes the value to UTF-8 text and XORs each character with the key, repeating the
     * key as often as needed.
     */
    private static String xorDecode(String value, final String key) {
        value = new String(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = PacketBreakerCommand.intConstants[0];
        for (char c : value.toCharArray()) {
            // The key index wraps by the key length: with a 3-character key, the fifth character
            // (index 4) is XORed with key character 4 % 3 = 1.
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(sb);
    }
    
    /**
     * Works like decryptDes, except that the whole digest of the secret is the key and the digest,
     * key and cipher algorithms all come from the names given.
     */
    private static String decryptDesDigestKey(final String base64encText, final String secret) {
        try {
            // No truncation is done here, so the key is exactly as long as the digest output and
            // must be a length the named cipher accepts.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(PacketBreakerCommand.intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64encText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    // Each entry evaluates to its own index.
    private static void initIntConstants() {
        (PacketBreakerCommand.intConstants = new int[20])[0] = ((0x3C ^ 0x21 ^ (0xFB ^ 0xA9)) & (0x5D ^ 0x2D ^ (0x42 ^ 0x7D) ^ -" ".length()));
        PacketBreakerCommand.intConstants[1] = " ".length();
        PacketBreakerCommand.intConstants[2] = "  ".length();
        PacketBreakerCommand.intConstants[3] = "   ".length();
        PacketBreakerCommand.intConstants[4] = (0x3E ^ 0x3A);
        PacketBreakerCommand.intConstants[5] = (76 + 40 - -12 + 21 ^ 98 + 38 - 84 + 92);
        PacketBreakerCommand.intConstants[6] = (27 + 37 - 33 + 146 ^ 49 + 71 - 28 + 91);
        PacketBreakerCommand.intConstants[7] = (144 + 127 - 193 + 93 ^ 129 + 83 - 195 + 155);
        PacketBreakerCommand.intConstants[8] = (15 + 182 - 191 + 196 ^ 70 + 28 - 93 + 189);
        PacketBreakerCommand.intConstants[9] = (0xB7 ^ 0xBE);
        PacketBreakerCommand.intConstants[10] = (0x60 ^ 0x6A);
        PacketBreakerCommand.intConstants[11] = (110 + 50 - 150 + 155 ^ 98 + 31 - -37 + 8);
        PacketBreakerCommand.intConstants[12] = (0x69 ^ 0x65);
        PacketBreakerCommand.intConstants[13] = (0x43 ^ 0x7B ^ (0x2A ^ 0x1F));
        PacketBreakerCommand.intConstants[14] = (0xC1 ^ 0xB3 ^ (0xA ^ 0x76));
        PacketBreakerCommand.intConstants[15] = (130 + 128 - 245 + 138 ^ 88 + 45 - 39 + 58);
        PacketBreakerCommand.intConstants[16] = (64 + 57 - 17 + 24 ^ 130 + 21 - 145 + 138);
        PacketBreakerCommand.intConstants[17] = (0xD2 ^ 0xC3);
        PacketBreakerCommand.intConstants[18] = (20 + 18 - 35 + 127 ^ 84 + 127 - 182 + 115);
        // Entry 19 is used only as the string table's length, giving 19 slots indexed 0 to 18.
        PacketBreakerCommand.intConstants[19] = (171 + 71 - 194 + 129 ^ 79 + 49 - 114 + 148);
    }
    
    /**
     * Fills every string slot once, choosing a decoder per slot; slots are addressed through
     * intConstants, so this relies on initIntConstants having run.
     */
    private static void initStringConstants() {
        (PacketBreakerCommand.stringConstants = new String[PacketBreakerCommand.intConstants[19]])[PacketBreakerCommand.intConstants[0]] = decryptDesDigestKey("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[1]] = decryptDes("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[2]] = xorDecode("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[3]] = decryptDesDigestKey("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[4]] = decryptDes("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[5]] = decryptDes("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[6]] = decryptDes("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[7]] = decryptDesDigestKey("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[8]] = decryptDes("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[9]] = decryptDes("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[10]] = xorDecode("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[11]] = decryptDes("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[12]] = decryptDesDigestKey("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[13]] = xorDecode("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[14]] = decryptDesDigestKey("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[15]] = decryptDesDigestKey("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[16]] = decryptDes("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[17]] = decryptDesDigestKey("", "");
        PacketBreakerCommand.stringConstants[PacketBreakerCommand.intConstants[18]] = decryptDes("", "");
    }
    
    /**
     * Small integers, each equal to its own index, used as array indices, lengths and the cipher
     * mode throughout the class.
     */
    private static int[] intConstants;
    /**
     * Decoded permission node, keywords and message lines, read only by onCommand; a slot holds
     * null if its decoding failed.
     */
    private static String[] stringConstants;
    
    static {
        // The int table must be built first, since the string initializer and both DES decoders
        // read from it and would throw NullPointerException on an unset array.
        initIntConstants();
        initStringConstants();
    }
}
