/*
 * Adds a Netty decoder to one player's connection that passes each Packet message on unchanged and
 * then inspects it, sorting packets by whether their toString text contains one of several strings
 * from a static table. Depending on the category it times the gap since the previous packet of
 * that category, adds a flag through PacketBlocker, raises the player's counter in the armcrasher
 * map, or kicks the player. The static initializer builds the index constants first and the string
 * table second. uninject relies on the channel field that inject sets, and lastPacketTime and
 * armAnimation carry timing from one packet to the next.
 */
package me.tobi.packetblocker.packets;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.tobi.packetblocker.packetblocker.PacketBlocker;

import net.minecraft.server.v1_8_R3.Packet;
import net.minecraft.server.v1_8_R3.PacketPlayInBlockPlace;

import org.bukkit.GameMode;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class PacketReader 
{

	private static String[] decodedStrings;
	/**
	 * Index and limit values from initConstants; initStrings uses them for the table size and slot
	 * positions, so they must exist first.
	 */
	private static int[] constants;
	private Channel channel;
	private Long armAnimation;
	private Player player;
	/**
	 * Millisecond time of the last packet in the first category; null until one arrives.
	 */
	private Long lastPacketTime;
	
	static {
		// Order matters: initStrings and all three decode helpers read constants.
		initConstants();
		initStrings();
	}
	
	
	private static boolean isNotNull(Object value) {
		return value != null;
	}
	
	/**
	 * Hashes the key to build the key spec, decrypts the Base64-decoded input and returns it as
	 * UTF-8 text; any exception is printed and null is returned, so a table slot can end up null.
	 */
	private static String decryptSecret(String str, String key) {
		try {
			SecretKeySpec secret_key = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
		    // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
		    cipher.init(constants[2], secret_key);
		    String decryptedString = new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		    return decryptedString;
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
		return null;
	}
	
	
	
	
	
	public PacketReader(final Player p)
	{
		player = p;
	}
	
	/**
	 * Base64-decodes the input, then XORs each char with a key char; the text and key positions
	 * advance together and the key position wraps modulo the key length, so the key repeats.
	 */
	private static String xorDecode(String encrypted, String key) {
		encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decrypted = new StringBuilder();
		char[] keyArr = key.toCharArray();
		int k = constants[0];
		
		final char[] toCharArray = encrypted.toCharArray();
		final int length = toCharArray.length;
		int i = constants[0];
		
		while (isLessThan(i, length)) {
			final char toDecrypt = toCharArray[i];
			final char decryptedChar = (char) (toDecrypt ^ keyArr[k % keyArr.length]);
			
			decrypted.append(decryptedChar);
			
			k++;
			i++;
		}       
		return String.valueOf(decrypted);
	}
	
	
	private static void initConstants() {
		(constants = new int[13])[0] = (0x34 ^ 0x6E) & ~(0xE0 ^ 0xBA);
		constants[1] = " ".length();
		constants[2] = "  ".length();
		constants[3] = "   ".length();
		constants[4] = 0x8B ^ 0x8F;
		constants[5] = 68 + 1 - 47 + 120 ^ 92 + 15 - 83 + 115;
		constants[6] = 0x5F ^ 0x1C ^ (0x50 ^ 0x15);
		constants[7] = 149 + 80 - 166 + 107 ^ 100 + 166 - 243 + 150;
		constants[8] = 0xD8 ^ 0x9A ^ (0xE6 ^ 0x96);
		constants[9] = 0xC8 ^ 0x98;
		constants[10] = 0x66 ^ 0x38 ^ (0x4B ^ 0x1D);
		constants[11] = 0xDF ^ 0xB5 ^ (0xE6 ^ 0x85);
		constants[12] = 0x59 ^ 0x53;
	}
	
	private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }
	
	/**
	 * Only the first matching category runs. A NullPointerException anywhere, such as an item
	 * without a tag, ends the check quietly.
	 */
	private void readPackets(final Packet<?> p) {
		if (isNull(p)) {
			return;
		}
		try 
		{
			
			
			if (p.toString().contains(decodedStrings[constants[4]])) {
				if (isNotNull(lastPacketTime)) {
					// The outer test also passes gaps over 500 ms, but only a nonzero gap under 4
					// ms flags: a 2 ms gap flags with the table text plus "2", while 0 ms or 600
					// ms do not.
					if (System.currentTimeMillis() - lastPacketTime > 500L || (System.currentTimeMillis() - lastPacketTime < 4L && System.currentTimeMillis() - lastPacketTime != 0L)) {
						if (System.currentTimeMillis() - lastPacketTime < 4L && System.currentTimeMillis() - lastPacketTime != 0L) {
							PacketBlocker.getInstance().addFlag(player, constants[1], (decodedStrings[constants[5]]) + (System.currentTimeMillis() - lastPacketTime));
						}
					}
				}
				// Set for every packet in this category, so the gap is always measured to the one
				// just before.
				lastPacketTime = System.currentTimeMillis();
			}
			else if (p.toString().contains(decodedStrings[constants[6]])) {
				if (p instanceof PacketPlayInBlockPlace) {
					final PacketPlayInBlockPlace blockPlace = (PacketPlayInBlockPlace)p;
					if (blockPlace.getItemStack().toString().contains(decodedStrings[constants[7]]) && blockPlace.getItemStack().getTag().toString().length() > constants[8]) {
						PacketBlocker.getInstance().kick(player);
					}
					// Both length checks can call kick for the same packet.
					if (blockPlace.getItemStack().getTag().toString().length() > constants[9]) {
						PacketBlocker.getInstance().kick(player);
					}
					// Adds constants[7] to the counter, starting from constants[0] when the player
					// has no entry.
					PacketBlocker.getInstance().getArmcrasher().put(player, PacketBlocker.getInstance().getArmcrasher().getOrDefault(player, constants[0]) + constants[7]);
				}
			}
			else if (p.toString().contains(decodedStrings[constants[10]])) {
				// Only a second packet in the same millisecond adds 1 to the counter.
				if (isNotNull(armAnimation) && System.currentTimeMillis() - armAnimation == 0L) {
					PacketBlocker.getInstance().getArmcrasher().put(player, PacketBlocker.getInstance().getArmcrasher().getOrDefault(player, constants[0]) + constants[1]);
				}
				armAnimation = System.currentTimeMillis();
			}
			else if (p.toString().contains(decodedStrings[constants[11]])) {
				// Players in other game modes are not kicked for this category.
				if (player.getGameMode().equals(GameMode.SURVIVAL)) {
					PacketBlocker.getInstance().kick(player);
				}
			}
		}
		catch (final NullPointerException e) {
			// packets without the inspected data are ignored
		}
	}
	
	private static String decryptDes(String str, String key) {
	    String decryptedString;
	    try {
	        // Like decryptSecret, but uses DES with the digest cut or padded to constants[10]
	        // bytes by Arrays.copyOf.
	        SecretKeySpec secret_key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[10]), "DES");
	        Cipher cipher = Cipher.getInstance("DES");
	        cipher.init(constants[2], secret_key);
	        decryptedString = new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	    return decryptedString;
	}
	
	
	
	
	public void inject()
	{
		try {
			final CraftPlayer craftPlayer = (CraftPlayer) player;
			channel = craftPlayer.getHandle().playerConnection.networkManager.channel;

			// Places the decoder after the handler named in slot 0, under the name in slot 1.
			channel.pipeline().addAfter(decodedStrings[constants[0]], decodedStrings[constants[1]], new MessageToMessageDecoder<Packet<?>>()
			{

				@Override
				protected void decode(final ChannelHandlerContext ctx, final Packet<?> msg, final List<Object> out) throws Exception
				{
					// The packet is forwarded before inspection, so later handlers receive it even
					// when readPackets kicks.
					out.add(msg);
					readPackets(msg);
				}		
			});
		}
		catch (final NullPointerException exception)
		{
			
		}

		
		
		
	}	
	private static boolean isNull(Object value) {
        return value == null;
	}
	
	
	public void uninject() 
	{
		try 
		{
			// Removes the handler named in slot 3 only when one named in slot 2 is present; if
			// inject never set channel, the NullPointerException is swallowed.
			if(isNotNull(channel.pipeline().get(decodedStrings[constants[2]])))
			{
				channel.pipeline().remove(decodedStrings[constants[3]]);
			}

		}
		catch (NullPointerException exception) 
		{
			
			
		}

	
		
		
	}

	/**
	 * Each slot is filled by one of the three decoders, and a failed decryption leaves null in
	 * that slot.
	 */
	private static void initStrings() {
		
		(decodedStrings = new String[constants[12]])[constants[0]] = decryptDes("", "");
		decodedStrings[constants[1]] = decryptSecret("", "");
		decodedStrings[constants[2]] = decryptSecret("", "");
		decodedStrings[constants[3]] = decryptDes("", "");
		decodedStrings[constants[4]] = decryptSecret("", "");
		decodedStrings[constants[5]] = decryptDes("", "");
		decodedStrings[constants[6]] = decryptSecret("", "");
		decodedStrings[constants[7]] = xorDecode("", "");
		decodedStrings[constants[10]] = decryptDes("", "");
		decodedStrings[constants[11]] = decryptDes("", "");
	}
}
