/*
 * Decodes a bill-detail reply whose body is a chain of tag-length-value blocks. The constructor
 * creates four lists, and decode then reads the fixed header and a count at offset 44. When the
 * count is positive, decode walks the blocks after offset 46 and hands each block with tag 6 to 9
 * to parseItems. parseItems walks that block's own nested blocks and adds one CooBillItem to the
 * matching list. checkCRC runs last and on a mismatch only sets an error text, so lists already
 * filled stay filled.
 */
package com.sytalor.coopay.entity.response;

import com.sytalor.util.HexParser;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.domain.CooBillItem;
import com.sytalor.coopay.domain.CooBillList;
import com.sytalor.format.StringUtils;

import java.io.UnsupportedEncodingException;

public class BillDetailResponse extends ResponseBase {

	private int uid;
	private long transID;
	private short length;
	private byte version, messageType;
	private short result;
	private byte count;
	private CooBillList billItems = null;
	private CooBillList discounts = null;
	private CooBillList surcharges = null;
	private CooBillList summaries = null;
	private String infoString = null;

	private short crc;

	public CooBillList getBillItems() {
		return billItems;
	}

	/**
	 * Every block is two hex characters of tag, two of length and length*2 of value, so i jumps by
	 * 4 + length*2. For example, tag 01 with length 03 takes characters i+4 to i+9, and the next
	 * block starts at i+10.
	 */
	public void parseItems(CooBillList list, String content) {
		String phoneNumber = null;
		String organID = null;
		String address = null;

		byte length;

		// Foreach Content
		for (int i = 0; i < content.length(); i = i + 4 + length * 2) {

			byte tag = HexParser.parseByte(content.substring(0 + i, 2 + i), 16);
			// 信息值长度
			length = HexParser.parseByte(content.substring(2 + i, 4 + i), 16);
			// A zero-length block skips the switch, and the loop moves on by four characters. A
			// repeated tag overwrites the earlier value, and unknown tags are stepped over.
			if (length > 0) {
				switch (tag) {
				// 手机号码
				case 1: {
					StringBuffer temp = new StringBuffer(content.substring(4 + i, 4 + i + length * 2));
					try {
						phoneNumber = new String(StringUtils.hexToBytes(temp.toString()), "GB2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				}
				// 扣费账号
				case 2: {
					StringBuffer temp = new StringBuffer(content.substring(4 + i, 4 + i + length * 2));
					try {
						organID = new String(StringUtils.hexToBytes(temp.toString()), "GB2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				}
				// 接收地址
				case 5: {
					if (length != 0) {
						StringBuffer temp = new StringBuffer(content.substring(4 + i, 4 + i + length * 2));
						address = StringUtils.hexToText(temp.toString());
					}
					break;
				}
				// Not Known Tag
				default: {
					break;
				}
				}
			}
		}

		// Add to List
		CooBillItem item = new CooBillItem(StringUtils.stripSeparators(phoneNumber), organID, address);
		// One item is added per call whatever was found, so fields whose tags were absent reach
		// the item as null.
		list.addItem(item);
	}

	public CooBillList getDiscounts() {
		return discounts;
	}

	public CooBillList getSurcharges() {
		return surcharges;
	}

	@Override
	public void checkCRC(String content) {
		// 检查CRC
		short calc = MessageUtils.calculateCrc(content);
		crc = MessageUtils.parseCrc(content);
		if (calc != crc) {
			infoString = CooBillApplication.getInstance().getApplicationContext().getString(R.string.crc_error);
		}
	}

	public BillDetailResponse(String response) {
		// The lists are created before decode, so the getters return empty lists rather than null
		// when the count is zero.
		billItems = new CooBillList((byte) 6);
		summaries = new CooBillList((byte) 9);
		discounts = new CooBillList((byte) 7);
		surcharges = new CooBillList((byte) 8);
		decode(response);
	}

	public CooBillList getSummaries() {
		return summaries;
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
		result = HexParser.parseShort(response.substring(40, 44), 16);
		// 个数
		count = HexParser.parseByte(response.substring(44, 46), 16);

		// ***** 以下是可变长度 *****
		if (count > 0) {
			// Blocks start at character 46. The loop stops four characters before the end, so the
			// trailing checksum characters are never read as a tag.
			String sub = response.substring(46);
			byte length;

			// 解析计费清单
			for (int i = 0; i < sub.length() - 4; i += 4 + length * 2) {
				byte tag = HexParser.parseByte(sub.substring(0 + i, 2 + i), 16);
				// 信息值长度
				length = HexParser.parseByte(sub.substring(2 + i, 4 + i), 16);
				// Each recognised tag fills the list built with the same number in the
				// constructor. A block with zero length or an unknown tag is passed over.
				if (length != 0) {
					switch (tag) {
					// 计费清单
					case 6: {
						parseItems(billItems, sub.substring(4 + i, 4 + i + length * 2));
						break;
					}
					// 优惠清单
					case 7: {
						parseItems(discounts, sub.substring(4 + i, 4 + i + length * 2));
						break;
					}
					// 附加费用
					case 8: {
						parseItems(surcharges, sub.substring(4 + i, 4 + i + length * 2));
						break;
					}
					// 汇总清单
					case 9: {
						parseItems(summaries, sub.substring(4 + i, 4 + i + length * 2));
						break;
					}
					// Not Known Tag
					default: {
						break;
					}
					}
				}
			}
		}
		// 检查CRC
		checkCRC(response);
	}
}
