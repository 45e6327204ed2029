/*
 * Decodes a user-id query reply into a list of UserIDItem entries. decode reads the fixed header,
 * a one-byte result at 40–41 and a one-byte count at 42–43. When the count is positive, it walks
 * the tag 10 blocks after offset 44 and passes each block's value to parseUserIDItem. That method
 * decodes the nested fields into one item, which decode adds to the list. checkCRC runs last and
 * records a mismatch in both status and infoString.
 */
package com.sytalor.coopay.entity.response;

import com.sytalor.util.HexParser;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.entity.UserIDList;
import com.sytalor.format.StringUtils;

import java.io.UnsupportedEncodingException;

public class QueryUserIDResponse extends ResponseBase {

	private int uid;
	private long transID;
	private short length;
	private byte version, messageType;
	private byte result, count;
	private UserIDList userIDList = null;
	private String infoString = null;
	/**
	 * Starts at 0 and is set to 2 only by checkCRC on a checksum mismatch; nothing else changes
	 * it.
	 */
	private short status = 0; // 0: OK, 2: CRC wrong
	private short crc;

	public byte getResult() {
		return result;
	}

	/**
	 * Walks nested tag-length-value blocks, advancing by 4 + length*2 hex characters. Tags 1, 2
	 * and 11 are read as GB2312 bytes, tag 5 goes through hexToText, and other tags are skipped.
	 * It returns a new item without adding it to list.
	 */
	public UserIDItem parseUserIDItem(UserIDList list, String content) {
		String phoneNumber = null;
		String OrganID = null;
		String address = null;
		String contact = null;
		byte length;

		// Foreach Content
		for (int i = 0; i < content.length(); i = i + 4 + length * 2) {
			byte tag = HexParser.parseByte(content.substring(0 + i, 2 + i), 16);
			// 信息值长度
			length = HexParser.parseByte(content.substring(2 + i, 4 + i), 16);
			// Zero-length blocks are skipped, so their field stays null. A repeated tag overwrites
			// the earlier value.
			if (length > 0) {
				switch (tag) {
				case 1: { // 手机号码
					StringBuffer temp = new StringBuffer(content.substring(4 + i, 4 + i + length * 2));
					try {
						phoneNumber = new String(StringUtils.hexToBytes(temp.toString()), "GB2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				}
				case 2: { // 扣费账号
					StringBuffer temp = new StringBuffer(content.substring(4 + i, 4 + i + length * 2));
					try {
						OrganID = new String(StringUtils.hexToBytes(temp.toString()), "GB2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				}
				case 5: {// 地址
					StringBuffer temp = new StringBuffer(content.substring(4 + i, 4 + i + length * 2));
					address = StringUtils.hexToText(temp.toString());
					break;
				}
				case 11: { // 联系方式
					StringBuffer temp = new StringBuffer(content.substring(4 + i, 4 + i + length * 2));
					try {
						contact = new String(StringUtils.hexToBytes(temp.toString()), "GB2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				}
				default: {
					break;
				}
				}
			}
		}
		UserIDItem item = new UserIDItem(StringUtils.stripSeparators(phoneNumber), OrganID, address, contact);
		return item;
	}

	public byte getCount() {
		return count;
	}

	public UserIDList getUserIDList() {
		return userIDList;
	}

	@Override
	public void checkCRC(String content) {
		// 检查CRC
		short calc = MessageUtils.calculateCrc(content);
		crc = MessageUtils.parseCrc(content);
		if (calc != crc) {
			status = 2;
			infoString = CooBillApplication.getInstance().getApplicationContext().getString(R.string.crc_error);
		}
	}

	public QueryUserIDResponse(String response) {
		decode(response);
	}

	public String getInfoString() {
		return infoString;
	}

	@Override
	public void decode(String response) {
		// ***** 长度固定，直接取数 *****
		// 长度
		length = HexParser.parseShort(response.substring(1, 4), 16);
		// 版本
		version = HexParser.parseByte(response.substring(4, 6), 16);
		// 消息类型
		messageType = HexParser.parseByte(response.substring(6, 8), 16);
		// 用户ID
		uid = HexParser.parseInt(new StringBuffer(response.substring(8, 16)).toString(), 16);
		// 请求流水号
		transID = HexParser.parseLong(new StringBuffer(response.substring(24, 40)).toString(), 16);
		// 结果
		result = HexParser.parseByte(response.substring(40, 42), 16);
		// 个数
		count = HexParser.parseByte(response.substring(42, 44), 16);

		// ***** 以下是可变长度 *****
		String idList = response.substring(44);

		// ***** 开始解析数据包 *****
		UserIDItem item = null;
		// With a count of zero or less, userIDList is never created and getUserIDList returns
		// null. The count does not bound the loop; only the blocks present do.
		if (count > 0) {
			userIDList = new UserIDList((byte) 10);
			byte length;
			// Stopping four characters before the end keeps the trailing checksum from being read
			// as a block. Example: a block 0A 06 followed by twelve hex characters moves i from 0
			// to 16.
			for (int i = 0; i < idList.length() - 4; i += 4 + length * 2) {
				byte tag = HexParser.parseByte(idList.substring(0 + i, 2 + i), 16);
				// 信息值长度
				length = HexParser.parseByte(idList.substring(2 + i, 4 + i), 16);
				// The walk ends at the first block whose tag is not 10 or whose length is
				// negative, so any blocks after it are ignored.
				if (tag != 10 || length < 0) {
					break;
				}

				switch (tag) {
				case 10: {
					StringBuffer temp = new StringBuffer(idList.substring(4 + i, 4 + i + length * 2));
					item = parseUserIDItem(userIDList, temp.toString());

					userIDList.addItem(item);
					break;
				}
				default: {
					break;
				}
				}
			}
		}

		// 检查CRC
		checkCRC(response);
	}

	public short getStatus() {
		return status;
	}
}
