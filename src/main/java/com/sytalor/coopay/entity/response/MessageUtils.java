/*
 * Static helpers that read fields from a hex-string message at fixed character offsets and check
 * its CRC. The CRC covers the characters from position 6 up to the last four, and those last four
 * hold the received CRC. Both CRC helpers swallow exceptions and return different fallbacks, so
 * two failures never compare equal.
 */
package com.sytalor.coopay.entity.response;

import com.sytalor.util.HexParser;
import com.sytalor.util.Logger;
import com.sytalor.format.StringUtils;

public class MessageUtils {
	
	/**
	 * 从返回数据中，根据规则截取transactionId
	 * @param message 返回数据
	 */
	public static long parseTransactionId(String message) {
		Logger.debug("parseMessageTransID msg:" + message);
		
		// Characters 24-40 hold the 8-byte transaction id; a message shorter than 40 characters
		// makes substring throw.
		StringBuffer str_hex_transID = new StringBuffer(message.substring(24, 40));
		
		Logger.debug("parseMessageTransID  str_hex_transID:" + str_hex_transID);
		
		return HexParser.parseLong(str_hex_transID.toString(), 16);
	}
	
	/**
	 * Parse message type.
	 * @param message the message being parsed.
	 */
	public static byte parseMessageType(String message) {
		byte msgType = HexParser.parseByte(message.substring(6, 8), 16);
		
		return msgType;
	}
	
	/**
	 * 解析16进制的返回数据，转换为byte数组
	 * @param str_hex_CRC16
	 */
	public static byte[] hexToBytes(String str_hex_CRC16) {
		
		return StringUtils.hexToBytes(str_hex_CRC16);
	}
	
	/**
	 * Parse CRC of the response message from server.
	 * @param message response message from server.
	 * @return CRC value.
	 */
	public static short parseCrc(String message) {
		short crc = -1;
		
		try {
			// A message shorter than four characters makes substring throw, and -1 is returned
			// instead.
			String crcHex = message.substring(message.length()-4, message.length());
			Logger.debug("parseMessageCRC : " + crcHex + ", int crc = " + HexParser.parseShort(crcHex.toString(), 16));
			crc = HexParser.parseShort(crcHex.toString(), 16);
		} catch(Exception e) {
		}
		return crc;
	}
	
	/**
	 * 根据返回信息计算crc
	 * @param message 返回的信息
	 */
	public static short calculateCrc(String message) {
		short calCrc = -2;
		
		try {
			// For a 60-character message, characters 6 to 56 become 25 bytes, which are passed to
			// crc16 with their length given twice. Any exception leaves -2.
			byte[] crcBytes = MessageUtils.hexToBytes(message.substring(6, message.length()-4));
			calCrc = StringUtils.crc16(crcBytes, crcBytes.length, crcBytes.length);
		} catch (Exception e) {
		} 
		
		return calCrc;
	}
}
