/*
 * City record used in index-sorted lists: it holds a city id and name, plus two further city ids,
 * all as strings. Setting the name also derives the uppercase pinyin index string returned through
 * AlphaWrapper.
 */
package selrito.module.model;

import java.io.Serializable;
import java.util.Locale;

import selrito.module.view.AlphaWrapper;
import selrito.module.view.PinyinUtil;

public class CityChooseModel implements AlphaWrapper, Serializable {
	
	private String city_id;
	private String city_fsName;
	private String city_fiDidiCityId;
	private String city_fiSqycCityId;
	/**
	 * Written only by setCity_fsName, so getAlpha returns null until a name is set.
	 */
	private String alpha;

	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String string) {
		this.city_id = string;
	}
	public String getCity_fsName() {
		return city_fsName;
	}
	public void setCity_fsName(String city_fsName) {
		this.city_fsName = city_fsName;
		// PinyinUtil gives the pinyin of the first character only, so "北京" yields "BEI".
		// Non-Chinese input comes back as the whole cleaned name, which is then uppercased here.
		String initial = PinyinUtil.getPinyin(city_fsName);
		alpha = initial.toUpperCase(Locale.getDefault());
	}
	public String getCity_fiDidiCityId() {
		return city_fiDidiCityId;
	}
	public void setCity_fiDidiCityId(String city_fiDidiCityId) {
		this.city_fiDidiCityId = city_fiDidiCityId;
	}
	public String getCity_fiSqycCityId() {
		return city_fiSqycCityId;
	}
	public void setCity_fiSqycCityId(String city_fiSqycCityId) {
		this.city_fiSqycCityId = city_fiSqycCityId;
	}
	@Override
	public String getAlpha() {
		return alpha;
	}

}
