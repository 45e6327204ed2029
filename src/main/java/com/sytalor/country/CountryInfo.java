/*
 * Plain data holder for one country entry: a code plus its name in Chinese, English, Khmer,
 * Spanish and Russian, each a String set through its own setter. CountryXmlParser fills one per
 * countryItem element from trimmed child-tag text, and fields whose tags are absent stay null.
 */
package com.sytalor.country;

public class CountryInfo {
	String countryCode;

	String chineseName;

	String englishName;

	String khmerName;

	String spanishName;

	String russianName;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getChineseName() {
		return chineseName;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getKhmerName() {
		return khmerName;
	}

	public void setKhmerName(String khmerName) {
		this.khmerName = khmerName;
	}

	public String getSpanishName() {
		return spanishName;
	}

	public void setSpanishName(String spanishName) {
		this.spanishName = spanishName;
	}

	public String getRussianName() {
		return russianName;
	}

	public void setRussianName(String russianName) {
		this.russianName = russianName;
	}

}
